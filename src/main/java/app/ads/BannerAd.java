/*
 * Banner contract: load with size arguments and a listener, then attach to a parent with showIn.
 */
package app.ads;

import android.content.Context;
import android.view.ViewGroup;

import adlisteners.BannerLoadListener;

public interface BannerAd extends Clearable {
    void load(Context context, int requestCode, ViewGroup place, String adWidth, int minWidth, int width, int height, final BannerLoadListener listener);
    void showIn(ViewGroup parent);
}
