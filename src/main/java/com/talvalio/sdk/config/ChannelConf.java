/*
 * Holds one channel's settings from a JSON object. The named string and boolean fields are read
 * once in the constructor, and the whole object is kept so that getValue can fetch any other key
 * later. The setters change only the cached fields, not the stored JSON.
 */
package com.talvalio.sdk.config;

import com.talvalio.sdk.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelConf{

	private JSONObject channelConfig;// 渠道的配置信息

	private String channelplugin;

	private String pluginactivity; // 渠道主容器

	private String appid;

	private String appkey;

	private boolean accountswitch;

	private boolean sdkexit;
	
	private Map<String, Object> exitInfo = new HashMap<String, Object>();

	public ChannelConf(JSONObject configurationConfig) throws JSONException {
		// Only the reference is kept, so later changes to the passed object show up through
		// getChannelConfig and getValue.
		channelConfig = configurationConfig;
		channelplugin = JsonUtils.getString(configurationConfig, "channelplugin");
		pluginactivity = JsonUtils.getString(configurationConfig, "pluginactivity");
		appid = JsonUtils.getString(configurationConfig, "appid");
		appkey = JsonUtils.getString(configurationConfig, "appkey");
		sdkexit = JsonUtils.getBoolean(configurationConfig, "sdkexit");
		accountswitch = JsonUtils.getBoolean(configurationConfig, "accountswitch");
	}

	public JSONObject getChannelConfig() {
		return channelConfig;
	}

	public String getChannelplugin() {
		return channelplugin;
	}

	public String getPluginactivity() {
		return pluginactivity;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getAppkey() {
		return appkey;
	}

	public void setAppkey(String appkey) {
		this.appkey = appkey;
	}

	public boolean isAccountswitch() {
		return accountswitch;
	}

	public void setAccountswitch(boolean accountswitch) {
		this.accountswitch = accountswitch;
	}

	public boolean isSdkexit() {
		return sdkexit;
	}

	public void setSdkexit(boolean sdkexit) {
		this.sdkexit = sdkexit;
	}
	
	/**
	 * JSONObject.get throws JSONException when the key is absent rather than returning null.
	 */
	public Object getValue(String key) throws JSONException{
		return channelConfig.get(key);
	}

}
