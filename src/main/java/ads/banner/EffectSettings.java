package ads.banner;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.SeekBar;

import app.musicvideo.bridge.AppContext;
import app.musicvideo.bridge.PlayerSettings;
import fenvaro.music.player.callback.EffectSelectListener;
import fenvaro.music.player.callback.EqSwitchCallback;
import fenvaro.music.player.mode.SoundEffect;

/** SCAFFOLD (not committed): stands for core's player until it lands. */
public class EffectSettings {
    private static EffectSettings instance;
    private MediaPlayer player;

    public static boolean isPlaying() {
        return instance != null && instance.player != null && instance.player.isPlaying();
    }

    // ----- sound effects: the equalizer, tone and volume and effect-panel values the EQ screens set -----
    // Values are kept in PlayerSettings; those the framework effects take reach the playing audio on the
    // player's audio session (Equalizer, Virtualizer for rotate, EnvironmentalReverb for reverb,
    // LoudnessEnhancer for gain, PlaybackParams for tempo/sample rate/pitch, the player's volume for
    // balance and volume). Auto-wah, echo, phaser, chorus, distortion and compressor are kept and shown.

    /** The ten bands' centre frequencies in Hz. */
    private static final int[] BAND_HZ = {31, 62, 125, 250, 500, 1000, 2000, 4000, 8000, 16000};
    /** Timbre id -> {tempo %, sample rate Hz}; 38 is neutral, 54 the bars' own values. */
    private static final int[][] TIMBRES = {{24, 0, 37800}, {25, -5, 40000}, {32, 5, 42000}, {33, -10, 39000},
            {34, -5, 44100}, {35, 0, 41000}, {38, 0, 44100}, {39, 0, 47000}, {40, 5, 49000}, {41, 0, 52000},
            {48, 10, 48000}, {49, 0, 50000}, {51, 15, 46000}};
    private static final float[] fxBandDb = new float[10];
    private static boolean fxLoaded, fxEqOn, fxRotateOn, fxReverbOn;
    private static float fxRotate, fxReverbDb = -96, fxTempo, fxRate = 44100, fxPitch, fxBalance, fxVolume, fxGain = 0.8f;
    private static int fxSession = -1;
    private static android.media.audiofx.Equalizer fxEqualizer;
    private static android.media.audiofx.Virtualizer fxVirtualizer;
    private static android.media.audiofx.EnvironmentalReverb fxReverb;
    private static android.media.audiofx.LoudnessEnhancer fxLoudness;

    private static PlayerSettings fxSettings() {
        return PlayerSettings.getInstance(AppContext.getContext());
    }

    private static MediaPlayer fxPlayer() {
        return instance == null ? null : instance.player;
    }

    /** The engine values from the stored settings, once. */
    private static void fxLoad() {
        if (fxLoaded) return;
        fxLoaded = true;
        PlayerSettings s = fxSettings();
        fxEqOn = s.isEqualizerEnabled();
        for (int i = 0; i < 10; i++) fxBandDb[i] = fxStoredBand(s, i) / 1000f;
        fxRotateOn = s.isRotateEnabled();
        fxRotate = s.getSavedRotateDegree() / 332f;
        fxReverbOn = s.isReverseEnabled();
        int dial = (int) (20 * s.getSavedReverseDegree() / 332);
        fxReverbDb = dial > 3 ? (float) (20 * Math.log(dial / 20.0)) : -96;
        if (s.isEffectEnabled()) {
            fxTempo = s.getEffectId() == 54 ? s.getCustomTempo() : s.getTempo();
            fxRate = s.getEffectId() == 54 ? s.getCustomSampleRate() : s.getSampleRate();
        }
        fxPitch = s.isPitchEnabled() ? s.getPitch() : 0;
        fxBalance = s.isBalanceEnabled() ? s.getBalance() : 0;
        fxGain = s.getVolumeGain();
        fxVolume = s.isVolumeEnabled() ? s.getVolume() : 0;
    }

    private static float fxStoredBand(PlayerSettings s, int band) {
        int preset = s.getPresetIndex();
        if (preset >= 0) return new preset.PresetStore(AppContext.getContext()).getPresets().get(preset).getBands()[band];
        return s.getBand(band);
    }

    /** Puts the effects on the player's audio session (a new one after each track load) and applies every value. */
    private static void attachEffects() {
        fxLoad();
        MediaPlayer player = fxPlayer();
        if (player == null) return;
        int session = player.getAudioSessionId();
        if (session != fxSession) {
            fxRelease();
            fxSession = session;
            try {
                fxEqualizer = new android.media.audiofx.Equalizer(0, session);
                fxVirtualizer = new android.media.audiofx.Virtualizer(0, session);
                fxReverb = new android.media.audiofx.EnvironmentalReverb(0, session);
                fxLoudness = new android.media.audiofx.LoudnessEnhancer(session);
            } catch (RuntimeException e) {
                // The device lacks one of the effects; those created so far are used.
            }
        }
        fxApplyEqualizer();
        fxApplyRotate();
        fxApplyReverb();
        fxApplyVolume();
        fxApplyPlayback();
    }

    private static void fxRelease() {
        for (android.media.audiofx.AudioEffect e : new android.media.audiofx.AudioEffect[]{fxEqualizer, fxVirtualizer, fxReverb, fxLoudness}) {
            if (e != null) e.release();
        }
        fxEqualizer = null;
        fxVirtualizer = null;
        fxReverb = null;
        fxLoudness = null;
        fxSession = -1;
    }

    /** Each framework band takes the level of the nearest of the ten bands, within its range. */
    private static void fxApplyEqualizer() {
        if (fxEqualizer == null) return;
        fxEqualizer.setEnabled(fxEqOn);
        short[] range = fxEqualizer.getBandLevelRange();
        for (short b = 0; b < fxEqualizer.getNumberOfBands(); b++) {
            int hz = fxEqualizer.getCenterFreq(b) / 1000;
            int nearest = 0;
            for (int i = 1; i < 10; i++) {
                if (Math.abs(BAND_HZ[i] - hz) < Math.abs(BAND_HZ[nearest] - hz)) nearest = i;
            }
            int level = Math.round(fxBandDb[nearest] * 100);
            fxEqualizer.setBandLevel(b, (short) Math.max(range[0], Math.min(range[1], level)));
        }
    }

    private static void fxApplyRotate() {
        if (fxVirtualizer == null) return;
        fxVirtualizer.setEnabled(fxRotateOn && fxRotate > 0);
        if (fxVirtualizer.getStrengthSupported()) fxVirtualizer.setStrength((short) (fxRotate * 1000));
    }

    private static void fxApplyReverb() {
        if (fxReverb == null) return;
        fxReverb.setEnabled(fxReverbOn);
        fxReverb.setReverbLevel((short) Math.max(-9000, Math.min(2000, fxReverbDb * 100)));
    }

    /** Gain 0.8 is unity and 1.0 a boost of 6 dB; volume 0 means unchanged; balance -1..1 turns one side down. */
    private static void fxApplyVolume() {
        float scale = Math.min(1f, fxGain / 0.8f) * (fxVolume > 0 ? fxVolume : 1f);
        MediaPlayer player = fxPlayer();
        if (player != null) {
            player.setVolume(scale * (fxBalance > 0 ? 1 - fxBalance : 1), scale * (fxBalance < 0 ? 1 + fxBalance : 1));
        }
        if (fxLoudness != null) {
            int boost = fxGain > 0.8f ? Math.round((fxGain - 0.8f) / 0.2f * 600) : 0;
            fxLoudness.setTargetGain(boost);
            fxLoudness.setEnabled(boost > 0);
        }
    }

    /** Tempo is a percentage; a sample rate other than 44100 changes speed and pitch together; pitch is in semitones. */
    private static void fxApplyPlayback() {
        MediaPlayer player = fxPlayer();
        // Setting a speed starts a paused player, so the values wait for playback to start.
        if (player == null || !isPlaying()) return;
        float rate = fxRate / 44100f;
        try {
            player.setPlaybackParams(new android.media.PlaybackParams()
                    .setSpeed((1 + fxTempo / 100f) * rate)
                    .setPitch(rate * (float) Math.pow(2, fxPitch / 12.0)));
        } catch (RuntimeException e) {
            // Values the device cannot play at stay kept.
        }
    }

    public static void setEqualizerEnabled(boolean enabled) {
        fxLoad();
        fxEqOn = enabled;
        fxApplyEqualizer();
    }

    public static void closeEqualizer() {
        setEqualizerEnabled(false);
    }

    /** gain in dB, -15..15. */
    public static void setBandGain(int band, float gain) {
        fxLoad();
        fxBandDb[band] = gain;
    }

    /** level in mB (dB * 1000). */
    public static void setBandLevel(int band, float level) {
        fxLoad();
        fxBandDb[band] = level / 1000f;
    }

    public static void commitBandLevels() {
        fxApplyEqualizer();
    }

    /** level 0..1. */
    public static void setRotateLevel(float level, boolean enabled) {
        fxLoad();
        fxRotate = level;
        fxRotateOn = enabled;
        fxApplyRotate();
    }

    public static void closeRotate() {
        fxLoad();
        fxRotateOn = false;
        fxApplyRotate();
    }

    /** level in dB, -96 (off) .. 0. */
    public static void setReverseLevel(float level, boolean enabled) {
        fxLoad();
        fxReverbDb = level;
        fxReverbOn = enabled;
        fxApplyReverb();
    }

    public static void closeReverse() {
        fxLoad();
        fxReverbOn = false;
        fxApplyReverb();
    }

    /** Tempo in %, -30..30. */
    public static void setTempo(float tempo) {
        fxLoad();
        fxTempo = tempo;
        fxApplyPlayback();
    }

    public static void setSampleRate(float sampleRate) {
        fxLoad();
        fxRate = sampleRate;
        fxApplyPlayback();
    }

    /** Pitch in semitones, -10..10. */
    public static void setPitch(float pitch) {
        fxLoad();
        fxPitch = pitch;
        fxApplyPlayback();
    }

    public static void setBalance(float balance) {
        fxLoad();
        fxBalance = balance;
        fxApplyVolume();
    }

    /** The volume dial, 0..1; 0 leaves the volume unchanged. */
    public static void setVolume(float volume) {
        fxLoad();
        fxVolume = volume;
        fxApplyVolume();
    }

    public static void setVolumeGain(float gain) {
        fxLoad();
        fxGain = gain;
        fxApplyVolume();
    }

    /** The device's music volume, in the steps of the music stream. */
    public static void setVolume(int volume) {
        fxAudio().setStreamVolume(android.media.AudioManager.STREAM_MUSIC, volume, 0);
    }

    public static int getVolume() {
        return fxAudio().getStreamVolume(android.media.AudioManager.STREAM_MUSIC);
    }

    public static int getMaxVolume() {
        return fxAudio().getStreamMaxVolume(android.media.AudioManager.STREAM_MUSIC);
    }

    private static android.media.AudioManager fxAudio() {
        return (android.media.AudioManager) AppContext.getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /** Plays timbre id (its tempo and sample rate; 38 neutral, 54 the bars' values) and tells the listener. */
    public static void selectTimbre(int id, EffectSelectListener listener, boolean restoreBars) {
        fxLoad();
        for (int[] t : TIMBRES) {
            if (t[0] == id) {
                fxTempo = t[1];
                fxRate = t[2];
                if (id != 38) {
                    fxSettings().setTempo(t[1]);
                    fxSettings().setSampleRate(t[2]);
                }
                fxApplyPlayback();
            }
        }
        if (listener != null) {
            listener.onTimbreSelected(id, restoreBars);
            listener.onSoundEffectSelected(id, restoreBars);
        }
    }

    public static void selectSoundEffect(int id, EffectSelectListener listener, boolean restoreBars) {
        selectTimbre(id, listener, restoreBars);
    }

    /** Moves the tempo (-max/2..max/2) and sample-rate (30870 + progress) bars to the stored timbre values. */
    public static void restoreSeekBars(PlayerSettings settings, SeekBar tempoBar, SeekBar rateBar) {
        tempoBar.setProgress((int) settings.getTempo() + tempoBar.getMax() / 2);
        rateBar.setProgress((int) settings.getSampleRate() - 30870);
    }

    public static void restoreTempoBars(PlayerSettings settings, SeekBar tempoBar, SeekBar rateBar) {
        restoreSeekBars(settings, tempoBar, rateBar);
    }

    /** Effect-panel presets: each group keeps one type (0 = none) and tells the listener. */
    private static void fxSelect(int group, int type, EffectSelectListener listener) {
        PlayerSettings s = fxSettings();
        switch (group) {
            case 0: s.setAutoWah(type); if (listener != null) listener.onAutoWahSelected(type); break;
            case 1: s.setEcho(type); if (listener != null) listener.onEchoSelected(type); break;
            case 2: s.setPhase(type); if (listener != null) { listener.onPhaserSelected(type); listener.onPhaseSelected(type); } break;
            case 3: s.setChorus(type); if (listener != null) listener.onChorusSelected(type); break;
            case 4: s.setDistortion(type); if (listener != null) listener.onDistortionSelected(type); break;
            default: s.setCompress(type); if (listener != null) listener.onCompressSelected(type); break;
        }
    }

    public static void applyAutoWah(int type, EffectSelectListener l) { fxSelect(0, type, l); }
    public static void restoreAutoWah(int type, EffectSelectListener l) { fxSelect(0, type, l); }
    public static void resetAutoWah() { fxSelect(0, 0, null); }
    public static void setAutoWahSlow(boolean on, EffectSelectListener l) { fxSelect(0, on ? 1 : 0, l); }
    public static void setAutoWahFast(boolean on, EffectSelectListener l) { fxSelect(0, on ? 2 : 0, l); }
    public static void setAutoWahHitFast(boolean on, EffectSelectListener l) { fxSelect(0, on ? 3 : 0, l); }
    public static void applyEcho(int type, EffectSelectListener l) { fxSelect(1, type, l); }
    public static void setEchoSmall(boolean on, EffectSelectListener l) { fxSelect(1, on ? 1 : 0, l); }
    public static void setEchoMany(boolean on, EffectSelectListener l) { fxSelect(1, on ? 2 : 0, l); }
    public static void setEchoReverse(boolean on, EffectSelectListener l) { fxSelect(1, on ? 3 : 0, l); }
    public static void setEchoRobotic(boolean on, EffectSelectListener l) { fxSelect(1, on ? 4 : 0, l); }
    public static void applyPhaser(int type, EffectSelectListener l) { fxSelect(2, type, l); }
    public static void restorePhase(int type, EffectSelectListener l) { fxSelect(2, type, l); }
    public static void resetPhase() { fxSelect(2, 0, null); }
    public static void setPhaserShift(boolean on, EffectSelectListener l) { fxSelect(2, on ? 1 : 0, l); }
    public static void setPhaserSlowShift(boolean on, EffectSelectListener l) { fxSelect(2, on ? 2 : 0, l); }
    public static void setPhaserBasic(boolean on, EffectSelectListener l) { fxSelect(2, on ? 3 : 0, l); }
    public static void setPhaserWfb(boolean on, EffectSelectListener l) { fxSelect(2, on ? 4 : 0, l); }
    public static void setPhaserMed(boolean on, EffectSelectListener l) { fxSelect(2, on ? 5 : 0, l); }
    public static void setPhaserFast(boolean on, EffectSelectListener l) { fxSelect(2, on ? 6 : 0, l); }
    public static void setPhaserInvert(boolean on, EffectSelectListener l) { fxSelect(2, on ? 7 : 0, l); }
    public static void setPhaserTremolo(boolean on, EffectSelectListener l) { fxSelect(2, on ? 8 : 0, l); }
    public static void setPhaseSlowShift(boolean on, EffectSelectListener l) { setPhaserSlowShift(on, l); }
    public static void setPhaseBasic(boolean on, EffectSelectListener l) { setPhaserBasic(on, l); }
    public static void setPhaseWfb(boolean on, EffectSelectListener l) { setPhaserWfb(on, l); }
    public static void setPhaseMed(boolean on, EffectSelectListener l) { setPhaserMed(on, l); }
    public static void setPhaseFast(boolean on, EffectSelectListener l) { setPhaserFast(on, l); }
    public static void setPhaseInvert(boolean on, EffectSelectListener l) { setPhaserInvert(on, l); }
    public static void setPhaseTremolo(boolean on, EffectSelectListener l) { setPhaserTremolo(on, l); }
    public static void applyChorus(int type, EffectSelectListener l) { fxSelect(3, type, l); }
    public static void restoreChorus(int type, EffectSelectListener l) { fxSelect(3, type, l); }
    public static void resetChorus() { fxSelect(3, 0, null); }
    public static void setChorusFlanger(boolean on, EffectSelectListener l) { fxSelect(3, on ? 1 : 0, l); }
    public static void setChorusEgr(boolean on, EffectSelectListener l) { fxSelect(3, on ? 2 : 0, l); }
    public static void setChorusMotocycle(boolean on, EffectSelectListener l) { fxSelect(3, on ? 3 : 0, l); }
    public static void setChorusMotorcycle(boolean on, EffectSelectListener l) { setChorusMotocycle(on, l); }
    public static void setChorusDevil(boolean on, EffectSelectListener l) { fxSelect(3, on ? 4 : 0, l); }
    public static void setChorusVoices(boolean on, EffectSelectListener l) { fxSelect(3, on ? 5 : 0, l); }
    public static void setChorusChipmunk(boolean on, EffectSelectListener l) { fxSelect(3, on ? 6 : 0, l); }
    public static void setChorusWater(boolean on, EffectSelectListener l) { fxSelect(3, on ? 7 : 0, l); }
    public static void setChorusAirplane(boolean on, EffectSelectListener l) { fxSelect(3, on ? 8 : 0, l); }
    public static void applyDistortion(int type, EffectSelectListener l) { fxSelect(4, type, l); }
    public static void setDistortionHard(boolean on, EffectSelectListener l) { fxSelect(4, on ? 9 : 0, l); }
    public static void setDistortionVeryHard(boolean on, EffectSelectListener l) { fxSelect(4, on ? 16 : 0, l); }
    public static void setDistortionMedium(boolean on, EffectSelectListener l) { fxSelect(4, on ? 17 : 0, l); }
    public static void setDistortionSoft(boolean on, EffectSelectListener l) { fxSelect(4, on ? 18 : 0, l); }
    public static void applyCompress(int type, EffectSelectListener l) { fxSelect(5, type, l); }
    public static void restoreCompress(int type, EffectSelectListener l) { fxSelect(5, type, l); }
    public static void resetCompress() { fxSelect(5, 0, null); }
    public static void setCompressSoft(boolean on, EffectSelectListener l) { fxSelect(5, on ? 19 : 0, l); }
    public static void setCompressHard(boolean on, EffectSelectListener l) { fxSelect(5, on ? 20 : 0, l); }

    /** Plays a saved sound effect: its values become the stored ones and reach the player. */
    public static void applySoundEffect(SoundEffect e) {
        PlayerSettings s = fxSettings();
        s.setPresetIndex(e.getPresetIndex());
        float[] bands = {e.getBand1(), e.getBand2(), e.getBand3(), e.getBand4(), e.getBand5(), e.getBand6(), e.getBand7(), e.getBand8(), e.getBand9(), e.getBand10()};
        for (int i = 0; i < 10; i++) s.setBand(i, bands[i]);
        s.setEqualizerEnabled(e.getEqualizerEnabled() == 1);
        s.setEffectEnabled(e.getEffectEnabled() == 1);
        s.setEffectId(e.getEffectId());
        s.setTempo(e.getTempo());
        s.setSampleRate(e.getSampleRate());
        s.setCustomTempo(e.getTempo());
        s.setCustomSampleRate(e.getSampleRate());
        s.setPitch(e.getPitch());
        s.setPitchEnabled(e.getPitchEnabled() == 1);
        s.setBalance(e.getBalance());
        s.setBalanceEnabled(e.getBalanceEnabled() == 1);
        s.setSavedRotateDegree(e.getRotate());
        s.setRotateDegree(e.getRotate());
        s.setRotateEnabled(e.getRotateEnabled() == 1);
        s.setSavedReverseDegree(e.getReverse());
        s.setReverseDegree(e.getReverse());
        s.setReverseEnabled(e.getReverseEnabled() == 1);
        s.setVolumeBoost(e.getVolumeBoost() == 1);
        s.setVolumeGain(e.getVolumeBoost() == 1 ? 1.0f : 0.8f);
        s.setAutoWah(e.getAutoWah());
        s.setPhase(e.getPhase());
        s.setChorus(e.getChorus());
        s.setCompress(e.getCompress());
        s.setSoundEffectPreset(e.getId());
        fxLoaded = false;
        fxLoad();
        attachEffects();
    }

    /**
     * The drawer's sound-effect switch: turns the equalizer off (remembering the active sound effect)
     * or back on, and tells the callback the new state.
     */
    public static void registerSwitchCallback(Context context, EqSwitchCallback callback) {
        PlayerSettings s = PlayerSettings.getInstance(context);
        boolean enable = s.getEqPresetId() == -1;
        if (enable) {
            s.setSoundEffectPreset(s.getLastEqPresetId());
        } else {
            s.setLastEqPresetId(s.getEqPresetId());
            s.setSoundEffectPreset(-1);
        }
        s.setEqualizerEnabled(enable);
        setEqualizerEnabled(enable);
        context.sendBroadcast(new Intent("musicplayer.online.eq_switch").setPackage(context.getPackageName()));
        if (callback != null) callback.onSwitchChanged(enable, true);
    }
    // ----- end of sound effects -----
}
