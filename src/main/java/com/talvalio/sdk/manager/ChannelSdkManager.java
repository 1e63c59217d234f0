package com.talvalio.sdk.manager;

import android.content.Context;

import com.talvalio.sdk.callback.OrederReturnCallBack;
import com.talvalio.sdk.log.Logger;
import com.talvalio.sdk.login.LoginManager;
import com.talvalio.sdk.net.HttpClient;
import com.talvalio.sdk.net.RequestBase;
import com.talvalio.sdk.net.RequestManager;
import com.talvalio.sdk.net.Response;
import com.talvalio.sdk.net.Utils;
import com.talvalio.sdk.pay.PayManager;
import com.talvalio.sdk.plugin.PluginFactory;
import com.talvalio.sdk.plugin.PluginProtocol;
import com.talvalio.sdk.user.UserInfo;
import com.talvalio.sdk.utils.CharUtils;
import com.talvalio.sdk.wrapper.ChannelListenerContainer;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide holder of user info, the channel plugin and the top Context. Also translates
 * channel callback codes into listener codes.
 */
public class ChannelSdkManager {
    private static volatile ChannelSdkManager sChannelSdkManager;
    private UserInfo mUserInfo = new UserInfo();

    /**
     * Static, so initPlugin on any instance replaces the plugin for all callers. It stays null
     * until initPlugin runs.
     */
    private static PluginProtocol mPluginProtocol;

    public static  synchronized ChannelSdkManager getInstance() {
        if (sChannelSdkManager == null) {
            sChannelSdkManager = new ChannelSdkManager();
        }
        return sChannelSdkManager;
    }

    public void initPlugin(Context context) {
        mPluginProtocol = PluginFactory.getPlugin(context);
    }

    public static PluginProtocol getPlugin() {
        return mPluginProtocol;
    }

    private Context topContext;

    public Context getTopContext() {
        return topContext;
    }

    public void setTopContext(Context topContext) {
        this.topContext = topContext;
    }

    /**
     * Channel code 1 starts the server login. Codes 2 and 3 go straight to the listener as codes 1
     * and 2. Other codes are ignored.
     */
    public void onChannelLogined(int code, String message, HashMap<String, Object> map) {
        if (code == 1) {
            LoginManager.getInstance().login();
        } else if (code == 2) {
            LoginManager.getInstance().onResult(1, message, map);
        } else if (code == 3) {
            LoginManager.getInstance().onResult(2, message, map);
        }
    }

    /**
     * Clears the paying flag for every code, including unmapped ones. Pay codes map 1→3, 2→4, 3→5,
     * 4→6; others send no result.
     */
    public void onChannelPay(int code, String message, HashMap<String, Object> map) {


        PayManager.getInstance().setPaying(false);

        if (code == 1) {
            onResult(3, message, map);
        } else if (code == 2) {
            onResult(4, message, map);
        } else if (code == 4) {
            onResult(6, message, map);
        } else if (code == 3) {
            onResult(5, message, map);
        }
    }

     public void onChannelPayReturn(Map<String, Object> param, final OrederReturnCallBack callBack) {

    }

    /**
     * 渠道支付回调
     *
     * @param url
     * @param param
     * @param callBack
     */
    public void onChannelPayReturn(String url, Map<String, Object> param, final OrederReturnCallBack callBack) {

        // Unlike login, this sets no client info header and no timeout.
        RequestBase requestBase = new RequestBase();
        requestBase.setParams(Utils.sign(CharUtils.getSortString(param)));
        Logger.dev().i(Utils.sign(CharUtils.getSortString(param)));
        requestBase.setMethod("POST");
        requestBase.setDataType("application/x-www-form-urlencoded;charset=UTF-8");
        requestBase.setUrlString(url);

        Response loginRequestListener = new Response() {
            @Override
            public void onSuccess(final int code, final String message, final String data) {
                // Any success is reported as 1 and any failure as 2, whatever the server code.
                // data is passed on unparsed.
                callBack.onSuccess(1, message, data);
            }

            @Override
            public void onFailure(final int code, final String message) {
                callBack.onFail(2, message);
            }
        };

        RequestManager.getInstance().setHttpClient(new HttpClient()).setRequestBase(requestBase).setRequestListener(loginRequestListener).excute();
    }

    public void onResult(int code, String message, HashMap<String, Object> map) {
        ChannelListenerContainer.getInstance().onResult(code, message, map);
    }

    public UserInfo getUserInfo() {
        return mUserInfo;
    }
}
