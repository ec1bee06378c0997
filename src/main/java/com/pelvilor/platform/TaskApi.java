/*
 * Calls the task and account endpoints of the platform server. Methods that return a JSONObject
 * throw on a non-200 status, a missing or non-zero code field, or a missing data object, and
 * return only that data object. The three finish methods and checkLogin return the raw
 * HttpResponse without checking its status, leaving that to the caller. Most methods attach a copy
 * of the shared RequestHeaders, and only the finish methods ask for signing.
 */
package com.pelvilor.platform;

import com.pelvilor.utils.http.HttpGetClient;
import com.pelvilor.utils.http.HttpPostRequest;
import com.pelvilor.utils.http.HttpRequest;
import com.pelvilor.utils.http.HttpResponse;

import org.json.JSONObject;

class TaskApi {
    static JSONObject getAppInfo(String bundleID, String packageId , String channelId) throws Exception {

        // device is fixed at 1. For example, bundleID "a.b", packageId "7" and channelId "3" yield
        // ?bundleID=a.b&device=1&packageId=7&channelId=3.
        String url = String.format("%s?bundleID=%s&device=1&packageId=%s&channelId=%s", H5KY_URL_GET_APP_INFO, bundleID, packageId , channelId);
        HttpRequest req = new HttpGetClient();
        req.setHeaders(RequestHeaders.getHeaders());

        HttpResponse resp = req.execute(url);
        if (resp.code != 200) {
            throw new Exception("getAppInfo error http code " + resp.code);
        }
        JSONObject data = new JSONObject(resp.body);
        // getInt throws if code is absent, and getJSONObject below throws if data is absent or is
        // not an object, so a normal return always carries a data object.
        int ret_code = data.getInt("code");
        if (ret_code != 0) {
            throw new Exception("getAppInfo error code " + data.getInt("code"));
        }
        return data.getJSONObject("data");
    }

    static JSONObject startTask(String taskId) throws Exception {
        HttpPostRequest req = new HttpPostRequest();

        req.setHeaders(RequestHeaders.getHeaders());

        req.addParam("taskid", taskId);
        HttpResponse resp = req.execute(H5KY_URL_START_TASK);
        if (resp.code != 200) {
            throw new Exception("gameportal startTask error http code " + resp.code);
        }
        JSONObject data = new JSONObject(resp.body);
        int ret_code = data.getInt("code");
        if (ret_code != 0) {
            throw new Exception("gameportal startTask error code " + data.getInt("code"));
        }
        return data.getJSONObject("data");
    }

    static JSONObject userLogin(String userUid, String userToken) throws Exception {

        HttpPostRequest req = new HttpPostRequest();

        req.setHeaders(RequestHeaders.getHeaders());

        req.addParam("uid", userUid);
        req.addParam("token", userToken);

        HttpResponse resp = req.execute(H5KY_URL_USER_LOGIN);
        if (resp.code != 200) {
            throw new Exception("gameportal userLogin error http code " + resp.code);
        }

        // A body that is not JSON, including an empty one, makes the constructor throw
        // JSONException.
        JSONObject data = new JSONObject(resp.body);
        int ret_code = data.getInt("code");
        if (ret_code != 0) {
            throw new Exception("gameportal userLogin error code " + data.getInt("code"));
        }

        return data.getJSONObject("data");
    }

    static JSONObject startVideo(String taskId) throws Exception {
        HttpPostRequest req = new HttpPostRequest();

        req.setHeaders(RequestHeaders.getHeaders());


        req.addParam("taskid", taskId);

        HttpResponse resp = req.execute(H5KY_URL_START_VIDEO);
        if (resp.code != 200) {
            throw new Exception("gameportal startTask error http code " + resp.code);
        }
        JSONObject data = new JSONObject(resp.body);
        int ret_code = data.getInt("code");
        if (ret_code != 0) {
            throw new Exception("gameportal startTask error code " + data.getInt("code"));
        }
        return data.getJSONObject("data");
    }

    /**
     * Unlike the other data-returning calls, this one sends no shared headers, so it works before
     * RequestHeaders is initialized.
     */
    static JSONObject getLastAdConfig(String bundleID) throws Exception {

        String url = H5KY_URL_GET_LAST_AD_CONFIG + "?bundleID=" + bundleID + "&device=1";

        HttpRequest req = new HttpGetClient();

        HttpResponse resp = req.execute(url);
        if (resp.code != 200) {
            throw new Exception("getLastAdConfig error http code " + resp.code);
        }

        JSONObject data = new JSONObject(resp.body);
        int ret_code = data.getInt("code");
        if (ret_code != 0) {
            throw new Exception("getLastAdConfig error code " + data.getInt("code"));
        }

        return data.getJSONObject("data");
    }

    /**
     * Signed request. A null custom is sent as an empty string, whereas finishTask leaves the
     * custom parameter out entirely.
     */
    static HttpResponse finishVideo( String taskId, String stat
            , JSONObject custom) throws Exception {

        HttpPostRequest req = new HttpPostRequest();

        req.setHeaders(RequestHeaders.getHeaders());
        req.addParam("taskid", taskId);
        req.addParam("stat", stat);
        if (custom == null) {
            req.addParam("custom", "");
        } else {
            req.addParam("custom", custom.toString());
        }
        req.setSign(true);
        HttpResponse resp = req.execute(H5KY_URL_FINISH_VIDEO);
        return resp;
    }

    /**
     * Sends the same request as startVideo, to the same URL, with the same checks.
     */
    static JSONObject startVideoTask(String taskId) throws Exception {
        HttpPostRequest req = new HttpPostRequest();

        req.setHeaders(RequestHeaders.getHeaders());

        req.addParam("taskid", taskId);
        HttpResponse resp = req.execute(H5KY_URL_START_VIDEO);
        if (resp.code != 200) {
            throw new Exception("gameportal startTask error http code " + resp.code);
        }
        JSONObject data = new JSONObject(resp.body);
        int ret_code = data.getInt("code");
        if (ret_code != 0) {
            throw new Exception("gameportal startTask error code " + data.getInt("code"));
        }
        return data.getJSONObject("data");
    }

    /**
     * Like finishVideo, but with custom fixed to the JSON text {"type": "play_video"}.
     */
    static HttpResponse finishVideoTaskDefault(String taskId, String stat
)throws Exception {


        HttpPostRequest req = new HttpPostRequest();

        req.setHeaders(RequestHeaders.getHeaders());
        req.addParam("taskid", taskId);
        req.addParam("stat", stat);
        req.addParam("custom", "{\"type\": \"play_video\"}");
        req.setSign(true);


        HttpResponse resp = req.execute(H5KY_URL_FINISH_VIDEO);


        return resp;
    }

    /**
     * Posts to the finish-task URL rather than the finish-video one; custom is added only when it
     * is non-null.
     */
    static HttpResponse finishTask(String taskId, String stat, JSONObject custom) throws Exception {
        HttpPostRequest req = new HttpPostRequest();

        req.setHeaders(RequestHeaders.getHeaders());


        req.addParam("taskid", taskId);
        req.addParam("stat", stat);
        if (custom != null) {
            req.addParam("custom", custom.toString());
        }
        req.setSign(true);

        HttpResponse resp = req.execute(H5KY_URL_FINISH_TASK);
        return resp;
    }

    /**
     * Sends uid and token with no shared headers and no signing, and returns the raw response for
     * the caller to judge.
     */
    static HttpResponse checkLogin(String userUid, String userToken) throws Exception {
        HttpPostRequest req = new HttpPostRequest();
        req.addParam("uid",userUid);
        req.addParam("token",userToken);

        HttpResponse resp = req.execute(H5KY_URL_CHECK_LOGIN);
        return resp;
    }

    /**
     * The type=share query is already part of the URL constant, so nothing is appended.
     */
    static JSONObject getShareParam() throws Exception {

        HttpRequest req = new HttpGetClient();

        req.setHeaders(RequestHeaders.getHeaders());

        HttpResponse resp = req.execute(H5KY_URL_SHARE_PARAM);

        if (resp.code != 200) {
            throw new Exception("gameportal getShareParam error http code " + resp.code);
        }

        JSONObject data = new JSONObject(resp.body);
        int ret_code = data.getInt("code");
        if (ret_code != 0) {
            throw new Exception("gameportal getShareParam error code " + data.getInt("code"));
        }

        return data.getJSONObject("data");
    }

    private static final String H5KY_URL_GET_APP_INFO = "https://api.gameportal.example/apk/index2/getAppInfo";
    private static final String H5KY_URL_START_TASK = "https://api.gameportal.example/apk/task2/start";
    private static final String H5KY_URL_USER_LOGIN = "https://api.gameportal.example/apk/user/login";
    private static final String H5KY_URL_START_VIDEO = "https://api.gameportal.example/apk/task2/startVideo";
    private static final String H5KY_URL_GET_LAST_AD_CONFIG = "https://api.gameportal.example/apk/client/advs";
    private static final String H5KY_URL_FINISH_VIDEO = "https://api.gameportal.example/apk/task2/finishVideo";
    private static final String H5KY_URL_FINISH_TASK = "https://api.gameportal.example/apk/task2/finish";
    private static final String H5KY_URL_CHECK_LOGIN = "https://api.gameportal.example/apk/index2/checkLogin";
    private static final String H5KY_URL_SHARE_PARAM = "https://api.gameportal.example/apk/index2/preShareInfo?type=share";
}
