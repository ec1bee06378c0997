package com.pelvilor.platform;

import android.util.Log;

import com.pelvilor.utils.jsbridgex5.JsCallback;

class LoginThread extends Thread {
    final MainPlatformActivity activity;
    final LoginManager loginManager;
    final JsCallback callback;

    LoginThread(MainPlatformActivity activity, LoginManager loginManager, JsCallback callback) {
        this.activity = activity;
        this.loginManager = loginManager;
        this.callback = callback;
    }

    @Override
    public void run() {
        if(loginManager.isLoggedIn()) {
            Log.v("userLogin", "isLogin");
            RequestHeaders.setUid(loginManager.getUid());
            RequestHeaders.setToken(loginManager.getToken());
            activity.replyStatus(0, "", callback);
        }
        else {
            loginManager.startLogin(AppGlobals.currentActivity, false, new LoginResultCallback(this));
        }
    }
}
