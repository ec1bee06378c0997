/*
 * Loads one interaction express ad and shows it over the Activity as soon as it renders.
 * loadInteractionAd creates the native loader, requests a single ad, binds listeners and renders;
 * onRenderSuccess then calls showInteractionExpressAd. Load errors are only logged and empty
 * results are ignored. For download ads, each download state is announced with a long toast.
 */
package com.pelvilor.gpa.ad.toutiao;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

public class InteractionExpressAd {
    private TTNativeExpressAd expressAd;
    private Context context;
    private TTAdNative adNative;
    private long loadTime = 0;
    private boolean downloadStarted = false;

    /**
     * The context must be an Activity, because the rendered ad is shown on it through a cast.
     */
    public InteractionExpressAd(Context context) {
        this.context = context;
    }

    /**
     * Releases the held ad when this object is garbage-collected; this class calls destroy nowhere
     * else.
     */
    @Override
    protected void finalize() throws Throwable {
        if (expressAd != null)
            expressAd.destroy();
        super.finalize();
    }

    public void loadInteractionAd(String appId, String codeId, float expressViewWidth, float expressViewHeight) {
        // Getting the manager also performs the one-time SDK initialization. A new native loader
        // is created on every call.
        adNative = AdSdkInitializer.getAdManager(appId).createAdNative(context);
        AdSdkInitializer.getAdManager(appId).requestPermissionIfNecessary(context);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                .setImageAcceptedSize(640, 320)
                .build();
        adNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // This log entry is the only trace of a failed load; there is no callback to the
                // caller.
                Log.e("TTNativeInteractionAd", "load error : " + code + ", " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty result ends the flow silently, with nothing rendered or shown.
                if (ads == null || ads.size() == 0)
                    return;
                expressAd = ads.get(0);
                bindListeners(expressAd);
                loadTime = System.currentTimeMillis();
                expressAd.render();
            }
        });
    }

    private void bindListeners(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
            }

            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.e("ExpressView", "render fail:" + (System.currentTimeMillis() - loadTime));
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.e("ExpressView", "render suc:" + (System.currentTimeMillis() - loadTime));
                // Display follows rendering directly; the cast throws unless context is an
                // Activity.
                expressAd.showInteractionExpressAd((Activity) context);
            }

            @Override
            public void onAdDismiss() {
            }

        });
        // 仅下载类广告设置下载监听
        if (ad.getInteractionType() != 4)
            return;
        // Each download state replaces the shared toast's text with a long-duration hint.
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {

                ToastUtil.showToastWithDuration(context, "点击开始下载", Toast.LENGTH_LONG);
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // The flag is never reset, so the download-in-progress toast appears at most once
                // per instance, even across loads.
                if (!downloadStarted) {
                    downloadStarted = true;
                    ToastUtil.showToastWithDuration(context, "下载中，点击暂停", Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                ToastUtil.showToastWithDuration(context, "下载暂停，点击继续", Toast.LENGTH_LONG);
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                ToastUtil.showToastWithDuration(context, "下载失败，点击重新下载", Toast.LENGTH_LONG);
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                ToastUtil.showToastWithDuration(context, "点击安装", Toast.LENGTH_LONG);
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                ToastUtil.showToastWithDuration(context, "安装完成，点击图片打开", Toast.LENGTH_LONG);
            }
        });
    }
}
