package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the AppLog (Ocean Engine) analytics SDK: records init and every event in a list
 * and in the log (tag AppLog). Nothing is sent anywhere.
 */
public class AppLog {
    private static final String TAG = "AppLog";
    private static final List<String> RECORDS = Collections.synchronizedList(new ArrayList<String>());
    private static volatile InitConfig config;

    private AppLog() {
    }

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
        record("init aid=" + initConfig.getAid() + " channel=" + initConfig.getChannel()
                + " play=" + initConfig.isPlayEnable());
    }

    public static void onEventV3(String event, JSONObject params) {
        if (config == null) {
            Log.w(TAG, "event before init: " + event);
        }
        record("event " + event + " " + params);
    }

    private static void record(String line) {
        RECORDS.add(line);
        Log.i(TAG, line);
    }
}
