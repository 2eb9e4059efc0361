/*
 * Builds and drives an audio-effects editing screen with ten equalizer band sliders and genre
 * presets, tempo and sample-rate bars, twelve timbre buttons, auto-wah, phase, chorus and compress
 * button groups, four rotary knobs, and a volume bar with a boost toggle. Most user actions take
 * the same path: the new value goes to the EffectSettings engine calls, is persisted in the
 * PlayerSettings store, and is mirrored into a SoundEffect snapshot through the small apply*
 * helpers. onCreateView must keep its step order, because views are inflated before stored state
 * is read, and button types and arrays are assigned before anything iterates them. markChanged
 * flags user edits for the host activity's save button, and a Handler posts delayed hint toasts
 * and a delayed gain change, all of which onDestroyView cancels.
 */
package app.equalizer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import ads.banner.BannerAdManager;
import ads.banner.EffectSettings;

import fenvaro.music.player.activity.CustomEqActivity;
import fenvaro.music.player.callback.EffectSelectListener;
import fenvaro.music.player.callback.EqSwitchCallback;
import fenvaro.music.player.mode.SoundEffect;
import fenvaro.music.player.widget.ArcProgressView;
import fenvaro.music.player.widget.AutoMoveView;
import fenvaro.music.player.widget.OpenCloseLayout;
import fenvaro.music.player.widget.PressButton;
import fenvaro.music.player.widget.RotatView;
import fenvaro.music.player.widget.VerticalSeekBar;
import fenvaro.musiclibrary.music.view.TouchLinearLayout;
import fenvaro.musiclibrary.music.view.TouchSeekBar;

import app.musicvideo.bridge.AppContext;
import app.musicvideo.bridge.PlayerSettings;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

import listener.OnTouchEnableListener;

import model.EqPreset;

import preset.PresetStore;

import util.FragmentHandler;
import util.ScreenUtils;

/**
 * State lives in four places: view fields, the SoundEffect snapshot, the bandLevels array and the
 * PlayerSettings store. Most methods write to more than one of them, so changing a write path
 * usually needs the matching change in its restore path (initKnobs, loadSavedBands,
 * refreshEffectState, refreshAll).
 */
public class CustomEqFragment extends Fragment {
    public static final String TAG = "n";
    private HorizontalScrollView presetScroll;
    private SeekBar volumeSeekBar;
    /**
     * The ten band sliders are also held in order in bandSliders. applyCustomBands and
     * applyBandsToEffect read them by name with the same progress-to-level formula, so adding or
     * removing a band touches all three places.
     */
    private VerticalSeekBar band1Slider;
    private VerticalSeekBar band2Slider;
    private VerticalSeekBar band3Slider;
    private VerticalSeekBar band4Slider;
    private VerticalSeekBar band5Slider;
    private VerticalSeekBar band6Slider;
    private VerticalSeekBar band7Slider;
    private VerticalSeekBar band8Slider;
    private VerticalSeekBar band9Slider;
    private VerticalSeekBar band10Slider;
    /**
     * The tempo bar's midpoint is zero tempo, because onTempoChanged subtracts max / 2 from the
     * progress.
     */
    private TouchSeekBar tempoSeekBar;
    private TextView tempoValueText;
    /**
     * The sample-rate bar's progress is added to rateOffset to give the rate sent to the engine
     * and to the snapshot.
     */
    private TouchSeekBar simpleRateSeekBar;
    private TextView simpleRateValueText;

    /**
     * These floating labels follow the band sliders while they are dragged. bassTextViews holds
     * them in the same index order as bandSliders.
     */
    private AutoMoveView bassTextView1;
    private AutoMoveView bassTextView2;
    private AutoMoveView bassTextView3;
    private AutoMoveView bassTextView4;
    private AutoMoveView bassTextView5;
    private AutoMoveView bassTextView6;
    private AutoMoveView bassTextView7;
    private AutoMoveView bassTextView8;
    private AutoMoveView bassTextView9;
    private AutoMoveView bassTextView10;
    private AutoMoveView[] bassTextViews;

    /**
     * Knob degrees are mapped to amounts by dividing by 332 for balance, pitch and rotate, and
     * through the log curve in applyPitchDb for reverse.
     */
    private RotatView balanceView;
    private RotatView pitchView;
    private RotatView rotateView;
    private RotatView reverseView;
    /**
     * This is true from a band slider's touch start until the next applyBandLevels call. While it
     * is true, progress changes move that slider's floating label, so setProgress calls made after
     * applyBandLevels clears the flag leave the labels still.
     */
    private boolean knobTouching = false;
    /**
     * Level arcs drawn around each knob. They are updated live from onRotating and set from stored
     * degrees in initKnobs.
     */
    private ArcProgressView balanceLevelArc;
    private ArcProgressView pitchLevelArc;
    private ArcProgressView rotateLevelArc;
    private ArcProgressView reverseLevelArc;

    /**
     * The background arcs are set to a full 360 degrees in initKnobs and given the neutral pointer
     * image in initRotateBackgrounds.
     */
    private ArcProgressView rotateBgArc;

    private ArcProgressView reverseBgArc;

    private ArcProgressView balanceBgArc;

    private ArcProgressView pitchBgArc;
    /**
     * This label is shown next to the customize icon only while no preset is selected (negative
     * preset index).
     */
    private TextView customText;
    private PressButton timbreRude;
    private PressButton timbreSolid;
    private PressButton timbreAbound;
    private PressButton timbreStrong;
    private PressButton timbreSteady;
    private PressButton timbreResonant;
    private PressButton timbreAmiable;
    private PressButton timbreTall;
    private PressButton timbreColoratura;
    private PressButton timbreCrisp;
    private PressButton timbreBright;
    private PressButton timbreExpress;
    /**
     * Holds the timbre buttons in layout order. bindTimbreButtons gives each one its effect id as
     * its type, and mEffectSelectListener presses the one whose type equals the selected id.
     */
    private PressButton[] timbreButtons;
    private PressButton autoWahSlow;
    private PressButton autoWahFast;
    private PressButton autoWahHit;
    /**
     * Filled in bindPresetButtonTypes. autoWahListener presses the member whose type matches and
     * releases the others.
     */
    private PressButton[] autoWahButtons;
    private PressButton phaserShift;
    private PressButton phaseSlowShift;
    private PressButton phaseBasic;
    private PressButton phaseWfb;
    private PressButton phaseMed;
    private PressButton phaseFast;
    private PressButton phaseInvert;
    private PressButton phaseTremolo;
    /**
     * Filled in bindPresetButtonTypes with types 1 to 8 and used by phaseListener for radio-style
     * pressing.
     */
    private PressButton[] phaseButtons;
    private PressButton chorusFlanger;
    private PressButton chorusEgr;
    private PressButton chorusMotorcycle;
    private PressButton chorusDevil;
    private PressButton chorusVoices;
    private PressButton chorusChipmunk;
    private PressButton chorusWater;
    private PressButton chorusAirplane;
    /**
     * Filled in bindPresetButtonTypes with types 1 to 8 and used by chorusListener for radio-style
     * pressing.
     */
    private PressButton[] chorusButtons;
    private PressButton compressSoft;
    private PressButton compressHard;
    /**
     * Filled in bindPresetButtonTypes with types 19 and 20 and used by compressListener.
     */
    private PressButton[] compressButtons;
    /**
     * Holds eleven preset layouts in the same order as presetIcons. Positions 0 to 9 are the
     * indices that selectPreset passes, and the last entry is the customize one.
     */
    private LinearLayout[] presetLayouts;
    private TouchLinearLayout presetNormalLayout;
    private TouchLinearLayout presetDanceLayout;
    private TouchLinearLayout presetFolkLayout;
    private TouchLinearLayout presetHipHopLayout;
    private TouchLinearLayout presetPopLayout;
    private TouchLinearLayout presetClassicalLayout;
    private TouchLinearLayout presetFlatLayout;
    private TouchLinearLayout presetHeavyMetalLayout;
    private TouchLinearLayout presetJazzLayout;
    private TouchLinearLayout presetRockLayout;
    private TouchLinearLayout presetCustomizeLayout;
    private ImageView[] presetIcons;
    private ImageView presetNormalImage;
    private ImageView presetDanceImage;
    private ImageView presetFolkImage;
    private ImageView presetHipHopImage;
    private ImageView presetPopImage;
    private ImageView presetClassicalImage;
    private ImageView presetFlatImage;
    private ImageView presetHeavyMetalImage;
    private ImageView presetJazzImage;
    private ImageView presetRockImage;
    private ImageView presetCustomizeImage;
    /**
     * Switches for each effect section. Their types are set in inflateViews and setupTypes, and
     * their callbacks go to effectSwitchListener or mainSwitchListener.
     */
    private OpenCloseLayout equalizerSwitch;
    private OpenCloseLayout effectSwitch;
    private OpenCloseLayout balanceSwitch;
    private OpenCloseLayout pitchSwitch;
    private OpenCloseLayout rotateSwitch;
    private OpenCloseLayout reverseSwitch;
    private ImageView volumeBoostButton;
    private LinearLayout adLayout;
    /**
     * This store is replaced in initEffect by the shared instance from PlayerSettings.getInstance,
     * which resetEqualizer also uses directly.
     */
    private PlayerSettings effectStore;
    private Vibrator vibrator;
    /**
     * A FragmentHandler bound to this fragment. onDestroyView nulls it, which is why every post
     * checks for null first.
     */
    private Handler handler;
    /**
     * Stays -1 if the arguments lack pageType, in which case readArguments closes the host
     * activity.
     */
    private int pageType = -1;
    /**
     * Read from the arguments. resetEqualizer leaves reverse open when it is 0 and rotate open
     * when it is 1.
     */
    private int editEffectId = -1;
    /**
     * Set by markChanged on user clicks and by resetEqualizer; nothing in this class sets it back
     * to false.
     */
    public boolean eqChanged = false;
    /**
     * Current band levels as dB × 1000, in slider order. They are written by setBandLevel and
     * loadSavedBands, and matchPreset compares them with each preset.
     */
    public float[] bandLevels = new float[10];
    /**
     * Preset list that loadPresets refills in place. applyBandsToEffect and loadSavedBands read it
     * by presetIndex.
     */
    public List presetData = null;
    /**
     * A separately fetched preset list used for names and for matching. loadPresets does not
     * refresh it.
     */
    public List presetList = null;
    /**
     * Selected preset position, or a negative value for Custom. applyCustomBands persists it.
     */
    public int presetIndex;
    private VerticalSeekBar[] bandSliders;
    /**
     * Holds either a preset's name or the literal "Custom". applyCustomBands and
     * applyBandsToEffect branch on it, so it must be set before either runs.
     */
    private String presetName;
    /**
     * Snapshot of the applied settings, filled by the apply* helpers and returned by
     * getSoundEffect.
     */
    private SoundEffect soundEffect;
    private PresetStore presetLoader;
    private boolean volumeBoostOn = false;
    /**
     * rateOffset is 70% of this base rate: (int)(0.7 × 44100) = 30870. Rate-bar progress 13230
     * therefore gives 30870 + 13230 = 44100.
     */
    Float sampleRate = 44100.0f;
    int rateOffset = (int) (0.7f * sampleRate);

    /**
     * The timbre id pressed when the timbre buttons are redrawn without a touch. initEffect
     * replaces the default 38 with the stored effect id. No timbre button has type 38, so that id
     * leaves every button unpressed.
     */
    private int defaultTimbre = 38;

    public CustomEqFragment() {
    }

    /**
     * Packs the four values under fixed key strings. readArguments reads pageType and
     * editSoundEffectId back by the same strings, and a mismatched key falls back to -1.
     */
    public static CustomEqFragment newInstance(int pageType, int effectId, boolean isSystem, boolean sideBar) {
        Bundle args = new Bundle();
        CustomEqFragment fragment = new CustomEqFragment();
        args.putInt("pageType", pageType);
        args.putInt("editSoundEffectId", effectId);
        args.putBoolean("isSystem", isSystem);
        args.putBoolean("sideBar", sideBar);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Step order matters here. inflateViews fills the view fields that initEffect already touches
     * through loadSavedBands and matchPreset. initEffect assigns the button types and arrays that
     * refreshAll and bindPresetClicks iterate. refreshAll runs before the seek-bar listeners are
     * attached, so restoring positions does not reach them on the first build.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initEffect later replaces this with PlayerSettings.getInstance.
        effectStore = new PlayerSettings(getActivity());
        handler = new FragmentHandler(this);
        readArguments();
        View view = inflateViews();
        initEffect();
        refreshAll();
        bindPresetClicks();
        loadAd();
        return view;
    }

    /**
     * A single click listener dispatches on view id for the effect buttons, preset layouts and
     * boost button. Touch-enable listeners send touches on disabled controls to the hint methods.
     */
    private void bindPresetClicks() {
        View.OnClickListener listener = v -> {
            // Ids not listed in the switch do nothing.
            switch (v.getId()) {
                case musicplayer.online.R.id.timbre_rude:
                    selectTimbreRude();
                    break;
                case musicplayer.online.R.id.timbre_solid:
                    selectTimbreSolid();
                    break;
                case musicplayer.online.R.id.timbre_abound:
                    selectTimbreAbound();
                    break;
                case musicplayer.online.R.id.timbre_strong:
                    selectTimbreStrong();
                    break;
                case musicplayer.online.R.id.timbre_steady:
                    selectTimbreSteady();
                    break;
                case musicplayer.online.R.id.timbre_resonant:
                    selectTimbreResonant();
                    break;
                case musicplayer.online.R.id.timbre_amiable:
                    selectTimbreAmiable();
                    break;
                case musicplayer.online.R.id.timbre_tall:
                    selectTimbreTall();
                    break;
                case musicplayer.online.R.id.timbre_coloratura:
                    selectTimbreColoratura();
                    break;
                case musicplayer.online.R.id.timbre_crisp:
                    selectTimbreCrisp();
                    break;
                case musicplayer.online.R.id.timbre_bright:
                    selectTimbreBright();
                    break;
                case musicplayer.online.R.id.timbre_express:
                    selectTimbreExpress();
                    break;
                case musicplayer.online.R.id.auto_wah_slow:
                    selectAutoWahSlow();
                    break;
                case musicplayer.online.R.id.auto_wah_fast:
                    selectAutoWahFast();
                    break;
                case musicplayer.online.R.id.auto_wah_hit_fast:
                    selectAutoWahHit();
                    break;
                case musicplayer.online.R.id.phaser_shift:
                    selectPhaserShift();
                    break;
                case musicplayer.online.R.id.pharse_slow_shift:
                    selectPhaseSlowShift();
                    break;
                case musicplayer.online.R.id.pharse_basic:
                    selectPhaseBasic();
                    break;
                case musicplayer.online.R.id.pharse_wfb:
                    selectPhaseWfb();
                    break;
                case musicplayer.online.R.id.pharse_med:
                    selectPhaseMed();
                    break;
                case musicplayer.online.R.id.pharse_fast:
                    selectPhaseFast();
                    break;
                case musicplayer.online.R.id.pharse_invert:
                    selectPhaseInvert();
                    break;
                case musicplayer.online.R.id.pharse_tremolo:
                    selectPhaseTremolo();
                    break;
                case musicplayer.online.R.id.chorus_flanger:
                    selectChorusFlanger();
                    break;
                case musicplayer.online.R.id.chorus_egr:
                    selectChorusEgr();
                    break;
                case musicplayer.online.R.id.chorus_motocycle:
                    selectChorusMotorcycle();
                    break;
                case musicplayer.online.R.id.chorus_Devil:
                    selectChorusDevil();
                    break;
                case musicplayer.online.R.id.chorus_voices:
                    selectChorusVoices();
                    break;
                case musicplayer.online.R.id.chorus_chipmunk:
                    selectChorusChipmunk();
                    break;
                case musicplayer.online.R.id.chorus_water:
                    selectChorusWater();
                    break;
                case musicplayer.online.R.id.chorus_airplance:
                    selectChorusAirplane();
                    break;
                case musicplayer.online.R.id.compress_soft:
                    selectCompressSoft();
                    break;
                case musicplayer.online.R.id.compress_hard:
                    selectCompressHard();
                    break;
                case musicplayer.online.R.id.ll_preset_normal:
                    // The indices 0 to 9 follow the presetLayouts order and are used directly as
                    // positions in the preset lists.
                    selectPreset(0);
                    break;
                case musicplayer.online.R.id.ll_preset_dance:
                    selectPreset(1);
                    break;
                case musicplayer.online.R.id.ll_preset_folk:
                    selectPreset(2);
                    break;
                case musicplayer.online.R.id.ll_preset_hip_hop:
                    selectPreset(3);
                    break;
                case musicplayer.online.R.id.ll_preset_pop:
                    selectPreset(4);
                    break;
                case musicplayer.online.R.id.ll_preset_classical:
                    selectPreset(5);
                    break;
                case musicplayer.online.R.id.ll_preset_flat:
                    selectPreset(6);
                    break;
                case musicplayer.online.R.id.ll_preset_heavy_metal:
                    selectPreset(7);
                    break;
                case musicplayer.online.R.id.ll_preset_jazz:
                    selectPreset(8);
                    break;
                case musicplayer.online.R.id.ll_preset_rock:
                    selectPreset(9);
                    break;
                case musicplayer.online.R.id.iv_volume_booster_button:
                    toggleVolumeBoost();
                    break;
            }
        };
        // Each lambda receives the touched view's enabled state, and the handlers show a hint only
        // when it is false.
        OnTouchEnableListener closeListener1 = this::onEqualizerHidden;
        OnTouchEnableListener closeListener2 = this::onEffectClosed;
        OnTouchEnableListener closeListener3 = this::onRotateClosed;
        OnTouchEnableListener closeListener4 = this::onReverseClosed;
        OnTouchEnableListener closeListener5 = this::onBalanceClosed;
        OnTouchEnableListener closeListener6 = this::onPitchClosed;
        // The timbre buttons and both bars share the sound-effect hint. The auto-wah, phase,
        // chorus and compress buttons get no touch-enable listener here.
        for (PressButton button : timbreButtons) {
            button.setOnTouchEnableListener(closeListener2);
        }
        tempoSeekBar.setOnTouchEnableListener(closeListener2);
        simpleRateSeekBar.setOnTouchEnableListener(closeListener2);
        rotateView.setOnTouchEnableListener(closeListener3);
        reverseView.setOnTouchEnableListener(closeListener4);
        balanceView.setOnTouchEnableListener(closeListener5);
        pitchView.setOnTouchEnableListener(closeListener6);
        // Band slider listeners are attached here, after refreshAll, so the progress set while
        // restoring does not reach them on the first build.
        bindBandListeners();
        rotateView.setOnChangeListener(rotateListener);
        reverseView.setOnChangeListener(reverseListener);
        timbreRude.setOnClickListener(listener);
        timbreSolid.setOnClickListener(listener);
        timbreAbound.setOnClickListener(listener);
        timbreStrong.setOnClickListener(listener);
        timbreSteady.setOnClickListener(listener);
        timbreResonant.setOnClickListener(listener);
        timbreAmiable.setOnClickListener(listener);
        timbreTall.setOnClickListener(listener);
        timbreColoratura.setOnClickListener(listener);
        timbreCrisp.setOnClickListener(listener);
        timbreBright.setOnClickListener(listener);
        timbreExpress.setOnClickListener(listener);
        balanceView.setOnChangeListener(balanceListener);
        pitchView.setOnChangeListener(pitchListener);
        tempoSeekBar.setOnSeekBarChangeListener(tempoListener);
        simpleRateSeekBar.setOnSeekBarChangeListener(rateListener);
        volumeSeekBar.setOnSeekBarChangeListener(volumeListener);
        autoWahSlow.setOnClickListener(listener);
        autoWahFast.setOnClickListener(listener);
        autoWahHit.setOnClickListener(listener);
        phaserShift.setOnClickListener(listener);
        phaseSlowShift.setOnClickListener(listener);
        phaseBasic.setOnClickListener(listener);
        phaseWfb.setOnClickListener(listener);
        phaseMed.setOnClickListener(listener);
        phaseFast.setOnClickListener(listener);
        phaseInvert.setOnClickListener(listener);
        phaseTremolo.setOnClickListener(listener);
        chorusFlanger.setOnClickListener(listener);
        chorusEgr.setOnClickListener(listener);
        chorusMotorcycle.setOnClickListener(listener);
        chorusDevil.setOnClickListener(listener);
        chorusVoices.setOnClickListener(listener);
        chorusChipmunk.setOnClickListener(listener);
        chorusWater.setOnClickListener(listener);
        chorusAirplane.setOnClickListener(listener);
        compressSoft.setOnClickListener(listener);
        compressHard.setOnClickListener(listener);
        presetNormalLayout.setOnClickListener(listener);
        presetDanceLayout.setOnClickListener(listener);
        presetFolkLayout.setOnClickListener(listener);
        presetHipHopLayout.setOnClickListener(listener);
        presetPopLayout.setOnClickListener(listener);
        presetClassicalLayout.setOnClickListener(listener);
        presetFlatLayout.setOnClickListener(listener);
        presetHeavyMetalLayout.setOnClickListener(listener);
        presetJazzLayout.setOnClickListener(listener);
        presetRockLayout.setOnClickListener(listener);
        presetCustomizeLayout.setOnClickListener(listener);
        presetNormalLayout.setOnTouchEnableListener(closeListener1);
        presetDanceLayout.setOnTouchEnableListener(closeListener1);
        presetFolkLayout.setOnTouchEnableListener(closeListener1);
        presetHipHopLayout.setOnTouchEnableListener(closeListener1);
        presetPopLayout.setOnTouchEnableListener(closeListener1);
        presetClassicalLayout.setOnTouchEnableListener(closeListener1);
        presetFlatLayout.setOnTouchEnableListener(closeListener1);
        presetHeavyMetalLayout.setOnTouchEnableListener(closeListener1);
        presetJazzLayout.setOnTouchEnableListener(closeListener1);
        presetRockLayout.setOnTouchEnableListener(closeListener1);
        presetCustomizeLayout.setOnTouchEnableListener(closeListener1);
        volumeBoostButton.setOnClickListener(listener);
    }

    /**
     * Shared by the equalizer, rotate and reverse switches, which inflateViews wires up. isClick
     * separates user taps from setOpen calls made with a false click flag.
     */
    private final EqSwitchCallback effectSwitchListener = new EqSwitchCallback() {

        @Override
        public void onEqualizerChanged(boolean isOpen, boolean isClick) {
            onEffectToggle(isOpen, isClick);
        }

        @Override
        public void onRotateChanged(boolean isOpen, boolean isClick) {
            onRotateToggle(isOpen, isClick);
        }

        @Override
        public void onReverseChanged(boolean isOpen, boolean isClick) {
            onReverseToggle(isOpen, isClick);
        }
    };

    /**
     * Programmatic changes are ignored here, because refreshRotateSwitch calls setRotateEnabled
     * itself before setOpen.
     */
    private void onRotateToggle(boolean opened, boolean isClick) {
        if (isClick) {
            setRotateEnabled(opened);
            markChanged(isClick);
        }
    }

    /**
     * Same rule as the rotate handler: only taps change the state. refreshReverseSwitch applies
     * stored state itself.
     */
    private void onReverseToggle(boolean opened, boolean isClick) {
        if (isClick) {
            setReverseEnabled(opened);
            markChanged(isClick);
        }
    }

    /**
     * Unlike the rotate and reverse handlers, this one applies the new state whatever isClick is.
     * Only the save on close and the edit mark depend on a click.
     */
    private void onEffectToggle(boolean opened, boolean isClick) {
        EffectSettings.setEqualizerEnabled(opened);
        effectStore.setEqualizerEnabled(opened);
        // Closing by tap saves the current sliders first, so reopening through loadSavedBands
        // brings them back.
        if (!opened) {
            if (isClick) {
                applyAndSave();
            }
        } else {
            // Reopening reloads the stored levels without re-matching the preset name.
            // updatePresetViews below redraws with the current presetIndex.
            loadSavedBands(false);
        }
        // Sliders are disabled while the equalizer is off, so touching them goes to
        // onEqualizerClosed for the hint.
        for (int i = 0; i < bandSliders.length; i++) {
            bandSliders[i].setEnabled(opened);
        }
        applyEqualizerState(opened);
        updatePresetViews(presetIndex, opened);
        markChanged(isClick);
    }

    private SeekBar.OnSeekBarChangeListener tempoListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Progress changes are ignored while the sound-effect switch is off in the store,
            // including programmatic ones such as restoreTempoBars.
            boolean opened = effectStore.isEffectEnabled();
            if (opened) {
                onTempoChanged(seekBar, opened);
                vibrate();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Any drag switches to effect id 54, the id that mainSwitchListener treats as using
            // the stored custom tempo and rate. The id is stored and mirrored before the first
            // progress change arrives.
            markChanged(true);
            EffectSettings.selectSoundEffect(54, mEffectSelectListener, false);
            effectStore.setEffectId(54);
            applyEffectId(54);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Tells other screens that the tempo changed. It is sent once, when the drag ends, not
            // on every step.
            getActivity().sendBroadcast(new Intent("musicplayer.online.main_page_tempo_val"));
        }
    };

    private SeekBar.OnSeekBarChangeListener rateListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            boolean opened = effectStore.isEffectEnabled();
            if (opened) {
                onSimpleRateChanged(seekBar, opened);
                vibrate();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Unlike the tempo bar, this only asks EffectSettings for id 54. The store and
            // snapshot take the id only if onSoundEffectSelected is called back.
            markChanged(true);
            EffectSettings.selectSoundEffect(54, mEffectSelectListener, false);
        }

        // No broadcast or save on release; onSimpleRateChanged has already stored the custom rate
        // on each step.
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    private final RotatView.OnChangeListener balanceListener = new RotatView.OnChangeListener() {
        @Override
        public void onChanged(float value) {
            markChanged(true);
            // Maps the degree to -1..1 in 0.02 steps. For example, 166 → (int)(16600 / 332) = 50 →
            // 0.02 × 50 − 1 = 0, while 332 gives 1 and 0 gives −1.
            float balance = 0.02f * ((int) (100 * value / 332));
            balance = balance - 1;
            EffectSettings.setBalance(balance);
            effectStore.setBalance(balance);
            applyBalanceAmount(balance);
        }

        @Override
        public void onRotating(float value) {
            // onRotating only moves the arc and buzzes. The balance is applied once, in onChanged.
            balanceLevelArc.setDegree(value);
            vibrate();
        }
    };

    private final RotatView.OnChangeListener gainListener = new RotatView.OnChangeListener() {
        @Override
        public void onChanged(float value) {
            float volume = ((int) (value * 100 / 332)) / 100.0f;
            EffectSettings.setVolumeGain(volume);
            effectStore.setVolumeGain(volume);
        }

        @Override
        public void onRotating(float value) {
            vibrate();
        }
    };

    private final RotatView.OnChangeListener pitchListener = new RotatView.OnChangeListener() {
        @Override
        public void onChanged(float value) {
            markChanged(true);
            // Uses the same step count as balance, scaled by ten and truncated toward zero: 332 →
            // 100 → (2 − 1) × 10 = 10, 166 → 0, and 0 → −10.
            int pitch = (int) ((0.02f * (int) (100 * value / 332) - 1) * 10);
            EffectSettings.setPitch(pitch);
            effectStore.setPitch(pitch);
            applyPitchValue(pitch);
        }

        @Override
        public void onRotating(float value) {
            // This is live feedback only. The engine and store are updated when the knob is
            // released through onChanged.
            pitchLevelArc.setDegree(value);
            vibrate();
        }
    };
    private final RotatView.OnChangeListener rotateListener = new RotatView.OnChangeListener() {
        @Override
        public void onChanged(float degree) {
            // The engine level comes from the callback value, while the store and snapshot take
            // the knob's own degree.
            applyRotateLevel(degree);
            effectStore.setRotateDegree(rotateView.getDegree());
            applyRotateValue(rotateView.getDegree());
            markChanged(true);
        }

        @Override
        public void onRotating(float value) {
            rotateLevelArc.setDegree(value);
            vibrate();
        }

    };
    private final RotatView.OnChangeListener reverseListener = new RotatView.OnChangeListener() {
        @Override
        public void onChanged(float value) {
            // The engine gets the log-scaled level from applyPitchDb. The store keeps the raw
            // degree so initKnobs can put the knob back.
            applyPitchDb(value);
            effectStore.setReverseDegree(reverseView.getDegree());
            applyReverseValue(reverseView.getDegree());
            markChanged(true);
        }

        @Override
        public void onRotating(float value) {
            reverseLevelArc.setDegree(value);
            vibrate();
        }
    };

    /**
     * Turns a reverse knob degree into a level for EffectSettings.setReverseLevel. The degree is
     * cut to 0..20 steps, and steps above 3 map through 20 × ln(step / 20): 332 → 20 → 0, and 166
     * → 10 → about −13.9. Steps 0 to 3 give the floor of −96.
     */
    private void applyPitchDb(float degree) {
        int value = (int) (20 * degree / 332);
        float pitchDb = 0;
        if (value > 3) {
            pitchDb = (float) (Math.log(value / 20.0) * 20);
        } else {
            pitchDb = -96;
        }
        EffectSettings.setReverseLevel(pitchDb, true);
    }

    /**
     * Drops the gain to 0 at once. Fifty ms later it sets 1.0 when boosting or 0.8 otherwise, and
     * persists the gain and both boost flags. If onDestroyView has already nulled the handler,
     * only the zero gain is sent.
     */
    private void applyVolumeBoost(boolean boost) {
        EffectSettings.setVolumeGain(0);
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    float gain = boost ? 1.0f : 0.8f;
                    EffectSettings.setVolumeGain(gain);
                    effectStore.setVolumeGain(gain);
                    effectStore.setVolumeBoost(boost);
                    effectStore.setBoostState(boost);
                    applyVolumeBoostEnabled(boost);
                }
            }, 50);
        }
    }

    /**
     * 0.01 × (degree × 100 / 332) equals degree / 332, so 166 gives 0.5 and 332 gives 1.0.
     */
    private void applyRotateLevel(float degree) {
        float rotate = 0.01f * (degree * 100 / 332);
        EffectSettings.setRotateLevel(rotate, true);
    }

    /**
     * Registered on the sound-effect, balance and pitch switches in initSwitches. The gain
     * callback is routed to onGainSwitch.
     */
    EqSwitchCallback mainSwitchListener = new EqSwitchCallback() {
        @Override
        public void onEffectChanged(boolean isOpen, boolean isClick) {
            // Enables or greys out the bars and timbre buttons and recolours both labels before
            // the state is stored.
            setEqualizerEnabled(isOpen, isClick);
            updateTempoLabel(tempoSeekBar, isOpen);
            updateSimpleRateLabel(simpleRateSeekBar, isOpen);
            applyEffectEnabled(isOpen);
            effectStore.setEffectEnabled(isOpen);
            if (isClick) {
                // Id 54 marks the custom case. Opening then replays the stored custom tempo and
                // rate instead of re-selecting a preset effect.
                boolean notCustom = effectStore.getEffectId() != 54;
                if (isOpen) {
                    if (notCustom) {
                        int effectId = effectStore.getEffectId();
                        EffectSettings.selectSoundEffect(effectId, null, true);
                        applyEffectId(effectId);
                    } else {
                        EffectSettings.setTempo(effectStore.getCustomTempo());
                        EffectSettings.setSampleRate(effectStore.getCustomSampleRate());
                        applyTempo(effectStore.getCustomTempo());
                        applyRateOffset(effectStore.getCustomSampleRate());
                    }
                } else {
                    // Closing selects id 38, which matches no timbre button. If the custom id was
                    // active, the bars' current values are saved first so reopening restores them.
                    EffectSettings.selectSoundEffect(38, null, true);
                    if (!notCustom) {
                        // Uses integer maths. For a bar whose max is 60, progress 45 gives a tempo
                        // of 45 − 30 = 15.
                        float tempo = tempoSeekBar.getProgress() - tempoSeekBar.getMax() / 2;
                        float rate = simpleRateSeekBar.getProgress() + rateOffset;
                        effectStore.setCustomTempo(tempo);
                        effectStore.setCustomSampleRate(rate);
                        applyTempo(tempo);
                        applyRateOffset(rate);
                    }
                }
                markChanged(isClick);
            }
            // This broadcast is sent on every call, whether or not it came from a tap.
            getActivity().sendBroadcast(new Intent("musicplayer.online.main_page_tempo_val"));
        }

        @Override
        public void onPitchChanged(boolean isOpen, boolean isClick) {
            setPitchEnabled(isOpen, isClick);
        }

        @Override
        public void onBalanceChanged(boolean isOpen, boolean isClick) {
            setBalanceEnabled(isOpen, isClick);
        }

        @Override
        public void onGainChanged(boolean isOpen, boolean isClick) {
            onGainSwitch(isOpen);
        }
    };

    private final EffectSelectListener mEffectSelectListener = new EffectSelectListener() {
        @Override
        public void onSoundEffectSelected(int effectId, boolean isClick) {
            // Radio behaviour: the button whose type equals the id is pressed and all others are
            // released. Id 38, or any other id not in bindTimbreButtons, releases all twelve.
            for (int i = 0; i < timbreButtons.length; i++) {
                if (timbreButtons[i].getType() == effectId) {
                    timbreButtons[i].setPress(true);
                } else {
                    timbreButtons[i].setPress(false);
                }
            }
            effectStore.setEffectId(effectId);
            applyEffectId(effectId);
            // Only user selections reload the bars from the store. Programmatic selections keep
            // the current bar positions.
            if (isClick) {
                EffectSettings.restoreTempoBars(effectStore, tempoSeekBar, simpleRateSeekBar);
            }
        }
    };
    /**
     * Same radio pattern for the auto-wah group, matching against the types 1 to 3 set in
     * bindPresetButtonTypes.
     */
    private final EffectSelectListener autoWahListener = new EffectSelectListener() {
        @Override
        public void onAutoWahSelected(int effectId) {
            for (int i = 0; i < autoWahButtons.length; i++) {
                if (autoWahButtons[i].getType() == effectId) {
                    autoWahButtons[i].setPress(true);
                } else {
                    autoWahButtons[i].setPress(false);
                }
            }
        }
    };
    /**
     * Same radio pattern for the phase group, types 1 to 8.
     */
    private final EffectSelectListener phaseListener = new EffectSelectListener() {
        @Override
        public void onPhaseSelected(int effectId) {
            for (int i = 0; i < phaseButtons.length; i++) {
                if (phaseButtons[i].getType() == effectId) {
                    phaseButtons[i].setPress(true);
                } else {
                    phaseButtons[i].setPress(false);
                }
            }
        }
    };
    /**
     * Same radio pattern for the chorus group, types 1 to 8.
     */
    private final EffectSelectListener chorusListener = new EffectSelectListener() {
        @Override
        public void onChorusSelected(int effectId) {
            for (int i = 0; i < chorusButtons.length; i++) {
                if (chorusButtons[i].getType() == effectId) {
                    chorusButtons[i].setPress(true);
                } else {
                    chorusButtons[i].setPress(false);
                }
            }
        }
    };
    /**
     * Same radio pattern for the compress group, types 19 and 20.
     */
    private final EffectSelectListener compressListener = new EffectSelectListener() {
        @Override
        public void onCompressSelected(int effectId) {
            for (int i = 0; i < compressButtons.length; i++) {
                if (compressButtons[i].getType() == effectId) {
                    compressButtons[i].setPress(true);
                } else {
                    compressButtons[i].setPress(false);
                }
            }
        }
    };

    /**
     * Saves the ten slider positions as dB × 1000, but only when no preset is selected, and forces
     * presetIndex to -1 in that case. For example, progress 70 → 70 × 0.3 − 15 = 6 dB → 6000.
     */
    private void applyCustomBands() {
        if (presetName.equals("Custom")) {
            presetIndex = -1;
            float band1Value = 1000f * (band1Slider.getProgress() * 0.3f - 15);
            effectStore.setBand1(band1Value);
            float band2Value = 1000f * (band2Slider.getProgress() * 0.3f - 15);
            effectStore.setBand2(band2Value);
            float band3Value = 1000f * (band3Slider.getProgress() * 0.3f - 15);
            effectStore.setBand3(band3Value);
            float band4Value = 1000f * (band4Slider.getProgress() * 0.3f - 15);
            effectStore.setBand4(band4Value);
            float band5Value = 1000f * (band5Slider.getProgress() * 0.3f - 15);
            effectStore.setBand5(band5Value);
            float band6Value = 1000f * (band6Slider.getProgress() * 0.3f - 15);
            effectStore.setBand6(band6Value);
            float band7Value = 1000f * (band7Slider.getProgress() * 0.3f - 15);
            effectStore.setBand7(band7Value);
            float band8Value = 1000f * (band8Slider.getProgress() * 0.3f - 15);
            effectStore.setBand8(band8Value);
            float band9Value = 1000f * (band9Slider.getProgress() * 0.3f - 15);
            effectStore.setBand9(band9Value);
            float band10Value = 1000f * (band10Slider.getProgress() * 0.3f - 15);
            effectStore.setBand10(band10Value);
        }
        // Saved in both branches. loadSavedBands uses it to choose stored bands (negative) or a
        // preset from the list.
        effectStore.setPresetIndex(presetIndex);
    }

    /**
     * Pattern shared by the select* group methods: ask EffectSettings to switch the effect,
     * passing the group's listener so the pressed button can be updated, then mirror it into the
     * snapshot and flag the edit.
     */
    private void selectAutoWahFast() {
        EffectSettings.setAutoWahFast(true, autoWahListener);
        applyAutoWah(1);
        markChanged(true);
    }

    /**
     * Called when the equalizer is switched off by tap and from saveSettings. It stores the bands
     * plus the two knob degrees that setRotateEnabled and setReverseEnabled reapply later.
     */
    private void applyAndSave() {
        applyCustomBands();
        saveRotateValues();
    }

    private void selectAutoWahHit() {
        EffectSettings.setAutoWahHitFast(true, autoWahListener);
        applyAutoWah(0);
        markChanged(true);
    }

    private void selectAutoWahSlow() {
        EffectSettings.setAutoWahSlow(true, autoWahListener);
        applyAutoWah(2);
        markChanged(true);
    }

    /**
     * These saved degrees are separate from the live ones the knob listeners write. Only these are
     * read back when rotate or reverse is enabled again.
     */
    private void saveRotateValues() {
        effectStore.setSavedRotateDegree(rotateView.getDegree());
        effectStore.setSavedReverseDegree(reverseView.getDegree());
    }

    /**
     * Timbre selections pass true as the third argument, unlike the tempo and rate drag handlers,
     * which pass false for id 54.
     */
    private void selectTimbreBright() {
        EffectSettings.selectSoundEffect(49, mEffectSelectListener, true);
        markChanged(true);
    }

    /**
     * Inverse of the slider formula: 6000 → 6 + 15 = 21 → 21 / 0.3 = 70. Each band is sent with
     * isSave false, so preset matching does not run for every band, and the levels are committed
     * once at the end.
     */
    private void applyBandLevels(float[] bands) {
        // Cleared first so the setProgress calls below do not move the floating labels.
        knobTouching = false;
        if (bandSliders != null) {
            for (int i = 0; i < bandSliders.length; i++) {
                // band level is stored in millibels, slider steps are 0.3 dB from -15 dB
                int progress = Math.round((bands[i] / 1000f + 15f) / 0.3f);
                bandSliders[i].setProgress(progress);
                setBandLevel(progress, i, false);
            }
            EffectSettings.commitBandLevels();
        }
    }

    /**
     * Takes the volume range from EffectSettings and the boost flag from the store, so the toggle
     * starts from the persisted state.
     */
    private void refreshVolumeBoost() {
        volumeSeekBar.setMax(EffectSettings.getMaxVolume());
        volumeSeekBar.setProgress(EffectSettings.getVolume());
        volumeBoostOn = effectStore.isVolumeBoost();
        volumeBoostButton.setImageResource(volumeBoostOn ? musicplayer.online.R.drawable.eq_volume_boost_button_boost_on : musicplayer.online.R.drawable.eq_volume_boost_button_boost);
    }

    private void selectChorusAirplane() {
        EffectSettings.setChorusAirplane(true, chorusListener);
        applyChorus(7);
        markChanged(true);
    }

    /**
     * Restores the four knobs and their arcs from stored values by inverting the listener
     * formulas. Balance 0 gives (1 + 0) / 0.02 / 100 × 332 = 166, and pitch 0 gives (0 + 1) / 0.02
     * × 332 / 100 = 166.
     */
    private void initKnobs() {
        rotateBgArc.setDegree(360);
        reverseBgArc.setDegree(360);
        rotateView.setArc(28);
        reverseView.setArc(28);
        rotateView.setDegree(effectStore.getRotateDegree());
        reverseView.setDegree(effectStore.getReverseDegree());
        rotateLevelArc.setDegree(effectStore.getRotateDegree());
        reverseLevelArc.setDegree(effectStore.getReverseDegree());
        balanceBgArc.setDegree(360);
        pitchBgArc.setDegree(360);
        balanceView.setArc(28);
        pitchView.setArc(28);
        balanceView.setDegree((1 + effectStore.getBalance()) / 0.02f / 100 * 332);
        pitchView.setDegree((effectStore.getPitch() / 10f + 1) / 0.02f * 332 / 100);
        balanceLevelArc.setDegree((1 + effectStore.getBalance()) / 0.02f / 100 * 332);
        pitchLevelArc.setDegree((effectStore.getPitch() / 10f + 1) / 0.02f * 332 / 100);
        // A saved effect index of -1, which every clicked markChanged and resetEqualizer write,
        // means the bars come from the raw stored progress. Otherwise restoreTempoBars positions
        // them, and the stored tempo, rate, switch state and effect id are pushed into the
        // snapshot.
        if (effectStore.getSavedEffectIndex() == -1) {
            int tempo = effectStore.getTempoProgress();
            int rate = effectStore.getSampleRateProgress();
            tempoSeekBar.setProgress(tempo);
            simpleRateSeekBar.setProgress(rate);
        } else {
            EffectSettings.restoreTempoBars(effectStore, tempoSeekBar, simpleRateSeekBar);
            applyTempo(effectStore.getTempo());
            applyRateOffset(effectStore.getSampleRate());
            applyEffectEnabled(effectStore.isEffectEnabled());
            applyEffectId(effectStore.getEffectId());
        }
    }

    private void selectChorusChipmunk() {
        EffectSettings.setChorusChipmunk(true, chorusListener);
        applyChorus(5);
        markChanged(true);
    }

    /**
     * Makes the tempo and sample-rate bars and the twelve timbre buttons follow the sound-effect
     * switch, greying their text when it is off.
     */
    private void setEqualizerEnabled(boolean enabled, boolean isTouch) {
        tempoSeekBar.setEnabled(enabled);
        simpleRateSeekBar.setEnabled(enabled);
        for (int i = 0; i < timbreButtons.length; i++) {
            timbreButtons[i].setEnabled(enabled);
            timbreButtons[i].setPressTextColor(enabled ?
                    AppContext.getContext().getResources().getColor(musicplayer.online.R.color.default_text_color) : AppContext.getColor(musicplayer.online.R.color.gray_light));
            // A touch only updates the press-enable state of the button that is already pressed,
            // keeping the current selection.
            if (isTouch) {
                if (!timbreButtons[i].isPress()) {
                    continue;
                }
                timbreButtons[i].setPressEnable(enabled);
            } else {
                // On the restore path, the stored effect id chooses the pressed button and every
                // other button is reset.
                if (timbreButtons[i].getType() == defaultTimbre) {
                    timbreButtons[i].setPress(true);
                    timbreButtons[i].setPressEnable(enabled);
                } else {
                    timbreButtons[i].setPressState(false, enabled);
                }
            }
        }
    }

    private void selectChorusDevil() {
        EffectSettings.setChorusDevil(true, chorusListener);
        applyChorus(3);
        markChanged(true);
    }

    /**
     * Passes false as the click flag. If setOpen reports back through effectSwitchListener,
     * onEffectToggle applies the state but does not save bands or mark the screen as edited.
     */
    private void refreshEqualizerSwitch() {
        boolean equalizerOn = effectStore.isEqualizerEnabled();
        equalizerSwitch.setOpen(equalizerOn, false);
    }

    private void selectChorusEgr() {
        EffectSettings.setChorusEgr(true, chorusListener);
        applyChorus(1);
        markChanged(true);
    }

    /**
     * Does nothing while the equalizer switch is closed. It turns progress into dB (50 → 0 dB, 0 →
     * −15 dB), sends that gain, then stores and sends the level as dB × 1000. When isSave is true
     * it re-runs preset matching so the highlighted preset follows the sliders.
     */
    private void setBandLevel(int progress, int index, boolean isSave) {
        if (equalizerSwitch != null && equalizerSwitch.isOpen()) {
            float db = (progress * 0.3f - 15);
            EffectSettings.setBandGain(index, db);
            db = db * 1000;
            bandLevels[index] = db;
            EffectSettings.setBandLevel(index, db);
            if (isSave) {
                matchPreset();
            }
        }
    }

    private void selectChorusFlanger() {
        EffectSettings.setChorusFlanger(true, chorusListener);
        applyChorus(0);
        markChanged(true);
    }

    /**
     * Restores the compress, auto-wah, phase and chorus groups from the store. Each group's
     * listener is passed so EffectSettings can press the saved button again.
     */
    private void refreshEffectState() {
        int compressId = effectStore.getCompress();
        applyCompress(compressId);
        EffectSettings.restoreCompress(compressId, compressListener);
        int autoWahId = effectStore.getAutoWah();
        applyAutoWah(autoWahId);
        EffectSettings.restoreAutoWah(autoWahId, autoWahListener);
        int phaseId = effectStore.getPhase();
        applyPhase(autoWahId);
        EffectSettings.restorePhase(phaseId, phaseListener);
        int chorusId = effectStore.getChorus();
        applyChorus(chorusId);
        EffectSettings.restoreChorus(chorusId, chorusListener);

    }

    private void selectChorusMotorcycle() {
        EffectSettings.setChorusMotorcycle(true, chorusListener);
        applyChorus(2);
        markChanged(true);
    }

    /**
     * Turning balance off keeps the knob's position in the store but sends 0 to the engine;
     * turning it on sends the stored value back. Example: a knob at 249 → (int)(24900 / 332) = 75
     * → 0.02 × 75 − 1 = 0.5 stored, 0 applied.
     */
    private void setBalanceEnabled(boolean enabled, boolean isTouch) {
        balanceView.setEnabled(enabled);
        balanceLevelArc.setEnabled(enabled);
        balanceLevelArc.setImageResource(enabled ? musicplayer.online.R.drawable.eq_sound_effect_rotate_button01_point_on : musicplayer.online.R.drawable.eq_sound_effect_rotate_button01_point_off);
        effectStore.setBalanceEnabled(enabled);
        applyBalanceEnabled(enabled);
        if (enabled) {
            EffectSettings.setBalance(effectStore.getBalance());
        } else {
            int balance = (int) (100 * balanceView.getDegree() / 332);
            float value = 0.02f * balance - 1;
            effectStore.setBalance(value);
            applyBalanceAmount(value);
            EffectSettings.setBalance(0);
        }
        markChanged(isTouch);
    }

    private void selectChorusVoices() {
        EffectSettings.setChorusVoices(true, chorusListener);
        applyChorus(4);
        markChanged(true);
    }

    /**
     * Works like setBalanceEnabled, but marks the edit first. A knob at 332 stores pitch 10 while
     * 0 goes to the engine.
     */
    private void setPitchEnabled(boolean enabled, boolean isTouch) {
        markChanged(isTouch);
        pitchView.setEnabled(enabled);
        pitchLevelArc.setEnabled(enabled);
        pitchLevelArc.setImageResource(enabled ? musicplayer.online.R.drawable.eq_sound_effect_rotate_button01_point_on : musicplayer.online.R.drawable.eq_sound_effect_rotate_button01_point_off);
        effectStore.setPitchEnabled(enabled);
        applyPitchEnabled(enabled);
        if (enabled) {
            EffectSettings.setPitch(effectStore.getPitch());
        } else {
            int pitch = (int) ((0.02f * (int) (100 * pitchView.getDegree() / 332) - 1) * 10);
            effectStore.setPitch(pitch);
            applyPitchValue(pitch);
            EffectSettings.setPitch(0);
        }
    }

    private void selectChorusWater() {
        EffectSettings.setChorusWater(true, chorusListener);
        applyChorus(6);
        markChanged(true);
    }

    /**
     * Moves the sliders to the preset's bands first, then highlights it. updatePresetViews also
     * pushes the preset's bands into the snapshot.
     */
    private void selectPreset(int index) {
        loadPresets(index);
        updatePresetViews(index, true);
        markChanged(true);
    }

    private void selectTimbreColoratura() {
        EffectSettings.selectSoundEffect(41, mEffectSelectListener, true);
        markChanged(true);
    }

    /**
     * Redraws the preset strip for a given index and enabled state, sets presetIndex and
     * presetName, scrolls the strip, and finally mirrors the bands into the snapshot.
     */
    private void updatePresetViews(final int index, boolean opened) {
        presetIndex = index;
        boolean isCustom = false;
        // Any index outside the list counts as Custom for the name. Only exactly -1 also sets the
        // customize icon's image below.
        if (index < 0 || index >= presetList.size()) {
            isCustom = true;
            presetName = "Custom";
        } else {
            presetName = ((EqPreset) presetList.get(presetIndex)).getName();
        }
        // The loop enables all eleven layouts but sets images only for positions 0 to 9. Each
        // selected icon shows its on or off image, depending on whether the equalizer is open.
        for (int i = 0; i < presetIcons.length; i++) {
            presetLayouts[i].setEnabled(opened);
            boolean selected = i == index;
            if (i == 0) {
                int resId;
                if (selected) {
                    resId = opened ? musicplayer.online.R.drawable.eq_equalizer_button_icon01_normal_on : musicplayer.online.R.drawable.eq_equalizer_button_icon01_normal_off;
                } else {
                    resId = musicplayer.online.R.drawable.eq_equalizer_button_icon01_normal;
                }
                presetIcons[i].setImageDrawable(AppContext.getContext().getResources().getDrawable(resId));
            } else if (i == 1) {
                int resId;
                if (selected) {
                    resId = opened ? musicplayer.online.R.drawable.eq_equalizer_button_icon02_dance_on : musicplayer.online.R.drawable.eq_equalizer_button_icon02_dance_off;
                } else {
                    resId = musicplayer.online.R.drawable.eq_equalizer_button_icon02_dance;
                }
                presetIcons[i].setImageDrawable(AppContext.getContext().getResources().getDrawable(resId));
            } else if (i == 2) {
                int resId;
                if (selected) {
                    resId = opened ? musicplayer.online.R.drawable.eq_equalizer_button_icon03_folk_on : musicplayer.online.R.drawable.eq_equalizer_button_icon03_folk_off;
                } else {
                    resId = musicplayer.online.R.drawable.eq_equalizer_button_icon03_folk;
                }
                presetIcons[i].setImageDrawable(AppContext.getContext().getResources().getDrawable(resId));
            } else if (i == 3) {
                int resId;
                if (selected) {
                    resId = opened ? musicplayer.online.R.drawable.eq_equalizer_button_icon04_hip_hop_on : musicplayer.online.R.drawable.eq_equalizer_button_icon04_hip_hop_off;
                } else {
                    resId = musicplayer.online.R.drawable.eq_equalizer_button_icon04_hip_hop;
                }
                presetIcons[i].setImageDrawable(AppContext.getContext().getResources().getDrawable(resId));
            } else if (i == 4) {
                int resId;
                if (selected) {
                    resId = opened ? musicplayer.online.R.drawable.eq_equalizer_button_icon05_pop_on : musicplayer.online.R.drawable.eq_equalizer_button_icon05_pop_off;
                } else {
                    resId = musicplayer.online.R.drawable.eq_equalizer_button_icon05_pop;
                }
                presetIcons[i].setImageDrawable(AppContext.getContext().getResources().getDrawable(resId));
            } else if (i == 5) {
                int resId;
                if (selected) {
                    resId = opened ? musicplayer.online.R.drawable.eq_equalizer_button_icon06_classical_on : musicplayer.online.R.drawable.eq_equalizer_button_icon06_classical_off;
                } else {
                    resId = musicplayer.online.R.drawable.eq_equalizer_button_icon06_classical;
                }
                presetIcons[i].setImageDrawable(AppContext.getContext().getResources().getDrawable(resId));
            } else if (i == 6) {
                int resId;
                if (selected) {
                    resId = opened ? musicplayer.online.R.drawable.eq_equalizer_button_icon07_flat_on : musicplayer.online.R.drawable.eq_equalizer_button_icon07_flat_off;
                } else {
                    resId = musicplayer.online.R.drawable.eq_equalizer_button_icon07_flat;
                }
                presetIcons[i].setImageDrawable(AppContext.getContext().getResources().getDrawable(resId));
            } else if (i == 7) {
                int resId;
                if (selected) {
                    resId = opened ? musicplayer.online.R.drawable.eq_equalizer_button_icon08_heavy_metal_on : musicplayer.online.R.drawable.eq_equalizer_button_icon08_heavy_metal_off;
                } else {
                    resId = musicplayer.online.R.drawable.eq_equalizer_button_icon08_heavy_metal;
                }
                presetIcons[i].setImageDrawable(AppContext.getContext().getResources().getDrawable(resId));
            } else if (i == 8) {
                int resId;
                if (selected) {
                    resId = opened ? musicplayer.online.R.drawable.eq_equalizer_button_icon09_jazz_on : musicplayer.online.R.drawable.eq_equalizer_button_icon09_jazz_off;
                } else {
                    resId = musicplayer.online.R.drawable.eq_equalizer_button_icon09_jazz;
                }
                presetIcons[i].setImageDrawable(AppContext.getContext().getResources().getDrawable(resId));
            } else if (i == 9) {
                int resId;
                if (selected) {
                    resId = opened ? musicplayer.online.R.drawable.eq_equalizer_button_icon10_rock_on : musicplayer.online.R.drawable.eq_equalizer_button_icon10_rock_off;
                } else {
                    resId = musicplayer.online.R.drawable.eq_equalizer_button_icon10_rock;
                }
                presetIcons[i].setImageDrawable(AppContext.getContext().getResources().getDrawable(resId));
            }
            // Runs on every loop pass with the same result, setting the last (customize) icon.
            if (index == -1) {
                int resId;
                if (isCustom) {
                    resId = opened ? musicplayer.online.R.drawable.eq_equalizer_button_icon11_customize_on : musicplayer.online.R.drawable.eq_equalizer_button_icon11_customize_off;
                } else {
                    resId = musicplayer.online.R.drawable.eq_equalizer_button_icon11_customize;
                }
                presetIcons[presetIcons.length - 1].setImageDrawable(AppContext.getContext().getResources().getDrawable(resId));
            }
        }
        // A real preset hides the customize entry and centres the chosen layout. With left 600,
        // width 200 and a 1080-pixel screen, the scroll target is 600 − (540 − 100) = 160.
        if (index >= 0) {
            presetIcons[presetIcons.length - 1].setVisibility(View.GONE);
            customText.setVisibility(View.GONE);
            // Posted so the layout's position is read on a later pass of the message queue rather
            // than inside this call.
            presetScroll.post(new Runnable() {
                @Override
                public void run() {
                    int left = presetLayouts[index].getLeft();
                    presetScroll.smoothScrollTo(left
                            - (ScreenUtils.screenWidth / 2 - presetLayouts[index]
                            .getWidth() / 2), 0);
                }
            });
        } else {
            presetIcons[presetIcons.length - 1].setVisibility(View.VISIBLE);
            customText.setVisibility(View.VISIBLE);
            // Custom shows the customize entry and scrolls fully to the right after 50 ms. The
            // scroll is skipped once the handler has been cleared.
            if (handler != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        presetScroll.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                    }
                }, 50);
            }

        }
        // Runs last so that presetName and presetIndex are already updated.
        applyBandsToEffect();
    }

    private void selectCompressHard() {
        EffectSettings.setCompressHard(true, compressListener);
        applyCompress(1);
        markChanged(true);
    }

    /**
     * Every knob's background arc gets the same neutral pointer image.
     */
    private void initRotateBackgrounds() {
        rotateBgArc.setImageResource(musicplayer.online.R.drawable.eq_sound_effect_rotate_button01_point);
        reverseBgArc.setImageResource(musicplayer.online.R.drawable.eq_sound_effect_rotate_button01_point);
        balanceBgArc.setImageResource(musicplayer.online.R.drawable.eq_sound_effect_rotate_button01_point);
        pitchBgArc.setImageResource(musicplayer.online.R.drawable.eq_sound_effect_rotate_button01_point);
    }

    private void selectCompressSoft() {
        EffectSettings.setCompressSoft(true, compressListener);
        applyCompress(0);
        markChanged(true);
    }

    /**
     * Applies the stored state directly, then sets the switch with the click flag false, which
     * onReverseToggle ignores.
     */
    private void refreshReverseSwitch() {
        final boolean reverseOn = effectStore.isReverseEnabled();
        setReverseEnabled(reverseOn);
        reverseSwitch.setOpen(reverseOn, false);
    }

    private void selectTimbreCrisp() {
        EffectSettings.selectSoundEffect(48, mEffectSelectListener, true);
        markChanged(true);
    }

    /**
     * Enabling reapplies the degree saved by saveRotateValues, not the live one. Disabling stores
     * the live degree and closes reverse in the engine.
     */
    private void setReverseEnabled(boolean enabled) {
        reverseLevelArc.setEnabled(enabled);
        reverseView.setEnabled(enabled);
        reverseLevelArc.setImageResource(enabled ? musicplayer.online.R.drawable.eq_sound_effect_rotate_button01_point_on : musicplayer.online.R.drawable.eq_sound_effect_rotate_button01_point_off);
        applyReverseEnabled(enabled);
        effectStore.setReverseEnabled(enabled);
        if (enabled) {
            applyPitchDb(effectStore.getSavedReverseDegree());
        } else {
            resetReverse();
        }
    }

    private void selectTimbreExpress() {
        EffectSettings.selectSoundEffect(51, mEffectSelectListener, true);
        markChanged(true);
    }

    /**
     * Same order as refreshReverseSwitch: apply the state first, then set the switch without a
     * click.
     */
    private void refreshRotateSwitch() {
        final boolean rotateOn = effectStore.isRotateEnabled();
        setRotateEnabled(rotateOn);
        rotateSwitch.setOpen(rotateOn, false);
    }

    private void selectPhaseBasic() {
        EffectSettings.setPhaseBasic(true, phaseListener);
        applyPhase(2);
        markChanged(true);
    }

    /**
     * Enabling reapplies the degree saved by saveRotateValues. Disabling stores the live degree
     * and closes rotate in the engine.
     */
    private void setRotateEnabled(boolean enabled) {
        rotateLevelArc.setEnabled(enabled);
        rotateView.setEnabled(enabled);
        rotateLevelArc.setImageResource(enabled ? musicplayer.online.R.drawable.eq_sound_effect_rotate_button01_point_on : musicplayer.online.R.drawable.eq_sound_effect_rotate_button01_point_off);
        applyRotateEnabled(enabled);
        effectStore.setRotateEnabled(enabled);
        if (enabled) {
            applyRotateLevel(effectStore.getSavedRotateDegree());
        } else {
            resetRotate();
        }
    }

    private void selectPhaseFast() {
        EffectSettings.setPhaseFast(true, phaseListener);
        applyPhase(5);
        markChanged(true);
    }

    /**
     * index is copied into a final local so each anonymous listener keeps its own band position.
     */
    private void bindBandListeners() {
        for (int i = 0; i < bandSliders.length; i++) {
            final int index = i;
            bandSliders[i].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // The label only moves during a drag. applyBandLevels clears knobTouching
                    // before moving sliders from code.
                    if (knobTouching) {
                        bassTextViews[index].follow(bandSliders[index], true);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // Set before the edit mark so the progress changes that follow move the label.
                    knobTouching = true;
                    markChanged(true);
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // With the equalizer closed, a release applies nothing; setBandLevel would
                    // skip it as well.
                    if (equalizerSwitch.isOpen()) {
                        setBandLevel(seekBar.getProgress(), index, true);
                        EffectSettings.commitBandLevels();
                        bassTextViews[index].stopFollow();
                    }
                }
            });
            // Touching a disabled slider shows the equalizer hint.
            bandSliders[i].setOnTouchEnableListener(isEnable -> onEqualizerClosed(isEnable));
        }
    }

    private void selectPhaseInvert() {
        EffectSettings.setPhaseInvert(true, phaseListener);
        applyPhase(6);
        markChanged(true);
    }

    /**
     * Stores and mirrors the knob's current degree before the engine closes reverse, so the
     * position survives while the effect is off.
     */
    private void resetReverse() {
        applyReverseValue(reverseView.getDegree());
        effectStore.setReverseDegree(reverseView.getDegree());
        EffectSettings.closeReverse();
    }

    /**
     * Shows 0..15 by integer maths. For example, progress 50 of max 100 gives 15 × 50 / 100 = 7.
     */
    private void updateSimpleRateLabel(SeekBar seekBar, boolean opened) {
        int value = 15 * seekBar.getProgress() / seekBar.getMax();
        simpleRateValueText.setText(String.valueOf(value));
        int colorId = opened ? musicplayer.online.R.color.eq_default_text_color : musicplayer.online.R.color.gray_light;
        simpleRateValueText.setTextColor(AppContext.getContext().getResources().getColor(colorId));
    }

    private void selectPhaseMed() {
        EffectSettings.setPhaseMed(true, phaseListener);
        applyPhase(4);
        markChanged(true);
    }

    /**
     * Mirror of resetReverse for rotate: it keeps the degree and then closes the effect in the
     * engine.
     */
    private void resetRotate() {
        effectStore.setRotateDegree(rotateView.getDegree());
        applyRotateValue(rotateView.getDegree());
        EffectSettings.closeRotate();
    }

    /**
     * Example: progress 13230 → 13230 + 30870 = 44100, the value that resetEqualizer's default
     * progress produces. The result is also saved as the custom rate.
     */
    private void onSimpleRateChanged(SeekBar seekBar, boolean opened) {
        float simpleRate = seekBar.getProgress() + rateOffset;
        EffectSettings.setSampleRate(simpleRate);
        applyRateOffset(simpleRate);
        effectStore.setCustomSampleRate(simpleRate);
        updateSimpleRateLabel(seekBar, opened);
    }

    private void selectPhaserShift() {
        EffectSettings.setPhaserShift(true, phaseListener);
        applyPhase(0);
        markChanged(true);
    }

    /**
     * Copies the stored auto-wah id into the snapshot and writes the same id back to the store.
     */
    private void applyAutoWah(int m) {
        int autoWahId = effectStore.getAutoWah();
        soundEffect.setAutoWah(autoWahId);
        effectStore.setAutoWah(autoWahId);
    }

    private void selectPhaseSlowShift() {
        EffectSettings.setPhaseSlowShift(true, phaseListener);
        applyPhase(1);
        markChanged(true);
    }

    /**
     * Public entry used by loadPresets. It moves the sliders and the engine to the given band
     * array.
     */
    public void applyPreset(int value, float[] bands) {
        applyBandLevels(bands);
    }

    /**
     * Public save path. It stores bands and knob degrees, plus the raw bar progress that initKnobs
     * reads back when the saved effect index is -1.
     */
    public void saveSettings() {
        applyAndSave();
        if (tempoSeekBar != null) {
            effectStore.setTempoProgress(tempoSeekBar.getProgress());
        }
        if (simpleRateSeekBar != null) {
            effectStore.setSampleRateProgress(simpleRateSeekBar.getProgress());
        }
    }

    /**
     * Copies the stored chorus id into the snapshot and writes it back to the store.
     */
    private void applyChorus(int m) {
        int chorusId = effectStore.getChorus();
        soundEffect.setChorus(chorusId);
        effectStore.setChorus(chorusId);
    }

    private void selectPhaseTremolo() {
        EffectSettings.setPhaseTremolo(true, phaseListener);
        applyPhase(7);
        markChanged(true);
    }

    /**
     * A missing pageType shows an error toast and finishes the host activity. onCreateView still
     * goes on to build the view.
     */
    private void readArguments() {
        Bundle args = getArguments();
        pageType = args.getInt("pageType", -1);
        editEffectId = args.getInt("editSoundEffectId", -1);
        if (pageType == -1) {
            Toast.makeText(getActivity(), musicplayer.online.R.string.error, Toast.LENGTH_SHORT).show();
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    /**
     * Copies the stored compress id into the snapshot and writes it back to the store.
     */
    private void applyCompress(int m) {
        int compressId = effectStore.getCompress();
        soundEffect.setCompress(compressId);
        effectStore.setCompress(compressId);
    }

    private void selectPhaseWfb() {
        EffectSettings.setPhaseWfb(true, phaseListener);
        applyPhase(3);
        markChanged(true);
    }

    /**
     * Snapshot flags are stored as 1 or 0 rather than as booleans.
     */
    private void applyEqualizerState(boolean enabled) {
        int enable = enabled ? 1 : 0;
        soundEffect.setEqualizerEnabled(enable);
    }

    private void selectTimbreResonant() {
        EffectSettings.selectSoundEffect(35, mEffectSelectListener, true);
        markChanged(true);
    }

    /**
     * Skips the redraw while presetIcons is still null.
     */
    public void highlightPreset(int index) {
        if (presetIcons != null) {
            updatePresetViews(index, true);
        }
    }

    /**
     * Returns null until initEffect has created the snapshot.
     */
    public SoundEffect getSoundEffect() {
        if (soundEffect != null) {
            return soundEffect;
        } else {
            return null;
        }
    }

    /**
     * The Custom branch reads slider positions with the same formula as applyCustomBands. A preset
     * copies its ten bands from presetData at presetIndex, so presetIndex must be valid whenever
     * presetName is not Custom.
     */
    private void applyBandsToEffect() {
        if (presetName.equals("Custom")) {
            soundEffect.setPresetIndex(-1);
            soundEffect.setBand1(1000f * (band1Slider.getProgress() * 0.3f - 15));
            soundEffect.setBand2(1000f * (band2Slider.getProgress() * 0.3f - 15));
            soundEffect.setBand3(1000f * (band3Slider.getProgress() * 0.3f - 15));
            soundEffect.setBand4(1000f * (band4Slider.getProgress() * 0.3f - 15));
            soundEffect.setBand5(1000f * (band5Slider.getProgress() * 0.3f - 15));
            soundEffect.setBand6(1000f * (band6Slider.getProgress() * 0.3f - 15));
            soundEffect.setBand7(1000f * (band7Slider.getProgress() * 0.3f - 15));
            soundEffect.setBand8(1000f * (band8Slider.getProgress() * 0.3f - 15));
            soundEffect.setBand9(1000f * (band9Slider.getProgress() * 0.3f - 15));
            soundEffect.setBand10(1000f * (band10Slider.getProgress() * 0.3f - 15));
        } else {
            // The ten bands are taken from presetData by position, so the preset's array must have
            // at least ten entries.
            soundEffect.setPresetIndex(presetIndex);
            soundEffect.setBand1(((EqPreset) presetData.get(presetIndex)).getBands()[0]);
            soundEffect.setBand2(((EqPreset) presetData.get(presetIndex)).getBands()[1]);
            soundEffect.setBand3(((EqPreset) presetData.get(presetIndex)).getBands()[2]);
            soundEffect.setBand4(((EqPreset) presetData.get(presetIndex)).getBands()[3]);
            soundEffect.setBand5(((EqPreset) presetData.get(presetIndex)).getBands()[4]);
            soundEffect.setBand6(((EqPreset) presetData.get(presetIndex)).getBands()[5]);
            soundEffect.setBand7(((EqPreset) presetData.get(presetIndex)).getBands()[6]);
            soundEffect.setBand8(((EqPreset) presetData.get(presetIndex)).getBands()[7]);
            soundEffect.setBand9(((EqPreset) presetData.get(presetIndex)).getBands()[8]);
            soundEffect.setBand10(((EqPreset) presetData.get(presetIndex)).getBands()[9]);
        }
    }

    private void selectTimbreSolid() {
        EffectSettings.selectSoundEffect(25, mEffectSelectListener, true);
        markChanged(true);
    }

    private void selectTimbreSteady() {
        EffectSettings.selectSoundEffect(34, mEffectSelectListener, true);
        markChanged(true);
    }

    /**
     * The banner is loaded into adLayout, which onDestroyView empties and nulls.
     */
    private void loadAd() {
        BannerAdManager.getInstance().loadBanner(adLayout);
    }

    /**
     * Sets the snapshot flag as 1 or 0 and records in the store that balance was applied.
     */
    private void applyBalanceEnabled(boolean enabled) {
        int balance = enabled ? 1 : 0;
        soundEffect.setBalanceEnabled(balance);
        effectStore.setBalanceApplied(enabled);
    }

    private void selectTimbreStrong() {
        EffectSettings.selectSoundEffect(33, mEffectSelectListener, true);
        markChanged(true);
    }

    /**
     * resetEqualizer also calls this after the store has been reset, so it creates a new snapshot
     * and reloads presets instead of reusing them.
     */
    private void initEffect() {
        soundEffect = new SoundEffect();
        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        // Replaces the store created in onCreateView with the shared instance.
        effectStore = PlayerSettings.getInstance(getActivity());
        // Recomputed here: (int)(44100 × 0.7) = 30870.
        rateOffset = (int) (sampleRate * 0.7f);
        // Taken from the store so the restore path in setEqualizerEnabled presses the saved
        // timbre.
        defaultTimbre = effectStore.getEffectId();
        presetLoader = new PresetStore(AppContext.getContext());
        // These are two separate fetches: loadPresets refills presetData, while presetList keeps
        // this load.
        presetData = presetLoader.getPresets();
        presetList = presetLoader.getPresets();
        // Reads stored or preset bands and matches a preset name. This relies on the views from
        // inflateViews and runs before the button types are set.
        loadSavedBands(true);
        bindTimbreButtons();
        bindPresetButtonTypes();
    }

    private void applyBalanceAmount(float value) {
        soundEffect.setBalance(value);
    }

    private void selectTimbreTall() {
        EffectSettings.selectSoundEffect(40, mEffectSelectListener, true);
        markChanged(true);
    }

    /**
     * These types are the ids the group listeners compare against. Each group numbers its buttons
     * from 1, except compress, which uses 19 and 20.
     */
    private void bindPresetButtonTypes() {
        autoWahSlow.setType((byte) 1);
        autoWahFast.setType((byte) 2);
        autoWahHit.setType((byte) 3);
        autoWahButtons = new PressButton[]{autoWahSlow, autoWahFast, autoWahHit};
        phaserShift.setType((byte) 1);
        phaseSlowShift.setType((byte) 2);
        phaseBasic.setType((byte) 3);
        phaseWfb.setType((byte) 4);
        phaseMed.setType((byte) 5);
        phaseFast.setType((byte) 6);
        phaseInvert.setType((byte) 7);
        phaseTremolo.setType((byte) 8);
        phaseButtons = new PressButton[]{phaserShift, phaseSlowShift, phaseBasic, phaseWfb, phaseMed, phaseFast, phaseInvert, phaseTremolo};
        chorusFlanger.setType((byte) 1);
        chorusEgr.setType((byte) 2);
        chorusMotorcycle.setType((byte) 3);
        chorusDevil.setType((byte) 4);
        chorusVoices.setType((byte) 5);
        chorusChipmunk.setType((byte) 6);
        chorusWater.setType((byte) 7);
        chorusAirplane.setType((byte) 8);
        chorusButtons = new PressButton[]{chorusFlanger, chorusEgr, chorusMotorcycle, chorusDevil, chorusVoices, chorusChipmunk, chorusWater, chorusAirplane};
        compressSoft.setType((byte) 19);
        compressHard.setType((byte) 20);
        compressButtons = new PressButton[]{compressSoft, compressHard};
    }

    private void applyPhase(int m) {
        int phaseId = effectStore.getPhase();
        soundEffect.setPhase(phaseId);
        effectStore.setPhase(phaseId);
    }

    private void selectTimbreRude() {
        EffectSettings.selectSoundEffect(24, mEffectSelectListener, true);
        markChanged(true);
    }

    /**
     * Types are the effect ids passed to selectSoundEffect by the select methods. The array holds
     * references, so setType calls made after it is built still reach its members.
     */
    private void bindTimbreButtons() {
        timbreRude.setType((byte) 24);
        timbreSolid.setType((byte) 25);
        timbreAbound.setType((byte) 32);
        timbreStrong.setType((byte) 33);
        timbreSteady.setType((byte) 34);
        timbreResonant.setType((byte) 35);
        timbreButtons = new PressButton[]{timbreRude, timbreSolid, timbreAbound, timbreStrong, timbreSteady, timbreResonant, timbreAmiable, timbreTall, timbreColoratura, timbreCrisp, timbreBright, timbreExpress};
        timbreAmiable.setType((byte) 39);
        timbreTall.setType((byte) 40);
        timbreColoratura.setType((byte) 41);
        timbreCrisp.setType((byte) 48);
        timbreBright.setType((byte) 49);
        timbreExpress.setType((byte) 51);
    }

    private void applyPitchEnabled(boolean c) {
        int enable = c ? 1 : 0;
        soundEffect.setPitchEnabled(enable);
        effectStore.setPitchApplied(c);
    }

    private void selectTimbreAbound() {
        EffectSettings.selectSoundEffect(32, mEffectSelectListener, true);
        markChanged(true);
    }

    /**
     * Only finds views and wires the three equalizer-side switches. All other listeners are bound
     * later in bindPresetClicks, after state is restored.
     */
    private View inflateViews() {
        View view = View.inflate(getActivity(), musicplayer.online.R.layout.fragment_customeq, null);
        tempoSeekBar = view.findViewById(musicplayer.online.R.id.seekbar_tempo);
        simpleRateSeekBar = view.findViewById(musicplayer.online.R.id.seekbar_simpelerate);
        balanceView = view.findViewById(musicplayer.online.R.id.rv_balance);
        pitchView = view.findViewById(musicplayer.online.R.id.rv_pitch);
        tempoValueText = view.findViewById(musicplayer.online.R.id.tempo_value);
        simpleRateValueText = view.findViewById(musicplayer.online.R.id.simpelerate_value);
        balanceLevelArc = view.findViewById(musicplayer.online.R.id.ac_balance_level);
        pitchLevelArc = view.findViewById(musicplayer.online.R.id.ac_pitch_level);
        timbreRude = view.findViewById(musicplayer.online.R.id.timbre_rude);
        timbreSolid = view.findViewById(musicplayer.online.R.id.timbre_solid);
        timbreAbound = view.findViewById(musicplayer.online.R.id.timbre_abound);
        timbreStrong = view.findViewById(musicplayer.online.R.id.timbre_strong);
        timbreSteady = view.findViewById(musicplayer.online.R.id.timbre_steady);
        timbreResonant = view.findViewById(musicplayer.online.R.id.timbre_resonant);
        timbreAmiable = view.findViewById(musicplayer.online.R.id.timbre_amiable);
        timbreTall = view.findViewById(musicplayer.online.R.id.timbre_tall);
        timbreColoratura = view.findViewById(musicplayer.online.R.id.timbre_coloratura);
        timbreCrisp = view.findViewById(musicplayer.online.R.id.timbre_crisp);
        timbreBright = view.findViewById(musicplayer.online.R.id.timbre_bright);
        timbreExpress = view.findViewById(musicplayer.online.R.id.timbre_express);
        effectSwitch = view.findViewById(musicplayer.online.R.id.effect_switch);
        // Switch types are effect 4, balance 5 and pitch 7 here, and equalizer 1, rotate 2 and
        // reverse 3 in setupTypes.
        effectSwitch.setType(4);
        balanceSwitch = view.findViewById(musicplayer.online.R.id.balance_switch);
        balanceSwitch.setType(5);
        volumeBoostButton = view.findViewById(musicplayer.online.R.id.iv_volume_booster_button);
        pitchSwitch = view.findViewById(musicplayer.online.R.id.pitch_switch);
        pitchSwitch.setType(7);
        autoWahSlow = view.findViewById(musicplayer.online.R.id.auto_wah_slow);
        autoWahFast = view.findViewById(musicplayer.online.R.id.auto_wah_fast);
        autoWahHit = view.findViewById(musicplayer.online.R.id.auto_wah_hit_fast);
        phaserShift = view.findViewById(musicplayer.online.R.id.phaser_shift);
        phaseSlowShift = view.findViewById(musicplayer.online.R.id.pharse_slow_shift);
        phaseBasic = view.findViewById(musicplayer.online.R.id.pharse_basic);
        phaseWfb = view.findViewById(musicplayer.online.R.id.pharse_wfb);
        phaseMed = view.findViewById(musicplayer.online.R.id.pharse_med);
        phaseFast = view.findViewById(musicplayer.online.R.id.pharse_fast);
        phaseInvert = view.findViewById(musicplayer.online.R.id.pharse_invert);
        phaseTremolo = view.findViewById(musicplayer.online.R.id.pharse_tremolo);
        chorusFlanger = view.findViewById(musicplayer.online.R.id.chorus_flanger);
        chorusEgr = view.findViewById(musicplayer.online.R.id.chorus_egr);
        chorusMotorcycle = view.findViewById(musicplayer.online.R.id.chorus_motocycle);
        chorusDevil = view.findViewById(musicplayer.online.R.id.chorus_Devil);
        chorusVoices = view.findViewById(musicplayer.online.R.id.chorus_voices);
        chorusChipmunk = view.findViewById(musicplayer.online.R.id.chorus_chipmunk);
        chorusWater = view.findViewById(musicplayer.online.R.id.chorus_water);
        chorusAirplane = view.findViewById(musicplayer.online.R.id.chorus_airplance);
        compressSoft = view.findViewById(musicplayer.online.R.id.compress_soft);
        compressHard = view.findViewById(musicplayer.online.R.id.compress_hard);
        presetNormalLayout = view.findViewById(musicplayer.online.R.id.ll_preset_normal);
        presetDanceLayout = view.findViewById(musicplayer.online.R.id.ll_preset_dance);
        presetFolkLayout = view.findViewById(musicplayer.online.R.id.ll_preset_folk);
        presetHipHopLayout = view.findViewById(musicplayer.online.R.id.ll_preset_hip_hop);
        presetPopLayout = view.findViewById(musicplayer.online.R.id.ll_preset_pop);
        presetClassicalLayout = view.findViewById(musicplayer.online.R.id.ll_preset_classical);
        presetFlatLayout = view.findViewById(musicplayer.online.R.id.ll_preset_flat);
        presetHeavyMetalLayout = view.findViewById(musicplayer.online.R.id.ll_preset_heavy_metal);
        presetJazzLayout = view.findViewById(musicplayer.online.R.id.ll_preset_jazz);
        presetRockLayout = view.findViewById(musicplayer.online.R.id.ll_preset_rock);
        presetCustomizeLayout = view.findViewById(musicplayer.online.R.id.ll_preset_customize);
        presetLayouts = new LinearLayout[]{presetNormalLayout, presetDanceLayout, presetFolkLayout, presetHipHopLayout, presetPopLayout, presetClassicalLayout, presetFlatLayout, presetHeavyMetalLayout, presetJazzLayout, presetRockLayout, presetCustomizeLayout};
        presetNormalImage = view.findViewById(musicplayer.online.R.id.iv_preset_normal);
        presetDanceImage = view.findViewById(musicplayer.online.R.id.iv_preset_dance);
        presetFolkImage = view.findViewById(musicplayer.online.R.id.iv_preset_folk);
        presetHipHopImage = view.findViewById(musicplayer.online.R.id.iv_preset_hip_hop);
        presetPopImage = view.findViewById(musicplayer.online.R.id.iv_preset_pop);
        presetClassicalImage = view.findViewById(musicplayer.online.R.id.iv_preset_classical);
        presetFlatImage = view.findViewById(musicplayer.online.R.id.iv_preset_flat);
        presetHeavyMetalImage = view.findViewById(musicplayer.online.R.id.iv_preset_heavy_metal);
        presetJazzImage = view.findViewById(musicplayer.online.R.id.iv_preset_jazz);
        presetRockImage = view.findViewById(musicplayer.online.R.id.iv_preset_rock);
        presetCustomizeImage = view.findViewById(musicplayer.online.R.id.iv_preset_customize);
        presetIcons = new ImageView[]{presetNormalImage, presetDanceImage, presetFolkImage, presetHipHopImage, presetPopImage, presetClassicalImage, presetFlatImage, presetHeavyMetalImage, presetJazzImage, presetRockImage, presetCustomizeImage};
        presetScroll = view.findViewById(musicplayer.online.R.id.horizontal_preset);
        customText = view.findViewById(musicplayer.online.R.id.tv_custom);
        equalizerSwitch = view.findViewById(musicplayer.online.R.id.equalizer_swicth);
        rotateSwitch = view.findViewById(musicplayer.online.R.id.switch_rotate);
        reverseSwitch = view.findViewById(musicplayer.online.R.id.switch_reverse);
        band1Slider = view.findViewById(musicplayer.online.R.id.bar1);
        band2Slider = view.findViewById(musicplayer.online.R.id.bar2);
        band3Slider = view.findViewById(musicplayer.online.R.id.bar3);
        band4Slider = view.findViewById(musicplayer.online.R.id.bar4);
        band5Slider = view.findViewById(musicplayer.online.R.id.bar5);
        band6Slider = view.findViewById(musicplayer.online.R.id.bar6);
        band7Slider = view.findViewById(musicplayer.online.R.id.bar7);
        band8Slider = view.findViewById(musicplayer.online.R.id.bar8);
        band9Slider = view.findViewById(musicplayer.online.R.id.bar9);
        band10Slider = view.findViewById(musicplayer.online.R.id.bar10);
        bassTextView1 = view.findViewById(musicplayer.online.R.id.follow_txtbass_1);
        bassTextView2 = view.findViewById(musicplayer.online.R.id.follow_txtbass_2);
        bassTextView3 = view.findViewById(musicplayer.online.R.id.follow_txtbass_3);
        bassTextView4 = view.findViewById(musicplayer.online.R.id.follow_txtbass_4);
        bassTextView5 = view.findViewById(musicplayer.online.R.id.follow_txtbass_5);
        bassTextView6 = view.findViewById(musicplayer.online.R.id.follow_txtbass_6);
        bassTextView7 = view.findViewById(musicplayer.online.R.id.follow_txtbass_7);
        bassTextView8 = view.findViewById(musicplayer.online.R.id.follow_txtbass_8);
        bassTextView9 = view.findViewById(musicplayer.online.R.id.follow_txtbass_9);
        bassTextView10 = view.findViewById(musicplayer.online.R.id.follow_txtbass_10);
        bassTextViews = new AutoMoveView[]{bassTextView1, bassTextView2, bassTextView3, bassTextView4, bassTextView5, bassTextView6, bassTextView7, bassTextView8, bassTextView9, bassTextView10};
        rotateView = view.findViewById(musicplayer.online.R.id.rv_rotate);
        reverseView = view.findViewById(musicplayer.online.R.id.rv_reverse);
        reverseLevelArc = view.findViewById(musicplayer.online.R.id.ac_reverse_level);
        rotateLevelArc = view.findViewById(musicplayer.online.R.id.ac_rotate_level);
        rotateBgArc = view.findViewById(musicplayer.online.R.id.ac_rotate_bg);
        reverseBgArc = view.findViewById(musicplayer.online.R.id.ac_reverse_bg);
        balanceBgArc = view.findViewById(musicplayer.online.R.id.ac_balance_bg);
        pitchBgArc = view.findViewById(musicplayer.online.R.id.ac_pitch_bg);
        volumeSeekBar = view.findViewById(musicplayer.online.R.id.seekbar_volume);
        adLayout = view.findViewById(musicplayer.online.R.id.ad_layout);
        // Same order as the bar1 to bar10 views and as bassTextViews, so one index addresses a
        // band everywhere.
        bandSliders = new VerticalSeekBar[]{band1Slider, band2Slider, band3Slider, band4Slider, band5Slider, band6Slider, band7Slider, band8Slider, band9Slider, band10Slider};
        // These callbacks are live before refreshAll, so restoring switch states can reach
        // onEffectToggle, onRotateToggle and onReverseToggle with the click flag false.
        equalizerSwitch.setOnEqSwitchCallBack(effectSwitchListener);
        rotateSwitch.setOnEqSwitchCallBack(effectSwitchListener);
        reverseSwitch.setOnEqSwitchCallBack(effectSwitchListener);
        return view;
    }

    /**
     * The pitch is mirrored only; the engine call is made by the callers.
     */
    private void applyPitchValue(int pitch) {
        soundEffect.setPitch(pitch);
    }

    private void selectTimbreAmiable() {
        EffectSettings.selectSoundEffect(39, mEffectSelectListener, true);
        markChanged(true);
    }

    /**
     * Formats the shared please-open string with a fixed English label. The other hint methods use
     * string resources for the label.
     */
    private void showEqualizerHint() {
        Toast.makeText(requireContext(), String.format(getString(musicplayer.online.R.string.please_open_to), "EQUALIZER"), Toast.LENGTH_SHORT).show();
    }

    /**
     * Sets the snapshot flag as 1 or 0 and records in the store that reverse was applied.
     */
    private void applyReverseEnabled(boolean c) {
        int enable = c ? 1 : 0;
        soundEffect.setReverseEnabled(enable);
        effectStore.setReverseApplied(c);
    }

    private void showEffectHint() {
        Toast.makeText(requireContext(), String.format(getString(musicplayer.online.R.string.please_open_to), "SOUND EFFECT"), Toast.LENGTH_SHORT).show();
    }

    /**
     * Flips the local flag and swaps the icon at once. The gain itself changes 50 ms later in
     * applyVolumeBoost.
     */
    private void toggleVolumeBoost() {
        volumeBoostOn = !volumeBoostOn;
        applyVolumeBoost(volumeBoostOn);
        volumeBoostButton.setImageResource(volumeBoostOn ? musicplayer.online.R.drawable.eq_volume_boost_button_boost_on : musicplayer.online.R.drawable.eq_volume_boost_button_boost);
    }

    private void showRotateHint() {
        Toast.makeText(requireContext(),
                String.format(getString(musicplayer.online.R.string.please_open_to), getString(musicplayer.online.R.string.rotate)),
                Toast.LENGTH_SHORT).show();
    }

    /**
     * The degree is truncated to int for the snapshot, so 165.8 becomes 165.
     */
    private void applyReverseValue(float r) {
        soundEffect.setReverse((int) r);
    }

    private void showReverseHint() {
        Toast.makeText(requireContext(),
                String.format(getString(musicplayer.online.R.string.please_open_to), getString(musicplayer.online.R.string.reverse)),
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Sets the snapshot flag as 1 or 0 and records in the store that rotate was applied.
     */
    private void applyRotateEnabled(boolean c) {
        int enable = c ? 1 : 0;
        soundEffect.setRotateEnabled(enable);
        effectStore.setRotateApplied(c);
    }

    private void showBalanceHint() {
        Toast.makeText(requireContext(),
                String.format(getString(musicplayer.online.R.string.please_open_to), getString(musicplayer.online.R.string.balance)),
                Toast.LENGTH_SHORT).show();
    }

    /**
     * The degree is truncated to int for the snapshot.
     */
    private void applyRotateValue(float r) {
        soundEffect.setRotate((int) r);
    }

    private void showPitchHint() {
        Toast.makeText(requireContext(),
                String.format(getString(musicplayer.online.R.string.please_open_to), getString(musicplayer.online.R.string.pitch)),
                Toast.LENGTH_SHORT).show();
    }

    private void applyEffectEnabled(boolean enabled) {
        int enabledInt = enabled ? 1 : 0;
        soundEffect.setEffectEnabled(enabledInt);
    }

    /**
     * Records the id in the snapshot and as the applied id in the store, separately from
     * setEffectId.
     */
    private void applyEffectId(int effectId) {
        soundEffect.setEffectId(effectId);
        effectStore.setAppliedEffectId(effectId);
    }

    /**
     * Acts only for touches on a disabled slider. The switch shows its own hint at once, and the
     * toast follows 200 ms later; any pending toast is removed first, so repeated touches produce
     * one toast.
     */
    private void onEqualizerClosed(boolean isEnable) {
        if (!isEnable) {
            equalizerSwitch.showHint(requireContext());
            if (handler != null) {
                handler.removeCallbacks(hideEqualizerTask);
                handler.postDelayed(hideEqualizerTask, 200);
            }
        }
    }

    /**
     * Posted 200 ms after the switch hint by onEqualizerClosed and onEqualizerHidden.
     */
    private final Runnable hideEqualizerTask = new Runnable() {
        @Override
        public void run() {
            showEqualizerHint();
        }
    };

    /**
     * Posted by onEffectClosed for touches on disabled timbre buttons and bars.
     */
    private final Runnable hideEffectTask = new Runnable() {
        @Override
        public void run() {
            showEffectHint();
        }
    };

    /**
     * Posted by onRotateClosed for touches on the disabled rotate knob.
     */
    private final Runnable hideRotateTask = new Runnable() {
        @Override
        public void run() {
            showRotateHint();
        }
    };
    /**
     * Posted by onReverseClosed for touches on the disabled reverse knob.
     */
    private final Runnable hideReverseTask = new Runnable() {
        @Override
        public void run() {
            showReverseHint();
        }
    };

    /**
     * Posted by onBalanceClosed for touches on the disabled balance knob.
     */
    private final Runnable hideBalanceTask = new Runnable() {
        @Override
        public void run() {
            showBalanceHint();
        }
    };

    /**
     * Posted by onPitchClosed for touches on the disabled pitch knob.
     */
    private final Runnable hidePitchTask = new Runnable() {
        @Override
        public void run() {
            showPitchHint();
        }
    };

    /**
     * Same debounce as onEqualizerClosed: switch hint now, toast after 200 ms, and an earlier
     * pending toast removed.
     */
    private void onReverseClosed(boolean isEnable) {
        if (!isEnable) {
            reverseSwitch.showHint(requireContext());
            if (handler != null) {
                handler.removeCallbacks(hideReverseTask);
                handler.postDelayed(hideReverseTask, 200);
            }
        }
    }

    /**
     * Same debounce pattern, for the balance knob.
     */
    private void onBalanceClosed(boolean isEnable) {
        if (!isEnable) {
            balanceSwitch.showHint(requireContext());
            if (handler != null) {
                handler.removeCallbacks(hideBalanceTask);
                handler.postDelayed(hideBalanceTask, 200);
            }
        }
    }

    /**
     * Truncated to int for the snapshot, so 44100.0 becomes 44100.
     */
    private void applyRateOffset(float rate) {
        soundEffect.setSampleRate((int) rate);
    }

    /**
     * Same debounce pattern, for the pitch knob.
     */
    private void onPitchClosed(boolean isEnable) {
        if (!isEnable) {
            pitchSwitch.showHint(requireContext());
            if (handler != null) {
                handler.removeCallbacks(hidePitchTask);
                handler.postDelayed(hidePitchTask, 200);
            }
        }
    }

    /**
     * Truncated toward zero, so a tempo of −2.5 is stored as −2.
     */
    private void applyTempo(float tempoValue) {
        soundEffect.setTempo((int) (tempoValue));
    }

    private void applyVolumeBoostEnabled(boolean enabled) {
        int boost = enabled ? 1 : 0;
        soundEffect.setVolumeBoost(boost);
    }

    /**
     * Used for touches on disabled preset layouts; it behaves the same as onEqualizerClosed.
     */
    private void onEqualizerHidden(boolean isSlideShow) {
        if (!isSlideShow) {
            equalizerSwitch.showHint(requireContext());
            if (handler != null) {
                handler.removeCallbacks(hideEqualizerTask);
                handler.postDelayed(hideEqualizerTask, 200);
            }
        }
    }

    /**
     * Must run before the switches are opened in refreshAll. The other three switch types are set
     * in inflateViews.
     */
    private void setupTypes() {
        equalizerSwitch.setType(1);
        rotateSwitch.setType(2);
        reverseSwitch.setType(3);
    }

    /**
     * Same debounce pattern, for the timbre buttons and both bars.
     */
    private void onEffectClosed(boolean isSlideShow) {
        if (!isSlideShow) {
            effectSwitch.showHint(requireContext());
            if (handler != null) {
                handler.removeCallbacks(hideEffectTask);
                handler.postDelayed(hideEffectTask, 200);
            }
        }
    }

    /**
     * Registers mainSwitchListener on the effect, balance and pitch switches, then sets each from
     * the store with the click flag false, so nothing is marked as edited. The balance and pitch
     * knobs are also enabled directly here.
     */
    private void initSwitches() {
        final boolean equalizerOn = effectStore.isEffectEnabled();
        updateTempoLabel(tempoSeekBar, equalizerOn);
        updateSimpleRateLabel(simpleRateSeekBar, equalizerOn);
        effectSwitch.setOnEqSwitchCallBack(mainSwitchListener);
        effectSwitch.setOpen(equalizerOn, false);
        final boolean balanceOn = effectStore.isBalanceEnabled();
        balanceView.setEnabled(balanceOn);
        balanceSwitch.setOnEqSwitchCallBack(mainSwitchListener);
        balanceSwitch.setOpen(balanceOn, false);
        effectStore.isGainEnabled();
        final boolean pitchOn = effectStore.isPitchEnabled();
        pitchView.setEnabled(pitchOn);
        pitchSwitch.setOnEqSwitchCallBack(mainSwitchListener);
        pitchSwitch.setOpen(pitchOn, false);
    }

    /**
     * Same debounce pattern, for the rotate knob.
     */
    private void onRotateClosed(boolean isSlideShow) {
        if (!isSlideShow) {
            rotateSwitch.showHint(requireContext());
            if (handler != null) {
                handler.removeCallbacks(hideRotateTask);
                handler.postDelayed(hideRotateTask, 200);
            }
        }
    }

    /**
     * max / 2 is integer division, so an odd max rounds the midpoint down.
     */
    private void onTempoChanged(SeekBar seekBar, boolean opened) {
        float tempo = seekBar.getProgress() - seekBar.getMax() / 2;
        EffectSettings.setTempo(tempo);
        applyTempo(tempo);
        effectStore.setCustomTempo(tempo);
        updateTempoLabel(seekBar, opened);
    }

    /**
     * Shows 2 × progress / max, rounded half-up to one decimal, with a floor of 0.1. With max 60:
     * progress 30 gives 1.0x, 45 gives 1.5x, and 0 gives 0.1x.
     */
    private void updateTempoLabel(SeekBar seekBar, boolean opened) {
        float tempoScale = 2.0f * seekBar.getProgress() / seekBar.getMax();
        BigDecimal bigDecimal = new BigDecimal((double) tempoScale);
        tempoScale = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
        tempoScale = tempoScale <= 0.1f ? 0.1f : tempoScale;
        tempoValueText.setText(String.valueOf(tempoScale) + "x");
        int colorId = opened ? musicplayer.online.R.color.eq_default_text_color : musicplayer.online.R.color.gray_light;
        tempoValueText.setTextColor(AppContext.getContext().getResources().getColor(colorId));
    }

    /**
     * Pattern {0, 5} with repeat −1 means no delay, one 5 ms pulse, played once. It is skipped
     * when the store's vibrate setting is off.
     */
    private void vibrate() {
        if (effectStore.isVibrateEnabled()) {
            vibrator.vibrate(new long[]{0, 5}, -1);
        }
    }

    /**
     * Once attached, every change goes to EffectSettings, including programmatic ones from
     * refreshVolumeBoost and setVolumeProgress.
     */
    private SeekBar.OnSeekBarChangeListener volumeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            EffectSettings.setVolume(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    /**
     * Public entry for resetting everything on this screen.
     */
    public void resetEffects() {
        resetEqualizer();
    }

    /**
     * Writes defaults to the engine and the shared store, then rebuilds the snapshot and redraws
     * everything from that store through initEffect and refreshAll.
     */
    private void resetEqualizer() {
        // editEffectId 0 keeps reverse and 1 keeps rotate; any other value closes both.
        if (editEffectId != 0) {
            EffectSettings.closeReverse();
            PlayerSettings.getInstance(getActivity()).setReverseEnabled(false);
        }
        if (editEffectId != 1) {
            EffectSettings.closeRotate();
            PlayerSettings.getInstance(getActivity()).setRotateEnabled(false);
        }
        EffectSettings.closeEqualizer();
        PlayerSettings.getInstance(getActivity()).setEqualizerEnabled(false);
        // Id 38 matches no timbre button and is also stored as the effect id.
        EffectSettings.selectSoundEffect(38, null, true);
        PlayerSettings.getInstance(getActivity()).setEffectEnabled(false);
        PlayerSettings.getInstance(getActivity()).setPitchEnabled(false);
        PlayerSettings.getInstance(getActivity()).setEffectId(38);
        // -1 makes initKnobs take the two progress values below as they are.
        PlayerSettings.getInstance(getActivity()).setSavedEffectIndex(-1);
        // Rate progress 13230 gives 44100 through rateOffset. Tempo progress 30 is the zero point
        // for a bar whose max is 60.
        PlayerSettings.getInstance(getActivity()).setSampleRateProgress(13230);
        PlayerSettings.getInstance(getActivity()).setTempoProgress(30);
        // With a low or high pitch default, the stored pitch is what pitchListener's formula gives
        // for knob step 15 or 36, while the engine gets 0. With neither default, both get 0 below.
        if (PlayerSettings.getInstance(getActivity()).isLowPitchDefault()) {
            PlayerSettings.getInstance(getActivity()).setPitch((int) (10 * (0.02f * 15 - 1)));
            EffectSettings.setPitch(0f);
        } else if (PlayerSettings.getInstance(getActivity()).isHighPitchDefault()) {
            PlayerSettings.getInstance(getActivity()).setPitch((int) (10 * (0.02f * 36 - 1)));
            EffectSettings.setPitch(0f);
        }
        EffectSettings.setBalance(0f);
        PlayerSettings.getInstance(getActivity()).setBalance(0f);
        PlayerSettings.getInstance(getActivity()).setBalanceEnabled(false);
        if (!PlayerSettings.getInstance(getActivity()).isLowPitchDefault()
                && !PlayerSettings.getInstance(getActivity()).isHighPitchDefault()) {
            EffectSettings.setPitch(0f);
            PlayerSettings.getInstance(getActivity()).setPitch(0f);
        }
        // 0.8 is the same non-boost gain that applyVolumeBoost uses.
        EffectSettings.setVolumeGain(0.8f);
        PlayerSettings.getInstance(getActivity()).setVolumeBoost(false);
        EffectSettings.resetAutoWah();
        EffectSettings.resetChorus();
        EffectSettings.resetCompress();
        EffectSettings.resetPhase();
        // Set directly, so the saved effect index keeps the -1 written above.
        eqChanged = true;
        // Rebuilds from the values just written. initEffect fetches the shared store again.
        initEffect();
        refreshAll();
    }

    /**
     * Ignored until the view has been inflated.
     */
    public void setVolumeProgress(int boostSeekBarProgress) {
        if (volumeSeekBar != null) {
            volumeSeekBar.setProgress(boostSeekBarProgress);
        }

    }

    /**
     * Empties the banner container, drops every pending handler callback, and nulls the handler.
     * Because all posting code checks for null, nothing is posted after this point.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adLayout != null) {
            adLayout.removeAllViews();
            adLayout = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Opening re-sends the stored gain. The edit is marked only when opening, because isOpen is
     * passed as the click flag.
     */
    private void onGainSwitch(boolean isOpen) {
        effectStore.setGainEnabled(isOpen);
        if (isOpen) {
            EffectSettings.setVolumeGain(effectStore.getVolumeGain());
        }
        markChanged(isOpen);
    }

    /**
     * Every user edit funnels here. It sets the change flag, resets the saved effect index to -1
     * (so initKnobs restores raw bar progress), and refreshes the save icon and state when hosted
     * by CustomEqActivity with a title bar.
     */
    private void markChanged(boolean isClick) {
        if (isClick) {
            eqChanged = true;
            effectStore.setSavedEffectIndex(-1);
            if (getActivity() != null && getActivity() instanceof CustomEqActivity) {
                CustomEqActivity activity = (CustomEqActivity) getActivity();
                if (activity != null && activity.titleBar != null) {
                    activity.titleBar.setEqSaveIcon(eqChanged);
                    activity.updateSaveState(eqChanged);
                }
            }
        }
    }

    /**
     * Refills presetData in place so existing references to the list stay valid, then applies the
     * bands of the preset at index. index must be within the list.
     */
    public void loadPresets(int index) {
        if (presetData != null) {
            presetData.clear();
            presetData.addAll(presetLoader.getPresets());
        } else {
            presetData = presetLoader.getPresets();
        }
        applyPreset(index, ((EqPreset) presetData.get(index)).getBands());
    }

    /**
     * A negative stored index reads the ten stored bands; otherwise the preset's band array is
     * used. With updateName true, preset matching runs before the sliders are moved.
     */
    public void loadSavedBands(boolean updateName) {
        presetIndex = effectStore.getPresetIndex();
        if (presetIndex < 0) {
            bandLevels[0] = effectStore.getBand1();
            bandLevels[1] = effectStore.getBand2();
            bandLevels[2] = effectStore.getBand3();
            bandLevels[3] = effectStore.getBand4();
            bandLevels[4] = effectStore.getBand5();
            bandLevels[5] = effectStore.getBand6();
            bandLevels[6] = effectStore.getBand7();
            bandLevels[7] = effectStore.getBand8();
            bandLevels[8] = effectStore.getBand9();
            bandLevels[9] = effectStore.getBand10();
        } else {
            bandLevels = ((EqPreset) presetData.get(presetIndex)).getBands();
        }
        if (updateName) {
            matchPreset();
        }
        applyBands(bandLevels);
    }

    /**
     * Compares the Arrays.toString text of bandLevels with each preset's bands, so a match needs
     * every float to print identically. The first match wins and is highlighted; no match gives
     * Custom and highlight −1. A null or empty presetList leaves presetName unchanged.
     */
    public void matchPreset() {
        if (presetList != null && presetList.size() > 0) {
            String currentBands = Arrays.toString(bandLevels);
            int count = presetList.size();
            for (int i = 0; i < count; i++) {
                if (currentBands.equals(Arrays.toString(((EqPreset) presetList.get(i)).getBands()))) {
                    presetName = ((EqPreset) presetList.get(i)).getName();
                    highlightPreset(i);
                    return;
                }
            }
            presetName = "Custom";
            highlightPreset(-1);
        }
    }

    /**
     * Redraw order: switch types, backgrounds, knobs and bars, then the switches (reverse and
     * rotate apply their state before the switch is set), the effect groups and the volume bar. It
     * runs at creation and after resetEqualizer.
     */
    private void refreshAll() {
        setupTypes();
        initRotateBackgrounds();
        initKnobs();
        refreshReverseSwitch();
        refreshRotateSwitch();
        refreshEqualizerSwitch();
        initSwitches();
        refreshEffectState();
        refreshVolumeBoost();
    }

    /**
     * Public alias of applyBandLevels, used by loadSavedBands.
     */
    public void applyBands(float[] bands) {
        applyBandLevels(bands);
    }
}
