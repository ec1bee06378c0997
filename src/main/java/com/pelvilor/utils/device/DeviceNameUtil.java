/*
 * Gives a per-device id and a readable device name. getUdid prefers ANDROID_ID and otherwise falls
 * back to a random UUID stored under udid in the device preferences, so later calls return the
 * same value.
 */
package com.pelvilor.utils.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

public class DeviceNameUtil {

    /**
     * ANDROID_ID, or where the device has none, an id made once and kept in the app's preferences.
     */
    public static String getUdid(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id != null && !id.isEmpty()) {
            return id;
        }
        SharedPreferences prefs = context.getSharedPreferences("device", Context.MODE_PRIVATE);
        id = prefs.getString("udid", "");
        // An empty stored value means none was saved yet. apply writes in the background, but the
        // new id is returned from memory right away.
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("udid", id).apply();
        }
        return id;
    }

    public static String getDeviceName(Context context) {
        // The manufacturer and the model, joined by one space.
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
