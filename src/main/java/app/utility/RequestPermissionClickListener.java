/*
 * Positive button of the rationale dialog. It asks the system again for the stored permissions
 * with the original request code, so the answer returns to the activity's permission result
 * callback, and then it closes the dialog.
 */
package app.utility;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

import java.util.List;

final class RequestPermissionClickListener implements DialogInterface.OnClickListener {

    final int requestCode;
    final List<String> permissions;
    final Activity activity;

    RequestPermissionClickListener(Activity activity, List<String> permissions, int requestCode) {
        this.activity = activity;
        this.permissions = permissions;
        this.requestCode = requestCode;
    }

    @Override
    public void onClick(DialogInterface dialog, int buttonId) {
        // Calls ActivityCompat directly and so skips the ConfigInfo.grantPermissions filter in
        // PermissionUtil.requestPermissions; permissions already recorded there are still asked
        // for again.
        ActivityCompat.requestPermissions(activity, permissions.toArray(new String[permissions.size()]), requestCode);
        dialog.dismiss();
    }
}
