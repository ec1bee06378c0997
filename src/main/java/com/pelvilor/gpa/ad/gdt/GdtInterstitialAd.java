/*
 * Loads a GDT interstitial ad for one activity and shows it as soon as it arrives. loadAd closes
 * and destroys any previous ad, creates a UnifiedInterstitialAD with a listener and starts
 * loading. When the ad arrives, onADReceive logs its eCPM and calls showAd, so callers never
 * trigger display themselves. The other listener events only log. finalize destroys the current ad
 * if this object is collected.
 */
package com.pelvilor.gpa.ad.gdt;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

import java.util.Locale;

public class GdtInterstitialAd {

    /**
     * 插屏广告
     */
    private UnifiedInterstitialAD interstitialAd = null;
    private Activity activity = null;

    public GdtInterstitialAd(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected void finalize() throws Throwable {
        if(interstitialAd != null){
            interstitialAd.destroy();
        }
        super.finalize();
    }

    public void loadAd(String appId, String posId) {
        // The old ad is closed before it is destroyed, so one still on screen is dismissed first;
        // the field is then cleared before it is reassigned.
        if (null != interstitialAd) {
            interstitialAd.close();
            interstitialAd.destroy();
            interstitialAd = null;
        }
        interstitialAd = new UnifiedInterstitialAD(
                activity,
                appId,
                posId,
                new UnifiedInterstitialADListener() {
                    @Override
                    public void onADReceive() {
                        Log.v("H5KY_GDT_Interstitial", "广告加载成功!");
                        Log.d("H5KY_GDT_Interstitial",
                                "eCPM = " + interstitialAd.getECPM() + " , eCPMLevel = " + interstitialAd.getECPMLevel());

                        // Display follows the load directly, so there is no separate public show
                        // step.
                        showAd();
                    }

                    @Override
                    public void onNoAD(AdError adError) {
                        Log.v("H5KY_GDT_Interstitial", String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s", adError.getErrorCode(), adError.getErrorMsg()));
                    }

                    @Override
                    public void onADOpened() {
                        Log.i("H5KY_GDT_Interstitial", "onADOpened");
                    }

                    @Override
                    public void onADExposure() {
                        Log.i("H5KY_GDT_Interstitial", "onADExposure");
                    }

                    @Override
                    public void onADClicked() {
                        Log.i("H5KY_GDT_Interstitial", "onADClicked : "
                                + (interstitialAd.getExt() != null ? interstitialAd.getExt().get("clickUrl") : ""));
                    }

                    @Override
                    public void onADLeftApplication() {
                        Log.i("H5KY_GDT_Interstitial", "onADLeftApplication");
                    }

                    @Override
                    public void onADClosed() {
                        Log.i("H5KY_GDT_Interstitial", "onADClosed");
                    }
                }
        );
        // Loading is asynchronous; success or failure comes back through the listener methods
        // above.
        interstitialAd.loadAD();
    }

    private void showAd() {
        // showAd is private and called only from onADReceive, after the field has been assigned,
        // so the toast branch asking to load first is reached only when the field is null.
        if (interstitialAd != null) {
            interstitialAd.show();
        } else {
            Toast.makeText(activity, "请加载广告后再进行展示 ！ ", Toast.LENGTH_LONG).show();
        }
    }

}
