package com.pelvilor.adsdk;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Common FrameLayout base for the banner views, which stack their children inside it.
 */
public class AdBaseView extends FrameLayout {

    public AdBaseView(Context context) {
        super(context);
    }
}
