/*
 * The possible results of the permission flow run by PermissionUtil.onPermissionsResult and its
 * dialog buttons.
 */
package app.utility;

public interface PermissionCallback {
    void onAllGranted();
    void onSettingsOpened();
    void onCancelled();
}
