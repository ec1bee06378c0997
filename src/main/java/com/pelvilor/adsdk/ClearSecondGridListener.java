package com.pelvilor.adsdk;

import android.view.animation.Animation;

/**
 * Empties gridBack once it has slid out. View animations move only the drawing, so its images
 * would otherwise keep their touch bounds.
 */
class ClearSecondGridListener implements Animation.AnimationListener {
    final GridSwapTask swapTask;

    ClearSecondGridListener(GridSwapTask swapTask) {
        this.swapTask = swapTask;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        swapTask.rotateTask.owner.gridBack.removeAllViews();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
