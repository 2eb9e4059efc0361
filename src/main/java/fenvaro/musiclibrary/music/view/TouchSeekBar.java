/*
 * A SeekBar that, while disabled, skips its own touch handling and reports each gesture's down to
 * an optional listener.
 */
package fenvaro.musiclibrary.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import listener.OnTouchEnableListener;

/** A SeekBar that reports a touch made while it is disabled. */
public class TouchSeekBar extends SeekBar {
    private OnTouchEnableListener touchEnableListener;

    public TouchSeekBar(Context context) {
        super(context);
    }

    public TouchSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchEnableListener(OnTouchEnableListener listener) {
        touchEnableListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            if (event.getAction() == MotionEvent.ACTION_DOWN && touchEnableListener != null) {
                touchEnableListener.onTouchEnable(false);
            }
            // Returning false on the down means the rest of the gesture is not delivered here, so
            // the progress stays as it was.
            return false;
        }
        return super.onTouchEvent(event);
    }
}
