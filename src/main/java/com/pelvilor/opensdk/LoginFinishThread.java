/*
 * Hands a finished login to the host off the main thread. If SdkState.loginCallback is set it
 * receives the uid, token and guest flag from SdkConfig; otherwise SdkState.loginListener gets
 * them as a JSON result with code 0. In both cases MSG_LOGIN_FINISH is then queued on the
 * activity's handler one second later, and that message closes the activity only while
 * loginCallback is still set.
 */
package com.pelvilor.opensdk;

import org.json.JSONException;
import org.json.JSONObject;

class LoginFinishThread extends Thread {
    final SdkAuthActivity activity;

    LoginFinishThread(SdkAuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        LoginCallback cb = SdkState.loginCallback;
        if (cb != null) {
            cb.onLoginSuccess(SdkConfig.uid, SdkConfig.token, SdkConfig.isGuest);
            SdkState.loginListener.onJsonResult(3, new JSONObject());
        } else if (SdkState.loginListener != null) {
            JSONObject jo = new JSONObject();
            try {
                jo.put("code", 0);
                jo.put("h5ky_uid", SdkConfig.uid);
                jo.put("h5ky_token", SdkConfig.token);
                jo.put("h5ky_isguest", SdkConfig.isGuest);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SdkState.loginListener.onJsonResult(1, jo);
        }
        activity.handler.sendMessageDelayed(activity.handler.obtainMessage(SdkAuthActivity.MSG_LOGIN_FINISH), 1000);
    }
}
