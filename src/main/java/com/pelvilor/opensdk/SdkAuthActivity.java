/*
 * Hosts a login web page in an AuthWebView and answers its "kyg_invoke" bridge calls. Guest,
 * phone, history and user-info requests run LoginApi calls on worker threads and send their
 * SdkResult back as a Message to the main-thread handler. WeChat results arrive through
 * onNewIntent, and QQ results arrive through qqListener and tencentInitOpenidAndToken. The handler
 * stores the session in SdkConfig, updates the saved login history, answers the page and calls
 * onLoginResult. For a success, that starts LoginFinishThread, which notifies the host and then
 * closes the activity. The jsCallback field, which holds the callback of the latest login request,
 * is shared by all of these paths.
 */
package com.pelvilor.opensdk;

import logging.Logger;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkAuthActivity extends Activity {

    /**
     * These are the Message.what codes the handler switches on; all five login codes take the same
     * path, and MSG_LOGIN_HISTORY has the same value, -1, as LOGIN_TYPE_HISTORY.
     */
    public static final int MSG_LOGIN_WECHAT = 1;
    public static final int MSG_LOGIN_QQ = 2;
    public static final int MSG_LOGIN_GUEST = 3;
    public static final int MSG_LOGIN_MOBILE = 4;
    public static final int MSG_LOGIN_HISTORY = -1;
    public static final int MSG_LOGIN_FINISH = 5;
    public static final int MSG_CALLBACK_JS = 10;
    /**
     * These are the "type" values the page sends with kyg_login; login passes them to userLogin
     * unchanged, and any other value is answered with status -2.
     */
    public static final int LOGIN_TYPE_GUEST = 1;
    public static final int LOGIN_TYPE_PHONE = 2;
    public static final int LOGIN_TYPE_WECHAT = 3;
    public static final int LOGIN_TYPE_QQ = 4;
    public static final int LOGIN_TYPE_HISTORY = -1;
    private static boolean qqLoginActive = false;
    /**
     * This is the callback of the most recent kyg_login request, which login sets. The handler and
     * worker threads answer whichever callback is stored when a result arrives, so a newer login
     * request takes over the answer of an older one.
     */
    protected com.pelvilor.utils.jsbridgex5.BridgeCallback jsCallback;
    AuthWebView webView;
    /**
     * This is created in onCreate only when SdkConfig.wxAppId is non-empty, and otherwise stays
     * null.
     */
    private IWXAPI wxApi = null;
    /**
     * This is created in onCreate only when SdkConfig.qqAppId is non-empty, and otherwise stays
     * null.
     */
    public Tencent mTencent = null;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Logger.info("sdk login handler" + msg.what);
            switch (msg.what) {
                case MSG_LOGIN_GUEST:
                case MSG_LOGIN_QQ:
                case MSG_LOGIN_MOBILE:
                case MSG_LOGIN_WECHAT:
                case MSG_LOGIN_HISTORY:
                    // For the login codes msg.obj is always an SdkResult; a WeChat result is
                    // rebuilt from the intent, and the others come straight from LoginApi.
                    SdkResult sdkResult = (SdkResult) msg.obj;
                    // A failed result goes to two places: to the host through onLoginResult with
                    // empty uid and token, and to the page with the server's code and message.
                    if (!sdkResult.isSuccess()) {
                        onLoginResult(sdkResult.code, sdkResult.msg, "", "", 0);
                        callbackJsBridge(sdkResult.code, sdkResult.msg, null, jsCallback);
                    } else {
                        JSONObject data = sdkResult.data;
                        Logger.info(data.toString());
                        try {
                            // getString throws when uid or token is missing from the response
                            // data, and that case lands in the outer catch, which reports -999.
                            String uid = data.getString("uid");
                            String token = data.getString("token");
                            // isguest defaults to 0 when the response has no such key; for
                            // example, a history login only adds uid and token to the checkLogin
                            // data.
                            Integer isguest = 0;
                            if (data.has("isguest")) {
                                isguest = data.getInt("isguest");
                            }
                            onLoginResult(0, "登录成功", uid, token, isguest);
                            // The page receives the server's own code and message here, not the
                            // fixed text passed to onLoginResult.
                            callbackJsBridge(sdkResult.code, sdkResult.msg, null, jsCallback);
                            //saveLoginHistory
                            try {
                                // The history map is created lazily because clearLoginHistory sets
                                // it to null.
                                if (SdkConfig.loginHistory == null) SdkConfig.loginHistory = new JSONObject();

                                JSONObject loginHistoryItem;
                                // Merge rule for the history entry. When the response has no
                                // isguest key and the uid is already stored, only uid and token
                                // are refreshed and the entry's other fields are kept. Otherwise
                                // the whole response object becomes the entry. For example, a
                                // history login for uid "42" updates the token in the existing
                                // "42" entry.
                                if (!data.has("isguest") && SdkConfig.loginHistory.has(uid)) {
                                    loginHistoryItem = SdkConfig.loginHistory.getJSONObject(uid);
                                    loginHistoryItem.put("uid", uid);
                                    loginHistoryItem.put("token", token);
                                } else {
                                    loginHistoryItem = data;
                                }
                                // The last login time is stored as milliseconds since the epoch.
                                loginHistoryItem.put("lastLoginTime", new Date().getTime());
                                SdkConfig.loginHistory.put(uid, loginHistoryItem);
                                // History is written to storage after every successful login.
                                SdkConfig.saveConfig(SdkAuthActivity.this);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            // This catch also receives a missing uid or token, and both host and
                            // page then get -999.
                            e.printStackTrace();
                            onLoginResult(-999, "登录失败", "", "", 0);
                            callbackJsBridge(-999, "登录失败", null, jsCallback);
                        }
                    }
                    break;
                case MSG_CALLBACK_JS:
                    // Worker threads wrap results in a JsCallbackMessage, so that each bridge
                    // request is answered on the main thread through its own callback.
                    JsCallbackMessage callbackMessage = (JsCallbackMessage) msg.obj;
                    callbackJsBridge(callbackMessage.code, callbackMessage.msg, callbackMessage.data, callbackMessage.callback);
                    break;
                case MSG_LOGIN_FINISH:
                    // Clearing loginCallback before finish means that a second MSG_LOGIN_FINISH
                    // does nothing. Such a message can come from closeWindow and from
                    // LoginFinishThread. When no loginCallback is set, this message leaves the
                    // activity open.
                    if (SdkState.loginCallback != null) {
                        SdkState.loginCallback = null;
                        finish();
                        // Passing 0 and 0 turns off the close animation.
                        overridePendingTransition(0, 0);
                    }
                    break;

            }
        }
    };
    /**
     * The same listener is given to mTencent.login and to onActivityResultData, so QQ login
     * responses reach tencentInitOpenidAndToken through TencentLoginListener.
     */
    IUiListener qqListener = new TencentLoginListener(this);

    /**
     * The reply is wrapped as {status, msg, data}. Because JSONObject.put with a null value
     * removes the key, a null data leaves "data" out of the reply. The callback is posted to the
     * handler, so callers on worker threads can use this method too.
     */
    public void callbackJsBridge(int code, String msg, JSONObject data, final com.pelvilor.utils.jsbridgex5.BridgeCallback callback) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("status", code);
            jo.put("msg", msg);
            jo.put("data", data);
            handler.post(new Runnable() {
                public void run() {
                    callback.onCallback(jo.toString());
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * This closes without telling any login callback, unlike MSG_LOGIN_FINISH.
     */
    public void doClose(View view) {
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("onActivityResult", "--> " + requestCode + " resultCode=" + resultCode);
        // Only these two request codes are passed on to Tencent, which reports the result to
        // qqListener; every code also goes to super.
        if (requestCode == 11101 || requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sdk_auth);
        // The SDK clients are built only once per instance, and only when an app id is configured.
        if (wxApi == null) {
            if (SdkConfig.wxAppId != null && !SdkConfig.wxAppId.equals("")) {
                wxApi = WXAPIFactory.createWXAPI(this, SdkConfig.wxAppId, false);
            }
        }
        if (mTencent == null) {
            if (SdkConfig.qqAppId != null && !SdkConfig.qqAppId.equals("")) {
                mTencent = Tencent.createInstance(SdkConfig.qqAppId, this);
            }
        }
        webView = findViewById(R.id.webview1);

        // The boolean extra "switchAccount" selects the login page variant that has switch=1 in
        // its fragment.
        boolean switchAccount = false;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            switchAccount = extras.getBoolean("switchAccount", false);
        }
        if (switchAccount)
            webView.loadUrl("https://login.sdk.example/app_login/#/login?switch=1");
        else
            webView.loadUrl("https://login.sdk.example/app_login/#/");
        registerJsBridge();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return true;

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // A WeChat result comes in as a new intent with type "wx_login" and a JSON string extra
        // "loginResult". It is queued as MSG_LOGIN_WECHAT, so it takes the same handler path as
        // other logins. If the string does not parse, the error is only logged.
        if (intent.hasExtra("type") && intent.getStringExtra("type").equals("wx_login")) {
            String loginResult = intent.getStringExtra("loginResult");
            try {
                SdkResult sdkResult = new SdkResult(new JSONObject(loginResult));
                Message msg = handler.obtainMessage(MSG_LOGIN_WECHAT);
                msg.obj = sdkResult;
                handler.sendMessageDelayed(msg, 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * The QQ response must contain access_token, expires_in and openid. A missing key throws and
     * is only logged, and any empty value skips the login. The session is set on mTencent before
     * the server login runs on a worker thread, and that login's result returns as MSG_LOGIN_QQ.
     */
    public void tencentInitOpenidAndToken(JSONObject jsonObject) {
        try {
            final String token = jsonObject.getString("access_token");
            final String expires = jsonObject.getString("expires_in");
            final String openId = jsonObject.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);


                new Thread() {
                    @Override
                    public void run() {
                        try {
                            SdkResult sdkResult;
                            sdkResult = LoginApi.qqLogin(SdkConfig.appId, openId, token);
                            Message msg = handler.obtainMessage(MSG_LOGIN_QQ, 0, 0, sdkResult);
                            handler.sendMessageDelayed(msg, 10);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // When the server login throws, a toast is shown on the main thread;
                            // neither the page nor the host gets a status from this branch.
                            handler.post(new Runnable() {
                                public void run() {
                                    Toast.makeText(SdkAuthActivity.this, "登录异常", Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }
                }.start();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Guest, phone and history logins call the server on new threads and send their results to the
     * handler. WeChat and QQ hand the work to the client SDKs, whose results come back later
     * through onNewIntent and qqListener.
     */
    public void userLogin(int loginType, final JSONObject params) {
        if (loginType == LOGIN_TYPE_GUEST) {
            new Thread() {
                @Override
                public void run() {
                    try {
                        SdkResult sdkResult;
                        sdkResult = LoginApi.guestLogin(SdkConfig.appId);
                        Message msg = handler.obtainMessage(MSG_LOGIN_GUEST, 0, 0, sdkResult);
                        handler.sendMessageDelayed(msg, 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.post(new Runnable() {
                            public void run() {
                                Toast.makeText(SdkAuthActivity.this, "登录失败", Toast.LENGTH_LONG).show();
                            }
                        });
                        // callbackJsBridge posts the reply to the handler, so calling it from this
                        // worker thread still delivers it on the main thread.
                        callbackJsBridge(-999, "登录失败", null, jsCallback);
                    }

                }
            }.start();
        } else if (loginType == LOGIN_TYPE_PHONE) {
            new Thread() {
                @Override
                public void run() {
                    try {
                        SdkResult sdkResult;
                        String mobileNumber;
                        // The params must contain mobileNumber and verifyCode; if either is
                        // missing, getString throws and the toast and -999 path runs.
                        mobileNumber = params.getString("mobileNumber");
                        String verifyCode = params.getString("verifyCode");
                        sdkResult = LoginApi.mobileLogin(SdkConfig.appId, mobileNumber, verifyCode);
                        Message msg = handler.obtainMessage(MSG_LOGIN_MOBILE, 0, 0, sdkResult);
                        handler.sendMessageDelayed(msg, 10);
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.post(new Runnable() {
                            public void run() {
                                Toast.makeText(SdkAuthActivity.this, "登录失败", Toast.LENGTH_LONG).show();
                            }
                        });
                        callbackJsBridge(-999, "登录失败", null, jsCallback);
                    }

                }
            }.start();

        } else if (loginType == LOGIN_TYPE_WECHAT) {
            // The app is registered again before each request. The request asks for the
            // snsapi_userinfo scope, and its outcome is handled in onNewIntent when an intent of
            // type "wx_login" arrives.
            wxApi.registerApp(SdkConfig.wxAppId);
            Log.v("weixin", "userLogin  appid" + SdkConfig.wxAppId);
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "none";
            wxApi.sendReq(req);
        } else if (loginType == LOGIN_TYPE_QQ) {

            // With a session still valid, login checks it and answers with it, so the server
            // login goes on either way.
            mTencent.login(this, "all", qqListener);


        } else if (loginType == LOGIN_TYPE_HISTORY) {
            new Thread() {
                @Override
                public void run() {
                    try {
                        // The stored entry is found by historyId, and its uid and token are
                        // checked with LoginApi.checkLogin. An unknown id makes getJSONObject
                        // throw, which gives a toast and status -1.
                        String id = params.getString("historyId");
                        JSONObject history = SdkConfig.loginHistory.getJSONObject(id);
                        String uid = history.optString("uid");
                        String token = history.optString("token");
                        SdkResult sdkResult;
                        sdkResult = LoginApi.checkLogin(uid, token);
                        if (sdkResult.isSuccess()) {
                            // The handler reads uid and token from data, so they are copied into
                            // the checkLogin response before it is queued.
                            sdkResult.data.put("uid", uid);
                            sdkResult.data.put("token", token);
                            Message msg = handler.obtainMessage(MSG_LOGIN_HISTORY, 0, 0, sdkResult);
                            handler.sendMessageDelayed(msg, 10);
                        } else {
                            // A rejected history login is reported only to the page, with the
                            // server's code; onLoginResult is not called.
                            callbackJsBridge(sdkResult.code, sdkResult.msg, null, jsCallback);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.post(new Runnable() {
                            public void run() {
                                Toast.makeText(SdkAuthActivity.this, "登录失败", Toast.LENGTH_LONG).show();
                                callbackJsBridge(-1, "登录失败", null, jsCallback);
                            }
                        });
                    }

                }
            }.start();
        }


    }

    private void registerJsBridge() {
        // Every page request comes through the single handler "kyg_invoke" as {"method": name,
        // "data": object}. If the JSON is malformed or "data" is not an object, the reply is
        // status -1 with the exception message, and an unknown method gets status -2.
        webView.registerHandler("kyg_invoke", new com.pelvilor.utils.jsbridgex5.BridgeHandler() {

            @Override
            public void handle(String data, com.pelvilor.utils.jsbridgex5.BridgeCallback jsCallback) {
                try {
                    JSONObject json = new JSONObject(data);
                    String invokeMethod = json.getString("method");
                    JSONObject params = json.getJSONObject("data");
                    Log.v("invoke", "method data =" + data);
                    switch (invokeMethod) {
                        case "kyg_login":
                            login(params, jsCallback);
                            break;
                        case "kyg_logout":
                            logout(params, jsCallback);
                            break;
                        case "kyg_closeWindow":
                            closeWindow(params, jsCallback);
                            break;
                        case "kyg_getLoginSupport":
                            getLoginSupport(params, jsCallback);
                            break;
                        case "kyg_getUserInfo":
                            getUserInfo(params, jsCallback);
                            break;
                        case "kyg_sendVerifyCode":
                            sendVerifyCode(params, jsCallback);
                            break;
                        case "kyg_getLoginHistory":
                            getLoginHistory(params, jsCallback);
                            break;
                        case "kyg_deleteLoginHistory":
                            deleteLoginHistory(params, jsCallback);
                            break;
                        case "kyg_clearLoginHistory":
                            clearLoginHistory(params, jsCallback);
                            break;
                        case "kyg_getEnv":
                            getEnv(params, jsCallback);
                            break;
                        default:
                            JSONObject resJo = new JSONObject();
                            resJo.put("status", -2);
                            resJo.put("msg", "不受支持的api");
                            jsCallback.onCallback(resJo.toString());
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callbackJsBridge(-1, e.getMessage(), null, jsCallback);
                }

            }
        });
    }

    /**
     * Replies with status 0 after removing the entry and saving, with -2 when historyId is empty,
     * and with -3 when no entry has that id.
     */
    private void deleteLoginHistory(JSONObject data, com.pelvilor.utils.jsbridgex5.BridgeCallback jsCallback) {
        int resCode = 0;
        JSONObject resJo = new JSONObject();
        String historyId = data.optString("historyId");
        if (historyId == null || historyId.equals("")) {
            resCode = -2;
        } else {
            if (SdkConfig.loginHistory.has(historyId)) {
                SdkConfig.loginHistory.remove(historyId);
                SdkConfig.saveConfig(SdkAuthActivity.this);
            } else {
                resCode = -3;
            }
        }

        try {
            resJo.put("status", resCode);
            resJo.put("data", null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsCallback.onCallback(resJo.toString());
    }

    /**
     * This returns SdkState.gameParams unchanged as the reply data.
     */
    private void getEnv(JSONObject params, com.pelvilor.utils.jsbridgex5.BridgeCallback jsCallback) {
        JSONObject resJo = new JSONObject();
        try {
            resJo.put("status", 0);
            resJo.put("data", SdkState.gameParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsCallback.onCallback(resJo.toString());
    }

    private void getLoginHistory(JSONObject params, com.pelvilor.utils.jsbridgex5.BridgeCallback jsCallback) {
        JSONObject jo = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            // A null history gives status -2, and because put with null removes the key, data then
            // has no loginHistory entry; otherwise the whole map, keyed by uid, is sent.
            jo.put("status", SdkConfig.loginHistory == null ? -2 : 0);
            data.put("loginHistory", SdkConfig.loginHistory);
            jo.put("data", data);
            jsCallback.onCallback(jo.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Guest and mobile login are always reported as available. WeChat and QQ are reported as
     * available only when their app ids are non-empty.
     */
    private void getLoginSupport(JSONObject params, com.pelvilor.utils.jsbridgex5.BridgeCallback jsCallback) {
        JSONObject resJo = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("guest", true);
            data.put("mobile", true);
            data.put("wxclient", !SdkConfig.wxAppId.equals(""));
            data.put("qqclient", !SdkConfig.qqAppId.equals(""));
            resJo.put("status", 0);
            resJo.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsCallback.onCallback(resJo.toString());


    }

    /**
     * The user info is fetched on a worker thread with the stored uid and token. On code 0 the
     * stored token is added to data, and data is created if the server sent none. The result, or
     * -999 with the exception message, goes to this request's own callback through
     * MSG_CALLBACK_JS.
     */
    private void getUserInfo(JSONObject params, final com.pelvilor.utils.jsbridgex5.BridgeCallback jsCallback) {
        new Thread() {
            @Override
            public void run() {
                try {
                    SdkResult result = LoginApi.getUserInfo(SdkConfig.uid, SdkConfig.token);
                    Message msg = handler.obtainMessage(MSG_CALLBACK_JS);
                    if (result.code == 0) {
                        if (result.data == null) {
                            result.data = new JSONObject();
                        }
                        result.data.put("token", SdkConfig.token);
                    }
                    msg.obj = new JsCallbackMessage(result.code, result.msg, result.data, jsCallback);
                    handler.sendMessageDelayed(msg, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg = handler.obtainMessage(MSG_CALLBACK_JS);
                    msg.obj = new JsCallbackMessage(-999, e.getMessage(), null, jsCallback);
                    handler.sendMessageDelayed(msg, 1);
                }

            }

        }.start();

    }

    private void login(JSONObject data, final com.pelvilor.utils.jsbridgex5.BridgeCallback jsCallback) {
        try {
            // The callback is stored before dispatch because the asynchronous login paths answer
            // through the field, not through this parameter.
            this.jsCallback=jsCallback;
            int type = data.getInt("type");
            if (type == LOGIN_TYPE_GUEST) {
                userLogin(LOGIN_TYPE_GUEST, data);
            } else if (type == LOGIN_TYPE_PHONE) {
                userLogin(LOGIN_TYPE_PHONE, data);
            } else if (type == LOGIN_TYPE_WECHAT) {
                userLogin(LOGIN_TYPE_WECHAT, data);
            } else if (type == LOGIN_TYPE_QQ) {
                userLogin(LOGIN_TYPE_QQ, data);
            } else if (type == LOGIN_TYPE_HISTORY) {
                userLogin(LOGIN_TYPE_HISTORY, data);
            } else {
                JSONObject jo = new JSONObject();
                try {
                    jo.put("status", -2);
                    jo.put("msg", "不可用的登录类型");
                    jo.put("data", null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsCallback.onCallback(jo.toString());
                // An unsupported type answers at once and clears the field, so no later result is
                // sent to this callback.
                this.jsCallback=null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * This clears uid and token in memory only, since it does not call saveConfig, and it sends
     * the request data back as the reply data.
     */
    private void logout(JSONObject data, com.pelvilor.utils.jsbridgex5.BridgeCallback jsCallback) {
        SdkConfig.uid = "";
        SdkConfig.token = "";
        JSONObject jo = new JSONObject();
        try {
            jo.put("status", 0);
            jo.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsCallback.onCallback(jo.toString());
    }

    /**
     * mobileNumber and type must both be non-empty before any thread starts; an empty one is
     * answered with status -1 and the exception message. The status code from LoginApi becomes the
     * reply status, -3 means the call threw, and msg is always empty.
     */
    private void sendVerifyCode(JSONObject data, final com.pelvilor.utils.jsbridgex5.BridgeCallback jsCallback) {
        try {
            final String mobileNumber = data.optString("mobileNumber");
            if (mobileNumber.equals("")) throw new Exception("没有电话号码");
            final String type = data.optString("type");
            if (type.equals("")) throw new Exception("没有类型");
            new Thread() {
                @Override
                public void run() {
                    int resCode;
                    try {
                        resCode = LoginApi.sendVerifyCode(mobileNumber, type);
                    } catch (Exception e) {
                        e.printStackTrace();
                        resCode = -3;
                    }
                    Message msg = handler.obtainMessage(MSG_CALLBACK_JS);
                    msg.obj = new JsCallbackMessage(resCode, "", null, jsCallback);
                    handler.sendMessageDelayed(msg, 1);
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
            callbackJsBridge(-1, e.getMessage(), null, jsCallback);
        }


    }

    private void closeWindow(JSONObject data, com.pelvilor.utils.jsbridgex5.BridgeCallback jsCallback) {
        // The activity closes only when SdkState.loginCallback is set, because MSG_LOGIN_FINISH
        // checks for it.
        handler.sendMessageDelayed(handler.obtainMessage(MSG_LOGIN_FINISH), 1);
    }

    /**
     * On success the session is written to SdkConfig and saved before LoginFinishThread starts,
     * because that thread reads the session back from SdkConfig. On failure a worker thread passes
     * code and msg to loginCallback.onLoginFailed, or to loginListener as result type 1; a failure
     * never closes the activity.
     */
    void onLoginResult(int code, String msg, String uid, String token, Integer isguest) {
        Logger.info("sdk return_login_callback");
        if (code == 0) {
            if (!uid.equals(SdkConfig.uid)) {
            }
            SdkConfig.uid = uid;
            SdkConfig.token = token;
            SdkConfig.isGuest = isguest;
            SdkConfig.saveConfig(this);
            new LoginFinishThread(this).start();
        } else {
            new Thread() {
                @Override
                public void run() {
                    LoginCallback cb = SdkState.loginCallback;
                    if (cb != null) {
                        cb.onLoginFailed(code, msg);
                    } else if (SdkState.loginListener != null) {
                        JSONObject jo = new JSONObject();
                        try {
                            jo.put("code", code);
                            jo.put("msg", msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        SdkState.loginListener.onJsonResult(1, jo);
                    }
                }
            }.start();
        }
    }

    /**
     * This sets the history to null, not to an empty map, so getLoginHistory reports -2 until the
     * next successful login creates the map again.
     */
    private void clearLoginHistory(JSONObject params, com.pelvilor.utils.jsbridgex5.BridgeCallback jsCallback) {
        JSONObject jo = new JSONObject();
        SdkConfig.loginHistory = null;
        SdkConfig.saveConfig(SdkAuthActivity.this);
        try {
            jo.put("status", 0);
            jo.put("data", null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsCallback.onCallback(jo.toString());
    }

    /**
     * This holds a worker thread's result together with the callback of the request that asked for
     * it, for MSG_CALLBACK_JS.
     */
    private class JsCallbackMessage {
        public int code;
        public String msg = "";
        public com.pelvilor.utils.jsbridgex5.BridgeCallback callback = null;
        public JSONObject data = null;

        public JsCallbackMessage(int code, String msg, JSONObject data, com.pelvilor.utils.jsbridgex5.BridgeCallback callback) {
            super();
            this.code = code;
            this.msg = msg;
            this.data = data;
            this.callback = callback;
        }
    }

    /**
     * The base QQ listener turns away null or empty responses with a dialog, and handleLoginObject
     * here only logs. TencentLoginListener overrides that method to continue the login. onCancel
     * and onError only show a toast and dismiss the loading indicator.
     */
    class QqLoginListener implements IUiListener {

        // 登录回调函数，当用户完成登录后会被调用此函数
        @Override
        public void onComplete(Object result) {
            Log.v("QQLogin", "onComplete");
            if (null == result) {
                ShareHelper.showDialog(SdkAuthActivity.this, "返回为空", "登录失败");
                return;
            }
            // This cast expects Tencent to report a JSONObject.
            JSONObject response = (JSONObject) result;
            if (null != response && response.length() == 0) {
                ShareHelper.showDialog(SdkAuthActivity.this, "返回为空", "登录失败");
                return;
            }
            handleLoginObject(response);
        }

        protected void handleLoginObject(JSONObject response) {
            Log.v("QQLogin", "doComplete");
            try {
                // toString(4) logs the response with an indent of four spaces.
                Log.v("QQLogin", response.toString(4));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }


        @Override
        public void onCancel() {
            Log.v("QQLogin", "onCancel");
            ShareHelper.showToast(SdkAuthActivity.this, "onCancel: ");
            ShareHelper.dismissLoading();
            if (qqLoginActive) {
                qqLoginActive = false;
            }
        }

        @Override
        public void onError(UiError e) {
            Log.v("QQLogin", "onError");
            ShareHelper.showToast(SdkAuthActivity.this, "onError: " + e.errorDetail);
            ShareHelper.dismissLoading();
        }
    }
}
