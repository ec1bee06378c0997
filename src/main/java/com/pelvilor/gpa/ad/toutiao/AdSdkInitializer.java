/*
 * Initializes the ad SDK at most once and returns its shared manager. getAdManager calls initSdk
 * with the context stored by setContext, so setContext must run before the first getAdManager
 * call. After that first initialization later appIds are ignored: a first call with appId A
 * configures the SDK, and a later call with B returns the same manager still built for A.
 */
package com.pelvilor.gpa.ad.toutiao;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

public class AdSdkInitializer {
    private static String appId;
    private static boolean initialized;
    private static Context appContext;

    public static TTAdManager getAdManager(String appId) {
        // Once initialized is true, initSdk does nothing, so this branch only has an effect on the
        // first call.
        if (!initialized || AdSdkInitializer.appId == null || AdSdkInitializer.appId.equals("")) {
            initSdk(appContext, appId);
        }
        return TTAdSdk.getAdManager();
    }

    private static void initSdk(Context context, String appId) {
        if (!initialized) {
            TTAdSdk.init(context, buildConfig(context, appId));
            AdSdkInitializer.appId = appId;
            initialized = true;
        }
    }

    public static void setContext(Context context) {
        AdSdkInitializer.appContext = context;
    }

    private static TTAdConfig buildConfig(Context context, String appId) {
        return new TTAdConfig.Builder()
                .appId(appId)
                .useTextureView(true)
                .appName("APP")
                .titleBarTheme(1)
                .allowShowNotify(true)
                .allowShowPageWhenScreenLock(true)
                .debug(false)
                .directDownloadNetworkType(4, 3, 5)
                .supportMultiProcess(true)
                .build();
    }
}
