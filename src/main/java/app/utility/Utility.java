package app.utility;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the app's manifest meta-data and label.
 */
public class Utility {

    private static Bundle getMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A number in the manifest is read back as its text. A missing key gives "".
     */
    public static String getStrApplicationInfo(Context context, String key) {
        Bundle metaData = getMetaData(context);
        Object value = metaData == null ? null : metaData.get(key);
        return value == null ? "" : value.toString();
    }

    /**
     * A missing or non-numeric key gives 0.
     */
    public static int getApplicationInfo(Context context, String key) {
        Bundle metaData = getMetaData(context);
        return metaData == null ? 0 : metaData.getInt(key);
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
