/*
 * Checks what a launch does first. With the default package id the main activity loads the home
 * page with the package id and initial headers, a user agent ending in H5KY(GPA/1.0) and web
 * contents debugging off, marks the platform ready, saves a run count of 1 and stores the fetched
 * ad and presentation configs. With package id 2002 the app info names game 102, which opens as a
 * standalone game in place of the home page.
 */
package com.pelvilor.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.pelvilor.idb11110.ttad.R;
import com.pelvilor.utils.FileStorage;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

import apptest.AppTest;
import apptest.Page;
import apptest.PageShadow;

public class StartTest extends AppTest {

    @Test
    public void startFetchesConfigsCountsTheLaunchAndLoadsTheHomePage() throws Exception {
        // Reset to null first so that Boolean.FALSE afterwards can only come from this launch
        // turning debugging off.
        PageShadow.contentsDebugging = null;
        host.launch();
        MainPlatformActivity main = host.find(MainPlatformActivity.class);
        Page page = new Page(main, R.id.web_webview);
        assertTrue(host.until(() -> AppConfig.homeUrl.equals(page.loadedUrl()), 20000));

        Map<String, String> headers = shadowOf((WebView) main.webView.getView()).getLastAdditionalHttpHeaders();
        assertEquals("2001", headers.get("X-H5KY-PACKAGEID"));
        assertEquals("1", headers.get("X-H5KY-INITIAL"));
        assertTrue(main.webView.getSettings().getUserAgentString().endsWith(" H5KY(GPA/1.0)"));
        // a build that is not debuggable keeps its pages closed to inspection
        assertEquals(Boolean.FALSE, PageShadow.contentsDebugging);
        assertTrue(main.getPlatformReady());
        assertEquals(1, new JSONObject(FileStorage.readFile(main, "H5kyGpaConfig.json")).getInt("runCount"));
        // The config files are waited for rather than read at once, since the check allows them to
        // be written after the page has loaded.
        assertTrue(host.until(() -> FileStorage.readFile(main, "AdConfig.json").contains("toutiao")
                && FileStorage.readFile(main, "AdPresentationConfig.json").contains("medias"), 5000));
    }

    @Test
    public void startOpensTheGameTheAppInfoNamesInsteadOfTheHomePage() throws Exception {
        AppConfig.packageId = "2002";
        host.launch();
        assertTrue(host.until(() -> host.find(GameActivity.class) != null, 20000));
        GameActivity game = host.find(GameActivity.class);
        assertEquals("102", game.platformGameId);
        assertTrue(game.isStandalone);
        MainPlatformActivity main = host.find(MainPlatformActivity.class);
        assertEquals(null, new Page(main, R.id.web_webview).loadedUrl());

        // closing the game closes the app, which never showed its page
        game.findViewById(R.id.btnClose).performClick();
        game.findViewById(R.id.btnClose).performClick();
        assertTrue(host.until(() -> main.isDestroyed(), 5000));
    }
}
