package zt.data;

import com.google.gson.Gson;

/**
 * The game's pay request; JSON keys are the field names.
 */
public class WZPayData {
	public String app_User_Id;
	public String sid;
	public String app_order_Id;
	public String amount;
	public String product_Id;
	public String app_user_Name;
	public String serverName;
	public String product_name;
	public String notify_Uri;
	public String app_Ext1;
	public String game_Role_Id;

	public static WZPayData ParsePayData(String json) {
		return new Gson().fromJson(json, WZPayData.class);
	}
}
