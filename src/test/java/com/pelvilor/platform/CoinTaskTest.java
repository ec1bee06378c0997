/*
 * Tests the in-game coin task in GameActivity. openTaskGame signs in, turns the task on, stores
 * the ad configs and opens game 101 until the task timer bar shows. A touch lights a coin, a tap
 * on the bar claims it in an ExitDialog, and the dialog's buttons request a video reward, share,
 * go on playing or leave. Each step is checked by counting the requests the server received on the
 * /apk/task2 paths before and after it.
 */
package com.pelvilor.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.pelvilor.idb11110.ttad.R;
import com.pelvilor.opensdk.ShareActivity;
import com.pelvilor.utils.FileStorage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import apptest.AppTest;

public class CoinTaskTest extends AppTest {

    /** Signed in, the task on as the platform leaves it (app info task: true), ad configs stored; opens game 101. */
    private GameActivity openTaskGame() throws Exception {
        Sessions.signIn(host.app);
        GpaConfig.taskEnabled = true;
        // The guide is marked as not yet shown, so opening the game brings up
        // TaskTimerGuideDialog.
        GpaConfig.hasShownTaskTimerGuide = false;
        GpaConfig.saveConfig(host.app);
        // The presentation config fetched from checkAdPresentationUrl is stored, so AdManager
        // loads it as if it had been downloaded.
        FileStorage.writeFile(host.app, "AdPresentationConfig.json",
                ServerApi.fetchAdPresentationVersion(AppConfig.checkAdPresentationUrl).toString());
        AdManager.getInstance().loadPresentationConfig(host.app);
        AdManager.getInstance().loadAdConfig(host.app);
        GameActivity game = Sessions.openGame(host, "101", false);
        assertTrue(host.until(() -> game.findViewById(R.id.taskTimerBar).getVisibility() == View.VISIBLE, 10000));
        return game;
    }

    /**
     * Counts received bodies whose key equals value; optString gives "" for a missing key, so a
     * value of "" would also count bodies without the key.
     */
    private int sent(String path, String key, String value) throws Exception {
        int n = 0;
        for (JSONObject o : server.received(path)) {
            n += value.equals(o.optString(key)) ? 1 : 0;
        }
        return n;
    }

    /**
     * before is the dialog shown earlier; the wait needs a different ExitDialog that is showing,
     * so a stale one is not returned.
     */
    private ExitDialog claim(GameActivity game, Dialog before) {
        game.findViewById(R.id.taskTimerBar).performClick();
        assertTrue(host.until(() -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog() instanceof ExitDialog && ShadowDialog.getLatestDialog().isShowing(), 10000));
        return (ExitDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void touchesLightACoinATapClaimsItAndAVideoAddsTheReward() throws Exception {
        // Baselines are taken before opening the game, because earlier tests may have sent the
        // same requests.
        int playInits = sent("/apk/task2/playTime", "type", "init");
        int coinInits = sent("/apk/task2/kyCoin", "type", "init");
        int claims = sent("/apk/task2/kyCoin", "num", "1");
        int rewards = server.received("/apk/task2/kyCoinReward").size();
        GameActivity game = openTaskGame();
        assertEquals(View.GONE, game.findViewById(R.id.buttonToolbar).getVisibility());
        assertTrue(host.until(() -> ShadowDialog.getLatestDialog() instanceof TaskTimerGuideDialog, 5000));
        assertTrue(host.until(() -> {
            try {
                return sent("/apk/task2/playTime", "type", "init") > playInits && sent("/apk/task2/kyCoin", "type", "init") > coinInits;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }, 10000));

        // A down and an up at (10, 10) make one touch, which must light the first coin and move
        // taskStage to 1.
        game.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        game.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        View coin1 = game.findViewById(R.id.animTaskGoldCoin1);
        assertTrue(host.until(() -> coin1.getVisibility() == View.VISIBLE, 10000));
        assertEquals(1, game.taskStage);

        ExitDialog dialog = claim(game, ShadowDialog.getLatestDialog());
        assertEquals(claims + 1, sent("/apk/task2/kyCoin", "num", "1"));
        // the claim's coins, the video's multiple and the total, each under its own word
        TextView reward = dialog.findViewById(R.id.txtReward);
        // Three lines: the claim's coins, the video multiple and the running total, which is
        // captured; with a total of 30, the video leaves "+10 金币\n累计 40".
        Matcher claimed = Pattern.compile("\\+10 金币\n看视频奖励 2 倍\n累计 (\\d+)").matcher(reward.getText());
        assertTrue(reward.getText().toString(), claimed.matches());
        int total = Integer.parseInt(claimed.group(1));

        dialog.findViewById(R.id.btnGetCoinReward).performClick();
        assertTrue(host.until(() -> dialog.findViewById(R.id.animReward).getVisibility() == View.VISIBLE, 10000));
        assertEquals(rewards + 1, server.received("/apk/task2/kyCoinReward").size());
        // the video at multiple 2 adds the claim's coins once more
        assertEquals("+10 金币\n累计 " + (total + 10), reward.getText().toString());
    }

    @Test
    public void taskDialogButtonsShareGoOnAndLeave() throws Exception {
        GameActivity game = openTaskGame();
        // Set so the share started from the dialog has an activity to start from.
        ActivityHolder.currentActivity = game;
        // The second claim waits until 2100 ms have passed since this moment.
        long firstTap = System.currentTimeMillis();
        ExitDialog dialog = claim(game, null);
        dialog.findViewById(R.id.btnMoney).performClick();
        assertTrue(host.until(() -> host.find(ShareActivity.class) != null, 10000));
        // btnPlay dismisses the dialog without finishing the game.
        dialog.findViewById(R.id.btnPlay).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(game.isFinishing());
        // a video reward for a stage-1 claim that lands after the player went on finds no dialog to animate
        assertEquals(0, PlatformApi.stopKyCoinTask(1).getInt("code"));
        int rewards = server.received("/apk/task2/kyCoinReward").size();
        dialog.requestReward();
        assertTrue(host.until(() -> {
            try {
                return server.received("/apk/task2/kyCoinReward").size() > rewards;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }, 5000));
        // Gives the late reward answer 500 ms to be handled; the test fails if handling it throws.
        host.run(500);

        host.run(Math.max(0, 2100 - (System.currentTimeMillis() - firstTap)));
        // The exit button finishes the game with RESULT_OK and returns the game id "101" as
        // platformGameId.
        claim(game, dialog).findViewById(R.id.btnExit).performClick();
        assertTrue(game.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(game).getResultCode());
        assertEquals("101", shadowOf(game).getResultIntent().getStringExtra("platformGameId"));
    }
}
