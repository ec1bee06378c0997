/*
 * Calls the game page's kyg_ bridge functions one by one and checks the status in each answer. It
 * also checks what the app sends out as a result: server requests, purchase log events, dialogs
 * and outside intents. The first test runs as a signed-in non-guest, and the second shows the user
 * info call refused before sign-in and to a guest.
 */
package com.pelvilor.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.pelvilor.idb11110.ttad.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import apptest.AppTest;
import apptest.Page;

public class GamePageTest extends AppTest {

    private Page openGame() throws Exception {
        Page page = new Page(Sessions.openGame(host, "101", false), R.id.full_web_webview);
        assertTrue(host.until(() -> page.loadedUrl() != null, 15000));
        return page;
    }

    /**
     * Counts requests to path whose key field equals value. optString gives an empty string for a
     * missing key, so a non-empty value never matches a request that lacks the key.
     */
    private int sent(String path, String key, String value) {
        try {
            return (int) server.received(path).stream().filter(r -> value.equals(r.optString(key))).count();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Counts AppLog lines that start with "event purchase" and whose JSON ends with a
     * currency_amount of 6, the amount a pay_amount of 600 gives.
     */
    private static int purchasesOf6() {
        return (int) ShadowLog.getLogsForTag("AppLog").stream()
                .filter(item -> item.msg.startsWith("event purchase") && item.msg.contains("\"currency_amount\":6}")).count();
    }

    @Test
    public void gamePageCallsAnswerWithPayDataReportsChecksOrdersLogsInAndJumps() throws Exception {
        Sessions.signIn(host.app);
        // Saving isGuest 0 lets the page see a user allowed to pay; the second test shows the same
        // call refused after Sessions.signIn alone.
        GpaConfig.isGuest = 0;
        GpaConfig.saveConfig(host.app);
        Page page = openGame();

        JSONObject user = page.call(host, "kyg_getUserInfo", new JSONObject());
        assertEquals(0, user.getInt("status"));
        assertEquals(GpaConfig.uid, user.getJSONObject("data").getString("uid"));
        assertEquals(GpaConfig.token, user.getJSONObject("data").getString("token"));
        assertFalse(user.getJSONObject("data").getString("udid").isEmpty());
        assertEquals("3001", user.getJSONObject("data").getString("ad_id"));

        JSONObject payment = new JSONObject().put("itemid", "gold_60").put("item", "60金币").put("pay_amount", "600").put("pay_channel", "ali");
        assertEquals(0, page.call(host, "kyg_reportPayment", payment).getInt("status"));
        // The order id and the role name carry System.nanoTime, so only requests made by this run
        // match them.
        String order = "o" + System.nanoTime();
        JSONObject check = new JSONObject().put("check_url", "https://sdk.gameportal.example/opensdk/checkOrder")
                .put("orderid", order).put("opensdk_sign", "s1").put("ts", "1700000000");
        assertEquals(0, page.call(host, "kyg_reportCheckPayment", check).getInt("status"));

        String role = "r" + System.nanoTime();
        JSONObject roleInfo = new JSONObject().put("role_name", role).put("role", "1").put("server", "s1").put("event", "create_role");
        assertEquals(0, page.call(host, "kyg_reportCreateRole", roleInfo).getInt("status"));
        assertTrue(host.until(() -> sent("/statistic/statistic/adstat", "role_name", role) == 1, 5000));

        JSONObject jump = page.call(host, "kyg_startGame", new JSONObject().put("jump_url", "https://example.org/x").put("name", "外部游戏"));
        assertEquals(0, jump.getInt("status"));
        // A jump_url answers 0 at once and opens a confirmation dialog. Pressing its positive
        // button sends the ACTION_VIEW intent for that URL out of the app.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(host.until(() -> !host.outside.isEmpty(), 2000));
        Intent view = host.outside.get(0);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.org/x"), view.getData());

        JSONObject request = new JSONObject().put("url", "https://api.gameportal.example/apk/index2/getGame")
                .put("method", "GET").put("data", new JSONObject().put("gameid", "102"));
        assertEquals(0, page.call(host, "kyg_request", request).getInt("status"));
        // A method that the bridge doesn't know answers -2, which is distinct from the -1 used for
        // refusals.
        assertEquals(-2, page.call(host, "kyg_unknown", new JSONObject()).getInt("status"));

        // Unlike call, invoke hands back the call, so its answer can be awaited with a 15 s budget
        // and its answers counted afterwards.
        String loginCall = page.invoke("kyg_login", new JSONObject());
        JSONObject login = page.answer(host, loginCall, 15000);
        assertEquals(0, login.getInt("status"));
        assertFalse(login.getJSONObject("data").getString("code").isEmpty());
        assertFalse(login.getJSONObject("data").getString("openId").isEmpty());
        // the platform's answer is the only one: no app login follows it
        assertFalse(host.until(() -> {
            try {
                return page.countAnswers(loginCall) > 1;
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }, 2000));

        // the order reads as unpaid at the first check; the app checks again 8 s later and reports
        // the paid order with its amount (600 fen), as the page's own report was
        assertTrue(host.until(() -> sent("/opensdk/checkOrder", "orderid", order) == 2, 12000));
        // Two purchase events of 6 are expected: one from the kyg_reportPayment call above and one
        // after the second order check.
        assertTrue(host.until(() -> purchasesOf6() == 2, 2000));
    }

    @Test
    public void userInfoIsRefusedWithoutLoginAndToGuestsWhenGuestsMayNotPay() throws Exception {
        // With auto login off no account exists, so the call answers -1 with a fixed message.
        AppConfig.autoLogin = "0";
        Page page = openGame();
        JSONObject user = page.call(host, "kyg_getUserInfo", new JSONObject());
        assertEquals(-1, user.getInt("status"));
        assertEquals("未登录", user.getString("msg"));

        Sessions.signIn(host.app);
        JSONObject guest = page.call(host, "kyg_getUserInfo", new JSONObject());
        assertEquals(-1, guest.getInt("status"));
        assertTrue(guest.getString("msg").startsWith("游客"));
    }
}
