/*
 * Both calls pass the levels as a float array with one entry per band.
 */
package fenvaro.music.player.callback;

/** Told when the preset list picks a preset or its band levels (in mB) change. */
public interface PresetCallback {
    void onPresetChanged(int presetId, float[] presetLevels);

    void onEqValuesChanged(float[] presetLevels);
}
