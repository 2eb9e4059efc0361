/*
 * Declared abstract with no abstract methods, so it is used through a subclass, and every method
 * is an empty default. Several effects have more than one entry, such as onEqSwitch and
 * onEqualizerChanged, or onRotateSwitch and onRotateChanged, and a listener receives only the one
 * its switch view calls.
 */
package fenvaro.music.player.callback;

/**
 * Told when one of the effect switches changes. The switch views call the method of their type;
 * fromUser is true for a tap and false when the state is restored by code.
 */
public abstract class EqSwitchCallback {
    public void onEqSwitch(boolean on, boolean fromUser) {
    }

    public void onRotateSwitch(boolean on, boolean fromUser) {
    }

    public void onReverseSwitch(boolean on, boolean fromUser) {
    }

    /**
     * onEffectSwitchChanged and onEffectChanged are separate entries, so overriding one does not
     * receive calls made to the other.
     */
    public void onEffectSwitchChanged(boolean on, boolean fromUser) {
    }

    public void onBalanceSwitchChanged(boolean on, boolean fromUser) {
    }

    public void onVolumeSwitchChanged(boolean on, boolean fromUser) {
    }

    public void onPitchSwitchChanged(boolean on, boolean fromUser) {
    }

    public void onEqualizerChanged(boolean on, boolean fromUser) {
    }

    public void onRotateChanged(boolean on, boolean fromUser) {
    }

    public void onReverseChanged(boolean on, boolean fromUser) {
    }

    public void onEffectChanged(boolean on, boolean fromUser) {
    }

    public void onPitchChanged(boolean on, boolean fromUser) {
    }

    public void onBalanceChanged(boolean on, boolean fromUser) {
    }

    public void onGainChanged(boolean on, boolean fromUser) {
    }

    /** The drawer's sound-effect switch: enabled is the new state, off its opposite. */
    public void onSwitchChanged(boolean enabled, boolean off) {
    }
}
