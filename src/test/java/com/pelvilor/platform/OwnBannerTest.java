/*
 * Checks the platform's own banner views. The top carousel of game 103 rotates its items, reports
 * clicks and asks to follow a link, and the bottom grid refills from later items once its show
 * limit is reached. Ad configs are written and loaded before game 103 opens, and click reports are
 * read back from the server's advStatistic requests.
 */
package com.pelvilor.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.ViewGroup;

import com.pelvilor.adsdk.AbstractAdClickListener;
import com.pelvilor.adsdk.CarouselBannerView;
import com.pelvilor.adsdk.GridBannerView;
import com.pelvilor.idb11110.ttad.R;
import com.pelvilor.utils.FileStorage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import apptest.AppTest;

public class OwnBannerTest extends AppTest {

    /** Game 103 shows the platform's own banners at its top (carousel) and bottom (grid). */
    private GameActivity openGame103() throws Exception {
        // The full presentation config is stored with no position removed, so both parallel
        // containers get banners.
        FileStorage.writeFile(host.app, "AdPresentationConfig.json",
                ServerApi.fetchAdPresentationVersion(AppConfig.checkAdPresentationUrl).toString());
        AdManager.getInstance().loadPresentationConfig(host.app);
        AdManager.getInstance().loadAdConfig(host.app);
        GameActivity game = Sessions.openGame(host, "103", false);
        ViewGroup top = game.findViewById(R.id.AdBannerTopParallelContainer);
        ViewGroup bottom = game.findViewById(R.id.AdBannerBottomParallelContainer);
        assertTrue(host.until(() -> top.getChildCount() > 0 && bottom.getChildCount() > 0, 10000));
        assertTrue(bottom.getChildAt(0) instanceof GridBannerView);
        return game;
    }

    /**
     * Keeps only the adv_click reports for the given adid, in the order the server received them.
     */
    private List<JSONObject> clicks(String adid) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject o : server.received("/opensdk/advStatistic")) {
            if (o.optString("subcat").equals("adv_click") && o.optString("adid").equals(adid)) {
                found.add(o);
            }
        }
        return found;
    }

    @Test
    public void carouselRotatesAndAClickReportsItAndAsksToFollowItsLink() throws Exception {
        // Counting first lets get(before) below pick the first click report made by this test.
        int before = clicks("a2").size();
        GameActivity game = openGame103();
        CarouselBannerView carousel = (CarouselBannerView) ((ViewGroup) game.findViewById(R.id.AdBannerTopParallelContainer)).getChildAt(0);
        // after change_times (3 s) the second item (a2, game 102) slides in on the back image
        assertTrue(host.until(() -> carousel.getChildAt(1).getAnimation() != null, 6000));
        carousel.getChildAt(1).performClick();

        assertTrue(host.until(() -> {
            try {
                return clicks("a2").size() > before;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }, 5000));
        JSONObject click = clicks("a2").get(before);
        assertEquals("103", click.getString("appid"));
        // The report names the game showing the banner (103), the banner's scheme and the game the
        // item links to (102).
        assertEquals("s_top", click.getString("scheme"));
        assertEquals("102", click.getString("targetid"));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(confirm.isShowing());
        assertEquals("跳转至 疾风赛车", shadowOf(confirm).getMessage().toString());

        // closing the game stops the slides
        game.finish();
        // The animation left from the last slide is cleared by hand. A non-null animation after
        // 3.5 s, longer than the 3 s change time, could then only come from a new slide.
        host.run(100);
        carousel.getChildAt(1).clearAnimation();
        host.run(3500);
        assertNull(carousel.getChildAt(1).getAnimation());
    }

    @Test
    public void carouselWithoutItsListStaysEmpty() throws Exception {
        CarouselBannerView carousel = new CarouselBannerView(host.app);
        // A config with only a type and no list gives the carousel nothing to add.
        carousel.setupCarousel(new JSONObject().put("type", 0), 1);
        assertEquals(0, carousel.getChildCount());
    }

    @Test
    public void gridLongerThanItsLimitRefillsWithTheNextItems() throws Exception {
        GameActivity game = openGame103();
        // The ad at index 1 is changed in place: show_limit 1 lets the front hold a single item,
        // and change_times 1000 brings the refill well within the 3 s wait.
        JSONObject bottomAd = PlatformApi.getKyAdvInfo("103").getJSONArray("data").getJSONObject(1);
        bottomAd.put("show_limit", 1).put("change_times", 1000);
        GridBannerView grid = new GridBannerView(game);
        List<String> clicked = new ArrayList<>();
        grid.setADListener(new AbstractAdClickListener() {
            @Override
            public void onAdClicked(JSONObject item) {
                clicked.add(item.optString("aid"));
            }
        });
        grid.setupBanner(bottomAd, 3);
        // The front and back item groups are children 1 and 2.
        ViewGroup front = (ViewGroup) grid.getChildAt(1);
        ViewGroup back = (ViewGroup) grid.getChildAt(2);
        assertEquals(1, front.getChildCount());
        front.getChildAt(0).performClick();
        assertTrue(host.until(() -> back.getChildCount() == 1, 3000));
        back.getChildAt(0).performClick();
        // The listener sees the front item a4 first, then a5 from the refilled back, so the grid
        // moves on to the next item instead of repeating the first.
        assertEquals(List.of("a4", "a5"), clicked);
    }
}
