package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the GDT ad SDK's splash ad: fetchAndShowIn puts a plain "AD" view in the container,
 * reports present and exposure, ticks once a second through a 3 s countdown and then reports
 * dismissal. A tap on the skip container dismisses early, a tap on the ad reports a click. All
 * callbacks are posted to the main looper; nothing goes over the network.
 */
public class SplashAD {
    private static final long SHOW_MS = 3000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final View skipContainer;
    private final String appId;
    private final String posId;
    private final SplashADListener listener;
    private final Map<String, Object> ext = new HashMap<>();
    private boolean dismissed = false;

    public SplashAD(Activity activity, View skipContainer, String appId, String posId,
                    SplashADListener listener, int fetchDelay) {
        this.activity = activity;
        this.skipContainer = skipContainer;
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAndShowIn(final ViewGroup container) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (activity.isDestroyed()) {
                    return;
                }
                if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId)) {
                    listener.onNoAD(new AdError(4001, "appId or posId is empty"));
                    return;
                }
                present(container);
            }
        });
    }

    private void present(ViewGroup container) {
        ext.put("clickUrl", "https://ad.example/gdt/click?app_id=" + appId + "&pos_id=" + posId);
        TextView adView = new TextView(activity);
        adView.setText("AD");
        adView.setTextColor(Color.WHITE);
        adView.setTextSize(32);
        adView.setGravity(Gravity.CENTER);
        adView.setBackgroundColor(Color.rgb(0x22, 0x88, 0x55));
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onADClicked();
                    }
                });
            }
        });
        container.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (skipContainer != null) {
            skipContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.removeCallbacksAndMessages(null);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                        }
                    });
                }
            });
        }
        listener.onADPresent();
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onADExposure();
            }
        });
        for (long left = SHOW_MS; left > 0; left -= 1000) {
            final long millisLeft = left;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!dismissed && !activity.isDestroyed()) {
                        listener.onADTick(millisLeft);
                    }
                }
            }, SHOW_MS - left);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, SHOW_MS);
    }

    private void dismiss() {
        if (dismissed || activity.isDestroyed()) {
            return;
        }
        dismissed = true;
        listener.onADDismissed();
    }

    public Map<String, Object> getExt() {
        return ext;
    }
}
