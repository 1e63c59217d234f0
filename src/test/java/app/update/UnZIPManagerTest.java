/*
 * Robolectric tests for UnZIPManager. setUp gives HotUpdateMgr a VersionChecker with a fresh
 * version file and clears UnityPlayer.messages, where sent messages are recorded. Each test starts
 * check_UnZIP and polls CheckAssestUnZiping until it returns -1. The archives in
 * ConfigInfo.UnzipRes are unpacked one after another, and each success is sent to Unity as
 * OnUnZIPFinish with its index. A missing or repeatedly failing archive ends the chain with -2.
 * The last test feeds a crafted zip straight to UnZipFolder.
 */
package app.update;

import static org.junit.Assert.*;

import android.app.Application;
import android.os.Environment;

import com.talvalio.sdk.Await;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 7: the game's unzip of the bundled archives, and the zip-entry check. */
@RunWith(RobolectricTestRunner.class)
public class UnZIPManagerTest {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Folder where the archives are expected to land; the package name is fixed here rather than
     * read from the app.
     */
    final File files = new File(Environment.getExternalStorageDirectory(), "Android/data/com.ztyh.jiuwanjuhe/files");

    @Before
    public void setUp() {
        // A VersionChecker without a handler is enough for ensureVersionFile in these tests.
        VersionChecker versions = new VersionChecker(app, null);
        versions.ensureVersionFile();
        HotUpdateMgr.getInstance().mVersionManager = versions;
        ConfigInfo.CurAPKVersion = "1.0.0.2";
        ConfigInfo.CurAssestVersion = "";
        UnityPlayer.messages.clear();
    }

    @Test
    public void checkUnzipUnpacksEachArchiveInTurn() throws Exception {
        UnZIPManager unzip = new UnZIPManager(app);
        unzip.check_UnZIP();
        // It is 0 right after the call because the unpack runs in the background; -1 marks that
        // the chain has ended.
        assertEquals(0, unzip.CheckAssestUnZiping());
        Await.until(() -> unzip.CheckAssestUnZiping() == -1);
        assertTrue(new File(files, "Data/first.txt").isFile());
        assertTrue(new File(files, "Data/second.txt").isFile());
        // One message per archive, with indices 0 and 1 in order, and the saved unzipcount counts
        // both archives.
        assertEquals("[(AndroidSDKCallback)|OnUnZIPFinish|0, (AndroidSDKCallback)|OnUnZIPFinish|1]", UnityPlayer.messages.toString());
        JSONObject saved = new JSONObject(HotUpdateFlowTest.read(new File(ConfigInfo.VersionFilePath)));
        assertEquals(2, saved.getInt("unzipcount"));
        assertEquals("1.0.0.2", saved.getString("assestVersion"));
    }

    @Test
    public void missingArchiveEndsTheChain() throws Exception {
        String[] bundled = ConfigInfo.UnzipRes;
        // A missing first archive stops the chain at once: -2 is sent and the second archive is
        // never unpacked.
        ConfigInfo.UnzipRes = new String[]{"/assets/Missing.zip", "/assets/Second.zip"};
        try {
            UnZIPManager unzip = new UnZIPManager(app);
            unzip.check_UnZIP();
            Await.until(() -> unzip.CheckAssestUnZiping() == -1);
            assertEquals("[(AndroidSDKCallback)|OnUnZIPFinish|-2]", UnityPlayer.messages.toString());
            assertFalse(new File(files, "Data/second.txt").exists());
        } finally {
            // ConfigInfo.UnzipRes is static, so it is restored even when an assertion fails.
            ConfigInfo.UnzipRes = bundled;
        }
    }

    @Test
    public void archiveThatFailsEveryTimeIsRetriedThenEndsTheChain() throws Exception {
        File data = new File(files, "Data");
        data.getParentFile().mkdirs();
        // A plain file named Data blocks every unpack, so FaileCount reaches MAX_RETRY + 1 (the
        // first attempt plus MAX_RETRY retries) before -2 is sent.
        assertTrue(data.createNewFile()); // a file where the archives need a folder
        UnZIPManager unzip = new UnZIPManager(app);
        unzip.check_UnZIP();
        Await.until(() -> unzip.CheckAssestUnZiping() == -1);
        assertEquals(HotUpdateMgr.MAX_RETRY + 1, unzip.FaileCount);
        assertEquals("[(AndroidSDKCallback)|OnUnZIPFinish|-2]", UnityPlayer.messages.toString());
    }

    @Test
    public void entryOutsideTheFolderIsRefused() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // The ../ name would resolve to the parent of out; UnZipFolder has to write nothing
            // there and set errormsg.
            zip.putNextEntry(new ZipEntry("../escaped.txt"));
            zip.write(1);
        }
        File out = new File(app.getFilesDir(), "out");
        UnZIPManager unzip = new UnZIPManager(app);
        unzip.UnZipFolder(new ByteArrayInputStream(bytes.toByteArray()), out.getPath());
        assertFalse(new File(app.getFilesDir(), "escaped.txt").exists());
        assertTrue(unzip.errormsg.startsWith("Zip entry outside"));
    }
}
