/*
 * Builds and at once shows an AlertDialog with a confirm button and a cancel button; the cancel
 * button has no listener, so it only dismisses, and onConfirm receives the dialog and
 * BUTTON_POSITIVE.
 */
package com.pelvilor.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class DialogHelper {

    /**
     * A yes/no dialog; onConfirm runs on yes, no just closes it.
     */
    public static void showConfirm(Activity activity, String title, String message, DialogInterface.OnClickListener onConfirm) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("确定", onConfirm)
                .setNegativeButton("取消", null)
                .show();
    }
}
