/*
 * Callback receiving an HTTP status code and a parsed JSON result.
 */
package com.pelvilor.opensdk;

import org.json.JSONObject;

public interface JsonCallback {
    void onJsonResult(int httpCode, JSONObject result);
}
