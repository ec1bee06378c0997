/*
 * Checks that the page's reward video call for a task answers the task's data when a user is
 * signed in, and opens the login page instead when not. home() does the shared start: launch, wait
 * for both the loaded home page and the update dialog, put the update off, then wait until the
 * main activity is on top again. Two videos in a row must each answer status 0, and the reward
 * video activities started for them must carry provider codes 2 and 3, one each.
 */
package com.pelvilor.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pelvilor.gpa.ad.RewardVideoActivity;
import com.pelvilor.idb11110.ttad.R;
import com.pelvilor.opensdk.SdkAuthActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

import apptest.AppTest;
import apptest.Page;

public class RewardTaskTest extends AppTest {

    /**
     * Launches a fresh install (the bundled configs fill the reward video slot: toutiao, then gdt,
     * whichever config answer comes first), puts off the offered update as the user would, waits
     * for the splash ad to end and returns the home page.
     */
    private Page home() throws Exception {
        host.launch();
        Page page = new Page(host.find(MainPlatformActivity.class), R.id.web_webview);
        // The dialog must exist before its button is clicked, so the wait covers it as well as the
        // loaded page.
        assertTrue(host.until(() -> AppConfig.homeUrl.equals(page.loadedUrl()) && host.find(UpdateActivity.class) != null, 20000));
        host.find(UpdateActivity.class).findViewById(R.id.btnNoUpdate).performClick();
        assertTrue(host.until(() -> host.top() instanceof MainPlatformActivity, 10000));
        return page;
    }

    @Test
    public void rewardVideoForATaskAnswersTheTaskData() throws Exception {
        Sessions.signIn(host.app);
        Page page = home();
        String id = page.invoke("kyg_showAdVideo", new JSONObject().put("taskid", "watch_video"));
        // The stand-in's video opens, rewards and closes RewardVideoActivity within one host step;
        // status 0 comes only from its result 0 (request code 4).
        JSONObject answer = page.answer(host, id, 15000);
        assertEquals(0, answer.getInt("status"));
        JSONObject task = answer.getJSONObject("data").getJSONObject("data");
        assertEquals("watch_video", task.getString("taskid"));
        assertEquals(80, task.getInt("reward"));
        assertNull(host.find(RewardVideoActivity.class));

        // the slot rotates to gdt's unit for the next video, which rewards the same way
        id = page.invoke("kyg_showAdVideo", new JSONObject().put("taskid", "watch_video"));
        assertEquals(0, page.answer(host, id, 15000).getInt("status"));
        // getNextStartedActivity hands out the app's started intents one by one until null, so
        // this loop sees every activity started so far and keeps only the reward video ones;
        // sorting makes the check independent of which provider served first.
        List<Integer> providers = new ArrayList<>();
        for (Intent started; (started = shadowOf(host.app).getNextStartedActivity()) != null; ) {
            if (started.getComponent() != null && started.getComponent().getClassName().equals(RewardVideoActivity.class.getName())) {
                providers.add(started.getIntExtra("adProvider", -1));
            }
        }
        Collections.sort(providers);
        assertEquals(Arrays.asList(2, 3), providers);
    }

    @Test
    public void rewardVideoWithoutLoginOpensTheLoginPageInstead() throws Exception {
        Page page = home();
        String id = page.invoke("kyg_showAdVideo", new JSONObject().put("taskid", "watch_video"));
        assertTrue(host.until(() -> host.find(SdkAuthActivity.class) != null, 10000));
        // No answer comes within half a second: the call stays pending while the login page is
        // shown, and no video activity starts.
        assertNull(page.answer(host, id, 500));
        assertNull(host.find(RewardVideoActivity.class));
    }
}
