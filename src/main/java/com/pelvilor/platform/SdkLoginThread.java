/*
 * Runs a MyService login request off the handler thread. If LoginManager already holds a session,
 * it copies the uid and token into RequestHeaders and replies with status 0 at once. Otherwise it
 * starts a login on ActivityHolder.currentActivity, passing false, and LoginListener replies when
 * that login ends.
 */
package com.pelvilor.platform;

import logging.Logger;

import android.os.Messenger;

class SdkLoginThread extends Thread {
    final MyService service;

    final LoginManager loginManager;

    final Messenger replyTo;

    SdkLoginThread(MyService service, LoginManager loginManager, Messenger replyTo) {
        this.service = service;
        this.loginManager = loginManager;
        this.replyTo = replyTo;
    }

    @Override
    public void run() {
        if (loginManager.isLoggedIn()) {
            Logger.log("game logined");
            RequestHeaders.setUid(loginManager.getUid());
            RequestHeaders.setToken(loginManager.getToken());
            service.replyStatus(replyTo, 0, "");
            return;
        }
        loginManager.loginWithCallback(ActivityHolder.currentActivity, false, new LoginListener(this));
    }
}
