/*
 * Robolectric tests for the device utilities. EmulatorDetector's checks are switched on one at a
 * time against an otherwise real-looking device. MemoryInfoHelper's figures come out in kilobytes,
 * alongside its process lookups. The tests also cover DeviceInfo2's getters and PermissionUtil's
 * request and result branches. The activity and its TelephonyManager are shared fields, and their
 * shadows are changed in place between the calls being checked.
 */
package app.utility;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import app.update.ConfigInfo;

/** Job 9: the device utilities the game calls, then PermissionUtil's branches. */
@RunWith(RobolectricTestRunner.class)
public class DeviceUtilitiesTest {
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    final TelephonyManager phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);

    @Test
    public void emulatorMemoryAndDeviceFigures() {
        // Lets the detector and DeviceInfo2 read the device and subscriber IDs.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // A full set of Build values that look like a real phone, so isEmulator(activity) starts
        // out false.
        ShadowBuild.setBoard("msm");
        ShadowBuild.setBrand("xiaomi");
        ShadowBuild.setDevice("cepheus");
        ShadowBuild.setModel("MI 9");
        ShadowBuild.setProduct("cepheus");
        ShadowBuild.setHardware("qcom");
        ReflectionHelpers.setStaticField(Build.class, "BOOTLOADER", "b1");
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // The light sensor keeps the sensor check from firing; removing it later makes
        // hasNoProximitySensor true.
        Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        shadowOf(sensors).addSensor(light);
        shadowOf(phone).setNetworkOperatorName("China Mobile");
        shadowOf(phone).setDeviceId("865166023456789");
        EmulatorDetector detector = new EmulatorDetector();
        // /proc/tty/drivers reports length 0 but lists /dev/tty on every Linux kernel.
        ReflectionHelpers.setField(detector, "qemuDriverNames", new String[] {"/dev/tty"});
        assertTrue(detector.hasQemuDriver());
        // With goldfish the driver check is expected not to fire; isEmulator(null) still reports
        // an emulator, while the same device checked with the activity does not.
        ReflectionHelpers.setField(detector, "qemuDriverNames", new String[] {"goldfish"});
        assertTrue(detector.isEmulator(null));
        assertFalse(detector.isEmulator(activity));
        // new String gives a distinct object, so the model check must compare by content, not by
        // reference.
        ShadowBuild.setModel(new String("sdk"));
        assertTrue(detector.isEmulator(activity));
        ShadowBuild.setModel("MI 9");
        // An all-zero device ID, the subscriber ID 310260000000000, the operator name Android and
        // a missing sensor each turn isEmulator true on their own, and each is restored before the
        // next is tried.
        shadowOf(phone).setDeviceId("000000000000000");
        assertTrue(detector.isEmulator(activity));
        assertTrue(detector.hasFakeDeviceId());
        shadowOf(phone).setDeviceId("865166023456789");
        shadowOf(phone).setSubscriberId("310260000000000");
        assertTrue(detector.isEmulator(activity));
        assertTrue(detector.hasFakeSubscriberId());
        shadowOf(phone).setSubscriberId("460001234567890");
        shadowOf(phone).setNetworkOperatorName("Android");
        assertTrue(detector.isEmulator(activity));
        assertTrue(detector.hasEmulatorOperatorName());
        shadowOf(phone).setNetworkOperatorName("China Mobile");
        shadowOf(sensors).removeSensor(light);
        assertTrue(detector.isEmulator(activity));
        assertTrue(detector.hasNoProximitySensor());

        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 300 MB and 400 MB in bytes, which the helper reports in kilobytes: (300 << 20) / 1024 =
        // 307200 and (400 << 20) / 1024 = 409600, so the margin above the threshold is -102400.
        memory.availMem = 300L << 20;
        memory.threshold = 400L << 20;
        memory.lowMemory = true;
        shadowOf(manager).setMemoryInfo(memory);
        // A single running process for this package, with pid 42, which getCurrentPid returns.
        shadowOf(manager).setProcesses(Collections.singletonList(new ActivityManager.RunningAppProcessInfo(activity.getPackageName(), 42, null)));
        MemoryInfoHelper helper = new MemoryInfoHelper(activity);
        assertEquals(307200, helper.getAvailMemory());
        assertEquals(409600, helper.getThreshold());
        assertEquals(-102400, helper.getAvailAboveThreshold());
        assertTrue(helper.isLowMemory());
        assertEquals(42, helper.getCurrentPid());
        ProcessEntry game = new ProcessEntry();
        game.setProcessName("game");
        // A matching name in a one-element list gives 1, and a null list gives 0 rather than
        // throwing.
        assertEquals(1, helper.findProcessPid("game", Collections.singletonList(game)));
        assertEquals(0, helper.findProcessPid("other", null));
        // A null context gives 0 for the available memory.
        assertEquals(0, new MemoryInfoHelper((Context) null).getAvailMemory());

        assertEquals(Locale.getDefault().getLanguage(), DeviceInfo2.getLanguage2());
        assertEquals(Build.VERSION.RELEASE, DeviceInfo2.getOsVersion());
        assertEquals("MI 9", DeviceInfo2.getModel());
        assertEquals("xiaomi", DeviceInfo2.getBrand());
        assertEquals("865166023456789", DeviceInfo2.getDeviceId(activity));

        // Cleared first because it is a static collection that other code can fill.
        ConfigInfo.grantPermissions.clear();
        String audio = Manifest.permission.RECORD_AUDIO;
        assertFalse(PermissionUtil.hasPermissions(activity, audio));
        // true means a request was made. Asking again leaves the last requested permission the
        // same object, so no second request is issued, yet the call still returns true. Once the
        // permission is granted, the call returns false without asking.
        assertTrue(PermissionUtil.requestPermissions(activity, 7, audio));
        Object asked = shadowOf(activity).getLastRequestedPermission();
        assertTrue(PermissionUtil.requestPermissions(activity, 7, audio));
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());
        shadowOf(activity.getApplication()).grantPermissions(audio);
        assertFalse(PermissionUtil.requestPermissions(activity, 7, audio));
    }

    @Test
    public void permissionResultBranches() {
        List<String> calls = new ArrayList<>();
        PermissionCallback callback = new PermissionCallback() {
            public void onAllGranted() { calls.add("granted"); }
            public void onSettingsOpened() { calls.add("settings"); }
            public void onCancelled() { calls.add("cancelled"); }
        };
        String read = Manifest.permission.READ_EXTERNAL_STORAGE;
        String write = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        String audio = Manifest.permission.RECORD_AUDIO;
        // An empty result calls nothing back.
        PermissionUtil.onPermissionsResult(activity, 1, new String[0], new int[0], callback);
        assertEquals(0, calls.size());
        // 0 is PERMISSION_GRANTED and -1 is PERMISSION_DENIED. A single granted read counts as all
        // granted, and so does read granted with write denied.
        PermissionUtil.onPermissionsResult(activity, 1, new String[]{read}, new int[]{0}, callback);
        PermissionUtil.onPermissionsResult(activity, 1, new String[]{read, write}, new int[]{0, -1}, callback);
        assertEquals("[granted, granted]", calls.toString());
        // When both are denied, a dialog opens whose message names each denied group.
        PermissionUtil.onPermissionsResult(activity, 1, new String[]{read, audio}, new int[]{-1, -1}, callback);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请进入 软件设置 -> 权限管理 中开启存储  录音  权限", shadowOf(dialog).getMessage().toString());
        // A null context counts as holding the permission.
        assertTrue(PermissionUtil.hasPermissions(null, read));
    }
}
