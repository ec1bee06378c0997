/*
 * Singleton that reports register and purchase events to AppLog's GameReportHelper and a payment
 * event to TCAgent. init must run after AppConfig.load, since it builds the AppLog InitConfig from
 * AppConfig.ttadAppId and AppConfig.adId. Integer.parseInt throws NumberFormatException when
 * ttadAppId is not a number, including the empty default.
 */
package com.pelvilor.platform;

import logging.Logger;

import android.content.Context;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsManager {

    public static final AnalyticsManager getInstance() {
        return InstanceHolder.instance;
    }

    public void init(Context context) {
        Integer appId = Integer.parseInt(AppConfig.ttadAppId);
        String appName = AppConfig.ttadAppName;
        String adId = AppConfig.adId;
        final InitConfig config = new InitConfig(AppConfig.ttadAppId, adId);
        config.setEnablePlay(true); // 如有播放类
        AppLog.init(context, config);

        Logger.log("ttad init %d %s", appId, appName);
    }

    private AnalyticsManager() {}

    private static class InstanceHolder {
        private static final AnalyticsManager instance = new AnalyticsManager();
    }


    public void reportRegister() {
        GameReportHelper.onEventRegister("mobile", true);
    }

    /**
     * Needs itemid, item, pay_amount and pay_channel in payInfo; a missing key throws
     * JSONException, which is caught before any event is sent. pay_amount must parse as a number.
     */
    public void reportPayment(Context context, JSONObject payInfo) {
        try {

            String itemId = payInfo.getString("itemid");
            String item = payInfo.getString("item");
            Integer count = 1;
            String payAmount = payInfo.getString("pay_amount");
            String payChannel = payInfo.getString("pay_channel");
            // Divides by 100 and floors: "1999" gives 19 and "50" gives 0, while TCAgent still
            // receives the raw string.
            Integer amount = Double.valueOf(Math.floor(Double.valueOf(payAmount) / 100)).intValue();
            Logger.log("tick payment content_name %s content_id  %s content_num %s payment_channel %s currency %s currency_amount %d ",
                    item, itemId, count, payChannel, "RMB", amount);
            Map<String, Object> param = new HashMap<>();
            param.put("pay_amount", payAmount);
            TCAgent.onEvent(context, "pay", "success", param);
            GameReportHelper.onEventPurchase("", item, itemId, count, payChannel, "RMB", true, amount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onResume(Context context) {
    }

    public void onPause(Context context) {
    }
}
