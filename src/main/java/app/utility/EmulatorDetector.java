/*
 * Decides whether the app runs in an emulator by OR-ing several checks: a driver name in
 * /proc/tty/drivers, listed device and subscriber IDs, generic build fields, the network operator
 * name, and a missing light sensor. isEmulator must be called first, because it stores the context
 * that the telephony and sensor checks read, and a null context counts as an emulator. The
 * telephony checks cast that context to Activity and return false without READ_PHONE_STATE.
 */
package app.utility;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class EmulatorDetector {
    /**
     * Set only by isEmulator. Calling a check that uses it before isEmulator throws a
     * NullPointerException.
     */
    private Context context;
    // QEmuDriver
    private String[] qemuDriverNames = {
            "goldfish"
    };
    // fake Device ID
    private String[] fakeDeviceIds = {
            "000000000000000"
    };
    // fake subscriber ID
    private String[] fakeSubscriberIds = {
            "310260000000000"
    };

    public Boolean hasQemuDriver() {
        File driversFile = new File("/proc/tty/drivers");
        if(driversFile.exists() && driversFile.canRead()) {
            // Read to the end: files under /proc report a length of 0.
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            try {
                InputStream inStream = new FileInputStream(driversFile);
                // If the read fails, the exception is only logged and the search below sees only
                // what was read before it.
                byte[] buffer = new byte[1024];
                int len;
                while ((len = inStream.read(buffer)) != -1)
                    data.write(buffer, 0, len);
                inStream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } // try-catch

            String driversData = data.toString();
            for(String qemuDriverName : qemuDriverNames) {
                // This is a substring search over the whole file, so the name matching anywhere in
                // any line counts.
                if(driversData.indexOf(qemuDriverName) != -1) {
                    return true;
                } // if
            } // for
        } // if
        return false;
    }

    public Boolean isEmulator(Context context) {
        Boolean _isEmulator = false;
        this.context = context;
        if(this.context == null) {
            Log.i("LYZT", "context == null");
            _isEmulator = true;
        } // if
        else if(hasQemuDriver() ||
                hasFakeDeviceId() ||
                hasFakeSubscriberId() ||
                hasSuspiciousBuild() ||
                hasEmulatorOperatorName() ||
                hasNoProximitySensor()) {
            // Reached as soon as any check returns true. Because || short-circuits, the checks
            // after the first hit, including their permission lookups, do not run.
            _isEmulator = true;
        } // else if
        return _isEmulator;
    }

    public Boolean hasFakeDeviceId() {
        // Throws ClassCastException if isEmulator was given a context that is not an Activity.
        if(!PermissionUtil.hasPermissions((Activity)this.context, Manifest.permission.READ_PHONE_STATE)) {
            return false;
        }


        TelephonyManager telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
        if(telephonyManager == null) {
            return false;
        } // if

        @SuppressLint("HardwareIds") String deviceId = telephonyManager.getDeviceId();
        for(String fakeDeviceId : this.fakeDeviceIds) {
            // Calling equals on the listed value means a null device ID gives false instead of
            // throwing.
            if(fakeDeviceId.equals(deviceId)) {
                return true;
            } // if
        } // for
        return false;
    }

    public Boolean hasFakeSubscriberId() {
        if(!PermissionUtil.hasPermissions((Activity)this.context, Manifest.permission.READ_PHONE_STATE)) {
            return false;
        }

        TelephonyManager telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
        if(telephonyManager == null) {
            return false;
        } // if

        @SuppressLint("HardwareIds") String subscriberId = telephonyManager.getSubscriberId();
        for(String fakeSubscriberId : this.fakeSubscriberIds) {
            if(fakeSubscriberId.equals(subscriberId)) {
                return true;
            } // if
        } // for
        return false;
    }

    public Boolean hasSuspiciousBuild() {
        String boardStr = Build.BOARD;
        String bootloaderStr = Build.BOOTLOADER;
        String brandStr = Build.BRAND;
        String deviceStr = Build.DEVICE;
        String hardwareStr = Build.HARDWARE;
        String modelStr = Build.MODEL;
        String productStr = Build.PRODUCT;

        // The matches are exact and case-sensitive, and any single one is enough; for example, a
        // BRAND of "Generic" does not match.
        return boardStr.equals("unknown") ||
                bootloaderStr.equals("unknown") ||
                brandStr.equals("generic") ||
                deviceStr.equals("generic") ||
                modelStr.equals("sdk") ||
                productStr.equals("sdk")   ||
                hardwareStr.equals("goldfish");
    }

    public Boolean hasEmulatorOperatorName() {
        if(!PermissionUtil.hasPermissions((Activity)this.context, Manifest.permission.READ_PHONE_STATE)) {
            return false;
        }

        TelephonyManager telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
        if(telephonyManager == null) {
            return false;
        } // if

        // Lower-casing makes the comparison case-insensitive, so "Android" matches as well.
        String networkOperatorName = telephonyManager.getNetworkOperatorName().toLowerCase();
        if(networkOperatorName.equals("android")) {
            return true;
        } // if
        return false;
    }

    public Boolean hasNoProximitySensor() {
        // Returns false when the sensor service is unavailable. It returns true only when the
        // service exists but has no default light sensor.
        SensorManager sensorManager = (SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE);
        if(sensorManager == null) {
            return false;
        } // if

        // checks for a light sensor
        Sensor lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        if(lightSensor == null) {
            return true;
        } // if
        return false;
    }

} // class
