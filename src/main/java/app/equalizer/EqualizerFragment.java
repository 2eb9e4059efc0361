/*
 * Drives a ten-band equalizer screen and two dial-controlled effects, rotate and reverse. It moves
 * values between the on-screen controls, the persisted store in audioEngine and the live effect
 * through EffectSettings. onCreateView only inflates the layout. Every other view is looked up
 * later in initViews, once the EQ view has had its first layout, so most fields stay null until
 * then. Bars, preset list and EQ switch meet in applyBand, which turns a bar position into a gain
 * and pushes it into both the preset list's level array and EffectSettings. Values go back to the
 * store through saveAll, on a user switch-off of the EQ and on destroy.
 */
package app.equalizer;

import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import fenvaro.music.player.callback.EqSwitchCallback;
import fenvaro.music.player.callback.PresetCallback;
import fenvaro.music.player.widget.ArcProgressView;
import fenvaro.music.player.widget.AutoMoveView;
import fenvaro.music.player.widget.CmEQView;
import fenvaro.music.player.widget.PullPopuList;
import fenvaro.music.player.widget.RotatView;
import fenvaro.music.player.widget.SwitchLayout;
import fenvaro.music.player.widget.VerticalSeekBar;

import ads.banner.EffectSettings;
import musicplayer.online.R;
import app.musicvideo.bridge.PlayerSettings;

public class EqualizerFragment extends Fragment implements PresetCallback {
	/**
	 * Parallel to bassTexts: entry i is the bar for band i, and bassTexts[i] is the label that
	 * follows it. initViews fills both arrays in the order bar1..bar10.
	 */
	private VerticalSeekBar[] bands;
	private AutoMoveView[] bassTexts;
	private PullPopuList presetList;
	private CmEQView eqView;
	private SwitchLayout equalizerSwitch;
	private SwitchLayout rotateSwitch;
	private SwitchLayout reverseSwitch;
	private VerticalSeekBar band1;
	private VerticalSeekBar band10;
	private VerticalSeekBar band2;
	private VerticalSeekBar band3;
	private VerticalSeekBar band4;
	private VerticalSeekBar band5;
	private VerticalSeekBar band6;
	private VerticalSeekBar band7;
	private VerticalSeekBar band8;
	private VerticalSeekBar band9;
	private AutoMoveView bassText1;
	private AutoMoveView bassText10;
	private AutoMoveView bassText2;
	private AutoMoveView bassText3;
	private AutoMoveView bassText4;
	private AutoMoveView bassText5;
	private AutoMoveView bassText6;
	private AutoMoveView bassText7;
	private AutoMoveView bassText8;
	private AutoMoveView bassText9;
	private RotatView rotateDial, reverseDial;
	private ArcProgressView reverseLevelArc, rotateLevelArc,rotateBgArc,reverseBgArc;
	private PlayerSettings audioEngine;
	private Vibrator vibrator;
	private View rootView;
    /**
     * Set when a touch starts on any bar; while it is true, progress changes also move that bar's
     * label. applyEqValues clears it so that programmatic moves leave the labels in place.
     */
    private boolean tracking=false;
	
    /**
     * A change converts the degree to a rotate level and stores the degree as a user edit. The
     * final set only redraws the level arc and gives haptic feedback.
     */
    private final RotatView.OnChangeListener rotateCallback = new RotatView.OnChangeListener() {
		@Override
		public void onDegreeChanged(float degree) {
			setRotateLevel(degree);
			audioEngine.setRotateDegree(rotateDial.getDegree());
			commitChanges(true);
		}

		@Override
		public void onDegreeSet(float degree) {
			rotateLevelArc.setDegree(degree);
			vibrateFeedback();
		}
	};

	/**
	 * Same flow as rotateCallback, for the reverse dial, using the dB conversion in
	 * setReverseLevel.
	 */
	private final RotatView.OnChangeListener reverseCallback = new RotatView.OnChangeListener() {
		@Override
		public void onDegreeChanged(float degree) {
			setReverseLevel(degree);
			audioEngine.setReverseDegree(reverseDial.getDegree());
			commitChanges(true);
		}

		@Override
		public void onDegreeSet(float degree) {
			reverseLevelArc.setDegree(degree);
			vibrateFeedback();
		}
	};

	/**
	 * One instance serves all three switches, and each callback forwards to its matching handler.
	 */
	private final EqSwitchCallback switchCallback = new EqSwitchCallback() {
		@Override
		public void onEqSwitch(boolean switchOn, boolean fromUser) {
			onEqSwitchChanged(switchOn, fromUser);
		}

		@Override
		public void onReverseSwitch(boolean switchOn, boolean fromUser) {
			onReverseSwitchChanged(switchOn, fromUser);
		}

		@Override
		public void onRotateSwitch(boolean switchOn, boolean fromUser) {
			onRotateSwitchChanged(switchOn, fromUser);
		}
	};
	
	/**
	 * Stores the dial's current degree, then closes the reverse effect.
	 */
	private void resetReverseDegree() {
		audioEngine.setReverseDegree(reverseDial.getDegree());
		EffectSettings.closeReverse();
	}

	private void resetRotateDegree() {
		audioEngine.setRotateDegree(rotateDial.getDegree());
		EffectSettings.closeRotate();
	}

	/**
	 * Writes the EQ state to both EffectSettings and the store, and toggles every bar and the
	 * preset pull-down. Only a switch-off by the user saves all settings; switching on collapses
	 * the preset list.
	 */
	private void onEqSwitchChanged(boolean switchOn, boolean fromUser) {
		EffectSettings.setEqualizerEnabled(switchOn);
		this.audioEngine.setEqEnabled(switchOn);
		if (!switchOn) {
			if (fromUser) {
				this.saveAll();
			}
		} else if (this.presetList != null) {
			this.presetList.setExpanded(false);
		}

		for(int i = 0; i < this.bands.length; ++i) {
			this.bands[i].setEnabled(switchOn);
		}

		this.presetList.setPullViewEnabled(switchOn);
		this.commitChanges(fromUser);
	}

	private void initVibrator() {
		// "vibrator" is the value of Context.VIBRATOR_SERVICE.
		this.vibrator = (Vibrator)this.getActivity().getSystemService("vibrator");
	}
	
	/**
	 * Runs once, from the first global layout. Views must be bound before initControls, which
	 * reads the dials and switches. Listeners are attached only after initControls has restored
	 * the stored values.
	 */
	private void initViews() {
		this.equalizerSwitch = (SwitchLayout)this.rootView.findViewById(R.id.equalizer_swicth);
		this.rotateSwitch = (SwitchLayout)this.rootView.findViewById(R.id.switch_rotate);
		this.reverseSwitch = (SwitchLayout)this.rootView.findViewById(R.id.switch_reverse);
		this.band1 = (VerticalSeekBar)this.rootView.findViewById(R.id.bar1);
		this.band2 = (VerticalSeekBar)this.rootView.findViewById(R.id.bar2);
		this.band3 = (VerticalSeekBar)this.rootView.findViewById(R.id.bar3);
		this.band4 = (VerticalSeekBar)this.rootView.findViewById(R.id.bar4);
		this.band5 = (VerticalSeekBar)this.rootView.findViewById(R.id.bar5);
		this.band6 = (VerticalSeekBar)this.rootView.findViewById(R.id.bar6);
		this.band7 = (VerticalSeekBar)this.rootView.findViewById(R.id.bar7);
		this.band8 = (VerticalSeekBar)this.rootView.findViewById(R.id.bar8);
		this.band9 = (VerticalSeekBar)this.rootView.findViewById(R.id.bar9);
		this.band10 = (VerticalSeekBar)this.rootView.findViewById(R.id.bar10);
		this.bassText1 = (AutoMoveView)this.rootView.findViewById(R.id.follow_txtbass_1);
		this.bassText2 = (AutoMoveView)this.rootView.findViewById(R.id.follow_txtbass_2);
		this.bassText3 = (AutoMoveView)this.rootView.findViewById(R.id.follow_txtbass_3);
		this.bassText4 = (AutoMoveView)this.rootView.findViewById(R.id.follow_txtbass_4);
		this.bassText5 = (AutoMoveView)this.rootView.findViewById(R.id.follow_txtbass_5);
		this.bassText6 = (AutoMoveView)this.rootView.findViewById(R.id.follow_txtbass_6);
		this.bassText7 = (AutoMoveView)this.rootView.findViewById(R.id.follow_txtbass_7);
		this.bassText8 = (AutoMoveView)this.rootView.findViewById(R.id.follow_txtbass_8);
		this.bassText9 = (AutoMoveView)this.rootView.findViewById(R.id.follow_txtbass_9);
		this.bassText10 = (AutoMoveView)this.rootView.findViewById(R.id.follow_txtbass_10);
		this.bassTexts = new AutoMoveView[]{this.bassText1, this.bassText2, this.bassText3, this.bassText4, this.bassText5, this.bassText6, this.bassText7, this.bassText8, this.bassText9, this.bassText10};
		this.rotateDial = (RotatView)this.rootView.findViewById(R.id.rv_rotate);
		this.reverseDial = (RotatView)this.rootView.findViewById(R.id.rv_reverse);
		this.reverseLevelArc = (ArcProgressView)this.rootView.findViewById(R.id.ac_reverse_level);
		this.rotateLevelArc = (ArcProgressView)this.rootView.findViewById(R.id.ac_rotate_level);
		this.rotateBgArc = (ArcProgressView)this.rootView.findViewById(R.id.ac_rotate_bg);
		this.reverseBgArc = (ArcProgressView)this.rootView.findViewById(R.id.ac_reverse_bg);
		this.bands = new VerticalSeekBar[]{this.band1, this.band2, this.band3, this.band4, this.band5, this.band6, this.band7, this.band8, this.band9, this.band10};
		this.presetList = (PullPopuList)this.rootView.findViewById(R.id.pullPopulist);
		this.presetList.setPresetCallBack(this);
		this.equalizerSwitch.setOnEqSwitchCallBack(this.switchCallback);
		this.rotateSwitch.setOnEqSwitchCallBack(this.switchCallback);
		this.reverseSwitch.setOnEqSwitchCallBack(this.switchCallback);
		this.presetList.initList();
		this.initVibrator();
		this.initControls();
		this.initListeners();
	}

	private void inflateView() {
		this.rootView = View.inflate(getActivity(), R.layout.fragment_eq, null);
		this.eqView = (CmEQView)this.rootView.findViewById(R.id.cmEqView);
		// The remaining views are bound once the EQ view has been laid out
		this.eqView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Removing the listener first keeps initViews to a single run, because global
				// layout fires again on later layout passes.
				EqualizerFragment.this.eqView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				EqualizerFragment.this.initViews();
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The store is created before inflation because initViews, run after layout, reads from
		// it.
		this.audioEngine = new PlayerSettings(getActivity());
		this.inflateView();
		return this.rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// presetList is still null if the view never got its first layout; then no views are bound
		// and nothing is saved.
		if (this.presetList != null) {
			this.saveAll();
		}
	}

	/**
	 * Treats 332 as full scale and maps the dial angle to a step from 0 to 20, then to dB with
	 * 20·ln(step/20), using the natural log. Example: 332 gives step 20 and 0 dB; 166 gives step
	 * 10 and about -13.9 dB. Steps of 3 and below, that is angles under about 66.4, give -96 dB.
	 */
	private void setReverseLevel(float scale) {
		float db = 0;
		int dial = (int)(20*scale/332);
		if(dial>3){
			db = (float) (20*Math.log((dial/20.0)));
		}else db = -96;
		EffectSettings.setReverseLevel(db, true);
	}

	/**
	 * scale*100/332*0.01 equals scale/332, so 166 gives 0.5 and 332 gives 1.0.
	 */
	private void setRotateLevel(float scale) {
		float level = scale*100/332*0.01f;
		EffectSettings.setRotateLevel(level, true);
	}

	/**
	 * Any user edit sets the active mode to -1 in the store; changes not made by the user leave it
	 * as is.
	 */
	private void commitChanges(boolean fromUser) {
		if (fromUser) {
			this.audioEngine.setActiveMode(-1);
		}

	}

	/**
	 * Only user toggles act here; startup state is applied directly by initReverseSwitch.
	 */
	private void onReverseSwitchChanged(boolean on, boolean fromUser) {
		if (fromUser) {
			setReverseEnabled(on);
			commitChanges(fromUser);
		}
	}

	private void onRotateSwitchChanged(boolean on, boolean fromUser) {
		if (fromUser) {
			this.setRotateEnabled(on);
			this.commitChanges(fromUser);
		}
	}

	/**
	 * Persists the bars only when the preset name reads "Custom". In that case the index becomes
	 * -1 and each bar converts as level = (progress*0.3 - 15)*1000, so 50 gives 0, 100 gives 15000
	 * and 0 gives -15000. For a named preset, only its index is stored.
	 */
	private void saveCustomEq() {
		String presetName = this.presetList.presetNameText.getText().toString().trim();
		if (presetName.equals("Custom")) {
			this.presetList.presetIndex = -1;
			float[] levels = new float[]{
				(this.band1.getProgress() * 0.3F - 15.0F) * 1000,
				(this.band2.getProgress() * 0.3F - 15.0F) * 1000,
				(this.band3.getProgress() * 0.3F - 15.0F) * 1000,
				(this.band4.getProgress() * 0.3F - 15.0F) * 1000,
				(this.band5.getProgress() * 0.3F - 15.0F) * 1000,
				(this.band6.getProgress() * 0.3F - 15.0F) * 1000,
				(this.band7.getProgress() * 0.3F - 15.0F) * 1000,
				(this.band8.getProgress() * 0.3F - 15.0F) * 1000,
				(this.band9.getProgress() * 0.3F - 15.0F) * 1000,
				(this.band10.getProgress() * 0.3F - 15.0F) * 1000
			};
			this.audioEngine.setBand1Level(levels[0]);
			this.audioEngine.setBand2Level(levels[1]);
			this.audioEngine.setBand3Level(levels[2]);
			this.audioEngine.setBand4Level(levels[3]);
			this.audioEngine.setBand5Level(levels[4]);
			this.audioEngine.setBand6Level(levels[5]);
			this.audioEngine.setBand7Level(levels[6]);
			this.audioEngine.setBand8Level(levels[7]);
			this.audioEngine.setBand9Level(levels[8]);
			this.audioEngine.setBand10Level(levels[9]);
			Log.e("eq", "save");
		}

		this.audioEngine.setPresetIndex(this.presetList.presetIndex);
	}

	/**
	 * Needs initViews to have run, since it reads presetList, the bars and both dials.
	 */
	private void saveAll() {
		this.saveCustomEq();
		this.saveRotation();
	}

	private void saveRotation() {
		this.audioEngine.saveRotateDegree(this.rotateDial.getDegree());
		this.audioEngine.saveReverseDegree(this.reverseDial.getDegree());
	}

	@Override
	public void onPresetChanged(int presetId, float[] presetLevels) {
		this.applyEqValues(presetLevels);
	}

	@Override
	public void onEqValuesChanged(float[] presetLevels) {
		this.applyEqValues(presetLevels);
	}

	/**
	 * Loads the levels, in the scale that saveCustomEq writes, into the bars, the live effect and
	 * the EQ view, then commits once. presetLevels needs at least as many entries as there are
	 * bars. Nothing happens before the bars are bound.
	 */
	private void applyEqValues(float[] presetLevels) {
		this.tracking=false;
		int i;
		if (this.bands != null) {
			for(i = 0; i < this.bands.length; ++i) {
				// This inverts the save formula: -15000 gives progress 0, 0 gives 50, and +15000
				// gives 100. An in-between level rounds to the nearest step.
				int progress = Math.round((presetLevels[i] / 1000.0F + 15.0F) / 0.3F);
				this.bands[i].setProgress(progress);
				// Passing false skips presetList.onBandsChanged for values that came from a
				// preset.
				this.applyBand(progress, i, false);
				// The EQ view numbers bands from 1.
				this.eqView.setBandProgress(i + 1, progress);
			}
			EffectSettings.commitBandLevels();
		}
	}

	private void initPlaceholder() {
	}
	
	/**
	 * Both background arcs are drawn as full circles, and the dials and level arcs start at the
	 * stored degrees.
	 */
	private void initDials() {
		this.rotateBgArc.setDegree(360.0F);
		this.reverseBgArc.setDegree(360.0F);
		this.rotateDial.setArc(50);
		this.reverseDial.setArc(50);
		this.rotateDial.setDegree(this.audioEngine.getRotateDegree());
		this.reverseDial.setDegree(this.audioEngine.getReverseDegree());
		this.rotateLevelArc.setDegree(this.audioEngine.getRotateDegree());
		this.reverseLevelArc.setDegree(this.audioEngine.getReverseDegree());
	}
	
	private void initEqSwitch() {
		boolean eqOn = this.audioEngine.isEqEnabled();
		this.equalizerSwitch.setChecked(eqOn, false);
	}

	/**
	 * Does nothing unless the EQ switch exists and is on. Example: progress 60 gives a gain of 3
	 * dB, stored in the preset list as 3000. With save set, the preset list is notified through
	 * onBandsChanged. Callers commit afterwards with EffectSettings.commitBandLevels.
	 */
	private void applyBand(int progress, int bandIndex, boolean save) {
		if (this.equalizerSwitch != null) {
			if (this.equalizerSwitch.isChecked()) {
				// Progress maps to -15..+15 dB in 0.3 dB steps
				float gain = (progress * 0.3F - 15.0F);
				EffectSettings.setBandGain(bandIndex, gain);
				this.presetList.bandLevels[bandIndex] = gain * 1000.0F;
				EffectSettings.setBandLevel(bandIndex, this.presetList.bandLevels[bandIndex]);

				if (save) {
					this.presetList.onBandsChanged();
				}
			}
		}
	}

	/**
	 * The switch is set with fromUser false, and the effect state is applied directly through
	 * setReverseEnabled.
	 */
	private void initReverseSwitch() {
		boolean reverseOn = this.audioEngine.isReverseEnabled();
		this.setReverseEnabled(reverseOn);
		this.reverseSwitch.setChecked(reverseOn, false);
	}

	/**
	 * Enabling reapplies the stored reverse level through the same conversion a dial change uses.
	 * Disabling stores the current degree and closes the effect.
	 */
	private void setReverseEnabled(boolean enabled) {
		this.reverseLevelArc.setEnabled(enabled);
		this.reverseDial.setEnabled(enabled);
		this.audioEngine.setReverseEnabled(enabled);
		if (enabled) {
			float level = this.audioEngine.getReverseLevel();
			setReverseLevel(level);
		} else {
			resetReverseDegree();
		}

	}

	private void initRotateSwitch() {
		boolean rotateOn = this.audioEngine.isRotateEnabled();
		this.setRotateEnabled(rotateOn);
		this.rotateSwitch.setChecked(rotateOn, false);
	}

	/**
	 * Mirror of setReverseEnabled for the rotate effect.
	 */
	private void setRotateEnabled(boolean enabled) {
		this.rotateLevelArc.setEnabled(enabled);
		this.rotateDial.setEnabled(enabled);
		this.audioEngine.setRotateEnabled(enabled);
		if (enabled) {
			float level = this.audioEngine.getRotateLevel();
			setRotateLevel(level);
		} else {
			resetRotateDegree();
		}

	}

	/**
	 * Each bar gets its own listener, which captures its index. Dragging only redraws the EQ view
	 * and moves the label. The band gain is applied and committed on release, and only while the
	 * EQ is on.
	 */
	private void bindBandListeners() {
		for(int i = 0; i < this.bands.length; ++i) {
			final int bandIndex = i;
			this.bands[bandIndex].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
						EqualizerFragment.this.eqView.setBandProgress(bandIndex + 1, progress);
                        if(tracking){
                          EqualizerFragment.this.bassTexts[bandIndex].followSeekBar(EqualizerFragment.this.bands[bandIndex], true);
                        }
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
                    	tracking=true;
						// Touching a bar counts as a user edit even before its value moves.
						EqualizerFragment.this.commitChanges(true);
					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						if (EqualizerFragment.this.equalizerSwitch.isChecked()) {
							EqualizerFragment.this.applyBand(seekBar.getProgress(), bandIndex, true);
							EffectSettings.commitBandLevels();
                            EqualizerFragment.this.bassTexts[bandIndex].stopFollowing();
						}
					}
				});
		}
	}

	private void initSwitchTypes() {
		this.equalizerSwitch.setType(1);
		this.rotateSwitch.setType(2);
		this.reverseSwitch.setType(3);
	}

	/**
	 * The pattern {0, 5} means no delay, then a 5 ms pulse; repeat index -1 plays it once.
	 */
	private void vibrateFeedback() {
		if (this.audioEngine.isVibrationEnabled()) {
			this.vibrator.vibrate(new long[]{0L, 5L}, -1);
		}

	}

	/**
	 * The dials are restored first because turning an effect off in initReverseSwitch or
	 * initRotateSwitch stores the dial's degree, which must already hold the saved value.
	 */
	private void initControls() {
		this.initSwitchTypes();
		this.initPlaceholder();
		this.initDials();
		this.initReverseSwitch();
		this.initRotateSwitch();
		this.initEqSwitch();
	}

	/**
	 * Band and dial listeners are attached here, after the controls hold their stored values.
	 */
	private void initListeners() {
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				view.getId();
			}
		};
		this.bindBandListeners();
		this.rotateDial.setOnChangeListener(this.rotateCallback);
		this.reverseDial.setOnChangeListener(this.reverseCallback);
	}
}
