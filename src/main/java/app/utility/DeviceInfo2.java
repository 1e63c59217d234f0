/*
 * Static lookups of the default locale's language and of build and telephony identifiers. Every
 * lookup except getDeviceId returns "" when it throws; getDeviceId returns null when there is no
 * telephony service.
 */
package app.utility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class DeviceInfo2 {
    public static String getLanguage2() {
        try {
            Locale locale = Locale.getDefault();
            return locale.getLanguage();
        } catch (Exception ex) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        // TelephonyManager.getDeviceId requires READ_PHONE_STATE; the SecurityException thrown
        // without that permission is not caught here.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            return tm.getDeviceId();
        }
        return null;
    }

    public static String getOsVersion() {
        try {
            return Build.VERSION.RELEASE;
        } catch (Exception ex) {
            return "";
        }
    }

    public static String getModel() {
        try {
            return Build.MODEL;
        } catch (Exception ex) {
            return "";
        }
    }

    public static String getBrand() {
        try {
            return Build.BRAND;
        } catch (Exception ex) {
            return "";
        }
    }
}
