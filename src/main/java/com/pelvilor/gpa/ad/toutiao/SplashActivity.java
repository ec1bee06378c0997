/*
 * Shows a splash ad full screen, with a logo unless need_logo is false. Two timers guard it: the
 * SDK load times out at 3000 ms, and a handler message fires at 3500 ms. The activity finishes on
 * an SDK error or timeout, on the handler timeout if no ad has loaded, and on skip or time-over
 * once an ad shows. Back is swallowed, and onDestroy clears pending messages.
 */
package com.pelvilor.gpa.ad.toutiao;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.pelvilor.idb11110.ttad.R;

/**
 * Shows a Pangle splash ad full screen (extras app_id, pos_id, need_logo) and finishes when it is
 * skipped or over, when it fails to load, or when nothing arrives in time.
 */
public class SplashActivity extends Activity implements WeakHandler.MessageListener {
    private static final int MSG_TIMEOUT = 1;
    private static final int TIMEOUT_MS = 3000;

    private final WeakHandler handler = new WeakHandler(this);
    private ViewGroup container;
    /**
     * Set once an ad loads, so a timeout message that is still in flight does not close an ad that
     * is showing.
     */
    private boolean loaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        container = findViewById(R.id.splash_container);
        // The default is true, so a missing extra keeps the logo.
        if (!getIntent().getBooleanExtra("need_logo", true)) {
            findViewById(R.id.app_logo).setVisibility(View.GONE);
        }
        String appId = getIntent().getStringExtra("app_id");
        String posId = getIntent().getStringExtra("pos_id");

        TTAdNative adNative = AdSdkInitializer.getAdManager(appId).createAdNative(this);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
        // 3000 + 500 = 3500 ms, 500 ms after the SDK's own timeout. This finishes the activity
        // only if the SDK never calls back.
        handler.sendEmptyMessageDelayed(MSG_TIMEOUT, TIMEOUT_MS + 500);
        adNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.w("TTSplash", "load error " + code + " " + message);
                finish();
            }

            @Override
            public void onTimeout() {
                finish();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                loaded = true;
                // Cancels the local timeout, so the ad stays until it is skipped or its time is
                // over.
                handler.removeMessages(MSG_TIMEOUT);
                // Clears whatever the container held before adding the ad view.
                container.removeAllViews();
                container.addView(ad.getSplashView());
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.v("TTSplash", "clicked");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.v("TTSplash", "show");
                    }

                    @Override
                    public void onAdSkip() {
                        finish();
                    }

                    @Override
                    public void onAdTimeOver() {
                        finish();
                    }
                });
            }
        }, TIMEOUT_MS);
    }

    @Override
    public void handleMsg(Message msg) {
        // The loaded check covers a timeout message that arrives after an ad has loaded.
        if (msg.what == MSG_TIMEOUT && !loaded) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending message, so the timeout cannot call finish after
        // destroy.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key, so the splash cannot be left with back.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
