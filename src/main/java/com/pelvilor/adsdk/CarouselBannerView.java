package com.pelvilor.adsdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Banner that cycles through the carousel_img images of navigate_list. It alternates two stacked
 * ImageViews that slide horizontally.
 */
public class CarouselBannerView extends AdBaseView {
    ImageView frontImage;
    ImageView backImage;
    /**
     * Entry currently shown and reported on click. It advances and wraps before each slide.
     */
    int currentIndex = 0;
    /**
     * 1 means frontImage is showing and 2 means backImage is showing.
     */
    int activeSlot = 1;
    Handler handler;
    int changeInterval;
    private JSONArray navigateList;
    private AdClickListener adListener = null;
    public CarouselBannerView(Context context) {
        super(context);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        Log.v("ADSDK_BannerAD", "visibility:" + visibility);
    }
    public void setADListener(AdClickListener listener) {
        this.adListener = listener;
    }
    // gravity codes: 1 top, 3 bottom, 8 start, 9 end
    @SuppressLint("HandlerLeak")
    public void setupCarousel(JSONObject ad_info, int gravity) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        switch (gravity) {
            case 1:
                layoutParams.gravity = Gravity.TOP;
                break;
            case 3:
                layoutParams.gravity = Gravity.BOTTOM;

                break;
            case 8:
                layoutParams.gravity = Gravity.START;

                break;
            case 9:
                layoutParams.gravity = Gravity.END;

                break;
        }
        this.setLayoutParams(layoutParams);
        frontImage = new ImageView(getContext());
        backImage = new ImageView(getContext());
        try{
            // change_times is in milliseconds. A missing value and 0 both become 5000.
            changeInterval = ad_info.optInt("change_times", 5000);
            if(changeInterval == 0) changeInterval = 5000;
            // getJSONArray throws when navigate_list is missing. Setup then returns before any
            // child view is added, leaving the banner empty.
            navigateList = ad_info.getJSONArray("navigate_list");
        }catch(JSONException e){
            e.printStackTrace();
            return;
        }
        // One listener serves both images. It reports currentIndex, which always matches the image
        // that slid in last.
        View.OnClickListener bannerClickListener = new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Log.v("ADSDK_BannerAD", " imageView.setOnClickListener");
                if (adListener != null){
                    try {
                        JSONObject content = navigateList.getJSONObject(currentIndex);
                        // put changes the entry stored in navigate_list itself, so position and
                        // sid stay on it.
                        content.put("position", ad_info.optString("position"));
                        content.put("sid", ad_info.optString("sid"));
                        adListener.onAdClicked(content);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        frontImage.setOnClickListener(bannerClickListener);
        backImage.setOnClickListener(bannerClickListener);
        // Both images are anchored to the bottom whatever the gravity. backImage, added last,
        // draws above frontImage.
        frontImage.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        frontImage.setAdjustViewBounds(true);
        frontImage.setScaleType(ImageView.ScaleType.FIT_XY);
        backImage.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        backImage.setAdjustViewBounds(true);
        backImage.setScaleType(ImageView.ScaleType.FIT_XY);
        this.addView(frontImage);
        this.addView(backImage);
        String urlString = null;
        try {
            urlString = navigateList.getJSONObject(currentIndex).getString("carousel_img");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only the first entry is loaded now. backImage stays empty until the first slide.
        Glide.with(getContext()).load(urlString).into(frontImage);
        // The no-argument Handler binds to the calling thread's Looper, so setupCarousel must run
        // on a Looper thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };
        // A single entry never rotates.
        if (navigateList.length() > 1) {
            TimerTask slideTask = new TimerTask() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            currentIndex++;
                            if (currentIndex >= navigateList.length()) {
                                currentIndex = 0;
                            }

                            String urlString = null;
                            try {
                                urlString = navigateList.getJSONObject(currentIndex).getString("carousel_img");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The slide is always horizontal, and both distances use frontImage's
                            // width.
                            TranslateAnimation slideIn = new TranslateAnimation(frontImage.getWidth(), 0f, 0f, 0f);
                            slideIn.setDuration(500);
                            slideIn.setFillAfter(true);
                            TranslateAnimation slideOut = new TranslateAnimation(0f, 0 - frontImage.getWidth(), 0f, 0f);
                            slideOut.setDuration(500);
                            slideOut.setFillAfter(true);
                            try{
                                // The new image goes into the hidden view before it slides in. The
                                // load is asynchronous, so the slide may start before the image
                                // arrives.
                                if (activeSlot == 1) {
                                    // If the Activity is destroyed, the load is skipped but the
                                    // slide still runs.
                                    if (!((Activity) getContext()).isDestroyed()) {
                                        Glide.with(CarouselBannerView.this).load(urlString).into(backImage);
                                    }
                                    frontImage.startAnimation(slideOut);
                                    backImage.startAnimation(slideIn);
                                    activeSlot = 2;
                                } else {
                                    if (!((Activity) getContext()).isDestroyed()) {
                                        Glide.with(CarouselBannerView.this).load(urlString).into(frontImage);
                                    }
                                    frontImage.startAnimation(slideIn);
                                    backImage.startAnimation(slideOut);
                                    activeSlot = 1;
                                }
                            }catch(Exception e){
                                e.printStackTrace();
                            }


                        }
                    });
                }
            };
            timer = new Timer();
            timer.schedule(slideTask, changeInterval, changeInterval);
        }
    }

    public void setRefresh(int i) {
    }


}
