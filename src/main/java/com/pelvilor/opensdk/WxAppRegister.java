/*
 * Broadcast receiver that registers whatever SdkConfig.wxAppId holds at that moment with the
 * WeChat SDK, which is empty before any config has loaded.
 */
package com.pelvilor.opensdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxAppRegister extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        final IWXAPI api = WXAPIFactory.createWXAPI(context, null, false);
        api.registerApp(SdkConfig.wxAppId);
        Log.v("weixin", "onReceive appid" + SdkConfig.wxAppId);
    }
}
