/*
 * Singleton entry point for login. login runs on a new background thread and, unless an account
 * switch is asked for, first validates the uid and token stored in SdkConfig with the server. A
 * valid pair is reported straight to the callback. Otherwise, and always when switching accounts,
 * the callback is stored in SdkState.loginCallback before SdkAuthActivity is started.
 */
package com.pelvilor.opensdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.MainThread;

public class SdkManager {

    public static final SdkManager getInstance()
    {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The JVM creates INSTANCE only once, when the holder class is first used, i.e. on the first
     * getInstance call.
     */
    private static class InstanceHolder
    {
        private static final SdkManager INSTANCE = new SdkManager();
    }

    private SdkManager(){}

    /**
     * 用户登陆
     * @param activity Activity
     * @param switchAccount boolean 是否切换账号
     * @param callback LoginCallback 回调函数
     */
    public void login(final Activity activity, final boolean switchAccount, final LoginCallback callback) {

        new Thread() {
            @Override
            public void run() {

                // 优先跳转登录界面
                if (switchAccount) {
                    // The stored token is not checked at all when switching accounts.
                    SdkState.loginCallback = callback;
                    launchAuthActivity(activity, true);
                    return;
                }

                boolean check = false;
                // An empty uid or token skips the network check and goes straight to the auth
                // screen.
                if (!SdkConfig.token.equals("") && !SdkConfig.uid.equals("")) {
                    check = checkToken(SdkConfig.uid, SdkConfig.token);
                }

                if (check) {
                    // The callback runs on this background thread, not on the main thread.
                    callback.onLoginSuccess(SdkConfig.uid, SdkConfig.token, SdkConfig.isGuest);
                } else {
                    SdkState.loginCallback = callback;
                    launchAuthActivity(activity, false);
                }
            }
        }.start();
    }

    /**
     * Blocks on the network; any exception counts as an invalid token, as does a result whose
     * httpCode is not 200 or whose code is not 0.
     */
    public boolean checkToken(String uid, String token) {
        try {
            return LoginApi.checkLogin(uid, token).isSuccess();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @MainThread
    public void launchAuthActivity(Activity activity, boolean switchAccount) {

        Bundle bundle = new Bundle();
        bundle.putBoolean("switchAccount", switchAccount); //是否切换账号

        Intent intent = new Intent(activity, SdkAuthActivity.class);
        intent.putExtras(bundle);

        activity.startActivity(intent);
        // Zero for both animations makes the switch to the auth screen appear without a
        // transition.
        activity.overridePendingTransition(0, 0);
    }
}
