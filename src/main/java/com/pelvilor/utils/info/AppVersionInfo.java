/*
 * Reads the app's version from PackageManager anew on each call, and hands out the device id as
 * the user id.
 */
package com.pelvilor.utils.info;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.pelvilor.utils.device.DeviceNameUtil;

/**
 * The installed app's version, and the id that ad SDKs get for this user (the device id).
 */
public class AppVersionInfo {
    private final Context context;

    public AppVersionInfo(Context context) {
        this.context = context;
    }

    /**
     * Null when the lookup fails; the getters then give "" and 0.
     */
    private PackageInfo packageInfo() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getVersionName() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public int getVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public String getUserId() {
        // The same value DeviceNameUtil.getUdid gives for this context.
        return DeviceNameUtil.getUdid(context);
    }
}
