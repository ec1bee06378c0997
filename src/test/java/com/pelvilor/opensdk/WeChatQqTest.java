/*
 * Tests a WeChat login through the login page. kyg_login with type 3 sends an intent to WeChat;
 * weChatAnswers then delivers a SendAuth response the way WeChat's SDK does, with MMessageActV2
 * starting the app's WXEntryActivity, and the page's answer must show success or cancel. The code
 * from a successful response must reach the server's weixinClient login.
 */
package com.pelvilor.opensdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.pelvilor.idb11110.ttad.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONObject;
import org.junit.Test;

import apptest.AppTest;
import apptest.Page;

/** WeChat's login answer; the QQ answer is covered by SdkLoginPageTest's qq branch. */
public class WeChatQqTest extends AppTest {

    /** WeChat answers the app as it does: its SDK's sender starts the app's WXEntryActivity with the response. */
    private void weChatAnswers(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The token marks the bundle as a message for the entry activity, whose class name is
        // built from the app's package.
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = host.app.getPackageName();
        args.targetClassName = host.app.getPackageName() + ".wxapi.WXEntryActivity";
        args.token = ConstantsAPI.Token.WX_TOKEN_VALUE_MSG;
        args.content = "";
        args.bundle = bundle;
        // Fails the test if the SDK's sender reports that it could not deliver.
        assertTrue(MMessageActV2.send(host.app, args));
    }

    @Test
    public void weChatAuthResponseLogsInOnTheOpenLoginPage() throws Exception {
        assertTrue(host.until(() -> SdkConfig.initialized, 10000));
        SdkAuthActivity auth = (SdkAuthActivity) host.start(new Intent(host.app, SdkAuthActivity.class));
        Page page = new Page(auth, R.id.webview1);

        String id = page.invoke("kyg_login", new JSONObject().put("type", 3));
        // After 50 ms the app must have launched an intent at WeChat's package, which host.outside
        // records.
        host.run(50);
        assertEquals("com.tencent.mm", host.outside.get(0).getComponent().getPackageName());
        weChatAnswers(BaseResp.ErrCode.ERR_OK, "wxcode0001");
        assertEquals(0, page.answer(host, id, 10000).getInt("status"));
        // The code WeChat returned must be sent to the server, and the new uid must be added to
        // the login history.
        assertEquals("wxcode0001", server.received("/usercenter/login/weixinClient").get(0).getString("code"));
        assertTrue(SdkConfig.loginHistory.has(SdkConfig.uid));

        id = page.invoke("kyg_login", new JSONObject().put("type", 3));
        // A cancel answers -999, no WXEntryActivity may remain, and the login page stays on top.
        weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        assertEquals(-999, page.answer(host, id, 10000).getInt("status"));
        assertNull(host.find(WXEntryActivity.class));
        assertTrue(host.top() == auth);
    }
}
