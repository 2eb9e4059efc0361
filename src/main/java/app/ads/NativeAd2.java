/*
 * Native ad contract: load by unit id, position and count, then attach to a parent with showIn.
 */
package app.ads;

import android.content.Context;
import android.view.ViewGroup;

import adlistener.NativeLoadListener;

public interface NativeAd2 extends Clearable {
    void load(Context context, int requestCode, ViewGroup group, String unitId, int positon, int count, final NativeLoadListener listener);
	void showIn(ViewGroup parent);
}
