package preset;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import model.EqPreset;

/**
 * The ten built-in equalizer presets, in the order of the editor's preset row. Levels are given as
 * bar positions (0..100, 0.3 dB a step, 50 = 0 dB) and turned into mB the way the bars' levels are,
 * so a bar set to a preset's positions matches that preset exactly (positions whose level does not
 * survive the float round trip back to a position, such as 55 and 60, are not used).
 */
public class PresetStore {
    static final String[] NAMES = {"Normal", "Dance", "Folk", "Hip Hop", "Pop", "Classical", "Flat", "Heavy Metal", "Jazz", "Rock"};
    static final int[][] POSITIONS = {
            {61, 57, 50, 47, 50, 50, 47, 50, 57, 61},
            {70, 63, 53, 50, 47, 50, 57, 63, 67, 63},
            {61, 56, 50, 50, 56, 61, 61, 56, 50, 47},
            {67, 63, 53, 57, 47, 47, 53, 47, 57, 63},
            {47, 53, 61, 63, 61, 50, 47, 47, 47, 47},
            {50, 50, 50, 50, 50, 50, 40, 40, 40, 37},
            {50, 50, 50, 50, 50, 50, 50, 50, 50, 50},
            {63, 57, 67, 47, 50, 50, 57, 67, 70, 67},
            {63, 61, 53, 57, 43, 43, 50, 53, 61, 63},
            {67, 61, 43, 40, 47, 57, 63, 67, 67, 67}};

    public PresetStore(Context context) {
    }

    /** A fresh list each call, so callers may change it. */
    public List<EqPreset> getPresets() {
        List<EqPreset> presets = new ArrayList<>();
        for (int i = 0; i < NAMES.length; i++) {
            float[] bands = new float[10];
            for (int b = 0; b < 10; b++) {
                bands[b] = 1000f * (POSITIONS[i][b] * 0.3f - 15);
            }
            presets.add(new EqPreset(NAMES[i], bands));
        }
        return presets;
    }
}
