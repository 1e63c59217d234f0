/*
 * Robolectric tests that drive the launcher's whole update flow. Each test writes a version list
 * into a temporary folder served by UpdateServer and points the app's UPDATEURL metadata at that
 * server. It then launches FirstActivity and polls public fields of the singleton HotUpdateMgr
 * with until, because the update steps complete asynchronously. The tests cover the version check
 * and its retry limit, DLL copy and download, special-resource download, the APK offer and
 * install, and the hand-off to MainActivity.
 */
package app.update;

import static com.talvalio.sdk.Await.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.alvinex.zt.FirstActivity;
import com.alvinex.zt.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import app.utility.PermissionUtil;
import standin.UpdateServer;

/** Jobs 2 to 6: the launcher's update steps against the update-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HotUpdateFlowTest {
    /**
     * The folder's root is the server's document root; put and list write under it.
     */
    @Rule public TemporaryFolder dir = new TemporaryFolder();
    final Application app = RuntimeEnvironment.getApplication();
    final HotUpdateMgr mgr = HotUpdateMgr.getInstance();
    UpdateServer server;

    @Before
    public void setUp() throws Exception {
        ShadowLog.stream = System.out;
        ShadowEnvironment.setExternalStorageState("mounted");
        // Granted up front so that FirstActivityBase's permission request returns false and the
        // update starts directly from onCreate.
        shadowOf(app).grantPermissions(PermissionUtil.storagePermissions);
        server = new UpdateServer(dir.getRoot());
        // Writes the server's base URL into the package metadata under UPDATEURL, where the
        // launcher looks for its update server.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.putString("UPDATEURL", server.url());
        // Provides the files behind the list's res/ URL: a DLL with known text, and the
        // special-resource zip from the test resources.
        put("res/Assembly-CSharp.dll", "remote dll".getBytes());
        put("res/SpecialRes.zip", getClass().getResourceAsStream("/assets/SpecialRes.zip").readAllBytes());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    void put(String path, byte[] bytes) throws Exception {
        File file = new File(dir.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
    }

    void list(String dll, String special, String apk) throws Exception {
        String url = server.url();
        put("jwjh12_1.0.0.2/VersionList.json", ("{\"APKURL\":\"" + url + "app.apk\",\"VersionList\":[{\"version\":\"default\",\"dllVersion\":\"" + dll
                + "\",\"resUrl\":\"" + url + "res/\",\"specialResVersion\":\"" + special + "\",\"newVersion\":\"" + apk + "\"}]}").getBytes());
    }

    static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()));
    }

    /**
     * Parses the version file that the update writes at ConfigInfo.VersionFilePath.
     */
    static JSONObject versionFile() throws Exception {
        return new JSONObject(read(new File(ConfigInfo.VersionFilePath)));
    }

    static FirstActivity launch() {
        // setup() drives the activity through create and resume, so the permission check and the
        // start of the update happen inside this call.
        return Robolectric.buildActivity(FirstActivity.class).setup().get();
    }

    @Test
    public void versionCheck() throws Exception {
        list("1.0.0", "1", "1.0.0.2");
        launch();
        // With no version file yet, the first launch must count as the first game and unpack the
        // Table folder into the app's external storage.
        until(() -> mgr.updateFinished);
        assertTrue(mgr.firstGame);
        File data = new File(Environment.getExternalStorageDirectory(), "Android/data/" + app.getPackageName());
        assertTrue(new File(data, "files/Table").isDirectory());

        // This hand-written file has a specialResVersion and unzipcount that differ from the list,
        // so the second launch must read it back rather than rebuild it: firstGame turns false and
        // both values show up in the manager.
        Files.write(new File(ConfigInfo.VersionFilePath).toPath(),
                "{\"assestVersion\":\"1.0.0.2\",\"apkVersion\":\"1.0.0.2\",\"specialResVersion\":\"1.0.5\",\"dllVersion\":\"1.0.0\",\"unzipcount\":2}".getBytes());
        launch();
        until(() -> mgr.updateFinished);
        assertFalse(mgr.firstGame);
        assertEquals("1.0.5", mgr.mVersionManager.localVersion.specialResVersion);
        assertEquals(2, ConfigInfo.UnzipCount);

        // With the server down every fetch of the list fails, so the flow spends MAX_RETRY
        // retries, ends in LoadVersionFailed and shows the failure dialog.
        server.stop();
        launch();
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(HotUpdateMgr.MAX_RETRY, mgr.retryCount);
        assertEquals(UpdateState.LoadVersionFailed, mgr.mUpdateState);
        assertEquals("更新失败", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void dllCopiedThenNewerDownloaded() throws Exception {
        list("1.0.0", "1", "1.0.0.2");
        launch();
        until(() -> mgr.updateFinished);
        File dll = new File(app.getFilesDir(), "Assembly-CSharp.dll");
        // On the first launch the DLL comes from the APK's bundled assets, not from the server.
        // The list's specialResVersion of 1 compares equal to 1.0.0 (missing parts count as zero),
        // so no special download happens and the file keeps 1.0.0.
        assertEquals(new String(getClass().getResourceAsStream("/assets/bin/Data/Managed/Assembly-CSharp.dll").readAllBytes()), read(dll));
        assertEquals("1.0.0", versionFile().getString("specialResVersion"));
        assertEquals("1.0.0", versionFile().getString("dllVersion"));

        // The first download breaks off and is retried; the retry's server ignores Range (200).
        list("1.0.1", "1", "1.0.0.2");
        // The broken first transfer costs one retry. Because the retry gets a full 200 response
        // instead of a partial one, the file has to hold exactly the remote text afterwards.
        server.cutNextDownload();
        server.refuseRange(true);
        launch();
        until(() -> mgr.updateFinished);
        assertEquals(1, mgr.retryCount);
        assertEquals("remote dll", read(dll));
        assertEquals("1.0.1", versionFile().getString("dllVersion"));
        // The progress label still reaches 100% after the transfer restarted from the beginning.
        assertEquals("100%", ProgressTracker.getInstance().progressText.getText().toString());
        // The last request the server saw is the retried download, answered with 200.
        assertEquals(200, server.requests.get(server.requests.size() - 1).status);
    }

    @Test
    public void newerSpecialResDownloadedAndUnpacked() throws Exception {
        list("1.0.0", "1.0.1", "1.0.0.2");
        // Moving the zip away makes the first special-resource download fail. The test waits for
        // DownResFailed, puts the file back, and the flow's retry then downloads the zip and
        // unpacks it.
        File zip = new File(dir.getRoot(), "res/SpecialRes.zip");
        File away = new File(dir.getRoot(), "away.zip");
        assertTrue(zip.renameTo(away));
        launch();
        until(() -> mgr.mUpdateState == UpdateState.DownResFailed);
        assertTrue(away.renameTo(zip));
        until(() -> mgr.updateFinished);
        File data = new File(Environment.getExternalStorageDirectory(), "Android/data/" + app.getPackageName());
        assertTrue(new File(data, "files/Special/special.txt").isFile());
        assertEquals("1.0.1", versionFile().getString("specialResVersion"));
    }

    @Test
    public void newerApkOfferedDownloadedAndInstalled() throws Exception {
        list("1.0.0", "1", "1.0.0.3");
        FirstActivity activity = launch();
        until(() -> mgr.updateDialog != null);
        UpdateDialog update = mgr.updateDialog;
        // Two seconds of main-looper time pass with the offer open and no activity starts, so the
        // game is not entered while the APK offer waits.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Accepting the offer creates the DownloadManager request and shows the first toast.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("创建下载链接成功", ShadowToast.getTextOfLatestToast());
        DownloadManager dm = (DownloadManager) app.getSystemService("download");
        // The download request targets the APKURL taken from the version list.
        assertEquals(server.url() + "app.apk", shadowOf(shadowOf(dm).getRequest(update.downloadId)).getUri().toString());
        // The poll reports "running" without pause: it is failed before the main looper runs again.
        shadowOf(shadowOf(dm).getRequest(update.downloadId)).setStatus(DownloadManager.STATUS_RUNNING);
        // Waits up to about five seconds (500 × 10 ms) for the poll to see the running state and
        // record some progress.
        for (int i = 0; i < 500 && update.progress == 0; i++) {
            Thread.sleep(10);
        }
        // A failed status raises a second toast but keeps the progress dialog open; a later
        // success starts the installer with the file's local URI and closes the dialog.
        shadowOf(shadowOf(dm).getRequest(update.downloadId)).setStatus(DownloadManager.STATUS_FAILED);
        until(() -> ShadowToast.shownToastCount() == 2);
        assertTrue(update.progressDialog.isShowing());
        shadowOf(shadowOf(dm).getRequest(update.downloadId)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(update.localUri, install.getData().toString());
        assertFalse(update.progressDialog.isShowing());

        // A second launch shows a new dialog, and declining it finishes the launcher.
        FirstActivity second = launch();
        until(() -> mgr.updateDialog != update && mgr.updateDialog != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(second.isFinishing());
    }

    @Test
    public void gameEnteredWhenStepsDoneAndOpeningEnded() throws Exception {
        list("1.0.0", "1", "1.0.0.2");
        FirstActivity activity = launch();
        until(() -> mgr.updateFinished);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The update finishes before the opening's two seconds have run; only after the main
        // looper advances does MainActivity start and the launcher finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
