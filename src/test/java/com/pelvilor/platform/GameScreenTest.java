/*
 * Opens games on their own screen and checks how that screen is set up: the orientation, the
 * signed-in headers and user agent, the platform's parallel banners and the ad script run in the
 * page. The second test shows that without auto login no account is made and the game still loads.
 */
package com.pelvilor.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.pelvilor.adsdk.CarouselBannerView;
import com.pelvilor.adsdk.GridBannerView;
import com.pelvilor.idb11110.ttad.R;
import com.pelvilor.utils.AssetReader;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import apptest.AppTest;
import apptest.Page;

public class GameScreenTest extends AppTest {

    /**
     * True when the container's first child is one of the platform's banner views. An empty
     * container gives false without calling getChildAt.
     */
    private static boolean hasBanner(GameActivity game, int containerId) {
        ViewGroup container = game.findViewById(containerId);
        return container.getChildCount() > 0 && (container.getChildAt(0) instanceof CarouselBannerView
                || container.getChildAt(0) instanceof GridBannerView);
    }

    @Test
    public void gameScreenLogsInShowsPlatformAdsAndLoadsTheGameWithHeadersAndAdScript() throws Exception {
        GameAdsTest.arrangeAdConfigs(host.app, null);
        GameActivity game = Sessions.openGame(host, "103", false);
        Page page = new Page(game, R.id.full_web_webview);
        String url = "https://sdk.gameportal.example/h5/games/103/index.html";
        assertTrue(host.until(() -> url.equals(page.loadedUrl()), 15000));

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, game.getRequestedOrientation());
        // Opening the game binds at least one service to the application.
        assertFalse(shadowOf(host.app).getBoundServiceConnections().isEmpty());
        // The test does not sign in, so a non-empty uid shows that the screen logged in on its
        // own.
        assertFalse(GpaConfig.uid.isEmpty());
        Map<String, String> headers = shadowOf((WebView) game.webView.getView()).getLastAdditionalHttpHeaders();
        assertEquals(GpaConfig.uid, headers.get("X-H5KY-UID"));
        assertEquals(GpaConfig.token, headers.get("X-H5KY-TOKEN"));
        assertTrue(game.webView.getSettings().getUserAgentString().endsWith(" H5KY(GPA/1.0)"));
        assertTrue(hasBanner(game, R.id.AdBannerTopParallelContainer));
        assertTrue(hasBanner(game, R.id.AdBannerBottomParallelContainer));
        // A dialog is already showing by the time the page has loaded.
        assertTrue(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        // The expected script is the asset with its {platformGameId} placeholder replaced by the
        // game's id, and it must appear among the scripts run on the page.
        String script = AssetReader.readAsset(game, "h5ky_ad.js").replace("{platformGameId}", "103");
        assertTrue(host.until(() -> page.scripts().contains(script), 5000));
    }

    @Test
    public void withoutAutoLoginTheGameLoadsAsItIsAndLandscapeGamesTurn() throws Exception {
        AppConfig.autoLogin = "0";
        GameActivity game = Sessions.openGame(host, "102", false);
        Page page = new Page(game, R.id.full_web_webview);
        assertTrue(host.until(() -> "https://sdk.gameportal.example/h5/games/102/index.html".equals(page.loadedUrl()), 15000));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.getRequestedOrientation());
        assertEquals("", GpaConfig.uid);
    }
}
