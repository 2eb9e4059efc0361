/*
 * Shows itself on demand and hides after a delay kept in one pending Runnable.
 */
package fenvaro.music.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/** The "locate the playing song" button: shown while the list is dragged, hidden 3 s later. */
public class PositionImageView extends AppCompatImageView {
    /**
     * Held in a field so that removeCallbacks finds the very Runnable that postDelayed queued.
     */
    private final Runnable hideLater = this::hide;

    public PositionImageView(Context context) {
        super(context);
    }

    public PositionImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show() {
        setVisibility(View.VISIBLE);
        removeCallbacks(hideLater);
        // Each show pushes the hide back: shows at 0 s and 2 s hide the button at 5 s.
        postDelayed(hideLater, 3000);
    }

    public void hide() {
        removeCallbacks(hideLater);
        setVisibility(View.GONE);
    }

    public void release() {
        removeCallbacks(hideLater);
    }
}
