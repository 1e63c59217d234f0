/*
 * Drives FirstActivity under Robolectric through its storage-permission flow and checks that the
 * hot update starts only once storage is granted. The single test depends on each step's leftover
 * state, so its blocks can't be reordered. Launch asks for the storage permissions and leaves
 * HotUpdateMgr's state null. A denial with rationale shows a dialog whose positive button asks
 * again. A denial without rationale shows a dialog whose positive button opens the app-details
 * settings screen. Returning from settings checks again: while still denied it shows a new dialog,
 * and once granted it moves the update to LoadVersion.
 */
package com.alvinex.zt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import app.update.ConfigInfo;
import app.update.HotUpdateMgr;
import app.update.UpdateState;
import app.utility.PermissionUtil;

/** Job 1: the launcher's storage permissions decide when the update starts. */
@RunWith(RobolectricTestRunner.class)
public class FirstActivityLaunchTest {

    @Test
    public void permissionsDecideTheStart() {
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        String[] storage = PermissionUtil.storagePermissions;
        // Set before the activity is built, so the launch finds an update URL in the manifest
        // meta-data; it points at the local machine.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.putString("UPDATEURL", "http://127.0.0.1:9/");
        // With rationale on for READ_EXTERNAL_STORAGE, the first denial below takes the
        // rationale-dialog path, not the settings path.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        FirstActivity activity = Robolectric.buildActivity(FirstActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertArrayEquals(storage, request.requestedPermissions);
        // Nothing is granted yet, so the update has not begun.
        assertNull(HotUpdateMgr.getInstance().mUpdateState);

        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        activity.onRequestPermissionsResult(request.requestCode, storage, denied);
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出", rationale.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs what the click posted to the main looper before checking that a fresh permission
        // request replaced the first.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(request, shadow.getLastRequestedPermission());

        // With rationale now off, the same denial is treated as final and leads to the settings
        // dialog instead.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, false);
        activity.onRequestPermissionsResult(request.requestCode, storage, denied);
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("帮助", shadowOf(settings).getTitle());
        settings.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult opened = shadow.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.intent.getAction());

        // The first return from settings still finds storage denied and raises a new dialog. Only
        // after grantPermissions does the second return start the update.
        shadow.receiveResult(opened.intent, 0, null);
        assertNotSame(settings, ShadowAlertDialog.getLatestAlertDialog());
        shadowOf(app).grantPermissions(storage);
        shadow.receiveResult(opened.intent, 0, null);
        assertEquals(UpdateState.LoadVersion, HotUpdateMgr.getInstance().mUpdateState);
        assertEquals(ConfigInfo.DefaultPackname, ConfigInfo.ApkName);
    }
}
