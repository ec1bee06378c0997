/*
 * Static calls to the login backend. Each call builds an HTTP POST with form parameters and runs
 * it synchronously on the calling thread. The response is wrapped in an SdkResult, whose code is
 * replaced by the HTTP status whenever that status is not 200. The qq, weixin and mobile logins
 * also send the uid, token and (for qq and weixin) package name currently held in SdkConfig, so
 * any stored session goes along with the new credentials. sendVerifyCode instead reduces the
 * outcome to a single int. Callers must stay off the main thread, since every method blocks on the
 * network.
 */
package com.pelvilor.opensdk;

import android.util.Log;

import com.pelvilor.utils.http.HttpPostRequest;
import com.pelvilor.utils.http.HttpResponse;

import org.json.JSONObject;

class LoginApi {

    // 获取登录参数
    public static SdkResult fetchLoginParams() throws Exception{
        // bundleid travels in the query string here, not through addParam as in the other calls,
        // so this POST adds no form parameters.
        String url = "https://api.sdkservice.example/opensdk/loginParams" + "?bundleid=" + SdkConfig.packageName;
        HttpResponse response = new HttpPostRequest().execute(url);
        return new SdkResult(response);
    }

    // 发送qq授权登录至后台服务器获取token
    public static SdkResult qqLogin(String platid, String openid, String accessToken) throws Exception{
        HttpPostRequest request = new HttpPostRequest();
        request.addParam("platid", platid);
        request.addParam("openid", openid);
        request.addParam("access_token", accessToken);
        request.addParam("uid", SdkConfig.uid);
        request.addParam("token", SdkConfig.token);
        request.addParam("bundleid", SdkConfig.packageName);
        HttpResponse response = request.execute("https://api.sdkservice.example/usercenter/login/qqClient");
        // The raw response body is logged at verbose level before it is parsed, including whatever
        // the server returns in it.
        Log.v("opensdk_login_qq", response.body);
        return new SdkResult(response);
    }

    // 发送weixin授权登录至后台服务器获取token
    public static SdkResult weixinLogin(String platid, String code) throws Exception{
        HttpPostRequest request = new HttpPostRequest();
        request.addParam("platid", platid);
        request.addParam("code", code);
        request.addParam("uid", SdkConfig.uid);
        request.addParam("token", SdkConfig.token);
        request.addParam("bundleid", SdkConfig.packageName);
        HttpResponse response = request.execute("https://api.sdkservice.example/usercenter/login/weixinClient");
        // Same shape as qqLogin, but the weixin flow sends a single code instead of openid and
        // access_token.
        Log.v("opensdk_login_weixin", response.body);
        return new SdkResult(response);
    }

    /**
     * 发送手机验证码
     * @param mobile 手机号码
     * @param type 验证码类型
     * @return 0 表示成功，否则为http状态码或错误码
     */
    public static int sendVerifyCode(String mobile, String type) throws Exception {
        JSONObject json;

        HttpPostRequest request = new HttpPostRequest();
        request.addParam("mobile", mobile);
        request.addParam("type", type);
        HttpResponse response = request.execute("https://api.sdkservice.example/usercenter/user/verifyCode");
        Log.v("send_verify_code", response.body);

        // A non-200 status is returned as is, so 0 means success while e.g. 404 (HTTP) and 1001
        // (server code) share the same non-zero range and are told apart only by value.
        if (response.code != 200) {
            Log.e("send_verify_code", " error http code " + response.code);
            return response.code;
        }
        // The body is parsed only for a 200 reply. A missing or non-numeric code key makes getInt
        // throw JSONException, which leaves through the throws clause.
        json = new JSONObject(response.body);
        int code = json.getInt("code");
        // Example: body {"code":0} returns 0; body {"code":1001} logs and returns 1001.
        if (code == 0) {
            return 0;
        } else {
            Log.e("send_verify_code", " error code " + code);
            return code;
        }
    }

    // 通过token登录验证
    public static SdkResult checkLogin(String uid, String token) {
        HttpPostRequest request = new HttpPostRequest();
        request.addParam("uid", uid);
        request.addParam("token", token);
        // Unlike the login calls, this one sends only the uid and token passed in, with nothing
        // read from SdkConfig.
        HttpResponse response = request.execute("https://api.sdkservice.example/usercenter/login/check");
        return new SdkResult(response);
    }

    // 手机号码登录
    public static SdkResult mobileLogin(String platid, String mobile, String code) throws Exception{
        HttpPostRequest request = new HttpPostRequest();
        request.addParam("platid", platid);
        // type picks the login kind on the shared index endpoint; guestLogin posts to the same
        // endpoint with type guest.
        request.addParam("type", "mobile");
        request.addParam("mobile", mobile);
        request.addParam("code", code);
        request.addParam("uid", SdkConfig.uid);
        request.addParam("token", SdkConfig.token);
        HttpResponse response = request.execute("https://api.sdkservice.example/usercenter/login/index");
        Log.v("opensdk_login_mobile", response.body);
        return new SdkResult(response);
    }

    public static SdkResult getUserInfo(String uid, String token) throws Exception{
        HttpPostRequest request = new HttpPostRequest();
        request.addParam("uid", uid);
        request.addParam("token", token);
        // scope names which part of the user record the server should return.
        request.addParam("scope", "user-login-info");
        HttpResponse response = request.execute("https://api.sdkservice.example/usercenter/user/userInfo");
        Log.v("opensdk_getUserInfo", response.body);
        return new SdkResult(response);
    }

    // 游客登录
    public static SdkResult guestLogin(String platid) throws Exception{
        HttpPostRequest request = new HttpPostRequest();
        request.addParam("platid", platid);
        // A guest login sends only platid and type, with no stored uid or token.
        request.addParam("type", "guest");
        HttpResponse response = request.execute("https://api.sdkservice.example/usercenter/login/index");
        Log.v("opensdk_login_guest", response.body);
        return new SdkResult(response);
    }

}
