/*
 * Shared static state: the login callbacks and one JSON object of game parameters.
 */
package com.pelvilor.opensdk;

import org.json.JSONObject;

class SdkState {
    static LoginCallback loginCallback;
    static JsonCallback loginListener;
    static JSONObject gameParams;

    static {
        gameParams = new JSONObject();
    }
}
