/*
 * Drives the banner, interstitial and reward video calls that a game page makes through its kyg_
 * bridge, and checks the views and activities they change. Each test first writes and loads the ad
 * presentation config, optionally with one position removed. It then opens a game and waits for
 * its web view to load before calling into the page.
 */
package com.pelvilor.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.pelvilor.gpa.ad.RewardVideoActivity;
import com.pelvilor.idb11110.ttad.R;
import com.pelvilor.utils.FileStorage;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import apptest.AppTest;
import apptest.Page;

public class GameAdsTest extends AppTest {

    /** Leaves the ad configs as MainPlatformActivity stores them at start, without the position left out. */
    static void arrangeAdConfigs(Context app, String leftOut) throws Exception {
        JSONObject presentation = ServerApi.fetchAdPresentationVersion(AppConfig.checkAdPresentationUrl);
        // With leftOut null, String.valueOf gives the text "null", so no real position is removed
        // and the config stays whole; with "4", the entry under key "4" is gone.
        presentation.remove(String.valueOf(leftOut));
        FileStorage.writeFile(app, "AdPresentationConfig.json", presentation.toString());
        // Both AdManager loads read the file that was just written, so they must follow the
        // writeFile call.
        AdManager.getInstance().loadPresentationConfig(app);
        AdManager.getInstance().loadAdConfig(app);
    }

    private Page openGame(String gameId) throws Exception {
        GameActivity game = Sessions.openGame(host, gameId, false);
        Page page = new Page(game, R.id.full_web_webview);
        assertTrue(host.until(() -> page.loadedUrl() != null, 15000));
        return page;
    }

    /**
     * True only when every given view is VISIBLE, while hidden below counts INVISIBLE and GONE
     * alike; both return true for an empty id list.
     */
    private boolean shown(int... ids) {
        for (int id : ids) {
            if (host.find(GameActivity.class).findViewById(id).getVisibility() != View.VISIBLE) {
                return false;
            }
        }
        return true;
    }

    private boolean hidden(int... ids) {
        for (int id : ids) {
            if (host.find(GameActivity.class).findViewById(id).getVisibility() == View.VISIBLE) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void gameShowsAndHidesBannersShowsInterstitialAndRewardsVideo() throws Exception {
        arrangeAdConfigs(host.app, null);
        Page page = openGame("101");
        int top = R.id.AdBannerTopContainer;
        int bottom = R.id.AdBannerBottomContainer;
        JSONObject none = new JSONObject();

        // Every banner call takes an empty JSON object. Each show must make both the top and
        // bottom containers visible, and each hide must leave neither one visible, within 2 s.
        page.call(host, "kyg_showAdBanner", none);
        assertTrue(host.until(() -> shown(top, bottom), 2000));
        page.call(host, "kyg_hideAdBanner", none);
        assertTrue(host.until(() -> hidden(top, bottom), 2000));
        page.call(host, "kyg_showAdBannerCover", none);
        assertTrue(host.until(() -> shown(top, bottom), 2000));
        page.call(host, "kyg_hideAdBannerCover", none);
        assertTrue(host.until(() -> hidden(top, bottom), 2000));

        page.call(host, "kyg_showAdInterstitial", none);
        assertTrue(host.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 2000));

        // A video ad answers status 0 and hands off to RewardVideoActivity, which is read from the
        // application's record of started activities.
        assertEquals(0, page.call(host, "kyg_showAdVideo", none).getInt("status"));
        Intent started = shadowOf(host.app).getNextStartedActivity();
        assertEquals(RewardVideoActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void platformAdGameTogglesParallelBannersAndAnswersMinusOneWithoutVideoAd() throws Exception {
        arrangeAdConfigs(host.app, "4");
        Page page = openGame("103");
        int top = R.id.AdBannerTopParallelContainer;
        int bottom = R.id.AdBannerBottomParallelContainer;
        JSONObject none = new JSONObject();
        // Game 103 shows its parallel banners as soon as it opens, before the page makes any call.
        assertTrue(host.until(() -> shown(top, bottom), 2000));

        page.call(host, "kyg_hideAdBannerParallel", none);
        assertTrue(host.until(() -> hidden(top, bottom), 2000));
        page.call(host, "kyg_showAdBannerParallel", none);
        assertTrue(host.until(() -> shown(top, bottom), 2000));

        // Without position "4", the video call answers -1 instead of starting the reward activity.
        assertEquals(-1, page.call(host, "kyg_showAdVideo", none).getInt("status"));
    }

    @Test
    public void parallelBottomBannerFollowsItsOwnPosition() throws Exception {
        arrangeAdConfigs(host.app, "2");
        openGame("103");
        // Leaving out position "2" keeps the bottom parallel banner but not the top one, so each
        // container depends on its own entry.
        assertTrue(host.until(() -> shown(R.id.AdBannerBottomParallelContainer), 2000));
        assertTrue(hidden(R.id.AdBannerTopParallelContainer));
    }
}
