/*
 * A label that shows an equalizer band's gain in dB and moves up and down to stay level with the
 * thumb of a vertical SeekBar. follow and followSeekBar do the same thing, as do stopFollow and
 * stopFollowing; both stop calls only hide the label.
 */
package fenvaro.music.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/** The gain label of an equalizer band: while a bar is dragged it shows the dB and moves with the thumb. */
public class AutoMoveView extends TextView {

    public AutoMoveView(Context context) {
        super(context);
    }

    public AutoMoveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Progress 0..100 is -15..+15 dB in 0.3 dB steps; the label sits beside the thumb of an upright bar. */
    public void followSeekBar(SeekBar seekBar, boolean show) {
        // Progress 0 gives -15.0, 50 gives 0.0 and 100 gives +15.0. Locale.US keeps the decimal
        // point a dot.
        float db = seekBar.getProgress() * 0.3f - 15.0f;
        setText(String.format(Locale.US, "%.1f", db));
        // The track is the bar's height minus its top and bottom padding, which is where the thumb
        // can travel.
        int track = seekBar.getHeight() - seekBar.getPaddingTop() - seekBar.getPaddingBottom();
        float thumbY = seekBar.getTop() + seekBar.getPaddingTop()
                + track * (1f - seekBar.getProgress() / (float) Math.max(1, seekBar.getMax()));
        // The shift is measured from the label's own layout top, so the label's centre lines up
        // with the thumb.
        setTranslationY(thumbY - getTop() - getHeight() / 2f);
        setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    public void follow(SeekBar seekBar, boolean show) {
        followSeekBar(seekBar, show);
    }

    public void stopFollowing() {
        setVisibility(View.INVISIBLE);
    }

    public void stopFollow() {
        stopFollowing();
    }
}
