/*
 * Contract for an ad that is loaded with a request code, checked with isLoaded and canShow, then
 * shown from an Activity; clear() comes from Clearable.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import adlisteners.BannerListener;
import adlisteners.InterstitialListener;

public interface AdLoader extends Clearable {
    void load(Context context, int requestCode, final InterstitialListener listener);
    boolean isLoaded();
    void show(Activity activity, ViewGroup bannerPlace, final BannerListener listener);
    boolean isShowing();
    boolean canShow(Context context);
    boolean isClosed();
}
