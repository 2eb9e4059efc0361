// Stand-in for the ad library's helper (no ad service here): shows no ad; native loads fail at once, interstitials report "not shown".
package com.fenvaro.promotion.ads.helper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import adlistener.NativeLoadListener;
import adlistener.RewardedAdListener;

public class AdsHelper {
    private static AdsHelper instance;

    public static synchronized AdsHelper getInstance(Application application) {
        if (instance == null) instance = new AdsHelper();
        return instance;
    }

    public void initialize(Context context) {
    }

    public void showBanner(Context context, ViewGroup viewGroup) {
    }

    public void showCollapsibleBanner(Activity activity, ViewGroup viewGroup) {
    }

    public void destroyBanner(ViewGroup viewGroup) {
    }

    public void loadNativeAd(Activity activity, LinearLayout container, String unitId, int count, boolean large, NativeLoadListener listener) {
        if (listener != null) listener.onFailed("no ad service");
    }

    /** Returns false: nothing is shown, so the caller goes on at once. */
    public boolean showInterstitial(Activity activity, String scenario, boolean force, RewardedAdListener listener) {
        return false;
    }

    public void release() {
    }
}
