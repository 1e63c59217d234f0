/*
 * Builds the parameter map sent to create a payment order. The constructor takes a snapshot of the
 * game app id, SDK version, channel id, SDK channel, debug flag and the plugin's pay data, which
 * is serialized to a string. The fluent and bean setters can override any of these before
 * getParameters turns them into a map. That map re-reads the token at call time and merges the
 * plugin's pay extras last.
 */
package com.talvalio.sdk.pay;

import com.talvalio.sdk.ChannelSdk;
import com.talvalio.sdk.config.Configurationer;
import com.talvalio.sdk.manager.ChannelSdkManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PayInfo {
	private String gameAppid = null;

	private String sdkVersion = null;
	private String channelId = null;
	private String sdkChannel = null;
	private String data = null;
	/**
	 * Starts at 0 and becomes 1 only when the SDK reports debug mode, and it is sent as an Integer
	 * rather than a boolean.
	 */
	private Integer isdebug = 0;
	private String token = "null";

	public PayInfo() {
		gameAppid = Configurationer.getInstance().getGame_appid();
		sdkVersion = ChannelSdk.getInstance().getSdkVersion();
		channelId = Configurationer.getInstance().getChannel_id();
		sdkChannel = Configurationer.getInstance().getSdkchannel();
		token = ChannelSdkManager.getInstance().getUserInfo().getToken();
		// When the plugin returns no pay data, data stays null and getParameters still puts the
		// "data" key, with a null value.
		JSONObject temp = ChannelSdkManager.getPlugin().getPayData();
		if (temp != null) {
			data = temp.toString();
		}
		if (ChannelSdk.getInstance().isDebug()) {
			isdebug = 1;
		}
	}

	public PayInfo gameAppid(String gameAppid) {
		this.gameAppid = gameAppid;
		return this;
	}

	public String getGameAppid() {
		return gameAppid;
	}

	public void setGameAppid(String gameAppid) {
		this.gameAppid = gameAppid;
	}

	public PayInfo sdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
		return this;
	}

	public String getSdkVersion() {
		return sdkVersion;
	}

	public void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}

	public PayInfo channelId(String channelId) {
		this.channelId = channelId;
		return this;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public PayInfo sdkChannel(String sdkChannel) {
		this.sdkChannel = sdkChannel;
		return this;
	}

	public String getSdkChannel() {
		return sdkChannel;
	}

	public void setSdkChannel(String sdkChannel) {
		this.sdkChannel = sdkChannel;
	}

	public PayInfo data(String data) {
		this.data = data;
		return this;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public PayInfo isdebug(Integer isdebug) {
		this.isdebug = isdebug;
		return this;
	}

	public Integer getIsdebug() {
		return isdebug;
	}

	public void setIsdebug(Integer isdebug) {
		this.isdebug = isdebug;
	}

	/**
	 * Package-private and called by PayManager per order; a HashMap is used because several values
	 * may be null.
	 */
	Map<String, Object> getParameters() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("game_appid", getGameAppid());
		map.put("sdk_version", getSdkVersion());
		map.put("channel_id", getChannelId());
		map.put("sdk_channel", getSdkChannel());
		map.put("isdebug", getIsdebug());
		map.put("data", getData());
		// The token is fetched again here rather than taken from the field set in the constructor,
		// so a token changed after construction is the one sent.
		map.put("token", ChannelSdkManager.getInstance().getUserInfo().getToken());

		// Extras go in last, so an extra with a key like "channel_id" replaces the configured
		// value; a null or empty map leaves the base keys untouched.
		Map temp = ChannelSdkManager.getPlugin().getPayExt();
		if (temp != null && temp.size() > 0) {
			map.putAll(temp);
		}

		return map;
	}
}
