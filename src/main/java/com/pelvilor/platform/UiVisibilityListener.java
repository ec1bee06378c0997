/*
 * Whenever system UI visibility changes, reapplies immersive full-screen flags to the task
 * dialog's window so its bars stay hidden.
 */
package com.pelvilor.platform;

import android.view.View;

class UiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    final GameActivity activity;

    UiVisibilityListener(GameActivity gameActivity) {
        this.activity = gameActivity;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        // Expects activity.taskDialog to be non-null whenever this fires; the incoming visibility
        // value is not used.
        this.activity.taskDialog.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
