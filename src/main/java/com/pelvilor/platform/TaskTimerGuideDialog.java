/*
 * Inflates dialog_task_guide and closes itself when btnGuideOk is pressed; it has no listener, so
 * its owner learns of the close only through Dialog's own dismiss callbacks.
 */
package com.pelvilor.platform;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.pelvilor.idb11110.ttad.R;

/**
 * Shown the first time a game opens with the task bar: points the player at it.
 */
class TaskTimerGuideDialog extends Dialog {

    TaskTimerGuideDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_task_guide);
        findViewById(R.id.btnGuideOk).setOnClickListener(v -> dismiss());
    }
}
