/*
 * Drives SdkAuthActivity's bridge as its login page would. Each test waits for SdkConfig to
 * initialize, opens the activity, wraps its webview1 in a Page and sends kyg_ methods, then checks
 * the status in each answer together with the effects on SdkConfig, the stored config file and the
 * requests the server received. The last test checks the code SdkResult takes from a failed, a
 * non-JSON and an empty HTTP response.
 */
package com.pelvilor.opensdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.pelvilor.utils.FileStorage;
import com.pelvilor.utils.http.HttpGetClient;
import com.pelvilor.utils.http.HttpPostRequest;
import com.pelvilor.utils.http.HttpResponse;

import java.lang.reflect.Constructor;

import org.json.JSONObject;
import org.junit.Test;

import apptest.AppTest;
import apptest.Page;

public class SdkLoginPageTest extends AppTest {

    /** Opens the login page as SdkManager does, once the SDK has the ids from the server's loginParams. */
    private SdkAuthActivity openLoginPage() {
        // Waits up to 10 seconds for the ids, because the page needs them.
        assertTrue(host.until(() -> SdkConfig.initialized, 10000));
        return (SdkAuthActivity) host.start(new Intent(host.app, SdkAuthActivity.class));
    }

    private JSONObject call(Page page, String method, JSONObject data) throws Exception {
        return page.call(host, method, data);
    }

    /**
     * Arguments alternate key and value, so data("type", 1) gives {"type":1}; an odd count throws
     * ArrayIndexOutOfBoundsException and a non-String key throws ClassCastException.
     */
    private static JSONObject data(Object... keysAndValues) throws Exception {
        JSONObject data = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return data;
    }

    @Test
    public void loginPageBridgeLogsInKeepsHistoryAndAnswersItsCalls() throws Exception {
        SdkAuthActivity auth = openLoginPage();
        Page page = new Page(auth, R.id.webview1);

        // Logs in with type 1 twice; the first uid must already be in the stored historyLoginInfo,
        // and both uids must be in the history the page reads back.
        assertEquals(0, call(page, "kyg_login", data("type", 1)).getInt("status"));
        String first = SdkConfig.uid;
        assertTrue(new JSONObject(FileStorage.readFile(auth, "H5kySdkConfig.json")).getJSONObject("historyLoginInfo").has(first));
        assertEquals(0, call(page, "kyg_login", data("type", 1)).getInt("status"));
        String uid = SdkConfig.uid;
        JSONObject history = call(page, "kyg_getLoginHistory", data()).getJSONObject("data").getJSONObject("loginHistory");
        assertTrue(history.has(first) && history.has(uid));

        JSONObject user = call(page, "kyg_getUserInfo", data()).getJSONObject("data");
        assertEquals(uid, user.getString("uid"));
        assertEquals(SdkConfig.token, user.getString("token"));
        SdkEntry.setGameId("101");
        assertEquals("101", call(page, "kyg_getEnv", data()).getJSONObject("data").getString("gameid"));
        JSONObject support = call(page, "kyg_getLoginSupport", data()).getJSONObject("data");
        assertTrue(support.getBoolean("guest") && support.getBoolean("mobile"));
        assertTrue(support.getBoolean("wxclient") && support.getBoolean("qqclient"));
        // An empty mobile number is refused with status -1.
        assertEquals(-1, call(page, "kyg_sendVerifyCode", data("mobileNumber", "", "type", "login")).getInt("status"));

        assertEquals(0, call(page, "kyg_logout", data()).getInt("status"));
        // The concatenation is empty only if logout cleared both uid and token.
        assertEquals("", SdkConfig.uid + SdkConfig.token);
        // An unknown history id answers -3; a known one answers 0 and leaves the in-memory
        // history, and clearing removes the uid from the stored file.
        assertEquals(-3, call(page, "kyg_deleteLoginHistory", data("historyId", "1")).getInt("status"));
        assertEquals(0, call(page, "kyg_deleteLoginHistory", data("historyId", first)).getInt("status"));
        assertFalse(SdkConfig.loginHistory.has(first));
        assertEquals(0, call(page, "kyg_clearLoginHistory", data()).getInt("status"));
        assertFalse(FileStorage.readFile(auth, "H5kySdkConfig.json").contains(uid));

        // The first closeWindow leaves the activity open; after a loginCallback is set, the same
        // call makes the activity go away within 2 seconds.
        page.invoke("kyg_closeWindow", data());
        host.run(100);
        assertFalse(auth.isFinishing());
        SdkState.loginCallback = new LoginCallback() {
            public void onLoginSuccess(String uid, String token, Integer isGuest) {
            }

            public void onLoginFailed(int code, String msg) {
            }
        };
        page.invoke("kyg_closeWindow", data());
        assertTrue(host.until(() -> host.find(SdkAuthActivity.class) == null, 2000));
    }

    @Test
    public void loginByMobileHistoryQqAndUnknownType() throws Exception {
        Page page = new Page(openLoginPage(), R.id.webview1);
        String mobile = "13900000001";
        assertEquals(0, call(page, "kyg_sendVerifyCode", data("mobileNumber", mobile, "type", "login")).getInt("status"));
        // The code is read from the server, and the count of verifyCode requests is taken so the
        // next assert can show that logging in sends no new code request.
        String code = server.lastVerifyCode(mobile);
        int codesSent = server.received("/usercenter/user/verifyCode").size();
        assertEquals(0, call(page, "kyg_login", data("type", 2, "mobileNumber", mobile, "verifyCode", code)).getInt("status"));
        assertEquals(codesSent, server.received("/usercenter/user/verifyCode").size());
        // A wrong code answers status 2.
        assertEquals(2, call(page, "kyg_login", data("type", 2, "mobileNumber", mobile, "verifyCode", "000000")).getInt("status"));

        String uid = SdkConfig.uid;
        // Type -1 logs in from history by uid; an id that is not in the history answers -1.
        assertEquals(0, call(page, "kyg_login", data("type", -1, "historyId", uid)).getInt("status"));
        assertEquals(-1, call(page, "kyg_login", data("type", -1, "historyId", "1")).getInt("status"));

        // Type 4 must send the server a qqClient login with a non-empty openid.
        assertEquals(0, call(page, "kyg_login", data("type", 4)).getInt("status"));
        assertFalse(server.received("/usercenter/login/qqClient").get(0).getString("openid").isEmpty());
        // again, with the QQ session still valid
        assertEquals(0, call(page, "kyg_login", data("type", 4)).getInt("status"));
        // An unknown login type answers -2.
        assertEquals(-2, call(page, "kyg_login", data("type", 9)).getInt("status"));
    }

    @Test
    public void sdkResultOfAFailedResponseCarriesTheFailure() throws Exception {
        // A 404 passes its HTTP code through; a body that is not JSON gives -1 and isSuccess
        // false.
        assertEquals(404, new SdkResult(new HttpPostRequest().execute("https://api.sdkservice.example/nothing")).code);
        SdkResult notJson = new SdkResult(new HttpGetClient().execute("https://api.sdkservice.example/img/logo.png"));
        assertEquals(-1, notJson.code);
        assertFalse(notJson.isSuccess());
        // The two-argument HttpResponse constructor is reached through setAccessible to build a
        // 200 with an empty body, which also gives -1.
        Constructor<HttpResponse> response = HttpResponse.class.getDeclaredConstructor(int.class, String.class);
        response.setAccessible(true);
        assertEquals(-1, new SdkResult(response.newInstance(200, "")).code);
    }
}
