/*
 * Two shared loggers differ only by tag and an always flag. The debug one writes under ChannelSdk
 * only while the static switch is on; the dev one writes under ChannelSdkDev. setDebug affects
 * every later call on the debug logger.
 */
package com.talvalio.sdk.log;

import android.util.Log;

/**
 * debug() logs only after setDebug(true); dev() always logs.
 */
public class Logger {

    private static boolean isDebug = false;
    private static final Logger sDebug = new Logger("ChannelSdk", false);
    private static final Logger sDev = new Logger("ChannelSdkDev", true);

    private final String tag;
    private final boolean always;

    private Logger(String tag, boolean always) {
        this.tag = tag;
        this.always = always;
    }

    public static Logger debug() {
        return sDebug;
    }

    public static Logger dev() {
        return sDev;
    }

    public static void setDebug(boolean debug) {
        isDebug = debug;
    }

    public void e(String msg) {
        if (always || isDebug) Log.e(tag, msg);
    }

    public void i(String msg) {
        if (always || isDebug) Log.i(tag, msg);
    }

    /**
     * Writes at error level with the code in front, e.g. code 500 and "timeout" give "500
     * timeout".
     */
    public void log(int code, String msg) {
        if (always || isDebug) Log.e(tag, code + " " + msg);
    }
}
