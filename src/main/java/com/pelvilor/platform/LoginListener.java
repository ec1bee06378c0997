/*
 * Reports the result of the login started by SdkLoginThread through the thread's MyService and
 * replyTo. For status 0, replyStatus adds the uid and token; on failure it passes the code and
 * message through.
 */
package com.pelvilor.platform;

import logging.Logger;

import android.util.Log;

class LoginListener implements LoginCallback {
    final SdkLoginThread thread;

    LoginListener(SdkLoginThread thread) {
        this.thread = thread;
    }

    @Override
    public void onLoginSuccess(final String uid, final String token) {
        Logger.log("onLoginSuccess");
        thread.service.replyStatus(thread.replyTo, 0, "");
    }

    @Override
    public void onLoginFailure(int code, String message) {
        Log.e("userLogin", "onLoginFailure");
        thread.service.replyStatus(thread.replyTo, code, message);
    }
}
