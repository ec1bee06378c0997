/*
 * Hides the logo when the intent's need_logo extra is false (it defaults to true), then after 2000
 * ms sets RESULT_OK and finishes. onDestroy drops the pending finish, so a destroyed instance
 * never sets a result, and a recreated one starts its own two seconds.
 */
package com.pelvilor.platform;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.pelvilor.idb11110.ttad.R;

/**
 * The platform's own splash (provider 1): shows the game splash for two seconds, then ends with
 * RESULT_OK.
 */
public class SplashActivity extends Activity {
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        if (!getIntent().getBooleanExtra("need_logo", true)) {
            findViewById(R.id.app_logo).setVisibility(View.GONE);
        }
        handler.postDelayed(() -> {
            setResult(RESULT_OK);
            finish();
        }, 2000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null clears every callback and message on this handler, including the delayed finish.
        handler.removeCallbacksAndMessages(null);
    }
}
