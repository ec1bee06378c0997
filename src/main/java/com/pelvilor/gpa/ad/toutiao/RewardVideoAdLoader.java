/*
 * Loads a rewarded video ad, shows it once the SDK reports it cached, and reports the outcome to a
 * RewardVideoListener. loadAd resets the reward flag and issues the request. RewardLoadCallback
 * stores the ad, attaches interaction and download listeners, and then shows the ad and drops the
 * reference when it is cached. The interaction listener sets the loader's rewarded flag on a
 * verified reward and, when the ad closes, turns that flag into onReward(0) or an error. The
 * nested listeners reach the shared state through the loader reference.
 */
package com.pelvilor.gpa.ad.toutiao;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.pelvilor.gpa.ad.RewardVideoListener;
import com.pelvilor.utils.info.AppVersionInfo;

public class RewardVideoAdLoader {
    String logTag = "RewardVideo_TT";
    Activity activity;
    /**
     * Limits the download-in-progress toast to one per download; onIdle clears it again.
     */
    boolean downloadTipShown = false;
    /**
     * Kept on the loader for the ad being loaded and shown. loadAd sets it back to false, so a
     * reward verified for an earlier ad does not count for the next one.
     */
    boolean rewarded;
    /**
     * Holds the loaded ad only between load and cache; it is set to null once shown.
     */
    TTRewardVideoAd rewardVideoAd;
    private TTAdNative adNative;
    private String codeId;

    /**
     * Getting the manager runs the one-time SDK initialization, which depends on
     * AdSdkInitializer.setContext having been called.
     */
    public RewardVideoAdLoader(Activity activity, String appId, String codeId) {
        this.codeId = codeId;
        this.activity = activity;
        this.rewarded = false;
        TTAdManager adManager = AdSdkInitializer.getAdManager(appId);
        AdSdkInitializer.getAdManager(appId).requestPermissionIfNecessary(activity);
        adNative = adManager.createAdNative(activity);
    }

    public void loadAd(boolean isLandscape, RewardVideoListener callback) {
        rewarded = false;
        // Orientation passed to the slot: landscape gives 2, portrait gives 1.
        int ori = isLandscape ? 2 : 1;

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setUserID(new AppVersionInfo(activity).getUserId())
                .setMediaExtra("media_extra")
                .setOrientation(ori)
                .build();
        // Each load builds a new callback holding that call's listener, so events of an earlier ad
        // still reach the listener given with it. The rewarded flag, however, is shared on the
        // loader.
        adNative.loadRewardVideoAd(adSlot, new RewardLoadCallback(this, callback));
    }

    /**
     * Receives the results of one request. The listener may be null, and every notification checks
     * for that.
     */
    class RewardLoadCallback implements TTAdNative.RewardVideoAdListener {
        final RewardVideoAdLoader loader;
        final RewardVideoListener listener;

        RewardLoadCallback(RewardVideoAdLoader loader, RewardVideoListener callback) {
            this.loader = loader;
            this.listener = callback;
        }

        @Override
        public void onError(int code, String message) {
            Log.v(loader.logTag, "onError : " + message);
            // A load error is shown as a toast with the SDK message and passed on with the SDK
            // code.
            ToastUtil.showToast(loader.activity, message);
            if (listener != null)
                listener.onError(code, message);
        }

        @Override
        public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
            Log.v(loader.logTag, "rewardVideoAd loaded");
            // onLoad is reported before the ad is stored and given its listeners; display waits
            // for onRewardVideoCached.
            if (listener != null)
                listener.onLoad();
            loader.rewardVideoAd = ad;
            loader.rewardVideoAd.setRewardAdInteractionListener(new RewardInteractionListener(this));
            loader.rewardVideoAd.setDownloadListener(new RewardDownloadListener(this));

            if (loader.rewardVideoAd == null) {
                String msg = "请先加载广告";
                ToastUtil.showToast(loader.activity, msg);
                if (listener != null)
                    listener.onError(-2, msg);
            }
        }

        @Override
        public void onRewardVideoCached() {
            Log.v(loader.logTag, "rewardVideoAd onRewardVideoCached");
            if (listener != null)
                listener.onCache();
            // Clearing the reference after showing means a second cached notification cannot show
            // the same ad again.
            if (loader.rewardVideoAd != null) {
                loader.rewardVideoAd.showRewardVideoAd(loader.activity);
                loader.rewardVideoAd = null;
            }
        }

        class RewardInteractionListener implements TTRewardVideoAd.RewardAdInteractionListener {
            final RewardLoadCallback callback;

            RewardInteractionListener(RewardLoadCallback callback) {
                this.callback = callback;
            }

            @Override
            public void onAdShow() {
                Log.v(callback.loader.logTag, "rewardVideoAd onAdShow");
            }

            @Override
            public void onAdVideoBarClick() {
                Log.v(callback.loader.logTag, "rewardVideoAd onAdVideoBarClick");
            }

            /**
             * Turns the reward flag into the final outcome. For example, onRewardVerify(true, ...)
             * followed by close gives onReward(0), while a close with no verified reward since
             * loadAd gives onError(-5, "error").
             */
            @Override
            public void onAdClose() {
                Log.v(callback.loader.logTag, "rewardVideoAd onAdClose");
                if (callback.listener != null)
                    if (callback.loader.rewarded)
                        callback.listener.onReward(0);
                    else
                        callback.listener.onError(-5, "error");
            }

            @Override
            public void onVideoComplete() {
                Log.v(callback.loader.logTag, "rewardVideoAd onVideoComplete");
            }

            @Override
            public void onVideoError() {
                Log.v(callback.loader.logTag, "rewardVideoAd onVideoError");
                // A playback error reports -3 at once. A later close without a verified reward
                // would also report -5.
                if (callback.listener != null)
                    callback.listener.onError(-3, "videoError");
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                Log.v(callback.loader.logTag, "onRewardVerify:" + rewardVerify + " amount:" + rewardAmount + " name:" + rewardName);
                // A false verification leaves the flag as it was and does not clear an earlier
                // true for the same ad.
                if (rewardVerify)
                    callback.loader.rewarded = true;
            }

            @Override
            public void onSkippedVideo() {
            }
        }

        class RewardDownloadListener implements TTAppDownloadListener {
            final RewardLoadCallback callback;

            RewardDownloadListener(RewardLoadCallback callback) {
                this.callback = callback;
            }

            @Override
            public void onIdle() {
                // Re-arms the one-time in-progress tip for the next download.
                callback.loader.downloadTipShown = false;
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                //只提示一次
                if (!callback.loader.downloadTipShown) {
                    callback.loader.downloadTipShown = true;
                    String tip = "下载中，点击下载区域暂停";
                    ToastUtil.showToastWithDuration(callback.loader.activity, tip, Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                String tip = "下载暂停，点击下载区域继续";
                ToastUtil.showToastWithDuration(callback.loader.activity, tip, Toast.LENGTH_LONG);
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                String tip = "下载失败，点击下载区域重新下载";
                ToastUtil.showToastWithDuration(callback.loader.activity, tip, Toast.LENGTH_LONG);
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                String tip = "下载完成，点击下载区域重新下载";
                ToastUtil.showToastWithDuration(callback.loader.activity, tip, Toast.LENGTH_LONG);
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                String tip = "安装完成，点击下载区域打开";
                ToastUtil.showToastWithDuration(callback.loader.activity, tip, Toast.LENGTH_LONG);
            }
        }
    }
}
