package com.qq.e.ads.banner2;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the GDT ad SDK's banner view: loadAD fills the view with a plain "AD" label and
 * reports receive and exposure on the main looper; a tap on the label reports a click. Nothing
 * goes over the network.
 */
public class UnifiedBannerView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String appId;
    private final String posId;
    private final UnifiedBannerADListener listener;
    private final Map<String, Object> ext = new HashMap<>();
    private int refreshSeconds = 0;
    private boolean destroyed = false;

    public UnifiedBannerView(Activity activity, String appId, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * Kept only: the stand-in never reloads on its own.
     */
    public void setRefresh(int seconds) {
        refreshSeconds = seconds;
    }

    public void loadAD() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId)) {
                    listener.onNoAD(new AdError(4001, "appId or posId is empty"));
                    return;
                }
                showAdView();
                listener.onADReceive();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!destroyed) {
                            listener.onADExposure();
                        }
                    }
                });
            }
        });
    }

    private void showAdView() {
        ext.put("clickUrl", "https://ad.example/gdt/click?app_id=" + appId + "&pos_id=" + posId);
        TextView adView = new TextView(getContext());
        adView.setText("AD");
        adView.setTextColor(Color.WHITE);
        adView.setGravity(Gravity.CENTER);
        adView.setBackgroundColor(Color.rgb(0x33, 0x66, 0xcc));
        adView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!destroyed) {
                            listener.onADClicked();
                        }
                    }
                });
            }
        });
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                getResources().getDisplayMetrics());
        removeAllViews();
        addView(adView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    public Map<String, Object> getExt() {
        return ext;
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        removeAllViews();
    }
}
