/*
 * No-op update listener for GameActivity animations; the constructor ignores its argument.
 */
package com.pelvilor.platform;

import android.animation.ValueAnimator;

class EmptyAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {


    EmptyAnimatorUpdateListener(GameActivity activity) {

    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
    }
}
