/*
 * Binds each row of the page to PlayerSettings: choice rows go through choiceRow, switches write
 * on every toggle, and the scan-filter row opens ScanFilterMusicActivity. A choice row starts from
 * the stored value as an index and writes the picked index back through its callback, some of
 * which also update BaseApplication or broadcast a change. Every value is written at once, with no
 * separate save step.
 */
package fenvaro.music.player.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.fenvaro.music.base.ui.activity.ScanFilterMusicActivity;

import java.util.function.IntConsumer;

import app.musicvideo.bridge.PlayerSettings;
import fenvaro.music.player.base.BaseApplication;
import musicplayer.online.R;

/**
 * The settings page: the settings the program reads and no other screen sets (now-playing style, list animation,
 * opening the player on a tap, vibration of the sound-effect controls, lyric colour, pitch after an equalizer reset),
 * and the scan filter, which sets the shortest song the library keeps.
 */
public class SettingActivity extends AppCompatActivity {
    /**
     * Lyric colours in the order of the colour-name array; a chosen index picks one of these.
     */
    private static final int[] LYRIC_COLORS = {Color.WHITE, Color.YELLOW, Color.GREEN, Color.CYAN};

    private PlayerSettings settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        settings = PlayerSettings.getInstance(this);
        choiceRow(R.id.setting_play_style, R.string.setting_play_style, R.array.setting_play_style_names,
                settings.getPlayStyle(), style -> {
                    settings.setPlayStyle(style);
                    // The stored style is also copied into BaseApplication.currentStyle, not only
                    // written to settings.
                    BaseApplication.currentStyle = style;
                });
        choiceRow(R.id.setting_list_animation, R.string.setting_list_animation, R.array.setting_list_animation_names,
                settings.getListAnimation(), type -> {
                    settings.setListAnimation(type);
                    BaseApplication.setListAnimation(type);
                    // setPackage limits the broadcast to this app's receivers of that action.
                    sendBroadcast(new Intent("musicplayer.online.change_list_animation").setPackage(getPackageName()));
                });
        // The stored colour is matched against LYRIC_COLORS to find its index; a colour not in the
        // list falls back to index 0, and stored CYAN gives 3.
        int color = 0;
        for (int i = 0; i < LYRIC_COLORS.length; i++) {
            if (LYRIC_COLORS[i] == settings.getTextColor()) color = i;
        }
        choiceRow(R.id.setting_lyric_color, R.string.setting_lyric_color, R.array.setting_lyric_color_names,
                color, i -> settings.setTextColor(LYRIC_COLORS[i]));
        // Pitch default is stored as two flags: index 1 means low, 2 high, 0 neither, and a choice
        // writes both flags together.
        choiceRow(R.id.setting_pitch_default, R.string.setting_pitch_default, R.array.setting_pitch_default_names,
                settings.isLowPitchDefault() ? 1 : settings.isHighPitchDefault() ? 2 : 0,
                i -> settings.setPitchDefault(i == 1, i == 2));
        CompoundButton autoOpen = findViewById(R.id.setting_auto_open_player);
        autoOpen.setChecked(settings.isAutoOpenPlayer());
        autoOpen.setOnCheckedChangeListener((view, checked) -> settings.setAutoOpenPlayer(checked));
        CompoundButton vibration = findViewById(R.id.setting_vibration);
        vibration.setChecked(settings.isVibrationEnabled());
        vibration.setOnCheckedChangeListener((view, checked) -> settings.setVibrationEnabled(checked));
        findViewById(R.id.setting_scan_filter).setOnClickListener(v -> ScanFilterMusicActivity.Companion.start(this));
    }

    /** A row showing "title: choice"; a tap offers the choices and hands the chosen index to onChosen. */
    private void choiceRow(int id, int title, int names, int selected, IntConsumer onChosen) {
        TextView row = findViewById(id);
        String[] choices = getResources().getStringArray(names);
        // A one-element array lets the click lambdas change the checked index, so the next dialog
        // opens on the last choice.
        int[] current = {selected};
        // selected must be a valid index into the names array.
        row.setText(getString(title) + ": " + choices[current[0]]);
        row.setOnClickListener(v -> new AlertDialog.Builder(this).setTitle(title)
                .setSingleChoiceItems(choices, current[0], (dialog, which) -> {
                    current[0] = which;
                    onChosen.accept(which);
                    row.setText(getString(title) + ": " + choices[which]);
                    dialog.dismiss();
                }).show());
    }
}
