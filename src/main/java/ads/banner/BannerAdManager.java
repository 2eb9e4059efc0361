/*
 * Routes banner, collapsible banner, native, interstitial and lifecycle calls to the AdsHelper
 * singleton, which it looks up through the application instance or through the passed activity's
 * application. One shared manager comes from getInstance, and reset drops it so that the next call
 * starts over. createAlternatingBanner uses the manager's counter to choose between the plain path
 * and the collapsible path, and records the choice in bannerType.
 */
package ads.banner;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.fenvaro.promotion.ads.helper.AdsHelper;

import fenvaro.music.player.base.BaseApplication;
import fenvaro.music.player.callback.AdCompleteCallback;

import adlistener.NativeLoadListener;
import adlistener.RewardedAdListener;

import lifecycle.BannerLifecycleBinder;

public class BannerAdManager {

    private static boolean loaded = false;
    private static boolean enabled = true;

    private static BannerAdManager instance;
    /**
     * Counts createAlternatingBanner calls from 1: calls one to three load plain banners, and the
     * fourth (counter 4) loads a collapsible one, then again at 8, 12 and so on.
     */
    int counter = 1;

    /**
     * Kind chosen by the latest createAlternatingBanner call; it is DEFAULT before any call.
     */
    BannerType bannerType = BannerType.DEFAULT;

    /**
     * The next getInstance builds a fresh manager, so counter restarts at 1 and bannerType at
     * DEFAULT.
     */
    public static void reset() {
        instance = null;
        enabled = true;
        loaded = false;
    }

    public static synchronized BannerAdManager getInstance() {
        if (instance == null) {
            instance = new BannerAdManager();
        }
        return instance;
    }

    /**
     * Uses the application context, not an activity, so the view group is the only input that
     * comes from the caller.
     */
    public void loadBanner(ViewGroup viewGroup) {
        AdsHelper.getInstance(BaseApplication.getInstance()).showBanner(BaseApplication.getInstance().getApplicationContext(), viewGroup);
    }

    public void loadCollapsibleBanner(Activity activity, ViewGroup viewGroup) {
        AdsHelper.getInstance(activity.getApplication()).showCollapsibleBanner(activity, viewGroup);
        // Only AppCompatActivity exposes the lifecycle handed to BannerLifecycleBinder; other
        // activities get the banner without that binding.
        if (activity instanceof AppCompatActivity) {
            BannerLifecycleBinder.bind(((AppCompatActivity) activity).getLifecycle(), viewGroup);
        }
    }

    public void createAlternatingBanner(Activity activity,ViewGroup viewGroup) {
        // Every fourth banner is a collapsible one.
        if (counter % 4 == 0) {
            Log.e("createCountCollapsibleBanner", "CollapsibleBanner");
            loadCollapsibleBanner(activity, viewGroup);
            bannerType = BannerType.COLLAPSIBLE;
        } else {
            Log.e("createCountCollapsibleBanner", "createBanner");
            loadBanner(viewGroup);
            bannerType = BannerType.DEFAULT;
        }
        // Incremented on both paths, after the load call returns.
        counter++;
    }

    public void initAds(Context context) {
        AdsHelper.getInstance(BaseApplication.getInstance()).initialize(context);
    }

    public void loadBannerWithListener(AppCompatActivity activity, LinearLayout adContainer, NativeLoadListener listener) {
        AdsHelper.getInstance(activity.getApplication()).loadNativeAd(activity, adContainer, "", 1, false, listener);
    }

    public void destroyBanner(ViewGroup viewGroup) {
        AdsHelper.getInstance(BaseApplication.getInstance()).destroyBanner(viewGroup);
    }

    /** Runs action once the ad flow's permission step is done; the stand-in shows none, so at once. */
    public void runWithPermission(Activity activity, Runnable action) {
        action.run();
    }

    public void releaseAds() {
        AdsHelper.getInstance(BaseApplication.getInstance()).release();
    }

    /**
     * The callback runs once the interstitial closes, or at once when showInterstitial returns
     * false; with a null activity nothing is shown and the callback never runs.
     */
    public void showInterstitialAd(Activity activity, AdCompleteCallback callback) {
        if (activity != null) {
            boolean ret = AdsHelper.getInstance(activity.getApplication()).showInterstitial(activity, "", true, new RewardedAdListener() {
                @Override
                public void onAdShown() {
                }

                @Override
                public void onAdClosed() {
                    if (callback != null) {
                        callback.onComplete();
                    }
                }
            });
            // Not shown: continue right away.
            if (!ret && callback != null) {
                callback.onComplete();
            }
        }
    }

    enum BannerType {
        COLLAPSIBLE,
        DEFAULT;
    }
}
