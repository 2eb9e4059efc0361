package fenvaro.music.player.callback;

/** The equalizer was switched on or off. */
public class EqSwitchCallback {
    public void onSwitchChanged(boolean enabled, boolean off) {
    }
}
