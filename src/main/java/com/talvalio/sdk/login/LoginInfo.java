/*
 * Gathers the fields the server login sends and turns them into a parameter map, taking defaults
 * from the configuration, the SDK singleton and the channel plugin. The chainable setters and the
 * plain setters both overwrite a field before getParameters reads it.
 */
package com.talvalio.sdk.login;

import com.talvalio.sdk.ChannelSdk;
import com.talvalio.sdk.config.Configurationer;
import com.talvalio.sdk.manager.ChannelSdkManager;

import java.util.HashMap;
import java.util.Map;

public class LoginInfo {
    private String gameAppid = null;
    private String sdkVersion = null;
    private String channelId = null;
    private String sdkChannel = null;
    private String data = null;
    /**
     * Sent as 1 when the SDK runs in debug mode and 0 otherwise, unless a setter overwrites it.
     */
    private Integer isdebug = 0;

    /**
     * ChannelSdkManager.initPlugin must have run before this, because getPlugin returns the plugin
     * that call stores and the login data is read from it here.
     */
    public LoginInfo() {
        gameAppid = Configurationer.getInstance().getGame_appid();
        sdkVersion = ChannelSdk.getInstance().getSdkVersion();
        channelId = Configurationer.getInstance().getChannel_id();
        sdkChannel = Configurationer.getInstance().getSdkchannel();
        data = ChannelSdkManager.getPlugin().getLoginData().toString();
        if (ChannelSdk.getInstance().isDebug()) {
            isdebug = 1;
        }
    }


    public LoginInfo gameAppid(String gameAppid) {
        this.gameAppid = gameAppid;
        return this;
    }

    public String getGameAppid() {
        return this.gameAppid;
    }

    public void setGameAppid(String gameAppid) {
        this.gameAppid = gameAppid;
    }

    public LoginInfo sdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
        return this;
    }

    public String getSdkVersion() {
        return this.sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public LoginInfo channelId(String channelId) {
        this.channelId = channelId;
        return this;
    }

    public String getChannelId() {
        return this.channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public LoginInfo sdkChannel(String sdkChannel) {
        this.sdkChannel = sdkChannel;
        return this;
    }

    public String getSdkChannel() {
        return this.sdkChannel;
    }

    public void setSdkChannel(String sdkChannel) {
        this.sdkChannel = sdkChannel;
    }


    public LoginInfo data(String data) {
        this.data = data;
        return this;
    }

    public String getData() {
        return this.data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public LoginInfo isdebug(Integer isdebug) {
        this.isdebug = isdebug;
        return this;
    }

    public Integer getIsdebug() {
        return this.isdebug;
    }

    public void setIsdebug(Integer isdebug) {
        this.isdebug = isdebug;
    }

    /**
     * Puts the six fields under the server's snake_case keys, then adds the plugin's extension
     * map. putAll replaces any key both maps share, so an extension entry named data wins over the
     * field.
     */
    Map<String, Object> getParameters() {
        Map<String, Object> params = new HashMap<>();
        params.put("game_appid", getGameAppid());
        params.put("sdk_version", getSdkVersion());
        params.put("channel_id", getChannelId());
        params.put("sdk_channel", getSdkChannel());
        params.put("isdebug", getIsdebug());
        // When the map goes through LoginRequest.startRequest, its data entry is replaced there by
        // the plugin's current login data.
        params.put("data", getData());
        HashMap<String, Object> map = ChannelSdkManager.getPlugin().getLoginExt();
        if (params.size() > 0) {
            params.putAll(map);
        }
        return params;
    }
}
