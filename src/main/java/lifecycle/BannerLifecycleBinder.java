/*
 * Ties a banner's cleanup to a lifecycle. bind registers an observer, and when the lifecycle
 * reaches destroyed, the observer asks the banner manager singleton to destroy the banner held in
 * the given container.
 */
package lifecycle;

import android.view.ViewGroup;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import ads.banner.BannerAdManager;

/** Destroys the banner in a container when the screen holding it is destroyed. */
public final class BannerLifecycleBinder {
    private BannerLifecycleBinder() {
    }

    public static void bind(Lifecycle lifecycle, final ViewGroup viewGroup) {
        lifecycle.addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onDestroy(LifecycleOwner owner) {
                BannerAdManager.getInstance().destroyBanner(viewGroup);
            }
        });
    }
}
