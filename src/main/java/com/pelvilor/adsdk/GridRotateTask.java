package com.pelvilor.adsdk;

import java.util.TimerTask;

class GridRotateTask extends TimerTask {
    final int gravity;
    final GridBannerView owner;

    GridRotateTask(GridBannerView owner, int gravity) {
        this.owner = owner;
        this.gravity = gravity;
    }

    @Override
    public void run() {
        // Runs on the Timer thread and posts the swap, so the views are touched only on the
        // handler's thread.
        owner.handler.post(new GridSwapTask(this));

    }
}
