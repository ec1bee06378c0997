/*
 * Uniform result of a backend call: HTTP status, application code, message and an optional data
 * object. It can be built from an HTTP response, from explicit values, or from its own toJson
 * form. A non-200 HTTP status is copied into code, so code equals 0 only when both the transport
 * and the server report success.
 */
package com.pelvilor.opensdk;

import androidx.annotation.NonNull;

import com.pelvilor.utils.http.HttpResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkResult {

    public int httpCode;
    public int code;
    public String msg = "";
    public JSONObject data = null;

    /**
     * Example: httpCode 500 with _code 0 gives code 500, so isSuccess stays false.
     */
    SdkResult(int _httpCode, int _code, String _msg, JSONObject _data) {
        httpCode = _httpCode;
        if (httpCode != 200) {
            code = httpCode;
        } else {
            code = _code;
        }
        msg = _msg;
        data = _data;
    }

    boolean isSuccess() {
        return httpCode == 200 && code == 0;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("httpCode", httpCode);
            json.put("code", code);
            json.put("msg", msg);
            json.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @NonNull
    @Override
    public String toString() {
        return toJson().toString();
    }

    /**
     * Rebuilds a result from toJson output. Missing keys keep the defaults: 0 for the numbers, an
     * empty msg and null data.
     */
    SdkResult(JSONObject json) {

        if (json.has("httpCode")) {
            httpCode = json.optInt("httpCode");
        }

        if (json.has("code")) {
            code = json.optInt("code");
        }

        if (json.has("msg")) {
            msg = json.optString("msg");
        }

        if (json.has("data")) {
            data = json.optJSONObject("data");
        }
    }

    SdkResult(HttpResponse response) {
        JSONObject json;

        httpCode = response.code;

        // Example: a 502 reply gives code 502 and msg "502", and the body is not read.
        if (httpCode != 200) {
            code = httpCode;
            msg = "" + httpCode;
            return;
        }

        String result = response.body;
        // An empty 200 body maps to code -1.
        if (result.equals("")) {
            code = -1;
            msg = "http响应内容为空";
            return;
        }

        // Any parse failure, including a missing or non-numeric code key, also yields -1, with the
        // exception message as msg.
        try {
            json = new JSONObject(result);
            code = json.getInt("code");
            msg = json.optString("msg");
            data = json.optJSONObject("data");
        } catch (JSONException e) {
            e.printStackTrace();
            code = -1;
            msg = e.getMessage();
        }
    }
}
