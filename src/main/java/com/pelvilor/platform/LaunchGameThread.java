/*
 * Runs a game launch request off the main thread, then calls the activity's launchGame with the
 * JavaScript callback once the login rule below is met.
 */
package com.pelvilor.platform;

import com.pelvilor.utils.jsbridgex5.JsCallback;

import org.json.JSONObject;

class LaunchGameThread extends Thread {
    final JSONObject params;
    final JsCallback callback;
    final MainPlatformActivity activity;
    LaunchGameThread(MainPlatformActivity activity, JSONObject params, JsCallback callback) {
        this.activity = activity;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // Login is needed only for task launches or when tasks are enabled; LoginRetryTask
            // then logs in and launches the game on success.
            if (params.has("taskid") || GpaConfig.taskEnabled) {
                if (!LoginManager.getInstance().isLoggedIn()) {
                    activity.main_activity_handler.postDelayed(new LoginRetryTask(this), 1);
                    return;
                }
            }

            activity.launchGame(params, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
