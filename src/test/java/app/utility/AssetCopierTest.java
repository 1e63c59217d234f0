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
        File out = new File(app.getFilesDir(), "copied");
        copier.copyAsync("", out.getPath());
        Await.until(() -> results.size() == 1);
        assertEquals("ok true", results.get(0));
        assertTrue(new File(out, "channelsdk.json").isFile());

        copier.copyAsync("channelsdk.json", out.getPath() + ".json");
        Await.until(() -> results.size() == 2);
        assertEquals(new File(out, "channelsdk.json").length(), new File(out.getPath() + ".json").length());

        copier.copyAsync("missing.json", out.getPath() + "2");
        Await.until(() -> results.size() == 3);
        assertTrue(results.get(2), results.get(2).startsWith("error ") && results.get(2).contains("missing.json"));
    }
}
