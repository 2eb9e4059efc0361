/*
 * A plain data holder for one saved sound effect. Every getter and setter returns or stores the
 * value as given, with no range checks and no change notice, so callers keep ranges and
 * consistency between fields. Defaults apply only to a new instance: type 6, editFlag 1,
 * imageEnabled true, presetIndex -1, effectId 38, sampleRate 44100, and zero for the rest.
 */
package fenvaro.music.player.mode;

/**
 * A saved sound effect: the equalizer bands (mB) or preset, the timbre and its tempo/sample rate,
 * the dials and the effect presets, as the editor left them. type picks the list icon; editFlag 0
 * marks one that cannot be edited.
 */
public class SoundEffect {
    /**
     * Zero until setId is called, and nothing here keeps ids unique.
     */
    private int id;
    /**
     * Null until setName is called.
     */
    private String name;
    private int type = 6;
    /**
     * Starts at 1, so a new effect is editable until setEditFlag(0).
     */
    private int editFlag = 1;
    /**
     * Held per object, so marking one effect selected does not clear the flag on the others. A
     * list that keeps a single selection must reset the rest itself.
     */
    private boolean selected;
    private boolean imageEnabled = true;
    /**
     * band1 to band10 are ten separate fields rather than an array, so copying a whole curve means
     * calling ten setters, and all of them start at 0.
     */
    private float band1;
    private float band2;
    private float band3;
    private float band4;
    private float band5;
    private float band6;
    private float band7;
    private float band8;
    private float band9;
    private float band10;
    /**
     * Starts at -1 for a new instance, and any int is accepted.
     */
    private int presetIndex = -1;
    /**
     * The enabled flags are ints, not booleans, and nothing here limits them to 0 and 1, so
     * readers decide how other values count.
     */
    private int equalizerEnabled;
    private int effectEnabled;
    private int effectId = 38;
    private int tempo;
    /**
     * 44100 Hz by default, the rate a new effect carries until setSampleRate is called, while
     * tempo starts at 0.
     */
    private int sampleRate = 44100;
    /**
     * A float that starts at 0, like balance.
     */
    private float pitch;
    private int pitchEnabled;
    private float balance;
    private int balanceEnabled;
    /**
     * rotate and reverse each pair with their own enabled flag, as pitch and balance do, while
     * volumeBoost and the four presets below have none.
     */
    private int rotate;
    private int rotateEnabled;
    private int reverse;
    private int reverseEnabled;
    private int volumeBoost;
    /**
     * autoWah, phase, chorus and compress hold preset values as ints and start at 0.
     */
    private int autoWah;
    private int phase;
    private int chorus;
    private int compress;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    /**
     * Any int is stored, and the default 6 holds only until this runs.
     */
    public void setType(int type) {
        this.type = type;
    }

    public int getEditFlag() {
        return editFlag;
    }

    public void setEditFlag(int editFlag) {
        this.editFlag = editFlag;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isImageEnabled() {
        return imageEnabled;
    }

    public void setImageEnabled(boolean imageEnabled) {
        this.imageEnabled = imageEnabled;
    }

    public float getBand1() {
        return band1;
    }

    public void setBand1(float band1) {
        this.band1 = band1;
    }

    public float getBand2() {
        return band2;
    }

    public void setBand2(float band2) {
        this.band2 = band2;
    }

    public float getBand3() {
        return band3;
    }

    public void setBand3(float band3) {
        this.band3 = band3;
    }

    public float getBand4() {
        return band4;
    }

    public void setBand4(float band4) {
        this.band4 = band4;
    }

    public float getBand5() {
        return band5;
    }

    public void setBand5(float band5) {
        this.band5 = band5;
    }

    public float getBand6() {
        return band6;
    }

    public void setBand6(float band6) {
        this.band6 = band6;
    }

    public float getBand7() {
        return band7;
    }

    public void setBand7(float band7) {
        this.band7 = band7;
    }

    public float getBand8() {
        return band8;
    }

    public void setBand8(float band8) {
        this.band8 = band8;
    }

    public float getBand9() {
        return band9;
    }

    public void setBand9(float band9) {
        this.band9 = band9;
    }

    public float getBand10() {
        return band10;
    }

    public void setBand10(float band10) {
        this.band10 = band10;
    }

    public int getPresetIndex() {
        return presetIndex;
    }

    /**
     * Any index is stored, -1 included.
     */
    public void setPresetIndex(int presetIndex) {
        this.presetIndex = presetIndex;
    }

    public int getEqualizerEnabled() {
        return equalizerEnabled;
    }

    public void setEqualizerEnabled(int equalizerEnabled) {
        this.equalizerEnabled = equalizerEnabled;
    }

    public int getEffectEnabled() {
        return effectEnabled;
    }

    public void setEffectEnabled(int effectEnabled) {
        this.effectEnabled = effectEnabled;
    }

    public int getEffectId() {
        return effectId;
    }

    /**
     * Any effectId is stored, and the default 38 is returned until this is called.
     */
    public void setEffectId(int effectId) {
        this.effectId = effectId;
    }

    public int getTempo() {
        return tempo;
    }

    public void setTempo(int tempo) {
        this.tempo = tempo;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    /**
     * There is no check that the rate is positive, so 0 is stored as given.
     */
    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public float getPitch() {
        return pitch;
    }

    /**
     * Pitch is stored unrounded as a float.
     */
    public void setPitch(float pitch) {
        this.pitch = pitch;
    }

    public int getPitchEnabled() {
        return pitchEnabled;
    }

    public void setPitchEnabled(int pitchEnabled) {
        this.pitchEnabled = pitchEnabled;
    }

    public float getBalance() {
        return balance;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }

    public int getBalanceEnabled() {
        return balanceEnabled;
    }

    public void setBalanceEnabled(int balanceEnabled) {
        this.balanceEnabled = balanceEnabled;
    }

    public int getRotate() {
        return rotate;
    }

    public void setRotate(int rotate) {
        this.rotate = rotate;
    }

    public int getRotateEnabled() {
        return rotateEnabled;
    }

    public void setRotateEnabled(int rotateEnabled) {
        this.rotateEnabled = rotateEnabled;
    }

    public int getReverse() {
        return reverse;
    }

    public void setReverse(int reverse) {
        this.reverse = reverse;
    }

    public int getReverseEnabled() {
        return reverseEnabled;
    }

    public void setReverseEnabled(int reverseEnabled) {
        this.reverseEnabled = reverseEnabled;
    }

    public int getVolumeBoost() {
        return volumeBoost;
    }

    public void setVolumeBoost(int volumeBoost) {
        this.volumeBoost = volumeBoost;
    }

    public int getAutoWah() {
        return autoWah;
    }

    public void setAutoWah(int autoWah) {
        this.autoWah = autoWah;
    }

    public int getPhase() {
        return phase;
    }

    public void setPhase(int phase) {
        this.phase = phase;
    }

    public int getChorus() {
        return chorus;
    }

    public void setChorus(int chorus) {
        this.chorus = chorus;
    }

    public int getCompress() {
        return compress;
    }

    public void setCompress(int compress) {
        this.compress = compress;
    }
}
