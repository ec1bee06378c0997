/*
 * Checks that GpaConfig's static fields survive a save to and a load from H5kyGpaConfig.json, and
 * how loadConfig treats an empty or an unparsable file. Both tests share that static state, so
 * each one sets every field it later asserts.
 */
package com.pelvilor.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelvilor.utils.FileStorage;

import org.json.JSONObject;
import org.junit.Test;

import apptest.AppTest;

public class ConfigFilesTest extends AppTest {

    @Test
    public void gpaConfigRoundTripsUnderItsStoredKeys() throws Exception {
        GpaConfig.runCount = 5;
        GpaConfig.uid = "u1";
        GpaConfig.token = "t1";
        GpaConfig.isGuest = 1;
        GpaConfig.taskEnabled = true;
        GpaConfig.hasShownTaskTimerGuide = true;
        GpaConfig.taskTimerReady = true;
        GpaConfig.saveConfig(host.app);
        // The file is read back as raw JSON to pin the stored key names, which differ from the
        // field names: hasShownTaskTimerGuide is written as hasShowTaskTimerGuide, isGuest as
        // isguest, and taskTimerReady is not written at all.
        JSONObject stored = new JSONObject(FileStorage.readFile(host.app, "H5kyGpaConfig.json"));
        assertTrue(stored.getBoolean("hasShowTaskTimerGuide"));
        assertEquals(1, stored.getInt("isguest"));
        assertFalse(stored.has("taskTimerReady"));

        // Clearing the fields first makes the asserts below prove that the values came from the
        // file; taskTimerReady is left alone because it was never stored.
        GpaConfig.runCount = 0;
        GpaConfig.uid = "";
        GpaConfig.token = "";
        GpaConfig.isGuest = 0;
        GpaConfig.taskEnabled = false;
        GpaConfig.hasShownTaskTimerGuide = false;
        assertTrue(GpaConfig.loadConfig(host.app));
        assertEquals(5, GpaConfig.runCount);
        assertEquals("u1", GpaConfig.uid);
        assertEquals("t1", GpaConfig.token);
        assertEquals(1, (int) GpaConfig.isGuest);
        assertTrue(GpaConfig.taskEnabled);
        assertTrue(GpaConfig.hasShownTaskTimerGuide);
    }

    @Test
    public void emptyGpaConfigResetsOnlyRunCountAndABrokenOneChangesNothing() {
        GpaConfig.runCount = 5;
        GpaConfig.uid = "keep";
        FileStorage.writeFile(host.app, "H5kyGpaConfig.json", "");
        assertFalse(GpaConfig.loadConfig(host.app));
        assertEquals(0, GpaConfig.runCount);
        assertEquals("keep", GpaConfig.uid);

        GpaConfig.runCount = 7;
        FileStorage.writeFile(host.app, "H5kyGpaConfig.json", "{\"runCount\":3,\"uid\":");
        assertFalse(GpaConfig.loadConfig(host.app));
        assertEquals(7, GpaConfig.runCount);
        assertEquals("keep", GpaConfig.uid);
    }
}
