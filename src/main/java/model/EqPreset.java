/*
 * The name and the band array are never reassigned, but getBands returns the array without copying
 * it, so changes made through it alter the preset.
 */
package model;

/** A named equalizer preset: ten band levels in mB (thousandths of a dB), -15000..15000. */
public class EqPreset {
    private final String name;
    private final float[] bands;

    public EqPreset(String name, float[] bands) {
        this.name = name;
        this.bands = bands;
    }

    public String getName() {
        return name;
    }

    public float[] getBands() {
        return bands;
    }
}
