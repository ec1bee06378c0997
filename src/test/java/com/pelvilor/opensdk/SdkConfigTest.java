/*
 * Checks SdkConfig's static fields against the stored H5kySdkConfig.json. The first start fetches
 * the login ids and writes them to the file, saveConfig and loadConfig round-trip the user fields,
 * and loadConfig is tried on partial, truncated and empty files. The static fields are shared
 * across tests, so each test waits for initialized before changing them.
 */
package com.pelvilor.opensdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelvilor.utils.FileStorage;

import org.json.JSONObject;
import org.junit.Test;

import apptest.AppTest;

public class SdkConfigTest extends AppTest {

    @Test
    public void firstStartFetchesTheServersLoginIdsAndKeepsThem() throws Exception {
        // A fresh install has no config file, so SdkEntry.init fetches it online.
        assertTrue(host.until(() -> SdkConfig.initialized, 5000));
        // The ids are checked both in memory and in the file, so the fetch must also have written
        // them.
        assertEquals("wx5d1c7e0a2b3f4c61", SdkConfig.wxAppId);
        assertEquals("1109876543", SdkConfig.qqAppId);
        JSONObject stored = new JSONObject(FileStorage.readFile(host.app, "H5kySdkConfig.json"));
        assertEquals("wx5d1c7e0a2b3f4c61", stored.getString("wx_appid"));
        assertEquals("1109876543", stored.getString("qq_tauth_id"));
    }

    @Test
    public void configRoundTripsAndOnlyAGoodLoadInitializes() throws Exception {
        assertTrue(host.until(() -> SdkConfig.initialized, 5000));
        SdkConfig.uid = "u1";
        SdkConfig.token = "t1";
        SdkConfig.isGuest = 1;
        SdkConfig.currentUserInfo = new JSONObject().put("uid", "u1");
        SdkConfig.loginHistory = new JSONObject().put("u1", new JSONObject().put("type", "guest"));
        SdkConfig.saveConfig(host.app);

        // Every field saved above is cleared, so the asserts after loadConfig can pass only if the
        // values came back from the file.
        SdkConfig.wxAppId = "";
        SdkConfig.uid = "";
        SdkConfig.token = "";
        SdkConfig.isGuest = 0;
        SdkConfig.currentUserInfo = null;
        SdkConfig.loginHistory = null;
        SdkConfig.initialized = false;
        assertTrue(SdkConfig.loadConfig(host.app));
        assertTrue(SdkConfig.initialized);
        assertEquals("wx5d1c7e0a2b3f4c61", SdkConfig.wxAppId);
        assertEquals("u1", SdkConfig.uid);
        assertEquals("t1", SdkConfig.token);
        assertEquals(1, (int) SdkConfig.isGuest);
        assertEquals("u1", SdkConfig.currentUserInfo.getString("uid"));
        assertEquals("guest", SdkConfig.loginHistory.getJSONObject("u1").getString("type"));

        // A file holding only wx_appid still loads: wxAppId becomes "wxB", while uid and qqAppId,
        // which are absent from the file, keep their in-memory values instead of being cleared.
        FileStorage.writeFile(host.app, "H5kySdkConfig.json", "{\"wx_appid\":\"wxB\"}");
        assertTrue(SdkConfig.loadConfig(host.app));
        assertEquals("wxB", SdkConfig.wxAppId);
        assertEquals("u1", SdkConfig.uid);
        assertEquals("1109876543", SdkConfig.qqAppId);

        // initialized is reset so the asserts below show that a truncated file and an empty file
        // both return false, leave initialized false and leave wxAppId at "wxB".
        SdkConfig.initialized = false;
        FileStorage.writeFile(host.app, "H5kySdkConfig.json", "{\"wx_appid\":");
        assertFalse(SdkConfig.loadConfig(host.app));
        FileStorage.writeFile(host.app, "H5kySdkConfig.json", "");
        assertFalse(SdkConfig.loadConfig(host.app));
        assertFalse(SdkConfig.initialized);
        assertEquals("wxB", SdkConfig.wxAppId);
    }
}
