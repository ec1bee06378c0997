/*
 * Loads a GDT banner into a container supplied by the caller. loadBanner tears down any previous
 * banner view by removing it from the container and destroying it. It then builds a new
 * UnifiedBannerView whose listener only logs events, sets a 30-second refresh, attaches the view
 * centred at full width and starts the load. The finalize override destroys the last banner when
 * this object is collected.
 */
package com.pelvilor.gpa.ad.gdt;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pelvilor.gpa.ad.BaseAdProvider;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.util.Locale;

public class GdtBannerAd extends BaseAdProvider {
    private Activity activity    = null;
    private ViewGroup container = null;
    private UnifiedBannerView bannerView = null;

    public GdtBannerAd(Activity activity, ViewGroup container) {
        this.activity    = activity;
        this.container = container;
    }

    @Override
    protected void finalize() throws Throwable {
        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }
        super.finalize();
    }

    public void loadBanner(final String appId, final String posId, int interval_sec) {
        // Removing the old view before destroying it stops repeated calls from stacking one banner
        // per call in the container.
        if (bannerView != null) {
            container.removeView(bannerView);
            bannerView.destroy();
        }
        bannerView = new UnifiedBannerView(activity, appId, posId, new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError adError) {
                // A failure is only logged, with app and position ids for context; the empty view
                // stays attached and there is no retry.
                Log.w("H5KY_GDT_BANNER", String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s,%s,%s",
                        adError.getErrorCode(), adError.getErrorMsg(),appId,posId));
            }

            @Override
            public void onADReceive() {
                Log.i("H5KY_GDT_BANNER", "onADReceive");
            }

            @Override
            public void onADExposure() {
                Log.i("H5KY_GDT_BANNER", "onADExposure");
            }

            @Override
            public void onADClosed() {
                Log.i("H5KY_GDT_BANNER", "onADClosed");
            }

            @Override
            public void onADClicked() {
                // The null check on the ext map lets the click still be logged, with an empty
                // string in place of the URL.
                Log.i("H5KY_GDT_BANNER", "onADClicked : "
                        + (bannerView.getExt() != null ? bannerView.getExt().get("clickUrl") : ""));
            }

            @Override
            public void onADLeftApplication() {
                Log.i("H5KY_GDT_BANNER", "onADLeftApplication");
            }

            @Override
            public void onADOpenOverlay() {
                Log.i("H5KY_GDT_BANNER", "onADOpenOverlay");
            }

            @Override
            public void onADCloseOverlay() {
                Log.i("H5KY_GDT_BANNER", "onADCloseOverlay");
            }
        });

        bannerView.setRefresh(30);


        // FrameLayout params with MATCH_PARENT width, WRAP_CONTENT height and centre gravity; the
        // container must accept FrameLayout-style layout params.
        container.addView(bannerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Loading starts only after the view is attached, and results arrive through the listener
        // above.
        bannerView.loadAD();
    }
}
