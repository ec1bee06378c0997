/*
 * Checks the update dialog. When the server offers 1.1.0, a launch opens it with that version in
 * its message; its update button queues exactly one download of the offered APK, and the
 * download's completion makes the app send one install intent for the downloaded package. A forced
 * update hides the close and later buttons, relabels the update button, consumes back and refuses
 * to cancel, while an optional one finishes on cancel.
 */
package com.pelvilor.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelvilor.idb11110.ttad.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import apptest.AppTest;

public class UpdateTest extends AppTest {

    @Test
    public void newerVersionOpensUpdateThatDownloadsAndInstallsTheApk() {
        host.launch();
        assertTrue(host.until(() -> host.find(UpdateActivity.class) != null, 20000));
        UpdateActivity update = host.find(UpdateActivity.class);
        assertTrue(((TextView) update.findViewById(R.id.message)).getText().toString().contains("1.1.0"));

        update.findViewById(R.id.btnUpdate).performClick();
        assertEquals("开始下载更新包", ShadowToast.getTextOfLatestToast());
        ShadowDownloadManager downloads = shadowOf((DownloadManager) host.app.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        assertEquals(server.url() + "/download/app.apk", shadowOf(downloads.getRequest(0)).getUri().toString());
        // the host's download manager fetches the package and tells the app it is done
        assertTrue(host.until(() -> !host.outside.isEmpty(), 5000));
        Intent install = host.outside.get(0);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://downloads/all_downloads/0", install.getDataString());
        // a later download's completion is not this one's
        host.app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        host.run(100);
        assertEquals(1, host.outside.size());
    }

    @Test
    public void forcedUpdateHidesCloseAndNoUpdateAndBlocksBack() throws Exception {
        JSONObject version = new JSONObject().put("version_number", "1.1.0").put("version_code", 2)
                .put("download_link", server.url() + "/download/app.apk").put("is_force_updated", "1");
        UpdateActivity forced = (UpdateActivity) host.start(new Intent(host.app, UpdateActivity.class)
                .putExtra("versionData", version.toString()));
        assertEquals(View.GONE, forced.findViewById(R.id.btnClose).getVisibility());
        assertEquals(View.GONE, forced.findViewById(R.id.btnNoUpdate).getVisibility());
        assertEquals("立即更新", ((Button) forced.findViewById(R.id.btnUpdate)).getText().toString());
        // true means the back key is consumed, so the forced dialog stays.
        assertTrue(forced.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // The same doCancel call leaves the forced dialog running and finishes the optional one
        // below, whose data differs only in is_force_updated.
        forced.doCancel(null);
        assertFalse(forced.isFinishing());

        UpdateActivity optional = (UpdateActivity) host.start(new Intent(host.app, UpdateActivity.class)
                .putExtra("versionData", version.put("is_force_updated", "0").toString()));
        optional.doCancel(null);
        assertTrue(optional.isFinishing());
    }
}
