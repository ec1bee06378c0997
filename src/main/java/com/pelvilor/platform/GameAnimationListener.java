/*
 * At the end of each animation, advances GameActivity's taskStage and refreshes its gold coin
 * views.
 */
package com.pelvilor.platform;

import android.animation.Animator;

class GameAnimationListener implements Animator.AnimatorListener {

    final GameActivity activity;

    GameAnimationListener(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Only stages 0, 1 and 2 advance, so taskStage stops at 3 and negative values stay
        // unchanged; the views refresh either way.
        if (activity.taskStage >= 0 && activity.taskStage < 3) {
            activity.taskStage = activity.taskStage + 1;
        }
        activity.updateGoldCoinViews();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
