/*
 * Checks that WeChat's refresh broadcast makes the app register its WeChat app id. Once the id is
 * loaded, the test sends ACTION_REFRESH_WXAPP and looks among the sent broadcasts for the WeChat
 * SDK's register broadcast carrying that id and the app's package.
 */
package com.pelvilor.opensdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;

import apptest.AppTest;

public class WxAppRegisterTest extends AppTest {
    private static final String REGISTER = "com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER";

    @Test
    public void weChatRefreshBroadcastRegistersTheAppIdWithWeChat() {
        // the app id comes from the sign-in service's login params, fetched at start
        assertTrue(host.until(() -> !SdkConfig.wxAppId.isEmpty(), 10000));
        host.app.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        host.run(10);

        // the WeChat SDK's registerApp tells WeChat through its own broadcast
        Intent register = null;
        // The loop keeps the last register broadcast, so the newest one is checked; if none was
        // sent, register stays null and the next line throws a NullPointerException.
        for (Intent sent : shadowOf(host.app).getBroadcastIntents()) {
            register = REGISTER.equals(sent.getAction()) ? sent : register;
        }
        assertEquals("weixin://registerapp?appid=" + SdkConfig.wxAppId, register.getStringExtra("_mmessage_content"));
        assertEquals(host.app.getPackageName(), register.getStringExtra("_mmessage_appPackage"));
    }
}
