package com.pelvilor.adsdk;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.Timer;

/**
 * Common FrameLayout base for the banner views, which stack their children inside it.
 */
public class AdBaseView extends FrameLayout {
    /** The banner's rotation timer, if it rotates. */
    Timer timer;

    public AdBaseView(Context context) {
        super(context);
    }

    /**
     * Removed from its screen, when the screen closes or a new banner replaces it: the rotation
     * stops.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null)
            timer.cancel();
    }
}
