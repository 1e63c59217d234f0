/*
 * Thin static wrappers over JSONObject's opt getters, so an absent key gives a fallback instead of
 * throwing; json itself must not be null.
 */
package com.talvalio.sdk.utils;

import org.json.JSONObject;

/**
 * A missing key gives null, 0 or false (or the default given).
 */
public class JsonUtils {

    public static String getString(JSONObject json, String key) {
        // Passing null as the fallback is what makes an absent key return null rather than the
        // empty string optString(key) would give.
        return json.optString(key, null);
    }

    public static int getInt(JSONObject json, String key) {
        return json.optInt(key);
    }

    public static boolean getBoolean(JSONObject json, String key) {
        return json.optBoolean(key);
    }

    public static boolean getBoolean(JSONObject json, String key, boolean defaultValue) {
        return json.optBoolean(key, defaultValue);
    }
}
