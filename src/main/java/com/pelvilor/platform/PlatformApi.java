/*
 * Wraps the platform server's HTTP endpoints for login codes, role reports, play-time and coin
 * tasks, order checks, and ad info and statistics. Each method builds a GET or POST request, may
 * attach a copy of the shared RequestHeaders and ask the request to sign itself, then executes it
 * and takes the response directly. Every method throws when the status is not 200 or the body is
 * empty, and otherwise returns the body parsed as a JSONObject. None of them inspect a result code
 * inside the body, so callers must check fields such as code themselves.
 */
package com.pelvilor.platform;

import com.pelvilor.utils.http.HttpGetClient;
import com.pelvilor.utils.http.HttpPostRequest;
import com.pelvilor.utils.http.HttpRequest;
import com.pelvilor.utils.http.HttpResponse;

import logging.Logger;

import org.json.JSONObject;

public class PlatformApi {

    /**
     * The token argument is sent as appid and uid as uuid, with ad_id taken from AppConfig.adId;
     * no signing is requested. Example: token "t1", uid "u1" and adId "9" give the query
     * ?appid=t1&ad_id=9&uuid=u1.
     */
    static JSONObject fetchApkCode(String token, String uid) throws Exception {
        String url = PlatformApi.PLATFORM_URL_FETCH_APK_CODE + "?appid=" + token + "&ad_id=" + AppConfig.adId + "&uuid=" + uid;
        Logger.log(url);

        HttpRequest req = new HttpGetClient();
        req.setHeaders(RequestHeaders.getHeaders());

        HttpResponse resp = req.execute(url);
        // A non-200 status or an empty body throws before parsing; a body that is not JSON makes
        // the JSONObject constructor throw JSONException.
        if (resp.code != 200) {
            throw new java.lang.Exception("gameportal userLogin error http code " + resp.code);
        } else if (resp.body.equals("")) {
            throw new java.lang.Exception("gameportal check login error  ");
        }

        return new JSONObject(resp.body);
    }

    static JSONObject reportCreateRole(JSONObject roleInfo ) throws Exception {

        // getString throws if any of the ten keys is missing, so an incomplete roleInfo fails
        // before any request is made. This request carries neither the shared headers nor a
        // signature.
        String ad_id=roleInfo.getString("ad_id");
        HttpPostRequest req = new HttpPostRequest();


        req.addParam("uid", roleInfo.getString("uid"));
        req.addParam("token", roleInfo.getString("token"));
        req.addParam("event", roleInfo.getString("event"));
        req.addParam("ad_id", ad_id);
        req.addParam("appid", roleInfo.getString("appid"));
        req.addParam("role", roleInfo.getString("role"));
        req.addParam("role_name", roleInfo.getString("role_name"));
        req.addParam("server", roleInfo.getString("server"));
        req.addParam("udid", roleInfo.getString("udid"));
        req.addParam("uuid", roleInfo.getString("uuid"));
        Logger.log("report create role ad_id %s", ad_id);


        HttpResponse resp = req.execute(PlatformApi.PLATFORM_URL_REPORT_CREATE_ROLE);

        if (resp.code != 200) {
            throw new java.lang.Exception("gameportal reportCreateRole error http code " + resp.code);
        } else if (resp.body.equals("")) {
            throw new java.lang.Exception("gameportal reportCreateRole login error  ");
        }

        return new JSONObject(resp.body);
    }

    /**
     * Posts only gameid to the play-time URL. initPlayTimeTask posts to the same URL with an added
     * type=init, which is the only difference between the two requests.
     */
    static JSONObject finishPlayTimeTask(String gameId) throws Exception {
        Logger.log(PlatformApi.PLATFORM_URL_PLAYTIME);

        HttpPostRequest req = new HttpPostRequest();

        req.setHeaders(RequestHeaders.getHeaders());

        req.addParam("gameid",gameId);

        req.setSign(true);

        HttpResponse resp = req.execute(PlatformApi.PLATFORM_URL_PLAYTIME);
        if (resp.code != 200) {
            throw new java.lang.Exception("gameportal starTaskFinish error http code " + resp.code);
        } else if (resp.body.equals("")) {
            throw new java.lang.Exception("gameportal starTaskFinish login error  ");
        }

        return new JSONObject(resp.body);
    }

    static JSONObject initPlayTimeTask(String gameId) throws Exception {
        Logger.log(PlatformApi.PLATFORM_URL_PLAYTIME);

        HttpPostRequest req = new HttpPostRequest();

        req.setHeaders(RequestHeaders.getHeaders());

        req.addParam("type", "init");
        req.addParam("gameid",gameId);

        req.setSign(true);

        HttpResponse resp = req.execute(PlatformApi.PLATFORM_URL_PLAYTIME);
        if (resp.code != 200) {
            throw new java.lang.Exception("gameportal starTaskInit error http code " + resp.code);
        } else if (resp.body.equals("")) {
            throw new java.lang.Exception("gameportal starTaskInit login error  ");
        }

        return new JSONObject(resp.body);
    }

    static JSONObject checkOrder(JSONObject orderInfo ) throws Exception {

        // The endpoint itself comes from orderInfo's check_url, and all four keys must be present
        // or getString throws. No shared headers are sent and no signing is requested.
        String url = orderInfo.getString("check_url")+"?orderid="+orderInfo.getString("orderid")+"&opensdk_sign="+orderInfo.getString("opensdk_sign")+"&ts="+orderInfo.getString("ts");
        Logger.log(url);

        HttpRequest req = new HttpGetClient();
        HttpResponse resp = req.execute(url);
        if (resp.code != 200) {
            throw new java.lang.Exception("gameportal userLogin error http code " + resp.code);
        } else if (resp.body.equals("")) {
            throw new java.lang.Exception("gameportal check login error  ");
        }

        return new JSONObject(resp.body);
    }

    /**
     * Signed POST with type=init to the coin task URL. stopKyCoinTask uses the same URL with
     * type=reward and a num field.
     */
    static JSONObject initKyCoinTask() throws Exception {
        Logger.log(PlatformApi.PLATFORM_URL_KYCOIN_TASK);

        HttpPostRequest req = new HttpPostRequest();

        req.setHeaders(RequestHeaders.getHeaders());

        req.addParam("type", "init");

        req.setSign(true);

        HttpResponse resp = req.execute(PlatformApi.PLATFORM_URL_KYCOIN_TASK);
        if (resp.code != 200) {
            throw new java.lang.Exception("gameportal starTaskInit error http code " + resp.code);
        } else if (resp.body.equals("")) {
            throw new java.lang.Exception("gameportal starTaskInit login error  ");
        }

        return new JSONObject(resp.body);
    }

    /**
     * GET with the shared headers and gameid in the query, and no signing.
     */
    static JSONObject getStartGameInfo(String gameId) throws Exception {
        String url=PlatformApi.PLATFORM_URL_STRATTASK_GAME_INFO+"?gameid="+gameId;
        HttpRequest req = new HttpGetClient();
        req.setHeaders(RequestHeaders.getHeaders());

        HttpResponse resp = req.execute(url);
        if (resp.code != 200) {
            throw new java.lang.Exception("gameportal getStartGameInfo error http code " + resp.code);
        } else if (resp.body.equals("")) {
            throw new java.lang.Exception("gameportal getStartGameInfo error  ");
        }

        return new JSONObject(resp.body);
    }
    /**
     * Sends adid and a fixed channel without shared headers or signing, so it does not depend on
     * RequestHeaders.initHeaders having run.
     */
    public static JSONObject getKyAdvInfo(String adId) throws Exception {

        HttpPostRequest req = new HttpPostRequest();

        req.addParam("adid", adId);
        req.addParam("channel", "h5kyapp");


        HttpResponse resp = req.execute(PlatformApi.PLATFORM_URL_KYADV_INFO);

        if (resp.code != 200) {
            throw new java.lang.Exception("gameportal getKyAdvInfo error http code " + resp.code);
        } else if (resp.body.equals("")) {
            throw new java.lang.Exception("gameportal getKyAdvInfo error  ");
        }

        return new JSONObject(resp.body);
    }

    /**
     * Posts a page-view record (subcat adv_pv) to the statistics URL, which sits on a different
     * host from the other endpoints. Headers are attached, but the request is not signed.
     */
    public static JSONObject reportKyAdvPv(String appId, String advId) throws Exception {

        HttpPostRequest req = new HttpPostRequest();

        req.setHeaders(RequestHeaders.getHeaders());

        req.addParam("cat", "h5ky_adv");
        req.addParam("subcat", "adv_pv");
        req.addParam("plat", "h5kyapp");
        req.addParam("appid", appId);
        req.addParam("advid",advId);

        HttpResponse resp = req.execute(PlatformApi.PLATFORM_URL_STRATTASK_REPORT_PV);

        if (resp.code != 200) {
            throw new java.lang.Exception("gameportal reportKyAdvPv error http code " + resp.code);
        } else if (resp.body.equals("")) {
            throw new java.lang.Exception("gameportal reportKyAdvPv error");
        }

        return new JSONObject(resp.body);
    }



    /**
     * Uses the same endpoint and fixed fields as reportKyAdvPv, with subcat adv_click plus scheme,
     * adid, targetid and pos describing the click.
     */
    static JSONObject reportKyAdvClick(String appId, String advId, String scheme,String adId,
                                String targetId, String pos) throws Exception {

        HttpPostRequest req = new HttpPostRequest();

        req.setHeaders(RequestHeaders.getHeaders());

        req.addParam("cat", "h5ky_adv");
        req.addParam("subcat", "adv_click");
        req.addParam("plat", "h5kyapp");
        req.addParam("appid", appId);
        req.addParam("advid",advId);
        req.addParam("scheme",scheme);
        req.addParam("adid",adId);
        req.addParam("targetid",targetId);
        req.addParam("pos",pos);

        HttpResponse resp = req.execute(PlatformApi.PLATFORM_URL_STRATTASK_REPORT_PV);

        if (resp.code != 200) {
            throw new java.lang.Exception("gameportal reportKyAdvClick error http code " + resp.code);
        } else if (resp.body.equals("")) {
            throw new java.lang.Exception("gameportal reportKyAdvClick error");
        }

        return new JSONObject(resp.body);
    }
    /**
     * Signed POST of type=reward to its own URL, without the num that stopKyCoinTask sends.
     */
    static JSONObject rewardKyCoinDirect() throws Exception {
        Logger.log(PlatformApi.PLATFORM_URL_KYCOIN_DIRECT_REWARD);

        HttpPostRequest req = new HttpPostRequest();

        req.setHeaders(RequestHeaders.getHeaders());

        req.addParam("type", "reward");

        req.setSign(true);

        HttpResponse resp = req.execute(PlatformApi.PLATFORM_URL_KYCOIN_DIRECT_REWARD);
        if (resp.code != 200) {
            throw new java.lang.Exception("gameportal starTaskGoldCoinDirectReward error http code " + resp.code);
        } else if (resp.body.equals("")) {
            throw new java.lang.Exception("gameportal starTaskGoldCoinDirectReward error  ");
        }

        return new JSONObject(resp.body);
    }

    /**
     * num is sent as its decimal string. TaskTimerThread passes the current task stage, which is
     * between 1 and 3 at that call.
     */
    static JSONObject stopKyCoinTask(int num) throws Exception {
        Logger.log(PlatformApi.PLATFORM_URL_KYCOIN_TASK);

        HttpPostRequest req = new HttpPostRequest();

        req.setHeaders(RequestHeaders.getHeaders());

        req.addParam("type", "reward");
        req.addParam("num", String.valueOf(num));

        req.setSign(true);

        HttpResponse resp = req.execute(PlatformApi.PLATFORM_URL_KYCOIN_TASK);
        if (resp.code != 200) {
            throw new java.lang.Exception("gameportal starTaskGoldCoinStop error http code " + resp.code);
        } else if (resp.body.equals("")) {
            throw new java.lang.Exception("gameportal starTaskGoldCoinStop error  ");
        }

        return new JSONObject(resp.body);
    }

    /**
     * Signed POST naming the fixed task id guide_reward to the cancel URL.
     */
    static JSONObject cancelGuideReward() throws Exception {
        Logger.log(PlatformApi.PLATFORM_URL_KYCOIN_TASK_CANCEL);

        HttpPostRequest req = new HttpPostRequest();

        req.setHeaders(RequestHeaders.getHeaders());

        req.addParam("taskid", "guide_reward");

        req.setSign(true);

        HttpResponse resp = req.execute(PlatformApi.PLATFORM_URL_KYCOIN_TASK_CANCEL);
        if (resp.code != 200) {
            throw new java.lang.Exception("gameportal starTaskInit error http code " + resp.code);
        } else if (resp.body.equals("")) {
            throw new java.lang.Exception("gameportal starTaskInit login error  ");
        }

        return new JSONObject(resp.body);
    }

    /**
     * All endpoints except the statistics one share a single host, so moving that host means
     * editing each constant.
     */
    private static final String PLATFORM_URL_FETCH_APK_CODE = "https://api.gameportal.example/api/auth/apkCode";

    private static final String PLATFORM_URL_REPORT_CREATE_ROLE = "https://api.gameportal.example/statistic/statistic/adstat";

    private static final String PLATFORM_URL_KYCOIN_TASK = "https://api.gameportal.example/apk/task2/kyCoin";

    private static final String PLATFORM_URL_KYCOIN_DIRECT_REWARD = "https://api.gameportal.example/apk/task2/kyCoinReward";

    private static final String PLATFORM_URL_KYCOIN_TASK_CANCEL = "https://api.gameportal.example/apk/task2/kyCoinCancel";

    private static final String PLATFORM_URL_PLAYTIME = "https://api.gameportal.example/apk/task2/playTime";

    private static final String PLATFORM_URL_STRATTASK_GAME_INFO="https://api.gameportal.example/apk/index2/getGame";

    private static final String PLATFORM_URL_KYADV_INFO="https://api.gameportal.example/advcenter/advcenter/advinfo";

    private static final String PLATFORM_URL_STRATTASK_REPORT_PV="https://sdk.gameportal.example/opensdk/advStatistic";

}
