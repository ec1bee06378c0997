/*
 * Continues a QQ login: after the base class logs the completed response, the response goes to the
 * activity's tencentInitOpenidAndToken, which sets the session and starts the server login.
 */
package com.pelvilor.opensdk;

import android.os.SystemClock;
import android.util.Log;

import org.json.JSONObject;

class TencentLoginListener extends SdkAuthActivity.QqLoginListener {
    final SdkAuthActivity activity;

    TencentLoginListener(SdkAuthActivity activity) {
        activity.super();
        this.activity = activity;
    }

    @Override
    protected void handleLoginObject(JSONObject response) {
        super.handleLoginObject(response);
        Log.d("SDKQQAgentPref", "AuthorSwitch_SDK:" + SystemClock.elapsedRealtime());
        activity.tencentInitOpenidAndToken(response);
    }
}
