package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Pangle ad SDK's ad loader: every load hands a locally made ad to the listener
 * on the main looper (an express load gives a list of one ad). A request without a code id fails
 * with onError. Nothing goes over the network.
 */
public class TTAdNative {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener, false);
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener, true);
    }

    private void loadExpress(final AdSlot slot, final NativeExpressAdListener listener, final boolean interaction) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (slot == null || TextUtils.isEmpty(slot.getCodeId())) {
                    listener.onError(40006, "code id is empty");
                    return;
                }
                List<TTNativeExpressAd> ads = new ArrayList<>();
                ads.add(new TTNativeExpressAd(context, slot, interaction));
                listener.onNativeExpressAdLoad(ads);
            }
        });
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (slot == null || TextUtils.isEmpty(slot.getCodeId())) {
                    listener.onError(40006, "code id is empty");
                    return;
                }
                listener.onRewardVideoAdLoad(new TTRewardVideoAd());
                // The cached callback is posted as its own main-looper message right after the
                // load callback, so listeners still see load before cached. The real SDK reports
                // cached only after the video file has finished downloading, which can come much
                // later.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onRewardVideoCached();
                    }
                });
            }
        });
    }

    /**
     * The ad is made locally, so the timeout is never reached.
     */
    public void loadSplashAd(final AdSlot slot, final SplashAdListener listener, int timeoutMs) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (slot == null || TextUtils.isEmpty(slot.getCodeId())) {
                    listener.onError(40006, "code id is empty");
                    return;
                }
                listener.onSplashAdLoad(new TTSplashAd(context));
            }
        });
    }
}
