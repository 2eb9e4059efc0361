/*
 * Equalizer sheet built in code without a layout file: onCreateView stacks labelled seek bars and
 * horizontal preset lists in a scrolling column. Every control writes its value to SpUtils first.
 * Only when the stored enable flag is on does it also push the value to VideoPlayHelper, so
 * settings changed while off are kept for later. Band values always pass through setBands, which
 * keeps the field, storage, seek bars and player in step. Preset picks and band drags both end
 * there.
 */
package com.fenvaro.video.ui.widget.player.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.video.R;
import com.fenvaro.video.ui.adapter.PresetAdapter;
import com.fenvaro.video.ui.widget.player.VideoPlayHelper;
import com.fenvaro.video.utils.SpUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The video equalizer: on/off, equalizer presets and five bands (-15..15 dB, stored in SP
 * "eq_equalizer_value"), bass boost and virtualizer (0..1000), reverb rooms and, below Android P,
 * the left/right balance. Each change is stored and applied to the playing video at once.
 */
public class EqualizerDialog extends DialogFragment {
    public static final String TAG = EqualizerDialog.class.getSimpleName();
    /**
     * Names and values line up by index: a click on preset position p stores PRESET_NAMES[p] and
     * applies PRESET_VALUES[p].
     */
    static final String[] PRESET_NAMES = {"Normal", "Classical", "Dance", "Flat", "Folk", "Heavy Metal", "Hip Hop", "Jazz", "Pop", "Rock"};
    /**
     * Each row holds five band values in dB, one per band seek bar, within the -15..15 range the
     * bars allow.
     */
    static final int[][] PRESET_VALUES = {
            {3, 0, 0, 0, 3}, {5, 3, -2, 4, 4}, {6, 0, 2, 4, 1}, {0, 0, 0, 0, 0}, {3, 0, 0, 2, -1},
            {4, 1, 9, 3, 0}, {5, 3, 0, 1, 3}, {4, 2, -2, 2, 5}, {-1, 2, 5, 1, -2}, {5, 3, -1, 3, 5}};

    /**
     * Set only through newInstance and read in onStart to place the window.
     */
    private boolean isLandscape;
    /**
     * One bar per band, in band order, so setBands can move them when a preset is chosen.
     */
    private final List<SeekBar> bandBars = new ArrayList<>();
    /**
     * The current band values. Each band drag copies this array, changes one entry and hands the
     * copy to setBands.
     */
    private int[] bands;

    public static EqualizerDialog newInstance(boolean isLandscape) {
        EqualizerDialog dialog = new EqualizerDialog();
        dialog.isLandscape = isLandscape;
        return dialog;
    }

    /**
     * Both helpers are fetched with the application context so they never hold this fragment's
     * activity.
     */
    private VideoPlayHelper helper() {
        return VideoPlayHelper.getInstance(requireContext().getApplicationContext());
    }

    private SpUtils sp() {
        return SpUtils.getInstance(requireContext().getApplicationContext());
    }

    /**
     * Read from storage on every change, so a switch toggle takes effect without rebuilding the
     * dialog.
     */
    private boolean isEnabled() {
        return sp().getBoolean("is_eq_enable", false);
    }

    /**
     * Appends a white label and then the bar to the root, so controls appear in call order.
     */
    private SeekBar addSeekBar(LinearLayout root, String label, int max, int progress, SeekBar.OnSeekBarChangeListener listener) {
        TextView title = new TextView(root.getContext());
        title.setText(label);
        title.setTextColor(Color.WHITE);
        root.addView(title);
        SeekBar seekBar = new SeekBar(root.getContext());
        seekBar.setMax(max);
        seekBar.setProgress(progress);
        seekBar.setOnSeekBarChangeListener(listener);
        root.addView(seekBar);
        return seekBar;
    }

    /**
     * The adapter receives the stored current name along with the names. Clicks report a position
     * into the names list.
     */
    private RecyclerView addPresets(LinearLayout root, List<String> names, String current, PresetAdapter.OnPresetItemClickListener listener) {
        RecyclerView recyclerView = new RecyclerView(root.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(root.getContext(), LinearLayoutManager.HORIZONTAL, false));
        PresetAdapter adapter = new PresetAdapter(names, current);
        adapter.setOnPresetItemClickListener(listener);
        recyclerView.setAdapter(adapter);
        root.addView(recyclerView);
        return recyclerView;
    }

    /**
     * Forwards only user changes. setBands moves the band bars through setProgress, and this
     * filter keeps that from looping back into setBands.
     */
    private abstract static class OnProgress implements SeekBar.OnSeekBarChangeListener {
        abstract void onProgress(int progress);

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                onProgress(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * Stores the band values and applies them when the equalizer is on.
     */
    void setBands(int[] values) {
        // Cloned so that later edits to the field never change the caller's array, such as a row
        // of PRESET_VALUES.
        bands = values.clone();
        sp().putObject("eq_equalizer_value", bands);
        for (int i = 0; i < bandBars.size(); i++) {
            // Bars run 0..30, offset by 15. Example: -2 dB becomes progress 13.
            bandBars.get(i).setProgress(bands[i] + 15);
        }
        if (isEnabled()) {
            for (int i = 0; i < bands.length; i++) {
                // Band index and value go out as shorts, the value scaled by 100. Example: 5 dB on
                // band 2 sends (2, 500).
                helper().updateEqualizer((short) i, (short) (bands[i] * 100));
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = requireContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(32, 16, 32, 16);
        root.setBackgroundColor(ContextCompat.getColor(context, R.color.video_dialog_bg_color));

        Switch enableSwitch = new Switch(context);
        enableSwitch.setText(R.string.equalizer);
        enableSwitch.setTextColor(Color.WHITE);
        enableSwitch.setChecked(isEnabled());
        // Storing the flag makes isEnabled gate every later change. setEqEnable is told right
        // away.
        enableSwitch.setOnCheckedChangeListener((CompoundButton button, boolean checked) -> {
            sp().put("is_eq_enable", checked);
            helper().setEqEnable(requireContext().getApplicationContext(), checked);
        });
        root.addView(enableSwitch);

        // The default matches the first preset row, which the preset list also shows when no name
        // is stored.
        bands = (int[]) sp().getObject("eq_equalizer_value", new int[]{3, 0, 0, 0, 3});
        addPresets(root, Arrays.asList(PRESET_NAMES), sp().getString("eq_preset_name", PRESET_NAMES[0]), position -> {
            sp().put("eq_preset_name", PRESET_NAMES[position]);
            setBands(PRESET_VALUES[position]);
        });
        String[] bandNames = {"60Hz", "230Hz", "910Hz", "3.6kHz", "14kHz"};
        // Bounded by both arrays, so a stored array of another length creates at most five bars.
        for (int i = 0; i < bands.length && i < bandNames.length; i++) {
            final int band = i;
            bandBars.add(addSeekBar(root, bandNames[i], 30, bands[i] + 15, new OnProgress() {
                @Override
                void onProgress(int progress) {
                    int[] values = bands.clone();
                    // Reverses the +15 offset. Example: dragging the 910Hz bar to 20 stores 5 dB
                    // at index 2.
                    values[band] = progress - 15;
                    setBands(values);
                }
            }));
        }
        // Bass boost and virtualizer are stored as floats. Their bars run 0..1000 and start at 500
        // when nothing is stored.
        addSeekBar(root, getString(R.string.bass_boost), 1000, (int) sp().getFloat("eq_bass_boot_value", 500), new OnProgress() {
            @Override
            void onProgress(int progress) {
                sp().put("eq_bass_boot_value", (float) progress);
                if (isEnabled()) helper().updateBassBoost((short) progress);
            }
        });
        addSeekBar(root, getString(R.string.virtualizer), 1000, (int) sp().getFloat("eq_virtualizer_value", 500), new OnProgress() {
            @Override
            void onProgress(int progress) {
                sp().put("eq_virtualizer_value", (float) progress);
                if (isEnabled()) helper().updateVirtualizer((short) progress);
            }
        });
        TextView reverb = new TextView(context);
        reverb.setText(R.string.reverb);
        reverb.setTextColor(Color.WHITE);
        root.addView(reverb);
        List<String> rooms = Arrays.asList(getResources().getStringArray(R.array.video_eq_room));
        // Both the room name and its position are stored. The position is sent as the reverb
        // preset.
        addPresets(root, rooms, sp().getString("eq_room_name", rooms.get(0)), position -> {
            sp().put("eq_room_name", rooms.get(position));
            sp().put("eq_preset_reverb_value", position);
            if (isEnabled()) helper().updatePresetReverb((short) position);
        });
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            // -1 marks "never set" and starts the bar at the middle, 50 of 100.
            int balance = sp().getInt("eq_volume_track_progress", -1);
            addSeekBar(root, getString(R.string.balance), 100, balance == -1 ? 50 : balance, new OnProgress() {
                @Override
                void onProgress(int progress) {
                    sp().put("eq_volume_track_progress", progress);
                    // Stores the new progress and, while enabled, calls setEqEnable(true) instead
                    // of a balance-specific update.
                    if (isEnabled()) helper().setEqEnable(requireContext().getApplicationContext(), true);
                }
            });
        }
        // Wrapped so every control stays reachable when the window is shorter than the column.
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(root);
        return scrollView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs in onStart, when the dialog window exists, so its attributes can be set.
        MoreDialog.placeWindow(this, isLandscape);
    }
}
