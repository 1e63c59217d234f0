/*
 * Follows the SDK start in one ordered test. The first MainActivity launches the splash,
 * initializes tracking with the channel key and posts an activation that SdkServer refuses. A
 * single retry after a delay is then accepted. Next the splash activity shows its portrait image
 * and finishes after two seconds. Last, a second MainActivity shows that activation is not sent
 * again and that Huo's recycle, seen only in its printed output, runs only when the last of the
 * two activities is destroyed.
 */
package com.alvinex.zt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.reyun.tracking.sdk.Tracking;
import com.talvalio.sdk.huosu.HuosuPlugin;
import com.talvalio.sdk.huosu.R;
import com.talvalio.sdk.huosu.SplashActivity;
import com.talvalio.sdk.manager.ChannelSdkManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.SdkServer;

/** Job 1: the SDK start, from the application through MainActivity's create to its last destroy. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {

    @Test
    public void startShowsSplashInitsHuoReportsActivationOnceAndTearsDownOnLastDestroy() throws Exception {
        SdkServer server = SdkServer.get();
        server.clear();
        // The first activation is refused so that the retry path runs.
        server.refuse(SdkServer.ACTIVATION);
        // ChannelSdkApplication has read channelsdk.json and created the plugin it names
        assertTrue(ChannelSdkManager.getPlugin() instanceof HuosuPlugin);

        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        Intent splash = shadowOf(first.get()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertTrue(Tracking.calls.contains("initWithKeyAndChannelId:huosu-app-key,12"));
        assertTrue(server.await(SdkServer.ACTIVATION, 5000).reply.contains("refused"));

        // one retry after 5 s, which the server now takes
        server.clear();
        // Advances the main looper 200 ms at a time, up to 50 rounds or 10 s of looper time, and
        // sleeps briefly between rounds so the request's thread can reach the server.
        for (int i = 0; i < 50 && server.requests(SdkServer.ACTIVATION).isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
        SdkServer.Request retry = server.requests(SdkServer.ACTIVATION).get(0);
        assertTrue(retry.reply.contains("\"status\":0"));
        assertEquals("10086", retry.params.get("game_appid"));
        assertEquals("huosu", retry.params.get("sdk_channel"));
        // Runs out any further scheduled work, so another retry would show in the final count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        // the splash shows the portrait image, then finishes after 2 s
        ActivityController<SplashActivity> shown = Robolectric.buildActivity(SplashActivity.class, splash).setup();
        ViewGroup content = shown.get().findViewById(android.R.id.content);
        ImageView image = (ImageView) content.getChildAt(0);
        assertEquals(R.drawable.splash_portrait, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertFalse(shown.get().isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(shown.get().isFinishing());

        // a second game activity reports no activation; only the last destroy recycles Huo
        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
        // Huo's recycle is visible only as a printed line, so System.out is captured around the
        // two destroys and restored in finally.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            first.pause().stop().destroy();
            assertFalse(printed.toString().contains("[huo-sdk] recycle"));
            second.pause().stop().destroy();
            assertTrue(printed.toString().contains("[huo-sdk] recycle"));
        } finally {
            System.setOut(out);
        }
        // A short wait lets any late activation arrive. The refused first request was cleared
        // earlier, so the single one counted is the retry, and the second activity sent none.
        Thread.sleep(300);
        assertEquals(1, server.requests(SdkServer.ACTIVATION).size());
    }
}
