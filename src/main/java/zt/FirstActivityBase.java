/*
 * Launcher activity base that gates the hot update behind the storage permissions. onCreate sets
 * the APK name, then either asks for the permissions or, when nothing needs asking, calls
 * onAllGranted at once. The system's permission result and the return from the settings page both
 * go through PermissionUtil.onPermissionsResult with the same callback. That callback starts the
 * update, does nothing, or finishes the activity. Subclasses supply startHotUpdate and can use the
 * channel and version helpers.
 */
package zt;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import app.update.ConfigInfo;
import app.utility.PermissionCallback;
import app.utility.PermissionUtil;
import app.utility.Utility;

/**
 * Launcher base: asks for the storage permissions, then starts the hot update.
 */
public abstract class FirstActivityBase extends Activity {

	private static final int PERMISSION_REQUEST = 100;

	private final PermissionCallback permissionCallback = new PermissionCallback() {
		@Override
		public void onAllGranted() {
			Log.d("FirstActivity", "permissions granted");
			startHotUpdate();
		}

		// Nothing is done here; the return from the settings page is handled in onActivityResult
		// under request code 1.
		@Override
		public void onSettingsOpened() {
		}

		@Override
		public void onCancelled() {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the permission step, because startHotUpdate may run from inside onCreate.
		ConfigInfo.ApkName = ConfigInfo.DefaultPackname;
		// requestPermissions returns false when every storage permission is already held, so the
		// update starts straight from onCreate; otherwise the answer arrives later in
		// onRequestPermissionsResult.
		if (!PermissionUtil.requestPermissions(this, PERMISSION_REQUEST, PermissionUtil.storagePermissions)) {
			permissionCallback.onAllGranted();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		PermissionUtil.onPermissionsResult(this, requestCode, permissions, grantResults, permissionCallback);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Back from the app's settings page: the permissions are checked again.
		if (requestCode == 1) {
			String[] permissions = PermissionUtil.storagePermissions;
			// The results are rebuilt from checkSelfPermission so that the same result handler
			// serves both paths.
			int[] grantResults = new int[permissions.length];
			for (int i = 0; i < permissions.length; i++) {
				grantResults[i] = checkSelfPermission(permissions[i]);
			}
			// PERMISSION_REQUEST is passed in place of the settings code 1, so the handler sees
			// the same request code as a normal permission answer.
			PermissionUtil.onPermissionsResult(this, PERMISSION_REQUEST, permissions, grantResults, permissionCallback);
		}
	}

	protected abstract void startHotUpdate();

	protected int getChannelID() {
		return Utility.getApplicationInfo(this, "CHANNELID");
	}

	protected String getVersionName(String fallback) {
		try {
			// Falls back only when the package manager cannot find this app's own package; a null
			// versionName is returned as is.
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return fallback;
		}
	}
}
