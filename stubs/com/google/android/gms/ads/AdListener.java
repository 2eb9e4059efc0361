// Stand-in for Google Mobile Ads (not on Maven Central): native-ad events; here only load failures occur.
package com.google.android.gms.ads;

/**
 * Only the load-failure and click hooks exist; the SDK's AdListener also has loaded, opened,
 * closed and impression hooks.
 */
public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdClicked() {
    }
}
