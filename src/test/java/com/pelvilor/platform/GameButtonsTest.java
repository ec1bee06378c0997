/*
 * Exercises the game screen's toolbar buttons. The menu button starts sharing, the float button
 * can be dragged and opens login, and the close button needs two presses to leave. Each test opens
 * game 101 for a signed-in user and waits until the float button is visible.
 */
package com.pelvilor.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.pelvilor.idb11110.ttad.R;
import com.pelvilor.opensdk.SdkAuthActivity;
import com.pelvilor.opensdk.ShareActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import apptest.AppTest;

public class GameButtonsTest extends AppTest {
    private static final String AGAIN = "再按一次退出程序";

    /** A signed-in user opens game 101 from the platform screen (task off, so the toolbar shows). */
    private GameActivity openGame() throws Exception {
        Sessions.signIn(host.app);
        GpaConfig.taskTimerReady = true;
        GameActivity game = Sessions.openGame(host, "101", false);
        ActivityHolder.currentActivity = game;
        // the float button is hidden until the game's screen is set up
        assertTrue(host.until(() -> game.findViewById(R.id.buttonFloat).getVisibility() == View.VISIBLE, 10000));
        assertEquals(View.VISIBLE, game.findViewById(R.id.buttonToolbar).getVisibility());
        return game;
    }

    @Test
    public void menuSharesFloatOpensLoginAndCloseTwiceLeavesWithTheResult() throws Exception {
        // The preShareInfo count is taken before the game opens, so the assert below can require
        // exactly one new request from the menu press.
        int shares = server.received("/apk/index2/preShareInfo").size();
        GameActivity game = openGame();
        long opened = System.currentTimeMillis();

        game.findViewById(R.id.btnMenu).performClick();
        assertTrue(host.until(() -> host.find(ShareActivity.class) != null, 10000));
        assertEquals(shares + 1, server.received("/apk/index2/preShareInfo").size());
        View floatButton = game.findViewById(R.id.buttonFloat);
        assertEquals(View.VISIBLE, floatButton.getVisibility());
        // a quick drag far upwards stops the button at the top of the screen
        floatButton.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
        floatButton.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, -2000, 0));
        assertEquals(0f, floatButton.getY(), 0f);
        floatButton.performClick();
        assertTrue(host.until(() -> host.find(SdkAuthActivity.class) != null, 10000));

        View close = game.findViewById(R.id.btnClose);
        close.performClick();
        assertEquals(AGAIN, ShadowToast.getTextOfLatestToast());
        assertFalse(game.isFinishing());
        // This is measured before the second press, so the elapsed time is a lower bound that the
        // reported duration must reach.
        long playedAtLeast = System.currentTimeMillis() - opened;
        close.performClick();
        assertTrue(game.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(game).getResultCode());
        Intent result = shadowOf(game).getResultIntent();
        assertEquals("101", result.getStringExtra("platformGameId"));
        // The default passed here is true, so the assert passes only if the extra is present and
        // set to false.
        assertFalse(result.getBooleanExtra("standalone", true));
        assertTrue(result.getLongExtra("duration", 0) >= playedAtLeast);
    }

    @Test
    public void aSecondCloseMoreThanTwoSecondsLaterCountsAsAFirstOne() throws Exception {
        GameActivity game = openGame();
        View close = game.findViewById(R.id.btnClose);
        close.performClick();
        // Running the clock 2100 ms puts the second press outside the two-second window. Resetting
        // the toasts makes the next assert see a newly shown toast, not the first one.
        host.run(2100);
        ShadowToast.reset();
        close.performClick();
        assertEquals(AGAIN, ShadowToast.getTextOfLatestToast());
        assertFalse(game.isFinishing());
    }
}
