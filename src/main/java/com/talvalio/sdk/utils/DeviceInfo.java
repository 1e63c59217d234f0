/*
 * Each instance() call makes a new object holding the context and its TelephonyManager. Nothing is
 * stored beyond those two, so every getter reads the platform afresh. Only the phone-state getters
 * and getVersionName catch exceptions; getId, getSimOperator and the Build getters return the
 * platform value as is.
 */
package com.talvalio.sdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Device and app facts for the CLIENT-INFO header. The phone-state getters give "" where the
 * permission or the value is missing.
 */
@SuppressLint({"HardwareIds", "MissingPermission"})
public class DeviceInfo {

    private Context context;
    private TelephonyManager tm;

    private DeviceInfo(Context context) {
        this.context = context;
        tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static DeviceInfo instance(Context context) {
        return new DeviceInfo(context);
    }

    public String getId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getImei() {
        try {
            // A null from the platform is returned unchanged; only a thrown exception becomes "".
            return tm.getDeviceId();
        } catch (Exception e) {
            return "";
        }
    }

    public String getImei1() {
        try {
            // Slot index 0 is the first SIM slot; getImei2 asks for index 1.
            return tm.getImei(0);
        } catch (Exception e) {
            return "";
        }
    }

    public String getImei2() {
        try {
            return tm.getImei(1);
        } catch (Exception e) {
            return "";
        }
    }

    public String getImsi() {
        try {
            return tm.getSubscriberId();
        } catch (Exception e) {
            return "";
        }
    }

    public String getSimSerial() {
        try {
            return tm.getSimSerialNumber();
        } catch (Exception e) {
            return "";
        }
    }

    public String getSimOperator() {
        // Not wrapped in a catch like the getters above; the platform gives the SIM's MCC and MNC
        // digits.
        return tm.getSimOperator();
    }

    public String getDeviceAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    public String getBuildId() {
        return Build.ID;
    }

    public String getProduct() {
        return Build.PRODUCT;
    }

    public String getSerial() {
        return Build.SERIAL;
    }

    public String getPackageName() {
        return context.getPackageName();
    }

    public String getVersionName() {
        try {
            // Flag 0 asks for basic package info only; any failure, including a missing package,
            // gives "".
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
