/*
 * Static wrappers around the SensorsDataAPI singleton: init creates it with a server URL and debug
 * mode, login sets the user id, and trackEvent records one event. Each wrapper prints and swallows
 * any exception.
 */
package com.pelvilor.platform;

import android.content.Context;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONObject;

public class AnalyticsHelper {

    public static void init(Context context, String server_url, boolean debug) {
        SensorsDataAPI.DebugMode debugMode =  debug ? SensorsDataAPI.DebugMode.DEBUG_AND_TRACK : SensorsDataAPI.DebugMode.DEBUG_OFF;
        try {
            SensorsDataAPI.sharedInstance(context, server_url, debugMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void login(Context context, String uid) {
        try {
            SensorsDataAPI.sharedInstance(context).login(uid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void trackEvent(Context context, String eventKey, JSONObject prop) {
        try {
            SensorsDataAPI.sharedInstance(context).track(eventKey, prop);
            // Flushing right after each track sends the event immediately instead of leaving it
            // queued.
            SensorsDataAPI.sharedInstance(context).flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
