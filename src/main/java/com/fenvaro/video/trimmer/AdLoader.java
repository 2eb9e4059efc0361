/*
 * The trimmer hands an implementation a container to fill with a banner, later asks it to clear
 * that container, and can request a full-screen ad.
 */
package com.fenvaro.video.trimmer;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Ads shown by the trimmer screen, supplied by the app (a class marked @AdLoaderProxy).
 */
public interface AdLoader {
    void bindViewGroupToBannerAd(Context context, ViewGroup container, boolean reload);

    void destroyBannerAd(ViewGroup viewGroup);

    void showInterstitialAd();
}
