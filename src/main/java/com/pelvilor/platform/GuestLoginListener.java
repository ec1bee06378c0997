/*
 * Relays the outcome of a login started by LoginThread's service path back to the requesting
 * client through the thread's MyService and replyTo: status 0 on success, or the failure code and
 * message.
 */
package com.pelvilor.platform;

import logging.Logger;

import android.util.Log;

class GuestLoginListener implements LoginCallback {
    final LoginThread thread;

    GuestLoginListener(LoginThread thread) {
        this.thread = thread;
    }

    @Override
    public void onLoginSuccess(final String uid, final String token) {
        Logger.log("guest login");
        thread.service.replyStatus(thread.replyTo, 0, "");
    }

    @Override
    public void onLoginFailure(int code, String message) {
        Log.e("userLogin", "onLoginFailure");
        thread.service.replyStatus(thread.replyTo, code, message);
    }
}
