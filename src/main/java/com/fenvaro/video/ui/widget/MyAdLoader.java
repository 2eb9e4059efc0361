/*
 * Implements AdLoader by forwarding each banner and interstitial call straight to the matching
 * static VideoLibrary method; the class keeps no state of its own, so any instance behaves the
 * same.
 */
package com.fenvaro.video.ui.widget;

import android.content.Context;
import android.view.ViewGroup;

import com.fenvaro.video.VideoLibrary;
import com.fenvaro.video.trimmer.AdLoader;
import com.fenvaro.video.trimmer.compiler.AdLoaderProxy;

@AdLoaderProxy
public class MyAdLoader implements AdLoader {

    @Override
    public void bindViewGroupToBannerAd(Context context, ViewGroup container, boolean reload) {
        VideoLibrary.showBannerAds(container);
    }

    @Override
    public void destroyBannerAd(ViewGroup viewGroup) {
        VideoLibrary.destroyBannerAds(viewGroup);
    }

    @Override
    public void showInterstitialAd() {
        VideoLibrary.showInterstitialAds();
    }

}
