/*
 * Keeps login and task settings in static fields and mirrors them to a JSON file through
 * FileStorage. loadConfig parses the file and sets six fields, resetting any whose key is missing,
 * and saveConfig writes the same six keys back. Both methods are synchronized on the class, so a
 * load and a save never interleave, but other code reads and writes the fields directly.
 * RequestHeaders reads runCount when it builds its headers, so loading should happen before that.
 */
package com.pelvilor.platform;

import android.content.Context;
import android.util.Log;

import com.pelvilor.utils.FileStorage;

import org.json.JSONException;
import org.json.JSONObject;

class GpaConfig{
    /**
     * Sent as the X-H5KY-INITIAL header; it is 0 when no config was found or the key was absent.
     */
    public static int runCount;
    public static String uid = "";
    public static String token = "";
    public static Integer isGuest = 0;
    public static boolean taskEnabled = false;

    /**
     * Neither saved nor loaded, so it starts false on every process start.
     */
    public static boolean taskTimerReady = false;

    // 是否已经显示过任务计时引导
    public static boolean hasShownTaskTimerGuide = false;

    /**
     * Returns true only when the file has content that parses as JSON. If the JSON is invalid, the
     * JSONObject constructor throws before any field is set, so all fields keep their old values
     * and false is returned.
     */
    static synchronized boolean loadConfig(Context context) {
        Log.v("H5kyGpaConfig", "load H5kyGpaConfig");
        String fileContent = FileStorage.readFile(context, "H5kyGpaConfig.json");
        if (!fileContent.equals("")) {
            try {
                JSONObject configData = new JSONObject(fileContent);
                if (configData.has("runCount")) {
                    // A value that is present but not numeric falls back to 1, while a missing key
                    // gives 0. For example, "runCount":"x" loads as 1 and "runCount":"5" loads as
                    // 5.
                    runCount = configData.optInt("runCount", 1);
                } else {
                    runCount = 0;
                }
                if (configData.has("uid")) {
                    uid = configData.optString("uid");
                } else {
                    uid = "";
                }
                if (configData.has("token")) {
                    token = configData.optString("token");
                } else {
                    token = "";
                }
                if (configData.has("isguest")) {
                    isGuest = configData.optInt("isguest");
                } else {
                    isGuest = 0;
                }
                if (configData.has("enableTask")) {
                    taskEnabled = configData.optBoolean("enableTask");
                } else {
                    taskEnabled = false;
                }
                // The key is spelled hasShowTaskTimerGuide here and in saveConfig, so both must
                // change together.
                if (configData.has("hasShowTaskTimerGuide")) {
                    hasShownTaskTimerGuide = configData.optBoolean("hasShowTaskTimerGuide");
                } else {
                    hasShownTaskTimerGuide = false;
                }
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Empty content resets only runCount; the other fields keep whatever they held.
            Log.w("H5kyGpaConfig", "not find H5kyGpaConfig");
            runCount = 0;
        }
        return false;
    }

    /**
     * Builds a fresh object from the current field values and hands its text to
     * FileStorage.writeFile. Each put has its own try block, so one failing key does not drop the
     * others.
     */
    static synchronized boolean saveConfig(Context context) {
        JSONObject configData = new JSONObject();
        try {
            configData.put("runCount", runCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.v("H5kyGpaConfig","write H5kyGpaConfig");
        Log.v("H5kyGpaConfig",uid);
        try {
            configData.put("uid", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            configData.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            configData.put("isguest", isGuest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            configData.put("enableTask", taskEnabled);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            configData.put("hasShowTaskTimerGuide", hasShownTaskTimerGuide);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FileStorage.writeFile(context, "H5kyGpaConfig.json", configData.toString());
        return false;
    }
}
