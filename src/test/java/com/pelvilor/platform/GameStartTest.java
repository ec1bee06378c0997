/*
 * Starts games from the platform's home page through kyg_startGame and follows what happens around
 * them. That covers task start and finish, play time reports, login from inside a game, refusals,
 * and one game handing over to another. Each test launches the app, waits for the home URL,
 * declines the update offer and waits for the platform screen to be on top before calling into its
 * page.
 */
package com.pelvilor.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.pelvilor.idb11110.ttad.R;
import com.pelvilor.opensdk.SdkAuthActivity;

import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import apptest.AppTest;
import apptest.Page;

public class GameStartTest extends AppTest {

    private Page platformPage() {
        host.launch();
        Page page = new Page(host.find(MainPlatformActivity.class), R.id.web_webview);
        assertTrue(host.until(() -> AppConfig.homeUrl.equals(page.loadedUrl()), 20000));
        // the player turns down the offered update and the splash ad ends: the page is on top
        assertTrue(host.until(() -> host.find(UpdateActivity.class) != null, 10000));
        host.find(UpdateActivity.class).findViewById(R.id.btnNoUpdate).performClick();
        assertTrue(host.until(() -> host.top() instanceof MainPlatformActivity, 10000));
        return page;
    }

    /**
     * Counts every request sent to path so far; the tests take this count before acting and
     * compare against it afterwards.
     */
    private int sent(String path) {
        try {
            return server.received(path).size();
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether the play time of game 101 was reported (sent without type) after the first skip requests. */
    private boolean playTimeReported(int skip) {
        try {
            List<JSONObject> sent = server.received("/apk/task2/playTime");
            // Requests before index skip were made before the test acted, so only later ones can
            // satisfy the check.
            for (JSONObject request : sent.subList(skip, sent.size())) {
                if (request.optString("gameid").equals("101") && !request.has("type")) {
                    return true;
                }
            }
            return false;
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private GameActivity waitForGame(String gameId) {
        // Both the activity type and its platformGameId are checked, so a different game on top
        // does not count.
        assertTrue(host.until(() -> host.top() instanceof GameActivity
                && gameId.equals(((GameActivity) host.top()).platformGameId), 15000));
        return (GameActivity) host.top();
    }

    @Test
    public void startGameWithTaskThenCloseReportsPlayTimeAndTaskAndRefreshesThePage() throws Exception {
        Sessions.signIn(host.app);
        Page page = platformPage();
        int playTimes = sent("/apk/task2/playTime");
        int finishes = sent("/apk/task2/finish");
        int starts = sent("/apk/task2/start");

        // invoke leaves the start call open. The test reads its answer only after closing the
        // game, and that answer carries the task's reward.
        String call = page.invoke("kyg_startGame", new JSONObject().put("gameid", "101").put("taskid", "play_game"));
        GameActivity game = waitForGame("101");
        MainPlatformActivity main = host.find(MainPlatformActivity.class);
        // the platform has the task's stat before the game closes
        assertTrue(host.until(() -> sent("/apk/task2/start") > starts && !main.stat.isEmpty(), 5000));

        // Two presses are needed because the first press only shows the exit toast.
        game.findViewById(R.id.btnClose).performClick();
        game.findViewById(R.id.btnClose).performClick();
        JSONObject answer = page.answer(host, call, 15000);
        assertEquals(0, answer.getInt("status"));
        // The reward sits two levels deep, under data and again under data.
        assertEquals(50, answer.getJSONObject("data").getJSONObject("data").getInt("reward"));
        assertTrue(sent("/apk/task2/finish") > finishes);
        assertTrue(host.until(() -> playTimeReported(playTimes), 5000));
        // The platform page must also have been told to refresh.
        assertTrue(page.countCalls("refresh") > 0);
        assertNull(host.find(GameActivity.class));
    }

    @Test
    public void loginFromTheFloatButtonReloadsTheGameWhoseCloseStillReportsPlayTime() throws Exception {
        Sessions.signIn(host.app);
        Page page = platformPage();
        int playTimes = sent("/apk/task2/playTime");
        page.invoke("kyg_startGame", new JSONObject().put("gameid", "101"));
        GameActivity game = waitForGame("101");
        Page gamePage = new Page(game, R.id.full_web_webview);
        assertTrue(host.until(() -> gamePage.loadedUrl() != null, 15000));
        String gameUrl = gamePage.loadedUrl();

        game.findViewById(R.id.buttonFloat).performClick();
        assertTrue(host.until(() -> host.find(SdkAuthActivity.class) != null, 10000));
        Page auth = new Page(host.find(SdkAuthActivity.class), com.pelvilor.opensdk.R.id.webview1);
        // The type value 1 is passed as it stands. The auth page answers 0, and the test then
        // waits for the game to react.
        assertEquals(0, auth.call(host, "kyg_login", new JSONObject().put("type", 1)).getInt("status"));
        // the new account reloads the running game's own page
        assertTrue(host.until(() -> gamePage.loadedUrl().matches(Pattern.quote(gameUrl) + "[?&]action=reload"), 10000));
        // The reload keeps the same GameActivity on top rather than opening a new one.
        assertEquals(game, host.top());

        game.findViewById(R.id.btnClose).performClick();
        game.findViewById(R.id.btnClose).performClick();
        assertTrue(host.until(() -> playTimeReported(playTimes), 5000));
    }

    @Test
    public void aGameTheServerDoesNotKnowIsAnsweredWithItsCode() throws Exception {
        Sessions.signIn(host.app);
        Page page = platformPage();
        // call waits for the answer, whose status is the code the server gave, here 404, and no
        // game screen opens.
        JSONObject answer = page.call(host, "kyg_startGame", new JSONObject().put("gameid", "999"));
        assertEquals(404, answer.getInt("status"));
        assertNull(host.find(GameActivity.class));
    }

    @Test
    public void taskWithoutLoginOpensTheLoginPageFirst() throws Exception {
        Page page = platformPage();
        // Without Sessions.signIn, the task start brings SdkAuthActivity to the top and holds back
        // the game.
        page.invoke("kyg_startGame", new JSONObject().put("gameid", "101").put("taskid", "play_game"));
        assertTrue(host.until(() -> host.top() instanceof SdkAuthActivity, 10000));
        assertNull(host.find(GameActivity.class));
    }

    @Test
    public void gameAskingForAnotherGameIsFollowedByThatGame() throws Exception {
        Sessions.signIn(host.app);
        Page page = platformPage();
        page.invoke("kyg_startGame", new JSONObject().put("gameid", "101"));
        GameActivity game = waitForGame("101");
        Page gamePage = new Page(game, R.id.full_web_webview);
        assertTrue(host.until(() -> gamePage.loadedUrl() != null, 15000));

        // Inside a game, jump_id names the next game. The answer is 0 straight away, while the
        // jump itself waits on a confirmation dialog.
        JSONObject answer = gamePage.call(host, "kyg_startGame", new JSONObject().put("jump_id", "102").put("name", "疾风赛车"));
        assertEquals(0, answer.getInt("status"));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForGame("102");
        // Either state is accepted, because the old game may not be destroyed yet when game 102
        // reaches the top.
        assertTrue(game.isFinishing() || game.isDestroyed());
    }
}
