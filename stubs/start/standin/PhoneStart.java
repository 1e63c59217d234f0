// Stand-in for the phone: the README's start. It starts the server stand-ins and does the host's part
// only (mounted storage, granted permissions, starting the activity an Intent names, the clock);
// every decision is made by the project's own classes. Run: mvn -B -q test -Dtest=PhoneStart
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.alvinex.zt.FirstActivity;
import com.alvinex.zt.MainActivity;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import app.utility.PermissionUtil;

@RunWith(RobolectricTestRunner.class)
public class PhoneStart {
    final Application app = RuntimeEnvironment.getApplication();
    final Set<Dialog> printed = new HashSet<>();

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        SdkServer.get();
        File root = Files.createTempDirectory("update-server").toFile();
        UpdateServer updates = new UpdateServer(root);
        String url = updates.url();
        put(root, "res/Assembly-CSharp.dll", "Assembly-CSharp 1.0.1 from the update server".getBytes());
        put(root, "res/SpecialRes.zip", getClass().getResourceAsStream("/assets/SpecialRes.zip").readAllBytes());
        put(root, "jwjh12_1.0.0.2/VersionList.json", ("{\"APKURL\":\"" + url + "app.apk\",\"VersionList\":[{\"version\":\"default\","
                + "\"dllVersion\":\"1.0.1\",\"resUrl\":\"" + url + "res/\",\"specialResVersion\":\"1.0.1\",\"newVersion\":\"1.0.0.2\"}]}").getBytes());
        System.out.println("[phone] update server " + url + ", SDK server " + System.getProperty("sdk.host"));
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.putString("UPDATEURL", url);
        ShadowEnvironment.setExternalStorageState("mounted");
        // The storage permissions are granted up front, so the app never has to ask the user for
        // them as it would on an Android phone.
        shadowOf(app).grantPermissions(PermissionUtil.storagePermissions);

        System.out.println("[phone] launch FirstActivity");
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        Intent[] next = new Intent[1];
        // Under Robolectric a started activity is only recorded, not launched as Android would
        // launch it, so the phone takes the Intent here and builds that activity itself.
        until(() -> (next[0] = shadowOf(first).getNextStartedActivity()) != null);
        System.out.println("[phone] launcher sent " + next[0].getComponent().getClassName() + ", launcher finishing: " + first.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        Intent splash = shadowOf(main).getNextStartedActivity();
        System.out.println("[phone] game sent " + splash.getComponent().getClassName());
        Activity splashActivity = Robolectric.buildActivity(Activity.class.getClassLoader()
                .loadClass(splash.getComponent().getClassName()).asSubclass(Activity.class), splash).setup().get();
        until(splashActivity::isFinishing);
        System.out.println("[phone] splash finished");
        SdkServer.get().await(SdkServer.ACTIVATION, 10000);

        System.out.println("[game] login()");
        main.login();
        untilUnity("OnLoginCallback");
        System.out.println("[game] pay(..)");
        main.pay("{\"app_User_Id\":\"9\",\"sid\":\"1\",\"app_order_Id\":\"o1\",\"amount\":\"6\",\"product_Id\":\"p1\",\"app_user_Name\":\"hero\","
                + "\"serverName\":\"s1\",\"product_name\":\"60 gold\",\"notify_Uri\":\"\",\"app_Ext1\":\"a\",\"game_Role_Id\":\"9\"}");
        SdkServer.get().await(SdkServer.ORDER, 10000);
        idle(500);
        System.out.println("[game] submitExtendData(..)");
        main.submitExtendData("{\"dataType\":2,\"serverID\":\"1\",\"serverName\":\"s1\",\"roleID\":\"9\",\"roleName\":\"hero\",\"roleLevel\":\"3\","
                + "\"moneyNum\":\"100\",\"vipLevel\":\"1\",\"rolePower\":\"50\",\"gender\":\"1\",\"professionID\":\"2\",\"profession\":\"mage\"}");
        SdkServer.get().await(SdkServer.ROLE, 10000);
        System.out.println("[game] logout()");
        main.logout();
        untilUnity("OnLogoutCallback");
        System.out.println("[phone] back key");
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        untilUnity("OnOpenQuitWndCallback");
        updates.stop();
        SdkServer.stop();
        System.out.println("[phone] done");
    }

    static void put(File root, String path, byte[] bytes) throws Exception {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
    }

    void untilUnity(String method) throws Exception {
        until(() -> UnityPlayer.messages.stream().anyMatch(m -> m.contains("|" + method + "|")));
    }

    void idle(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        until(() -> System.currentTimeMillis() >= end);
    }

    /** Runs the main looper on the wall clock, printing each dialog as it shows, until done. */
    void until(BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the phone waited 30 s in vain");
            }
            // Unlike a device, the main looper does not run on its own; it is advanced here in 10
            // ms steps, and dialogs are only printed, never tapped.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && printed.add(dialog)) {
                    System.out.println("[phone] dialog: " + shadowOf(dialog).getTitle());
                }
            }
            Thread.sleep(10);
        }
    }
}
