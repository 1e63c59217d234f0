/*
 * Callback contract for plugin results. onResult receives one of the action codes declared here, a
 * message, and a data map whose contents depend on the action.
 */
package com.talvalio.sdk;

import java.util.HashMap;

/**
 * callback
 */

public interface ChannelSdkListener {
    //登录成功
    public static int LOGIN_SUCCESS = 0;
    //登录失败
    public static int LOGIN_FAILD = 1;
    //登录取消
    public static int LOGIN_CANCELED = 2;
    //支付成功
    public static int PAY_SUCCESS = 3;
    //支付失败
    public static int PAY_FAILD = 4;
    //支付取消
    public static int PAY_CANCELED = 5;
    //支付出错
    public static int PAY_ERROR = 6;
    //注销成功
    public static int LOGOUT = 7;
    //注销失败
    public static int LOGOUT_FAILED = 8;
    //账号过期
    public static int LOGOUT_OUT_DATE = 9;
    //切换账号注销
    public static int LOGOUT_FOR_SWITCH = 10;

    void onResult(int action, String message, HashMap<String, Object> data);
}
