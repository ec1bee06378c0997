/*
 * Holds one static map of HTTP headers that the API classes copy into each request. initHeaders
 * fills in app, version, device and OS values, plus the run count from GpaConfig. setUid and
 * setToken add identity headers later.
 */
package com.pelvilor.platform;

import android.content.Context;
import android.os.Build;

import com.pelvilor.utils.device.DeviceNameUtil;
import com.pelvilor.utils.info.AppVersionInfo;

import java.util.HashMap;
import java.util.Map;

public class RequestHeaders {

    private static Map<String, String> headers = new HashMap<>();

    public static void initHeaders(Context context) {


        RequestHeaders.putHeader("X-H5KY-PACKAGEID", AppConfig.packageId);
        RequestHeaders.putHeader("X-H5KY-CHANNELID", AppConfig.channelId);
        RequestHeaders.putHeader("X-H5KY-BUNDLEID", context.getPackageName());
        RequestHeaders.putHeader("X-H5KY-BUNDLE", AppConfig.bundleIdPrefix);
        RequestHeaders.putHeader("X-H5KY-VF", "0");
        RequestHeaders.putHeader("X-H5KY-VER", new AppVersionInfo(context).getVersionName());
        RequestHeaders.putHeader("X-SDK-VER", "2.0");
        RequestHeaders.putHeader("X-H5KY-VERCODE", String.valueOf(new AppVersionInfo(context).getVersionCode()));
        RequestHeaders.putHeader("X-H5KY-DN", DeviceNameUtil.getDeviceName(context));
        RequestHeaders.putHeader("X-H5KY-OS", "Android " + Build.VERSION.RELEASE);
        // Reads GpaConfig.runCount at this moment, so GpaConfig.loadConfig must run first, and a
        // later change needs another setInitialFlag call. For example, runCount 3 gives
        // X-H5KY-INITIAL: 3.
        RequestHeaders.setInitialFlag(GpaConfig.runCount);
    }

    public static void setUid(String uid) {
        headers.put("X-H5KY-UID", uid);
    }

    public static void putHeader(String key, String value) {
        headers.put(key, value);
    }

    /**
     * Returns a copy, so a request that alters its headers leaves the shared map unchanged, and
     * later setUid or setToken calls do not reach requests already built.
     */
    public static Map<String, String> getHeaders() {
        return new HashMap<String, String>(headers);
    }


    public static void setToken(String token) {
        headers.put("X-H5KY-TOKEN", token);
    }

    public static void setInitialFlag(int runCount){
        headers.put("X-H5KY-INITIAL", String.valueOf(runCount));
    }
}
