/*
 * Unit checks of the rules behind the update steps. They cover the ordering used by
 * VersionChecker.compareVersion and how fetchRemoteVersions picks a list entry, including lists
 * written with full-width punctuation. They also cover HotUpdateMgr.canRetry's bound on retries
 * and when it shows the failure dialog.
 */
package app.update;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.UpdateServer;
import zt.update.charmap.CharMapper;

/** The rules the update steps rest on. */
@RunWith(RobolectricTestRunner.class)
public class UpdateRulesTest {
    @Rule public TemporaryFolder dir = new TemporaryFolder();
    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void compareVersion() {
        VersionChecker versions = new VersionChecker(app, null);
        // Parts compare as numbers, not text, so 10 beats 9. Missing trailing parts count as 0,
        // which makes 1.0 equal to 1.0.0 but lower than 1.0.0.1.
        assertEquals(1, versions.compareVersion("1.0.10", "1.0.9"));
        assertEquals(-1, versions.compareVersion("1.0", "1.0.0.1"));
        assertEquals(0, versions.compareVersion("1.0", "1.0.0"));
        // null compares equal to anything, while an empty string counts as lower than 1.0.1.
        assertEquals(0, versions.compareVersion(null, "1"));
        assertEquals(-1, versions.compareVersion("", "1.0.1"));
    }

    @Test
    public void versionListChosenByExactThenBaseThenDefault() throws Exception {
        UpdateServer server = new UpdateServer(dir.getRoot());
        ConfigInfo.VersionURL = server.url() + "list.json";
        ConfigInfo.ApkName = app.getPackageName();
        // readApkVersion loads the installed version that the list entries are matched against.
        VersionChecker versions = new VersionChecker(app, new Handler(Looper.getMainLooper()));
        versions.readApkVersion();
        String[] names = {"1.0.0.2", "1.0.0", "default", "2.0.0"};
        for (int i = 0; i < names.length; i++) {
            String entries = "";
            for (int j = i; j < names.length; j++) {
                // The entries use a full-width colon and an ideographic space, which have to
                // become ASCII before the JSON will parse; the last assertion checks CharMapper on
                // the same kinds of characters.
                entries += ",{\"version\"：\"" + names[j] + "\",\"dllVersion\":\"" + names[j] + "\",\u3000\"resUrl\":\"r/\",\"specialResVersion\":\"1\",\"newVersion\":\"1\"}";
            }
            Files.write(new File(dir.getRoot(), "list.json").toPath(), ("{\"APKURL\":\"a\",\"VersionList\":[" + entries.substring(1) + "]}").getBytes("UTF-8"));
            assertEquals(i < 3, versions.fetchRemoteVersions());
            assertEquals(names[Math.min(i, 2)], versions.remoteVersion.dllVersion);
            assertEquals(i == 3, versions.handler.hasMessages(ConfigInfo.Msg.VERSION_DOWNLOAD_FAILED));
        }
        server.stop();
        // Full-width ! and ~ and the ideographic space become ASCII; characters outside U+FF01 to
        // U+FF5E, such as U+FF5F and 、, stay as they are.
        assertEquals("!~ ｟、", CharMapper.translate("！～　｟、"));
    }

    @Test
    public void retryBound() {
        HotUpdateMgr mgr = HotUpdateMgr.getInstance();
        // A tracker bound to an activity is installed first, since the exhausted case shows a
        // dialog.
        ProgressTracker.instance = new ProgressTracker(Robolectric.buildActivity(Activity.class).setup().get());
        mgr.mUpdateState = UpdateState.LoadDLLFailed;
        // One below the bound with a failed state, so a retry is still allowed.
        mgr.retryCount = HotUpdateMgr.MAX_RETRY - 1;
        assertTrue(mgr.canRetry());
        mgr.retryCount++;
        // At the bound, a state that is not a failure gives false with no dialog, while a failed
        // state gives false and shows the failure dialog.
        mgr.mUpdateState = UpdateState.MoveResFinish;
        assertFalse(mgr.canRetry());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        mgr.mUpdateState = UpdateState.LoadDLLFailed;
        assertFalse(mgr.canRetry());
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
