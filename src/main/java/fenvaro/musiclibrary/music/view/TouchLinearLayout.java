/*
 * A LinearLayout that, while disabled, swallows whole touch gestures before its children see them
 * and reports the first down to an optional listener.
 */
package fenvaro.musiclibrary.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import listener.OnTouchEnableListener;

/** A LinearLayout that reports a touch made while it is disabled. */
public class TouchLinearLayout extends LinearLayout {
    private OnTouchEnableListener touchEnableListener;

    public TouchLinearLayout(Context context) {
        super(context);
    }

    public TouchLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchEnableListener(OnTouchEnableListener listener) {
        touchEnableListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            if (event.getAction() == MotionEvent.ACTION_DOWN && touchEnableListener != null) {
                touchEnableListener.onTouchEnable(false);
            }
            // Returning false on the down also means the rest of that gesture is not dispatched
            // here, so the report happens once per gesture.
            return false;
        }
        return super.dispatchTouchEvent(event);
    }
}
