package zt.data;

import com.google.gson.Gson;

/**
 * The game's role data; JSON keys are the field names. Numbers in the JSON are kept as strings,
 * dataType excepted.
 */
public class WZGameData {
	public int dataType;
	public String serverID;
	public String serverName;
	public String roleID;
	public String roleName;
	public String roleLevel;
	public String moneyNum;
	public String vipLevel;
	public String rolePower;
	public String gender;
	public String professionID;
	public String profession;
	public String gangID;
	public String gangName;

	public static WZGameData ParsegameData(String json) {
		return new Gson().fromJson(json, WZGameData.class);
	}
}
