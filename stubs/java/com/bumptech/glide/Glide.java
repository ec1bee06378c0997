package com.bumptech.glide;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for Glide's entry point: with(...) hands out a request manager bound to nothing.
 */
public class Glide {
    private Glide() {
    }

    public static RequestManager with(Context context) {
        return new RequestManager();
    }

    public static RequestManager with(View view) {
        return new RequestManager();
    }
}
