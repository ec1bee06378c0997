/*
 * Loads PackageConfig.json into two static fields and answers lookups from them. Until loadConfig
 * succeeds, the fields keep their previous values, which start empty, so hasMediaId answers false
 * for every provider. The same holds whenever the asset is missing or is not valid JSON.
 */
package com.pelvilor.platform;

import android.content.Context;

import com.pelvilor.utils.AssetReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The package's own settings from the asset PackageConfig.json: the ad providers (media ids) this
 * package may show, and its channel's special config.
 */
class PackageConfig {
    private static JSONArray mediaIds = new JSONArray();
    private static JSONObject channelSpecialConfig = new JSONObject();

    static void loadConfig(Context context) {
        String text = AssetReader.readAsset(context, "PackageConfig.json");
        if (text == null) {
            return;
        }
        try {
            JSONObject config = new JSONObject(text);
            // Both keys are read before either field changes, so a parse failure leaves both
            // fields as they were.
            JSONArray ids = config.optJSONArray("media_ids");
            JSONObject special = config.optJSONObject("channel_special");
            mediaIds = ids != null ? ids : new JSONArray();
            channelSpecialConfig = special != null ? special : new JSONObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    static boolean hasMediaId(int provider) {
        for (int i = 0; i < mediaIds.length(); i++) {
            // optInt turns an entry that isn't a number into 0, so a list holding ["x"] matches
            // provider 0.
            if (mediaIds.optInt(i) == provider) {
                return true;
            }
        }
        return false;
    }

    static JSONObject getChannelSpecialConfig() {
        // Returns the shared object itself, so a caller's changes are seen by every later caller.
        return channelSpecialConfig;
    }
}
