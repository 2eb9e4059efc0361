// Stand-in for Google Mobile Ads (not on Maven Central): no interstitial can be had, so load() fails at once.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAd {
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        // Fails at once on the calling thread, unlike the SDK, which loads asynchronously and may
        // deliver an ad.
        callback.onAdFailedToLoad(new LoadAdError("No ad service"));
    }

    public abstract void show(Activity activity);

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);
}
