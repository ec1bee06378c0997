/*
 * Reacts to the buttons of the activity's ExitDialog. It can send a pause through MessengerClient,
 * clear the activity's taskDialog reference, finish the activity, or show a reward video on the
 * main handler. When a reward is loaded, it plays the dialog's reward animation and dismisses the
 * dialog five seconds later.
 */
package com.pelvilor.platform;

import android.util.Log;
import android.widget.Toast;

class RewardVideoListener implements ExitDialog.ExitDialogListener {
    final GameActivity activity;

    RewardVideoListener(GameActivity gameActivity) {
        this.activity = gameActivity;
    }

    @Override
    public void onMoneyClicked(ExitDialog exitDialog) {
        MessengerClient.sendPause();
    }

    @Override
    public void onPlayClicked(ExitDialog exitDialog) {
        this.activity.taskDialog = null;
    }

    @Override
    public void onExitClicked(ExitDialog exitDialog) {
        this.activity.finishWithResult();
    }

    @Override
    public void onGetCoinClicked(ExitDialog exitDialog) {
        this.activity.taskDialog = null;
    }

    @Override
    public void onGetCoinRewardClicked(ExitDialog exitDialog) {
        this.activity.mainHandler.post(new Runnable() {
            @Override
            public void run() {

                // Passes whether gameOrientation is 0, along with the value 7, to AdManager. An
                // errorCode of 0 returns quietly; any other code shows a short toast, and a
                // failing toast is only logged.
                AdManager.getInstance().showRewardVideo(activity, activity.mainHandler, activity.gameOrientation == 0, 7, (errorCode, info) -> {
                    Log.e("Game_RewardVideoTask", "" + errorCode);
                    if (errorCode == 0) {
                        return;
                    }
                    try {
                        Toast.makeText(activity, "未完成激励视频", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }
        });
    }

    @Override
    public void onRewardLoaded() {
        this.activity.mainHandler.post(() -> {
            if (activity.taskDialog != null) {
                activity.taskDialog.showRewardAnimation();
            }
        });
        // Reads activity.taskDialog only when the delay ends, so if play or get-coin cleared it in
        // the meantime, nothing is dismissed.
        this.activity.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ExitDialog dialog = activity.taskDialog;
                if (dialog != null) {

                    dialog.dismissIfShowing();
                }
            }
        }, 5000);

    }
}
