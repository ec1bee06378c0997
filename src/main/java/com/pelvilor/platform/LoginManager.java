/*
 * Turns an SDK login into server credentials: each success path passes the SDK uid and token to
 * TaskApi.userLogin, then stores the returned uid and token in this singleton, in GpaConfig (saved
 * through saveConfig) and in RequestHeaders. login(Handler) registers a listener that signals a
 * handler. The two loginWithCallback methods report through a LoginCallback from a worker thread.
 * getUserInfo checks the stored pair with TaskApi.checkLogin.
 */
package com.pelvilor.platform;

import logging.Logger;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.pelvilor.opensdk.JsonCallback;
import com.pelvilor.opensdk.SdkEntry;
import com.pelvilor.utils.http.HttpResponse;

import org.json.JSONObject;

/**
 * 登录管理，提供相关的登录接口。登录成功后会获取到平台用户的uid、token，
 * 并用其换取服务器上该用户的uid和token。
 */
public class LoginManager {

    /**
     * token and uid are the server credentials; loginToken and h5kyUid are the SDK pair they were
     * exchanged from.
     */
    private String token = null;
    private String uid = null;
    private String loginToken = null;
    private String h5kyUid = null;

    private LoginManager() {}
    private static class InstanceHolder {
        private static final LoginManager instance = new LoginManager();
    }

    public final static LoginManager getInstance() { return InstanceHolder.instance; }


    /**
     * SDK codes 1 and 2 with data code 0 run the exchange on the listener's thread and then send
     * message 11 after 100 ms; code 3 sends message 12 after 1000 ms. Other codes, a non-zero data
     * code (missing reads as -998) or a failed exchange send nothing.
     */
    public void login(Handler hander) {
        SdkEntry.setLoginListener(new JsonCallback() {
            @Override
            public void onJsonResult(int code, JSONObject data) {
                Logger.log(code + "");
                switch (code) {
                    case 1:
                    case 2:
                        int nCode = data.optInt("code", -998);
                        if (nCode != 0)  {
                            break;
                        }

                        String uid = data.optString("h5ky_uid");
                        String token = data.optString("h5ky_token");
                        Integer isGuest = data.optInt("h5ky_isguest");
                        try {
                            JSONObject resInfo = TaskApi.userLogin(uid, token);
                            LoginManager.this.h5kyUid = uid;
                            LoginManager.this.loginToken = token;
                            // A response missing uid or token throws here, after the SDK pair has
                            // been stored, so GpaConfig and the handler are left untouched.
                            LoginManager.this.uid = resInfo.getString("uid");
                            LoginManager.this.token = resInfo.getString("token");
                            GpaConfig.uid = LoginManager.this.uid;
                            GpaConfig.token = LoginManager.this.token;
                            GpaConfig.isGuest = isGuest;
                            GpaConfig.saveConfig(ActivityHolder.currentActivity);

                            // Runs after the fields are set because it copies them into
                            // RequestHeaders.
                            saveCredentials();

                            Message msg = hander.obtainMessage(11);
                            hander.sendMessageDelayed(msg, 100);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 3:
                        Message msg = hander.obtainMessage(12);
                        hander.sendMessageDelayed(msg, 1000);
                        break;
                }
            }
        });
    }

    String getToken() {
        return token;
    }

    String getUid() {
        return uid;
    }

    /**
     * 判断本次游戏运行是否已经登录过
     * @return true 登录过，false 没登录过，从来没有登录成功过
     */
    public boolean isLoggedIn() {
        // Asks the server through getUserInfo on every call; a valid response without a data
        // object also counts as not logged in.
        JSONObject resInfo = getUserInfo();
        if (resInfo != null) {
            return true;
        }
        return false;
    }

    /**
     * 打开登录页面
     * @param activity 当前界面的Activity
     */
    public void openLoginPage(Activity activity) {
        SdkEntry.showLoginDialog(activity);
    }

    /**
     * 进行平台登录
     *
     * @param activity 调用登录接口的Activity
     * @param callback 登录回调，用于返回登录结果
     */
    public void loginWithCallback(Activity activity, LoginCallback callback) {

        // A fetchUserToken success is exchanged on a new Thread, so the success path calls
        // LoginCallback off the caller's thread, and an exchange error arrives as code -999 with
        // the exception message.
        SdkEntry.fetchUserToken(activity, new com.pelvilor.opensdk.LoginCallback() {
            @Override
            public void onLoginSuccess(String h5kyUid, String h5kyToken, Integer isGuest) {
                if (LoginManager.this.h5kyUid != null && !LoginManager.this.h5kyUid.equals("")) {
                    if (LoginManager.this.h5kyUid.equals(h5kyUid) == false) {
                        // 用户id更换了登录账号
                    }
                }
                // Stored before the thread starts because the thread reads these fields rather
                // than the parameters.
                LoginManager.this.h5kyUid = h5kyUid;
                LoginManager.this.loginToken = h5kyToken;

                Logger.log("userInfo  onLoginSuccess");
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            JSONObject resInfo = TaskApi.userLogin(LoginManager.this.h5kyUid, LoginManager.this.loginToken);

                            uid = resInfo.getString("uid");
                            token = resInfo.getString("token");
                            GpaConfig.uid = uid;
                            GpaConfig.token = token;
                            GpaConfig.isGuest = isGuest;
                            GpaConfig.saveConfig(activity);
                            saveCredentials();
                            callback.onLoginSuccess(uid, token);
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onLoginFailure(-999, e.getMessage());
                        }
                    }
                }.start();
            }

            @Override
            public void onLoginFailed(int code, String msg) {
                android.util.Log.e("login", "sdk LoginFailure" + code + msg);
                // Only uid is cleared, which makes getUserInfo treat the in-memory pair as empty
                // and fall back to GpaConfig.
                uid = null;
                callback.onLoginFailure(code, msg);
            }
        });
    }
    /**
     * Same exchange as the other overload, but it starts from SdkEntry.login with the autoLogin
     * flag.
     */
    public void loginWithCallback(Activity activity, boolean autoLogin, LoginCallback callback) {

        SdkEntry.login(activity, autoLogin, new com.pelvilor.opensdk.LoginCallback() {
            @Override
            public void onLoginSuccess(String h5kyUid, String h5kyToken, Integer isGuest) {
                if (LoginManager.this.h5kyUid != null && !LoginManager.this.h5kyUid.equals("")) {
                    if (LoginManager.this.h5kyUid.equals(h5kyUid) == false) {
                        // 用户id更换了登录账号
                    }
                }
                LoginManager.this.h5kyUid = h5kyUid;
                LoginManager.this.loginToken = h5kyToken;

                Logger.log("userInfo  onLoginSuccess");
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            JSONObject resInfo = TaskApi.userLogin(LoginManager.this.h5kyUid, LoginManager.this.loginToken);

                            uid = resInfo.getString("uid");
                            token = resInfo.getString("token");
                            GpaConfig.uid = uid;
                            GpaConfig.token = token;
                            GpaConfig.isGuest = isGuest;
                            GpaConfig.saveConfig(activity);
                            saveCredentials();
                            callback.onLoginSuccess(uid, token);
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onLoginFailure(-999, e.getMessage());
                        }
                    }
                }.start();
            }

            @Override
            public void onLoginFailed(int code, String msg) {
                android.util.Log.e("login", "sdk LoginFailure" + code + msg);
                uid = null;
                callback.onLoginFailure(code, msg);
            }
        });
    }

    /**
     * Prefers the in-memory pair when both parts are non-empty, otherwise the GpaConfig pair; if
     * neither is complete it returns null without a request. Only HTTP 200 with body code 0 counts
     * as valid, and then the pair is written back to the fields and saved through GpaConfig.
     */
    public JSONObject getUserInfo() {
        String tempUid;
        String tempToken;
        if (uid == null || uid.equals("") || token == null || token.equals(""))  {
            tempUid = GpaConfig.uid;
            tempToken = GpaConfig.token;
        } else {
            tempUid = uid;
            tempToken = token;
        }
        if (tempUid != null && !tempUid.equals("") && tempToken != null && !tempToken.equals("")) {
            try {
                HttpResponse response = TaskApi.checkLogin(tempUid, tempToken);
                if (response.code != 200) {
                    return null;
                }
                JSONObject jresp = new JSONObject(response.body);
                int code = jresp.getInt("code");
                if (code != 0) {
                    return null;
                }
                uid = tempUid;
                token = tempToken;
                GpaConfig.uid = uid;
                GpaConfig.token = token;
                GpaConfig.saveConfig(ActivityHolder.currentActivity);
                // optJSONObject gives null when data is missing or is not an object.
                return jresp.optJSONObject("data");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Copies the server pair into RequestHeaders; callers invoke it only after assigning uid and
     * token.
     */
    private void saveCredentials() {
        RequestHeaders.setUid(uid);
        RequestHeaders.setToken(token);
    }
}
