package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Pangle ad SDK's reward video: showRewardVideoAd plays the whole video at once
 * and reports show, completion, a verified reward and close on the main looper. Each ad plays
 * once.
 */
public class TTRewardVideoAd {
    private static final int REWARD_AMOUNT = 1;
    private static final String REWARD_NAME = "reward";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardAdInteractionListener listener;
    private TTAppDownloadListener downloadListener;
    private boolean shown = false;

    TTRewardVideoAd() {
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Kept only: the stand-in's ads are never app downloads.
     */
    public void setDownloadListener(TTAppDownloadListener listener) {
        this.downloadListener = listener;
    }

    public int getInteractionType() {
        return TTNativeExpressAd.INTERACTION_TYPE_LANDING_PAGE;
    }

    public void showRewardVideoAd(Activity activity) {
        if (shown) {
            return;
        }
        shown = true;
        post(0);
    }

    /**
     * Posts the steps one after another, so the app sees them as separate main-looper events.
     */
    private void post(final int step) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                switch (step) {
                    case 0:
                        listener.onAdShow();
                        break;
                    case 1:
                        listener.onVideoComplete();
                        break;
                    case 2:
                        listener.onRewardVerify(true, REWARD_AMOUNT, REWARD_NAME);
                        break;
                    default:
                        listener.onAdClose();
                        return;
                }
                post(step + 1);
            }
        });
    }
}
