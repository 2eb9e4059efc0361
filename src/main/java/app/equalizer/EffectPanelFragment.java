/*
 * Builds a panel of effect preset buttons in six groups (auto-wah, echo, phaser, chorus,
 * distortion, compress) and keeps each group's pressed state in step with the selected preset.
 * onCreateView inflates the layout and finds the buttons, then gives each button a byte type code
 * and collects the buttons into one array per group. It then reads the stored value of each group
 * from a PlayerSettings instance and passes it to EffectSettings together with that group's
 * listener. Finally it attaches one shared click handler, which maps each view id to an
 * EffectSettings setter and passes that group's listener along. The group arrays and effectEngine
 * are created in initButtonTypes, so that step must run after findButtons and before anything
 * reads them.
 */
package app.equalizer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import fenvaro.music.player.callback.EffectSelectListener;
import fenvaro.music.player.widget.PressButton;

import ads.banner.EffectSettings;
import musicplayer.online.R;
import app.musicvideo.bridge.PlayerSettings;

public class EffectPanelFragment extends Fragment {
    /**
     * Root of the inflated layout. findButtons fills it on each onCreateView call, and
     * onCreateView returns it.
     */
    private View rootView;
    /**
     * Created at the end of initButtonTypes. registerListeners reads each group's stored value
     * from it, so it is null until initButtonTypes has run.
     */
    private PlayerSettings effectEngine;
    /**
     * One field per preset, assigned by findViewById in findButtons. All of them are null until
     * findButtons runs, and setType and setOnClickListener are called on them later.
     */
    private PressButton autoWahSlowButton,
            autoWahFastButton,
            autoWahHitFastButton,
            echoSmallButton,
            echoManyButton,
            echoReverseButton,
            echoRoboticButton,
            phaserShiftButton,
            phaserSlowShiftButton,
            phaserBasicButton,
            phaserWfbButton,
            phaserMedButton,
            phaserFastButton,
            phaserInvertButton,
            phaserTremoloButton,
            chorusFlangerButton,
            chorusEgrButton,
            chorusMotocycleButton,
            chorusDevilButton,
            chorusVoicesButton,
            chorusChipmunkButton,
            chorusWaterButton,
            chorusAirplaneButton,
            distortionHardButton,
            distortionVeryHardButton,
            distortionMediumButton,
            distortionSoftButton,
            compressSoftButton,
            compressHardButton;
    /**
     * The group arrays are built in initButtonTypes and scanned by the listeners. They must exist
     * before any listener callback runs, or the loop would dereference null.
     */
    private PressButton[] autoWahButtons;
    private PressButton[] echoButtons;
    private PressButton[] phaserButtons;
    private PressButton[] chorusButtons;
    private PressButton[] distortionButtons;
    private PressButton[] compressButtons;

    /**
     * Overrides only the auto-wah callback. Its job is to press the button whose type code equals
     * the given value and release the others in the group.
     */
    private final EffectSelectListener autoWahListener = new EffectSelectListener() {
        @Override
        public void onAutoWahSelected(int type) {
            // Example: type 2 leaves autoWahSlowButton (0x01) released, presses autoWahFastButton
            // (0x02) and releases autoWahHitFastButton (0x03). A value that matches no code, such
            // as 0, releases all three.
            for (int i = 0; i < autoWahButtons.length; i++) {
                if (autoWahButtons[i].getType() == type) {
                    autoWahButtons[i].setPress(true);
                } else {
                    autoWahButtons[i].setPress(false);
                }
            }
        }
    };

    private final EffectSelectListener echoListener = new EffectSelectListener() {
        @Override
        public void onEchoSelected(int type) {
            for (int i = 0; i < echoButtons.length; i++) {
                // Applies the same match-or-release rule as the other listeners, written as one
                // boolean. The type codes within a group are distinct, so one call presses at most
                // one echo button.
                echoButtons[i].setPress(echoButtons[i].getType() == type);
            }
        }
    };

    private final EffectSelectListener phaserListener = new EffectSelectListener() {
        @Override
        public void onPhaserSelected(int type) {
            // The phaser codes run from 0x01 to 0x08, and every button is visited on each call.
            // The button that was pressed before is released even when the new value matches
            // nothing.
            for (int i = 0; i < phaserButtons.length; i++) {
                if (phaserButtons[i].getType() == type) {
                    phaserButtons[i].setPress(true);
                } else {
                    phaserButtons[i].setPress(false);
                }
            }
        }
    };

    private final EffectSelectListener chorusListener = new EffectSelectListener() {
        @Override
        public void onChorusSelected(int type) {
            // The chorus codes run from 0x01 to 0x08 in array order. The match depends only on
            // getType, not on the button's position in chorusButtons.
            for (int i = 0; i < chorusButtons.length; i++) {
                if (chorusButtons[i].getType() == type) {
                    chorusButtons[i].setPress(true);
                } else {
                    chorusButtons[i].setPress(false);
                }
            }
        }
    };

    private final EffectSelectListener distortionListener = new EffectSelectListener() {
        @Override
        public void onDistortionSelected(int type) {
            // The distortion codes start at 0x09 instead of 0x01. A callback value of 1 through 8
            // therefore matches no distortion button and releases all four. Because the codes are
            // hexadecimal, the very-hard button matches 0x10, which is 16 and not 10.
            for (int i = 0; i < distortionButtons.length; i++) {
                if (distortionButtons[i].getType() == type) {
                    distortionButtons[i].setPress(true);
                } else {
                    distortionButtons[i].setPress(false);
                }
            }
        }
    };

    private final EffectSelectListener compressListener = new EffectSelectListener() {
        @Override
        public void onCompressSelected(int type) {
            // There are only two compress codes, 0x13 and 0x14. Any other value releases both
            // buttons.
            for (int i = 0; i < compressButtons.length; i++) {
                if (compressButtons[i].getType() == type) {
                    compressButtons[i].setPress(true);
                } else {
                    compressButtons[i].setPress(false);
                }
            }
        }
    };

    /**
     * Type codes set here are the only values the listeners compare against. If a code changes,
     * the values EffectSettings delivers for that preset must match the new code, or the button
     * will never show as pressed. This must run after findButtons, because setType would otherwise
     * be called on null fields.
     */
    private void initButtonTypes() {
        autoWahSlowButton.setType((byte) 0x01);
        autoWahFastButton.setType((byte) 0x02);
        autoWahHitFastButton.setType((byte) 0x03);
        // Array order does not affect matching, but every button of the group must be listed here.
        // A button left out is never pressed or released by the listener.
        autoWahButtons = new PressButton[]{autoWahSlowButton, autoWahFastButton, autoWahHitFastButton};

        echoSmallButton.setType((byte) 0x01);
        echoManyButton.setType((byte) 0x02);
        echoReverseButton.setType((byte) 0x03);
        echoRoboticButton.setType((byte) 0x04);
        echoButtons = new PressButton[]{echoSmallButton, echoManyButton, echoReverseButton, echoRoboticButton};

        phaserShiftButton.setType((byte) 0x01);
        phaserSlowShiftButton.setType((byte) 0x02);
        phaserBasicButton.setType((byte) 0x03);
        phaserWfbButton.setType((byte) 0x04);
        phaserMedButton.setType((byte) 0x05);
        phaserFastButton.setType((byte) 0x06);
        phaserInvertButton.setType((byte) 0x07);
        phaserTremoloButton.setType((byte) 0x08);
        phaserButtons = new PressButton[]{phaserShiftButton, phaserSlowShiftButton, phaserBasicButton, phaserWfbButton,
                phaserMedButton, phaserFastButton, phaserInvertButton, phaserTremoloButton};

        chorusFlangerButton.setType((byte) 0x01);
        chorusEgrButton.setType((byte) 0x02);
        chorusMotocycleButton.setType((byte) 0x03);
        chorusDevilButton.setType((byte) 0x04);
        chorusVoicesButton.setType((byte) 0x05);
        chorusChipmunkButton.setType((byte) 0x06);
        chorusWaterButton.setType((byte) 0x07);
        chorusAirplaneButton.setType((byte) 0x08);
        chorusButtons = new PressButton[]{chorusFlangerButton, chorusEgrButton, chorusMotocycleButton, chorusDevilButton,
                chorusVoicesButton, chorusChipmunkButton, chorusWaterButton, chorusAirplaneButton};

        // Codes 0x09 to 0x12 are four distinct values, 0x09, 0x10, 0x11 and 0x12. They do not
        // overlap the 0x01 to 0x08 range used by the first four groups.
        distortionHardButton.setType((byte) 0x09);
        distortionVeryHardButton.setType((byte) 0x10);
        distortionMediumButton.setType((byte) 0x11);
        distortionSoftButton.setType((byte) 0x12);
        distortionButtons = new PressButton[]{distortionHardButton, distortionVeryHardButton, distortionMediumButton, distortionSoftButton};

        // The compress codes continue after the last distortion code, 0x12, with 0x13 and 0x14.
        compressSoftButton.setType((byte) 0x13);
        compressHardButton.setType((byte) 0x14);
        compressButtons = new PressButton[]{compressSoftButton, compressHardButton};

        // effectEngine is created last, after every group array exists. registerListeners, which
        // runs next, needs both effectEngine and the arrays.
        effectEngine = new PlayerSettings(getActivity());
    }

    private void findButtons() {
        // Inflates a new view tree with no parent on every call, replacing rootView. All later
        // lookups search this tree, so a button id missing from the layout leaves its field null.
        rootView = View.inflate(getActivity(), R.layout.fragment_limit, null);
        // autowah
        autoWahSlowButton = rootView.findViewById(R.id.auto_wah_slow);
        autoWahFastButton = rootView.findViewById(R.id.auto_wah_fast);
        autoWahHitFastButton = rootView.findViewById(R.id.auto_wah_hit_fast);

        // echo
        echoSmallButton = rootView.findViewById(R.id.echo_small);
        echoManyButton = rootView.findViewById(R.id.echo_many);
        echoReverseButton = rootView.findViewById(R.id.echo_reverse);
        echoRoboticButton = rootView.findViewById(R.id.echo_robotic);

        // phaser
        phaserShiftButton = rootView.findViewById(R.id.phaser_shift);
        // The remaining phaser ids use the pharse_ prefix, while the first uses phaser_. The case
        // labels in setClickListeners must use these exact ids.
        phaserSlowShiftButton = rootView.findViewById(R.id.pharse_slow_shift);
        phaserBasicButton = rootView.findViewById(R.id.pharse_basic);
        phaserWfbButton = rootView.findViewById(R.id.pharse_wfb);
        phaserMedButton = rootView.findViewById(R.id.pharse_med);
        phaserFastButton = rootView.findViewById(R.id.pharse_fast);
        phaserInvertButton = rootView.findViewById(R.id.pharse_invert);
        phaserTremoloButton = rootView.findViewById(R.id.pharse_tremolo);

        // chorus
        chorusFlangerButton = rootView.findViewById(R.id.chorus_flanger);
        chorusEgrButton = rootView.findViewById(R.id.chorus_egr);
        chorusMotocycleButton = rootView.findViewById(R.id.chorus_motocycle);
        chorusDevilButton = rootView.findViewById(R.id.chorus_Devil);
        chorusVoicesButton = rootView.findViewById(R.id.chorus_voices);
        chorusChipmunkButton = rootView.findViewById(R.id.chorus_chipmunk);
        chorusWaterButton = rootView.findViewById(R.id.chorus_water);
        // The airplane id is spelled chorus_airplance, and the click switch matches on that same
        // spelling.
        chorusAirplaneButton = rootView.findViewById(R.id.chorus_airplance);

        // distortion
        distortionHardButton = rootView.findViewById(R.id.distortion_hard);
        distortionVeryHardButton = rootView.findViewById(R.id.distortion_very_hard);
        distortionMediumButton = rootView.findViewById(R.id.distortion_medium);
        distortionSoftButton = rootView.findViewById(R.id.distortion_soft);

        // compress
        compressSoftButton = rootView.findViewById(R.id.compress_soft);
        compressHardButton = rootView.findViewById(R.id.compress_hard);
    }

    /**
     * Despite its name, this method adds no click handlers. For each group it reads the stored
     * value from effectEngine and passes it to EffectSettings with that group's listener. It
     * depends on initButtonTypes having created effectEngine and filled the arrays those listeners
     * scan.
     */
    private void registerListeners() {
        // apply the stored effect settings and mark the matching buttons
        EffectSettings.applyCompress(effectEngine.getCompress(), compressListener);
        // Each group is handled by its own call with its own listener. Pairing a value with
        // another group's listener would reach an override that group does not define.
        EffectSettings.applyAutoWah(effectEngine.getAutoWah(), autoWahListener);
        EffectSettings.applyEcho(effectEngine.getEcho(), echoListener);
        EffectSettings.applyPhaser(effectEngine.getPhaser(), phaserListener);
        EffectSettings.applyChorus(effectEngine.getChorus(), chorusListener);
        EffectSettings.applyDistortion(effectEngine.getDistortion(), distortionListener);
    }

    /**
     * Each select helper passes true and the listener of its own group to a single EffectSettings
     * setter. Within this class, the only code that changes the pressed buttons is that listener's
     * callback.
     */
    private void selectAutoWahFast() {
        EffectSettings.setAutoWahFast(true, autoWahListener);
    }

    private void selectAutoWahHitFast() {
        EffectSettings.setAutoWahHitFast(true, autoWahListener);
    }

    private void selectAutoWahSlow() {
        EffectSettings.setAutoWahSlow(true, autoWahListener);
    }

    /**
     * The chorus helpers all pass chorusListener, so whatever they trigger is matched against the
     * eight chorus codes.
     */
    private void selectChorusAirplane() {
        EffectSettings.setChorusAirplane(true, chorusListener);
    }

    private void selectChorusChipmunk() {
        EffectSettings.setChorusChipmunk(true, chorusListener);
    }

    private void selectChorusDevil() {
        EffectSettings.setChorusDevil(true, chorusListener);
    }

    private void selectChorusEgr() {
        EffectSettings.setChorusEgr(true, chorusListener);
    }

    private void selectChorusFlanger() {
        EffectSettings.setChorusFlanger(true, chorusListener);
    }

    private void selectChorusMotocycle() {
        EffectSettings.setChorusMotocycle(true, chorusListener);
    }

    private void selectChorusVoices() {
        EffectSettings.setChorusVoices(true, chorusListener);
    }

    private void selectChorusWater() {
        EffectSettings.setChorusWater(true, chorusListener);
    }

    /**
     * The compress helpers pass compressListener, whose codes are 0x13 and 0x14.
     */
    private void selectCompressHard() {
        EffectSettings.setCompressHard(true, compressListener);
    }

    private void selectCompressSoft() {
        EffectSettings.setCompressSoft(true, compressListener);
    }

    /**
     * The distortion helpers pass distortionListener, whose codes run from 0x09 to 0x12.
     */
    private void selectDistortionHard() {
        EffectSettings.setDistortionHard(true, distortionListener);
    }

    private void selectDistortionMedium() {
        EffectSettings.setDistortionMedium(true, distortionListener);
    }

    private void selectDistortionSoft() {
        EffectSettings.setDistortionSoft(true, distortionListener);
    }

    private void selectDistortionVeryHard() {
        EffectSettings.setDistortionVeryHard(true, distortionListener);
    }

    /**
     * The phaser helpers pass phaserListener, whose codes run from 0x01 to 0x08.
     */
    private void selectPhaserBasic() {
        EffectSettings.setPhaserBasic(true, phaserListener);
    }

    private void selectPhaserFast() {
        EffectSettings.setPhaserFast(true, phaserListener);
    }

    private void selectPhaserInvert() {
        EffectSettings.setPhaserInvert(true, phaserListener);
    }

    private void selectPhaserMed() {
        EffectSettings.setPhaserMed(true, phaserListener);
    }

    private void selectPhaserShift() {
        EffectSettings.setPhaserShift(true, phaserListener);
    }

    private void selectPhaserSlowShift() {
        EffectSettings.setPhaserSlowShift(true, phaserListener);
    }

    private void selectPhaserTremolo() {
        EffectSettings.setPhaserTremolo(true, phaserListener);
    }

    private void selectPhaserWfb() {
        EffectSettings.setPhaserWfb(true, phaserListener);
    }

    /**
     * The four steps must run in this order. Fields are filled first, then types, arrays and
     * effectEngine are set, then stored values are applied, and click handlers are added last. The
     * inflater and container arguments are not used, because findButtons inflates the layout
     * itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        findButtons();
        initButtonTypes();
        registerListeners();
        setClickListeners();
        // Returns the tree built in findButtons. Every button reference and click handler set
        // above belongs to this tree.
        return rootView;
    }

    /**
     * One listener instance is shared by all buttons and tells them apart by view id. Each case
     * calls the setter for one preset.
     */
    public void setClickListeners() {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ids not listed in the switch fall through and do nothing. A new button needs
                // both a case here and a setOnClickListener call below.
                switch (v.getId()) {
                    case R.id.auto_wah_slow:
                        selectAutoWahSlow();
                        break;
                    case R.id.auto_wah_fast:
                        selectAutoWahFast();
                        break;
                    case R.id.auto_wah_hit_fast:
                        selectAutoWahHitFast();
                        break;
                    // The echo cases call EffectSettings directly instead of through select
                    // helpers. They still pass true and echoListener, so they follow the same
                    // pattern as the other groups.
                    case R.id.echo_small:
                        EffectSettings.setEchoSmall(true, echoListener);
                        break;
                    case R.id.echo_many:
                        EffectSettings.setEchoMany(true, echoListener);
                        break;
                    case R.id.echo_reverse:
                        EffectSettings.setEchoReverse(true, echoListener);
                        break;
                    case R.id.echo_robotic:
                        EffectSettings.setEchoRobotic(true, echoListener);
                        break;
                    case R.id.phaser_shift:
                        selectPhaserShift();
                        break;
                    case R.id.pharse_slow_shift:
                        selectPhaserSlowShift();
                        break;
                    case R.id.pharse_basic:
                        selectPhaserBasic();
                        break;
                    case R.id.pharse_wfb:
                        selectPhaserWfb();
                        break;
                    case R.id.pharse_med:
                        selectPhaserMed();
                        break;
                    case R.id.pharse_fast:
                        selectPhaserFast();
                        break;
                    case R.id.pharse_invert:
                        selectPhaserInvert();
                        break;
                    case R.id.pharse_tremolo:
                        selectPhaserTremolo();
                        break;
                    case R.id.chorus_flanger:
                        selectChorusFlanger();
                        break;
                    case R.id.chorus_egr:
                        selectChorusEgr();
                        break;
                    case R.id.chorus_motocycle:
                        selectChorusMotocycle();
                        break;
                    case R.id.chorus_Devil:
                        selectChorusDevil();
                        break;
                    case R.id.chorus_voices:
                        selectChorusVoices();
                        break;
                    case R.id.chorus_chipmunk:
                        selectChorusChipmunk();
                        break;
                    case R.id.chorus_water:
                        selectChorusWater();
                        break;
                    case R.id.chorus_airplance:
                        selectChorusAirplane();
                        break;
                    case R.id.distortion_hard:
                        selectDistortionHard();
                        break;
                    case R.id.distortion_very_hard:
                        selectDistortionVeryHard();
                        break;
                    case R.id.distortion_medium:
                        selectDistortionMedium();
                        break;
                    case R.id.distortion_soft:
                        selectDistortionSoft();
                        break;
                    case R.id.compress_soft:
                        selectCompressSoft();
                        break;
                    case R.id.compress_hard:
                        selectCompressHard();
                        break;
                }
            }
        };
        // Every one of the 29 buttons gets the shared listener: 3 auto-wah, 4 echo, 8 phaser, 8
        // chorus, 4 distortion and 2 compress. This must follow findButtons, or setOnClickListener
        // would be called on null.
        autoWahSlowButton.setOnClickListener(clickListener);
        autoWahFastButton.setOnClickListener(clickListener);
        autoWahHitFastButton.setOnClickListener(clickListener);

        echoSmallButton.setOnClickListener(clickListener);
        echoManyButton.setOnClickListener(clickListener);
        echoReverseButton.setOnClickListener(clickListener);
        echoRoboticButton.setOnClickListener(clickListener);

        phaserShiftButton.setOnClickListener(clickListener);
        phaserSlowShiftButton.setOnClickListener(clickListener);
        phaserBasicButton.setOnClickListener(clickListener);
        phaserWfbButton.setOnClickListener(clickListener);
        phaserMedButton.setOnClickListener(clickListener);
        phaserFastButton.setOnClickListener(clickListener);
        phaserInvertButton.setOnClickListener(clickListener);
        phaserTremoloButton.setOnClickListener(clickListener);

        chorusFlangerButton.setOnClickListener(clickListener);
        chorusEgrButton.setOnClickListener(clickListener);
        chorusMotocycleButton.setOnClickListener(clickListener);
        chorusDevilButton.setOnClickListener(clickListener);
        chorusVoicesButton.setOnClickListener(clickListener);
        chorusChipmunkButton.setOnClickListener(clickListener);
        chorusWaterButton.setOnClickListener(clickListener);
        chorusAirplaneButton.setOnClickListener(clickListener);

        distortionHardButton.setOnClickListener(clickListener);
        distortionVeryHardButton.setOnClickListener(clickListener);
        distortionMediumButton.setOnClickListener(clickListener);
        distortionSoftButton.setOnClickListener(clickListener);

        // The compress buttons are the last two to get the shared listener, completing all six
        // groups.
        compressSoftButton.setOnClickListener(clickListener);
        compressHardButton.setOnClickListener(clickListener);
    }
}
