package com.airbnb.lottie;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for Lottie's animation view (with its obfuscated member names): an ImageView that shows
 * what the layout gives it and runs a real ValueAnimator from 0 to 1. The length comes from the
 * Lottie JSON asset named by app:lottie_fileName ((op - ip) / fr seconds), 1000 ms without one.
 * Nothing is drawn for the animation itself.
 */
public class LottieAnimationView extends ImageView {
    private static final String TAG = "LottieAnimationView";
    private static final String RES_AUTO = "http://schemas.android.com/apk/res-auto";
    private static final long DEFAULT_DURATION_MS = 1000;

    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);

    public LottieAnimationView(Context context) {
        this(context, null);
    }

    /**
     * Only lottie_fileName is read, and the asset is read and parsed right here on the
     * constructing thread. The real view also honours attributes such as lottie_autoPlay and
     * lottie_loop, and it loads its asset in the background. A layout that relies on those
     * attributes therefore gets no autoplay or looping from this stub.
     */
    public LottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(durationOf(fileName(context, attrs)));
    }

    /** Plays from the start. */
    public void d() {
        animator.setCurrentFraction(0f);
        animator.start();
    }

    /** Pauses; listeners get no end callback. */
    public void c() {
        animator.pause();
    }

    /** Resumes when paused, plays from the start when not running, else does nothing. */
    public void e() {
        if (animator.isPaused()) {
            animator.resume();
        } else if (!animator.isRunning()) {
            d();
        }
    }

    /** Cancels the animation. */
    public void a() {
        animator.cancel();
    }

    public void a(Animator.AnimatorListener listener) {
        animator.addListener(listener);
    }

    public void a(ValueAnimator.AnimatorUpdateListener listener) {
        animator.addUpdateListener(listener);
    }

    public void setProgress(float progress) {
        animator.setCurrentFraction(Math.max(0f, Math.min(1f, progress)));
    }

    public void setRepeatMode(int mode) {
        animator.setRepeatMode(mode);
    }

    public void setRepeatCount(int count) {
        animator.setRepeatCount(count);
    }

    private static String fileName(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return null;
        }
        String name = null;
        int attrId = context.getResources().getIdentifier("lottie_fileName", "attr", context.getPackageName());
        if (attrId != 0) {
            TypedArray values = context.obtainStyledAttributes(attrs, new int[]{attrId});
            name = values.getString(0);
            values.recycle();
        }
        if (TextUtils.isEmpty(name)) {
            name = attrs.getAttributeValue(RES_AUTO, "lottie_fileName");
        }
        return name;
    }

    private long durationOf(String assetName) {
        if (TextUtils.isEmpty(assetName)) {
            return DEFAULT_DURATION_MS;
        }
        try (InputStream in = getContext().getAssets().open(assetName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            JSONObject doc = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
            double fr = doc.getDouble("fr");
            double frames = doc.getDouble("op") - doc.getDouble("ip");
            long ms = Math.round(frames / fr * 1000);
            return fr > 0 && ms > 0 ? ms : DEFAULT_DURATION_MS;
        } catch (Exception e) {
            Log.w(TAG, "cannot read " + assetName + ": " + e);
            return DEFAULT_DURATION_MS;
        }
    }
}
