/*
 * Exercises the AdManager singleton. Presentation config maps a position to is_show and an ordered
 * list of media ids, and ad config maps a provider and catalog to a list of slots; both are
 * written to storage and then loaded. The tests then read the provider getPositionType picks for a
 * position and the slots requestAd hands out. Because AdManager and PackageConfig keep their
 * state, changes made here persist into later tests in the same JVM.
 */
package com.pelvilor.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelvilor.utils.FileStorage;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;

import apptest.AppTest;

public class AdConfigTest extends AppTest {
    private final AdManager ads = AdManager.getInstance();

    /**
     * The presentation config is loaded from storage, so the file is written first.
     */
    private void loadPresentation(String config) {
        FileStorage.writeFile(host.app, "AdPresentationConfig.json", config);
        ads.loadPresentationConfig(host.app);
    }

    private List<String> request(String catalog, int times) {
        List<String> got = new ArrayList<>();
        for (int i = 0; i < times; i++) {
            // The list is compared right after this returns, so the tests expect requestAd to call
            // back before returning; a null ad is recorded as null.
            ads.requestAd(catalog, ad -> got.add(ad == null ? null : ad.posId));
        }
        return got;
    }

    @Test
    public void storedAdConfigFirstThenAssetAndSlotsRotateWithTheOtherProviderAfterTheFirst() {
        // Position 3 lists media 3 before 2. Six banners give T1 first, then both gdt slots, then
        // the remaining toutiao slots, then T1 again once the toutiao list wraps.
        loadPresentation("{\"3\":{\"is_show\":\"1\",\"medias\":[{\"media_id\":\"3\"},{\"media_id\":\"2\"}]}}");
        FileStorage.writeFile(host.app, "AdConfig.json", "{\"toutiao\":{\"Banner\":[{\"appid\":\"5\",\"pos_id\":\"T1\"},"
                + "{\"appid\":\"5\",\"pos_id\":\"T2\"},{\"appid\":\"5\",\"pos_id\":\"T3\"}]},"
                + "\"gdt\":{\"Banner\":[{\"appid\":\"1\",\"pos_id\":\"G1\"},{\"appid\":\"1\",\"pos_id\":\"G2\"}]}}");
        ads.loadAdConfig(host.app);
        assertEquals(Arrays.asList("T1", "G1", "G2", "T2", "T3", "T1"), request("Banner", 6));

        // An unreadable stored config falls back to the bundled slots, tt_banner_n and
        // gdt_banner_n, served in the same pattern.
        FileStorage.writeFile(host.app, "AdConfig.json", "{not json");
        ads.loadAdConfig(host.app);
        assertEquals(Arrays.asList("tt_banner_1", "gdt_banner_1", "gdt_banner_2", "tt_banner_2"), request("Banner", 4));
    }

    @Test
    public void providerByPositionAndWhatLeavesAPositionUnserved() throws Exception {
        // A fresh install has no stored presentation config: the bundled one serves gdt's splash first.
        assertEquals(2, ads.getPositionType("1", 0));
        assertEquals(Arrays.asList("gdt_splash_1", "tt_splash_1"), request("Splash", 2));
        assertTrue(ads.isAdEnabled());

        // A stored config goes before the asset; an empty one or a hidden position serves nothing.
        loadPresentation("{}");
        ads.loadAdConfig(host.app);
        // An empty presentation config leaves splash unserved, so one request yields a single
        // null.
        assertEquals(Arrays.asList((String) null), request("Splash", 1));
        Field adEnabled = AdManager.class.getDeclaredField("adEnabled");
        adEnabled.setAccessible(true);
        // adEnabled is forced false through reflection, so the next loads show that a hidden
        // position leaves it false and a shown one sets it true.
        adEnabled.set(ads, false);
        loadPresentation("{\"1\":{\"is_show\":\"0\",\"medias\":[{\"media_id\":\"2\"}]}}");
        assertEquals(-1, ads.getPositionType("1", 0));
        assertFalse(ads.isAdEnabled());

        loadPresentation("{\"1\":{\"is_show\":\"1\",\"medias\":[{\"media_id\":\"2\"},{\"media_id\":\"1\"}]},"
                + "\"4\":{\"is_show\":\"1\",\"medias\":[{\"media_id\":\"7\"}]}}");
        assertTrue(ads.isAdEnabled());
        assertEquals(2, ads.getPositionType("1", 0));
        // Index 1 gives type 1; index 2 lies past the list and gives -1, media id 7 gives -1, an
        // unknown position 9 gives -1, and an unknown catalog serves null.
        assertEquals(1, ads.getPositionType("1", 1));
        assertEquals(-1, ads.getPositionType("1", 2));
        assertEquals(-1, ads.getPositionType("4", 0));
        assertEquals(-1, ads.getPositionType("9", 0));
        assertEquals(Arrays.asList((String) null), request("NoSuchCatalog", 1));

        // A package whose config allows only toutiao rejects gdt.
        Field mediaIds = PackageConfig.class.getDeclaredField("mediaIds");
        mediaIds.setAccessible(true);
        // The static field keeps [3] for any later test in the same JVM.
        mediaIds.set(null, new JSONArray("[3]"));
        assertEquals(-1, ads.getPositionType("1", 0));
    }
}
