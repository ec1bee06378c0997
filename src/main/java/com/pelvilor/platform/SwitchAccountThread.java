/*
 * Runs the account switch on its own thread, calling loginWithCallback with true where the other
 * login paths pass false, and lets SwitchAccountCallback answer the JavaScript caller.
 */
package com.pelvilor.platform;

import com.pelvilor.utils.jsbridgex5.JsCallback;

class SwitchAccountThread extends Thread {
    final MainPlatformActivity activity;
    final LoginManager loginManager;
    final JsCallback callback;

    SwitchAccountThread(MainPlatformActivity activity, LoginManager loginManager, JsCallback callback) {
        this.activity = activity;
        this.loginManager = loginManager;
        this.callback = callback;
    }

    @Override
    public void run() {
        loginManager.loginWithCallback(ActivityHolder.currentActivity, true, new SwitchAccountCallback(this));
    }
}
