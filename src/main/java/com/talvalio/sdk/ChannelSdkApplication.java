package com.talvalio.sdk;

import android.app.Application;

/**
 * The app's Application: starts the SDK (crash report, config, plugin) before any activity.
 */
public class ChannelSdkApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ChannelSdk.getInstance().init(this);
    }
}
