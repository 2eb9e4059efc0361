/*
 * A tappable FrameLayout used as an on/off switch: a tap or setSwitchState goes through
 * setChecked, which stores the flag, mirrors it into the selected state and calls the
 * EqSwitchCallback method picked by type.
 */
package fenvaro.music.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import fenvaro.music.player.callback.EqSwitchCallback;

/**
 * An on/off switch of the effect tabs. Its type says which callback it reports to:
 * 1 equalizer, 2 rotate, 3 reverse, 4 sound effect, 5 balance, 6 volume, 7 pitch.
 */
public class SwitchLayout extends FrameLayout {
    /**
     * Set by setType before use; it picks the callback method in setChecked.
     */
    private int type;
    private boolean checked;
    private EqSwitchCallback callback;

    public SwitchLayout(Context context) {
        this(context, null);
    }

    public SwitchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Taps always pass fromUser true; calls from code pass whatever they choose.
        setOnClickListener(v -> setChecked(!checked, true));
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setOnEqSwitchCallBack(EqSwitchCallback callback) {
        this.callback = callback;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Only forwards to setChecked, with the same reporting.
     */
    public void setSwitchState(boolean checked, boolean fromUser) {
        setChecked(checked, fromUser);
    }

    /** Sets the state and always reports it; fromUser tells a tap from a restored state. */
    public void setChecked(boolean checked, boolean fromUser) {
        this.checked = checked;
        setSelected(checked);
        // The flag and the look change even when no callback is set.
        if (callback == null) {
            return;
        }
        // A type outside 1..7, including the default 0, matches no case, so nothing is reported.
        switch (type) {
            case 1:
                callback.onEqSwitch(checked, fromUser);
                break;
            case 2:
                callback.onRotateSwitch(checked, fromUser);
                break;
            case 3:
                callback.onReverseSwitch(checked, fromUser);
                break;
            case 4:
                callback.onEffectSwitchChanged(checked, fromUser);
                break;
            case 5:
                callback.onBalanceSwitchChanged(checked, fromUser);
                break;
            case 6:
                callback.onVolumeSwitchChanged(checked, fromUser);
                break;
            case 7:
                callback.onPitchSwitchChanged(checked, fromUser);
                break;
        }
    }
}
