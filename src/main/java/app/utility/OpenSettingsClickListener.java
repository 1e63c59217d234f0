/*
 * Dialog button handler for the settings prompt. It opens this app's system details screen through
 * PermissionUtil.openAppSettings and then calls onSettingsOpened on the callback, if there is one.
 */
package app.utility;

import android.app.Activity;
import android.content.DialogInterface;

final class OpenSettingsClickListener implements DialogInterface.OnClickListener {
    final PermissionCallback permissionCallback;
    final Activity activity;

    OpenSettingsClickListener(Activity activity, PermissionCallback permissionCallback) {
        this.activity = activity;
        this.permissionCallback = permissionCallback;
    }

    @Override
    public void onClick(DialogInterface dialog, int buttonId) {
        PermissionUtil.openAppSettings(this.activity);
        if (permissionCallback != null) {
            permissionCallback.onSettingsOpened();
        }
    }
}
