/*
 * Abstract set of hooks that mirror a host Activity's lifecycle, start calls, results and
 * configuration changes, so a channel can react to them. createIPluginActivity reads a class name
 * from the channel configuration and loads it by reflection through a public constructor that
 * takes an Activity. It falls back to the no-op DefaultPluginActivity when the name is null or
 * empty, or when loading fails. onRequestPermissionsResult is the only hook with a default empty
 * body; subclasses must implement every other hook. The fallback is one shared instance rather
 * than one per call.
 */
package com.talvalio.sdk.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.talvalio.sdk.config.Configurationer;
import com.talvalio.sdk.log.Logger;

import java.lang.reflect.Constructor;

public abstract class IPluginActivity {
    /**
     * Package-private and assigned only in the constructor, so subclasses in this package and
     * getActivity see the activity passed at creation.
     */
    Activity mActivity;

    public IPluginActivity(Activity activity) {
        mActivity = activity;
    }

    /**
     * context must be an Activity. The cast on the fallback paths sits outside any try, so a
     * non-Activity context throws ClassCastException there.
     */
    public static IPluginActivity createIPluginActivity(Context context) {
        String iPluginActivityClass = Configurationer.getChannelConf().getPluginactivity();
        if (iPluginActivityClass == null || iPluginActivityClass.equals("")) {
            return DefaultPluginActivity.getInstance((Activity) context);
        }

        IPluginActivity iPluginActivity = null;

        try {
            // Only a public constructor with exactly one Activity parameter is found. Any failure,
            // including a class that is not an IPluginActivity, is caught below, logged, and
            // leaves iPluginActivity null.
            Constructor<?> constructor = Class.forName(iPluginActivityClass).getConstructor(Activity.class);
            iPluginActivity = (IPluginActivity) constructor.newInstance((Activity) context);
        } catch (Exception e) {
            Logger.dev().e("IPlugin Activity init failed name:" + iPluginActivityClass);
            e.printStackTrace();
        }

        // The result is null here only after a caught exception, because newInstance otherwise
        // returns an object.
        if (iPluginActivity == null) {
            return DefaultPluginActivity.getInstance((Activity) context);
        }

        return iPluginActivity;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public abstract void onCreate();

    public abstract void onStart();

    public abstract void onRestart();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onStop();

    public abstract void onDestroy();

    public abstract void onNewIntent(Intent intent);

    public abstract void onConfigurationChanged(Configuration newConfig);

    public abstract void finish();

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void startActivityForResult(Intent intent, int requestCode);

    public abstract void startActivityForResult(Intent intent, int requestCode, Bundle options);

    public abstract void startActivity(Intent intent);

    public abstract void startActivity(Intent intent, Bundle options);

    /**
     * Every hook has an empty body, so the default does nothing for any event.
     */
    static class DefaultPluginActivity extends IPluginActivity {
        private static DefaultPluginActivity sDefaultPluginActivity;

        /**
         * The instance is created lazily without locking. It keeps the first activity it receives,
         * so later calls with a different activity return the instance bound to that first one.
         */
        public static DefaultPluginActivity getInstance(Activity activity) {
            if (sDefaultPluginActivity == null) {
                sDefaultPluginActivity = new DefaultPluginActivity(activity);
            }
            return sDefaultPluginActivity;
        }

        public DefaultPluginActivity(Activity activity) {
            super(activity);
        }

        @Override
        public void onCreate() {
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onRestart() {
        }

        @Override
        public void onResume() {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onStop() {
        }

        @Override
        public void onDestroy() {
        }

        @Override
        public void onNewIntent(Intent intent) {
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
        }

        @Override
        public void finish() {
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
        }

        @Override
        public void startActivityForResult(Intent intent, int requestCode) {
        }

        @Override
        public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        }

        @Override
        public void startActivity(Intent intent) {
        }

        @Override
        public void startActivity(Intent intent, Bundle options) {
        }
    }
}
