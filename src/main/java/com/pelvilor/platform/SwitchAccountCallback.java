/*
 * Reports a switch-account login to the JavaScript callback held by SwitchAccountThread through
 * replyStatus: status 0 on success, otherwise the login's error code and message.
 */
package com.pelvilor.platform;

import android.util.Log;

class SwitchAccountCallback implements LoginCallback {
    final SwitchAccountThread thread;
    SwitchAccountCallback(SwitchAccountThread thread) {
        this.thread = thread;
    }
    @Override
    public void onLoginSuccess(String uid, String token) {
        Log.v("userLogin", "onLoginSuccess");
        thread.activity.replyStatus(0, "", thread.callback);
    }

    @Override
    public void onLoginFailure(int errorCode, String msg) {
        Log.e("userLogin", "onLoginFailure");
        thread.activity.replyStatus(errorCode, msg, thread.callback);
    }
}
