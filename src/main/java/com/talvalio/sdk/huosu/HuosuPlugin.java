/*
 * Bridges the host's PluginProtocol calls to HuoSdkManager and reports results back through
 * ChannelSdkManager and ChannelListenerContainer. initActivity must run first: it stores the
 * static sdkManager, starts Tracking from the channel config, begins SDK init and registers the
 * login and logout listeners, and most other methods dereference sdkManager. A login asked for
 * before init succeeds is only flagged, then replayed from the init success callback. Login
 * results are kept in the static token and memId for getLoginData, and the role data stored by
 * passPayInfo is attached to each later pay request.
 */
package com.talvalio.sdk.huosu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.huosdk.gamesdk.HuoSdkManager;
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
import com.talvalio.sdk.ChannelSdkListener;
import com.talvalio.sdk.SdkFunction;
import com.talvalio.sdk.callback.ChannelLogin;
import com.talvalio.sdk.callback.ChannelPay;
import com.talvalio.sdk.callback.ExitListener;
import com.talvalio.sdk.callback.OnSplashFinishListener;
import com.talvalio.sdk.config.Configurationer;
import com.talvalio.sdk.log.Logger;
import com.talvalio.sdk.manager.ChannelSdkManager;
import com.talvalio.sdk.plugin.PluginProtocol;
import com.talvalio.sdk.utils.StatusUtils;
import com.talvalio.sdk.wrapper.ChannelListenerContainer;
import com.reyun.tracking.common.ReYunConst;
import com.reyun.tracking.sdk.Tracking;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HuosuPlugin implements PluginProtocol {

    /**
     * Set only by the init success callback; login calls made while it is false are deferred
     * instead of shown.
     */
    private static boolean isInit = false;
    /**
     * Records a login request made before init succeeded; nothing resets it after the replay.
     */
    private static boolean isTriedLogin = false;

    /**
     * Set in initActivity and null until then.
     */
    private static HuoSdkManager sdkManager;

    /**
     * Filled by the login success callback and read by getLoginData; both stay null before any
     * successful login.
     */
    private static String token = null;
    private static String memId = null;
    /**
     * Overwritten by passPayInfo and handed to every CustomPayParam in pay, so a pay uses the role
     * from the latest passPayInfo call.
     */
    private RoleInfo mRoleInfo = new RoleInfo();
    public boolean isSplashOver = false;

    @Override
    public void splashAction(Context context) {
        // The context is cast to Activity, so a non-Activity context throws ClassCastException.
        Intent splashIntent = new Intent();
        splashIntent.setClass((Activity)context, SplashActivity.class);
        context.startActivity(splashIntent);
    }

    @Override
    public void splashAction(final Context context, final OnSplashFinishListener listener) {
        // Adds a white full-screen overlay holding the orientation-matched splash image straight
        // to the window manager, and removes it after 2000 ms before calling the listener.
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.format = PixelFormat.RGBA_8888;
        final LinearLayout layout = new LinearLayout(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        layout.setBackgroundColor(Color.WHITE);
        ImageView iview = new ImageView(context);
        int id = StatusUtils.isLandscape(context) ? R.drawable.splash_landscape : R.drawable.splash_portrait ;
        iview.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),id));
        layout.addView(iview,lp);
        windowManager.addView(layout,layoutParams);
        // A main-looper handler runs the removal and the listener on the UI thread whichever
        // thread called this; the overlay is detached before the listener runs.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                windowManager.removeViewImmediate(layout);
                listener.onAction();
            }
        }, 2000);
    }

    @Override
    public void initActivity(final Context context) {
        // Every later SDK call uses this static instance, so this method must run before login,
        // pay, logout and the rest.
        sdkManager = HuoSdkManager.getInstance();

        try {
            // Only the string "true" turns debug mode on. A JSONException from any config lookup
            // skips Tracking init, but SDK init below still runs.
            if (Configurationer.getChannelConf().getValue("reyundebug").toString().equals("true")) {
                ReYunConst.DebugMode = true;
            } else {
                ReYunConst.DebugMode = false;
            }

            Tracking.initWithKeyAndChannelId(context, Configurationer.getChannelConf().getAppkey(), Configurationer.getChannelConf().getValue("channelid").toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // true is passed when the context is not landscape.
        sdkManager.setScreenOrientation(!StatusUtils.isLandscape(context));
        // The context must be an Activity; init finishes asynchronously through this listener.
        sdkManager.initSdk((Activity) context, new OnInitSdkListener() {
            @Override
            public void initSuccess(String message, String errorCode) {
                // Set before the replay so login() takes the showLogin branch instead of flagging
                // again.
                isInit = true;
                // The replay always uses showLogin(true), even if the deferred request came from
                // login(context, LOGIN_ACTION_SWITCH).
                if (isTriedLogin) {
                    login(context);
                }
            }

            @Override
            public void initError(String message, String errorCode) {
                // Failure is only logged; isInit stays false, so later logins keep being deferred.
                Logger.dev().e("huo sdk init failed "  + "code :"+message+errorCode);
            }
        });

        sdkManager.addLoginListener(new OnLoginListener() {

            @Override
            public void loginSuccess(LogincallBack info) {
                // Kept for getLoginData, since the success report below carries no user data.
                token = info.user_token;
                memId = info.mem_id;

                //调用渠道管理器的接口抛回给游戏层
                ChannelSdkManager.getInstance().onChannelLogined(ChannelLogin.LOGIN_SUCCESS, "login success", null);

            }

            @Override
            public void loginError(LoginErrorMsg error) {
                // SDK code -2 is a cancel; every other code is a failure.
                int code = error.code == -2 ? ChannelLogin.LOGIN_CANCEL : ChannelLogin.LOGIN_FAILED;
                ChannelSdkManager.getInstance().onChannelLogined(code, error.msg, null);
            }
        });


//添加登出的监听

        sdkManager.addLogoutListener(new OnLogoutListener() {
            @Override
            public void logoutSuccess(int code, String msg, String extra) {


                // Logout codes 3, 2 and 1 are an expired account, a switch and a plain logout; any
                // other code reports nothing.
                if (code == 3) {
                    ChannelListenerContainer.getInstance().onResult(ChannelSdkListener.LOGOUT_OUT_DATE, null, null);
                } else if (code == 2) {
                    ChannelListenerContainer.getInstance().onResult(ChannelSdkListener.LOGOUT_FOR_SWITCH, null, null);
                } else if (code == 1) {
                    ChannelListenerContainer.getInstance().onResult(ChannelSdkListener.LOGOUT, null, null);

                }


            }

            @Override
            public void logoutError(int code, String msg, String extra) {
                // Every logout error is reported as LOGOUT_FAILED; the SDK code and message are
                // not passed on.
                ChannelListenerContainer.getInstance().onResult(ChannelSdkListener.LOGOUT_FAILED, null, null);

            }
        });


    }

    /**
     * No application-level setup; all init happens in initActivity.
     */
    @Override
    public void initApplication(Context context) {

    }

    @Override
    public void login(Context context) {
        // Before init succeeds the request is only flagged, and initSuccess calls this method
        // again.
        if (isInit) {
            sdkManager.showLogin(true);
        } else {
            isTriedLogin = true;
        }

    }

    @Override
    public void login(Context context, int loginType) {
        // Only LOGIN_ACTION_SWITCH is handled; other values are ignored.
        if (loginType == SdkFunction.LOGIN_ACTION_SWITCH) {
            if (isInit) {
                sdkManager.showLogin(false);
            } else {
                isTriedLogin = true;
            }
        }
    }

    @Override
    public boolean isLogined() {

        // Login state comes from the uid held by ChannelSdkManager, not from the token kept here.
        if (ChannelSdkManager.getInstance().getUserInfo().getUid() == null) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void logout() {

        // The outcome arrives through the logout listener registered in initActivity.
        sdkManager.logout();

    }

    @Override
    public void accountSwitch(Context context) {
        sdkManager.switchAccount();
    }

    @Override
    public void passPayInfo(Map payInfo) {

        // Event 5 with level and vip forced to 0; missing, empty or non-String fields become "99".
        mRoleInfo.setEvent(5);
        mRoleInfo.setServer_id(safelyGet(payInfo, "server_id", "99"));
        mRoleInfo.setServer_name(safelyGet(payInfo, "server_name", "99"));
        mRoleInfo.setRole_id(safelyGet(payInfo, "role_id", "99"));
        mRoleInfo.setRole_name(safelyGet(payInfo, "role_name", "99"));
        mRoleInfo.setRole_level(0);
        mRoleInfo.setRole_vip(0);
    }

    /**
     * Returns the value, or defaultValue when it is null, empty or not a String; the cast's
     * ClassCastException and a null map's NullPointerException are both caught. Example:
     * {"role_id": 42} holds an Integer, so "99" is returned.
     */
    private String safelyGet(Map map, String key, String defaultValue) {
        try {
            String result = (String) map.get(key);
            return result == null || result.equals("") ? defaultValue : result;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    @Override
    public void pay(final JSONObject payInfo) throws JSONException {//pay params
        CustomPayParam params = new CustomPayParam();
        // Each field must be present as a String: a missing key throws JSONException out of pay,
        // and a non-String value throws ClassCastException.
        params.setCp_order_id((String) payInfo.get("cp_order_id"));

        // A missing key throws JSONException and a non-numeric price throws NumberFormatException.
        // The price is rounded to two decimals, e.g. "9.999" becomes "10.00", then 10.0f, with a
        // decimal point whatever the device's locale.
        float p = Float.valueOf((String) payInfo.get("product_price"));
        // A price below 1, such as 0.5, formats as ".50" with no leading zero, which parseFloat
        // still reads as 0.5; ties round half-even, DecimalFormat's default.
        DecimalFormat df = new DecimalFormat("###.00", DecimalFormatSymbols.getInstance(Locale.US));
        params.setProduct_price(Float.parseFloat(df.format(p)));
        params.setProduct_id((String) payInfo.get("product_id"));
        params.setProduct_name((String) payInfo.get("product_name"));
        params.setProduct_desc((String) payInfo.get("product_desc"));
        params.setCurrency((String) payInfo.get("currency"));
        params.setExt((String) payInfo.get("ext"));
        // If passPayInfo was never called, this is the RoleInfo built when the plugin was created.
        params.setRole(mRoleInfo);
        final String order = (String) payInfo.get("cp_order_id");
        // Parsed from the same formatted string, so the tracked amount equals the price sent to
        // the SDK.
        final float amount = Float.parseFloat(df.format(p));
        // Recorded before the pay UI opens, always in CNY whatever the currency field holds.
        Tracking.setOrder(order, "CNY", amount);
        sdkManager.showPay(params, new OnPaymentListener() {
            @Override
            public void paymentSuccess(PaymentCallbackInfo info) {
                Tracking.setPayment(order, "alipay", "CNY", amount);
                ChannelSdkManager.getInstance().onChannelPay(ChannelPay.PAY_SUCCESS, info.msg, null);
            }

            @Override
            public void paymentError(PaymentErrorMsg error) {
                // As with login, -2 means cancel and every other code means failure.
                int code = error.code == -2 ? ChannelPay.PAY_CANCEL : ChannelPay.PAY_FAILED;
                ChannelSdkManager.getInstance().onChannelPay(code, error.msg, null);
            }
        });
    }

    @Override
    public void uploadRole(Map roleInfo) {
        // Event 1, with level and vip parsed from the map; a non-numeric value throws
        // NumberFormatException before anything is submitted.
        RoleInfo info = new RoleInfo();
        info.setEvent(1);
        info.setServer_id(safelyGet(roleInfo, "server_id", "99"));
        info.setServer_name(safelyGet(roleInfo, "server_name", "99"));
        info.setRole_id(safelyGet(roleInfo, "role_id", "99"));
        info.setRole_name(safelyGet(roleInfo, "role_name", "99"));
        info.setRole_level(Integer.valueOf(safelyGet(roleInfo, "level", "0")));
        info.setRole_vip(Integer.valueOf(safelyGet(roleInfo, "vip", "0")));
        // The submit result is only logged and never reaches the host.
        sdkManager.setRole(info, new SubmitRoleInfoCallBack() {
            @Override
            public void submitSuccess() {
                Logger.debug().i("upload role success");
            }

            @Override
            public void submitFail(String error) {
                Logger.debug().i("upload role faild");
            }
        });
        // The type defaults to "upgrade", which, like any value other than "create" or "start",
        // sends no Tracking event; the role id serves as the Tracking account ID.
        String type = safelyGet(roleInfo, "type", "upgrade");
        String accountID = safelyGet(roleInfo, "role_id", "99");
        if (type.equals("create")) {
            Tracking.setRegisterWithAccountID(accountID);
        } else if (type.equals("start")) {
            Tracking.setLoginSuccessBusiness(accountID);
        }
    }

    @Override
    public void onDestory(Context context) {
        // Throws NullPointerException if initActivity never set sdkManager.
        sdkManager.recycle();
    }

    @Override
    public HashMap<String, Object> getLoginExt() {
        // getLoginExt and getPayExt return the same fixed version tag in a new map on each call.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("channel_sdk_version", "8.0");
        return map;
    }

    @Override
    public HashMap<String, Object> getPayExt() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("channel_sdk_version", "8.0");
        return map;
    }

    @Override
    public JSONObject getLoginData() {
        // JSONObject.put with a null value removes the key, so before a successful login the
        // returned object is empty; null is returned only if a put throws.
        JSONObject object = new JSONObject();
        try {
            object.put("user_token", token);
            object.put("mem_id",memId);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return object;
    }

    @Override
    public HashMap<String, Object> getLoginResult() {
        // No login result map is kept, so callers get null.
        return null;
    }

    @Override
    public JSONObject getPayData() {
        // No pay data is kept, so callers get null.
        return null;
    }

    @Override
    public HashMap<String, Object> geyPayResult() {
        // No pay result map is kept, so callers get null.
        return null;
    }

    /**
     * Does nothing, and the exit listener is never called.
     */
    @Override
    public void onExit(ExitListener exitListener) {
    }
}
