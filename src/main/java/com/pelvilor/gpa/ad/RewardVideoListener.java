package com.pelvilor.gpa.ad;

/**
 * Callbacks from reward video loaders to RewardVideoActivity, which finishes on onError or
 * onReward.
 */
public interface RewardVideoListener {
    void onCache();
    void onError(int code, String msg);
    void onLoad();
    void onReward(int type);
}
