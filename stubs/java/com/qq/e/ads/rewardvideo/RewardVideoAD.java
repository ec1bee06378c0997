package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.e.comm.util.AdError;

/**
 * Stand-in for the GDT ad SDK's reward video: loadAD reports load then cache, showAD plays the
 * whole video at once: show, exposure, completion, reward, close. Callbacks are posted to the
 * main looper; nothing goes over the network.
 */
public class RewardVideoAD {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String appId;
    private final String posId;
    private final RewardVideoADListener listener;
    private boolean loaded = false;

    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener) {
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId)) {
                    listener.onError(new AdError(4001, "appId or posId is empty"));
                    return;
                }
                loaded = true;
                listener.onADLoad();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onVideoCached();
                    }
                });
            }
        });
    }

    /**
     * Each loaded ad plays once; showing one that is not loaded (or already shown) reports an error.
     */
    public void showAD() {
        if (!loaded) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(new AdError(4014, "ad not loaded or already shown"));
                }
            });
            return;
        }
        loaded = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onADShow();
                listener.onADExpose();
                listener.onVideoComplete();
                listener.onReward();
                listener.onADClose();
            }
        });
    }
}
