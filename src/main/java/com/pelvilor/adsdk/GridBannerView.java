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
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows up to showLimit navigate_list items in a grid. When the list holds more items than fit, it
 * rotates between two stacked grids.
 */
public class GridBannerView extends AdBaseView {
    ImageView backgroundImage;
    GridLayout gridFront, gridBack;
    int showLimit = 4;
    Handler handler;
    private JSONArray navigateList;
    JSONObject adInfo;
    int changeInterval;
    private AdClickListener adListener = null;
    /**
     * Next navigate_list entry to show. It wraps to 0, so each refresh continues from where the
     * last one stopped.
     */
    int lastImageIndex = 0;
    /**
     * 1 means gridFront is showing and 2 means gridBack is showing. GridSwapTask flips the value
     * on every rotation.
     */
    int visibleGrid = 1;
    public GridBannerView(Context context) {
        super(context);
    }
    public void setADListener(AdClickListener listener){
        this.adListener = listener;
    }

    // gravity codes: 1 top, 3 bottom, 8 start, 9 end
    @SuppressLint("HandlerLeak")
    public void setupBanner(JSONObject ad_info,int gravity){
        adInfo = ad_info;
        int rows = 1;
        int columns = 1;
        int gridOrientation = GridLayout.HORIZONTAL;

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Any other gravity code leaves the banner's gravity unset.
        switch (gravity){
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
        backgroundImage = new ImageView(getContext());
        try {
            // change_times is in milliseconds. A missing value and 0 both become 5000.
            changeInterval = ad_info.optInt("change_times", 5000);
            if(changeInterval == 0) changeInterval = 5000;
            String bg_image = ad_info.optString("background");
            // getJSONArray throws when navigate_list is missing. Setup then returns before any
            // child view is added, leaving the banner empty.
            navigateList = ad_info.getJSONArray("navigate_list");
            Glide.with(this.getContext()).load(bg_image).into(backgroundImage);
            // show_limit defaults to 4 and sets how many cells each grid has.
            showLimit = ad_info.optInt("show_limit", 4);
        }catch(JSONException e){
            e.printStackTrace();
            return;
        }

        // Top and bottom banners get one row of showLimit columns. Start, end and any other code
        // get one column.
        if(gravity == 1||gravity == 3) {
            columns = showLimit;
            rows = 1;
            gridOrientation = GridLayout.HORIZONTAL;
        }else{
            columns = 1;
            rows = showLimit;
            gridOrientation = GridLayout.VERTICAL;
        }
        // For other gravity codes no params are set here, so addView gives the child FrameLayout's
        // defaults.
        switch (gravity){
            case 1:
                backgroundImage.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
                break;
            case 3:
                backgroundImage.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,Gravity.BOTTOM));
                break;
            case 8:
                backgroundImage.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START));
                break;
            case 9:
                backgroundImage.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
                break;
        }
        backgroundImage.setAdjustViewBounds(true);
        backgroundImage.setScaleType(ImageView.ScaleType.FIT_XY);
        this.addView(backgroundImage);
        gridFront = new GridLayout(getContext());
        gridBack = new GridLayout(getContext());
        gridFront.setColumnCount(columns);
        gridFront.setRowCount(rows);
        gridFront.setOrientation(gridOrientation);
        gridFront.setAlignmentMode(GridLayout.ALIGN_MARGINS);
        gridFront.setUseDefaultMargins(true);
        gridBack.setColumnCount(columns);
        gridBack.setRowCount(rows);
        gridBack.setOrientation(gridOrientation);
        gridBack.setAlignmentMode(GridLayout.ALIGN_MARGINS);
        gridBack.setUseDefaultMargins(true);
        // Only the front grid is filled now. The back grid stays empty until the first rotation
        // fills it.
        refreshGrid(gridFront);

        switch (gravity){
            case 1:
                // Both grids get identical params, 250 px across the banner's short side, so they
                // overlap exactly.
                gridFront.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,250, Gravity.TOP));
                gridBack.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,250, Gravity.TOP));
                break;
            case 3:
                gridFront.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,250, Gravity.BOTTOM));
                gridBack.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,250, Gravity.BOTTOM));
                break;
            case 8:
                gridFront.setLayoutParams(new FrameLayout.LayoutParams(250, ViewGroup.LayoutParams.MATCH_PARENT,  Gravity.START));
                gridBack.setLayoutParams(new FrameLayout.LayoutParams(250, ViewGroup.LayoutParams.MATCH_PARENT,  Gravity.START));
                break;
            case 9:
                gridFront.setLayoutParams(new FrameLayout.LayoutParams(250, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
                gridBack.setLayoutParams(new FrameLayout.LayoutParams(250, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
                break;
        }
        gridFront.setPadding(20,20,20,20);
        this.addView(gridFront);
        gridBack.setPadding(20,20,20,20);
        // gridBack is added last, so it draws above gridFront.
        this.addView(gridBack);

        // The no-argument Handler binds to the calling thread's Looper. setupBanner must therefore
        // run on a Looper thread, normally the UI thread, where swaps are posted.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };
        // Rotation runs only when the items overflow one grid. The first swap comes after
        // changeInterval ms, then one every changeInterval ms, on the Timer's own thread.
        if(navigateList.length()>showLimit) {
            TimerTask rotateTask = new GridRotateTask(this, gravity);
            timer = new Timer();
            timer.schedule(rotateTask, changeInterval, changeInterval);
        }
    }
    /**
     * Clears layout and fills up to showLimit cells starting at lastImageIndex. With 6 items and
     * showLimit 4, the first call shows 0-3 and the next shows 4, 5, 0, 1.
     */
    final void refreshGrid(GridLayout layout){
        layout.removeAllViews();


        for(int itemIndex = 0; itemIndex<showLimit; itemIndex++){
            // A list shorter than showLimit fills fewer cells rather than repeating entries. With
            // 3 items and showLimit 4, three cells are shown.
            if(itemIndex>=navigateList.length()) return;
            Log.v("refreshGridLayout", "imageJSONArray.length() "+navigateList.length());
            Log.v("refreshGridLayout", "index "+itemIndex);
            Log.v("refreshGridLayout", "show_limit "+showLimit);
            Log.v("refreshGridLayout", "mLastImageIndex "+lastImageIndex);
            ImageView imageView = new ImageView(getContext());
            try {
                // The entry is picked by lastImageIndex, not itemIndex, so it continues across
                // refreshes.
                JSONObject item = navigateList.getJSONObject(lastImageIndex);
                Log.v("refreshGridLayout",item.toString(4));

                String imgURL = item.optString("banner_img");

                // Entries without banner_img take no cell but still advance lastImageIndex. The
                // context must be an Activity, or the cast below throws.
                if (imgURL != null && !imgURL.equals("")) {

                    /* Check if Activity still running */
                    if (!((Activity) getContext()).isDestroyed()) {
                        Glide.with(this.getContext()).load(imgURL).into(imageView);
                    }


                    android.widget.GridLayout.LayoutParams params = new android.widget.GridLayout.LayoutParams();
                    // On Lollipop and later, a weight of 1 spreads cells evenly. Older versions
                    // only pin cells to the bottom.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                        params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1, 1f);
                        params.rowSpec = GridLayout.spec(GridLayout.UNDEFINED, 1, 1f);
                    } else params.setGravity(Gravity.BOTTOM);

                    imageView.setLayoutParams(params);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                    // Together with adjustViewBounds, this caps each cell at 150 px high.
                    imageView.setMaxHeight(150);
                    imageView.setAdjustViewBounds(true);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // item is captured per cell, so a click reports that cell's entry
                            // whatever lastImageIndex is by then.
                            Log.v("ADSDK_BannerAD", "ICON List");
                            try {
                                Log.v("ADSDK_BannerAD", item.toString(4));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (adListener != null) {
                                try {
                                    // put changes the entry stored in navigate_list itself, so
                                    // position and sid stay on it for later clicks.
                                    item.put("position", adInfo.optString("position"));
                                    item.put("sid", adInfo.optString("sid"));
                                    adListener.onAdClicked(item);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                    layout.addView(imageView);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The index advances even after a JSON failure or an empty URL, so a bad entry is
            // skipped, not retried.
            lastImageIndex++;
            Log.v("refreshGridLayout", "mLastImageIndex++ "+lastImageIndex);
            if(lastImageIndex >= navigateList.length()){
                lastImageIndex = 0;
                Log.v("refreshGridLayout", "mLastImageIndex = 0; "+lastImageIndex);
            }
        }


    }
}
