/*
 * A Handler bound to the main looper that keeps only a weak reference to its fragment.
 */
package util;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;

/** A main-thread Handler that holds its fragment weakly, so pending posts do not keep it alive. */
public class FragmentHandler extends Handler {
    private final WeakReference<Fragment> fragment;

    public FragmentHandler(Fragment fragment) {
        super(Looper.getMainLooper());
        this.fragment = new WeakReference<>(fragment);
    }

    /**
     * Null once the fragment has been garbage-collected, so message handling must check before
     * use.
     */
    public Fragment getFragment() {
        return fragment.get();
    }
}
