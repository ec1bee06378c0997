/*
 * Abstract activity that receives WeChat SDK callbacks. onCreate and onNewIntent pass the intent
 * to an IWXAPI built from SdkConfig.wxAppId, which calls back onReq or onResp. For an auth
 * response the result becomes an SdkResult, and SdkAuthActivity is started with type "wx_login"
 * and the result's string form. Success exchanges the auth code through LoginApi.weixinLogin on a
 * worker thread; cancel and other errors build a -999 result at once.
 */
package com.pelvilor.opensdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public abstract class WXEntryActivityBase extends Activity implements IWXAPIEventHandler {
    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v("weixin", "" + SdkConfig.wxAppId);

        // The id is read at creation, so the config must already be loaded when WeChat returns to
        // this activity.
        wxApi = WXAPIFactory.createWXAPI(this, SdkConfig.wxAppId, false);

        try {
            // If handling throws, the error is only logged, no callback runs, and the activity
            // stays open.
            wxApi.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.v("weixin", "登陆成功onNewIntent");
        // setIntent keeps getIntent() in step with the newest intent.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        Log.v("weixin", "onReq");
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.v("weixin", "收到回调" + resp.getType());
        // Only auth responses produce a login result; every other type goes straight to finish.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            int errCode = resp.errCode;
            SdkResult loginResult;
            String msg;
            if (errCode == BaseResp.ErrCode.ERR_OK) {
                Log.v("login", "err_ok");

                final String code = ((SendAuth.Resp) resp).code;
                // The code exchange runs off the main thread, and SdkAuthActivity is started from
                // this worker thread, possibly after finish() below has already run.
                new Thread() {
                    public void run() {
                        try {
                            SdkResult loginResult = LoginApi.weixinLogin(SdkConfig.appId, code);
                            launchSdkAuth(loginResult);

                        } catch (Exception e) {
                            e.printStackTrace();
                            // Every failure path builds its result the same way, (-999, 0,
                            // message, null); here the exception message is the message.
                            SdkResult loginResult = new SdkResult(-999, 0, e.getMessage(), null);
                            launchSdkAuth(loginResult);
                            // Toast 只能在主线程创建
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(WXEntryActivityBase.this, "登录失败", Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }
                }.start();

            } else if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                Log.e("login", "ERR_USER_CANCEL");
                msg = "用户取消";
                loginResult = new SdkResult(-999, 0, msg, null);
                launchSdkAuth(loginResult);
                // This branch runs on the main thread, so the toast is made directly.
                Toast.makeText(WXEntryActivityBase.this, msg, Toast.LENGTH_LONG).show();
            } else {
                Log.e("login", "登录异常");
                loginResult = new SdkResult(-999, 0, "登录异常", null);
                launchSdkAuth(loginResult);
                msg = "登录异常";
                Toast.makeText(WXEntryActivityBase.this, msg, Toast.LENGTH_LONG).show();
            }
        }
        // Reached on every path, including while the worker thread is still running.
        finish();
    }

    private void launchSdkAuth(SdkResult result) {
        Intent authIntent = new Intent(WXEntryActivityBase.this, SdkAuthActivity.class);
        authIntent.putExtra("type", "wx_login");
        authIntent.putExtra("loginResult", result.toString());
        startActivity(authIntent);

    }

}
