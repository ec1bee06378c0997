/*
 * Loads one banner express ad into a caller-supplied container and shows it once it has rendered.
 * loadBannerAdWithSize clears the container and requests a single ad. On success it destroys the
 * previously held ad, binds listeners and starts rendering. onRenderSuccess then replaces the
 * container's children with the rendered view. The callback reports only whether the load
 * succeeded or failed, not whether the banner is displayed. A dislike choice clears the container.
 */
package com.pelvilor.gpa.ad.toutiao;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.pelvilor.gpa.ad.BaseAdProvider;

import java.util.List;

public class BannerExpressAd extends BaseAdProvider {
    private TTNativeExpressAd expressAd;
    private Context context;
    private ViewGroup container;
    private TTAdNative adNative;
    private long loadTime = 0;
    private boolean downloadStarted = false;

    /**
     * Getting the manager also triggers the one-time SDK initialization, so
     * AdSdkInitializer.setContext must already have been called.
     */
    public BannerExpressAd(Context context, String appId, ViewGroup container) {
        this.context = context;
        this.container = container;
        adNative = AdSdkInitializer.getAdManager(appId).createAdNative(context);
        AdSdkInitializer.getAdManager(appId).requestPermissionIfNecessary(context);
    }

    /**
     * Same request, with an accepted express height of 0.
     */
    public void loadBannerAd(String codeId, float expressViewWidth, BannerAdCallback callback) {
        loadBannerAdWithSize(codeId, expressViewWidth, 0, callback);
    }

    public void loadBannerAdWithSize(String codeId, float expressViewWidth, float expressViewHeight, BannerAdCallback callback) {
        // Cleared before the request so an old banner does not stay visible while the new one
        // loads.
        container.removeAllViews();
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                .setImageAcceptedSize(640, 320)
                .build();
        adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // A load error is shown to the user as a toast with the SDK code and message, and
                // only then is the failure callback called.
                ToastUtil.showToast(context, "load error : " + code + ", " + message);
                container.removeAllViews();
                if (callback != null)
                    callback.onFailure();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty result is a failure.
                if (ads == null || ads.size() == 0) {
                    if (callback != null)
                        callback.onFailure();
                    return;
                }
                // The earlier ad's view left the container when this request started.
                if (expressAd != null)
                    expressAd.destroy();
                // Only the first ad is kept; the slot asks for one through setAdCount(1).
                expressAd = ads.get(0);
                bindListeners(expressAd);
                // Start point for the elapsed milliseconds logged by the render callbacks.
                loadTime = System.currentTimeMillis();
                // onSuccess fires before rendering, so a success does not mean the banner is
                // visible yet. The view is only added in onRenderSuccess.
                if (callback != null)
                    callback.onSuccess();
                expressAd.render();
            }
        });
    }

    private void bindListeners(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
            }

            @Override
            public void onAdShow(View view, int type) {
                // Stretches the shown view to the container's width; it was added with
                // WRAP_CONTENT.
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                view.setLayoutParams(params);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.e("ExpressView", "render fail:" + (System.currentTimeMillis() - loadTime));
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.e("ExpressView", "render suc:" + (System.currentTimeMillis() - loadTime));
                // Removing first keeps at most one ad view in the container.
                container.removeAllViews();
                container.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            }
        });
        // Passes false, so the SDK dislike callback is used rather than the custom dialog branch.
        setupDislike(ad, false);
        // 仅下载类广告设置下载监听
        if (ad.getInteractionType() != 4)
            return;
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!downloadStarted) {
                    downloadStarted = true;
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            }

            @Override
            public void onInstalled(String fileName, String appName) {
            }
        });
    }

    /**
     * With custom true, attaches a DislikeDialog built from the ad's filter words, and does
     * nothing if there are none. With false, registers the SDK dislike callback instead. In both
     * cases a chosen reason removes the banner from the container.
     */
    private void setupDislike(TTNativeExpressAd ad, boolean custom) {
        if (custom) {
            List<FilterWord> words = ad.getFilterWords();
            if (words != null && !words.isEmpty()) {
                DislikeDialog dialog = new DislikeDialog(context, words);
                dialog.setFilterWordListener(new DislikeDialog.FilterWordListener() {
                    @Override
                    public void onWordSelected(FilterWord word) {
                        ToastUtil.showToast(context, "点击 " + word.getName());
                        container.removeAllViews();
                    }
                });
                ad.setDislikeDialog(dialog);
            }
        } else {
            // The cast requires the constructor's context to be an Activity; any other Context
            // throws ClassCastException here.
            ad.setDislikeCallback((Activity) context, new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int which, String filterWord) {
                    ToastUtil.showToast(context, "点击 " + filterWord);
                    container.removeAllViews();
                }

                @Override
                public void onCancel() {
                    // Cancelling only shows a toast and leaves the banner in place.
                    ToastUtil.showToast(context, "点击取消 ");
                }
            });
        }
    }

    /**
     * Reports load results only; render failures are logged and never reach this callback.
     */
    public interface BannerAdCallback {
        void onFailure();

        void onSuccess();
    }
}
