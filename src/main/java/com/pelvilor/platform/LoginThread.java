/*
 * Runs a login attempt off the calling thread. run picks its path by which constructor filled the
 * fields: a non-null activity means the page path, otherwise the service path. When already logged
 * in, both paths copy the uid and token into RequestHeaders before answering with status 0.
 * Otherwise both start a login on ActivityHolder.currentActivity, and a listener answers later.
 */
package com.pelvilor.platform;

import logging.Logger;

import android.os.Messenger;
import android.util.Log;

import com.pelvilor.utils.jsbridgex5.JsCallback;

/**
 * Logs in unless already logged in. Built by MyService it answers through replyTo; built by
 * MainPlatformActivity it answers the page's callback.
 */
class LoginThread extends Thread {
    /**
     * Package-visible so that GuestLoginListener can reach service and replyTo. Each constructor
     * nulls the fields of the other path, so exactly one of service and activity is set.
     */
    final MyService service;

    final LoginManager loginManager;

    final Messenger replyTo;

    final MainPlatformActivity activity;
    final JsCallback callback;

    LoginThread(MyService service, LoginManager loginManager, Messenger replyTo) {
        this.service = service;
        this.loginManager = loginManager;
        this.replyTo = replyTo;
        this.activity = null;
        this.callback = null;
    }

    LoginThread(MainPlatformActivity activity, LoginManager loginManager, JsCallback callback) {
        this.activity = activity;
        this.loginManager = loginManager;
        this.callback = callback;
        this.service = null;
        this.replyTo = null;
    }

    @Override
    public void run() {
        if (activity != null) {
            runForPage();
            return;
        }
        if (loginManager.isLoggedIn()) {
            Logger.log("game logined");
            RequestHeaders.setUid(loginManager.getUid());
            RequestHeaders.setToken(loginManager.getToken());
            service.replyStatus(replyTo, 0, "");
            return;
        }
        // The service path uses the overload without the boolean and answers through
        // GuestLoginListener; runForPage passes false and uses LoginResultCallback.
        loginManager.loginWithCallback(ActivityHolder.currentActivity, new GuestLoginListener(this));
    }

    private void runForPage() {
        if(loginManager.isLoggedIn()) {
            Log.v("userLogin", "isLogin");
            RequestHeaders.setUid(loginManager.getUid());
            RequestHeaders.setToken(loginManager.getToken());
            activity.replyStatus(0, "", callback);
        }
        else {
            loginManager.loginWithCallback(ActivityHolder.currentActivity, false, new LoginResultCallback(this));
        }
    }
}
