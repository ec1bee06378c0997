/*
 * Shows text through one shared Toast built from the application context. Each message replaces
 * the text and duration of the previous one instead of stacking new toasts. If no toast is
 * available, the text is logged instead.
 */
package com.pelvilor.gpa.ad.toutiao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public final class ToastUtil {
    private static Toast toast;

    public static void showToast(Context context, String text) {
        showToastWithDuration(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToastWithDuration(Context context, String text, int duration) {
        Toast toast = obtainToast(context);
        if (toast != null) {
            toast.setDuration(duration);
            toast.setText(String.valueOf(text));
            toast.show();
        } else {
            Log.i("TToast", "toast msg: " + text);
        }
    }

    @SuppressLint("ShowToast")
    private static Toast obtainToast(Context context) {
        // With a null context a toast cannot be created, so the cached one is returned. Before any
        // toast exists that is null, and the caller logs instead.
        if (context == null) return toast;

        if (toast == null) {
            synchronized (ToastUtil.class) {
                if (toast == null) {
                    toast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
                }
            }
        }
        return toast;
    }
}
