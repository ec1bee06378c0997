package com.pelvilor.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelvilor.gpa.ad.RewardVideoActivity;
import com.pelvilor.idb11110.ttad.R;
import com.pelvilor.opensdk.SdkAuthActivity;
import com.pelvilor.utils.FileStorage;

import org.json.JSONObject;
import org.junit.Test;

import apptest.AppTest;
import apptest.Page;

public class RewardTaskTest extends AppTest {

    /**
     * Launches with the reward video slot filled (position 4: toutiao, then gdt), closes the update
     * dialog as the user would (the host hands a result to the top activity, not to the one that
     * asked) and returns the home page.
     */
    private Page home() throws Exception {
        FileStorage.writeFile(host.app, "AdPresentationConfig.json",
                "{\"4\":{\"is_show\":\"1\",\"medias\":[{\"media_id\":\"3\"},{\"media_id\":\"2\"}]}}");
        AdManager.getInstance().loadPresentationConfig(host.app);
        AdManager.getInstance().loadAdConfig(host.app);
        host.launch();
        Page page = new Page(host.find(MainPlatformActivity.class), R.id.web_webview);
        assertTrue(host.until(() -> AppConfig.homeUrl.equals(page.loadedUrl()) && host.find(UpdateActivity.class) != null, 20000));
        host.find(UpdateActivity.class).findViewById(R.id.btnNoUpdate).performClick();
        assertTrue(host.until(() -> host.top() instanceof MainPlatformActivity, 2000));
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
    }

    @Test
    public void rewardVideoWithoutLoginOpensTheLoginPageInstead() throws Exception {
        Page page = home();
        String id = page.invoke("kyg_showAdVideo", new JSONObject().put("taskid", "watch_video"));
        assertTrue(host.until(() -> host.find(SdkAuthActivity.class) != null, 10000));
        assertNull(page.answer(host, id, 500));
        assertNull(host.find(RewardVideoActivity.class));
    }
}
