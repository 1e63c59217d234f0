/*
 * Connects channel plugin callbacks to the SDK: a channel login success starts the server login,
 * other login and pay outcomes are translated into listener codes, and pay return reports are
 * posted to the server. It also holds the plugin, the top context used for request headers, and
 * the user info that a successful login fills.
 */
package com.talvalio.sdk.manager;

import android.content.Context;

import com.talvalio.sdk.ChannelSdkListener;
import com.talvalio.sdk.callback.ChannelLogin;
import com.talvalio.sdk.callback.ChannelPay;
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

public class ChannelSdkManager {
    /**
     * Created lazily under the class lock in getInstance, so one manager holds the single
     * UserInfo.
     */
    private static volatile ChannelSdkManager sChannelSdkManager;
    private UserInfo mUserInfo = new UserInfo();

    /**
     * Static, so getPlugin works without the instance. It stays null until initPlugin runs, and
     * the login code reads it through getPlugin.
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

    /**
     * LoginRequest passes this to ClientInfoWrapper to build the request header when a login is
     * sent.
     */
    private Context topContext;

    public Context getTopContext() {
        return topContext;
    }

    public void setTopContext(Context topContext) {
        this.topContext = topContext;
    }

    /**
     * A channel login success starts the server login. A failure or cancel goes straight to the
     * listener. Other codes are ignored.
     */
    public void onChannelLogined(int code, String message, HashMap<String, Object> map) {
        if (code == ChannelLogin.LOGIN_SUCCESS) {
            LoginManager.getInstance().login();
        } else if (code == ChannelLogin.LOGIN_FAILED) {
            LoginManager.getInstance().onResult(ChannelSdkListener.LOGIN_FAILD, message, map);
        } else if (code == ChannelLogin.LOGIN_CANCEL) {
            LoginManager.getInstance().onResult(ChannelSdkListener.LOGIN_CANCELED, message, map);
        }
    }

    /**
     * Clears the paying flag for every code, including unmapped ones. Each ChannelPay code is sent
     * on as the listener's pay code of the same meaning; others send no result.
     */
    public void onChannelPay(int code, String message, HashMap<String, Object> map) {


        // Cleared before any result goes out, so the flag is already false when the listener runs.
        PayManager.getInstance().setPaying(false);

        if (code == ChannelPay.PAY_SUCCESS) {
            onResult(ChannelSdkListener.PAY_SUCCESS, message, map);
        } else if (code == ChannelPay.PAY_FAILED) {
            onResult(ChannelSdkListener.PAY_FAILD, message, map);
        } else if (code == ChannelPay.PAY_ERROR) {
            onResult(ChannelSdkListener.PAY_ERROR, message, map);
        } else if (code == ChannelPay.PAY_CANCEL) {
            onResult(ChannelSdkListener.PAY_CANCELED, message, map);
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

        // Unlike the login request, no client info header or timeout is set here.
        RequestBase requestBase = new RequestBase();
        requestBase.setParams(Utils.sign(CharUtils.getSortString(param)));
        Logger.dev().i(Utils.sign(CharUtils.getSortString(param)));
        requestBase.setMethod("POST");
        requestBase.setDataType("application/x-www-form-urlencoded;charset=UTF-8");
        requestBase.setUrlString(url);

        Response payReturnListener = new Response() {
            @Override
            public void onSuccess(final int code, final String message, final String data) {
                // Any success is reported as SUCCESS and any failure as FAILD, whatever the server
                // code. data is passed on unparsed.
                callBack.onSuccess(OrederReturnCallBack.SUCCESS, message, data);
            }

            @Override
            public void onFailure(final int code, final String message) {
                callBack.onFail(OrederReturnCallBack.FAILD, message);
            }
        };

        // Each call sets a new HttpClient, this request and this listener on the shared
        // RequestManager before executing.
        RequestManager.getInstance().setHttpClient(new HttpClient()).setRequestBase(requestBase).setRequestListener(payReturnListener).excute();
    }

    /**
     * Pay results go straight to ChannelListenerContainer, the same target that
     * LoginManager.onResult uses.
     */
    public void onResult(int code, String message, HashMap<String, Object> map) {
        ChannelListenerContainer.getInstance().onResult(code, message, map);
    }

    /**
     * LoginRequest sets uid and token on this object after each successful reply.
     */
    public UserInfo getUserInfo() {
        return mUserInfo;
    }
}
