/*
 * Fetches the ad presentation config with one GET and unwraps its data object. A failed request
 * arrives here as status -1 and throws at the status check. A body lacking code or data throws a
 * JSONException from getInt or getJSONObject.
 */
package com.pelvilor.platform;

import com.pelvilor.utils.http.HttpGetClient;
import com.pelvilor.utils.http.HttpResponse;

import org.json.JSONObject;

class ServerApi {

    /**
     * The ad presentation config (position number to is_show and medias). Throws on a non-200
     * status or a non-zero code.
     */
    static JSONObject fetchAdPresentationVersion(String url) throws Exception {
        HttpResponse resp = new HttpGetClient().execute(url);
        if (resp.code != 200) {
            throw new Exception("fetchAdPresentationVersion error http code " + resp.code);
        }
        JSONObject data = new JSONObject(resp.body);
        if (data.getInt("code") != 0) {
            throw new Exception("fetchAdPresentationVersion error code " + data.getInt("code"));
        }
        return data.getJSONObject("data");
    }
}
