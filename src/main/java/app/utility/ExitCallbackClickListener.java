/*
 * Dialog button handler that ends the process with System.exit(0) and then tells the callback that
 * the request was cancelled.
 */
package app.utility;

import android.content.DialogInterface;

final class ExitCallbackClickListener implements DialogInterface.OnClickListener {
    final PermissionCallback permissionCallback;
    ExitCallbackClickListener(PermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    @Override
    public void onClick(DialogInterface dialog, int buttonId) {
        try {
            System.exit(0);
        } catch (Exception e) {
        }
        // System.exit does not return when it succeeds, so this runs only when the exit call
        // throws and the exception is swallowed.
        if (permissionCallback != null) {
            permissionCallback.onCancelled();
        }
    }
}
