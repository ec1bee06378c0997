/*
 * Shows the coin-claim result in a dialog that can't be cancelled, and passes each of its five
 * buttons to an ExitDialogListener. The owner builds it with a theme and the screen orientation,
 * then sets the listener. setRewardInfo may be called before or after the dialog is shown: the
 * text is kept in rewardInfo and copied into the view once onCreate has found it. requestReward
 * claims the doubled reward on a worker thread. It posts the new text back through the main-thread
 * handler and then tells the listener on that worker thread.
 */
package com.pelvilor.platform;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.pelvilor.idb11110.ttad.R;

import org.json.JSONObject;

/**
 * The coin task dialog: shows the coins just claimed and offers to double them with a reward
 * video, to go on playing, to leave the game or to open the menu. Each button tells the listener.
 */
class ExitDialog extends Dialog {

    /**
     * Callbacks for the buttons: get-coin, play and exit also close the dialog, while money and
     * get-coin-reward leave it open.
     */
    interface ExitDialogListener {
        void onMoneyClicked(ExitDialog exitDialog);

        void onPlayClicked(ExitDialog exitDialog);

        void onExitClicked(ExitDialog exitDialog);

        void onGetCoinClicked(ExitDialog exitDialog);

        void onGetCoinRewardClicked(ExitDialog exitDialog);

        /**
         * The video reward has been claimed; called on a background thread.
         */
        void onRewardLoaded();
    }

    /**
     * Only compared with SCREEN_ORIENTATION_LANDSCAPE in onCreate, to pick the window width.
     */
    private final int orientation;
    /**
     * Lets requestReward's worker thread hand text updates to the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ExitDialogListener listener;
    private TextView rewardText;
    /**
     * Holds the latest text, so a value set before onCreate still appears once the view exists.
     */
    private String rewardInfo = "";

    ExitDialog(Context context, int theme, int orientation) {
        super(context, theme);
        this.orientation = orientation;
    }

    /** Takes what TaskTimerThread hands on: the coins added, the total after the claim, the video's multiple, the stage. */
    void setRewardInfo(int add, int finalCoin, int multiple, int stage) {
        // The values go into the text as add, multiple, finalCoin, not in parameter order: add 50,
        // finalCoin 300, multiple 2 give three lines showing 50, then 2, then 300.
        rewardInfo = String.format("+%d 金币\n看视频奖励 %d 倍\n累计 %d", add, multiple, finalCoin);
        // Null until onCreate runs; before that only rewardInfo is stored.
        if (rewardText != null) {
            rewardText.setText(rewardInfo);
        }
    }

    void setListener(ExitDialogListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_exit);
        // Back presses and outside touches don't close it; only the button handlers and
        // dismissIfShowing do.
        setCancelable(false);
        // Landscape wraps the width to the content, and any other value fills the screen width;
        // the height always wraps.
        getWindow().setLayout(orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rewardText = findViewById(R.id.txtReward);
        rewardText.setText(rewardInfo);
        // The listener must be set before any button can be pressed, since every handler calls it
        // directly.
        findViewById(R.id.btnGetCoin).setOnClickListener(v -> {
            listener.onGetCoinClicked(this);
            dismiss();
        });
        findViewById(R.id.btnGetCoinReward).setOnClickListener(v -> listener.onGetCoinRewardClicked(this));
        findViewById(R.id.btnPlay).setOnClickListener(v -> {
            listener.onPlayClicked(this);
            dismiss();
        });
        // Unlike get-coin and play, exit closes the dialog before telling the listener.
        findViewById(R.id.btnExit).setOnClickListener(v -> {
            dismiss();
            listener.onExitClicked(this);
        });
        findViewById(R.id.btnMoney).setOnClickListener(v -> listener.onMoneyClicked(this));
    }

    /**
     * Claims the coin reward after a rewarded video; on success shows the new coins and tells the
     * listener.
     */
    void requestReward() {
        // The claim is a network call, so it runs off the main thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    JSONObject reward = PlatformApi.rewardKyCoinDirect();
                    // A missing code reads as -1, so only an explicit 0 counts as success;
                    // anything else goes to the catch below.
                    if (reward.optInt("code", -1) != 0) {
                        throw new Exception("rewardKyCoinDirect error code " + reward.optInt("code", -1));
                    }
                    JSONObject data = reward.optJSONObject("data");
                    if (data != null) {
                        // For example, add 100 and final 400 give two lines carrying 100 and 400;
                        // a missing key shows 0.
                        String text = String.format("+%d 金币\n累计 %d", data.optInt("add"), data.optInt("final"));
                        mainHandler.post(() -> {
                            rewardInfo = text;
                            if (rewardText != null) {
                                rewardText.setText(text);
                            }
                        });
                    }
                    // Runs on this worker thread, and also when the reply had no data object, in
                    // which case the text stays as it was.
                    listener.onRewardLoaded();
                } catch (Exception e) {
                    // On failure the error is only logged and the listener hears nothing.
                    Log.e("ExitDialog", "requestReward failed", e);
                }
            }
        }.start();
    }

    void showRewardAnimation() {
        // Looked up in the dialog's content view, so onCreate must have run first.
        LottieAnimationView animation = findViewById(R.id.animReward);
        animation.setVisibility(View.VISIBLE);
        animation.d();
    }

    /**
     * Avoids dismissing a dialog that was never shown or is already closed.
     */
    void dismissIfShowing() {
        if (isShowing()) {
            dismiss();
        }
    }
}
