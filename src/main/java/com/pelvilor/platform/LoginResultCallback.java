/*
 * Relays the outcome of a LoginThread login to its JavaScript callback through replyStatus: status
 * 0 with an empty message on success, otherwise the login's error code and message.
 */
package com.pelvilor.platform;

import android.util.Log;

class LoginResultCallback implements LoginCallback {
    final LoginThread loginThread;
    LoginResultCallback(LoginThread loginThread) {
        this.loginThread = loginThread;
    }
    @Override
    public void onLoginSuccess(String uid, String token) {
        Log.v("userLogin", "onLoginSuccess");
        loginThread.activity.replyStatus(0, "", loginThread.callback);
    }

    @Override
    public void onLoginFailure(int errorCode, String msg) {
        Log.e("userLogin", "onLoginFailure");
        loginThread.activity.replyStatus(errorCode, msg, loginThread.callback);
    }
}
