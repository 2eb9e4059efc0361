/*
 * Declared abstract with no abstract methods, so it is used through a subclass. Each method is an
 * empty default, and a subclass overrides only the effect groups it shows.
 */
package fenvaro.music.player.callback;

/**
 * Told which preset of an effect group is now selected, so a screen can mark its button.
 */
public abstract class EffectSelectListener {
    public void onAutoWahSelected(int type) {
    }

    public void onEchoSelected(int type) {
    }

    public void onPhaserSelected(int type) {
    }

    public void onPhaseSelected(int type) {
    }

    public void onChorusSelected(int type) {
    }

    public void onDistortionSelected(int type) {
    }

    public void onCompressSelected(int type) {
    }

    /** restoreBars: true when the chosen timbre's tempo and sample rate should move the bars. */
    public void onTimbreSelected(int timbre, boolean restoreBars) {
    }

    /**
     * restoreBars is passed here as it is for onTimbreSelected.
     */
    public void onSoundEffectSelected(int effectId, boolean restoreBars) {
    }
}
