/*
 * Runtime permission flow for API 23 and later. requestPermissions asks only for permissions not
 * yet recorded in ConfigInfo.grantPermissions, and the activity passes the system's answer to
 * onPermissionsResult. That method collects the denied permissions. If any has a description and
 * the system would show a rationale, a dialog offers to ask again or exit; otherwise a dialog
 * offers to open app settings or exit. Below API 23 every check reports granted and nothing is
 * requested.
 */
package app.utility;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.update.ConfigInfo;

public class PermissionUtil {

    /**
     * Only denied permissions that have an entry here lead onPermissionsResult to show a dialog;
     * the others are left out of the description.
     */
    public static final Map<String, String> permissionDescriptions = new HashMap<>();

    static {
        PermissionUtil.permissionDescriptions.put(Manifest.permission.READ_EXTERNAL_STORAGE, "存储");

        PermissionUtil.permissionDescriptions.put(Manifest.permission.RECORD_AUDIO, "录音");
    }

    private static void showRationaleThenRequest(Activity activity, int requestCode, List<String> permissions) {
        PermissionUtil.showRationaleDialog(activity,
                                           new RequestPermissionClickListener(activity, permissions, requestCode),
                                           new ExitClickListener());
    }

    /**
     * WRITE_EXTERNAL_STORAGE has no description. If it is the only permission denied from this
     * set, onPermissionsResult shows no dialog.
     */
    public static final String[] storagePermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            };

    /**
     * Expects permissions and grantResults in the same order, as the system delivers them, and a
     * non-null callback whenever onAllGranted may be reached.
     */
    public static void onPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults, PermissionCallback permissionCallback) {
        if(Build.VERSION.SDK_INT < 23) {
            return;
        }
        if(permissions.length == 0) {
            return;
        }
        List<String> deniedPermissions = new ArrayList<>();
        boolean showRationale = false;
        for(int index = 0; index < grantResults.length; index++) {
            if(grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permissions[index]);

                // True when the user denied without choosing not to be asked again. One such
                // permission sends the whole denied list down the rationale path.
                if(activity.shouldShowRequestPermissionRationale(permissions[index])) {
                    showRationale = true;

                } // if
            } // if
        } // for
        if(deniedPermissions.size() != 0) {
            String deniedPermissionsDescription = "";
            for(String deniedPermission : deniedPermissions) {
                if(PermissionUtil.permissionDescriptions.containsKey(deniedPermission)) {
                    // Each description is followed by two spaces, so denying storage and audio
                    // produces both words in that order with spaces after each.
                    deniedPermissionsDescription += PermissionUtil.permissionDescriptions.get(deniedPermission) + "  ";
                } // if
            } // for
            // An empty description means every denied permission lacks an entry; for example,
            // denying only WRITE_EXTERNAL_STORAGE ends here and calls onAllGranted.
            if(deniedPermissionsDescription.isEmpty()) {
                permissionCallback.onAllGranted();
            } // if
            else {
                if(showRationale) {
                    // The repeated request covers every denied permission, including those without
                    // a description.
                    PermissionUtil.showRationaleThenRequest(activity, requestCode, deniedPermissions);
                } // if
                else {
                    PermissionUtil.showDeniedDialog(activity, permissionCallback, deniedPermissionsDescription);
                } // else
            } // else

        } // if
        else {
            permissionCallback.onAllGranted();
        } // else
    }

    private static void showRationaleDialog(Activity activity,
                                            DialogInterface.OnClickListener permissionGrantListener,
                                            DialogInterface.OnClickListener exitListener) {
        // Not cancelable, so the dialog closes only through one of its two buttons.
        new AlertDialog.Builder(activity)
                .setTitle("温馨提示")
                .setMessage(Utility.getAppName(activity) + "需要您授予相关的权限才能正常运行哦")
                .setCancelable(false)
                .setPositiveButton("继续授权", permissionGrantListener)
                .setNegativeButton("退出", exitListener)
                .create()
                .show();
    }

    /**
     * @param activity Activity
     * @param openSettingsListener 打开应用权限监听器
     * @param exitListener 退出监听器
     * @param permissionDescription 权限描述
     */
    private static void showSettingsDialog(Activity activity,
                                 DialogInterface.OnClickListener openSettingsListener,
                                 DialogInterface.OnClickListener exitListener,
                                 String permissionDescription) {
        new AlertDialog.Builder(activity)
                .setTitle("帮助")
                .setMessage("请进入 软件设置 -> 权限管理 中开启" + permissionDescription + "权限")
                .setCancelable(false)
                .setPositiveButton("获取", openSettingsListener)
                .setNegativeButton("退出", exitListener)
                .create()
                .show();
    }

    private static void showDeniedDialog(Activity activity,
                                 PermissionCallback permissionCallback,
                                 String permissionDescription) {
        PermissionUtil.showSettingsDialog(activity,
                new OpenSettingsClickListener(activity, permissionCallback),
                new ExitCallbackClickListener(permissionCallback),
                permissionDescription);
    }

    /**
     * 请求权限
     * @param activity Activity
     * @param requestCode 请求码
     * @param permissions 用于请求的权限
     * @return 是否缺少权限
     */
    public static boolean requestPermissions(Activity activity, int requestCode, String... permissions) {
        // The return value reports whether any permission was missing. It is true even when
        // nothing is requested because every missing permission was already recorded.
        if(Build.VERSION.SDK_INT < 23) {
            return false;
        }
        if((activity != null) && (permissions != null) && !hasPermissions(activity, permissions)) {
            List<String> requestPermissionList = new ArrayList<>();
            for(String permission : permissions) {
                // Skips permissions this method has already asked for, so each one is requested
                // here at most once while the list still holds it.
                if(!ConfigInfo.grantPermissions.contains(permission)) {
                    requestPermissionList.add(permission);
                }
            } // for
            if(requestPermissionList.size() != 0) {
                ActivityCompat.requestPermissions(activity, requestPermissionList.toArray(new String[requestPermissionList.size()]), requestCode);
                // Recorded at the front of the list, right after the system request is issued.
                ConfigInfo.grantPermissions.addAll(0, requestPermissionList);
            } // if
            return true;
        } // if
        return false;
    }

    public static boolean hasPermissions(Activity activity, String... permissions) {
        if(Build.VERSION.SDK_INT < 23) {
            return true;
        }
        if((activity != null) && (permissions != null)) {
            List<String> missingPermissions = new ArrayList<>();
            try {
                int checkResult;
                for(String permission : permissions) {
                    checkResult = Build.VERSION.SDK_INT >= 23 ?
                                    ContextCompat.checkSelfPermission(activity, permission) :
                                    PermissionChecker.checkSelfPermission(activity, permission);
                    if(checkResult != PackageManager.PERMISSION_GRANTED) {
                        missingPermissions.add(permission);
                    } // if
                } // for
            } // try
            catch (RuntimeException e) {
                e.printStackTrace();
            }
            return missingPermissions.size() == 0;
        } // if
        // A null activity or null permissions counts as having every permission.
        return true;
    }

    static void openAppSettings(Activity activity) {
        Intent settingIntent = new Intent();
        settingIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        settingIntent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        // Uses request code 1, so the return from the settings screen arrives in the activity's
        // onActivityResult with that code.
        activity.startActivityForResult(settingIntent, 1);
    }

} // class
