package com.talvalio.sdk.plugin;

import android.content.Context;

import com.talvalio.sdk.callback.ExitListener;
import com.talvalio.sdk.callback.OnSplashFinishListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contract a channel plugin implements. PluginFactory creates it by its public no-argument
 * constructor.
 */
public interface PluginProtocol {

    /**
     * 环境初始化
     *
     * @param app app
     */
    void initApplication(Context app);

    /**
     * 环境初始化
     *
     * @param activity
     */
    void initActivity(Context activity);

    /**
     * custom splash
     *
     * @param activity
     */
    default void splashAction(Context activity, OnSplashFinishListener splashFinishListener) {
        // The default finishes the splash at once. An override takes over calling onAction.
        splashFinishListener.onAction();
    }

    /**
     * custom splash
     *
     * @param activity
     */
    void splashAction(Context activity);

    /**
     * 传递 CP 的支付信息
     *
     * @param info pay info
     */
    default void passPayInfo(Map info) {
    }

    /**
     * 渠道的登录
     *
     * @param activity activity
     */
    void login(Context activity);

    default void login(Context activity, int type) {
        login(activity);
    }

    /**
     * CP 传递的用户数据，使用在渠道 sdk 登录环境
     *
     * @param obj user data
     */
    default void ownLogined(JSONObject obj) {
    }

    /**
     * check if logined
     *
     * @return islogin
     */
    boolean isLogined();

    default void logout() {
    }

    /**
     * 切换账号
     *
     * @param activity activity
     */
    default void accountSwitch(Context activity) {
    }

    /**
     * 上传角色数据
     *
     * @param data role info
     */
    void uploadRole(Map data);

    /**
     * pay with the created order
     *
     * @param orderData orderData
     * @throws JSONException json Exception
     */
    void pay(JSONObject orderData) throws JSONException;

    /**
     * exit action.
     *
     * @param listener listener
     */
    void onExit(ExitListener listener);

    /**
     * release plugin
     *
     * @param activity activity
     */
    void onDestory(Context activity);

    JSONObject getLoginData();

    HashMap<String, Object> getLoginResult();

    HashMap<String, Object> geyPayResult();

    HashMap<String, Object> getLoginExt();

    /**
     * Merged into the create_order parameters after the base fields, so its keys win. Null or
     * empty adds nothing.
     */
    HashMap<String, Object> getPayExt();

    /**
     * Sent in string form as the "data" parameter. Null leaves that parameter null.
     */
    JSONObject getPayData();

    /**
     * plugin custom identity info
     *
     * @return user identity info
     */
    default Map<String, Object> getIdentityInfo() {
        // Null by default: no identity info.
        return null;
    }
}
