/*
 * Hosts a full-screen reward video ad. onCreate reads the app id, position id, provider number and
 * orientation from the launching Intent. It hands them to the loader for provider 3 or provider 2
 * and passes itself as the RewardVideoListener; any other provider number finishes at once. The
 * loader's callbacks drive the rest: onStart shows and loops a loading animation, onCache hides
 * it, and onError or onReward set the activity result and close the screen.
 */
package com.pelvilor.gpa.ad;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.pelvilor.platform.AdInfo;
import com.pelvilor.gpa.ad.gdt.GdtRewardVideoAd;
import com.pelvilor.gpa.ad.toutiao.RewardVideoAdLoader;
import com.pelvilor.idb11110.ttad.R;

public class RewardVideoActivity extends Activity implements RewardVideoListener {
    private AdInfo adInfo;
    private boolean landscape;

    @Override
    public void onCache() {
        Log.v("RewardVideo_", "RewardVideoA_onCache");
        LottieAnimationView loadingAnim = findViewById(R.id.animLoading);
        loadingAnim.a();
        loadingAnim.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_video);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
        getWindow().setAttributes(params);

        // This default of RESULT_OK (-1) is kept when the activity finishes without onError or
        // onReward, for example for an unknown provider.
        setResult(RESULT_OK);

        adInfo = new AdInfo();
        adInfo.appId = getIntent().getStringExtra("appId");
        adInfo.posId = getIntent().getStringExtra("posId");
        // The -1 fallback for a missing extra matches neither branch below, so it ends in
        // finish().
        adInfo.adProvider = getIntent().getIntExtra("adProvider",-1);
        landscape = getIntent().getBooleanExtra("landscape", false);

        if(adInfo.adProvider == 3){
            RewardVideoAdLoader rvAdLoader = new RewardVideoAdLoader(this, adInfo.appId, adInfo.posId);
            rvAdLoader.loadAd(landscape, this);
        }
        else if(adInfo.adProvider == 2){
            GdtRewardVideoAd rvAdLoader = new GdtRewardVideoAd(this, adInfo.appId, adInfo.posId);
            rvAdLoader.loadAd(landscape, this);
        }
        else{
            finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        // The superclass call runs the one-argument onCreate first, so these window flags are
        // applied after the layout is set and the ad load has begun.
        super.onCreate(savedInstanceState, persistentState);

        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    @Override
    public void onError(int code, String msg) {
        Log.v("RewardVideo_", "RewardVideoA_onError");
        // -2 marks failure, distinct from the reward's 0 and the default RESULT_OK (-1), so the
        // caller can tell the three outcomes apart.
        setResult(-2);
        finish();
    }

    @Override
    public void onLoad() {
        Log.v("RewardVideo_", "RewardVideoA_onLoad");
    }

    @Override
    public void onReward(int type) {
        Log.v("RewardVideo_", "RewardVideoA_onReward");
        // 0 tells the caller the reward was earned before the screen closes.
        setResult(0);
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        LottieAnimationView loadingAnim = findViewById(R.id.animLoading);
        loadingAnim.setVisibility(View.VISIBLE);
        loadingAnim.d();
        // Restart mode with 100 repeats keeps the loading animation cycling until onCache hides
        // it.
        loadingAnim.setRepeatMode(ValueAnimator.RESTART);
        loadingAnim.setRepeatCount(100);
    }
}
