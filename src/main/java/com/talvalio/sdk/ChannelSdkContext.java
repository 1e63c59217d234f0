/*
 * Static facade between host activities and the channel plugin. The first init call of any variant
 * triggers the plugin's splash step, and every init call registers the calling context's listener
 * and activity with their containers. Lifecycle, result, intent and permission callbacks are
 * passed unchanged to the activity container, keyed by context. onResume also records the context
 * as the manager's top context, which SdkFunction's context-free calls use. onDestroy unregisters
 * the listener, so each activity pairs its init with onDestroy.
 */
package com.talvalio.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.talvalio.sdk.callback.OnSplashFinishListener;
import com.talvalio.sdk.log.Logger;
import com.talvalio.sdk.manager.ChannelSdkManager;
import com.talvalio.sdk.wrapper.ChannelListenerContainer;
import com.talvalio.sdk.wrapper.ChannelPluginActivityContainer;

/**
 * sdk初始化与页面生命周期分发
 */

public class ChannelSdkContext {

    /**
     * Shared by all three init variants, so splash runs once per process whichever variant is
     * called first.
     */
    private static boolean isInit = false;

    private static Context firstContext = null;

    /**
     * Synchronized so that two activities initializing at once cannot both run the splash step.
     * Listener and activity registration still happen on every call.
     */
    synchronized public static void init(Context context, ChannelSdkListener listener) {
        if (!isInit) {
            splashAction(context);
            isInit = true;
        }
        ChannelListenerContainer.getInstance().addListener(context, listener);
        ChannelPluginActivityContainer.getContainer().addPluginActivity(context);
    }

    /**
     * Same as init, except the plugin reports splash completion to onSplashFinishListener. If
     * splash already ran, that listener is never passed on.
     */
    synchronized public static void init(Context context, ChannelSdkListener listener, OnSplashFinishListener onSplashFinishListener) {
        if (!isInit) {
            splashAction(context, onSplashFinishListener);
            isInit = true;
        }
        ChannelListenerContainer.getInstance().addListener(context, listener);
        ChannelPluginActivityContainer.getContainer().addPluginActivity(context);
    }

    /**
     * Behaves exactly like the two-argument init.
     */
    synchronized public static void initMain(Context context, ChannelSdkListener listener) {
        if (!isInit) {
            splashAction(context);
            isInit = true;
        }
        ChannelListenerContainer.getInstance().addListener(context, listener);
        ChannelPluginActivityContainer.getContainer().addPluginActivity(context);
    }

    /**
     * Builds a Handler on the main looper each call and posts to it, so the runnable runs later
     * even when the caller is already on the main thread.
     */
    public static void runOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    synchronized public static void splashAction(Context context) {
        Logger.dev().i("is splash active");
        ChannelSdkManager.getPlugin().splashAction(context);
    }

    synchronized public static void splashAction(Context context, OnSplashFinishListener onSplashFinishListener) {
        ChannelSdkManager.getPlugin().splashAction(context, onSplashFinishListener);
    }

    public static void onStart(Context context) {
        ChannelPluginActivityContainer.getContainer().onStart(context);
    }

    public static void onRestart(Context context) {
        ChannelPluginActivityContainer.getContainer().onRestart(context);
    }

    public static void onResume(Context context) {
        // Set before dispatching, so code reached from the container's onResume already finds this
        // context as the top context.
        ChannelSdkManager.getInstance().setTopContext(context);
        ChannelPluginActivityContainer.getContainer().onResume(context);
    }

    public static void onPause(Context context) {
        ChannelPluginActivityContainer.getContainer().onPause(context);
    }

    public static void onStop(Context context) {
        ChannelPluginActivityContainer.getContainer().onStop(context);
    }

    public static void onDestroy(Context context) {
        ChannelPluginActivityContainer.getContainer().onDestroy(context);
        // The listener is removed only after the destroy dispatch, so destroy handling can still
        // reach it.
        ChannelListenerContainer.getInstance().removeListener(context);
    }

    public static void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        ChannelPluginActivityContainer.getContainer().onActivityResult(context, requestCode, resultCode, data);
    }

    public static void onNewIntent(Context context, Intent intent) {
        ChannelPluginActivityContainer.getContainer().onNewIntent(context, intent);
    }

    public static void startActivityForResult(Context context, Intent intent, int requestCode) {
        ChannelPluginActivityContainer.getContainer().startActivityForResult(context, intent, requestCode);
    }

    public static void startActivityForResult(Context context, Intent intent, int requestCode, Bundle options) {
        ChannelPluginActivityContainer.getContainer().startActivityForResult(context, intent, requestCode, options);
    }

    public static void startActivity(Context context, Intent intent) {
        ChannelPluginActivityContainer.getContainer().startActivity(context, intent);
    }

    public static void startActivity(Context context, Intent intent, Bundle options) {
        ChannelPluginActivityContainer.getContainer().startActivity(context, intent, options);
    }

    public static void onConfigurationChanged(Context context, Configuration newConfig) {
        ChannelPluginActivityContainer.getContainer().onConfigurationChanged(context, newConfig);
    }

    /**
     * Unlike the other forwarders this is an instance method, so callers need a ChannelSdkContext
     * object to use it.
     */
    public void onRequestPermissionsResult(Context context, int requestCode, String[] permissions,
                                                  int[] grantResults) {
        ChannelPluginActivityContainer.getContainer().onRequestPermissionsResult(context, requestCode, permissions, grantResults);
    }
}
