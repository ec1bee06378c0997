/*
 * Drives a first launch in which the device refuses the runtime permissions, then allows them. The
 * refusal must leave the prepare screen up with its image button visible, open the app's details
 * settings for this package, show the toast and count no run. The button's click must then ask
 * again, finish the prepare screen with RESULT_OK, leave the phone state permission granted, count
 * exactly one run and let the main activity load the home page.
 */
package com.pelvilor.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;

import com.pelvilor.idb11110.ttad.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import apptest.AppTest;
import apptest.Page;

public class PermissionTest extends AppTest {

    @Test
    public void refusalShowsButtonToastAndSettingsThenAGrantGoesOn() {
        host.grantPermissions = false;
        host.launch();
        PrepareActivity prepare = host.find(PrepareActivity.class);
        MainPlatformActivity main = host.find(MainPlatformActivity.class);
        assertTrue(host.until(() -> !host.outside.isEmpty(), 5000));
        Intent settings = host.outside.get(0);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + host.app.getPackageName(), settings.getDataString());
        assertEquals(View.VISIBLE, prepare.imageButton.getVisibility());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("应用缺少必要的权限"));
        // Zero here and one after the grant show that a run is counted only once the permissions
        // are held.
        assertEquals(0, GpaConfig.runCount);

        host.grantPermissions = true;
        prepare.imageButton.performClick();
        assertTrue(host.until(prepare::isDestroyed, 5000));
        assertEquals(Activity.RESULT_OK, shadowOf(prepare).getResultCode());
        // the second request reached the device, which granted it
        assertEquals(PackageManager.PERMISSION_GRANTED, host.app.checkSelfPermission(Manifest.permission.READ_PHONE_STATE));
        assertEquals(1, GpaConfig.runCount);
        assertTrue(host.until(() -> AppConfig.homeUrl.equals(new Page(main, R.id.web_webview).loadedUrl()), 10000));
    }
}
