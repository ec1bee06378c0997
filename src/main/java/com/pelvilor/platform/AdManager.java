/*
 * Singleton that decides which ad provider serves each screen position and hands out ad ids in
 * rotation. loadPresentationConfig reads the per-position switch config (stored file, then bundled
 * asset) into adConfig. loadAdConfig then reads the provider id lists into positionConfig and
 * rebuilds eight AdSlot rotations through getPositionType on adConfig, so the presentation config
 * has to be loaded first. requestAd picks the next AdInfo of a slot, or asks over a Messenger when
 * ActivityHolder is not initialized, and the show methods turn that AdInfo into an activity launch
 * or a view placed in a container. A separate path, loadAdPresentation and showPresentation, fills
 * four presentation slots from PlatformApi and renders them as carousel or grid banners.
 */
package com.pelvilor.platform;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.pelvilor.adsdk.AbstractAdClickListener;
import com.pelvilor.adsdk.CarouselBannerView;
import com.pelvilor.adsdk.GridBannerView;
import com.pelvilor.gpa.ad.ErrorCallback;
import com.pelvilor.gpa.ad.RewardVideoActivity;
import com.pelvilor.gpa.ad.gdt.GdtBannerAd;
import com.pelvilor.gpa.ad.gdt.GdtInterstitialAd;
import com.pelvilor.gpa.ad.toutiao.BannerExpressAd;
import com.pelvilor.gpa.ad.toutiao.InteractionExpressAd;
import com.pelvilor.utils.AssetReader;
import com.pelvilor.utils.FileStorage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdManager {

    /**
     * Set true only by parseAdEnabled when entry "1" has is_show "1"; a later reload without that
     * entry leaves it true, and only a parse error on that entry resets it to false.
     */
    private Boolean adEnabled = false;

    /**
     * One rotation per catalog; each landscape variant has its own id list but uses the same
     * position number as its portrait catalog when initSlots chooses the provider.
     */
    private AdSlot splashSlot;
    private AdSlot bannerSlot;
    private AdSlot rewardSlot;
    private AdSlot rewardLandSlot;
    private AdSlot interstitialSlot;
    private AdSlot interstitialLandSlot;
    private AdSlot exitSlot;
    private AdSlot exitLandSlot;
    /**
     * Keeps the latest provider-3 interstitial referenced after showInterstitial returns; each
     * provider-3 call replaces it.
     */
    private InteractionExpressAd interstitialAd = null;

    /**
     * Per-position switch config from AdPresentationConfig.json, read by parseAdEnabled and
     * getPositionType.
     */
    private JSONObject adConfig = null;
    /**
     * Provider id lists from AdConfig.json, keyed first by the "toutiao" or "gdt" section and then
     * by catalog name.
     */
    private JSONObject positionConfig = null;

    /**
     * Filled by loadAdPresentation by banner_pos 0 to 3 and read by showPresentation for pos 1, 3,
     * 8 and 9; a value stays until a later response overwrites it.
     */
    private JSONObject presentationSlot0 = null;
    private JSONObject presentationSlot1 = null;
    private JSONObject presentationSlot2 = null;
    private JSONObject presentationSlot3 = null;

    /**
     * Looks only at entry "1" of adConfig, so adConfig must already be set when this runs.
     */
    private void parseAdEnabled() {
        if (adConfig.has("1")) {
            try {
                JSONObject adObj = adConfig.getJSONObject("1");
                String isShow = adObj.getString("is_show");
                if (isShow.equals("1")) {
                    adEnabled = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                adEnabled = false;
            }
        }
    }

    private JSONObject getConfig() {
        return adConfig;
    }

    public final static AdManager getInstance() {
        return InstanceHolder.instance;
    }

    private AdManager() {
        splashSlot = new AdSlot();
        bannerSlot = new AdSlot();
        rewardSlot = new AdSlot();
        rewardLandSlot = new AdSlot();
        interstitialSlot = new AdSlot();
        interstitialLandSlot = new AdSlot();
        exitSlot = new AdSlot();
        exitLandSlot = new AdSlot();

        adConfig = null;
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and JVM class
     * initialization makes that creation happen once even with concurrent callers.
     */
    private static class InstanceHolder {
        private static final AdManager instance = new AdManager();
    }

    /**
     * Tries the stored copy, then the bundled asset, then an empty object, so adConfig is never
     * null after this call; with the empty object no position is enabled and getPositionType
     * returns -1 for every position.
     */
    public void loadPresentationConfig(Context context) {
        JSONObject adConfig = null;

        String adConfigStr = FileStorage.readFile(context, "AdPresentationConfig.json");
        // An empty stored string skips parsing and goes to the asset copy, and a stored string
        // that fails to parse leads to the same fallback.
        if (!adConfigStr.equals("")) {
            try {
                adConfig = new JSONObject(adConfigStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (adConfig == null) {
            adConfigStr = AssetReader.readAsset(context, "AdPresentationConfig.json");
            if (adConfigStr != null) {
                try {
                    adConfig = new JSONObject(adConfigStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        if (adConfig == null) {
            adConfig = new JSONObject();
        }

        // parseAdEnabled must follow setConfig because it reads the field, not the local.
        setConfig(adConfig);
        parseAdEnabled();
    }

    public Boolean isAdEnabled() {
        return adEnabled;
    }

    public void setConfig(JSONObject config) {
        adConfig = config;
    }

    /**
     * Example: position "3" with is_show "1" and medias[index].media_id "2" gives pos 1 and iRes
     * 2, which is returned only if PackageConfig.hasMediaId(2) holds. A missing or disabled
     * position, a media_id other than "1" to "3", or an index past the array end (JSONException)
     * leaves iRes at -1, and every path ends in -1 unless hasMediaId accepts iRes.
     */
    public int getPositionType(String position, int index) {
        int iRes = -1;
        JSONObject root = null;
        try {
            root = getConfig();
            if (root.has(position)) {
                JSONObject posObj = root.getJSONObject(position);
                Log.v("AdUtil", posObj.toString());
                String isShow = posObj.getString("is_show");
                if (isShow.equals("1")) {
                    JSONArray array = posObj.getJSONArray("medias");
                    JSONObject mediaObj = array.getJSONObject(index);
                    String mediaId = mediaObj.getString("media_id");
                    int pos = -1;
                    // pos is an intermediate 0 to 2 index; an unknown media_id keeps it at -1 so
                    // no branch below sets iRes.
                    switch (mediaId) {
                        case "1":
                            pos = 0;
                            break;
                        case "2":
                            pos = 1;
                            break;
                        case "3":
                            pos = 2;
                            break;
                    }

                    if (pos == 0) {
                        iRes = 1;
                    } else if (pos == 1) {
                        iRes = 2;
                    } else if (pos == 2) {
                        iRes = 3;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Rejects provider codes PackageConfig does not list, even when the config enables them.
        if (PackageConfig.hasMediaId(iRes)) {
            return iRes;
        }

        // Pretty-prints the config with a 4-space indent for diagnosis; any exception here is
        // swallowed so the method still returns -1.
        try {
            Log.v("AdUtil", "PositionType " + position);
            Log.v("AdUtil", root.toString(4));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * Position numbers: Splash "1", Banner "3", reward video "4", interstitial "5", exit page
     * "10"; each landscape catalog reuses its portrait number, so both orientations get the same
     * provider but separate id lists.
     */
    private void initSlots() {
        loadSlot("Splash", "1", splashSlot);
        loadSlot("Banner", "3", bannerSlot);
        loadSlot("RewardVideo", "4", rewardSlot);
        loadSlot("RewardVideoLand", "4", rewardLandSlot);
        loadSlot("Interstitial", "5", interstitialSlot);
        loadSlot("InterstitialLand", "5", interstitialLandSlot);
        loadSlot("ExitPage", "10", exitSlot);
        loadSlot("ExitPageLand", "10", exitLandSlot);
    }

    /**
     * items is the rotation order; index is the next element requestAd will serve, wrapped back to
     * 0 once it passes the end.
     */
    private class AdSlot {
        public ArrayList<AdInfo> items;
        public int index = 0;
    }

    /**
     * Appends one AdInfo per entry of positionConfig[prefix][catalog] in array order. Codes other
     * than 3 and 2 add nothing, and a missing appid or pos_id becomes an empty string through
     * optString. An exception partway through the array keeps the entries already added.
     */
    private void appendAdItems(int nAdProvider, String catalog, ArrayList<AdInfo> items) {
        String prefix = "";
        if (nAdProvider == 3) {
            prefix = "toutiao";
        } else if (nAdProvider == 2){
            prefix = "gdt";
        } else {
            return;
        }

        try {
            if (positionConfig.has(prefix)) {
                JSONObject section = positionConfig.optJSONObject(prefix);
                if (section.has(catalog)) {
                    JSONArray subitems = section.optJSONArray(catalog);
                    for (int i = 0; i < subitems.length(); i++) {
                        JSONObject item = subitems.getJSONObject(i);
                        AdInfo ad = new AdInfo();
                        ad.adProvider = nAdProvider;
                        ad.appId = item.optString("appid");
                        ad.posId = item.optString("pos_id");
                        items.add(ad);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Rebuilds a slot from scratch and resets its rotation. The provider of medias[0] for posNo is
     * the primary: its entries go in first, then insertAdItems places the other provider's entries
     * after the first item. Example: primary 3 with ids [A,B,C] under "toutiao" and [X,Y] under
     * "gdt" gives [A,X,Y,B,C].
     */
    private void loadSlot(String posName, String posNo, AdSlot slot) {
        if (slot.items != null) {
            slot.items = null;
        }
        slot.items = new ArrayList<>();
        slot.index = 0;
        int adProvider = getPositionType(posNo, 0);
        // Holds the other provider's code rather than a priority: primary 3 pairs with 2 and
        // primary 2 with 3.
        int insertPriority = 0;
        if (adProvider == 3) {
            insertPriority = 2;
        } else if (adProvider == 2) {
            insertPriority = 3;
        } else {
            // Any other provider leaves the slot empty, so requestAd reports null for this
            // catalog.
            return;
        }

        appendAdItems(adProvider, posName, slot.items);
        insertAdItems(insertPriority, posName, slot.items);
        Log.v("analyzeAd", posName + " " + String.valueOf(slot.items.size()));
    }

    /**
     * Loads a provider-3 banner into container, passing 600.0F to loadBannerAd; both callbacks are
     * empty, so the load result does not reach any caller.
     */
    private void showToutiaoBanner(Activity activity, ViewGroup container, String appId, String posId) {
        BannerExpressAd bannerExpressAd = new BannerExpressAd(activity, appId, container);
        bannerExpressAd.loadBannerAd(posId, 600.0F, new BannerExpressAd.BannerAdCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure() {

            }
        });
    }

    // 将另一家的广告依次插到已有列表的第1位之后
    private void insertAdItems(int nAdProvider, String catalog, ArrayList<AdInfo> items) {
        String prefix = "";
        if (nAdProvider == 3) {
            prefix = "toutiao";
        } else if (nAdProvider == 2){
            prefix = "gdt";
        } else {
            return;
        }

        try {
            if (positionConfig.has(prefix)) {
                JSONObject section = positionConfig.optJSONObject(prefix);
                if (section.has(catalog)) {
                    JSONArray subitems = section.optJSONArray(catalog);
                    // pos advances once per entry, so the inserted entries keep their array order
                    // as one block. Example: items [A,B] and entries [X,Y,Z]: X at 1 gives
                    // [A,X,B], Y at 2 gives [A,X,Y,B], Z at 3 gives [A,X,Y,Z,B].
                    int pos = 1;
                    for (int i = 0; i < subitems.length(); i++) {
                        JSONObject item = subitems.getJSONObject(i);
                        AdInfo ad = new AdInfo();
                        ad.adProvider = nAdProvider;
                        ad.appId = item.optString("appid");
                        ad.posId = item.optString("pos_id");

                        // Once pos reaches the list end, as with an empty or one-item list,
                        // appending yields the same order that inserting would.
                        if (pos < items.size()) {
                            items.add(pos, ad);
                            pos += 1;
                        } else {
                            items.add(ad);
                            pos += 1;
                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Same fallback chain as loadPresentationConfig but for AdConfig.json. Every call rebuilds all
     * slots through initSlots and resets their rotation, and it relies on adConfig being loaded
     * already because initSlots goes through getPositionType.
     */
    public void loadAdConfig(Context context) {
        JSONObject adConfig = null;

        String adConfigStr = FileStorage.readFile(context, "AdConfig.json");

        if (!adConfigStr.equals("")) {
            try {
                adConfig = new JSONObject(adConfigStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (adConfig == null) {
            adConfigStr = AssetReader.readAsset(context, "AdConfig.json");
            if (adConfigStr != null) {
                try {
                    adConfig = new JSONObject(adConfigStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        if (adConfig == null) {
            adConfig = new JSONObject();
        }

        positionConfig = adConfig;

        initSlots();
    }

    /**
     * showSplash reports 0 once a splash activity is started, -2 when no ad is available and -3
     * for an unsupported provider.
     */
    public interface SplashCallback {
        void onResult(int result);
    }

    public interface AdItemCallback {
        void onAdInfo(AdInfo ad);
    }

    /**
     * Before ActivityHolder is initialized, the request goes through MessengerClient with a reply
     * Messenger. The Handler built without a Looper argument binds to the calling thread's Looper,
     * so this path needs a Looper thread, and the callback runs there only when the reply status
     * is 0. Otherwise the named slot serves its items in rotation on the calling thread.
     */
    @SuppressLint("HandlerLeak")
    public void requestAd(String catalog, AdItemCallback callback) {
        if (ActivityHolder.initialized == false) {
            MessengerClient.sendAdPosition(catalog, new Messenger(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    Bundle bundle = msg.getData();
                    try {
                        // A non-zero status, or a failure reading the bundle, means the callback
                        // is never called for this request.
                        int code = bundle.getInt("status");
                        if (code == 0) {
                            AdInfo ad = new AdInfo();
                            ad.appId = bundle.getString("appId");
                            ad.posId = bundle.getString("posId");
                            ad.adProvider = bundle.getInt("adProvider");
                            callback.onAdInfo(ad);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }));
            return;
        }

        int nPos = 0;
        AdSlot slot = null;
        switch (catalog) {
            case "Splash":
                slot = splashSlot;
                break;
            case "Banner":
                slot = bannerSlot;
                break;
            case "RewardVideo":
                slot = rewardSlot;
                break;
            case "RewardVideoLand":
                slot = rewardLandSlot;
                break;
            case "Interstitial":
                slot = interstitialSlot;
                break;
            case "InterstitialLand":
                slot = interstitialLandSlot;
                break;
            case "ExitPage":
                slot = exitSlot;
                break;
            case "ExitPageLand":
                slot = exitLandSlot;
                break;
        }

        // A catalog name not listed in the switch gets a null AdInfo.
        if (slot == null) {
            callback.onAdInfo(null);
            return;
        }

        // Example with 3 items: indices 0, 1 and 2 are served in turn; at index 3 it resets to 0,
        // serves item 0 and stores 1. An index left past the end after a reload shrank the list
        // wraps the same way.
        if (slot.index >= 0 && slot.index < slot.items.size()) {
            nPos = slot.index;
        } else {
            slot.index = 0;
        }
        slot.index += 1;
        Log.v("analyzeAd", "get nPos "  + nPos +" curPos "  + slot.index+ " size" + slot.items.size());
        // An empty slot yields null, while index still moves to 1 and is reset on the next call.
        if (slot.items.size() == 0) {
            callback.onAdInfo(null);
        } else {
            AdInfo ad = slot.items.get(nPos);
            callback.onAdInfo(ad);
        }
    }

    /**
     * Starts the provider's splash activity for result. Result 0 means only that the activity was
     * launched; the splash outcome arrives later through onActivityResult with requestCode.
     * Provider 1 uses the unqualified SplashActivity of this package.
     */
    public void showSplash(Activity activity, int requestCode, SplashCallback callback) {
        requestAd("Splash", new AdItemCallback() {
            @Override
            public void onAdInfo(AdInfo ad) {
                if (ad == null) {
                    if (callback != null) {
                        callback.onResult(-2);
                    }
                    return;
                }

                if (ad.adProvider == 3) {
                    Intent intent = new Intent(activity, com.pelvilor.gpa.ad.toutiao.SplashActivity.class);
                    intent.putExtra("app_id", ad.appId);
                    intent.putExtra("pos_id", ad.posId);
                    intent.putExtra("need_logo", false);
                    activity.startActivityForResult(intent, requestCode);
                } else if (ad.adProvider == 2) {
                    Intent intent = new Intent(activity, com.pelvilor.gpa.ad.gdt.SplashActivity.class);
                    intent.putExtra("app_id", ad.appId);
                    intent.putExtra("pos_id", ad.posId);
                    intent.putExtra("need_logo", false);
                    activity.startActivityForResult(intent, requestCode);
                } else if (ad.adProvider == 1) {
                    Intent intent = new Intent(activity, SplashActivity.class);
                    intent.putExtra("app_id", ad.appId);
                    intent.putExtra("pos_id", ad.posId);
                    intent.putExtra("need_logo", false);
                    activity.startActivityForResult(intent, requestCode);
                } else {
                    if (callback != null) {
                        callback.onResult(-3);
                    }
                    return;
                }
                if (callback != null) {
                    callback.onResult(0);
                }
            }
        });
   }

    /**
     * Launches RewardVideoActivity with the ad fields and the orientation as extras. The
     * ErrorCallback carries both outcomes: code -1 when no ad is available and code 0 right after
     * the launch.
     */
    public void showRewardVideo(final Activity activity, Handler handler, boolean landscape, int requestCode, ErrorCallback callback) {
        requestAd(landscape ? "RewardVideoLand" : "RewardVideo", ad -> {
            if (ad == null) {
                if (callback != null) {
                    callback.onFailure(-1, "");
                }
                return;
            }

            Bundle args = new Bundle();
            args.putString("appId", ad.appId);
            args.putString("posId", ad.posId);
            args.putInt("adProvider", ad.adProvider);
            args.putBoolean("landscape", landscape);
            Intent intent = new Intent(activity, RewardVideoActivity.class);
            intent.putExtras(args);
            activity.startActivityForResult(intent, requestCode);
            if (callback != null) {
                callback.onFailure(0, "");
            }
        });
    }

    /**
     * Provider 3 gets a 300 by 450 request, swapped to 450 by 300 in landscape, held in the
     * interstitialAd field. Provider 2 uses a local GdtInterstitialAd, and a null ad or any other
     * provider shows nothing.
     */
    public void showInterstitial(Activity activity, boolean landscape) {
        String catalog = "Interstitial";
        if (landscape) {
            catalog = "InterstitialLand";
        }
        requestAd(catalog, new AdItemCallback() {
            @Override
            public void onAdInfo(AdInfo ad) {
                if (ad == null) {
                    return;
                }

                if (ad.adProvider == 3) {
                    if (interstitialAd != null) {
                        interstitialAd = null;
                    }


                    interstitialAd = new InteractionExpressAd(activity);
                    int width = 300;
                    int height = 450;

                    if (landscape) {
                        width = 450;
                        height = 300;
                    }
                    Log.v("showAdInterstitial", "TT " + width + height);
                    interstitialAd.loadInteractionAd(ad.appId, ad.posId, width, height);
                } else if (ad.adProvider == 2) {
                    Log.v("showAdInterstitial", "GDT");
                    GdtInterstitialAd interstitialAd = new GdtInterstitialAd(activity);
                    interstitialAd.loadAd(ad.appId, ad.posId);
                }
            }
        });
    }

    /**
     * Creates a provider-2 banner in container and starts loading it, passing 1280 to loadBanner.
     */
    private GdtBannerAd createGdtBanner(Activity activity, ViewGroup container, String appId, String posId) {
        GdtBannerAd bannerAd = new GdtBannerAd(activity, container);
        bannerAd.loadBanner(appId, posId, 1280);
        return bannerAd;
    }

    /**
     * Fetches presentation items through PlatformApi.getKyAdvInfo and keeps only those with
     * position 0, storing each by banner_pos 0 to 3. A later item with the same banner_pos
     * overwrites an earlier one, and other banner_pos values are ignored. Slots absent from the
     * response keep their previous contents. The page view is reported only when the response code
     * is 0, and any exception ends the method silently.
     */
    public void loadAdPresentation(String adPositionStr) {

        try {
            JSONObject resp = PlatformApi.getKyAdvInfo(adPositionStr);
            int nCode = resp.getInt("code");
            if (nCode == 0) {
                JSONArray array = resp.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    int position = item.getInt("position");
                    if (position != 0) {
                        continue;
                    }
                    int bannerPos = item.getInt("banner_pos");
                    switch (bannerPos) {
                        case 0:
                            presentationSlot0 = item;
                        break;
                        case 1:
                            presentationSlot1 = item;
                            break;
                        case 2:
                            presentationSlot2 = item;
                            break;
                        case 3:
                            presentationSlot3 = item;
                            break;
                    }
                }

                PlatformApi.reportKyAdvPv(adPositionStr, adPositionStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * pos 1, 3, 8 and 9 select slots 0 to 3; any other pos, an empty slot or a missing type
     * returns without touching container. type 0 builds a carousel and type 1 a grid, while other
     * types do nothing. pos 1 and 3 fill the width with wrapped height; 8 and 9 wrap the width and
     * fill the height.
     */
    public void showPresentation(Activity activity, ViewGroup container, int pos, AbstractAdClickListener listener) {
        JSONObject item = null;
        if (pos == 1) {
            item = presentationSlot0;
        } else if (pos == 3) {
            item = presentationSlot1;
        } else if (pos == 8) {
            item = presentationSlot2;
        } else if (pos == 9) {
            item = presentationSlot3;
        }

        if (item == null) {
            return;
        }

        int type = 0;
        try {
            type = item.getInt("type");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        if (type == 0) {
            CarouselBannerView carouselBanner = new CarouselBannerView(activity);
            carouselBanner.setupCarousel(item, pos);
            carouselBanner.setADListener(listener);
            // The container is cleared only after a view has been built, so an early return leaves
            // the previous banner in place.
            container.removeAllViews();

            if (pos == 1 || pos == 3) {
                carouselBanner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                        , ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                carouselBanner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
                        , ViewGroup.LayoutParams.MATCH_PARENT));
            }

            container.addView(carouselBanner);
            container.setVisibility(View.VISIBLE);
        } else if (type == 1) {
            GridBannerView gridBanner = new GridBannerView(activity);
            gridBanner.setupBanner(item, pos);
            gridBanner.setADListener(listener);

            container.removeAllViews();
            if (pos == 1 || pos == 3) {
                gridBanner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                        , ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                gridBanner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
                        , ViewGroup.LayoutParams.MATCH_PARENT));
            }
            container.addView(gridBanner);
            container.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Takes the next Banner ad from the rotation; the container is cleared only for providers 3
     * and 2, so a null ad or another provider leaves it as it was.
     */
    public void showBanner(Activity activity, ViewGroup container) {
        requestAd("Banner", new AdItemCallback() {
            @Override
            public void onAdInfo(AdInfo ad) {
                if (ad == null) {
                    return;
                }
                if (ad.adProvider == 3) {
                    container.removeAllViews();
                    showToutiaoBanner(activity, container, ad.appId, ad.posId);
                    container.setVisibility(View.VISIBLE);
                } else if (ad.adProvider == 2) {
                    container.removeAllViews();
                    createGdtBanner(activity, container, ad.appId, ad.posId);
                    container.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Renders like showBanner but from an AdInfo the caller already holds, so no slot rotation
     * advances.
     */
    public void showBannerAd(Activity activity, ViewGroup container,int adPos, AdInfo ad) {
        if (ad.adProvider == 3) {
            container.removeAllViews();
            showToutiaoBanner(activity, container, ad.appId, ad.posId);
            container.setVisibility(View.VISIBLE);
        } else if (ad.adProvider == 2) {
            container.removeAllViews();
            createGdtBanner(activity, container, ad.appId, ad.posId);
            container.setVisibility(View.VISIBLE);
        }
    }
}
