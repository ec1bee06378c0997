/*
 * Hosts the platform home page in an X5 web view and runs startup, game launches and the page's
 * JavaScript bridge. onCreate leads to initSdk, going through PrepareActivity first if permissions
 * are missing; initSdk starts config downloads, the splash ad and login. initAfterPrepare then
 * fetches platform config and either starts a standalone game or loads the home page. Bridge calls
 * do their network work on worker threads and reply through main_activity_handler. GameActivity is
 * started with request code MSG_StartGame, and onActivityResult closes its tasks, chains a next
 * game and refreshes the page; reward videos return with request code 4.
 */
package com.pelvilor.platform;

import logging.Logger;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.MainThread;

import ui.screen.adapter.core.ScreenAdapter;

import com.pelvilor.idb11110.ttad.R;
import com.pelvilor.opensdk.SdkEntry;
import com.pelvilor.utils.FileStorage;
import com.pelvilor.utils.HttpRequester;
import com.pelvilor.utils.http.HttpResponse;
import com.pelvilor.utils.jsbridgex5.JsCallback;
import com.pelvilor.utils.jsbridgex5.JsHandler;
import com.pelvilor.utils.permission.PermissionChecker;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebSettings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainPlatformActivity extends NotchBaseActivity {
    /**
     * Written from the splash callback, onActivityResult and the config worker thread, so these
     * flags are read and set only through the synchronized getters and setters.
     */
    private boolean splashOver = false;
    private boolean platformReady = false;
    /**
     * Last app info from TaskApi.getAppInfo; it stays null until a fetch succeeds.
     */
    private JSONObject platformConfig = null;
    MyWebView webView;

    /**
     * Task bound to the running game: taskId and customData come from the MSG_StartGame bundle,
     * and stat comes from TaskApi.startTask on a worker thread. All three are cleared when the
     * game returns in onActivityResult.
     */
    String taskId = "";
    JSONObject customData = null;
    String stat = "";

    /**
     * Reward-video task state filled by handleShowAdVideo; RewardResultThread reads it to finish
     * the task and then resets it.
     */
    String rewardTaskId = "";
    JSONObject rewardCustom = null;
    String rewardStat = "";
    /**
     * Set when the reward video reports code 0, and answered once from onActivityResult or
     * RewardResultReplier, which null it after responding.
     */
    JsCallback rewardCallback = null;

    /**
     * Callback of the kyg_startGame request, kept until the game returns and its task is finished.
     */
    JsCallback pendingCallback = null;
    /**
     * Game id from the last reward-video request.
     */
    String gameId;

    /**
     * Message codes for main_activity_handler; MSG_StartGame also serves as the request code for
     * GameActivity, so onActivityResult can recognise the game's return.
     */
    public static final int MSG_FindNewVersion = 1; //发现新版本
    public static final int MSG_StartGame = 2;
    public static final int MSG_Login = 10;
    public static final int MSG_RELOAD_ALL = 11;
    public static final int MSG_RELOAD_MAIN = 12;


    /**
     * UpdateChecker reports a new version by sending MSG_FindNewVersion to the handler, which then
     * opens UpdateActivity.
     */
    public void checkUpdate() {
        UpdateChecker.checkVersionUpdate(this, main_activity_handler, MSG_FindNewVersion);
    }

    /**
     * Must run on the main thread after setContentView, because it looks up the web view in the
     * layout; a null or empty url falls back to AppConfig.homeUrl.
     */
    public void createX5(String url) {
        webView = (MyWebView) findViewById(R.id.web_webview);
        if(url == null || url.equals( "")) {
            url = AppConfig.homeUrl;
        }

        RequestHeaders.initHeaders(this);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        if(webView.getX5WebViewExtension() != null) {
            // X5内核的WebView关闭横纵向的滚动条
            webView.getX5WebViewExtension().setHorizontalScrollBarEnabled(false); //水平不显示小方块
            webView.getX5WebViewExtension().setVerticalScrollBarEnabled(false); //垂直不显示小方块
        }

        webView.getView().setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        webView.setDownloadListener(new DownloadStartListener());
        WebSettings settings = webView.getSettings();

        // Appends " H5KY(GPA/1.0)" to the default user agent, so every request from the page
        // carries it.
        settings.setUserAgentString(settings.getUserAgentString() + " H5KY(GPA/1.0)");
        // Uid and token go into RequestHeaders before the first load, so the home page request
        // already carries the session.
        RequestHeaders.setUid(GpaConfig.uid);
        RequestHeaders.setToken(GpaConfig.token);
        webView.loadUrl(url, RequestHeaders.getHeaders());
        registerJsBridge();
    }

    public synchronized boolean getPlatformReady() {
        return  platformReady;
    }

    public synchronized boolean getSplashOver() {
        return  splashOver;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.log("onActivityResult code " + requestCode);
        if(requestCode == 5) {
            Log.v("H5KY_App", "Prepare Activity Over");
            // Without RESULT_OK from PrepareActivity the activity closes instead of initialising.
            if(resultCode == Activity.RESULT_OK) {
                initSdk();
            }else {
                finish();
            }
        }
        else if(requestCode == 1) {
            setSplashOver();
            Log.w("H5KY_App", "Splash Over");
        }
        else if(requestCode == MSG_StartGame) { //Game Over
            Log.v("h5ky", "game onCreate onActivityResult");
            String startAnotherGame = null;
            boolean standalone = false;
            // Null data skips close tracking and the play-time task, but a pending task below is
            // still finished.
            if (data != null) {
                String gameId = data.getStringExtra("platformGameId");
                long duration = data.getLongExtra("duration", 0);
                EventTracker.getInstance().trackGameClose(this, gameId, duration);
                // Clearing savedState keeps reloadAll from reopening the game that just closed.
                ActivityHolder.savedState = null;
                SdkEntry.setGameId("");


                startAnotherGame = data.getStringExtra("startAnotherGame");

                // PlatformApi.finishPlayTimeTask is a network call, so it runs on a new thread,
                // and its failures are only logged.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            PlatformApi.finishPlayTimeTask(gameId);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();

                standalone = data.getBooleanExtra("standalone", false);
                // A standalone game with no follow-up game closes this activity too.
                if(standalone && startAnotherGame == null) {
                    finish();
                }
            }

            // The task fields are copied and cleared before the worker starts, so a game chained
            // through startAnotherGame can set its own task without mixing into this reply.
            if (taskId != null && !taskId.equals("")) {
                final String finishedTaskId = taskId, finishedStat = stat;
                final JSONObject finishedCustomData = customData;
                final JsCallback finishedCallback = pendingCallback;
                pendingCallback = null;
                taskId = "";
                stat = "";
                customData = null;
                new Thread() {
                    @Override
                    public void run() {
                        JSONObject ret = new JSONObject();
                        try {
                            // Status stays -999 if finishTask throws; HTTP 200 gives 0 plus the
                            // parsed body when it is not empty, and any other code becomes the
                            // status, e.g. a 500 reply gives status 500.
                            ret.put("status", -999);
                            HttpResponse response = TaskApi.finishTask(finishedTaskId, finishedStat, finishedCustomData);
                            if(response.code == 200) {
                                ret.put("status", 0);
                                String body = response.body;
                                if(!body.equals("")) {
                                    ret.put("data", new JSONObject(body));
                                }
                            }
                            else {
                                ret.put("status", response.code);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The reply is posted so the JavaScript callback runs on the main thread.
                        main_activity_handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(finishedCallback != null) {
                                    finishedCallback.respond(ret.toString());
                                }
                            }
                        });
                    }
                }.start();
            }

            // Chains the next game as a MSG_StartGame message, keeping the standalone flag of the
            // game that ended.
            if(startAnotherGame != null) {
                Message msg = main_activity_handler.obtainMessage(MSG_StartGame);
                Bundle bd = new Bundle();
                bd.putString("startGame", startAnotherGame);
                bd.putBoolean("standalone", standalone);
                msg.setData(bd);
                main_activity_handler.sendMessageDelayed(msg, 1);
            }

            // Asks the page to refresh through its bridge handler once the queue moves on; webView
            // is only assigned in createX5, so it is null when the home page was never created.
            main_activity_handler.postDelayed( () -> {
                if (webView != null) {
                    webView.callHandler("refresh", "{}", null);
                }
            }, 1);

        }
        else if(requestCode == 4) { //视频
            JSONObject retVal = new JSONObject();
            Log.v("RewardVideo", "" + resultCode);
            try {
                // The activity result code becomes the status; 0 means the video earned its
                // reward, and RewardResultThread then sends the server's answer.
                retVal.put("status",  resultCode);
                if(resultCode == 0) {
                    Log.v("RewardVideo", "奖励");
                    if (rewardTaskId != null && !rewardTaskId.equals("")) {
                        (new RewardResultThread(this, retVal)).start();
                    }
                }else {
                    // Any other code answers the stored callback at once and clears it, so it is
                    // answered only once.
                    retVal.put("msg", "看视频失败");
                    if (rewardCallback != null) {
                        rewardCallback.respond(retVal.toString());
                        rewardCallback = null;
                    }
                }
            }
            catch (Exception e) {
                // If building the reply fails, the exception message is sent to the callback
                // instead.
                e.printStackTrace();
                try {
                    retVal.put("msg", e.getMessage());
                }catch (JSONException e1) {
                    e1.printStackTrace();
                }
                if (rewardCallback != null) {
                    rewardCallback.respond(retVal.toString());
                    rewardCallback = null;
                }
            }
        }
        else if(requestCode == 6) {
            reloadAll();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            super.onConfigurationChanged(newConfig);
            // 获取设备的方向
            int orientationType = getResources().getConfiguration().orientation;
            if(orientationType == Configuration.ORIENTATION_LANDSCAPE) {
                //当前为横屏

            }
            else if(orientationType == Configuration.ORIENTATION_PORTRAIT) {
                //当前为竖屏

            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ScreenAdapter.getInstance().onActivityCreate(this);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.READ_PHONE_STATE);
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Location permission is requested only when ads are enabled.
            if(AdManager.getInstance().isAdEnabled()) {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if(PermissionChecker.hasPermissions(this, permissions)) {
                Log.v("H5KY_App", "拥有需要的权限");
                initSdk();
            }
            else {
                Intent intent = new Intent(this, PrepareActivity.class);
                intent.putExtra("showSplashAd", AdManager.getInstance().isAdEnabled());
                startActivityForResult(intent, 5);
            }
        }
        else {
            initSdk();
        }
    }

    @Override
    protected void onDestroy() {
        if(webView != null) {
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK)// 表示按返回键 时的操作
        {
            if(webView != null && webView.canGoBack()) {
                webView.goBack(); // 后退
                return true; // 已处理
            } else {
                exitApp();
            }

        }
        return super.onKeyDown(keyCode, event); // 其他键交给系统处理
    }

    @Override
    public void onPause() {
        super.onPause();
        EventTracker.getInstance().trackPageEnd(this, "Home");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.log("resume");
        EventTracker.getInstance().trackPageStart(this, "Home");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(hasFocus) {
            ScreenAdapter.getInstance().onWindowFocus(this);
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN);

      }
    }


    @MainThread
    public void reloadAll() {
        Logger.log("reloadAll");
        try {
            String url = webView.getUrl();
            // A "?" is added when the URL has none, and "&" when the query already holds a
            // key=value pair. So "index" becomes "index?action=reload", "index?a=1" becomes
            // "index?a=1&action=reload", and "index?" becomes "index?action=reload".
            if(!url.contains("?")) {
                url += "?";
            }
            else if(url.contains("=")) {
                url += "&";
            }

            url += "action=reload";
            webView.loadUrl(url, RequestHeaders.getHeaders());
        }catch (Exception e) {
            e.printStackTrace();
        }

        // savedState is set at MSG_StartGame and cleared when the game returns in
        // onActivityResult.
        if(ActivityHolder.savedState != null) {
            ActivityHolder.savedState.putString("action", "reload");
            ActivityHolder.savedState.putString("uid", GpaConfig.uid);
            ActivityHolder.savedState.putString("token", GpaConfig.token);
            Intent intent = new Intent(this, GameActivity.class);
            intent.putExtras(ActivityHolder.savedState);
            startActivity(intent);
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Same page reload as reloadAll, without reopening the game.
     */
    public void reloadMain() {
        Logger.log("reloadMain");
        try {
            String url = webView.getUrl();
            if(!url.contains("?")) {
                url += "?";
            }
            else if(url.contains("=")) {
                url += "&";
            }

            url += "action=reload";
            webView.loadUrl(url, RequestHeaders.getHeaders());
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void setPlatformReady() {
        platformReady = true;
    }

    public synchronized void setSplashOver() {
        splashOver = true;
    }



    /**
     * Clears session and stored cookies, then sets two fixed cookies for url and syncs them; any
     * failure is only logged.
     */
    public void synCookies(Context context, String url){
        try {
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
            cookieManager.setCookie(url, "aabbccddee=1234567;Domain=.xxxx.xxx.com;Path=/");
            cookieManager.setCookie(url, "ffgghhii=7654321;Domain=.xxxx.xxx.com;Path=/");
            CookieSyncManager.getInstance().sync();
        }catch (Exception e) {
            Log.e("synCookies", e.toString() );
        }
    }

    /**
     * Runs the login flow for MSG_Login and calls reloadAll on success; a failure is only logged.
     */
    public void userLogin() {
        LoginManager.getInstance().loginWithCallback(ActivityHolder.currentActivity, false, new LoginCallback() {
            @Override
            public void onLoginSuccess(String uid, String token) {
                Log.v("userLogin", "onLoginSuccess1");
                reloadAll();
            }

            @Override
            public void onLoginFailure(int errorCode, String msg) {
                Log.e("userLogin", "onLoginFailure");
            }
        });
    }

    /**
     * Downloads the ad presentation config, saves it as AdPresentationConfig.json and has
     * AdManager load it; if the fetch throws, nothing is written or reloaded.
     */
    private Thread presentationConfigThread = new Thread() {
        @Override
        public void run() {
            try {
                JSONObject config = ServerApi.fetchAdPresentationVersion(AppConfig.checkAdPresentationUrl);
                FileStorage.writeFile(MainPlatformActivity.this, "AdPresentationConfig.json", config.toString());
                AdManager.getInstance().loadPresentationConfig(MainPlatformActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Fetches the last ad config for this package into AdConfig.json before AdManager loads it; if
     * the fetch throws, the file is not written and AdManager is not asked to reload.
     */
    private Thread adConfigThread = new Thread() {
        @Override
        public void run() {
            try {
                JSONObject config = TaskApi.getLastAdConfig(getPackageName());
                FileStorage.writeFile(MainPlatformActivity.this, "AdConfig.json", config.toString());
                AdManager.getInstance().loadAdConfig(MainPlatformActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Built in a field initialiser, so it binds to the looper of the thread that creates the
     * activity, which is the main thread. All UI work and JavaScript replies are routed through
     * it.
     */
    @SuppressLint("HandlerLeak")
    public Handler main_activity_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Logger.log("msg" + msg.what);
            switch (msg .what){
                case MSG_FindNewVersion:
                {
                    // UpdateChecker passes the version data as msg.obj; it reaches UpdateActivity
                    // as a string under versionData, with request code 3.
                    JSONObject params = (JSONObject)msg.obj;
                    Bundle bundle = new Bundle();
                    bundle.putString("versionData", params.toString());
                    Intent intent = new Intent(MainPlatformActivity.this, UpdateActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 3);
                }
                    break;
                case MSG_Login:
                {
                    userLogin();
                }
                    break;

                case MSG_RELOAD_ALL:
                {
                    reloadAll();
                }
                    break;

                case MSG_RELOAD_MAIN:
                {
                    reloadMain();
                }
                    break;

                case MSG_StartGame:
                {
                    // The bundle carries startGame as a JSON string and may carry standalone,
                    // taskid and custom; it is filled in below and passed whole to GameActivity.
                    Bundle bd = msg.getData();
                    try {
                        JSONObject infoObj = new JSONObject(bd.getString("startGame"));

                        Log.v("startGame", infoObj.toString(4));
                        boolean standalone = bd.getBoolean("standalone", false);
                        // orientation is copied from posture and defaults to 1 when posture is
                        // absent, e.g. posture 2 gives orientation 2.
                        infoObj.put("orientation", infoObj.optInt("posture", 1));
                        String gameId = infoObj.optString("gameid");
                        EventTracker.getInstance().trackGameStart(MainPlatformActivity.this, gameId, standalone);

                        SdkEntry.setGameId(infoObj.optString("gameid"));
                        // taskid and custom replace the current values only when present in the
                        // bundle.
                        if(bd.containsKey("taskid")) {
                            taskId = bd.getString("taskid", "");
                        }

                        if(bd.containsKey("custom")) {
                            customData = new JSONObject(bd.getString("custom", "{}"));
                        }

                        // TaskApi.startTask is a network call, so it runs on its own thread and
                        // stores stat for finishTask when the game returns.
                        if (taskId != null && !taskId.equals("")) {
                            new Thread() {
                                @Override
                                public void run() {
                                    try {
                                        JSONObject ret = TaskApi.startTask(taskId);
                                        stat = ret.optString("stat");
                                    }
                                    catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }.start();
                        }

                        bd.putString("uid", GpaConfig.uid);
                        bd.putString("token", GpaConfig.token);
                        // The guide flag is passed with its current value, then set to true and
                        // saved, so later launches see true.
                        bd.putBoolean("enableQuickBall", GpaConfig.taskTimerReady);
                        bd.putBoolean("hasShowTaskTimerGuide", GpaConfig.hasShownTaskTimerGuide);
                        GpaConfig.hasShownTaskTimerGuide = true;
                        GpaConfig.saveConfig(MainPlatformActivity.this);

                        bd.putString("startGame", infoObj.toString());
                        // The finished bundle is kept in ActivityHolder.savedState so reloadAll
                        // can reopen the game with it.
                        ActivityHolder.savedState = bd;
                        Intent intent = new Intent(MainPlatformActivity.this, GameActivity.class);
                        // setFlags replaces all earlier flags with EXCLUDE_FROM_RECENTS and
                        // CLEAR_TASK for standalone games; NO_ANIMATION is added afterwards in
                        // every case.
                        if(standalone) {
                            intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        }
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        intent.putExtras(bd);
                        // MSG_StartGame as request code routes the game's return to
                        // onActivityResult.
                        startActivityIfNeeded(intent, MSG_StartGame);
                        overridePendingTransition(0, 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;

                default:
                    // Unknown message codes are only logged.
                    Log.e("handle_msg", String.format("%d", msg.what));
                    break;
            }
        }
    };

    /**
     * Called from onCreate or after PrepareActivity. It starts config downloads, counts the launch
     * and shows the splash ad, whose result leads to initAfterPrepare. Login starts right after
     * the splash is requested, with main_activity_handler passed in.
     */
    private void initSdk() {
        startConfigThreads();
        updateLaunchCount();
        EventTracker.getInstance().openClient(this, "1");
        Log.v("init1", String.valueOf(AdManager.getInstance().getPositionType("1", 0)));
        AdManager.getInstance().showSplash(this, 1, new AdManager.SplashCallback() {
            @Override
            public void onResult(int result) {
                // The splash result is reposted to the main handler; both outcomes continue with
                // initAfterPrepare, and a non-zero result also marks the splash over.
                main_activity_handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == 0) {
                            initAfterPrepare();
                        } else {
                            initAfterPrepare();
                            setSplashOver();
                        }
                    }
                });
            }
        });

        // Login flows such as userLogin and the retry and switch-account threads pass
        // ActivityHolder.currentActivity, so it is set here before login starts.
        ActivityHolder.currentActivity = this;
        LoginManager.getInstance().login(main_activity_handler);
    }

    /**
     * Fetches platform config on a worker thread and stores the task and quick-ball switches,
     * which are false when the fetch failed. If the config asks for startGame, its gameInfo
     * launches as a standalone game after 200 ms, and the home page is not created; otherwise
     * checkUpdate and createX5 run on the main thread.
     */
    private void initAfterPrepare() {

        Log.v("GPA", "init2");

        new Thread() {
            @Override
            public void run() {
                JSONObject appInfo = fetchPlatformConfig();

                try {
                    GpaConfig.taskEnabled = appInfo != null && appInfo.optBoolean("task", false);
                    GpaConfig.taskTimerReady = appInfo != null && appInfo.optBoolean("quick_ball", false);
                    GpaConfig.saveConfig(MainPlatformActivity.this);

                    if (appInfo != null && appInfo.optBoolean("startGame", false)) {
                        Bundle bd = new Bundle();
                        // getJSONObject throws when gameInfo is missing; the JSONException is
                        // logged, and neither the game nor the home page is started.
                        JSONObject gameInfo = appInfo.getJSONObject("gameInfo");
                        bd.putBoolean("standalone", true);
                        bd.putString("startGame", gameInfo.toString());

                        Message msg = main_activity_handler.obtainMessage(MSG_StartGame);
                        msg.setData(bd);
                        main_activity_handler.sendMessageDelayed(msg, 200);
                    } else {
                        main_activity_handler.post(new Runnable() {
                            @Override
                            public void run() {
                                checkUpdate();
                                createX5("");
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Runs on initAfterPrepare's worker thread. On failure platformReady stays false, and the
     * previous platformConfig is returned, which is null on the first call.
     */
    private JSONObject fetchPlatformConfig() {
        try {
            platformConfig = TaskApi.getAppInfo(getPackageName(), AppConfig.packageId, AppConfig.channelId);
            setPlatformReady();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return platformConfig;
    }

    /**
     * When loadConfig returns false, runCount starts at 1; otherwise it grows by one, e.g. 3 saved
     * launches give 4. The count then goes into the request headers and is saved.
     */
    private void updateLaunchCount() {
        if(!GpaConfig.loadConfig(this)) {
            GpaConfig.runCount = 1;
        }
        else {
            GpaConfig.runCount ++;
        }

        RequestHeaders.setInitialFlag(GpaConfig.runCount);
        GpaConfig.saveConfig(this);
    }

    /**
     * Handles kyg_invoke calls whose data is a JSON string holding a method name and a data
     * object, e.g. {"method":"kyg_login","data":{}}. Bad JSON or a missing field throws a
     * JSONException, which is logged with no reply; an unknown method gets status -2.
     */
    private void registerJsBridge() {
        webView.registerHandler("kyg_invoke", new JsHandler() {
            @Override
            public void handle(String data, JsCallback callback) {
                try {
                    JSONObject jsonData = new JSONObject(data);
                    String method = jsonData.getString("method");
                    JSONObject jsonObject = jsonData.getJSONObject("data");
                    Log.v("invoke", "method data =" + data);
                    switch (method) {
                        case "kyg_platformInit":
                            handlePlatformInit(jsonObject, callback);
                            break;
                        case "kyg_startGame":
                            handleStartGame(jsonObject, callback);
                            break;
                        case "kyg_login":
                            handleLogin(jsonObject, callback);
                            break;
                        case "kyg_switchAccount":
                            handleSwitchAccount(jsonObject, callback);
                            break;
                        case "kyg_getUserInfo":
                            handleGetUserInfo(jsonObject, callback);
                            break;
                        case "kyg_showAdVideo":
                            handleShowAdVideo(jsonObject, callback);
                            break;
                        case "kyg_request":
                            handleRequest(jsonObject, callback);
                            break;
                        case "kyg_share":
                            handleShare(jsonObject, callback);
                            break;
                        default:
                            JSONObject obj = new JSONObject();
                            obj.put("status", -2);
                            obj.put("msg", "不受支持的api");
                            callback.respond(obj.toString());
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Always answers status -1 without doing any work.
     */
    private void handlePlatformInit(JSONObject jsonObject, JsCallback callback) {
        JSONObject retVal = new JSONObject();
        try {
            retVal.put("status", -1);
            retVal.put("msg", "此接口已作废");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.respond(retVal.toString());
    }

    /**
     * The account-switch login runs on SwitchAccountThread, which replies through
     * SwitchAccountCallback.
     */
    private void handleSwitchAccount(JSONObject jsonObject, JsCallback callback) {
        LoginManager loginManager = LoginManager.getInstance();

        (new SwitchAccountThread(this, loginManager, callback)).start();
    }

    /**
     * Called from LaunchGameThread and LoginRetryCallback; getStartGameInfo is a network request.
     * A code 0 reply turns its data into the startGame bundle, copies taskid and custom when
     * given, keeps the callback and sends MSG_StartGame. Any other code, or an exception, is
     * answered at once through replyStatus.
     */
    final void launchGame(JSONObject params, JsCallback callback) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("standalone", false);

        try {
            JSONObject appInfo = PlatformApi.getStartGameInfo(params.optString("gameid"));
            if(appInfo.getInt("code") == 0) {
                bundle.putString("startGame", appInfo.getJSONObject("data").toString());
                if(params.has("taskid")) {
                    bundle.putString("taskid", params.optString("taskid"));
                }
                if(params.has("custom")) {
                    // optJSONObject gives null when custom is not an object, so toString throws
                    // here, and the caller is answered with status -1.
                    bundle.putString("custom", params.optJSONObject("custom").toString());
                }
                // pendingCallback is answered in onActivityResult after the game ends, when a task
                // id was set.
                pendingCallback = callback;
                Message msg = main_activity_handler.obtainMessage(MSG_StartGame);
                msg.setData(bundle);
                main_activity_handler.sendMessageDelayed(msg, 1);
            } else {
                replyStatus(appInfo.getInt("code"), appInfo.optString("msg"), callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
            replyStatus(-1, e.getMessage(), callback);
        }
    }

    /**
     * Login checks and the network lookup run on LaunchGameThread instead of the bridge thread.
     */
    private void handleStartGame(JSONObject params, JsCallback callback) {
        (new LaunchGameThread(this, params, callback)).start();

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    /**
     * Both threads are fields, and a Thread can be started only once, so this must run at most
     * once per activity instance.
     */
    private void startConfigThreads() {
        presentationConfigThread.start();
        adConfigThread.start();
    }

    /**
     * Downloads requested by the page go to the system as an ACTION_VIEW intent for the URL,
     * instead of being fetched in the web view.
     */
    private class DownloadStartListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    /**
     * Builds {status, msg, data:{}} and posts the reply to the main handler, so it may be called
     * from worker threads such as LaunchGameThread and the login callbacks.
     */
    final void replyStatus(int status, String msg, JsCallback callback) {
        JSONObject obj  = new JSONObject();
        try {
            obj.put("status", status);
            obj.put("msg", msg);
            obj.put("data", new JSONObject());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        main_activity_handler.post(() -> {
            callback.respond(obj.toString());
        });
    }

    /**
     * Login runs on its own LoginThread rather than the bridge thread.
     */
    private void handleLogin(JSONObject jsonObject, JsCallback callback) {
        LoginManager loginManager = LoginManager.getInstance();

        (new LoginThread(this, loginManager, callback)).start();
    }

    /**
     * HttpRequester.request runs on a worker thread with the shared request headers; an exception
     * or a null result is answered with an empty object, always on the main thread.
     */
    private void handleRequest(JSONObject params, JsCallback callback) {
        new Thread() {
            @Override
            public void run() {
                JSONObject retVal = null;
                try {
                    retVal = HttpRequester.request(params, RequestHeaders.getHeaders());
                } catch (Exception e) {
                    e.printStackTrace();
                    retVal = new JSONObject();
                }
                if(retVal == null) {
                    retVal = new JSONObject();
                }
                final JSONObject finalRetVal = retVal;
                main_activity_handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.respond(finalRetVal.toString());
                    }
                });
            }
        }.start();
    }

    /**
     * Kills this process at once, so no further lifecycle callbacks run.
     */
    private void exitApp() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Missing fields become empty strings through optString; img is passed before url. The request
     * params are echoed back at once, without waiting for the share result.
     */
    private void handleShare(JSONObject params, JsCallback callback) {
        String title = params.optString("title");
        String desc = params.optString("desc");
        String url = params.optString("url");
        String img = params.optString("img");
        String tp = params.optString("tp");

        SdkEntry.startShare(this, title, desc, img, url, tp);

        callback.respond(params.toString());
    }


    /**
     * Runs on a worker thread because startVideoTask makes a network call. A request without
     * taskid returns before anything is done, and a logged-out user is sent to MSG_Login.
     * Otherwise the task is started, its stat is kept for RewardResultThread, and the reward video
     * is shown from the main thread with request code 4.
     */
    private void handleShowAdVideo(JSONObject params, JsCallback callback) {
        new Thread() {
            @Override
            public void run() {
                if(!params.has("taskid")) {
                    return;
                }

                if(!LoginManager.getInstance().isLoggedIn()) {
                    Message msg = main_activity_handler.obtainMessage(MSG_Login);
                    main_activity_handler.sendMessageDelayed(msg, 1);
                }
                else {
                    if (params.has("taskid")) {
                        rewardTaskId = params.optString("taskid");
                    }

                    if (params.has("custom")) {
                        rewardCustom = params.optJSONObject("custom");
                    }

                    if (rewardTaskId != null && !rewardTaskId.equals("")) {
                        try {
                            JSONObject ret = TaskApi.startVideoTask(rewardTaskId);
                            rewardStat = ret.optString("stat");
                            main_activity_handler.post(() -> {
                                gameId = params.optString("gameid");
                                // Code 0 keeps the callback for onActivityResult with request code
                                // 4; any other code answers status -1 with empty data at once.
                                AdManager.getInstance().showRewardVideo(MainPlatformActivity.this, main_activity_handler, false, 4, (code, msg) -> {
                                    if (code == 0) { //视频播放成功
                                        rewardCallback = callback;
                                    } else {
                                        main_activity_handler.post(() -> {
                                            JSONObject data = new JSONObject();
                                            JSONObject result = new JSONObject();
                                            try {
                                                result.put("status", -1);
                                                result.put("data", data);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            callback.respond(result.toString());
                                        });
                                    }
                                });
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * getUserInfo runs on a worker thread; the reply is status 0 with the user info as data, or -1
     * when the info is null or the call throws.
     */
    private void handleGetUserInfo(JSONObject params, JsCallback callback) {
        JSONObject retVal = new JSONObject();
        new Thread() {
            @Override
            public void run() {
                try {
                    retVal.put("status", -1);
                    JSONObject userInfo = LoginManager.getInstance().getUserInfo();
                    if(userInfo == null) {
                        retVal.put("status", -1);
                    } else {
                        retVal.put("status", 0);
                        retVal.put("data", userInfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                main_activity_handler.post(() -> {
                    callback.respond(retVal.toString());
                });

            }
        }.start();
    }
}
