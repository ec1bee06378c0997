/*
 * Sends each message kind of MessengerClient to the service a game activity binds, and checks what
 * comes back. The reply handler copies each reply into replies on the main looper, and reply(n)
 * waits until n have arrived and returns the nth, so each check depends on the messages going out
 * in this order. Analytics events are looked up by collectedEvent in the server's collected list,
 * counted from a size taken before sending so that earlier events are skipped.
 */
package com.pelvilor.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;

import com.pelvilor.opensdk.SdkAuthActivity;
import com.pelvilor.opensdk.ShareActivity;
import com.pelvilor.utils.FileStorage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import apptest.AppTest;

public class ServiceTest extends AppTest {
    /**
     * A copy-on-write list, since the reply handler adds to it while reply(n) reads its size and
     * items.
     */
    private final List<Bundle> replies = new CopyOnWriteArrayList<>();
    private final Messenger replyTo = new Messenger(new Handler(Looper.getMainLooper(), msg -> replies.add(new Bundle(msg.getData()))));

    private Bundle reply(int n) {
        assertTrue(host.until(() -> replies.size() >= n, 10000));
        return replies.get(n - 1);
    }

    /** The properties of the first analytics event of that name collected since the count given. */
    static JSONObject collectedEvent(String name, int from) {
        // from is an index into that list, so matching events collected before it are skipped;
        // null means no match yet, which is why the test waits on it before reading.
        List<JSONObject> events = server.collected();
        for (JSONObject event : events.subList(from, events.size())) {
            if (event.optString("event").equals(name)) {
                return event.optJSONObject("properties");
            }
        }
        return null;
    }

    @Test
    public void serviceAnswersEventsLoginsLogoutShareAndAdRequests() throws Exception {
        MessengerClient.sendPause(); // unbound: dropped without error
        host.run(200);
        assertNull(host.find(ShareActivity.class));

        // the stored presentation config of an earlier run, with the banner served by toutiao then gdt
        JSONObject presentation = ServerApi.fetchAdPresentationVersion(AppConfig.checkAdPresentationUrl);
        // Slot 3 gets the media order 3 then 2, is written where the app keeps it, and both
        // configs are reloaded so AdManager uses them before any ad request.
        presentation.getJSONObject("3").put("medias", new JSONArray("[{\"media_id\":\"3\"},{\"media_id\":\"2\"}]"));
        FileStorage.writeFile(host.app, "AdPresentationConfig.json", presentation.toString());
        AdManager.getInstance().loadPresentationConfig(host.app);
        AdManager.getInstance().loadAdConfig(host.app);
        ActivityHolder.currentActivity = Sessions.openGame(host, "101", false); // binds MyService
        assertTrue(host.until(() -> GpaConfig.uid.length() > 0, 15000)); // the game's guest login through the service

        int posts = server.collected().size();
        MessengerClient.sendEvent("service_event", new JSONObject().put("level", 3), replyTo);
        reply(1);
        assertTrue(host.until(() -> collectedEvent("service_event", posts) != null, 10000));
        JSONObject event = collectedEvent("service_event", posts);
        assertEquals(3, event.getInt("level"));
        // Besides the level that was sent, the properties gain app_id and channel.
        assertEquals("com.pelvilor.idb11110.ttad", event.getString("app_id"));
        assertEquals("12", event.getString("channel"));

        MessengerClient.sendData(new JSONObject(), replyTo);
        assertEquals(0, reply(2).getInt("status"));
        assertEquals(GpaConfig.uid, reply(2).getString("uid"));
        MessengerClient.sendProperties(new JSONObject(), replyTo);
        assertEquals(0, reply(3).getInt("status"));
        assertEquals(GpaConfig.uid, reply(3).getString("uid"));
        assertEquals(GpaConfig.token, reply(3).getString("token"));

        // Once the service is bound, sendFlush must open the auth activity and sendPause the share
        // activity, unlike the unbound pause at the start.
        MessengerClient.sendFlush();
        assertTrue(host.until(() -> host.find(SdkAuthActivity.class) != null, 10000));
        MessengerClient.sendPause();
        assertTrue(host.until(() -> host.find(ShareActivity.class) != null, 10000));

        MessengerClient.sendAdPosition("Banner", replyTo);
        assertEquals(0, reply(4).getInt("status"));
        assertEquals("5001", reply(4).getString("appId"));
        assertEquals("tt_banner_1", reply(4).getString("posId")); // the bundled AdConfig.json
        // adProvider 3 matches the first media of the slot-3 order stored above.
        assertEquals(3, reply(4).getInt("adProvider"));
        MessengerClient.sendAdPosition("NoSuchSlot", replyTo);
        assertEquals(-1, reply(5).getInt("status"));
    }
}
