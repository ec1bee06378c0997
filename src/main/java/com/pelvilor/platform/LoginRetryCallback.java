/*
 * Finishes a deferred game launch after LoginRetryTask's login. On success it reloads the page and
 * any running game so they pick up the new session, then launches the game with the original
 * params and callback.
 */
package com.pelvilor.platform;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

class LoginRetryCallback implements LoginCallback {
    final LoginRetryTask retryTask;

    LoginRetryCallback(LoginRetryTask retryTask) {
        this.retryTask = retryTask;
    }
    @Override
    public void onLoginSuccess(String uid, String token) {
        Log.v("userLogin", "onLoginSuccess1");
        retryTask.thread.activity.reloadAll();
        retryTask.thread.activity.launchGame(retryTask.thread.params, retryTask.thread.callback);
    }

    @Override
    public void onLoginFailure(int errorCode, String msg) {
        Log.e("userLogin", "onLoginFailure");

        try {
            JSONObject retVal = new JSONObject();
            retVal.put("status", errorCode);
            retVal.put("msg", msg);

            // The failure reply carries only status and msg, and is posted so respond runs on the
            // main handler's thread.
            retryTask.thread.activity.main_activity_handler.post(() -> {
                retryTask.thread.callback.respond(retVal.toString());
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
