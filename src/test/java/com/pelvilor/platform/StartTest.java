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

public class StartTest extends AppTest {

    @Test
    public void startFetchesConfigsCountsTheLaunchAndLoadsTheHomePage() throws Exception {
        host.launch();
        MainPlatformActivity main = host.find(MainPlatformActivity.class);
        Page page = new Page(main, R.id.web_webview);
        assertTrue(host.until(() -> AppConfig.homeUrl.equals(page.loadedUrl()), 20000));

        Map<String, String> headers = shadowOf((WebView) main.webView.getView()).getLastAdditionalHttpHeaders();
        assertEquals("2001", headers.get("X-H5KY-PACKAGEID"));
        assertEquals("1", headers.get("X-H5KY-INITIAL"));
        assertTrue(main.webView.getSettings().getUserAgentString().endsWith(" H5KY(GPA/1.0)"));
        assertTrue(main.getPlatformReady());
        assertEquals(1, new JSONObject(FileStorage.readFile(main, "H5kyGpaConfig.json")).getInt("runCount"));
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
        assertEquals(null, new Page(host.find(MainPlatformActivity.class), R.id.web_webview).loadedUrl());
    }
}
