/*
 * uploadRole first passes the raw role map to the channel plugin, then copies it and adds the app,
 * sdk, channel and token fields. It sorts and signs the result as a form body and posts it through
 * RequestManager with a CLIENT-INFO header. The outcome is only logged, with nothing returned or
 * retried. The user info must already be set, because its token is read directly.
 */
package com.talvalio.sdk.upload;

import com.talvalio.sdk.ChannelSdk;
import com.talvalio.sdk.config.Configurationer;
import com.talvalio.sdk.constant.UrlHome;
import com.talvalio.sdk.log.Logger;
import com.talvalio.sdk.manager.ChannelSdkManager;
import com.talvalio.sdk.net.HttpClient;
import com.talvalio.sdk.net.RequestBase;
import com.talvalio.sdk.net.RequestManager;
import com.talvalio.sdk.net.Response;
import com.talvalio.sdk.net.Utils;
import com.talvalio.sdk.net.module.ClientInfoWrapper;
import com.talvalio.sdk.utils.CharUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands the game's role data to the channel plugin, then posts it, with the game and user ids,
 * signed to UPLOAD_URL.
 */
public class RoleUploadManager {

    private static RoleUploadManager sRoleUploadManager;

    /**
     * Synchronized so that concurrent first calls get the same instance.
     */
    public static synchronized RoleUploadManager getInstance() {
        if (sRoleUploadManager == null) {
            sRoleUploadManager = new RoleUploadManager();
        }
        return sRoleUploadManager;
    }

    public void uploadRole(Map role) {
        ChannelSdkManager.getPlugin().uploadRole(role);

        // Copying keeps the caller's map unchanged by the added keys; keys the role map already
        // has are overwritten by the values below.
        Map<String, Object> param = new HashMap<String, Object>(role);
        param.put("game_appid", Configurationer.getInstance().getGame_appid());
        param.put("sdk_version", ChannelSdk.getInstance().getSdkVersion());
        param.put("channel_id", Configurationer.getInstance().getChannel_id());
        param.put("sdk_channel", Configurationer.getInstance().getSdkchannel());
        param.put("token", ChannelSdkManager.getInstance().getUserInfo().getToken());

        RequestBase request = new RequestBase();
        // Keys are sorted ascending before signing, e.g. {b=2, a=1} becomes "a=1&b=2".
        request.setParams(Utils.sign(CharUtils.getSortString(param)));
        request.setMethod("POST");
        request.setDataType("application/x-www-form-urlencoded;charset=UTF-8");
        request.setUrlString(UrlHome.UPLOAD_URL);
        request.setTimeOut(10000);
        request.setClientInfo(ClientInfoWrapper.getHeader(ChannelSdkManager.getInstance().getTopContext()));
        // Both callbacks log through the debug logger, so results show only after
        // Logger.setDebug(true).
        RequestManager.getInstance().setHttpClient(new HttpClient()).setRequestBase(request)
                .setRequestListener(new Response() {
                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        Logger.debug().i("role upload success");
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        Logger.debug().log(code, "role upload failed " + msg);
                    }
                }).excute();
    }
}
