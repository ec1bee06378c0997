/*
 * Calls each bridge method of the home page and checks the JSON it answers. The retired init call
 * answers -1; kyg_request passes GET, JSON POST and form POST requests on and wraps the server's
 * body under data; kyg_getUserInfo answers -1 until a guest is signed in; kyg_share echoes its
 * options and opens the share activity; an unknown method answers -2.
 */
package com.pelvilor.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.pelvilor.idb11110.ttad.R;
import com.pelvilor.opensdk.ShareActivity;

import org.json.JSONObject;
import org.junit.Test;

import apptest.AppTest;
import apptest.Page;

public class PlatformPageTest extends AppTest {

    @Test
    public void platformPageCallsAnswerThroughTheBridge() throws Exception {
        host.launch();
        Page page = new Page(host.find(MainPlatformActivity.class), R.id.web_webview);
        assertTrue(host.until(() -> AppConfig.homeUrl.equals(page.loadedUrl()), 20000));

        JSONObject init = page.call(host, "kyg_platformInit", new JSONObject());
        assertEquals(-1, init.getInt("status"));
        assertEquals("此接口已作废", init.getString("msg"));

        // No method is given here, and the reply nests the server's body under data, so the game
        // id is read two data levels down.
        JSONObject get = page.call(host, "kyg_request", new JSONObject()
                .put("url", "https://api.gameportal.example/apk/index2/getGame")
                .put("data", new JSONObject().put("gameid", "101")));
        assertEquals(0, get.getInt("status"));
        assertEquals("101", get.getJSONObject("data").getJSONObject("data").getString("gameid"));

        // method and dataType come in lower case here and in upper case for the form request
        // below, so both spellings must work; the check on what /dana received finds the empty
        // events array sent as a JSON body.
        JSONObject json = page.call(host, "kyg_request", new JSONObject().put("method", "post").put("dataType", "json")
                .put("url", "https://collector.example/dana").put("data", new JSONObject().put("events", new org.json.JSONArray())));
        assertEquals(0, json.getInt("status"));
        assertEquals(0, json.getJSONObject("data").getJSONObject("data").getInt("received"));
        assertTrue(server.received("/dana").stream().anyMatch(sent -> sent.has("events") && sent.optJSONArray("events").length() == 0));

        JSONObject form = page.call(host, "kyg_request", new JSONObject().put("method", "POST")
                .put("url", "https://api.gameportal.example/apk/index2/checkLogin")
                .put("data", new JSONObject().put("uid", "1").put("token", "bad")));
        // Status 0 only means the request went through; the server's own code 1 for the bad token
        // is read from data.
        assertEquals(0, form.getInt("status"));
        assertEquals(1, form.getJSONObject("data").getInt("code"));

        // Before any sign-in the call answers -1; Sessions.signIn then stores a guest pair in
        // GpaConfig, and the call answers that uid with isguest 1.
        assertEquals(-1, page.call(host, "kyg_getUserInfo", new JSONObject()).getInt("status"));
        JSONObject pair = Sessions.signIn(host.app);
        JSONObject user = page.call(host, "kyg_getUserInfo", new JSONObject());
        assertEquals(0, user.getInt("status"));
        assertEquals(pair.getString("uid"), user.getJSONObject("data").getString("uid"));
        assertEquals(1, user.getJSONObject("data").getInt("isguest"));

        JSONObject share = new JSONObject().put("title", "H5KY").put("url", "https://sdk.gameportal.example/h5/index.html").put("tp", "");
        // kyg_share must answer the very options it was given, compared as whole JSON text, empty
        // tp included.
        assertEquals(share.toString(), page.call(host, "kyg_share", share).toString());
        assertNotNull(host.find(ShareActivity.class));

        assertEquals(-2, page.call(host, "kyg_nothing", new JSONObject()).getInt("status"));
    }
}
