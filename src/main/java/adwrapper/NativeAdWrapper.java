/*
 * Holds a delivered native ad with no view of its own (null goes up to the holder); destroy hands
 * the release straight to the ad.
 */
package adwrapper;

import com.google.android.gms.ads.nativead.NativeAd;

import adholder.AdViewHolder;

/** A delivered native ad held for the container that shows it; destroying it releases the ad. */
public class NativeAdWrapper extends AdViewHolder {
    private final NativeAd ad;

    public NativeAdWrapper(NativeAd ad) {
        super(null);
        this.ad = ad;
    }

    public NativeAd getAd() {
        return ad;
    }

    @Override
    public void destroy() {
        ad.destroy();
    }
}
