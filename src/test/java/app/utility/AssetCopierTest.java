/*
 * Checks AssetCopier.copyAsync through its listener. The four cases are a folder copy, a
 * single-file copy, a missing asset, and a copy blocked by a folder standing where a file must go.
 * Each one reports once to the listener, and the first report is checked to arrive on the main
 * thread.
 */
package app.utility;

import static org.junit.Assert.*;

import android.app.Application;
import android.os.Looper;

import com.talvalio.sdk.Await;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** Job 8: the game's asset copy, each result on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class AssetCopierTest {

    @Test
    public void copyAsyncCopiesAndReportsOnTheMainThread() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<String> results = new ArrayList<>();
        AssetCopier copier = AssetCopier.getInstance(app);
        copier.setListener(new AssetCopyListener() {
            @Override
            public void onSuccess() {
                results.add("ok " + (Looper.myLooper() == Looper.getMainLooper()));
            }

            @Override
            public void onError(String message) {
                results.add("error " + message);
            }
        });
        // A folder of the framework's assets: Robolectric lists the root ("") with nested names
        // such as "images/clock_font.png", whose folders a root copy does not make.
        File out = new File(app.getFilesDir(), "copied");
        // The folder's files land directly under out, so images/clock_font.png becomes
        // copied/clock_font.png.
        copier.copyAsync("images", out.getPath());
        // Polls until the copy's report arrives from the background work; results is only written
        // by the listener.
        Await.until(() -> results.size() == 1);
        assertEquals("ok true", results.get(0));
        assertTrue(new File(out, "clock_font.png").isFile());

        copier.copyAsync("channelsdk.json", out.getPath() + ".json");
        Await.until(() -> results.size() == 2);
        // A single asset is copied to the exact target path with the asset's byte length.
        assertEquals(app.getAssets().open("channelsdk.json").readAllBytes().length, new File(out.getPath() + ".json").length());

        copier.copyAsync("missing.json", out.getPath() + "2");
        Await.until(() -> results.size() == 3);
        // The error text has to name the missing asset; it is also the assertion message, so a
        // failure shows it.
        assertTrue(results.get(2), results.get(2).startsWith("error ") && results.get(2).contains("missing.json"));

        File blocked = new File(app.getFilesDir(), "blocked");
        // mkdirs on the clock_font.png path leaves a directory where the copy must write a file,
        // so the copy fails and onError fires.
        assertTrue(new File(blocked, "clock_font.png").mkdirs()); // a folder where a file goes
        copier.copyAsync("images", blocked.getPath());
        Await.until(() -> results.size() == 4);
        assertTrue(results.get(3), results.get(3).startsWith("error "));
    }
}
