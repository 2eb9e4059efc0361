/*
 * A TabLayout that adds nothing of its own: both constructors only pass through, so it behaves
 * just as the Material tab strip does.
 */
package fenvaro.music.player.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

/** The library's tab strip over NoScrollViewPager. */
public class NoScrollTabLayout extends TabLayout {
    public NoScrollTabLayout(Context context) {
        super(context);
    }

    public NoScrollTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
