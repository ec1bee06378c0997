/*
 * Checks SdkEntry.startShare when the app has neither a WeChat nor a QQ app id. Every button on
 * the share sheet and the direct "wechat" and "qq" targets send an ACTION_SEND intent carrying the
 * link, which host.outside records, and then close the share screen. Once a QQ id is set, a QQ
 * share goes through the Tencent SDK and sends no intent.
 */
package com.pelvilor.opensdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import apptest.AppTest;

public class ShareTest extends AppTest {
    private static final String URL = "https://sdk.gameportal.example/h5/index.html";
    private Activity from;

    /** An app without WeChat and QQ app ids: the ids the server's loginParams gave are taken away. */
    @Before
    public void withoutAppIds() {
        // The ids are cleared only after initialization, so the ids loaded at start cannot land
        // after this reset.
        assertTrue(host.until(() -> SdkConfig.initialized, 10000));
        SdkConfig.wxAppId = "";
        SdkConfig.qqAppId = "";
        from = host.start(new Intent(host.app, Activity.class));
    }

    /** Shares as the app's screens do; returns the share screen if it stays. */
    private ShareActivity share(String tp) {
        SdkEntry.startShare(from, "H5KY", "desc", "", URL, tp);
        // Gives the share screen 50 ms to start or finish before looking for it.
        host.run(50);
        return host.find(ShareActivity.class);
    }

    private void assertSent(String pkg, String cls) {
        // remove(0) takes the oldest outgoing intent, so successive calls check shares in the
        // order they were sent.
        Intent sent = host.outside.remove(0);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(URL, sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(pkg, sent.getPackage());
        // A null class means the intent names at most a package and no component.
        assertEquals(cls, sent.getComponent() == null ? null : sent.getComponent().getClassName());
    }

    @Test
    public void sheetTargetsSendTheLinkToTheOtherApps() {
        // Row i holds the package and class expected from the sheet's i-th button, so the button
        // order must match; rows of two nulls expect an intent with neither a package nor a
        // component.
        String[][] targets = {{"com.tencent.mm", null}, {"com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"},
                {null, null}, {"com.tencent.mobileqq", null}, {null, null}};
        for (int i = 0; i < targets.length; i++) {
            ShareActivity sheet = share("");
            // The buttons are the children of the content view's first child.
            ViewGroup buttons = (ViewGroup) ((ViewGroup) sheet.findViewById(android.R.id.content)).getChildAt(0);
            buttons.getChildAt(i).performClick();
            assertTrue(host.until(() -> host.find(ShareActivity.class) == null, 2000));
            assertSent(targets[i][0], targets[i][1]);
        }
    }

    @Test
    public void directSharesCloseAtOnceAndQqUsesTheSdkWithAnAppId() {
        // The "wechat" and "qq" targets skip the sheet, so no share screen is left.
        assertNull(share("wechat"));
        assertSent("com.tencent.mm", null);
        assertNull(share("qq"));
        assertSent("com.tencent.mobileqq", null);

        // With a QQ id, the share sends no intent, logs shareToQQ with the link under the Tencent
        // tag and shows no dialog.
        SdkConfig.qqAppId = "1109876543";
        assertNull(share("qq"));
        host.run(50);
        assertTrue(host.outside.isEmpty());
        assertTrue(ShadowLog.getLogsForTag("Tencent").stream().anyMatch(log -> log.msg.equals("shareToQQ " + URL)));
        assertNull(ShadowDialog.getLatestDialog());
    }
}
