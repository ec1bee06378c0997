package com.pelvilor.adsdk;

import android.util.Log;

import org.json.JSONObject;

/**
 * Default listener that only logs the click. Subclasses override onAdClicked to act on it.
 */
public abstract class AbstractAdClickListener implements AdClickListener {

    @Override
    public void onAdClicked(JSONObject content) {
        Log.i("ADSDK_Banner_AD", "On BannerAD Clicked");
    }
}
