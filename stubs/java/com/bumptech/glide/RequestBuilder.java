package com.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for Glide's image request: into(view) downloads the URL with HttpURLConnection on a
 * background thread, decodes it and sets the bitmap on the main thread. When a view gets a newer
 * request before an older one finishes, the older result is dropped. Failures are logged and leave
 * the view as it is.
 */
public class RequestBuilder {
    private static final String TAG = "Glide";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<ImageView, String> PENDING = new WeakHashMap<>();
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(4, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "glide-loader");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final String url;

    RequestBuilder(String url) {
        this.url = url;
    }

    /**
     * This stub has no main-thread check, unlike Glide's into, which throws when called off the
     * main thread. Nothing is cached or resized either, so every call downloads the image again
     * and decodes it at full size. Glide serves repeats from its memory and disk caches and
     * downsamples to the view's size.
     */
    public void into(final ImageView view) {
        if (TextUtils.isEmpty(url) || view == null) {
            return;
        }
        synchronized (PENDING) {
            PENDING.put(view, url);
        }
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetch(url);
                if (bitmap == null) {
                    return;
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (PENDING) {
                            if (!url.equals(PENDING.get(view))) {
                                return;
                            }
                            PENDING.remove(view);
                        }
                        view.setImageBitmap(bitmap);
                    }
                });
            }
        });
    }

    private static Bitmap fetch(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                Log.w(TAG, "load failed, HTTP " + code + ": " + url);
                return null;
            }
            try (InputStream in = conn.getInputStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap == null) {
                    Log.w(TAG, "cannot decode image: " + url);
                }
                return bitmap;
            }
        } catch (Exception e) {
            Log.w(TAG, "load failed: " + url + ": " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
