package com.pelvilor.platform;

import android.view.View;

class UiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    final GameActivity activity;

    UiVisibilityListener(GameActivity gameActivity) {
        this.activity = gameActivity;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        // Re-applies the same flags to the task dialog's window on every system UI visibility
        // change.
        this.activity.taskDialog.getWindow().getDecorView().setSystemUiVisibility(5894);
    }
}
