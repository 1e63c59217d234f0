/*
 * Static shortcuts for login, payment, exit, account switching, role upload, logout and identity.
 * Each one forwards to the channel plugin, a manager or the channel configuration. Overloads
 * without a Context use the manager's top context, which ChannelSdkContext.onResume updates.
 */
package com.talvalio.sdk;

import android.content.Context;

import com.talvalio.sdk.callback.ExitListener;
import com.talvalio.sdk.config.Configurationer;
import com.talvalio.sdk.login.LoginManager;
import com.talvalio.sdk.manager.ChannelSdkManager;
import com.talvalio.sdk.pay.PayManager;
import com.talvalio.sdk.upload.RoleUploadManager;

import java.util.Map;

/**
 * sdk功能方法
 */

public class SdkFunction {

    public static final int LOGIN_ACTION_SWITCH = 1;

    public static void login(Context context) {
        ChannelSdkManager.getPlugin().login(context);
    }

    public static void login() {
        ChannelSdkManager sdkManager = ChannelSdkManager.getInstance();
        login(sdkManager.getTopContext());
    }

    public static void login(Context context, int action) {
        ChannelSdkManager.getPlugin().login(context, action);
    }

    public static void login(int action) {
        ChannelSdkManager sdkManager = ChannelSdkManager.getInstance();
        login(sdkManager.getTopContext(), action);
    }

    public static Map<String, Object> getLoginData() {
        return LoginManager.getInstance().getLoginData();
    }

    /**
     * The plugin receives the payment data before the order is created, and both calls get the
     * same map.
     */
    public static void pay(Map data) {
        ChannelSdkManager.getPlugin().passPayInfo(data);
        PayManager.getInstance().onCreaterOrder(data);
    }

    /**
     * When the channel config does not claim exit handling, the listener is confirmed at once with
     * no prompt. On that path a null listener throws.
     */
    public static void exit(ExitListener listener) {
        if (isChannelExit()) {
            ChannelSdkManager.getPlugin().onExit(listener);
        } else {
            listener.onConfirm();
        }
    }

    public static void accountSwitch(Context context) {
        ChannelSdkManager.getPlugin().accountSwitch(context);
    }

    public static void accountSwitch() {
        ChannelSdkManager.getPlugin().accountSwitch(ChannelSdkManager.getInstance().getTopContext());
    }

    /**
     * Read from the channel configuration that ChannelSdk.init loads.
     */
    public static boolean isChannelExit() {
        return Configurationer.getChannelConf().isSdkexit();
    }

    public static boolean isSupportAccountSwitch() {
        return Configurationer.getChannelConf().isAccountswitch();
    }

    public static void uploadRole(Map map) {
        RoleUploadManager.getInstance().uploadRole(map);
    }

    public static void logout() {
        ChannelSdkManager.getPlugin().logout();
    }

    public static Map<String, Object> getIdentity() {
        return ChannelSdkManager.getPlugin().getIdentityInfo();
    }

    public static String getChannelName() {
        return Configurationer.getInstance().getSdkchannel();
    }
}
