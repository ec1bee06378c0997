/*
 * Wraps the Sensors Data analytics SDK for the app. init must run first: it derives channel and
 * sub-channel from AppConfig and the package name, decides whether this is the main process by
 * matching the current process name against the package name, and starts the SDK through
 * AnalyticsHelper. trackEvent then stamps each event with app id, prefix and channel fields and
 * sends it directly in the main process, while other processes forward it through MessengerClient.
 * The page, game and client helpers each build a small property object and pass it to trackEvent.
 */
package com.pelvilor.platform;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.pelvilor.utils.http.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsBase {
    private boolean isMainProcess;
    private String packageName;
    private String channel;
    private String subChannel;
    private String baseChannel;
    private String appIdPrefix;

    /**
     * Scans the running-process list for this pid; when no entry matches it returns an empty
     * string, which makes the main-process test in init false.
     */
    private String getProcessName(Application application) {
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager mActivityManager = (ActivityManager) application.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                processName = appProcess.processName;
            }
        }
        return processName;
    }

    private void initSdk(Application application) {
        // Any exception here is printed and swallowed, so init finishes even if the SDK did not
        // start.
        try {
            String service_url = HttpRequest.target("https://collector.example/dana").toString();
            AnalyticsHelper.init(application, service_url, false);
            AnalyticsHelper.login(application, "-1");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void init(Application application, JSONObject params) {
        packageName = application.getApplicationContext().getPackageName();
        baseChannel = AppConfig.channelId;
        appIdPrefix = AppConfig.bundleIdPrefix;

        // The comparison ignores case. Example: when the package name equals the prefix, channel
        // becomes "0" and the configured channel moves to subChannel; otherwise channel is the
        // configured value and subChannel is empty.
        if (packageName.equalsIgnoreCase(appIdPrefix)) {
            channel = "0";
            subChannel = baseChannel;
        } else {
            subChannel = "";
            channel = baseChannel;
        }
        // trackEvent uses this flag to choose between sending directly and forwarding to another
        // process.
        isMainProcess = application.getApplicationContext().getPackageName().equals(getProcessName(application));
        initSdk(application);
    }

    public void trackEvent(Context context, String eventKey, JSONObject prop) {
        // Only the main-process path adds the four stamp fields; in other processes the event goes
        // to MessengerClient exactly as given.
        if (isMainProcess) {
            try {
                // The fields are written into the caller's object in place, so prop must be
                // non-null and the caller sees the added keys.
                prop.put("app_id", packageName);
                prop.put("app_id_prefix", appIdPrefix);
                prop.put("channel", channel);
                prop.put("subchannel", subChannel);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AnalyticsHelper.trackEvent(context, eventKey, prop);
        } else {
            // not the main process
            MessengerClient.sendEventNoReply(eventKey, prop);
        }
    }

    public void trackPageStart(Context context, String pageId) {
        JSONObject prop = new JSONObject();
        try {
            prop.put("page", pageId);
            // trackEvent is inside the try, so a failed put skips the event entirely.
            trackEvent(context, "ActivityStart", prop);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void trackPageEnd(Context context, String pageId) {
        JSONObject prop = new JSONObject();
        try {
            prop.put("page", pageId);
            trackEvent(context, "ActivityEnd", prop);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void trackGameStart(Context context, String gameId, boolean isOriginal) {
        JSONObject prop = new JSONObject();
        try {
            prop.put("gameid", gameId);
            prop.put("platformGameId", gameId);
            // standalone is sent as the string "1" or "0", not as a boolean.
            prop.put("standalone", isOriginal ? "1" : "0");
            trackEvent(context, "startgame", prop);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void trackGameClose(Context context, String gameId, long gamePlayTime) {
        JSONObject prop = new JSONObject();
        try {
            prop.put("gameid", gameId);
            prop.put("platformGameId", gameId);
            // duration is the caller's long passed through unchanged; its unit is whatever the
            // caller measured.
            prop.put("duration", gamePlayTime);
            trackEvent(context, "closegame", prop);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void openClient(Context context, String from) {
        JSONObject prop = new JSONObject();
        try {
            prop.put("type", "1");
            trackEvent(context, "openclient", prop);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
