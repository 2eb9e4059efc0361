/*
 * Robolectric tests that ad flows end cleanly when no ad is available. The first takes the
 * interstitial rule for key 102 from a freshly created registry and loads it. It expects the
 * callback never to fire, no loading or showing state to be left behind, and show to report false.
 * The second loads a small native ad into a container and expects exactly one failure callback and
 * nothing attached.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import adholder.AdViewHolder;
import adlistener.NativeLoadListener;
import app.ads.InterstitialFallbackLoader;
import promotion.nativead.SmallNativeAdDisplay;
import registry.AdsRules;

/** The interstitial rules and the native display with no ad to be had: the flows end and go on. */
@RunWith(RobolectricTestRunner.class)
public class AdRulesTest {

    @Test
    public void interstitialRuleTriesEveryTierAndShowsNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdsRules registry = AdsRuleRegistry.Companion.getProvider().create();
        assertEquals(3, registry.rules().size());
        // Looked up by the key 102, the same value passed as the load's second argument.
        InterstitialFallbackLoader rule = registry.rules().get(102);
        assertNotNull(rule);

        List<Object> loaded = new ArrayList<>();
        // The assertions run straight after load, so every tier is expected to be tried and given
        // up on before load returns.
        rule.load(activity, 102, loaded::add);

        assertFalse(rule.isLoading());
        assertFalse(rule.isShowing());
        assertTrue(loaded.isEmpty());
        assertFalse(rule.show(activity, "", null));
    }

    @Test
    public void nativeDisplayReportsFailureAndLeavesContainerEmpty() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        SmallNativeAdDisplay display = new SmallNativeAdDisplay();
        List<String> errors = new ArrayList<>();

        display.load(activity, 1, container, "", 0, 0, new NativeLoadListener<AdViewHolder>() {
            @Override
            public void onLoaded(AdViewHolder viewHolder) {
                throw new AssertionError("no ad can load");
            }

            @Override
            public void onFailed(String errorMsg) {
                errors.add(errorMsg);
            }
        });

        // Exactly one failure, reported before load returns; two entries would mean the callback
        // fired twice.
        assertEquals(1, errors.size());
        assertFalse(display.getActiveGroups().contains(container));
        assertEquals(0, container.getChildCount());
    }
}
