/*
 * Checks for a newer app version on a background thread and reports only a positive answer,
 * through the caller's Handler, so the result arrives on that handler's thread. The package name
 * and version code are read on the calling thread before the thread starts.
 */
package com.pelvilor.platform;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.pelvilor.utils.http.HttpGetClient;
import com.pelvilor.utils.http.HttpResponse;
import com.pelvilor.utils.info.AppVersionInfo;

import org.json.JSONObject;

class UpdateChecker {

    /**
     * Asks AppConfig.checkUpdateUrl in the background. When the server's version_code is above the
     * app's, sends what to handler with the version JSON (version_number, name, download_link,
     * is_force_updated) as obj; otherwise, and on any failure, sends nothing.
     */
    static void checkVersionUpdate(Activity activity, Handler handler, int what) {
        String bundleId = activity.getPackageName();
        // This is 0 when the package info can't be read, and then any server version_code above 0
        // counts as newer.
        int versionCode = new AppVersionInfo(activity).getVersionCode();
        new Thread() {
            @Override
            public void run() {
                try {
                    // The package name and version are appended without URL encoding.
                    String url = AppConfig.checkUpdateUrl + "?bundleID=" + bundleId + "&versionCode=" + versionCode;
                    HttpResponse resp = new HttpGetClient().execute(url);
                    if (resp.code != 200) {
                        throw new Exception("checkVersionUpdate error http code " + resp.code);
                    }
                    JSONObject body = new JSONObject(resp.body);
                    JSONObject version = body.optJSONObject("data");
                    // A missing version_code reads as 0. With app version 12, a server value of 13
                    // sends the message, while 12 or none sends nothing; a non-zero or missing
                    // code also sends nothing.
                    if (body.optInt("code", -1) == 0 && version != null && version.optInt("version_code") > versionCode) {
                        handler.obtainMessage(what, version).sendToTarget();
                    }
                } catch (Exception e) {
                    Log.e("UpdateChecker", "check failed", e);
                }
            }
        }.start();
    }
}
