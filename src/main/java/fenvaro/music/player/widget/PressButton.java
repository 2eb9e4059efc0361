/*
 * A TextView that draws a preset choice: press and pressEnable feed refresh, which maps them to
 * the selected and activated states and the text color; it also reports touches made while the
 * view is disabled.
 */
package fenvaro.music.player.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import listener.OnTouchEnableListener;

/**
 * A preset button of an effect group. type is the preset id the listeners compare; press marks the
 * chosen one, pressEnable draws that mark as active or greyed.
 */
public class PressButton extends TextView {
    private byte type;
    private boolean press;
    /**
     * Starts true, so setPress alone shows an active mark.
     */
    private boolean pressEnable = true;
    private int pressTextColor = Color.WHITE;
    private OnTouchEnableListener touchEnableListener;

    public PressButton(Context context) {
        super(context);
    }

    public PressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setType(byte type) {
        this.type = type;
    }

    public byte getType() {
        return type;
    }

    public void setPress(boolean press) {
        this.press = press;
        refresh();
    }

    public boolean isPress() {
        return press;
    }

    /**
     * Returns the same flag as isPress.
     */
    public boolean isPressOn() {
        return press;
    }

    public void setPressEnable(boolean enable) {
        pressEnable = enable;
        refresh();
    }

    public void setPressState(boolean press, boolean enable) {
        this.press = press;
        pressEnable = enable;
        refresh();
    }

    public void setPressTextColor(int color) {
        pressTextColor = color;
        refresh();
    }

    public void setOnTouchEnableListener(OnTouchEnableListener listener) {
        touchEnableListener = listener;
    }

    private void refresh() {
        // Example: press true with pressEnable false gives selected true, activated false and text
        // in pressTextColor; only press with pressEnable gives white text.
        setSelected(press);
        setActivated(press && pressEnable);
        setTextColor(press && pressEnable ? Color.WHITE : pressTextColor);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reports only the down of a gesture, once, and still hands the event to TextView, which
        // handles a disabled view itself.
        if (!isEnabled() && event.getAction() == MotionEvent.ACTION_DOWN && touchEnableListener != null) {
            touchEnableListener.onTouchEnable(false);
        }
        return super.onTouchEvent(event);
    }
}
