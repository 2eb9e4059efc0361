/*
 * A tappable FrameLayout used as an on/off switch: a tap flips the open flag through setOpen,
 * which mirrors it into the selected state for the drawable and forwards it to the
 * EqSwitchCallback method picked by type.
 */
package fenvaro.music.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import fenvaro.music.player.callback.EqSwitchCallback;

/**
 * The open/close switch of the sound-effect editor. Its type says which callback it reports to:
 * 1 equalizer, 2 rotate, 3 reverse, 4 sound effect, 5 balance, 6 gain, 7 pitch.
 */
public class OpenCloseLayout extends FrameLayout {
    private int type;
    private boolean open;
    private EqSwitchCallback callback;

    public OpenCloseLayout(Context context) {
        this(context, null);
    }

    public OpenCloseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Taps always pass true, so callbacks can tell them from setOpen calls made in code.
        setOnClickListener(v -> setOpen(!open, true));
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setOnEqSwitchCallBack(EqSwitchCallback callback) {
        this.callback = callback;
    }

    public boolean isOpen() {
        return open;
    }

    /** Sets the state and always reports it; isClick tells a tap from a restored state. */
    public void setOpen(boolean open, boolean isClick) {
        this.open = open;
        setSelected(open);
        // The state and the selected look change even when no callback is set.
        if (callback == null) {
            return;
        }
        // A type outside 1..7, including the default 0, matches no case, and nothing is reported.
        switch (type) {
            case 1:
                callback.onEqualizerChanged(open, isClick);
                break;
            case 2:
                callback.onRotateChanged(open, isClick);
                break;
            case 3:
                callback.onReverseChanged(open, isClick);
                break;
            case 4:
                callback.onEffectChanged(open, isClick);
                break;
            case 5:
                callback.onBalanceChanged(open, isClick);
                break;
            case 6:
                callback.onGainChanged(open, isClick);
                break;
            case 7:
                callback.onPitchChanged(open, isClick);
                break;
        }
    }

    /** Flashes the switch to point the user at it. */
    public void showHint(Context context) {
        // Cancelling first lets a repeated hint restart from 0.3 alpha instead of joining a
        // running fade; the fade back to full takes 400 ms.
        animate().cancel();
        setAlpha(0.3f);
        animate().alpha(1f).setDuration(400).start();
    }
}
