/*
 * Helpers that put the app into states a test needs before it starts. signIn gets a guest account
 * from the SDK login endpoint, trades its uid and token for the platform's pair through
 * TaskApi.userLogin, then stores that pair in GpaConfig as a guest and saves it. openGame fetches
 * the game's start info and starts GameActivity with the extras built from it and from GpaConfig.
 */
package com.pelvilor.platform;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelvilor.utils.http.HttpPostRequest;

import org.json.JSONObject;

import host.AppHost;

/**
 * Test set-ups that an earlier run of the app would have left: a signed-in user, and a game
 * opened by the platform screen.
 */
public class Sessions {

    /** Signs in a new guest and keeps the platform pair as the app keeps it; returns the pair. */
    public static JSONObject signIn(Context context) throws Exception {
        HttpPostRequest guest = new HttpPostRequest();
        guest.addParam("platid", "1001");
        guest.addParam("type", "guest");
        JSONObject sdk = new JSONObject(guest.execute("https://api.sdkservice.example/usercenter/login/index").body).getJSONObject("data");
        JSONObject pair = TaskApi.userLogin(sdk.getString("uid"), sdk.getString("token"));
        GpaConfig.uid = pair.getString("uid");
        GpaConfig.token = pair.getString("token");
        GpaConfig.isGuest = 1;
        GpaConfig.saveConfig(context);
        return pair;
    }

    /** Opens a game as MainPlatformActivity does, with the game info the server gives. */
    public static GameActivity openGame(AppHost host, String gameId, boolean standalone) throws Exception {
        JSONObject info = PlatformApi.getStartGameInfo(gameId).getJSONObject("data");
        // orientation is copied from the answer's posture, or 1 when it has none.
        info.put("orientation", info.optInt("posture", 1));
        Bundle bd = new Bundle();
        bd.putBoolean("standalone", standalone);
        bd.putString("uid", GpaConfig.uid);
        bd.putString("token", GpaConfig.token);
        // The quick ball and guide flags come from GpaConfig's task timer state at the moment of
        // the call.
        bd.putBoolean("enableQuickBall", GpaConfig.taskTimerReady);
        bd.putBoolean("hasShowTaskTimerGuide", GpaConfig.hasShownTaskTimerGuide);
        bd.putString("startGame", info.toString());
        host.start(new Intent(host.app, GameActivity.class).putExtras(bd));
        return host.find(GameActivity.class);
    }
}
