/*
 * Runs an H5 game in a full-screen web view and answers the game's JavaScript bridge calls for
 * login, payment checks, role and payment reports, ads, page jumps and proxied network requests.
 * onCreate parses the launch extras, binds MyService, starts serviceWaitThread and loads the ad
 * SDK on a background thread. initGameAd then runs on the main thread, places the ads and calls
 * checkLoginAndStart, which calls startGameFlow once to build the UI, load the page, register the
 * bridge and, five seconds later, set up the play-time task. Background threads never touch views
 * directly; they post to mainHandler or send messages to loginHandler. Pending JavaScript
 * callbacks are kept in fields (responseCallback, pendingRewardCallback) until the asynchronous
 * result arrives. Closing or jumping to another game returns the standalone flag, the game id and
 * the play duration through setResult, then kills the process.
 */
package com.pelvilor.platform;

import logging.Logger;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import base.app.adapt.notch.NotchManager;
import base.app.adapt.notch.callback.NotchCallback;
import base.app.adapt.notch.callback.NotchProperty;

import com.airbnb.lottie.LottieAnimationView;
import com.pelvilor.idb11110.ttad.R;
import com.pelvilor.utils.AssetReader;
import com.pelvilor.utils.DialogHelper;
import com.pelvilor.utils.HttpRequester;
import com.pelvilor.utils.device.DeviceNameUtil;
import com.pelvilor.utils.jsbridgex5.JsCallback;
import com.pelvilor.utils.jsbridgex5.JsHandler;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebSettings;
import com.tendcloud.tenddata.TCAgent;
import com.tendcloud.tenddata.TDAccount;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class GameActivity extends NotchBaseActivity {
    /**
     * What codes mainHandler.handleMessage accepts. Each banner group has its own show/hide pair:
     * "cover" codes act on the non-parallel containers, "parallel" codes on the parallel ones, and
     * MSG_HideAdBanner hides both groups.
     */
    public static final int MSG_FindNewVersion = 1; // 检测到新版本
    public static final int MSG_ServiceDone = 2; // 主服务启动完成
    public static final int MSG_ServiceTimeout = 3; // 主服务启动超时
    public static final int MSG_HideAdBanner = 11;
    public static final int MSG_ShowAdBanner = 10;
    public static final int MSG_ShowAdBannerParallel = 12;
    public static final int MSG_HideAdBannerParallel = 13;
    public static final int MSG_ShowAdBannerCover = 14;
    public static final int MSG_HideAdBannerCover = 15;
    public static final int MSG_InteractionEnd = 20;
    public static final int MSG_DELAY_SDK_UI = 21;
    public static final int MSG_REQUEST = 30;
    /**
     * adShowMode is set to GAME only when the start data's adv_show is "1". In PLATFORM mode
     * initGameAd shows the banners and an interstitial by itself, and the JS calls
     * kyg_showAdBanner and kyg_showAdBannerCover are answered without showing anything.
     */
    public static final int AD_SHOW_MODE_GAME = 1;
    public static final int AD_SHOW_MODE_PLATFORM = 2;
    /**
     * Holds the callback of the most recent kyg_login, and sendLoginResult answers through it. A
     * second login before the first one finishes overwrites it, so only the newer call gets the
     * reply.
     */
    JsCallback responseCallback;
    /**
     * Static, so all instances share it. The MSG_REQUEST case answers through it and then sets it
     * to null, which means each stored callback is answered at most once.
     */
    private static JsCallback pendingLoginCallback;
    public static final int MSG_WEBVIEW_NOTIFY = 50;
    /**
     * Assigned in createX5 from the inflated layout. It stays null until startGameFlow runs and is
     * set back to null in onDestroy.
     */
    MyWebView webView;
    /**
     * Eight containers, a cover and a parallel one for each side. initGameAd looks them up and
     * hides them, and the hide methods use them without null checks, so a hide message must not be
     * handled before initGameAd has run.
     */
    ViewGroup adTopContainer;
    ViewGroup adTopParallelContainer;
    ViewGroup adBottomContainer;
    ViewGroup adBottomParallelContainer;
    ViewGroup adLeftContainer;
    ViewGroup adLeftParallelContainer;
    ViewGroup adRightContainer;
    ViewGroup adRightParallelContainer;
    /**
     * Holds an ActivityInfo orientation constant. Its default of 0 equals
     * SCREEN_ORIENTATION_LANDSCAPE, so it reads as landscape until parseLaunchExtras sets it.
     * Portrait uses ad positions "2" and "3" (top and bottom); landscape uses "8" and "9" (left
     * and right).
     */
    int gameOrientation;
    /**
     * Read from the enableQuickBall extra, with false as default. adjustUI uses it to show or hide
     * floatButton.
     */
    boolean quickBallEnabled;
    Button floatButton;
    ImageButton closeButton;
    ImageButton menuButton;
    FrameLayout taskTimerBar;

    /**
     * Taken from the standalone extra and true when that extra is missing. A standalone game hides
     * the button toolbar, runs the version check, and reports the flag back in its result.
     */
    boolean isStandalone;

    String platformGameId;
    /**
     * Each side flag picks a container group. 0 puts that side's ad in the cover containers
     * (showNonParallelBanners), 1 puts it in the parallel containers (showParallelAds), and any
     * other value shows nothing on that side.
     */
    int adShowMode;
    int showLeftBanner;
    int showRightBanner;
    int showTopBanner;
    int showBottomBanner;
    String gameUrl;
    /**
     * Comes from supportCutoutMode and defaults to 1. 1 lets content use the notch area; any other
     * value keeps content out of it. onCreate and onWindowFocusChanged both apply the choice.
     */
    int cutoutMode;
    /**
     * Subtracted from the current time to give the play duration in milliseconds, both in
     * finishWithResult and when jumping to another game.
     */
    long startTime; // 启动该activity的时间

    /**
     * Set when the service connects and cleared when it disconnects.
     */
    private Messenger serviceMessenger = null;
    /**
     * Written by the connection callbacks and by the timeout handler on the main thread, and
     * polled by serviceWaitThread on its own thread.
     */
    private boolean serviceBound;
    private BoundServiceConnection serviceConnection;
    /**
     * Time of the last close tap that showed the warning toast; toClose measures its 2000 ms
     * double-tap window from here.
     */
    private long lastBackPressTime;

    /**
     * Does nothing when the launch extras say the guide was already shown. Otherwise the dialog is
     * posted to the main thread two seconds later, so it appears after the task bar has become
     * visible.
     */
    private void showTaskTimerGuide() {
        if (taskTimerGuideShown) {
            return;
        } else {
            mainHandler.postDelayed(() -> new TaskTimerGuideDialog(GameActivity.this, R.style.DialogTheme).show(), 2000);
        }
    }

    /**
     * Posts the work, so it can be called from any thread. Stage n shows the first n animated
     * coins and the greyed images for the rest; stages -1 and 0 both show three greyed coins. For
     * example, stage 2 shows coin1 and coin2 animated and disabledCoin3 greyed.
     */
    final void updateGoldCoinViews() {
        mainHandler.post(() -> {
            // Any stage outside -1..3 leaves all six views exactly as they were.
            if (taskStage < -1 || taskStage > 3) { // 越界判断
                return;
            }

            LottieAnimationView coin1 = (LottieAnimationView) findViewById(R.id.animTaskGoldCoin1);
            LottieAnimationView coin2 = (LottieAnimationView) findViewById(R.id.animTaskGoldCoin2);
            LottieAnimationView coin3 = (LottieAnimationView) findViewById(R.id.animTaskGoldCoin3);
            ImageView disabledCoin1 = (ImageView) findViewById(R.id.disableTaskGoldCoin1);
            ImageView disabledCoin2 = (ImageView) findViewById(R.id.disableTaskGoldCoin2);
            ImageView disabledCoin3 = (ImageView) findViewById(R.id.disableTaskGoldCoin3);

            // Stage -1 only switches visibility and makes no calls on the animation views, unlike
            // stage 0.
            if (taskStage == -1) { // disable
                coin1.setVisibility(View.GONE);
                coin2.setVisibility(View.GONE);
                coin3.setVisibility(View.GONE);
                disabledCoin1.setVisibility(View.VISIBLE);
                disabledCoin2.setVisibility(View.VISIBLE);
                disabledCoin3.setVisibility(View.VISIBLE);
            } else if (taskStage == 0) {
                coin1.c();
                coin2.c();
                coin3.c();

                coin1.setVisibility(View.GONE);
                coin2.setVisibility(View.GONE);
                coin3.setVisibility(View.GONE);
                disabledCoin1.setVisibility(View.VISIBLE);
                disabledCoin2.setVisibility(View.VISIBLE);
                disabledCoin3.setVisibility(View.VISIBLE);
            } else if (taskStage == 1) { // 显示金币1
                coin1.d();
                coin2.c();
                coin3.c();

                coin1.setVisibility(View.VISIBLE);
                coin2.setVisibility(View.GONE);
                coin3.setVisibility(View.GONE);
                disabledCoin1.setVisibility(View.GONE);
                disabledCoin2.setVisibility(View.VISIBLE);
                disabledCoin3.setVisibility(View.VISIBLE);
            } else if (taskStage == 2) { // 显示金币2
                coin1.d();
                coin2.d();
                coin3.c();

                coin1.setVisibility(View.VISIBLE);
                coin2.setVisibility(View.VISIBLE);
                coin3.setVisibility(View.GONE);
                disabledCoin1.setVisibility(View.GONE);
                disabledCoin2.setVisibility(View.GONE);
                disabledCoin3.setVisibility(View.VISIBLE);
            } else if (taskStage == 3) { // 显示金币3
                coin1.d();
                coin2.d();
                coin3.d();

                coin1.setVisibility(View.VISIBLE);
                coin2.setVisibility(View.VISIBLE);
                coin3.setVisibility(View.VISIBLE);
                disabledCoin1.setVisibility(View.GONE);
                disabledCoin2.setVisibility(View.GONE);
                disabledCoin3.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Hands the bound service's messenger to MessengerClient, whose static send methods the rest
     * of the activity uses. When the service disconnects, the binding is cleared in both places.
     */
    private class BoundServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            serviceMessenger = new Messenger(service);
            Log.i("Main", "服务连接成功");
            serviceBound = true;

            // The activity keeps its own copy in serviceMessenger and also shares it with
            // MessengerClient.
            MessengerClient.bind(serviceMessenger);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceMessenger = null;
            serviceBound = false;

            MessengerClient.unbind();
        }
    }


    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there.
     * Every view change requested from a background thread comes through this handler.
     */
    @SuppressLint("HandlerLeak")
    Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ShowAdBannerParallel:
                    showParallelAds();
                    break;
                // MSG_ShowAdBanner and MSG_ShowAdBannerCover do the same thing: both fill the
                // cover containers.
                case MSG_ShowAdBanner:
                    showNonParallelBanners();
                    break;
                case MSG_ShowAdBannerCover:
                    showNonParallelBanners();
                    break;
                // A full hide clears both container groups; the two codes below each clear only
                // one group.
                case MSG_HideAdBanner:
                    hideBanners();
                    hideParallelBanners();
                    break;
                case MSG_HideAdBannerParallel:
                    hideParallelBanners();
                    break;
                case MSG_HideAdBannerCover:
                    hideBanners();
                    break;
                // obj must be the JSONObject supplied by UpdateChecker. It is passed to
                // UpdateActivity as a string extra under request code 3, and onActivityResult has
                // no case for that code.
                case MSG_FindNewVersion:
                    JSONObject versionData = (JSONObject) msg.obj;

                    Bundle bundle = new Bundle();
                    bundle.putString("versionData", versionData.toString());
                    Intent intent = new Intent(GameActivity.this, UpdateActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 3);
                    break;
                // obj is the URL that the web view reports. The ad script is injected only into
                // the game URL itself, not into any other page the view loads.
                case MSG_WEBVIEW_NOTIFY:
                    String target = (String) msg.obj;
                    if (target.equals(gameUrl)) {
                        String gameHtml;
                        // If the asset cannot be read, the injection is skipped and the page
                        // carries on without it.
                        String js = AssetReader.readAsset(GameActivity.this, "h5ky_ad.js");
                        if (js == null) {
                            break;
                        }
                        // Every {platformGameId} placeholder in the script is replaced with this
                        // game's id before the script runs.
                        gameHtml = js.replace("{platformGameId}", platformGameId);

                        Log.v("H5KY_JS", gameHtml);
                        webView.evaluateJavascript(gameHtml, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                Log.v("H5KY_JS", value);
                            }
                        });
                    }
                    break;
                // obj is the response JSONObject. It is returned as a string, and the callback is
                // then cleared.
                case MSG_REQUEST:
                    JSONObject responseData = (JSONObject) msg.obj;

                    pendingLoginCallback.respond(responseData.toString());
                    pendingLoginCallback = null;
                    break;
                // Posted 800 ms after a guest is refused payment, so the service flush happens
                // after the refusal has reached the page.
                case MSG_DELAY_SDK_UI:
                    MessengerClient.sendFlush();
                    break;
                case MSG_ServiceDone:
                    break;
                // Arrives only from serviceWaitThread after it has waited about five seconds.
                // There is a single rebind, because the wait thread has already finished and is
                // not started again.
                case MSG_ServiceTimeout:
                    // 服务启动失败, 重连一次
                    serviceBound = false;
                    Intent serviceIntent = new Intent(GameActivity.this, MyService.class);
                    bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);
                    break;
                case MSG_InteractionEnd:
                    break;
                default:
                    Log.e("handle_msg", String.format("%d", msg.what));
                    break;
            }
        }
    };
    /**
     * Polls serviceBound every 100 ms for at most 50 rounds, about five seconds, then posts
     * MSG_ServiceDone or MSG_ServiceTimeout to the main thread. For example, a binding that
     * completes after 1.2 s is seen after roughly 12 sleeps. An interrupt is only logged, and the
     * loop keeps going.
     */
    private Thread serviceWaitThread = new Thread() {
        @Override
        public void run() {
            int waitCount = 50;
            // The post-decrement runs the body exactly 50 times, with waitCount going from 50 to 1
            // when tested.
            while (waitCount-- > 0) {
                if (!serviceBound) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    Message msg = mainHandler.obtainMessage(MSG_ServiceDone);
                    mainHandler.sendMessageDelayed(msg, 10);
                    return;
                }
            }
            // Reached only when all 50 rounds passed without a binding.
            Message msg = mainHandler.obtainMessage(MSG_ServiceTimeout);
            mainHandler.sendMessageDelayed(msg, 10);
        }
    };
    LottieAnimationView sparkAnimation;
    long lastPollTime = 0;
    long lastTouchTime = 0;
    /**
     * Ticks every 200 ms until the activity is destroyed and decides the state of the task
     * animations from taskStage and lastTouchTime. It only reads these fields; every view change
     * is posted to mainHandler.
     */
    private Thread taskTimerThread = new Thread() {
        @Override
        public void run() {
            while (!isDestroyed()) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Once the task reaches stage 3, every tick hides the spark and sets the
                // background animation's progress to 1.
                if (taskStage >= 3) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            sparkAnimation.c();
                            sparkAnimation.setVisibility(View.INVISIBLE);
                            bgAnimation.c();
                            bgAnimation.setProgress(1);
                        }
                    });
                }

                // Example: with lastTouchTime at 10000 and now at 19500, the difference of 9500 is
                // over 9000, so the idle branch runs.
                long now = new Date().getTime();

                // lastTouchTime stays 0 until the first touch, so the animations are left alone
                // until then.
                if (lastTouchTime > 0) {
                    // More than nine seconds without a touch counts as idle: the spark is hidden
                    // and the background animation is sent the same call as the spark.
                    if (now - lastTouchTime > 1000 * 9) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                sparkAnimation.c();
                                sparkAnimation.setVisibility(View.INVISIBLE);
                                bgAnimation.c();
                            }
                        });
                    } else {
                        // A recent touch before stage 3 makes the spark visible and sends the
                        // background animation the matching call; at stage 3 only the block above
                        // runs.
                        if (taskStage < 3) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    sparkAnimation.e();
                                    sparkAnimation.setVisibility(View.VISIBLE);
                                    bgAnimation.e();
                                }
                            });
                        }
                    }
                }
            }
        }
    };
    /**
     * Set up together with sparkAnimation in onCreate. taskTimerThread and dispatchTouchEvent both
     * use it.
     */
    LottieAnimationView bgAnimation;
    /**
     * -1 means the task has not started. dispatchTouchEvent moves it to 0 on the first touch, and
     * 3 or above is treated as complete by the timer loop and the coin views.
     */
    int taskStage = -1; // -1 .. 3

    /**
     * Carries the login flow on the main thread. Message 1 asks the service to log in and names
     * loginCheckHandler for the reply; 2 reports a failure whose status is in arg1; 3 reports
     * success with a code and openid taken from obj; 4 asks the service for a token and names
     * authResultHandler for the reply.
     */
    @SuppressLint("HandlerLeak")
    private Handler loginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: // 使用app自己的账号登录
                    MessengerClient.sendProperties(new JSONObject(), new Messenger(loginCheckHandler));
                    break;
                case 2: // 登录失败
                    int status = msg.arg1;
                    sendLoginResult(status, null, null);
                    break;
                case 3: // 平台接口成功得到 openid 信息
                    try {
                        JSONObject data = (JSONObject) msg.obj;
                        // The status is arg1, which both senders set to 0. A missing code or
                        // openid key throws, and then nothing is sent to the page.
                        sendLoginResult(msg.arg1,
                                data.getString("code"),
                                data.getString("openid")
                        );
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 4: // auth get token
                    MessengerClient.sendData(new JSONObject(), new Messenger(authResultHandler));
                    break;
                default:
                    Log.e("login_js_handler_msg", String.format("%d", msg.what));
                    break;
            }
        }
    };

    /**
     * Receives the service reply to the auto-login in checkLoginAndStart. On status 0 it stores
     * uid and token in the fields and in RequestHeaders before the page loads, so the first
     * request already carries them.
     */
    @SuppressLint("HandlerLeak")
    private Handler authResultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Bundle data = msg.getData();
            int code = -2;

            try {
                // getInt returns 0 when "status" is missing, so a reply with no status counts as
                // success.
                if (data.getInt("status") == 0) {
                    code = 0;
                    userId = data.getString("uid");
                    userToken = data.getString("token");
                    RequestHeaders.setUid(userId);
                    RequestHeaders.setToken(userToken);
                    startGameFlow();
                } else {
                    code = -1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 登录失败时仍然启动游戏
            if (code != 0) {
                // Every other outcome still starts the game, just without user credentials.
                startGameFlow();
            }
        }
    };

    /**
     * Receives the service reply for a kyg_login that needs an app-account login. A non-zero
     * status is sent straight to the page as -1. On success, a background thread asks the platform
     * for this game and device's login code and passes a code-0 result to loginHandler message 3.
     */
    @SuppressLint("HandlerLeak")
    private Handler loginCheckHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Logger.info(" MyServiceClient.userLogin");
            Bundle data = msg.getData();
            int code = -2;

            try {
                // As in authResultHandler, a missing status reads as 0 and is handled as a
                // successful login.
                if (data.getInt("status") == 0) {
                    code = 0;
                    userId = data.getString("uid");
                    userToken = data.getString("token");
                    RequestHeaders.setUid(userId);
                    RequestHeaders.setToken(userToken);
                } else {
                    code = -1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 登录失败
            if (code != 0) {
                // code can only be -1 here, because -2 would need an exception before code is
                // assigned.
                sendLoginResult(code, null, null);
            } else {
                // The platform call runs off the main thread. Its success result reaches the page
                // through loginHandler.
                new Thread() {
                    @Override
                    public void run() {
                        // -4 is reported when the request or the parsing fails before any response
                        // code is read.
                        int responseCode = -4;
                        int failureCode = -4;
                        try {
                            String udid = com.pelvilor.utils.device.DeviceNameUtil.getUdid(GameActivity.this);
                            JSONObject response = PlatformApi.fetchApkCode(platformGameId, udid);
                            responseCode = response.getInt("code");

                            if (responseCode == 0) {
                                JSONObject data = response.getJSONObject("data");
                                Message msg = loginHandler.obtainMessage(3, 0, 0, data);
                                loginHandler.sendMessageDelayed(msg, 10);

                            } else {
                                // For example, a response code of 2 sets failureCode to 2, and the
                                // throw below ends up in sendLoginResult(2, null, null).
                                failureCode = responseCode;
                                throw new Exception("check login error code=" + responseCode);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.v("check login 2", e.getMessage());
                            sendLoginResult(failureCode, null, null);
                        }
                    }
                }.start();
            }
        }
    };
    // 气泡广告的点击处理
    private com.pelvilor.adsdk.AbstractAdClickListener adListener = new com.pelvilor.adsdk.AbstractAdClickListener() {
        // Handles clicks on bubble ads. The click is logged, reported to the platform on a
        // background thread (with platformGameId passed as both of the first two arguments), and
        // then treated as a jump link, exactly as kyg_startGame is.
        @Override
        public void onAdClicked(JSONObject jsonObject) {
            super.onAdClicked(jsonObject);

            try {
                Log.v("H5KY", jsonObject.toString(4));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            new Thread() {
                @Override
                public void run() {
                    try {
                        // Keys missing from the click data are reported as empty strings.
                        PlatformApi.reportKyAdvClick(platformGameId,
                                platformGameId,
                                jsonObject.optString("sid", ""),
                                jsonObject.optString("aid", ""),
                                jsonObject.optString("jump_id", ""),
                                jsonObject.optString("position", "")
                        );
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();

            handleJumpLink(jsonObject);
        }
    };
    /**
     * Set only when a reward video has actually started, and answered and cleared in
     * onActivityResult for request code 4.
     */
    JsCallback pendingRewardCallback = null;
    /**
     * Read from the hasShowTaskTimerGuide extra; showTaskTimerGuide checks it.
     */
    boolean taskTimerGuideShown;

    public GameActivity() {
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                Toast.makeText(GameActivity.this.getApplicationContext(), "" + msg.arg1, Toast.LENGTH_SHORT).show();
                super.handleMessage(msg);
            }
        };
        Messenger mMessenger = new Messenger(handler);
    }

    /**
     * Ends the whole process, so nothing placed after a call to this method runs.
     */
    private void killApp() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    // 游戏关闭时返回是否为独立的游戏，游戏ID，游戏时间
    final void finishWithResult() {
        long now = new Date().getTime();
        // Example: started at 1000 and closed at 61000 gives a duration of 60000 ms.
        long duration = now - startTime;
        Intent intent = new Intent();

        Bundle bundle = new Bundle();
        bundle.putBoolean("standalone", isStandalone);
        bundle.putString("platformGameId", platformGameId);
        bundle.putLong("duration", duration);
        intent.putExtras(bundle);

        setResult(RESULT_OK, intent);
        finish();
        killApp();
    }

    /**
     * Runs from startGameFlow on the main thread. It reloads GpaConfig so that taskEnabled is
     * current, then picks the toolbar or the task bar and syncs the coins and the float button.
     */
    public void adjustUI() {
        GpaConfig.loadConfig(this);
        LinearLayout buttonToolbar = (LinearLayout) findViewById(R.id.buttonToolbar);
        FrameLayout taskTimerBarLayout = (FrameLayout) findViewById(R.id.taskTimerBar);

        // Standalone mode hides the toolbar and leaves the task bar's visibility as it is in the
        // layout.
        if (isStandalone) {
            buttonToolbar.setVisibility(View.GONE);
        } else {
            // With tasks enabled, the timer bar replaces the toolbar and the first-run guide may
            // be scheduled.
            if (GpaConfig.taskEnabled) {
                buttonToolbar.setVisibility(View.GONE);
                taskTimerBarLayout.setVisibility(View.VISIBLE);

                // 首次显示任务中心引导对话框
                showTaskTimerGuide();
            } else {
                buttonToolbar.setVisibility(View.VISIBLE);
                taskTimerBarLayout.setVisibility(View.GONE);
            }
        }

        updateGoldCoinViews();

        if (quickBallEnabled) {
            floatButton.setVisibility(View.VISIBLE);
        } else {
            floatButton.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the game page into the layout's web view with the custom request headers and then
     * registers the JS bridge. It must run after setContentView. The parameter hides the field of
     * the same name, and both hold the same value when called from startGameFlow.
     */
    public void createX5(String gameUrl) {
        webView = (MyWebView) findViewById(R.id.full_web_webview);
        {
            // Initialises the headers before they are read, and the same headers are used for
            // loadUrl.
            RequestHeaders.initHeaders(this);
            Map<String, String> headers = RequestHeaders.getHeaders();
            Set<String> keys = headers.keySet();
            Iterator<String> it = keys.iterator();
            // Only the header names are logged; the values never are.
            while (it.hasNext()) {
                String key = it.next();
                Log.w("getCustomHttpHeaders", "key:" + key);
            }

            // 透明窗口设置
            getWindow().setFormat(PixelFormat.TRANSLUCENT);
            // A translucent window and a transparent view, followed by an orientation-matching
            // splash drawable set as the view's background.
            webView.setBackgroundColor(Color.TRANSPARENT);

            if (gameOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                webView.setBackgroundResource(R.drawable.splash_game_land);
            } else {
                webView.setBackgroundResource(R.drawable.splash_game);
            }

            // Downloads are never handled in the app; WebDownloadListener passes them to an
            // external viewer.
            webView.setDownloadListener(new WebDownloadListener());
            webView.loadUrl(gameUrl, headers);
            // The kyg_invoke handler is registered once per createX5 call.
            registerJsBridge();

            // userAgent 设置
            WebSettings settings = webView.getSettings();
            // Appends the fixed suffix " H5KY(GPA/1.0)" to the default user agent string.
            String userAgent = settings.getUserAgentString();
            userAgent += " H5KY(GPA/1.0)";
            settings.setUserAgentString(userAgent);

            // Adds the fullscreen bits to the current flags and then overwrites them with the flag
            // set for the running API level.
            setFullscreenFlags(true);
            applySystemUiFlags();
        }
    }

    /**
     * Watches every touch for the play-time task without ever consuming it; the event is always
     * passed on to super.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The first touch starts the task: stage becomes 0, the spark and background animations
        // start, and the idle timer begins.
        if (taskStage < 0) { // 未开始
            taskStage = 0;
            sparkAnimation.d();
            sparkAnimation.setVisibility(View.VISIBLE);
            bgAnimation.d();

            lastTouchTime = new Date().getTime();
        } else if (taskStage >= 0 && taskStage < 3) {
            // At stage 3 touches no longer refresh lastTouchTime.
            lastTouchTime = new Date().getTime();
        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * Handles two codes: 4 for game reward videos started by showRewardVideo, and 7 for the task
     * dialog's reward video. A resultCode of 0 counts as a finished video here, and any other
     * value is passed on as the status.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Logger.info("code " + requestCode);
        // The reply is {"status":0} when rewarded and {"status":resultCode} otherwise. It is sent
        // only if a callback is waiting.
        if (requestCode == 4) {// 来自于广告
            JSONObject r = new JSONObject();
            Log.e("Game_RewardVideo", "" + resultCode);

            try {
                if (resultCode == 0) {
                    Log.v("Game_RewardVideo", "奖励");
                    r.put("status", 0);
                } else {
                    Log.v("Game_RewardVideo", "不奖励");
                    r.put("status", resultCode);
                }

                if (pendingRewardCallback != null) {
                    pendingRewardCallback.respond(r.toString());
                    pendingRewardCallback = null;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (requestCode == 7) {
            // taskDialog must already have been created by showTaskDialog; a null dialog throws,
            // and the exception is only logged.
            Log.e("Game_RewardVideoTask", "" + resultCode);

            try {
                if (resultCode == 0) {
                    Log.v("Game_RewardVideo", "奖励");
                    taskDialog.requestReward();
                } else {
                    Log.v("Game_RewardVideo", "不奖励");
                    Toast.makeText(this, "未完成激励视频", Toast.LENGTH_SHORT).show();
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Does the same as MSG_DELAY_SDK_UI: it forwards the tap to the service through
     * MessengerClient.sendFlush.
     */
    public void onClickFloatButton(View v) {
        Log.v("onClickFloatButton", "onClickFloatButton");
        MessengerClient.sendFlush();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            super.onConfigurationChanged(newConfig);

            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                //land
            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                //port
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The order of the steps matters. The launch extras are parsed before the layout and window
     * setup that need cutoutMode and gameOrientation, the service is bound before the wait thread
     * starts, and the views are looked up before startServiceWait can lead to code that uses them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v("h5ky", "game onCreate");
        // Publishes this instance in a static field so other classes can reach it.
        ActivityHolder.launchActivity = this;

        // Loads the package config before anything else reads it.
        PackageConfig.loadConfig(this);
        startTime = new Date().getTime();

        // Android requires window features to be requested before setContentView, or it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // With a missing or empty game URL, this call ends the activity and kills the process.
        parseLaunchExtras();

        setContentView(R.layout.activity_game);

        // Loads the config that adjustUI reloads later.
        GpaConfig.loadConfig(this);

        Log.v("hasShowTaskTimerGuide", String.valueOf(GpaConfig.hasShownTaskTimerGuide));

        // 全面屏设置
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        );
        // The window flag and the system UI flags together hide the status bar even before
        // immersive mode is applied.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        // The notch mode chosen here is applied again by onWindowFocusChanged every time the
        // window regains focus.
        if (cutoutMode == 1) {
            NotchManager.getInstance().fullScreenUseNotch(this, new NotchCallback() {
                @Override
                public void onNotchPropertyCallback(NotchProperty notchProperty) {
                    Log.v("onNotchPropertyCallback", notchProperty.isNotch() ? "true" : "false");
                    notchProperty.apply();
                }
            });
        } else {
            Log.v("onNotchPropertyCallback", "set not");
            NotchManager.getInstance().fullScreenDontUseNotch(this); // 不让内容画到缺省区域
        }

        // The FULLSCREEN bit clears whenever the system bars come back, for example after a swipe,
        // and applySystemUiFlags then sets them again.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // 系统栏重新出现时恢复全屏
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    applySystemUiFlags();
                }
            }
        });

        // The connection object is stored so that onDestroy and the timeout rebind use the same
        // instance.
        serviceBound = false;
        Intent intent = new Intent(GameActivity.this, MyService.class);
        serviceConnection = new BoundServiceConnection();
        // Binding is asynchronous. serviceWaitThread watches for it, and the game does not wait
        // for it.
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);

        closeButton = (ImageButton) findViewById(R.id.btnClose);
        menuButton = (ImageButton) findViewById(R.id.btnMenu);
        taskTimerBar = (FrameLayout) findViewById(R.id.taskTimerBar);
        floatButton = (Button) findViewById(R.id.buttonFloat);

        // Closing needs two taps within two seconds; see toClose.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toClose();
            }
        });
        // The menu button sends a pause request to the service.
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessengerClient.sendPause();
            }
        });

        // Needs taskTimerBar, which is assigned a few lines above.
        setupTaskTimerClick();

        // [start] 任务中心动画
        sparkAnimation = (LottieAnimationView) findViewById(R.id.animTaskSpark);
        // Both animation views must exist before any touch, because dispatchTouchEvent uses them
        // without null checks.
        bgAnimation = (LottieAnimationView) findViewById(R.id.animTaskBG);
        // [end] 任务中心动画

        // 启动服务等待线程, 并设置方向和广告
        startServiceWait();
    }

    /**
     * Unbinds only when a connection was recorded. The web view is then emptied, detached from its
     * parent and destroyed before the field is cleared.
     */
    @Override
    protected void onDestroy() {
        if (serviceBound) {
            unbindService(serviceConnection);
        }

        if (webView != null) {
            // Loading an empty page first stops the game page from running any further before the
            // view is destroyed.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);

            ViewGroup parent = (ViewGroup) webView.getParent();
            parent.removeView(webView);

            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    /**
     * The back key never leaves the game. The only way out is the close button, through toClose.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Stores the new intent and checks its "action" extra. Only "reload" does anything: the
     * current page is reloaded with action=reload appended, and the request headers are updated
     * first when uid and token are included.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.v("h5ky", "game onNewIntent");

        setIntent(intent);
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        boolean reload = bundle.getString("action", "").equals("reload");

        if (reload) {
            String url = webView.getUrl();
            // Examples: "index" becomes "index?action=reload", "index?a=1" becomes
            // "index?a=1&action=reload", and "index?" gains no separator, so it becomes
            // "index?action=reload".
            if (!url.contains("?")) {
                url += "?";
            } else if (url.contains("=")) { // 已包含参数
                url += "&";
            }
            url += "action=reload";
            // The new credentials go into the headers before loadUrl, so the reloaded page is sent
            // with them.
            if (bundle.containsKey("uid")) {
                String uid = bundle.getString("uid");
                String token = bundle.getString("token");
                RequestHeaders.setUid(uid);
                RequestHeaders.setToken(token);
            }
            setIntent(intent);
            webView.loadUrl(url, RequestHeaders.getHeaders());
        }
    }

    /**
     * The page is notified through a javascript: URL before the web view is paused. Then the
     * TCAgent page end is logged and an onActivityEnd event of type "Game" is sent to the service
     * without waiting for a reply.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            // The script is called on window.deviceApia, the same name onResume uses.
            webView.loadUrl("javascript:window.deviceApia.onStop()");
            webView.onPause();
        }
        try {
            AnalyticsManager.getInstance().onPause(this);
            TCAgent.onPageEnd(this, "game");
            JSONObject data = new JSONObject();
            data.put("type", "Game");
            MessengerClient.sendEventNoReply("onActivityEnd", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors onPause in reverse order: the web view is resumed before the page's onResume script
     * runs, and then a start event goes to analytics and to the service.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
            webView.loadUrl("javascript:window.deviceApia.onResume()");
        }
        try {
            AnalyticsManager.getInstance().onResume(this);
            TCAgent.onPageStart(this, "game");
            JSONObject data = new JSONObject();
            data.put("type", "Game");
            MessengerClient.sendEventNoReply("onActivityStart", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Each time focus returns, for example after a dialog or another activity, the notch mode and
     * the immersive sticky flags are applied again.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            // Uses the same choice as onCreate, refreshing instead of setting up anew.
            if (cutoutMode == 1) {
                NotchManager.getInstance().refreshUseNotch(this);
            } else {
                NotchManager.getInstance().refreshDontUseNotch(this);
            }
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            );
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * The first tap shows a warning and records the time; a second tap within 2000 ms closes the
     * game. Example: a tap at 10000 with the field at 0 shows the toast, and a tap at 11500 (1500
     * ms later) calls finishWithResult.
     */
    public void toClose() {
        long now = System.currentTimeMillis();
        if ((now - lastBackPressTime) > 2000) {
            Toast toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            toast.setText("再按一次退出程序");
            toast.show();
            lastBackPressTime = now;
        } else {
            finishWithResult(); // 退出
        }
    }

    /**
     * Filled in by the service login replies and copied into RequestHeaders.
     */
    private String userToken;
    private String userId;

    /**
     * Decides whether to log in automatically before the game starts. Login is skipped when the ad
     * id is empty or "0", when autoLogin is "0", or when GpaConfig already has a uid. Otherwise
     * loginHandler message 4 fetches a token, and authResultHandler starts the game once the reply
     * arrives.
     */
    private void checkLoginAndStart() {
        Log.v("guest_login", "1");
        // AppConfig.adId and autoLogin must not be null here.
        if (AppConfig.adId.equals("") || AppConfig.adId.equals("0") || AppConfig.autoLogin.equals("0")) {
            startGameFlow();
        } else {
            // An empty uid means no saved login exists, so a token is requested before the game
            // starts.
            if (GpaConfig.uid.equals("")) {
                // auto login now
                Message msg = loginHandler.obtainMessage(4);
                loginHandler.sendMessageDelayed(msg, 10);
            } else {
                startGameFlow();
            }
        }
    }

    // 注册JS事件响应函数
    private void registerJsBridge() {
        // One bridge entry point takes a JSON string {"method":..., "data":...} and sends it to
        // the matching private method, which answers through the callback.
        webView.registerHandler("kyg_invoke", new JsHandler() {
            @Override
            public void handle(String arg, final JsCallback callback) {
                // The whole argument is logged, including any payment or login data it contains.
                Log.v("invoke", "method data =" + arg);

                try {
                    JSONObject req = new JSONObject(arg);
                    String method = req.getString("method");
                    // A missing or non-object data field is replaced by an empty object, so the
                    // handlers can rely on a non-null argument.
                    JSONObject data = req.optJSONObject("data");
                    if (data == null) {
                        data = new JSONObject();
                    }

                    // kyg_getUserInfo goes to checkPayEligibility, so the user-info call doubles
                    // as the check that the user may pay.
                    switch (method) {
                        case "kyg_getUserInfo":
                            checkPayEligibility(data, callback);
                            break;
                        case "kyg_reportPayment":
                            Logger.info("kyg_reportPayment");
                            reportPayment(data, callback);
                            break;
                        case "kyg_reportCheckPayment":
                            Logger.info("kyg_reportCheckPayment");
                            checkPayment(data, callback);
                            break;
                        case "kyg_reportCreateRole":
                            Logger.info("kyg_reportCreateRole");
                            reportCreateRole(data, callback);
                            break;
                        case "kyg_login":
                            startLogin(data, callback);
                            break;
                        case "kyg_startGame":
                            startGame(data, callback);
                            break;
                        case "kyg_showAdVideo":
                            showRewardVideo(data, callback);
                            break;
                        case "kyg_showAdBanner":
                            showBanner(data, callback);
                            break;
                        case "kyg_hideAdBanner":
                            hideBannerAd(data, callback);
                            break;
                        case "kyg_showAdBannerParallel":
                            showParallelBanner(data, callback);
                            break;
                        case "kyg_hideAdBannerParallel":
                            hideParallelBanner(data, callback);
                            break;
                        case "kyg_showAdBannerCover":
                            showCoverBanner(data,callback);
                            break;
                        case "kyg_hideAdBannerCover":
                            hideCoverBanner(data,callback);
                            break;
                        case "kyg_showAdInterstitial":
                            showInterstitial(data, callback);
                            break;
                        case "kyg_request":
                            runNetworkRequest(data, callback);
                            break;
                        // An unknown method gets {"status":-2} with a message instead of being
                        // ignored.
                        default:
                            JSONObject response = new JSONObject();
                            response.put("status", -2);
                            response.put("msg", "不受支持的api");
                            callback.respond(response.toString());
                            break;
                    }
                } catch (JSONException e) {
                    // Malformed JSON or a missing method key ends up here, and the callback is
                    // never answered.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fills the cover containers for sides whose flag is 0. In portrait, position "2" (top) and
     * "3" (bottom) with type 2 or 3 get an SDK banner, type 1 gets a presentation in slot 1 or 3,
     * and other types show nothing. In landscape only presentations are used, for positions "8"
     * and "9".
     */
    private void showNonParallelBanners() {
        if (gameOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            // 横幅不并行
            if (showTopBanner == 0) {
                // getPositionType is passed 0, and any type other than 1, 2 or 3 leaves the
                // container empty.
                int type = AdManager.getInstance().getPositionType("2", 0);
                if (type != 2 && type != 3) {
                    if (type == 1) {
                        AdManager.getInstance().showPresentation(this, adTopContainer, 1, adListener);
                    }
                } else {
                    AdManager.getInstance().showBanner(this, adTopContainer);
                }
            }

            if (showBottomBanner == 0) {
                int type = AdManager.getInstance().getPositionType("3", 0);
                if (type != 2 && type != 3) {
                    if (type == 1) {
                        AdManager.getInstance().showPresentation(this, adBottomContainer, 3, adListener);
                    }
                } else {
                    AdManager.getInstance().showBanner(this, adBottomContainer);
                }
            }
        } else {
            // Example: in landscape with showLeftBanner 0 and type 1 at position "8", presentation
            // slot 8 is shown in adLeftContainer.
            if (showLeftBanner == 0 && AdManager.getInstance().getPositionType("8", 0) == 1) {
                AdManager.getInstance().showPresentation(this, adLeftContainer, 8, adListener);
            }

            if (showRightBanner == 0 && AdManager.getInstance().getPositionType("9", 0) == 1) {
                AdManager.getInstance().showPresentation(this, adRightContainer, 9, adListener);
            }
        }
    }

    /**
     * Same decisions as showNonParallelBanners, but for sides whose flag is 1, and the ads go into
     * the parallel containers.
     */
    private void showParallelAds() {
        if (gameOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            // 横幅（并行）
            if (showTopBanner == 1) {
                int type = AdManager.getInstance().getPositionType("2", 0);
                if (type != 2 && type != 3) {
                    if (type == 1) {
                        AdManager.getInstance().showPresentation(this, adTopParallelContainer, 1, adListener);
                    }
                } else {
                    AdManager.getInstance().showBanner(this, adTopParallelContainer);
                }
            }

            if (showBottomBanner == 1) {
                int type = AdManager.getInstance().getPositionType("3", 0);
                if (type != 2 && type != 3) {
                    if (type == 1) {
                        AdManager.getInstance().showPresentation(this, adBottomParallelContainer, 3, adListener);
                    }
                } else {
                    AdManager.getInstance().showBanner(this, adBottomParallelContainer);
                }
            }
        } else {
            // 广告图片(并行)
            if (showLeftBanner == 1 && AdManager.getInstance().getPositionType("8", 0) == 1) {
                AdManager.getInstance().showPresentation(this, adLeftParallelContainer, 8, adListener);
            }

            if (showRightBanner == 1 && AdManager.getInstance().getPositionType("9", 0) == 1) {
                AdManager.getInstance().showPresentation(this, adRightParallelContainer, 9, adListener);
            }
        }
    }

    /**
     * Despite its name it shows an interstitial, telling the SDK whether the game is in landscape.
     */
    private void loadAds() {
        AdManager.getInstance().showInterstitial(this, gameOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }


    /**
     * Reads credentials, the standalone flag and the startGame JSON from the launch extras.
     * Without extras it returns immediately and leaves every field at its default.
     */
    private void parseLaunchExtras() {
        Intent intent = this.getIntent();
        Bundle bundle = intent.getExtras();

        if (bundle == null) {
            return;
        }

        try {
            if (bundle.containsKey("uid")) {
                String uid = bundle.getString("uid");
                String token = bundle.getString("token");
                RequestHeaders.setUid(uid);
                RequestHeaders.setToken(token);
            }

            // true when the extra is missing, so the activity is treated as standalone unless told
            // otherwise.
            isStandalone = bundle.getBoolean("standalone", true);
            String startGame = bundle.getString("startGame", "");
            Log.v("startGame", startGame);
            // A missing startGame extra becomes "", which makes this constructor throw. The
            // remaining fields keep their defaults, gameUrl stays null, and the URL check below
            // ends the activity.
            JSONObject t_startGame = new JSONObject(startGame);
            platformGameId = t_startGame.optString("gameid");

            String t_adShowMode = t_startGame.optString("adv_show", "");

            Log.v("startGame t_adShowMode", t_adShowMode);

            // Only the exact string "1" selects game-provided ads; anything else, including a
            // missing key, means platform ads.
            if (t_adShowMode.equals("1")) { // 游戏提供广告
                adShowMode = AD_SHOW_MODE_GAME;
            } else {
                adShowMode = AD_SHOW_MODE_PLATFORM;
            }

            Log.v("startGame adShowMode", "" + adShowMode);

            gameUrl = t_startGame.optString("url", "");

            int orientation;

            // posture takes precedence over orientation. If neither key exists, optInt returns 0
            // and the game runs in landscape.
            if (t_startGame.has("posture")) {
                orientation = t_startGame.optInt("posture");
            } else {
                orientation = t_startGame.optInt("orientation");
            }

            // 1 means portrait, 0 means landscape, and any other number also means portrait.
            // Example: posture 2 gives portrait.
            if (orientation == 1) {
                gameOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            } else if (orientation == 0) {
                gameOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            } else {
                gameOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }

            // The extras and the start data supply different settings here: the quick ball and
            // guide flags come from the bundle, the banner sides and notch mode from the JSON.
            quickBallEnabled = bundle.getBoolean("enableQuickBall", false);
            taskTimerGuideShown = bundle.getBoolean("hasShowTaskTimerGuide", false);
            showLeftBanner = t_startGame.optInt("show_left_banner", 0);
            showRightBanner = t_startGame.optInt("show_right_banner", 0);
            showTopBanner = t_startGame.optInt("show_top_banner", 0);
            showBottomBanner = t_startGame.optInt("show_bottom_banner", 0);
            // A missing supportCutoutMode defaults to 1, which allows drawing into the notch.
            cutoutMode = t_startGame.optInt("supportCutoutMode", 1);
        } catch (JSONException e) {
            // Fields that were assigned before the parse error keep their values.
            e.printStackTrace();
        }


        Log.w("game orientation", String.valueOf(gameOrientation));

        // Without a game URL there is nothing to show, so the activity returns its result and the
        // process ends.
        if (gameUrl == null) {
            Log.e("url error", "url is NULL");
            finishWithResult();
        } else if (gameUrl.equals("")) {
            Log.e("url error", "url is ");
            finishWithResult();
        }

    }

    /**
     * Answers kyg_reportCreateRole. Without a saved uid it replies with -1 "not logged in".
     * Otherwise it adds identity fields to the caller's data, reports the role on a background
     * thread and replies with status 0 straight away, without waiting for the report to finish.
     */
    private void reportCreateRole(final JSONObject data, JsCallback callback) {
        GpaConfig.loadConfig(this);
        try {
            JSONObject r = new JSONObject();

            // GpaConfig was just reloaded, so the uid reflects the latest saved login.
            if (GpaConfig.uid.equals("")) {
                r.put("status", -1);
                r.put("msg", "未登录");
            } else {
                String udid = com.pelvilor.utils.device.DeviceNameUtil.getUdid(this);

                // role_name is required; if it is missing, getString throws, the JSONException is
                // caught below and the callback is never answered.
                TCAgent.onRegister(GpaConfig.uid, TDAccount.AccountType.REGISTERED, data.getString("role_name"));

                // The data object the bridge passed in is changed in place. udid and uuid both
                // receive the same device id.
                data.put("uid", GpaConfig.uid);
                data.put("token", GpaConfig.token);
                data.put("udid", udid);
                data.put("uuid", udid);
                data.put("appid", platformGameId);
                data.put("ad_id", AppConfig.adId);

                new Thread() {
                    private void reportRole() {
                        try {
                            JSONObject response = PlatformApi.reportCreateRole(data);

                            Integer code = response.getInt("code");
                            // Only a platform code of 0 triggers the analytics register report;
                            // other codes and exceptions are just ignored.
                            if (code.equals(0)) {
                                AnalyticsManager.getInstance().reportRegister();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void run() {
                        reportRole();
                    }
                }.start();

                // The reply does not depend on the outcome of the background report.
                r.put("status", 0);
                r.put("data", new JSONObject());
            }

            callback.respond(r.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the payment data to analytics and always replies with status 0 unless building the
     * reply throws.
     */
    private void reportPayment(JSONObject data, JsCallback callback) {
        try {
            Logger.info("report payment");
            AnalyticsManager.getInstance().reportPayment(this, data);

            JSONObject r = new JSONObject();
            r.put("status", 0);
            r.put("msg", "");
            callback.respond(r.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the main thread after the ad SDK has loaded. All eight containers are looked up and
     * hidden first, so the handlers that hide them can use them safely. In platform mode the
     * banners and an interstitial are shown, and the login check and game start happen in every
     * mode.
     */
    private void initGameAd() {
        Logger.debug("initGameAd");
        adTopContainer = (ViewGroup) findViewById(R.id.AdBannerTopContainer);
        adTopContainer.setVisibility(View.GONE);
        adBottomContainer = (ViewGroup) findViewById(R.id.AdBannerBottomContainer);
        adBottomContainer.setVisibility(View.GONE);
        adLeftContainer = (ViewGroup) findViewById(R.id.AdBannerLeftContainer);
        adLeftContainer.setVisibility(View.GONE);
        adRightContainer = (ViewGroup) findViewById(R.id.AdBannerRightContainer);
        adRightContainer.setVisibility(View.GONE);

        adTopParallelContainer = (ViewGroup) findViewById(R.id.AdBannerTopParallelContainer);
        adTopParallelContainer.setVisibility(View.GONE);
        adBottomParallelContainer = (ViewGroup) findViewById(R.id.AdBannerBottomParallelContainer);
        adBottomParallelContainer.setVisibility(View.GONE);
        adLeftParallelContainer = (ViewGroup) findViewById(R.id.AdBannerLeftParallelContainer);
        adLeftParallelContainer.setVisibility(View.GONE);
        adRightParallelContainer = (ViewGroup) findViewById(R.id.AdBannerRightParallelContainer);
        adRightParallelContainer.setVisibility(View.GONE);

        if (adShowMode == AD_SHOW_MODE_PLATFORM) {
            Log.v("adShowMode", "MSG_ShowAdBannerParallel");
            // Cover banners are queued first and parallel banners second, both with a 10 ms delay,
            // so the handler processes them in that order.
            Message msg = mainHandler.obtainMessage(MSG_ShowAdBannerCover);
            mainHandler.sendMessageDelayed(msg, 10);

            // 显示广告
            msg = mainHandler.obtainMessage(MSG_ShowAdBannerParallel);
            mainHandler.sendMessageDelayed(msg, 10);
        }

        if (adShowMode == AD_SHOW_MODE_PLATFORM) {
            loadAds();
        }
        // Called only from here, which makes the game start depend on the ad SDK load having
        // finished.
        checkLoginAndStart();
    }

    /**
     * Loads the ad presentations for this game off the main thread, then posts initGameAd back to
     * the main thread.
     */
    private void initAdSdk() {
        new Thread() {
            @Override
            public void run() {
                // 广告 SDK 加载
                AdManager.getInstance().loadAdPresentation(platformGameId);

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        initGameAd();
                    }
                });
            }
        }.start();
    }

    /**
     * Runs on startGameFlow's delayed background thread. It initialises the play-time task and the
     * coin task on the platform, logs both replies, and then sets up the coin views and animation
     * listeners on the main thread.
     */
    private void initStarTask() {
        try {
            // If either platform call fails, the error is logged and the view setup below still
            // runs.
            JSONObject r = PlatformApi.initPlayTimeTask(platformGameId);
            Log.v("initStarTask", r.toString(4));
            r = PlatformApi.initKyCoinTask();
            Log.v("starTaskGoldCoinInit", r.toString(4));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // [start] 设置任务金币
        mainHandler.post(() -> {
            // Shows the coins for the current stage before the listeners are attached.
            updateGoldCoinViews();

            sparkAnimation.a(new GameAnimationListener(GameActivity.this));
            sparkAnimation.a(new EmptyAnimatorUpdateListener(GameActivity.this));
            // Starting the timer thread is part of the posted block, so the first tick runs after
            // the listeners are attached.
            taskTimerThread.start();
        });
        // [end] 设置任务金币
    }


    /**
     * Every tap on the timer bar starts a new TaskTimerThread for this activity.
     */
    private void setupTaskTimerClick() {
        taskTimerBar.setOnClickListener(view -> new TaskTimerThread(this).start());
    }

    /**
     * Builds the game screen and loads the page. adjustUI and createX5 must come before
     * registerHandler, because createX5 assigns webView.
     */
    private void startGameFlow() {

        adjustUI();
        createX5(gameUrl); // initiate webview
        if (isStandalone) {
            // Only standalone games check for updates; a new version reaches mainHandler as
            // MSG_FindNewVersion.
            UpdateChecker.checkVersionUpdate(this, mainHandler, MSG_FindNewVersion);
        }

        // Page-load notifications arrive as MSG_WEBVIEW_NOTIFY, and the ad script injection uses
        // them.
        webView.registerHandler(mainHandler, MSG_WEBVIEW_NOTIFY);

        // 延迟 5 秒初始化任务
        new Thread() {
            @Override
            public void run() {
                try {
                    // The five-second sleep runs on its own thread, so the page loads without
                    // waiting for the task setup.
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                initStarTask();
            }
        }.start();
    }


    // 并行初始化服务和属性
    private void startServiceWait() {
        // Only starts the watcher thread. Orientation and ad setup carry on at once on the main
        // thread, without waiting for the service.
        serviceWaitThread.start();

        setupOrientationAndAds();
    }

    /**
     * Requests the screen orientation before the ad SDK load begins.
     */
    private void setupOrientationAndAds() {
        inflateContent(gameOrientation);

        // initGameAd runs once loading finishes, and it leads on to checkLoginAndStart.
        initAdSdk(); // initiate AdSDK, after that initGameAd will be launched
    }


    /**
     * Replaced on every showTaskDialog call. onActivityResult code 7 asks the newest dialog for
     * the reward.
     */
    ExitDialog taskDialog = null;

    /**
     * Builds and shows the task reward dialog on the main thread, so it can be called from
     * background threads. The four values are passed unchanged to setRewardInfo.
     */
    final void showTaskDialog(int add, int finalCoin, int multiple, int stage) {
        mainHandler.post(() -> {
            // The dialog receives the game orientation.
            taskDialog = new ExitDialog(GameActivity.this, R.style.DialogTheme, gameOrientation);
            taskDialog.setRewardInfo(add, finalCoin, multiple, stage);
            taskDialog.setListener(new RewardVideoListener(GameActivity.this));
            // Hides the navigation bar while the dialog is open. UiVisibilityListener is attached
            // to react when the bar reappears.
            taskDialog.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            );

            taskDialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new UiVisibilityListener(GameActivity.this));
            taskDialog.show();
        });
    }

    /**
     * Answers kyg_reportCheckPayment right away with status 0, and starts polling the order one
     * second later.
     */
    private void checkPayment(JSONObject data, JsCallback callback) {
        try {
            Logger.info(data.toString());

            scheduleOrderCheck(data, 1000, 0);

            JSONObject r = new JSONObject();
            r.put("status", 0);
            r.put("msg", "");
            callback.respond(r.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the cover variant, this works in both ad modes. Like the other banner handlers, it
     * echoes the request data back as the reply.
     */
    private void showParallelBanner(final JSONObject data, JsCallback callback) {
        // 显示广告
        final Message msg = mainHandler.obtainMessage(MSG_ShowAdBannerParallel);
        // A 10 ms delay queues the request behind messages already posted to mainHandler.
        mainHandler.sendMessageDelayed(msg, 10);

        // The reply is sent before the banner message has been handled.
        callback.respond(data.toString());
    }

    /**
     * Hides only the cover group.
     */
    private void hideCoverBanner(final JSONObject data, JsCallback callback) {
        final Message msg = mainHandler.obtainMessage(MSG_HideAdBannerCover);
        mainHandler.sendMessageDelayed(msg, 10);

        callback.respond(data.toString());
    }

    /**
     * Acts only in game-provided ad mode; platform mode sets up its banners in initGameAd.
     */
    private void showBanner(final JSONObject data, JsCallback callback) {
        if (adShowMode == AD_SHOW_MODE_GAME) {
            // 显示广告
            final Message msg = mainHandler.obtainMessage(MSG_ShowAdBanner);
            mainHandler.sendMessageDelayed(msg, 10);
        }

        callback.respond(data.toString());
    }

    /**
     * Starts a reward video with request code 4. If it starts (status 0), the callback is stored
     * and answered in onActivityResult. Otherwise a StatusReplyRunnable is posted to answer the
     * callback on the main thread.
     */
    private void showRewardVideo(final JSONObject data, JsCallback callback) {
        AdManager.getInstance().showRewardVideo(this, mainHandler, gameOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, 4, (status, msg) -> {
            if (status == 0) {
                pendingRewardCallback = callback;
            } else {
                mainHandler.post(new StatusReplyRunnable(GameActivity.this, callback));
            }
        });
    }

    /**
     * Answers kyg_startGame. The data is treated as a jump link, which may show a confirmation
     * dialog, and {"status":0,"data":...} is returned at once, before the user has chosen
     * anything.
     */
    private void startGame(final JSONObject data, JsCallback callback) {
        try {
            Log.v("kyg.startGame", data.toString(4));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        handleJumpLink(data);

        JSONObject result = new JSONObject();
        try {
            result.put("status", 0);
            result.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.respond(result.toString());
    }

    /**
     * Hides both container groups through MSG_HideAdBanner.
     */
    private void hideBannerAd(final JSONObject data, JsCallback callback) {
        final Message msg = mainHandler.obtainMessage(MSG_HideAdBanner);
        mainHandler.sendMessageDelayed(msg, 10);

        callback.respond(data.toString());
    }

    /**
     * Like showBanner, it only acts in game-provided ad mode and always echoes the data back.
     */
    private void showCoverBanner(final JSONObject data, JsCallback callback) {
        if (adShowMode == AD_SHOW_MODE_GAME) {
            // 显示广告
            final Message msg = mainHandler.obtainMessage(MSG_ShowAdBannerCover);
            mainHandler.sendMessageDelayed(msg, 10);
        }

        callback.respond(data.toString());
    }

    /**
     * Only hides the containers; whatever ad views they hold are left in place.
     */
    private void hideParallelBanners() {
        adTopParallelContainer.setVisibility(View.GONE);
        adBottomParallelContainer.setVisibility(View.GONE);
        adLeftParallelContainer.setVisibility(View.GONE);
        adRightParallelContainer.setVisibility(View.GONE);
    }

    /**
     * Shows an interstitial regardless of ad mode and echoes the data back.
     */
    private void showInterstitial(JSONObject data, JsCallback callback) {
        loadAds();
        callback.respond(data.toString());
    }

    /**
     * Requests the screen orientation matching the given ActivityInfo constant.
     */
    private void inflateContent(int orientation) {
        switch (orientation) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            // parseLaunchExtras only ever stores landscape or portrait, so this branch needs a
            // value set some other way.
            default:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                break;
        }
    }

    /**
     * Builds the kyg_login reply and sends it through responseCallback. Every status gets
     * {"status":n}; only status 0 adds data with code and openId. It is called from both the main
     * thread and background threads.
     */
    void sendLoginResult(int statusCode, String code, String openid) {
        JSONObject result = new JSONObject();
        try {
            result.put("status", statusCode);

            if (statusCode == 0) {
                JSONObject data = new JSONObject();
                data.put("code", code);
                data.put("openId", openid);
                result.put("data", data);
            }

            Log.d("returnResult", String.format("%d %s %s", statusCode, code, openid));
            // The TCAgent login event is logged for failures too; in that case openid is null.
            TCAgent.onLogin(openid, TDAccount.AccountType.REGISTERED, "");
            responseCallback.respond(result.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Hides only the cover group.
     */
    private void hideBanners() {
        adTopContainer.setVisibility(View.GONE);
        adBottomContainer.setVisibility(View.GONE);
        adLeftContainer.setVisibility(View.GONE);
        adRightContainer.setVisibility(View.GONE);
    }

    /**
     * Each call gets its own thread for the blocking HttpRequester call, with the current request
     * headers, so several requests can run at once. The reply is posted back so the callback is
     * answered on the main thread.
     */
    private void runNetworkRequest(final JSONObject data, final JsCallback callback) {
        // 由JS回调并发的网络请求

        new Thread() {
            @Override
            public void run() {
                final JSONObject response = HttpRequester.request(data, RequestHeaders.getHeaders());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.respond(response.toString());
                    }
                });
            }
        }.start();
    }

    // 支付后自动调用
    private void scheduleOrderCheck(final JSONObject data, long delay, final Integer retry) {
        // Each attempt polls the order status once. A code of 5001 ends the chain with a payment
        // report. Any other code schedules another attempt after 8000 ms, and an exception ends
        // the chain silently. The first attempt (retry 0) runs after 1000 ms, and retries 0..9
        // make at most ten checks, the last one about 73 s after the first call.
        if (retry >= 10) {
            return;
        }

        // A non-daemon timer per attempt; it is cancelled in run() once its single check has
        // finished.
        Timer timer = new Timer(false);
        timer.schedule(new TimerTask() {
            private void checkOrder() {
                try {
                    JSONObject order = PlatformApi.checkOrder(data);
                    Integer code = order.getInt("code");

                    // Only this code counts as a paid order; the payment is then reported with
                    // pay_channel set to "ali".
                    if (code.equals(5001)) {
                        JSONObject payInfo = order.getJSONObject("data");

                        payInfo.put("pay_channel", "ali");
                        AnalyticsManager.getInstance().reportPayment(GameActivity.this, payInfo);
                    } else {
                        // The retry count grows by one per attempt, and the guard at the top stops
                        // the chain when it reaches 10.
                        Integer newRetry = retry + 1;

                        scheduleOrderCheck(data, 8000, newRetry);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void run() {
                checkOrder();
                // Cancelling after the check ends this timer's thread. The next attempt has
                // already created its own timer by then.
                timer.cancel();
            }
        }, delay);
    }

    /**
     * Answers kyg_getUserInfo and decides whether the user may pay. Guests are refused when
     * AppConfig.guestNopay is "1", users without a saved uid get -1, and logged-in users get uid,
     * token, udid and ad_id. Each outcome logs a pay_tick event with its own label.
     */
    private void checkPayEligibility(final JSONObject data, JsCallback callback) {
        GpaConfig.loadConfig(this);
        // isGuest is compared with equals against the integer 1.
        if ((GpaConfig.isGuest.equals(1) && AppConfig.guestNopay.equals("1"))) {
            Logger.info("isguest " + GpaConfig.isGuest);
            TCAgent.onEvent(this, "pay_tick", "guest");

            try {
                JSONObject r = new JSONObject();
                r.put("status", -1);
                r.put("msg", "游客账号不能支付,请绑定");
                callback.respond(r.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // After a refusal, the service is flushed 800 ms later through MSG_DELAY_SDK_UI.
            Message msg = mainHandler.obtainMessage(MSG_DELAY_SDK_UI);
            mainHandler.sendMessageDelayed(msg, 800);
        } else {
            try {
                JSONObject r = new JSONObject();

                // With no saved login, the reply is -1 "not logged in" and no identity data is
                // sent.
                if (GpaConfig.uid.equals("")) {
                    r.put("status", -1);
                    r.put("msg", "未登录");
                    TCAgent.onEvent(this, "pay_tick", "nologin");
                } else {
                    // The token goes to the page together with the uid.
                    JSONObject userInfo = new JSONObject();
                    userInfo.put("uid", GpaConfig.uid);
                    userInfo.put("token", GpaConfig.token);
                    userInfo.put("udid", DeviceNameUtil.getUdid(this));
                    userInfo.put("ad_id", AppConfig.adId);

                    r.put("status", 0);
                    r.put("data", userInfo);
                    TCAgent.onEvent(this, "pay_tick", "logined");
                }
                callback.respond(r.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Saves the callback and asks the platform for a login code on a background thread. Code 0 is
     * success (loginHandler 3). Codes 1 and 3 need an app-account login first (loginHandler 1,
     * reply in loginCheckHandler). Any other code is reported as a failure with that code, and
     * exceptions are reported as -50.
     */
    private void startLogin(final JSONObject data, JsCallback callback) {
        // Stored here and again inside the thread with the same callback, so sendLoginResult can
        // find it either way.
        responseCallback = callback;
        new Thread() {
            private void performLogin(JsCallback callback) {
                responseCallback = callback;

                try {
                    String udid = com.pelvilor.utils.device.DeviceNameUtil.getUdid(GameActivity.this);
                    JSONObject response = PlatformApi.fetchApkCode(platformGameId, udid);

                    // A response without a code throws and ends up in the -50 branch.
                    int code = response.getInt("code");
                    Logger.info("code=" + code);

                    // Example: code 0 passes the response's data object on to loginHandler message
                    // 3.
                    if (code == 0) {
                        JSONObject loginInfo = response.getJSONObject("data");
                        Logger.info(loginInfo.toString());
                        Message msg = loginHandler.obtainMessage(3, 0, 0, loginInfo);
                        loginHandler.sendMessageDelayed(msg, 10);
                        return;
                    } else if (code != 1 && code != 3) {
                        // Example: code 7 becomes loginHandler message 2 with arg1 7, and the page
                        // receives {"status":7}.
                        Log.e("check login error", ", restart login, code=" + code);
                        Message msg = loginHandler.obtainMessage(2, code, 0);
                        loginHandler.sendMessageDelayed(msg, 10);
                        return;
                    }
                } catch (Exception e) {
                    // -50 marks a network or parse failure rather than a platform error code.
                    int statusCode = -50;
                    e.printStackTrace();
                    Logger.info("check login error : " + e.getMessage());
                    Message msg = loginHandler.obtainMessage(2, statusCode, 0);
                    loginHandler.sendMessageDelayed(msg, 10);
                    return;
                }


                // 调用登录
                Logger.info("MSG_SERVICE_LOGIN");
                // Reached only for codes 1 and 3, which go through the service login.
                Message msg = loginHandler.obtainMessage(1);
                loginHandler.sendMessageDelayed(msg, 10);
            }

            @Override
            public void run() {
                performLogin(callback);
            }
        }.start();

    }

    /**
     * The download URL is opened with an ACTION_VIEW intent, so the system picks an app to handle
     * it.
     */
    private class WebDownloadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    /**
     * Hides only the parallel group and echoes the data back.
     */
    private void hideParallelBanner(final JSONObject data, JsCallback callback) {
        Message msg = mainHandler.obtainMessage(MSG_HideAdBannerParallel);
        mainHandler.sendMessageDelayed(msg, 10);

        callback.respond(data.toString());
    }


    /**
     * On API 12 to 18 it hides the status and navigation bars. From API 19 it uses immersive
     * sticky mode (introduced in API 19) with a stable, full-screen layout. On API 11 and below it
     * does nothing.
     */
    protected void applySystemUiFlags() {
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;

        // The bounds leave out API levels up to 11, where none of these flags are applied.
        if (currentapiVersion > 11 && currentapiVersion < 19) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            );
        } else if (Build.VERSION.SDK_INT >= 19) {
            // This replaces every flag on the decor view, including any that setFullscreenFlags
            // combined earlier.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            );
        }
    }

    /**
     * Adds the fullscreen and immersive bits to the flags already on the decor view instead of
     * replacing them; false changes nothing.
     */
    private void setFullscreenFlags(Boolean fullscreen) {
        if (fullscreen) {
            // 设置全屏标志
            int uiOptions = getWindow().getDecorView().getSystemUiVisibility();
            uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;


            // Flags already on the decor view before the call are kept.
            getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * A jump id is preferred over a URL. With an id, after confirmation, the platform's start info
     * for that game is fetched and the activity finishes with a startAnotherGame extra. With only
     * a URL, after confirmation, the URL is opened externally. With neither, nothing happens.
     */
    private void handleJumpLink(JSONObject data) {
        final String jumpId = data.optString("jump_id");
        final String jumpUrl = data.optString("jump_url");
        String name = data.optString("name");

        // optString gives "" for a missing key and "null" for an explicit JSON null, so both count
        // as absent.
        if (jumpId == null || jumpId.equals("null") || jumpId.equals("")) {
            if (jumpUrl == null || jumpUrl.equals("null") || jumpUrl.equals("")) {
                return;
            } else {
                // The external link is opened on the main thread, and only if the user confirms.
                final DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Intent view = new Intent();
                                view.setAction(Intent.ACTION_VIEW);
                                view.setData(Uri.parse(jumpUrl));
                                startActivity(view);
                            }
                        });
                    }
                };
                // The dialog text includes the name, which is "" when the key is missing.
                DialogHelper.showConfirm(this, "", "即将跳转至外部游戏 " + name, confirmListener);
            }
        } else {
            // After confirmation the platform lookup runs on a background thread, and a non-zero
            // code or an exception leaves the player in the current game.
            final DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    (new Thread() {
                        @Override
                        public void run() {
                            try {
                                // Looks up the start info for the target game's jump_id.
                                JSONObject r = PlatformApi.getStartGameInfo(jumpId);
                                int code = r.getInt("code");

                                if (code == 0) {
                                    final JSONObject data = r.getJSONObject("data");
                                    // Copies posture into orientation, defaulting to 1 (portrait),
                                    // for the next launch of the target game.
                                    data.put("orientation", data.optInt("posture", 1));

                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            long now = new Date().getTime();
                                            long duration = now - startTime;

                                            Intent intent = new Intent();

                                            Bundle bundle = new Bundle();
                                            bundle.putBoolean("standalone", isStandalone);
                                            bundle.putString("platformGameId", platformGameId);
                                            bundle.putLong("duration", duration);
                                            // Alongside the usual standalone, game id and duration
                                            // extras, the caller receives the new game's start
                                            // data as a string.
                                            bundle.putString("startAnotherGame", data.toString());
                                            intent.putExtras(bundle);

                                            setResult(RESULT_OK, intent);
                                            finish();
                                            // As in finishWithResult, the process ends right after
                                            // finish().
                                            killApp();
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            };

            // The confirmation text for a game jump shows the target's name.
            DialogHelper.showConfirm(this, "", "跳转至 " + name, confirmListener);
        }


    }
}
