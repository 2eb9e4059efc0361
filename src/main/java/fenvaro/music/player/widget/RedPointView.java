/*
 * A View painted with the red dot drawable; its one constructor takes attributes, as layout
 * inflation calls, and hide and show switch its visibility.
 */
package fenvaro.music.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A small red dot marking something new; hidden once seen. */
public class RedPointView extends View {
    public RedPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(musicplayer.online.R.drawable.red_point);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }
}
