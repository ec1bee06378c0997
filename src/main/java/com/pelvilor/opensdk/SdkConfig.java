/*
 * Process-wide SDK settings are held in static fields and persisted as JSON in H5kySdkConfig.json
 * through FileStorage. loadConfig copies each key present in that file into its field,
 * fetchOnlineConfig fetches the login app ids on a background thread and then saves, and
 * saveConfig writes every field back under the same keys. initialized becomes true only after a
 * successful parse or a successful online fetch. The lock on fetchOnlineConfig covers only
 * starting the thread; the save inside the thread takes the class lock again through saveConfig.
 */
package com.pelvilor.opensdk;

import android.content.Context;
import android.util.Log;

import com.pelvilor.utils.FileStorage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * sdk 配置信息
 */
class SdkConfig {
    public static String appId = "";
    public static String wxAppId = "";
    public static String qqAppId = "";
    public static String packageName = "";
    /**
     * Set to true by a parsed file or a successful online fetch; never set back to false in this
     * class.
     */
    public static boolean initialized = false;
    /**
     * Set by SdkEntry.init and reused by SdkEntry.reinit.
     */
    static Context appContext;
    public static String uid = "";
    public static String token = "";
    /**
     * Set to 1 by the guest login in SdkEntry.fetchUserToken; it starts at 0.
     */
    public static Integer isGuest = 0;
    public static JSONObject currentUserInfo = null;
    public static JSONObject loginHistory = null;
    static synchronized boolean loadConfig(Context context){
        packageName = context.getPackageName();
        boolean loadStatus = false;
        String fileContent = FileStorage.readFile(context, "H5kySdkConfig.json");
        // An empty read result is treated as no saved config, so loadStatus stays false and
        // SdkEntry.init falls back to the online fetch.
        if (fileContent.equals("")) {
            Log.w("H5kySdkConfig", "not find sdk config");
        } else {
            try {
                JSONObject configObj = new JSONObject(fileContent);
                // The has() guards keep earlier values for absent keys; a file holding only
                // wx_appid leaves qqAppId, uid and the rest unchanged.
                if (configObj.has("wx_appid")) wxAppId = configObj.optString("wx_appid");
                if (configObj.has("qq_tauth_id")) qqAppId = configObj.optString("qq_tauth_id");
                if (configObj.has("h5ky_uid")) uid = configObj.optString("h5ky_uid");
                if (configObj.has("h5ky_token")) token = configObj.optString("h5ky_token");
                if (configObj.has("h5ky_isguest")) isGuest = configObj.optInt("h5ky_isguest");
                if(configObj.has("currentUserInfo")) currentUserInfo = configObj.optJSONObject("currentUserInfo");
                if(configObj.has("historyLoginInfo")) loginHistory = configObj.optJSONObject("historyLoginInfo");
                // Reached only if the whole text parsed as a JSON object; missing keys still count
                // as success.
                loadStatus = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        if (loadStatus) {
            initialized = true;
        }
        return loadStatus;
    }

    static synchronized void fetchOnlineConfig(final Context context) {
        new Thread() {
            public void run() {
                try {
                    SdkResult result = LoginApi.fetchLoginParams();
                    if (result.isSuccess() ) {
                        // getJSONObject throws if "login" is absent, which lands in the catch
                        // below and leaves the ids, the file and initialized unchanged.
                        wxAppId = result.data.getJSONObject("login").optString("weixin");
                        qqAppId = result.data.getJSONObject("login").optString("qq");
                        // Saving also rewrites uid, token and the user data from their current
                        // field values.
                        saveConfig(context);
                        initialized = true;
                    } else {
                        Log.e("load online config err", result.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }

    static synchronized boolean saveConfig(Context context) {
        JSONObject config = new JSONObject();
        try {
            // Each put has its own try, so a failure on one key does not drop the keys after it.
            config.put("qq_tauth_id", qqAppId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            config.put("wx_appid", wxAppId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            config.put("h5ky_uid", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            config.put("h5ky_token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            config.put("h5ky_isguest", isGuest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // With a null value, put removes the key, so a null currentUserInfo or loginHistory is
            // left out of the file and is skipped by loadConfig's has() check.
            config.put("currentUserInfo", currentUserInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            config.put("historyLoginInfo", loginHistory);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        FileStorage.writeFile(context, "H5kySdkConfig.json", config.toString());
        // The result is false on every path, whatever the write did.
        return false;
    }


}
