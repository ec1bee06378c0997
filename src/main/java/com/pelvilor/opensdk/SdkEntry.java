/*
 * Public static entry point of the SDK. init must run before the rest: it stores the application
 * context, requires the manifest app id, and loads the saved config or starts the online fetch;
 * reinit repeats this with the stored context. Login and the login dialog go through the
 * SdkManager singleton. The guest token fetch calls LoginApi on a worker thread, sharing starts
 * ShareActivity with the content in intent extras, and the listener and game id are stored in
 * SdkState.
 */
package com.pelvilor.opensdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelvilor.utils.MetaDataReader;

import org.json.JSONException;

public class SdkEntry {

    /**
     * The appid must come from the manifest meta-data "com.pelvilor.opensdk.appid", or init throws.
     * The online config is fetched in the background only when no saved config parses, so
     * isInitialized() may still be false when init returns.
     */
    public static void init(Context context) throws Exception {

        // Stored before the app id check, so it is set even when init then throws.
        SdkConfig.appContext = context.getApplicationContext();
        String appid = MetaDataReader.getMetaData(context.getApplicationContext(), "com.pelvilor.opensdk.appid");
        if (appid == null || appid.equals("")) {
            throw new Exception("Err, NotFind com.pelvilor.opensdk.appid");
        }
        SdkConfig.appId = appid;
        if (!SdkConfig.loadConfig(context)) {
            SdkConfig.fetchOnlineConfig(context);
        }
    }


    public static void reinit() throws Exception {
        // Needs an earlier init; while appContext is still null, init fails on its first call.
        SdkEntry.init(SdkConfig.appContext);
    }


    public static boolean isInitialized() {
        return SdkConfig.initialized;
    }


    public static void login(final Activity context, boolean switchAccount, LoginCallback callback) {
        SdkManager sdkManager = SdkManager.getInstance();
        sdkManager.login(context, switchAccount, callback);
    }


    public static void fetchUserToken(final Activity context, final LoginCallback callback) {
        new Thread() {
            public void run() {
                try {
                    // Runs on a worker thread, so both callback methods are invoked on that
                    // thread, not the UI thread.
                    SdkResult result = LoginApi.guestLogin(SdkConfig.appId);
                    // getString throws if uid or token is missing; that and any network error end
                    // in onLoginFailed(1, "").
                    String uid = result.data.getString("uid");
                    String token = result.data.getString("token");
                    Integer isGuest = 1;
                    SdkConfig.uid = uid;
                    SdkConfig.token = token;
                    SdkConfig.isGuest = 1;
                    // The guest session is written to the config file before the callback, so a
                    // later loadConfig restores it.
                    SdkConfig.saveConfig(context);
                    callback.onLoginSuccess(uid, token, isGuest);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onLoginFailed(1, "");
                }
            }
        }.start();
    }

    public static void showLoginDialog(Activity context) {
        SdkManager sdkManager = SdkManager.getInstance();
        sdkManager.launchAuthActivity(context, false);
    }

    public static void setLoginListener(JsonCallback callback) {
        SdkState.loginListener = callback;
    }

    public static void startShare(Activity activity, String shareTitle, String shareDescription, String shareBmp, String shareUrl, String shareTp) {
        // These extra keys must match the ones ShareActivity.onCreate reads; shareTp chooses an
        // immediate WeChat or QQ share or the bottom sheet.
        Intent intent = new Intent(activity, ShareActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("shareBmp", shareBmp);
        bundle.putString("shareTitle", shareTitle);
        bundle.putString("shareDescription", shareDescription);
        bundle.putString("shareUrl", shareUrl);
        bundle.putString("shareTp", shareTp);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        // Must follow startActivity so that the animations apply to this transition.
        activity.overridePendingTransition(R.anim.share_in, R.anim.share_out);
    }

    public static void setGameId(String gameId) {
        try {
            // gameParams is the single object created in SdkState; a repeated call replaces the
            // earlier gameid.
            SdkState.gameParams.put("gameid", gameId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
