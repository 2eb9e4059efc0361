/*
 * Drives a screen of three rotary knobs for balance, volume and pitch, two seek bars for tempo and
 * sample rate, twelve timbre buttons and four on/off switches. onCreateView runs four steps in a
 * fixed order: it inflates and looks up the views, loads a PlayerSettings instance and tags each
 * button with its timbre code, positions every control from the saved values, and only then
 * attaches listeners. Each user change is sent through the static EffectSettings calls and also
 * written back into the PlayerSettings instance, which is what later visits restore from. Turning
 * a knob's switch off keeps the knob's value in the settings but sends a neutral value instead,
 * and manual edits clear the preset mode to -1.
 */
package app.equalizer;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import fenvaro.music.player.callback.EqSwitchCallback;
import fenvaro.music.player.callback.EffectSelectListener;
import fenvaro.music.player.widget.ArcProgressView;
import fenvaro.music.player.widget.PressButton;
import fenvaro.music.player.widget.RotatView;
import fenvaro.music.player.widget.SwitchLayout;

import ads.banner.EffectSettings;

import app.musicvideo.bridge.AppContext;
import app.musicvideo.bridge.PlayerSettings;

import musicplayer.online.R;

/**
 * Views and settings are created only in onCreateView; until then the fields below are null, so no
 * helper may run earlier.
 */
public class ToneVolumeFragment extends Fragment {

    private ArcProgressView balanceBgArc, volumeBgArc, pitchBgArc, balanceLevelArc, volumeLevelArc, pitchLevelArc;
    private RotatView balanceRotat, volumeRotat, pitchRotat;
    private SeekBar tempoSeekBar, simpleRateSeekBar;
    private TextView tempoValue,simpleRateValue;
    private View rootView;
    /**
     * simpleRateOffset is added to the sample rate bar's progress to give a rate. defaultTimbre
     * starts at 38 but is replaced by the saved timbre in initEffectSettings, and decides which
     * button is pressed when switch state is applied without user input.
     */
    private int simpleRateOffset, defaultTimbre;
    private PressButton rudeButton, solidButton, aboundButton, strongButton, steadyButton, resonantButton;
    private PressButton amiableButton, tallButton, coloraturaButton, crispButton, brightButton, expressButton;
    //所有timbre按钮
    private PressButton[] timbreButtons;
    /**
     * Holds the stored effect values. Every change is written here and also sent through the
     * static EffectSettings calls, and the two differ while a knob's switch is off.
     */
    private PlayerSettings effectSettings;
    private SwitchLayout effectSwitch, balanceSwitch, volumeSwitch, pitchSwitch;
    private Vibrator vibrator;
    /**
     * Seventy percent of this base rate, 30870, is the lowest rate the sample rate bar can
     * produce.
     */
    Float sampleRate = 44100.0f;

    public ToneVolumeFragment() {
        // Sets the offset even before onCreateView; initEffectSettings computes the same value
        // again.
        this.simpleRateOffset = (int) (sampleRate*0.7f);
        this.defaultTimbre = 38;
    }

    private void initEffectSettings() {
        // getActivity() is null in the constructor, so the settings are created here, during
        // onCreateView.
        effectSettings = new PlayerSettings(getActivity());
        simpleRateOffset = (int) (sampleRate*0.7f);
        defaultTimbre = effectSettings.getTimbre();
        // Must run after bindViews, because the buttons it tags are looked up there.
        setupTimbreTypes();
    }

    private void findTimbreButtons() {
        rudeButton = rootView.findViewById(R.id.timbre_rude);
        solidButton = rootView.findViewById(R.id.timbre_solid);
        aboundButton = rootView.findViewById(R.id.timbre_abound);
        strongButton = rootView.findViewById(R.id.timbre_strong);
        steadyButton = rootView.findViewById(R.id.timbre_steady);
        resonantButton = rootView.findViewById(R.id.timbre_resonant);
        amiableButton = rootView.findViewById(R.id.timbre_amiable);
        tallButton = rootView.findViewById(R.id.timbre_tall);
        coloraturaButton = rootView.findViewById(R.id.timbre_coloratura);
        crispButton = rootView.findViewById(R.id.timbre_crisp);
        brightButton = rootView.findViewById(R.id.timbre_bright);
        expressButton = rootView.findViewById(R.id.timbre_express);

        effectSwitch = rootView.findViewById(R.id.effect_switch);
        // Each switch gets its own type number, 4 to 7; all four later share eqSwitchCallback.
        effectSwitch.setType(4);

        balanceSwitch = rootView.findViewById(R.id.balance_switch);
        balanceSwitch.setType(5);

        volumeSwitch = rootView.findViewById(R.id.volume_switch);
        volumeSwitch.setType(6);

        pitchSwitch = rootView.findViewById(R.id.pitch_switch);
        pitchSwitch.setType(7);
    }

    private void setupTimbreTypes() {
        // A button's type is the same code its click handler passes to
        // EffectSettings.selectTimbre, which lets timbreCallback and setTimbreButtonsEnabled find
        // the button for a code by comparing getType().
        rudeButton.setType((byte) 24);
        solidButton.setType((byte) 25);
        aboundButton.setType((byte) 32);
        strongButton.setType((byte) 33);
        steadyButton.setType((byte) 34);
        resonantButton.setType((byte) 35);
        // The array holds references, so building it before the last six setType calls still sees
        // their types.
        timbreButtons = new PressButton[]{rudeButton, solidButton, aboundButton, strongButton, steadyButton, resonantButton, amiableButton, tallButton, coloraturaButton, crispButton, brightButton, expressButton};
        amiableButton.setType((byte) 39);
        tallButton.setType((byte) 40);
        coloraturaButton.setType((byte) 41);
        crispButton.setType((byte) 48);
        brightButton.setType((byte) 49);
        expressButton.setType((byte) 51);
    }

    private void bindViews() {
        // Inflated with no parent; onCreateView returns this view as the fragment's content.
        rootView = View.inflate(getActivity(), R.layout.fragment_tonevol, null);

        balanceBgArc = rootView.findViewById(R.id.ac_balance_bg);
        volumeBgArc = rootView.findViewById(R.id.ac_volume_bg);
        pitchBgArc = rootView.findViewById(R.id.ac_pitch_bg);

        balanceRotat = rootView.findViewById(R.id.rv_balance);
        volumeRotat = rootView.findViewById(R.id.rv_volume);
        pitchRotat = rootView.findViewById(R.id.rv_pitch);

        tempoSeekBar = rootView.findViewById(R.id.seekbar_tempo);
        simpleRateSeekBar = rootView.findViewById(R.id.seekbar_simpelerate);

        balanceLevelArc = rootView.findViewById(R.id.ac_balance_level);
        volumeLevelArc = rootView.findViewById(R.id.ac_volume_level);
        pitchLevelArc = rootView.findViewById(R.id.ac_pitch_level);

        balanceSwitch = rootView.findViewById(R.id.balance_switch);
        volumeSwitch = rootView.findViewById(R.id.volume_switch);
        pitchSwitch = rootView.findViewById(R.id.pitch_switch);

        tempoValue = rootView.findViewById(R.id.tempo_value);
        simpleRateValue = rootView.findViewById(R.id.simpelerate_value);

        // Also finds the timbre buttons and the effect switch, and assigns the switch types.
        findTimbreButtons();
        // Used by vibrateIfEnabled for a short tick when a knob is set or a bar moves.
        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);

    }

    private void applyInitialState() {
        clearBalanceState();
        clearVolumeState();

        // Background arcs draw the full circle; the level arcs below show the current value.
        balanceBgArc.setDegree(360.0f);
        volumeBgArc.setDegree(360.0f);
        pitchBgArc.setDegree(360.0f);

        balanceRotat.setArc(28);
        volumeRotat.setArc(28);
        pitchRotat.setArc(28);

        // Knobs turn through 332 degrees, mapped onto 100 steps
        balanceRotat.setDegree((effectSettings.getBalance() + 1.0f) / 0.02f / 100.0f * 332.0f);
        // A volume of 0 to 1 maps to 0 to 100 steps, so 0.5 gives 50 steps and 166 degrees.
        volumeRotat.setDegree((effectSettings.getVolume() * 100) / 100.0f * 332.0f);
        // Pitch of -10 to 10 divided by 10 plus 1 gives 0 to 2, and dividing by 0.02 gives 0 to
        // 100 steps; pitch 0 gives 50 steps and 166 degrees.
        pitchRotat.setDegree((((effectSettings.getPitch() / 10.0f) + 1.0f) / 0.02f) * 332.0f / 100.0f);

        // Level arcs get the same angles as the knobs. A balance of -1 to 1 maps to 0 to 100
        // steps: balance 0 gives (0+1)/0.02 = 50 steps, then 50/100*332 = 166 degrees.
        balanceLevelArc.setDegree((effectSettings.getBalance() + 1.0f) / 0.02f / 100.0f * 332.0f);
        volumeLevelArc.setDegree((effectSettings.getVolume() * 100) / 100.0f * 332.0f);
        pitchLevelArc.setDegree((((effectSettings.getPitch() / 10.0f) + 1.0f) / 0.02f) * 332.0f / 100.0f);


        // Every manual edit on this screen sets preset mode to -1; any other value lets
        // EffectSettings.restoreSeekBars position the bars from effectSettings.
        if (effectSettings.getPresetMode() != -1) {
            EffectSettings.restoreSeekBars(effectSettings, tempoSeekBar, simpleRateSeekBar);
        } else {
            // No preset mode: restore the saved seek bar positions
            int tempo = effectSettings.getTempoProgress();
            // These progress values are the ones onDestroyView saves. No listener is attached yet,
            // so setting them sends no tempo or sample rate.
            int simpleRate = effectSettings.getSampleRateProgress();
            tempoSeekBar.setProgress(tempo);
            simpleRateSeekBar.setProgress(simpleRate);
        }
        setupEffectSwitches();
    }

    private void setupEffectSwitches() {
        // The labels use the effect flag only to choose white or grey text.
        boolean v = effectSettings.isEffectEnabled();

        updateTempoLabel(tempoSeekBar, v);
        updateSimpleRateLabel(simpleRateSeekBar, v);

        effectSwitch.setOnEqSwitchCallBack(eqSwitchCallback);
        effectSwitch.setSwitchState(v, false);

        v = effectSettings.isBalanceEnabled();
        // Each knob's enabled state mirrors its saved switch flag.
        balanceRotat.setEnabled(v);

        balanceSwitch.setOnEqSwitchCallBack(eqSwitchCallback);
        balanceSwitch.setSwitchState(v, false);

        boolean vv= effectSettings.isVolumeEnabled();
        volumeRotat.setEnabled(vv);

        volumeSwitch.setOnEqSwitchCallBack(eqSwitchCallback);
        volumeSwitch.setSwitchState(vv, false);

        boolean vvv = effectSettings.isPitchEnabled();
        pitchRotat.setEnabled(vvv);

        pitchSwitch.setOnEqSwitchCallBack(eqSwitchCallback);
        pitchSwitch.setSwitchState(vvv, false);
    }

    private void clearBalanceState() {
    }

    private void clearVolumeState() {
    }

    private void bindListeners() {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves all twelve buttons; the view id picks the timbre.
                switch (v.getId()) {
                    case R.id.timbre_rude:
                        applyRudeTimbre();
                        break;
                    case R.id.timbre_solid:
                        applySolidTimbre();
                        break;
                    case R.id.timbre_abound:
                        applyAboundTimbre();
                        break;
                    case R.id.timbre_strong:
                        applyStrongTimbre();
                        break;
                    case R.id.timbre_steady:
                        applySteadyTimbre();
                        break;
                    case R.id.timbre_resonant:
                        applyResonantTimbre();
                        break;
                    case R.id.timbre_amiable:
                        applyAmiableTimbre();
                        break;
                    case R.id.timbre_tall:
                        applyTallTimbre();
                        break;
                    case R.id.timbre_coloratura:
                        applyColoraturaTimbre();
                        break;
                    case R.id.timbre_crisp:
                        applyCrispTimbre();
                        break;
                    case R.id.timbre_bright:
                        applyBrightTimbre();
                        break;
                    case R.id.timbre_express:
                        applyExpressTimbre();
                        break;
                }
            }
        };
        rudeButton.setOnClickListener(onClickListener);
        solidButton.setOnClickListener(onClickListener);
        aboundButton.setOnClickListener(onClickListener);
        strongButton.setOnClickListener(onClickListener);
        steadyButton.setOnClickListener(onClickListener);
        resonantButton.setOnClickListener(onClickListener);
        amiableButton.setOnClickListener(onClickListener);
        tallButton.setOnClickListener(onClickListener);
        coloraturaButton.setOnClickListener(onClickListener);
        crispButton.setOnClickListener(onClickListener);
        brightButton.setOnClickListener(onClickListener);
        expressButton.setOnClickListener(onClickListener);

        // Attached after applyInitialState, so the restored knob and bar positions are not sent
        // back out.
        balanceRotat.setOnChangeListener(balanceDegreeListener);
        volumeRotat.setOnChangeListener(volumeDegreeListener);
        pitchRotat.setOnChangeListener(pitchDegreeListener);

        tempoSeekBar.setOnSeekBarChangeListener(tempoListener);
        simpleRateSeekBar.setOnSeekBarChangeListener(simpleRateListener);

    }

    private void applyRudeTimbre() {
        // Each apply method hands timbreCallback to selectTimbre along with its button's code;
        // when called, that callback presses the matching button and stores the code. Preset mode
        // is then cleared because the timbre was chosen by hand.
        EffectSettings.selectTimbre(24, timbreCallback, true);
        resetPresetMode(true);
    }

    private void applySolidTimbre() {
        EffectSettings.selectTimbre(25, timbreCallback, true);
        resetPresetMode(true);
    }

    private void applyAboundTimbre() {
        EffectSettings.selectTimbre(32, timbreCallback, true);
        resetPresetMode(true);
    }

    private void applyStrongTimbre() {
        EffectSettings.selectTimbre(33, timbreCallback, true);
        resetPresetMode(true);
    }

    private void applySteadyTimbre() {
        EffectSettings.selectTimbre(34, timbreCallback, true);
        resetPresetMode(true);
    }

    private void applyResonantTimbre() {
        EffectSettings.selectTimbre(35, timbreCallback, true);
        resetPresetMode(true);
    }

    private void applyAmiableTimbre() {
        EffectSettings.selectTimbre(39, timbreCallback, true);
        resetPresetMode(true);
    }

    private void applyTallTimbre() {
        EffectSettings.selectTimbre(40, timbreCallback, true);
        resetPresetMode(true);
    }

    private void applyColoraturaTimbre() {
        EffectSettings.selectTimbre(41, timbreCallback, true);
        resetPresetMode(true);
    }

    private void applyCrispTimbre() {
        EffectSettings.selectTimbre(48, timbreCallback, true);
        resetPresetMode(true);
    }

    private void applyBrightTimbre() {
        EffectSettings.selectTimbre(49, timbreCallback, true);
        resetPresetMode(true);
    }

    private void applyExpressTimbre() {
        EffectSettings.selectTimbre(51, timbreCallback, true);
        resetPresetMode(true);
    }


    /**
     * Shared by all four switches; each switch reports through its own method.
     */
    EqSwitchCallback eqSwitchCallback = new EqSwitchCallback() {
        @Override
        public void onEffectSwitchChanged(boolean newState, boolean fromUser) {
            // Button state, labels and the stored flag follow the new state on every call; audio
            // is touched below only when the user flipped the switch.
            setTimbreButtonsEnabled(newState, fromUser);
            updateTempoLabel(tempoSeekBar, newState);
            updateSimpleRateLabel(simpleRateSeekBar, newState);
            effectSettings.setEffectEnabled(newState);

            if (fromUser) {
                int timbre = effectSettings.getTimbre();

                // 54 is the custom timbre driven by the tempo and sample rate seek bars
                boolean isPreset = timbre != 54;
                // Turning on reapplies the saved preset timbre, or for custom timbre 54 resends
                // the saved tempo and sample rate.
                if (newState) {
                    if (isPreset)
                        EffectSettings.selectTimbre(timbre, null, true);
                    else {
                        EffectSettings.setTempo(effectSettings.getTempo());
                        EffectSettings.setSampleRate(effectSettings.getSampleRate());
                    }
                } else {
                    // Turning off applies timbre 38, which matches none of the twelve button
                    // types. A null callback leaves the buttons as setTimbreButtonsEnabled set
                    // them.
                    EffectSettings.selectTimbre(38, null, true);
                    if (!isPreset) {
                        // For the custom timbre, the current bar positions are stored. With max
                        // 100 and progress 70, tempo is 70 - 50 = 20; sample rate progress 500
                        // gives 500 + 30870 = 31370.
                        float tempo = tempoSeekBar.getProgress() - tempoSeekBar.getMax() / 2;
                        float simpleRate = simpleRateSeekBar.getProgress() + simpleRateOffset;
                        effectSettings.setTempo(tempo);
                        effectSettings.setSampleRate(simpleRate);
                    }
                }

                // fromUser is true inside this branch, so preset mode is cleared here.
                resetPresetMode(fromUser);
            }
        }

        @Override
        public void onBalanceSwitchChanged(boolean enabled, boolean reset) {
            applyBalanceEnabled(enabled);
        }

        @Override
        public void onVolumeSwitchChanged(boolean enabled, boolean reset) {
            applyVolumeEnabled(enabled);
        }

        @Override
        public void onPitchSwitchChanged(boolean enabled, boolean reset) {
            // Only the pitch switch passes reset on, which decides whether preset mode is cleared.
            applyPitchEnabled(enabled, reset);
        }
    };

    private void applyPitchEnabled(boolean isEnabled, boolean reset) {
        resetPresetMode(reset);

        pitchRotat.setEnabled(isEnabled);
        pitchLevelArc.setEnabled(isEnabled);
        effectSettings.setPitchEnabled(isEnabled);

        // When on, the stored pitch is sent; when off, the knob's current pitch is stored and 0 is
        // sent.
        if (isEnabled) {
            EffectSettings.setPitch(effectSettings.getPitch());
        } else {
            // Converts the knob angle back to a pitch: 332 degrees gives (int)(33200/332) = 100
            // steps, 100*0.02 - 1 = 1, times 10 = pitch 10. The cast makes the stored pitch a
            // whole number.
            int dataDegree = (int) ((pitchRotat.getDegree() * 100) / 332.0f);
            int pitchPercent = (int) (10 * ((dataDegree * 0.02f) - 1.0f));
            effectSettings.setPitch(pitchPercent);
            EffectSettings.setPitch(0.0f);
        }
    }

    private void applyVolumeEnabled(boolean isEnabled) {
        volumeRotat.setEnabled(isEnabled);
        volumeLevelArc.setEnabled(isEnabled);
        effectSettings.setVolumeEnabled(isEnabled);

        if (isEnabled) {
            EffectSettings.setVolume(effectSettings.getVolume());
        } else {
            // Angle to volume: 166 degrees gives 50 steps and a stored volume of 0.5, while 0 is
            // sent.
            int dataDegree = (int) ((volumeRotat.getDegree() * 100) / 332.0f);
            effectSettings.setVolume(dataDegree / 100.0f);
            EffectSettings.setVolume(0.0f);
        }
    }

    private void applyBalanceEnabled(boolean isEnabled) {
        balanceRotat.setEnabled(isEnabled);
        balanceLevelArc.setEnabled(isEnabled);
        effectSettings.setBalanceEnabled(isEnabled);

        if (isEnabled) {
            EffectSettings.setBalance(effectSettings.getBalance());
        } else {

            // Angle to balance: 166 degrees gives 50 steps and 50*0.02 - 1 = 0; that value is
            // stored while a centred 0 is sent.
            int dataDegree = (int) ((balanceRotat.getDegree() * 100) / 332.0f);
            effectSettings.setBalance((dataDegree * 0.02f) - 1.0f);
            EffectSettings.setBalance(0.0f);

        }
    }

    /**
     * onDegreeChanged turns the angle into a balance and writes it both out and into settings;
     * onDegreeSet moves the level arc and ticks.
     */
    private final RotatView.DegreeListener balanceDegreeListener = new RotatView.DegreeListener() {
        @Override
        public void onDegreeChanged(float dataDegree) {
            // The int cast snaps the angle to one of 101 steps, so 170 degrees gives 17000/332 =
            // 51.2, then 51 steps and a balance of about 0.02.
            float dataDegree2 = (int) ((dataDegree * 100) / 332.0f);
            float balance = (dataDegree2 * 0.02f) - 1.0f;
            EffectSettings.setBalance(balance);
            effectSettings.setBalance(balance);
        }

        @Override
        public void onDegreeSet(float degree) {
            balanceLevelArc.setDegree(degree);
            vibrateIfEnabled();
        }
    };

    private final RotatView.DegreeListener volumeDegreeListener = new RotatView.DegreeListener() {
        @Override
        public void onDegreeChanged(float dataDegree) {
            // Steps divided by 100 give a volume of 0 to 1; 249 degrees gives 75 steps and 0.75.
            float dataDegree2 = (int) ((dataDegree * 100) / 332.0f);
            float volume = (dataDegree2 / 100.0f);
            EffectSettings.setVolume(volume);
            effectSettings.setVolume(volume);
        }

        @Override
        public void onDegreeSet(float degree) {
            volumeLevelArc.setDegree(degree);
            vibrateIfEnabled();
        }
    };


    private final RotatView.DegreeListener pitchDegreeListener = new RotatView.DegreeListener() {
        @Override
        public void onDegreeChanged(float dataDegree) {
            // Only the pitch knob clears preset mode; balance and volume changes leave it.
            resetPresetMode(true);

            float dataDegree2 = (int) ((dataDegree * 100) / 332.0f);
            // Truncated to a whole pitch from -10 to 10: 0 degrees gives 0 steps and 10*(0 - 1) =
            // -10.
            float degree = (int) (10 * ((dataDegree2 * 0.02f) - 1.0f));
            EffectSettings.setPitch(degree);
            effectSettings.setPitch(degree);
        }

        @Override
        public void onDegreeSet(float degree) {
            Log.e("onChange", "dataDegree:" + degree);
            pitchLevelArc.setDegree(degree);
            vibrateIfEnabled();
        }
    };

    private void vibrateIfEnabled() {
        // The pattern {0, 5} with repeat index -1 fires a single 5 ms pulse with no delay.
        if (effectSettings.isVibrationEnabled())
            vibrator.vibrate(new long[]{0L, 5L}, -1);
    }

    /**
     * Runs on every effect switch change. From the user, only the button already pressed keeps its
     * press, now enabled or disabled with the rest; otherwise the button whose type equals
     * defaultTimbre is pressed and every other is released.
     */
    private void setTimbreButtonsEnabled(boolean enable, boolean fromUser) {
        tempoSeekBar.setEnabled(enable);
        simpleRateSeekBar.setEnabled(enable);
        for (int i = 0; i < timbreButtons.length; i++) {
            timbreButtons[i].setEnabled(enable);
            timbreButtons[i].setPressTextColor(AppContext.getColor(enable ? R.color.half_white : R.color.gray_light));
            if (fromUser) {
                if (timbreButtons[i].isPressOn())
                    timbreButtons[i].setPressEnable(enable);
            } else {
                if (timbreButtons[i].getType() == defaultTimbre) {
                    timbreButtons[i].setPress(true);
                    timbreButtons[i].setPressEnable(enable);
                } else {
                    timbreButtons[i].setPressState(false, enable);
                }
            }
        }

    }

    private void updateTempoLabel(SeekBar seekBar, boolean b) {
        // Integer math scales progress to 0 to 15 for the label: progress 70 of max 100 gives
        // 1050/100 = 10.
        int tempo = seekBar.getProgress() * 15 / seekBar.getMax();
        tempoValue.setText(String.valueOf(tempo));
        tempoValue.setTextColor(AppContext.getColor(b ? R.color.white : R.color.gray_light));
    }

    private SeekBar.OnSeekBarChangeListener tempoListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            // Also fires on programmatic setProgress, such as restoreSeekBars in timbreCallback;
            // changes apply only while the effect switch is on.
            boolean v = effectSettings.isEffectEnabled();
            if (v) {
                applyTempo(seekBar, v);
                vibrateIfEnabled();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Grabbing the bar clears preset mode and selects custom timbre 54 before any progress
            // arrives; unlike button clicks it passes false as the last argument.
            resetPresetMode(true);
            EffectSettings.selectTimbre(54, timbreCallback, false);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    private void updateSimpleRateLabel(SeekBar seekBar, boolean newState) {
        int simpleRate = seekBar.getProgress() * 15 / seekBar.getMax();
        simpleRateValue.setText(String.valueOf(simpleRate));
        simpleRateValue.setTextColor(AppContext.getColor(newState ? R.color.white : R.color.gray_light));
    }

    private void applyTempo(SeekBar seekBar, boolean newState) {
        // max/2 is integer division that centres tempo on zero: with max 100, progress 0 gives -50
        // and 100 gives 50.
        float tempo = seekBar.getProgress() - seekBar.getMax() / 2;
        EffectSettings.setTempo(tempo);
        effectSettings.setTempo(tempo);
        updateTempoLabel(seekBar, newState);

    }

    private void resetPresetMode(boolean reset) {
        // -1 is the value applyInitialState reads as no preset mode.
        if (reset)
            effectSettings.setPresetMode(-1);

    }

    private void applySimpleRate(SeekBar simpleRateSeekBar, boolean newState) {
        // Progress is added to 30870, so the bar's zero is the lowest rate.
        float simpleRate = simpleRateSeekBar.getProgress() + simpleRateOffset;
        EffectSettings.setSampleRate(simpleRate);
        effectSettings.setSampleRate(simpleRate);

        updateSimpleRateLabel(simpleRateSeekBar, newState);
    }

    private SeekBar.OnSeekBarChangeListener simpleRateListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            boolean v = effectSettings.isEffectEnabled();
            if (v) {
                applySimpleRate(seekBar, v);
                vibrateIfEnabled();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Same switch to custom timbre 54 as the tempo bar.
            resetPresetMode(true);

            EffectSettings.selectTimbre(54, timbreCallback, false);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    private final EffectSelectListener timbreCallback = new EffectSelectListener() {
        @Override
        public void onTimbreSelected(int timbre, boolean b) {

            // Presses only the button whose type equals the code; a code that matches no button,
            // such as 38, releases them all.
            for (int i = 0; i < timbreButtons.length; i++) {
                if (timbreButtons[i].getType() == timbre)
                    timbreButtons[i].setPress(true);
                else timbreButtons[i].setPress(false);
            }
            effectSettings.setTimbre(timbre);

            // When b is true, restoreSeekBars repositions the bars from the settings, which can
            // fire their listeners.
            if (b)
                EffectSettings.restoreSeekBars(effectSettings, tempoSeekBar, simpleRateSeekBar);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must exist before the settings tag the buttons, and state is restored before
        // listeners attach so it is not sent back out.
        bindViews();
        initEffectSettings();
        applyInitialState();
        bindListeners();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Saved so applyInitialState can restore the bars when no preset mode is set; the null
        // checks cover a view that was never created.
        if (tempoSeekBar != null) {
            effectSettings.setTempoProgress(tempoSeekBar.getProgress());
        }
        if (simpleRateSeekBar != null) {
            effectSettings.setSampleRateProgress(simpleRateSeekBar.getProgress());
        }
    }
}
