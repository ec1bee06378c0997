/*
 * Checks that events reach the collection server with the app fields, both from this process
 * through EventTracker and from a client bound to MyService through a Messenger, as another
 * process would do it with AnalyticsBase. A second test shows that reportPayment logs no purchase
 * when a key is missing.
 */
package com.pelvilor.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import apptest.AppTest;

public class AnalyticsTest extends AppTest {

    /**
     * The one-slot array lets the lambda keep the event it found; the search starts at post index
     * from, so older posts are skipped.
     */
    private JSONObject awaitEvent(String name, int from) {
        JSONObject[] found = new JSONObject[1];
        assertTrue(host.until(() -> (found[0] = ServiceTest.collectedEvent(name, from)) != null, 10000));
        return found[0];
    }

    private static void assertAppFields(JSONObject event) throws Exception {
        assertEquals("com.pelvilor.idb11110.ttad", event.getString("app_id"));
        assertEquals("com.pelvilor.idb11110", event.getString("app_id_prefix"));
        assertEquals("12", event.getString("channel"));
        assertEquals("", event.getString("subchannel"));
    }

    @Test
    public void eventsReachTheCollectorWithAppFieldsAlsoFromAnotherProcess() throws Exception {
        // Posts counted before tracking, so only events sent by this test are searched.
        int posts = server.collected().size();
        EventTracker.getInstance().trackEvent(host.app, "main_event", new JSONObject().put("score", 7));
        JSONObject main = awaitEvent("main_event", posts);
        assertEquals(7, main.getInt("score"));
        assertAppFields(main);

        // another process: MyService bound as GameActivity binds it, analytics not initialised there
        host.app.bindService(new Intent(host.app, MyService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                MessengerClient.bind(new Messenger(service));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                MessengerClient.unbind();
            }
        }, Context.BIND_AUTO_CREATE);
        // Gives the bind 10 ms to complete, so MessengerClient holds the service before the remote
        // event is tracked.
        host.run(10);
        new AnalyticsBase().trackEvent(host.app, "remote_event", new JSONObject().put("score", 8));
        JSONObject remote = awaitEvent("remote_event", posts);
        assertEquals(8, remote.getInt("score"));
        assertAppFields(remote);
    }

    @Test
    public void aPaymentMissingAKeyIsNotReported() throws Exception {
        // The first report lacks pay_channel; put then adds it to the same object, so only the
        // second report may log a purchase.
        JSONObject pay = new JSONObject().put("itemid", "gold_60").put("item", "60金币").put("pay_amount", "1999");
        AnalyticsManager.getInstance().reportPayment(host.app, pay);
        AnalyticsManager.getInstance().reportPayment(host.app, pay.put("pay_channel", "ali"));
        List<String> purchases = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppLog")) {
            if (item.msg.startsWith("event purchase")) {
                purchases.add(item.msg);
            }
        }
        assertEquals(1, purchases.size());
        // A pay_amount of "1999" must show up as currency_amount 19, checked by substring in the
        // log line.
        assertTrue(purchases.get(0).contains("\"currency_amount\":19"));
    }
}
