/*
 * Loads the SDK configuration from assets/channelsdk.json into a lazily created singleton.
 * loadConfig reads the root JSON, the game type, the debug flag and the ids. It then uses the
 * sdkchannel value as the key of a nested object and builds the ChannelConf from that object.
 * isLoaded is set only after every step succeeds, so a call that throws leaves the instance
 * unmarked and a later call reads the file again.
 */
package com.talvalio.sdk.config;

import android.content.Context;

import com.talvalio.sdk.log.Logger;
import com.talvalio.sdk.utils.IOUtils;
import com.talvalio.sdk.utils.JsonUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Configurationer {
	private GameType mGameType;
	private static Configurationer sConfigurationer;
	private ChannelConf mChannelConf;
	private boolean isDebug;
	private final String CONFIG_PATH = "assets/channelsdk.json";
	private String game_appid;// 渠道分配的appid
	private String channel_id;// 当前游戏的渠道
	private String sdkchannel;
	private boolean isLoaded = false;
	private Map<String , Object> extInfo=new HashMap<String, Object>();
	private JSONObject rootConfig;
	
	public static Configurationer getInstance() {
		if (sConfigurationer == null) {
			sConfigurationer = new Configurationer();
		}
		return sConfigurationer;
	}

	public Configurationer() {
	}

	public void loadConfig(Context context) throws IOException, JSONException {
		if(isLoaded){
			return ;
		}
		JSONObject configJsonObject = null;
		configJsonObject = IOUtils.readAssetsJson(context, CONFIG_PATH);
		
		Logger.dev().i("channel config /n"+configJsonObject.toString());
		
		this.rootConfig = configJsonObject;
		
		// An unknown type value throws here, so the load stops before isLoaded is set.
		setGameType(JsonUtils.getInt(configJsonObject, "gametype"));
		
		// The debug flag defaults to false when the key is absent.
		isDebug = JsonUtils.getBoolean(configJsonObject, "debug", false);
		
		game_appid = JsonUtils.getString(configJsonObject, "game_appid");
		channel_id = JsonUtils.getString(configJsonObject, "channel_id");
		
		sdkchannel = JsonUtils.getString(configJsonObject, "sdkchannel");
		// The sdkchannel value picks a sibling block: if it is "abc", the object under the root
		// key "abc" becomes the ChannelConf. getJSONObject throws JSONException when that key is
		// missing or not an object.
		JSONObject jsonObject = configJsonObject.getJSONObject(sdkchannel);
		mChannelConf =  new ChannelConf(jsonObject);
		isLoaded = true;
	}

	public JSONObject getRootConfig() {
		return rootConfig;
	}
	public GameType getGameType() {
		return mGameType;
	}

	public void setGameType(int typeFlag) throws JSONException {
		
		if (typeFlag == GameType.TYPE_HTML.getValue()) {
			this.mGameType = GameType.TYPE_HTML;
		} else if (typeFlag == GameType.TYPE_NATIVE.getValue()) {
			this.mGameType = GameType.TYPE_NATIVE;
		}else{
			throw new JSONException("Fatal exception:can not get game type");
		}
	}

	public boolean isDebug() {
		return isDebug;
	}

	public void setDebug(boolean isDebug) {
		this.isDebug = isDebug;
	}

	public String getGame_appid() {
		return game_appid;
	}

	public String getChannel_id() {
		return channel_id;
	}

	public String getSdkchannel() {
		return sdkchannel;
	}

	/**
	 * Static shortcut through the singleton; it is null until loadConfig has built the
	 * ChannelConf.
	 */
	public static ChannelConf getChannelConf() {
		return getInstance().mChannelConf;
	}

	public void setChannelConf(ChannelConf mChannelConf) {
		this.mChannelConf = mChannelConf;
	}

	public Object getValue(String key) {
		return extInfo.get(key);
	}
}
