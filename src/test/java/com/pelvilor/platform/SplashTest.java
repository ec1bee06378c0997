/*
 * Checks how the splash ad is chosen and ended. storePresentation writes a slot-1 presentation
 * config with two media ids in order, or an empty object when first is null, and reloads both
 * configs; the first media then picks the splash activity. The first test follows a launch through
 * the media-2 splash and the update dialog to the home page. The second calls showSplash directly
 * with media 3 first, runs the app's own splash, then shows that with no media the callback gets
 * -2 at once and a launch counts the splash over without any splash activity.
 */
package com.pelvilor.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.pelvilor.idb11110.ttad.R;
import com.pelvilor.utils.FileStorage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import apptest.AppTest;
import apptest.Page;

public class SplashTest extends AppTest {

    /** Leaves the presentation config a last run fetched, and loads the configs as AppApplication does. */
    private void storePresentation(String first, String second) {
        // With first "3" and second "2" the config is
        // {"1":{"is_show":"1","medias":[{"media_id":"3"},{"media_id":"2"}]}}; second is read only
        // when first is not null.
        String config = first == null ? "{}" : "{\"1\":{\"is_show\":\"1\",\"medias\":[{\"media_id\":\"" + first
                + "\"},{\"media_id\":\"" + second + "\"}]}}";
        FileStorage.writeFile(host.app, "AdPresentationConfig.json", config);
        AdManager.getInstance().loadPresentationConfig(host.app);
        AdManager.getInstance().loadAdConfig(host.app);
    }

    @Test
    public void gdtSplashEndsByItselfAndMarksTheSplashOver() {
        storePresentation("2", "3");
        host.launch();
        assertTrue(host.until(() -> host.find(com.pelvilor.gpa.ad.gdt.SplashActivity.class) != null, 5000));
        com.pelvilor.gpa.ad.gdt.SplashActivity splash = host.find(com.pelvilor.gpa.ad.gdt.SplashActivity.class);
        // the first gdt unit of the bundled ad config, or of the server's if its fetch came first
        assertFalse(splash.getIntent().getStringExtra("pos_id").isEmpty());
        MainPlatformActivity main = host.find(MainPlatformActivity.class);
        // The splash is not over while its activity is up; it becomes over only after the update
        // dialog is put off, by which time the splash activity is destroyed.
        assertFalse(main.getSplashOver());
        // The update check (the server offers 1.1.0) opens its dialog over the splash; the user puts it off.
        assertTrue(host.until(() -> host.find(UpdateActivity.class) != null, 10000));
        host.find(UpdateActivity.class).findViewById(R.id.btnNoUpdate).performClick();
        assertTrue(host.until(main::getSplashOver, 5000));
        assertTrue(splash.isDestroyed());
        assertTrue(host.until(() -> AppConfig.homeUrl.equals(new Page(main, R.id.web_webview).loadedUrl()), 10000));
    }

    @Test
    public void toutiaoAndOwnSplashesEndAndNoAdCountsAsOverAtOnce() {
        Activity asker = Robolectric.setupActivity(Activity.class);
        List<Integer> codes = new ArrayList<>();
        storePresentation("3", "2");
        // codes collects each showSplash result in order: 0 from this call once its splash
        // activity ends, then -2 from the call with no media below.
        AdManager.getInstance().showSplash(asker, 1, codes::add);
        assertTrue(host.until(() -> host.find(com.pelvilor.gpa.ad.toutiao.SplashActivity.class) != null, 2000));
        com.pelvilor.gpa.ad.toutiao.SplashActivity toutiao = host.find(com.pelvilor.gpa.ad.toutiao.SplashActivity.class);
        assertEquals("tt_splash_1", toutiao.getIntent().getStringExtra("pos_id"));
        assertTrue(host.until(toutiao::isDestroyed, 5000));

        Intent own = new Intent(host.app, SplashActivity.class).putExtra("app_id", "1001")
                .putExtra("pos_id", "own_splash").putExtra("need_logo", false);
        Activity splash = host.start(own);
        // need_logo false hides the logo view; the app's own splash then finishes by itself within
        // four seconds with RESULT_OK.
        assertEquals(View.GONE, splash.findViewById(R.id.app_logo).getVisibility());
        assertTrue(host.until(splash::isDestroyed, 4000));
        assertEquals(Activity.RESULT_OK, shadowOf(splash).getResultCode());

        storePresentation(null, null);
        AdManager.getInstance().showSplash(asker, 1, codes::add);
        // The -2 is already in the list when showSplash returns, so with no media the callback
        // runs inside the call.
        assertEquals(Arrays.asList(0, -2), codes);
        host.launch();
        MainPlatformActivity main = host.find(MainPlatformActivity.class);
        assertTrue(host.until(main::getSplashOver, 1000));
        assertNull(host.find(com.pelvilor.gpa.ad.gdt.SplashActivity.class));
    }
}
