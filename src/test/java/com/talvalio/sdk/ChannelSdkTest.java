/*
 * Checks the pieces the SDK's jobs rest on, each test standing alone. They cover BugReport's crash
 * posting, pay-return and HttpClient outcomes against SdkServer, and ChannelSdkContext's
 * two-second splash overlay. They also cover how channel login and pay codes become listener
 * codes, ChannelListenerContainer delivering to listeners that remove themselves, and the request
 * signature. Results are gathered in thread-safe lists or a blocking queue and read by polling or
 * through Await. Tests that call the server clear it first so an earlier refusal or forced error
 * doesn't leak in.
 */
package com.talvalio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.WindowManager;

import com.talvalio.sdk.buggly.BugReport;
import com.talvalio.sdk.callback.OrederReturnCallBack;
import com.talvalio.sdk.constant.UrlHome;
import com.talvalio.sdk.manager.ChannelSdkManager;
import com.talvalio.sdk.net.HttpClient;
import com.talvalio.sdk.net.RequestBase;
import com.talvalio.sdk.net.Response;
import com.talvalio.sdk.net.Utils;
import com.talvalio.sdk.utils.CharUtils;
import com.talvalio.sdk.wrapper.ChannelListenerContainer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import standin.SdkServer;

/** Jobs 7 to 9, and the rules the jobs rest on: code maps, signature, HttpClient's paths. */
@RunWith(RobolectricTestRunner.class)
public class ChannelSdkTest {
    private final SdkServer server = SdkServer.get();

    @Test
    public void crashIsPostedOnceThenHandedToThePreviousHandler() throws Exception {
        server.clear();
        List<Throwable> handed = new CopyOnWriteArrayList<>();
        // Installed before register so that BugReport's handler finds it as the previous handler
        // to pass crashes on to.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handed.add(e));
        BugReport.register(RuntimeEnvironment.getApplication());
        BugReport.register(RuntimeEnvironment.getApplication()); // as every SDK init does
        // BugReport's handler is now the default. The single entry in handed after one crash shows
        // the double register did not chain it twice.
        Thread.UncaughtExceptionHandler report = Thread.getDefaultUncaughtExceptionHandler();
        Throwable crash = new RuntimeException("boom", new IllegalStateException("root cause"));

        // The posted exceptionInfo carries both the exception and its cause.
        report.uncaughtException(Thread.currentThread(), crash);
        SdkServer.Request posted = server.await(SdkServer.EXCEPTION, 5000);
        assertTrue(posted.reply, posted.reply.contains("\"status\":0"));
        assertTrue(posted.params.get("exceptionInfo").contains("RuntimeException: boom"));
        assertTrue(posted.params.get("exceptionInfo").contains("IllegalStateException: root cause"));
        assertEquals(Arrays.asList(crash), handed);

        // A repeat crash posts nothing (null after 300 ms) but is still handed to the previous
        // handler.
        report.uncaughtException(Thread.currentThread(), crash);
        assertNull(server.await(SdkServer.EXCEPTION, 300));
        assertEquals(Arrays.asList(crash, crash), handed);
    }

    @Test
    public void payReturnGives1OnSuccessAnd2OnFailure() throws Exception {
        server.clear();
        BlockingQueue<String> got = new LinkedBlockingQueue<>();
        OrederReturnCallBack callBack = new OrederReturnCallBack() {
            @Override
            public void onSuccess(int resultCode, String responseId, String resultString) {
                got.add(resultCode + ":" + resultString);
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                got.add(errorCode + ":" + errorMsg);
            }
        };
        Map<String, Object> param = new HashMap<>();
        param.put("role_id", "9");
        // Success gives 1 with the raw reply body, in which the server echoes role_id under data.
        ChannelSdkManager.getInstance().onChannelPayReturn(UrlHome.UPLOAD_URL, param, callBack);
        assertEquals("1:{\"status\":0,\"msg\":\"ok\",\"data\":{\"role_id\":\"9\"}}", got.poll(5, TimeUnit.SECONDS));
        // UPLOAD_URL reaches the server's ROLE path, so refusing ROLE makes the same call fail
        // with 2 and the refusal text.
        server.refuse(SdkServer.ROLE);
        ChannelSdkManager.getInstance().onChannelPayReturn(UrlHome.UPLOAD_URL, param, callBack);
        assertEquals("2:refused", got.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void splashOverlayShowsFor2sThenCallsTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int[] finished = new int[1];
        // init shows the overlay window. The window count taken right after is compared once the
        // listener has run.
        ChannelSdkContext.init(activity, new Await.Results(), () -> finished[0]++);
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        ShadowWindowManagerImpl windows = Shadow.extract(wm);
        int shown = windows.getViews().size();
        // 1900 ms then 100 ms bracket the 2 s delay: no call at 1.9 s, then exactly one call at
        // 2.0 s with one window removed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals(0, finished[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, finished[0]);
        assertEquals(shown - 1, windows.getViews().size());
    }

    @Test
    public void channelLoginAndPayCodesMapToListenerCodes() {
        Await.Results results = new Await.Results();
        ChannelListenerContainer.getInstance().addListener(RuntimeEnvironment.getApplication(), results);
        ChannelSdkManager manager = ChannelSdkManager.getInstance();
        // Login codes 2 to 5 are interleaved with pay codes 1 to 5. Logins 2 and 3 map to 1 and 2,
        // and pays 1 to 4 map to 3 to 6. Logins 4 and 5 and pay 5 give no result, which is why
        // exactly six arrive in this order.
        for (int code = 2; code <= 5; code++) {
            manager.onChannelLogined(code, "l" + code, null);
            manager.onChannelPay(code - 1, "p" + (code - 1), null);
        }
        manager.onChannelPay(5, "p5", null);
        Await.until(() -> results.list.size() == 6);
        assertEquals(Arrays.asList("1:l2", "3:p1", "2:l3", "4:p2", "5:p3", "6:p4"), results.list);
    }

    @Test
    public void listenersThatRemoveThemselvesOnTheResultAllGetIt() {
        List<String> got = new CopyOnWriteArrayList<>();
        ChannelListenerContainer container = ChannelListenerContainer.getInstance();
        for (Activity activity : new Activity[] {new Activity(), new Activity()}) {
            // Each listener removes itself while the container is delivering. Both must still get
            // the result, so removal during delivery must not skip the second listener.
            container.addListener(activity, (code, msg, data) -> {
                got.add(msg);
                container.removeListener(activity);
            });
        }
        container.onResult(0, "done", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("done", "done"), got);
    }

    @Test
    public void signatureIsTheMd5OfTheSortedFormAndKey() {
        Map<String, Object> param = new HashMap<>();
        param.put("b", "2");
        param.put("a", 1);
        param.put("c", null);
        // Keys are sorted and joined as key=value with "&", a null written as "null": {b:2, a:1,
        // c:null} becomes a=1&b=2&c=null.
        String form = CharUtils.getSortString(param);
        assertEquals("a=1&b=2&c=null", form);
        // sign appends "&sign=" and the MD5 of the form followed by the key.
        assertEquals(form + "&sign=" + SdkServer.md5(form + SdkServer.KEY), Utils.sign(form));
    }

    @Test
    public void httpClientReportsStatusHttpErrorAndException() {
        server.clear();
        List<String> got = new ArrayList<>();
        Response listener = new Response() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                got.add(code + ":" + msg);
            }

            @Override
            public void onFailure(int code, String msg) {
                got.add(code + ":" + msg);
            }
        };
        // excute is expected to call the listener before returning, since got is a plain list
        // checked with no wait. The posts give 200 for a valid signature, the server's code 1 for
        // a bad one, the status and text for a forced 500, and 404 with an exception message for
        // an address that can't be reached.
        HttpClient client = new HttpClient();
        String signed = Utils.sign("role_id=9");
        post(client, UrlHome.UPLOAD_URL, signed, listener);
        post(client, UrlHome.UPLOAD_URL, "role_id=9&sign=x", listener);
        server.httpError(SdkServer.ROLE, 500);
        post(client, UrlHome.UPLOAD_URL, signed, listener);
        post(client, "http://127.0.0.1:1/v1/game/role", signed, listener);
        assertEquals(Arrays.asList("200:request success", "1:sign error", "500:http error code:500",
                "404:has exception when start request"), got);
    }

    /**
     * Wraps a URL and an already-signed form body in a RequestBase and sends it through the given
     * client.
     */
    private static void post(HttpClient client, String url, String params, Response listener) {
        RequestBase<String> request = new RequestBase<>();
        request.setUrlString(url);
        request.setParams(params);
        client.excute(request, listener);
    }
}
