/*
 * Wraps any layout a subclass sets inside a base layout that has a notch area and a content area.
 * setContentView inflates the base layout, then inflates the requested layout into the content
 * container. The notch container is tagged "notch_container" so that other code can find it by
 * tag.
 */
package com.pelvilor.platform;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.pelvilor.idb11110.ttad.R;

public class NotchBaseActivity extends Activity {
    private FrameLayout notchContainer;
    private FrameLayout contentContainer;

    private void inflateContent(int layoutResID) {
        LayoutInflater inflater = LayoutInflater.from(this);
        inflater.inflate(layoutResID, contentContainer, true);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.activity_base_notch);
        notchContainer = findViewById(R.id.notch_container);
        notchContainer.setTag("notch_container");
        contentContainer = findViewById(R.id.content_container);
        inflateContent(layoutResID);
    }

}
