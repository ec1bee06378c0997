/*
 * Shows a GDT splash ad and then closes itself. onCreate reads the app and position ids and
 * optional skip-button and logo flags from the Intent. On Android M and later it first checks
 * phone-state and fine-location permissions, asks for any missing ones, and fetches the ad only
 * once all are granted. The canJump flag, shared by onPause, onResume, onADDismissed and
 * tryFinish, delays finishing until the activity is in the foreground after a dismissal. When no
 * ad loads, onNoAD keeps the screen up for at least minDisplayMs, and onDestroy cancels any
 * pending delayed finish.
 */
package com.pelvilor.gpa.ad.gdt;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvilor.idb11110.ttad.R;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends Activity implements SplashADListener {

    /**
     * onResume sets this to true and onPause sets it to false; tryFinish finishes only when it is
     * already true.
     */
    public boolean canJump = false;


    private ViewGroup adContainer;
    private SplashAD splashAd;
    private Handler handler = new Handler(Looper.getMainLooper());
    private TextView skipView;
    /**
     * The shortest time, in milliseconds, the screen stays up when no ad loads.
     */
    private int minDisplayMs = 2000;
    /**
     * Set when the fetch starts; onNoAD measures elapsed time from it.
     */
    private long startTime = 0;
    private String appId;
    private String posId;


    @TargetApi(Build.VERSION_CODES.M)
    private void checkPermissionsAndLoad() {
        List<String> missingPermissions = new ArrayList<String>();
        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            missingPermissions.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            missingPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        // With nothing missing the ad is fetched now; otherwise the fetch waits for
        // onRequestPermissionsResult.
        if (missingPermissions.size() == 0) {
            fetchSplashAd(this, adContainer, skipView, appId, posId, this, 0);
        } else {
            String[] permissions = new String[missingPermissions.size()];
            missingPermissions.toArray(permissions);
            // Request code 1024 must match the check in onRequestPermissionsResult.
            requestPermissions(permissions, 1024);
        }
    }

    /**
     * Only an explicit denial returns false, so an empty results array counts as all granted.
     */
    private boolean allPermissionsGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The first call while canJump is false only arms it. Example: a dismissal while paused sets
     * canJump to true, then onResume sees true and calls tryFinish, which finishes. A dismissal
     * while resumed finishes at once, because onResume already set canJump to true.
     */
    private void tryFinish() {
        if(canJump)
            finish();
        else
            canJump = true;
    }

    @Override
    public void onADClicked() {
        Log.i("AD_DEMO", "SplashADClicked clickUrl: " +
                (splashAd.getExt() != null ? splashAd.getExt().get("clickUrl") : ""));
    }

    @Override
    public void onADDismissed() {
        Log.i("AD_DEMO", "SplashADDismissed");
        tryFinish();
    }

    @Override
    public void onADExposure() {
        Log.i("AD_DEMO", "SplashADExposure");
    }

    @Override
    public void onADPresent() {
        Log.i("AD_DEMO", "SplashADPresent");
    }

    @Override
    public void onADTick(long millisUntilFinished) {
        Log.i("AD_DEMO", "SplashADTick " + millisUntilFinished + "ms");
        if (skipView != null) {
            // Remaining time is rounded to whole seconds, so 2600 ms shows 3 and 2400 ms shows 2.
            skipView.setText(String.format("点击跳过 %d", Math.round(millisUntilFinished / 1000f)));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gdt_splash);
        adContainer = this.findViewById(R.id.splash_container);
        // The skip view is used only when custom_skip_btn is true; otherwise skipView stays null
        // and the fetch receives a null skip container.
        if (getIntent().getBooleanExtra("custom_skip_btn", false)) {
            skipView = findViewById(R.id.skip_view);
            skipView.setVisibility(View.VISIBLE);
        }

        boolean needLogo = this.getIntent().getBooleanExtra("need_logo", true);
        Bundle extras = this.getIntent().getExtras();
        // extras is read without a null check, so the launching Intent must carry extras.
        appId = extras.getString("app_id", "");
        posId = extras.getString("pos_id", "");

        if (!needLogo) {
            findViewById(R.id.app_logo).setVisibility(View.GONE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermissionsAndLoad();
        } else {
            fetchSplashAd(this, adContainer, skipView, appId, posId, this, 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any other request code, or any denial, opens this app's system settings page and closes
        // the splash.
        if (requestCode == 1024 && allPermissionsGranted(grantResults)) {
            fetchSplashAd(this, adContainer, skipView, appId, posId, this, 0);
        } else {
            Toast.makeText(this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            // Returning true consumes these keys, so they skip the default handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNoAD(AdError error) {
        Log.i("AD_DEMO", String.format("LoadSplashADFail, eCode=%d, errorMsg=%s", error.getErrorCode(),
                error.getErrorMsg()));
        long alreadyDelayMills = System.currentTimeMillis() - startTime;//从拉广告开始到onNoAD已经消耗了多少时间
        long shouldDelayMills = alreadyDelayMills > minDisplayMs ? 0 : minDisplayMs - alreadyDelayMills;//为达到minDisplayMs 还需要延时多久
        // Example: a failure after 500 ms posts the finish 1500 ms later, while a failure after
        // 2500 ms posts it with no delay.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                SplashActivity.this.finish();
            }
        }, shouldDelayMills);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the delayed finish posted by onNoAD so it cannot run after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the flag while paused means a dismissal in the background only arms it instead
        // of finishing.
        canJump = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A dismissal that happened while paused left canJump true, so resuming completes that
        // finish.
        if (canJump)
            tryFinish();
        // Arms the flag so a dismissal while in the foreground finishes immediately.
        canJump = true;
    }

    private void fetchSplashAd(Activity activity, ViewGroup adContainer, View skipContainer,
                               String appId, String posId, SplashADListener adListener, int fetchDelay) {
        // Every caller passes fetchDelay 0. fetchAndShowIn both loads the ad and displays it in
        // adContainer, and its events come back to this activity as the listener.
        startTime = System.currentTimeMillis();
        splashAd = new SplashAD(activity, skipContainer, appId, posId, adListener, fetchDelay);
        splashAd.fetchAndShowIn(adContainer);
    }
}
