/*
 * When run, replies to a JavaScript callback with a status of -1 and an empty data object.
 */
package com.pelvilor.platform;

import com.pelvilor.utils.jsbridgex5.JsCallback;

import org.json.JSONException;
import org.json.JSONObject;

class StatusReplyRunnable implements Runnable {

    final JsCallback callback;

    StatusReplyRunnable(GameActivity activity, JsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        JSONObject data = new JSONObject();
        JSONObject json_reply = new JSONObject();
        try {
            json_reply.put("status", -1);
            json_reply.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The reply is sent even if building the JSON failed, carrying whatever keys were set.
        callback.respond(json_reply.toString());
    }
}
