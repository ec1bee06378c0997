package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Pangle ad SDK's express (template) ad: render() makes a plain "AD" view and
 * reports onRenderSuccess; the view reports onAdShow once it is attached to a window and
 * onAdClicked when tapped; a long press opens the dislike dialog. An interaction ad is shown by
 * showInteractionExpressAd in a plain Dialog whose dismissal reports onAdDismiss. All callbacks
 * are posted to the main looper.
 */
public class TTNativeExpressAd {
    public static final int INTERACTION_TYPE_LANDING_PAGE = 3;
    public static final int INTERACTION_TYPE_DOWNLOAD = 4;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final AdSlot slot;
    private final boolean interaction;
    private final List<FilterWord> filterWords = new ArrayList<>();
    private ExpressAdInteractionListener listener;
    private TTAppDownloadListener downloadListener;
    private TTDislikeDialogAbstract dislikeDialog;
    private Activity dislikeActivity;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;
    private View adView;
    private Dialog dialog;
    private boolean destroyed = false;

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    TTNativeExpressAd(Context context, AdSlot slot, boolean interaction) {
        this.context = context;
        this.slot = slot;
        this.interaction = interaction;
        filterWords.add(new FilterWord("1", "不感兴趣"));
        filterWords.add(new FilterWord("2", "内容重复"));
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setExpressInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Kept only: the stand-in's ads are never app downloads.
     */
    public void setDownloadListener(TTAppDownloadListener listener) {
        this.downloadListener = listener;
    }

    public int getInteractionType() {
        return INTERACTION_TYPE_LANDING_PAGE;
    }

    public List<FilterWord> getFilterWords() {
        return filterWords;
    }

    public void setDislikeDialog(TTDislikeDialogAbstract dialog) {
        this.dislikeDialog = dialog;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        this.dislikeActivity = activity;
        this.dislikeCallback = callback;
    }

    public void render() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || listener == null) {
                    return;
                }
                // A size of zero or less falls back to fixed values. The width becomes 320 dp, and
                // the height becomes width*100/640 for a banner (50 dp at 320) or width*1.5 for an
                // interaction ad (480 dp). The real SDK treats an accepted height of 0 as a
                // request for a height that adapts to the template's content.
                float width = slot.getExpressViewAcceptedWidth() > 0 ? slot.getExpressViewAcceptedWidth() : 320;
                float height = slot.getExpressViewAcceptedHeight() > 0 ? slot.getExpressViewAcceptedHeight()
                        : (interaction ? width * 1.5f : width * 100 / 640);
                adView = makeView(width, height);
                listener.onRenderSuccess(adView, width, height);
            }
        });
    }

    private View makeView(float widthDp, float heightDp) {
        final TextView view = new TextView(context);
        view.setText("AD");
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(interaction ? Color.rgb(0x99, 0x33, 0x99) : Color.rgb(0x33, 0x99, 0x99));
        view.setMinimumWidth(dp(widthDp));
        view.setMinimumHeight(dp(heightDp));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!destroyed && listener != null) {
                            listener.onAdClicked(view, getInteractionType());
                        }
                    }
                });
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showDislike();
                return true;
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            private boolean reported = false;

            @Override
            public void onViewAttachedToWindow(View v) {
                if (reported) {
                    return;
                }
                reported = true;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!destroyed && listener != null) {
                            listener.onAdShow(view, getInteractionType());
                        }
                    }
                });
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return view;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    private void showDislike() {
        if (dislikeDialog != null) {
            dislikeDialog.show();
            return;
        }
        if (dislikeCallback == null || dislikeActivity == null || dislikeActivity.isFinishing()) {
            return;
        }
        String[] names = new String[filterWords.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = filterWords.get(i).getName();
        }
        new AlertDialog.Builder(dislikeActivity)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        dislikeCallback.onSelected(which, names[which]);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        dislikeCallback.onCancel();
                    }
                })
                .show();
    }

    /**
     * Shows a rendered interaction ad over the activity; does nothing before onRenderSuccess.
     */
    public void showInteractionExpressAd(Activity activity) {
        if (destroyed || adView == null || dialog != null || activity.isFinishing()) {
            return;
        }
        dialog = new Dialog(activity);
        dialog.setContentView(adView);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener instanceof AdInteractionListener) {
                            ((AdInteractionListener) listener).onAdDismiss();
                        }
                    }
                });
            }
        });
        dialog.show();
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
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
}
