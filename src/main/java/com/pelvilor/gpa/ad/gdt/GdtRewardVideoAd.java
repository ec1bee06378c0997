/*
 * Wraps one reward video ad. loadAd builds a new ad whose listener forwards load and cache events
 * to the caller's listener and shows the video as soon as it is cached. A flag set by the reward
 * callback decides which outcome the close callback reports. Each loadAd call starts over with a
 * fresh ad and a cleared flag.
 */
package com.pelvilor.gpa.ad.gdt;

import android.app.Activity;
import android.util.Log;

import com.pelvilor.gpa.ad.RewardVideoListener;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

/**
 * Loads one GDT reward video and shows it as soon as it is cached, like the toutiao
 * RewardVideoAdLoader: the listener gets onReward(0) when the video closes after a reward, and
 * onError(-5) when it closes without one.
 */
public class GdtRewardVideoAd {
    private static final String TAG = "RewardVideo_GDT";
    private final Activity activity;
    private final String appId;
    private final String posId;
    private RewardVideoAD rewardVideoAd;
    /**
     * Set by onReward and read in onADClose. It is reset by each loadAd so that an earlier reward
     * doesn't count for the next video.
     */
    private boolean rewarded = false;

    public GdtRewardVideoAd(Activity activity, String appId, String posId) {
        this.activity = activity;
        this.appId = appId;
        this.posId = posId;
    }

    /**
     * GDT's video follows the activity's orientation, so landscape needs nothing here.
     */
    public void loadAd(boolean landscape, RewardVideoListener callback) {
        rewarded = false;
        // Each call replaces the previous ad object in this field.
        rewardVideoAd = new RewardVideoAD(activity, appId, posId, new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                Log.v(TAG, "onADLoad");
                callback.onLoad();
            }

            @Override
            public void onVideoCached() {
                Log.v(TAG, "onVideoCached");
                callback.onCache();
                // The field already holds this ad here, because loading starts only after the
                // assignment.
                rewardVideoAd.showAD();
            }

            @Override
            public void onADShow() {
                Log.v(TAG, "onADShow");
            }

            @Override
            public void onADExpose() {
                Log.v(TAG, "onADExpose");
            }

            @Override
            public void onReward() {
                Log.v(TAG, "onReward");
                rewarded = true;
            }

            @Override
            public void onADClick() {
                Log.v(TAG, "onADClick");
            }

            @Override
            public void onVideoComplete() {
                Log.v(TAG, "onVideoComplete");
            }

            @Override
            public void onADClose() {
                Log.v(TAG, "onADClose");
                if (rewarded) {
                    callback.onReward(0);
                } else {
                    callback.onError(-5, "error");
                }
            }

            @Override
            public void onError(AdError error) {
                Log.v(TAG, "onError " + error.getErrorMsg());
                // SDK errors reach the listener with the SDK's own code and message.
                callback.onError(error.getErrorCode(), error.getErrorMsg());
            }
        });
        // Loading starts only after rewardVideoAd is assigned, so every callback can use the
        // field.
        rewardVideoAd.loadAD();
    }
}
