/*
 * Process-wide settings that load reads from AppConfig.properties. Each field is null until load
 * runs and becomes an empty string when its key is absent. Other classes read these fields
 * directly, so load has to run before them, for example before AnalyticsManager.init.
 */
package com.pelvilor.platform;

import android.content.Context;

import com.pelvilor.utils.PropertiesUtil;

import java.util.Properties;

public class AppConfig {
    public static String appId;
    public static String channelId;
    public static String adId;
    public static String homeUrl;

    public static String autoLogin;
    public static String guestNopay;

    public static String packageId;
    public static String bundleIdPrefix;

    public static String checkUpdateUrl;
    public static String checkAdPresentationUrl;

    public static String ttadAppId;
    public static String ttadAppName;


    /**
     * Each call re-reads the file and overwrites every field, so a second load replaces all
     * earlier values.
     */
    public static void load(Context context) {
        Properties prop = PropertiesUtil.loadProperties("AppConfig.properties", context);
        appId = prop.getProperty("app_id", "");
        homeUrl = prop.getProperty("home_url", "");
        prop.getProperty("app_id", "");
        channelId = prop.getProperty("channel_id", "");
        adId = prop.getProperty("ad_id", "");
        autoLogin = prop.getProperty("auto_login","");
        guestNopay = prop.getProperty("guest_nopay", "");
        packageId = prop.getProperty("package_id", "");
        bundleIdPrefix = prop.getProperty("bundle_id_prefix", "");

        checkUpdateUrl = prop.getProperty("check_update_url", "");

        checkAdPresentationUrl = prop.getProperty("check_ad_presentation_url", "");

        ttadAppId = prop.getProperty("ttad_app_id", "");
        ttadAppName = prop.getProperty("ttad_app_name", "");
    }
}
