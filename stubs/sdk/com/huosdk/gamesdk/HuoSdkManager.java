// Stand-in for the Huo channel SDK (sign-in, billing, role), not the real SDK: login makes up an
// account per call, pay answers unpaid unless setPaid(true); callbacks run at once on the caller.
package com.huosdk.gamesdk;

import android.app.Activity;

import com.huosdk.gamesdk.listener.OnInitSdkListener;
import com.huosdk.gamesdk.listener.OnLoginListener;
import com.huosdk.gamesdk.listener.OnLogoutListener;
import com.huosdk.gamesdk.listener.OnPaymentListener;
import com.huosdk.gamesdk.listener.SubmitRoleInfoCallBack;
import com.huosdk.gamesdk.model.CustomPayParam;
import com.huosdk.gamesdk.model.LoginErrorMsg;
import com.huosdk.gamesdk.model.LogincallBack;
import com.huosdk.gamesdk.model.PaymentCallbackInfo;
import com.huosdk.gamesdk.model.PaymentErrorMsg;
import com.huosdk.gamesdk.model.RoleInfo;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public class HuoSdkManager {
    private static HuoSdkManager instance;
    private static final AtomicInteger accounts = new AtomicInteger(10000);
    private static volatile boolean paid;
    private static final AtomicReference<LoginErrorMsg> nextLoginError = new AtomicReference<>();
    /** The last pay and role the game handed over, for tests to read. */
    public static volatile CustomPayParam lastPay;
    public static volatile RoleInfo lastRole;

    private OnLoginListener loginListener;
    private OnLogoutListener logoutListener;

    public static synchronized HuoSdkManager getInstance() {
        if (instance == null) {
            instance = new HuoSdkManager();
        }
        return instance;
    }

    /** Test control: pay answers paid (true) or unpaid (false, the default). */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /** Test control: the next showLogin answers loginError with this code (-2 is a cancel). */
    public static void failNextLogin(int code, String msg) {
        LoginErrorMsg error = new LoginErrorMsg();
        error.code = code;
        error.msg = msg;
        nextLoginError.set(error);
    }

    private static void print(String line) {
        System.out.println("[huo-sdk] " + line);
    }

    public void setScreenOrientation(boolean portrait) {
        print("setScreenOrientation portrait=" + portrait);
    }

    public void initSdk(Activity activity, OnInitSdkListener listener) {
        print("initSdk");
        listener.initSuccess("init success", "1");
    }

    public void addLoginListener(OnLoginListener listener) {
        loginListener = listener;
    }

    public void addLogoutListener(OnLogoutListener listener) {
        logoutListener = listener;
    }

    public void showLogin(boolean auto) {
        LoginErrorMsg error = nextLoginError.getAndSet(null);
        if (error != null) {
            print("login -> error " + error.code + " " + error.msg);
            loginListener.loginError(error);
            return;
        }
        LogincallBack info = new LogincallBack();
        info.mem_id = String.valueOf(accounts.incrementAndGet());
        info.user_token = UUID.randomUUID().toString().replace("-", "");
        print("login -> mem_id=" + info.mem_id + " user_token=" + info.user_token);
        loginListener.loginSuccess(info);
    }

    public void logout() {
        print("logout");
        logoutListener.logoutSuccess(1, "logout success", "");
    }

    public void switchAccount() {
        print("switchAccount");
        logoutListener.logoutSuccess(2, "switch account", "");
    }

    public void showPay(CustomPayParam param, OnPaymentListener listener) {
        lastPay = param;
        print("pay cp_order_id=" + param.cp_order_id + " price=" + param.product_price + " -> " + (paid ? "paid" : "unpaid"));
        if (paid) {
            PaymentCallbackInfo info = new PaymentCallbackInfo();
            info.msg = "paid";
            listener.paymentSuccess(info);
        } else {
            PaymentErrorMsg error = new PaymentErrorMsg();
            error.code = -1;
            error.msg = "unpaid";
            listener.paymentError(error);
        }
    }

    public void setRole(RoleInfo info, SubmitRoleInfoCallBack callBack) {
        lastRole = info;
        print("setRole event=" + info.event + " role_id=" + info.role_id + " level=" + info.role_level + " vip=" + info.role_vip);
        callBack.submitSuccess();
    }

    public void recycle() {
        print("recycle");
    }
}
