package com.pelvilor.adsdk;

import org.json.JSONObject;

public interface AdClickListener {
    /**
     * Receives the clicked navigate_list entry, with position and sid from the ad info put into
     * it.
     */
    public void onAdClicked(JSONObject content);
}
