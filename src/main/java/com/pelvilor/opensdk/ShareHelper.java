/*
 * Static helpers that share one tracked dialog. showDialog closes the tracked dialog before
 * opening a new alert, and dismissLoading closes and forgets it. loadBitmap downloads and decodes
 * an image, and bitmapToBytes encodes one as PNG.
 */
package com.pelvilor.opensdk;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Small UI and image helpers for the login and share screens.
 */
class ShareHelper {
    /**
     * Static, so at most one dialog is tracked across all callers and contexts.
     */
    private static Dialog shownDialog;

    static void showDialog(Context context, String message, String title) {
        dismissLoading();
        shownDialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("确定", null)
                .show();
    }

    static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Closes the dialog showDialog opened, if it is still there.
     */
    static void dismissLoading() {
        if (shownDialog != null && shownDialog.isShowing()) {
            shownDialog.dismiss();
        }
        // Cleared even when the dialog had already been dismissed.
        shownDialog = null;
    }

    static Bitmap loadBitmap(String url) throws Exception {
        // The network read runs on the calling thread.
        try (InputStream in = new URL(url).openStream()) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // decodeStream returns null for data it can't decode; that becomes an exception naming
            // the URL.
            if (bitmap == null) {
                throw new Exception("not an image: " + url);
            }
            return bitmap;
        }
    }

    static byte[] bitmapToBytes(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 has no effect. Recycling comes after compress,
        // once the bytes are already written.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (recycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }
}
