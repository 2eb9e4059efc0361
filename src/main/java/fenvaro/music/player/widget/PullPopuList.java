/*
 * The equalizer preset picker: a name row that toggles a list of preset rows, plus the current ten
 * band levels. initList and selectPreset load bands and pass a copy with the index to the
 * PresetCallback; code that moves bands writes bandLevels and then calls onBandsChanged. initList
 * must run before selectPreset or a row tap, because presets is null until then.
 */
package fenvaro.music.player.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import app.musicvideo.bridge.PlayerSettings;
import fenvaro.music.player.callback.PresetCallback;
import model.EqPreset;
import preset.PresetStore;

/**
 * The equalizer's preset drop-down: the current preset's name, which opens the list of presets.
 * presetIndex is -1 and the name "Custom" when the bands match no preset; bandLevels holds the
 * current levels in mB.
 */
public class PullPopuList extends LinearLayout {
    public TextView presetNameText;
    public int presetIndex = -1;
    /**
     * Replaced by a copy whenever a preset is loaded, so a reference taken earlier does not follow
     * later changes.
     */
    public float[] bandLevels = new float[10];
    private LinearLayout listView;
    private List<EqPreset> presets;
    private PresetCallback presetCallback;

    public PullPopuList(Context context) {
        this(context, null);
    }

    public PullPopuList(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        presetNameText = new TextView(context);
        presetNameText.setGravity(Gravity.CENTER);
        presetNameText.setTextColor(Color.WHITE);
        // The name row toggles the list; a disabled row, see setPullViewEnabled, takes no clicks.
        presetNameText.setOnClickListener(v -> setExpanded(listView.getVisibility() != VISIBLE));
        addView(presetNameText);
        listView = new LinearLayout(context);
        listView.setOrientation(VERTICAL);
        listView.setVisibility(GONE);
        addView(listView);
    }

    public void setPresetCallBack(PresetCallback callback) {
        presetCallback = callback;
    }

    /** Fills the list and shows the stored preset (or the stored custom bands) through the callback. */
    public void initList() {
        // Each call rebuilds every row, so it can run again after the stored presets change.
        presets = new PresetStore(getContext()).getPresets();
        listView.removeAllViews();
        for (int i = 0; i < presets.size(); i++) {
            final int index = i;
            TextView item = new TextView(getContext());
            item.setText(presets.get(i).getName());
            item.setGravity(Gravity.CENTER);
            item.setTextColor(Color.WHITE);
            item.setOnClickListener(v -> selectPreset(index));
            listView.addView(item);
        }
        PlayerSettings settings = PlayerSettings.getInstance(getContext());
        int stored = settings.getPresetIndex();
        // A stored index outside the list, for example -1, falls back to the ten per-band values.
        if (stored >= 0 && stored < presets.size()) {
            bandLevels = presets.get(stored).getBands().clone();
        } else {
            for (int b = 0; b < 10; b++) {
                bandLevels[b] = settings.getBand(b);
            }
        }
        // The reported index comes from the band match, not the stored one, so a stored preset
        // whose bands equal those of a later preset reports the later index.
        onBandsChanged();
        if (presetCallback != null) {
            // The copy keeps the receiver from changing bandLevels through the array it gets.
            presetCallback.onPresetChanged(presetIndex, bandLevels.clone());
        }
    }

    public void selectPreset(int index) {
        presetIndex = index;
        bandLevels = presets.get(index).getBands().clone();
        presetNameText.setText(presets.get(index).getName());
        setExpanded(false);
        if (presetCallback != null) {
            presetCallback.onPresetChanged(index, bandLevels.clone());
        }
    }

    public void setExpanded(boolean expanded) {
        listView.setVisibility(expanded ? VISIBLE : GONE);
    }

    public void setPullViewEnabled(boolean enabled) {
        presetNameText.setEnabled(enabled);
        if (!enabled) {
            setExpanded(false);
        }
    }

    /** The bands were moved: name the preset they now equal, or "Custom". */
    public void onBandsChanged() {
        presetIndex = -1;
        for (int i = 0; presets != null && i < presets.size(); i++) {
            // The float comparison is exact: 300.0 against 300.5 in one band is enough for Custom.
            // There is no break, so the last equal preset wins.
            if (Arrays.equals(bandLevels, presets.get(i).getBands())) {
                presetIndex = i;
            }
        }
        presetNameText.setText(presetIndex >= 0 ? presets.get(presetIndex).getName() : "Custom");
    }
}
