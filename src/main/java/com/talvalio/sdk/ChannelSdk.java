/*
 * Holds the process-wide SDK entry point. It is a lazily created singleton that loads channel
 * configuration, initializes the channel plugin for the application and later for the main
 * activity, and switches debug logging. init must run before initMainActivity, because
 * initMainActivity calls into the plugin that init sets up.
 */
package com.talvalio.sdk;

import android.app.Activity;
import android.content.Context;

import com.talvalio.sdk.buggly.BugReport;
import com.talvalio.sdk.config.Configurationer;
import com.talvalio.sdk.event.ActiveEventHandler;
import com.talvalio.sdk.log.Logger;
import com.talvalio.sdk.manager.ChannelSdkManager;

import java.io.IOException;

import org.json.JSONException;

/**
 * sdk调用
 */

public class ChannelSdk {

    private Context mContext;

    private static ChannelSdk sChannelSdk;

    private boolean isInited = false;

    private boolean isDebug;

    private Activity mainActivity;

    private static boolean isActive = false;

    synchronized public static ChannelSdk getInstance() {
        if (sChannelSdk == null) {
            sChannelSdk = new ChannelSdk();
        }
        return sChannelSdk;
    }

    /**
     * Registers crash reporting on every call, but loads config and initializes the plugin only
     * once. A config read or parse failure terminates the process with exit code 0.
     */
    public void init(Context context) {
        BugReport.register(context);
        if (isInited) return;
        this.mContext = context;
        try {
            Configurationer.getInstance().loadConfig(mContext);
        } catch (IOException e) {
            Logger.debug().e("get channelconfig faild,please check");
            e.printStackTrace();
            System.exit(0);
        } catch (JSONException e) {
            Logger.debug().e("get config value exception please check");
            e.printStackTrace();
            System.exit(0);
        }
        ChannelSdkManager.getInstance().initPlugin(context);
        ChannelSdkManager.getPlugin().initApplication(context);
        // Set only after plugin setup, so an exception thrown by the plugin leaves the next init
        // call free to retry.
        isInited = true;
    }

    public void initMainActivity(Activity activity) {
        this.mainActivity = activity;
        ChannelSdkManager.getPlugin().initActivity(mainActivity);

        // Static flag, so the activation report goes out once per process even if several main
        // activities are registered.
        if (!isActive) {
            ActiveEventHandler.reportActive(mainActivity);
            isActive = true;
        }
    }

    public Activity getMainActivity() {
        return mainActivity;
    }

    public void init(Context context, boolean isDebug) {
        // Debug state is applied only after init, so logging during config load still uses the
        // previous setting.
        init(context);
        setDebug(isDebug);
    }

    public boolean isDebug() {
        return isDebug;
    }

    public void setDebug(boolean isDebug) {
        this.isDebug = isDebug;
        Configurationer.getInstance().setDebug(isDebug);
        Logger.setDebug(isDebug);
    }

    public String getSdkVersion() {
        return "1.0.0";
    }
}
