/*
 * Share screen started by SdkEntry.startShare. onCreate reads the title, description, image URL,
 * page URL and share type from the extras. Type "wechat" or "qq" shares at once and closes without
 * animation; any other type shows the layout as a full-width bottom sheet whose buttons call the
 * onClick handlers. WeChat and QQ go through their SDKs when SdkConfig holds the matching app id,
 * and otherwise fall back to a plain-text ACTION_SEND of the page URL addressed to that app's
 * package.
 */
package com.pelvilor.opensdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareActivity extends Activity {
    /**
     * Created lazily in qq_share from SdkConfig.qqAppId; it stays null while no QQ id is set.
     */
    public Tencent mTencent = null;
    private IWXAPI wxApi;

    String shareImageUrl = "";
    String shareTitle = "";
    String shareDescription = "";
    String shareUrl = "";
    String shareType = "";

    private static boolean shareInProgress;


    public ShareActivity() {
        new QqShareListener() {

            @Override
            protected void onDoComplete(JSONObject values) {
                super.onDoComplete(values);
                Log.d("SDKQQAgentPref", "AuthorSwitch_SDK" + ":" + SystemClock.elapsedRealtime());
            }

        };
    }


    public void onClickShareWeChat(View view) {
        // finish only marks the activity to close, so the share below still starts from this call.
        finish();
        shareToWeChat();
    }

    public void onClickShareWeChatFriend(View view) {
        finish();
        shareToWeChatMoments();
    }

    public void onClickShareQzone(View view) {
        finish();
        qqzone_share();
    }

    public void onClickShareMore(View view) {
        finish();
        shareMore();
    }

    public void onClickShareQQ(View view) {
        finish();
        qq_share();
    }


    private void shareToWeChat() {
        // Without a WeChat id the SDK route is skipped, and only the page URL is sent as plain
        // text to the WeChat package.
        if (SdkConfig.wxAppId == null || SdkConfig.wxAppId.equals("")) {
            try {
                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                share.setPackage("com.tencent.mm");
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, shareUrl);
                startActivity(share);
            } catch (Exception e) {
                e.printStackTrace();
                // startActivity throws when no activity matches, for example when the app is not
                // installed, and the toast reports that.
                Toast.makeText(ShareActivity.this, "没有安装相应app", Toast.LENGTH_LONG).show();
            }
        } else {
            sendWeChatShare(SendMessageToWX.Req.WXSceneSession);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        WindowManager.LayoutParams windowManagerParams = getWindow().getAttributes();
        // 隐藏导航栏
        windowManagerParams
                .systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        getWindow().setAttributes(windowManagerParams);

        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {   //对intent对象进行判断
            finish();       //结束此Activity的生命周期

            return;
        }
        // The empty defaults keep every field non-null, so the equals checks below cannot throw
        // when an extra is missing.
        shareImageUrl = bundle.getString("shareBmp", "");
        shareTitle = bundle.getString("shareTitle", "");
        shareDescription = bundle.getString("shareDescription", "");
        shareUrl = bundle.getString("shareUrl", "");
        shareType = bundle.getString("shareTp", "");


        // Direct types finish at once and suppress the exit animation, so the sheet layout is
        // never shown.
        if (shareType.equals("wechat")) {
            shareToWeChat();
            finish();
            overridePendingTransition(0, 0);
        } else if (shareType.equals("qq")) {
            qq_share();
            finish();
            overridePendingTransition(0, 0);
        } else {
            // Any other shareTp, including an empty one, shows the layout as a bottom sheet.
            getWindow().setGravity(Gravity.BOTTOM); //设置对话框显示在底部

            WindowManager.LayoutParams sheetParams = getWindow().getAttributes();
            sheetParams.width = ViewGroup.LayoutParams.MATCH_PARENT; //设置窗口宽度为充满全屏
            sheetParams.height = ViewGroup.LayoutParams.WRAP_CONTENT; //设置窗口高度为包裹内容
            getWindow().setAttributes(sheetParams); //将属性设置给窗口
        }
    }

    @Override
    protected void onPause() {
        // Runs on every pause, including when the target app comes to the front, so that no
        // transition animation plays.
        overridePendingTransition(0, 0);
        super.onPause();
    }

    public void qq_share() {
        if (SdkConfig.qqAppId == null || SdkConfig.qqAppId.equals("")) {
            try {
                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                share.setPackage("com.tencent.mobileqq");
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, shareUrl);
                startActivity(share);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(ShareActivity.this, "没有安装相应app", Toast.LENGTH_LONG).show();
            }
        } else {
            // These keys form the parameter bundle passed to shareToQQ.
            Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", shareTitle);
            params.putString("summary", shareDescription);
            params.putString("targetUrl", shareUrl);
            params.putString("imageUrl", shareImageUrl);
            if (mTencent == null) {
                // The instance is created once per activity and reused by later qq_share calls.
                if (!(SdkConfig.qqAppId == null || SdkConfig.qqAppId.equals(""))) {
                    mTencent = Tencent.createInstance(SdkConfig.qqAppId, ShareActivity.this);
                }
            }
            if (mTencent != null) {
                // Results arrive at a new QqShareListener, which only logs and shows toasts or
                // dialogs.
                mTencent.shareToQQ(ShareActivity.this, params, new QqShareListener());
            }
        }
    }

    public void qqzone_share() {

        try {
            // No package is set, so the system chooses or asks the user for the receiving app.
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_TEXT, shareUrl);
            startActivity(share);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(ShareActivity.this, "没有安装相应app", Toast.LENGTH_LONG).show();
        }
    }


    public void shareMore() {
        try {
            Intent share = new Intent(android.content.Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_TEXT, shareUrl);
            startActivity(share);

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(ShareActivity.this, "没有安装相应app", Toast.LENGTH_LONG).show();
        }
    }


    public void tencentInitOpenidAndToken(JSONObject jsonObject) {
        try {
            // getString throws for a missing key, and a null mTencent also throws inside this try;
            // in both cases the catch absorbs it and the session is left unchanged.
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String makeTransaction(final String type) {
        // Example: type "webpage" at 1234 ms gives "webpage1234"; a null type gives just "1234".
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private void sendWeChatShare(final int scene) {
        // A new IWXAPI is built for each share from the current SdkConfig.wxAppId; the false
        // argument turns off signature checking.
        wxApi = WXAPIFactory.createWXAPI(this, SdkConfig.wxAppId, false);
        final WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareUrl;
        final WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = shareTitle;
        message.description = shareDescription;
        // The image download runs on a worker thread, and sendReq is called from this same thread
        // after the thumbnail step.
        new Thread() {
            public void run() {
                if (shareImageUrl != null && !shareImageUrl.equals("")) {
                    try {
                        Bitmap src = ShareHelper.loadBitmap(shareImageUrl);
                        // The thumbnail is scaled to exactly 150x150, ignoring the aspect ratio;
                        // any failure here, including a null bitmap, is caught, and the share goes
                        // out without thumbData.
                        Bitmap thumb = Bitmap.createScaledBitmap(src, 150, 150, true);
                        message.thumbData = ShareHelper.bitmapToBytes(thumb, true);
                        src.recycle();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = makeTransaction("webpage");
                req.message = message;
                req.scene = scene;
                wxApi.sendReq(req);
            }
        }.start();
    }

    private void shareToWeChatMoments() {
        if (SdkConfig.wxAppId == null || SdkConfig.wxAppId.equals("")) {
            try {
                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                share.setPackage("com.tencent.mm");
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, shareUrl);
                // The explicit component targets WeChat's timeline share screen; if it is missing,
                // startActivity throws and the toast path runs.
                share.setClassName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                startActivity(share);


            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(ShareActivity.this, "没有安装相应app", Toast.LENGTH_LONG).show();
            }
        } else {
            sendWeChatShare(SendMessageToWX.Req.WXSceneTimeline);

        }
    }

    /**
     * Result listener for shareToQQ; its callbacks log and show feedback, and onCancel clears
     * shareInProgress.
     */
    private class QqShareListener implements IUiListener {

        protected void onDoComplete(JSONObject values) {
            Log.v("QQLogin","doComplete");
            try {
                Log.v("QQLogin",values.toString(4));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

       @Override
        public void onCancel() {
            Log.v("QQLogin","onCancel");
            ShareHelper.showToast(ShareActivity.this, "onCancel: ");
            ShareHelper.dismissLoading();
            if (shareInProgress) {
                shareInProgress = false;
            }
        }

        @Override
        public void onComplete(Object response) {
            Log.v("QQLogin","onComplete");
            if (null == response) {
                ShareHelper.showDialog(ShareActivity.this, "返回为空", "登录失败");
                return;
            } else {
                // The cast assumes the SDK returns a JSONObject; an empty object is handled like
                // null and shows the failure dialog.
                JSONObject jsonResponse = (JSONObject) response;
                if (jsonResponse.length() == 0) {
                    ShareHelper.showDialog(ShareActivity.this, "返回为空", "登录失败");

                    return;
                }
                // A non-empty response goes to onDoComplete, which logs it pretty-printed with an
                // indent of 4.
                onDoComplete(jsonResponse);

            }
        }

        @Override
        public void onError(UiError e) {
            Log.v("QQLogin","onError");
            ShareHelper.showToast(ShareActivity.this, "onError: " + e.errorDetail);
            ShareHelper.dismissLoading();
        }
    }
}
