/*
 * Exercises MainActivity's game-facing calls under Robolectric: login, pay, role data, logout and
 * account switch, the back key, and the raw result codes. HuoSdkManager answers in-process, and
 * SdkServer records each HTTP request with its reply. Each test gets a fresh activity and an
 * Await.Results listener registered on ChannelListenerContainer. Outcomes are read either as
 * "code:message" strings from that listener or as Unity messages gathered in UnityPlayer.messages.
 * Those lists, the server, the tracking calls and the paid flag are static and outlive a test, so
 * start resets them and end removes the listener and destroys the activity.
 */
package com.alvinex.zt;

import static com.talvalio.sdk.Await.unity;
import static com.talvalio.sdk.Await.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.huosdk.gamesdk.HuoSdkManager;
import com.reyun.tracking.sdk.Tracking;
import com.talvalio.sdk.Await;
import com.talvalio.sdk.SdkFunction;
import com.talvalio.sdk.config.Configurationer;
import com.talvalio.sdk.pay.PayManager;
import com.talvalio.sdk.wrapper.ChannelListenerContainer;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.SdkServer;

/** Jobs 2 to 6: the game's calls on MainActivity, through the Huo and SDK-server stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityGameTest {
    /**
     * Pay request in the JSON form the game hands to pay. Its amount "6" reappears as the order's
     * amount and as 6.0 in the tracking calls.
     */
    private static final String PAY = "{\"app_User_Id\":\"9\",\"sid\":\"s1\",\"app_order_Id\":\"o1\",\"amount\":\"6\","
            + "\"product_Id\":\"p1\",\"app_user_Name\":\"hero\",\"serverName\":\"S1\",\"product_name\":\"gems\","
            + "\"notify_Uri\":\"http://n\",\"app_Ext1\":\"a\",\"game_Role_Id\":\"9\"}";
    /**
     * Role data template whose %d fills dataType. The role test sends 2, which goes to the server
     * as type "create", and 3, which goes as "start".
     */
    private static final String ROLE = "{\"dataType\":%d,\"serverID\":\"s1\",\"serverName\":\"S1\",\"roleID\":\"9\","
            + "\"roleName\":\"hero\",\"roleLevel\":\"3\",\"moneyNum\":\"100\",\"vipLevel\":\"1\",\"rolePower\":\"50\"}";

    private final SdkServer server = SdkServer.get();
    /**
     * next() idles the main looper until a result is there, giving up after ten seconds, and
     * removes the oldest one.
     */
    private final Await.Results results = new Await.Results();
    private ActivityController<MainActivity> controller;
    private MainActivity game;

    @Before
    public void start() {
        // Shared state is reset before the activity is built, so requests and messages produced
        // during its setup count toward this test.
        server.clear();
        UnityPlayer.messages.clear();
        Tracking.calls.clear();
        // Restores the unpaid default the pay test starts from, since an earlier test may have
        // left it true.
        HuoSdkManager.setPaid(false);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        game = controller.get();
        ChannelListenerContainer.getInstance().addListener(RuntimeEnvironment.getApplication(), results);
    }

    @After
    public void end() {
        // Removal passes the same application context the listener was added under in start.
        ChannelListenerContainer.getInstance().removeListener(RuntimeEnvironment.getApplication());
        controller.pause().stop().destroy();
    }

    @Test
    public void loginPostsTheHuoAccountSignedAndSendsTheLoginJson() throws Exception {
        game.login();
        SdkServer.Request request = server.await(SdkServer.LOGIN, 5000);
        // The reply is passed as the failure message so a failing run shows what the server
        // answered.
        assertTrue(request.reply, request.reply.contains("\"status\":0"));
        assertTrue(new JSONObject(request.clientInfo()).getJSONObject("devices").has("android"));
        assertEquals("10086", request.params.get("game_appid"));
        JSONObject huo = new JSONObject(request.params.get("data"));
        // unity waits for the first OnLoginCallback message and returns the body after its
        // "(AndroidSDKCallback)|method|" header.
        JSONObject login = new JSONObject(unity("OnLoginCallback"));
        assertEquals(huo.getString("mem_id"), login.getString("userid"));
        // Token is the MD5 of Huo's user_token, while userid carries mem_id unchanged.
        assertEquals(SdkServer.md5(huo.getString("user_token")), login.getString("Token"));
        assertEquals("YOUR_APP_ID", login.getString("gid"));
        assertTrue(MainActivity.loginResult);

        // A login with an argument is expected to produce a logout message and clear loginResult.
        game.login("auto");
        unity("OnLogoutCallback");
        assertFalse(MainActivity.loginResult);
    }

    @Test
    public void loginRefusedMalformedOrCancelledReachesTheListenerAs1Or2() {
        // Every failure maps to listener code 1 except a Huo cancel (-2), which maps to 2. The
        // server is cleared between modes so the refusal doesn't carry into the malformed case.
        server.refuse(SdkServer.LOGIN);
        game.login();
        assertEquals("1:refused", results.next());
        server.clear();
        server.malform(SdkServer.LOGIN);
        game.login();
        assertEquals("1:login data fromat error", results.next());
        HuoSdkManager.failNextLogin(-2, "cancel");
        game.login();
        assertEquals("2:cancel", results.next());
        HuoSdkManager.failNextLogin(-5, "error");
        game.login();
        assertEquals("1:error", results.next());
        // None of these failures reaches Unity.
        assertTrue(UnityPlayer.messages.isEmpty());
    }

    @Test
    public void payCreatesTheOrderSignedThenHuoBillingDecides() throws Exception {
        SdkServer.Request order;
        // The second pay is made while this monitor is held, so it meets the first order still
        // pending.
        synchronized (PayManager.getInstance()) { // holds the order's reply back from Huo billing
            game.pay(PAY);
            order = server.await(SdkServer.ORDER, 5000);
            game.pay(PAY); // refused: the first is in flight
        }
        assertEquals("a:9:p1:12:YOUR_APP_ID", order.params.get("extend"));
        assertEquals("6", order.params.get("amount"));
        assertEquals("9", order.params.get("role_id"));
        assertEquals("10086", order.params.get("game_appid"));
        // Once the block is left, the first order reaches Huo, which answers unpaid by default,
        // giving code 4.
        assertEquals("4:unpaid", results.next());
        // The refused second pay produced no order request, so a 300 ms wait gives null.
        assertNull(server.await(SdkServer.ORDER, 300));
        assertEquals("CPo1", HuoSdkManager.lastPay.cp_order_id);
        assertTrue(Tracking.calls.contains("setOrder:CPo1,CNY,6.0"));

        HuoSdkManager.setPaid(true);
        Locale locale = Locale.getDefault();
        // Under a German default a formatted decimal would use a comma. The setPayment check still
        // expects "6.0".
        Locale.setDefault(Locale.GERMANY); // a decimal comma
        try {
            game.pay(PAY);
            assertEquals("3:paid", results.next());
        } finally {
            Locale.setDefault(locale);
        }
        // The paid case sends Unity an OnPayCallback with an empty body.
        assertEquals("", unity("OnPayCallback"));
        assertTrue(Tracking.calls.contains("setPayment:CPo1,alipay,CNY,6.0"));

        // A malformed order reply gives code 4. Unity still holds only the one pay message from
        // the paid case.
        server.malform(SdkServer.ORDER);
        game.pay(PAY);
        assertEquals("4:pay data format error", results.next());
        assertEquals(1, UnityPlayer.messages.size());
    }

    @Test
    public void roleDataGoesToHuoTrackingAndTheServer() {
        game.submitExtendData(String.format(ROLE, 2));
        SdkServer.Request role = server.await(SdkServer.ROLE, 5000);
        assertTrue(role.reply, role.reply.contains("\"status\":0"));
        assertEquals("create", role.params.get("type"));
        assertEquals("3", role.params.get("level"));
        // Huo receives level and vip as numbers parsed from the strings "3" and "1".
        assertEquals(3, HuoSdkManager.lastRole.role_level);
        assertEquals(1, HuoSdkManager.lastRole.role_vip);
        assertTrue(Tracking.calls.contains("setRegisterWithAccountID:9"));

        game.submitExtendData(String.format(ROLE, 3));
        assertEquals("start", server.await(SdkServer.ROLE, 5000).params.get("type"));
        assertTrue(Tracking.calls.contains("setLoginSuccessBusiness:9"));
    }

    @Test
    public void logoutCallsAndAccountSwitchSendLogoutAndClearTheLogin() {
        for (Runnable call : new Runnable[] {game::logout, game::changeAccount, game::logoutAccount}) {
            // Set before each call so that assertFalse shows this particular call cleared it; each
            // of the three reports code 7.
            MainActivity.loginResult = true;
            call.run();
            assertEquals("7:null", results.next());
            assertFalse(MainActivity.loginResult);
        }
        // Codes 7 and 10 each send a logout message (see the last test). The three code-7 calls
        // plus this switch make four, the last a logout.
        SdkFunction.accountSwitch(game);
        assertEquals("10:null", results.next());
        until(() -> UnityPlayer.messages.size() == 4);
        assertEquals("(AndroidSDKCallback)|OnLogoutCallback|", UnityPlayer.messages.get(3));
    }

    @Test
    public void backKeyOpensTheQuitWindowUnlessTheChannelExits() {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Back returns false and asks Unity to open its quit window. With the channel's sdkexit
        // set, the same key adds no message.
        assertFalse(game.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(Arrays.asList("(AndroidSDKCallback)|OnOpenQuitWndCallback|"), UnityPlayer.messages);
        Configurationer.getChannelConf().setSdkexit(true);
        try {
            game.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        } finally {
            // sdkexit is shared channel config, so it is reset in finally to keep later tests on
            // the default path.
            Configurationer.getChannelConf().setSdkexit(false);
        }
        assertEquals(1, UnityPlayer.messages.size());
    }

    @Test
    public void resultSwitchSendsPayAndLogoutAndClearsTheLoginOn1And2And7And10() throws Exception {
        List<String> cleared = new ArrayList<>();
        // Feeds every code from 1 to 10 straight into the container. next() must find a result for
        // each, and jsonLogin is reset to non-null first, so a null afterwards shows that code
        // cleared the login.
        for (int code = 1; code <= 10; code++) {
            MainActivity.loginResult = true;
            MainActivity.jsonLogin = new JSONObject();
            ChannelListenerContainer.getInstance().onResult(code, null, null);
            results.next();
            if (!MainActivity.loginResult && MainActivity.jsonLogin == null) cleared.add("" + code);
        }
        assertEquals(Arrays.asList("1", "2", "7", "10"), cleared);
        assertEquals(Arrays.asList("(AndroidSDKCallback)|OnPayCallback|", "(AndroidSDKCallback)|OnLogoutCallback|",
                "(AndroidSDKCallback)|OnLogoutCallback|"), UnityPlayer.messages);
    }
}
