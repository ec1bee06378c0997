package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the GDT ad SDK's interstitial ad: loadAD reports receipt, show() opens a plain
 * dialog with an "AD" label, and closing the dialog (by close() or by the user) reports
 * onADClosed. Callbacks are posted to the main looper; nothing goes over the network.
 */
public class UnifiedInterstitialAD {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final String appId;
    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private final Map<String, Object> ext = new HashMap<>();
    private boolean loaded = false;
    private boolean destroyed = false;
    private Dialog dialog;

    public UnifiedInterstitialAD(Activity activity, String appId, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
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
                loaded = true;
                ext.put("clickUrl", "https://ad.example/gdt/click?app_id=" + appId + "&pos_id=" + posId);
                listener.onADReceive();
            }
        });
    }

    public void show() {
        if (!loaded || destroyed || dialog != null || activity.isFinishing()) {
            return;
        }
        TextView adView = new TextView(activity);
        adView.setText("AD");
        adView.setTextColor(Color.WHITE);
        adView.setGravity(Gravity.CENTER);
        adView.setBackgroundColor(Color.rgb(0xcc, 0x66, 0x33));
        adView.setMinimumHeight(400);
        adView.setMinimumWidth(600);
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                post(CLICKED);
            }
        });
        dialog = new Dialog(activity);
        dialog.setContentView(adView);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                dialog = null;
                post(CLOSED);
            }
        });
        dialog.show();
        post(OPENED);
        post(EXPOSED);
    }

    public void close() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void destroy() {
        destroyed = true;
        if (dialog != null) {
            dialog.setOnDismissListener(null);
            // The app's finalizers call this on their own thread, when the dialog is no longer
            // shown (a shown dialog keeps the ad reachable); only the main thread dismisses it.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    /**
     * No bidding price is known to the stand-in, as with a non-bidding placement.
     */
    public int getECPM() {
        return -1;
    }

    public String getECPMLevel() {
        return null;
    }

    public Map<String, Object> getExt() {
        return ext;
    }

    private static final int OPENED = 1;
    private static final int EXPOSED = 2;
    private static final int CLICKED = 3;
    private static final int CLOSED = 4;

    private void post(final int event) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                switch (event) {
                    case OPENED:
                        listener.onADOpened();
                        break;
                    case EXPOSED:
                        listener.onADExposure();
                        break;
                    case CLICKED:
                        listener.onADClicked();
                        break;
                    default:
                        listener.onADClosed();
                        break;
                }
            }
        });
    }
}
