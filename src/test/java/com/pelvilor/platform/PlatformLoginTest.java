/*
 * Exercises the page's login and account switch calls, both of which open the SDK's auth activity.
 * A type 1 login made through the auth page's own bridge must answer the home page's pending call
 * with status 0 and leave a uid and token pair that checkLogin accepts, after which the auth
 * activity closes. A switch then reopens the auth page with switch=1 in its URL, and a mobile
 * login there must answer the home page's pending switch call with status 2.
 */
package com.pelvilor.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.pelvilor.idb11110.ttad.R;
import com.pelvilor.opensdk.SdkAuthActivity;

import org.json.JSONObject;
import org.junit.Test;

import apptest.AppTest;
import apptest.Page;

public class PlatformLoginTest extends AppTest {

    @Test
    public void loginAndSwitchAccountGoThroughTheSdkLoginPage() throws Exception {
        host.launch();
        Page page = new Page(host.find(MainPlatformActivity.class), R.id.web_webview);
        assertTrue(host.until(() -> AppConfig.homeUrl.equals(page.loadedUrl()), 20000));

        // invoke only starts the call and returns its id; page.answer later waits for the reply to
        // that id, which arrives only after the auth page has done its part.
        String login = page.invoke("kyg_login", new JSONObject());
        assertTrue(host.until(() -> host.find(SdkAuthActivity.class) != null, 10000));
        Page auth = new Page(host.find(SdkAuthActivity.class), com.pelvilor.opensdk.R.id.webview1);
        assertEquals(0, auth.call(host, "kyg_login", new JSONObject().put("type", 1)).getInt("status"));
        assertEquals(0, page.answer(host, login, 15000).getInt("status"));
        JSONObject check = new JSONObject(TaskApi.checkLogin(GpaConfig.uid, GpaConfig.token).body);
        assertEquals(GpaConfig.uid, check.getJSONObject("data").getString("uid"));
        assertTrue(host.until(() -> host.find(SdkAuthActivity.class) == null, 5000));

        String change = page.invoke("kyg_switchAccount", new JSONObject());
        assertTrue(host.until(() -> host.find(SdkAuthActivity.class) != null, 10000));
        Page switchPage = new Page(host.find(SdkAuthActivity.class), com.pelvilor.opensdk.R.id.webview1);
        assertTrue(switchPage.loadedUrl().contains("switch=1"));
        switchPage.invoke("kyg_login", new JSONObject().put("type", 2)
                .put("mobileNumber", "13900000006").put("verifyCode", "000000"));
        JSONObject failed = page.answer(host, change, 15000);
        assertNotNull(failed);
        assertEquals(2, failed.getInt("status"));
    }
}
