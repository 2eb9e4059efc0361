/*
 * Rewarded ad contract: load with a request code, then show from an Activity, with isLoaded and
 * isShowing reporting state.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;

import adlisteners.AdLoadListener;
import adlistener.RewardedAdListener;

public interface RewardAd extends Clearable {
    void load(Context context, int requestCode, final AdLoadListener listener);
    boolean show(Activity activity, String text, final RewardedAdListener listener);
    boolean isLoaded();
    boolean isShowing();
}
