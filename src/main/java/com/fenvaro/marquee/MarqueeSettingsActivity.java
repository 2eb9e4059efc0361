/*
 * Settings screen with a single switch bound to MarqueeHelper's enabled flag. Each toggle is saved
 * at once, and the result is set to OK at creation, so the caller gets RESULT_OK however the page
 * is closed.
 */
package com.fenvaro.marquee;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;

import app.musicvideo.bridge.MarqueeHelper;
import musicplayer.online.R;

/**
 * The running lights' settings page (action MARQUEE_SETTINGS, opened for result 1013): turns the
 * lights that MarqueeView draws around the main screen on or off ("marquee_enabled").
 */
public class MarqueeSettingsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.marquee_activity_settings2);
        CompoundButton onOff = findViewById(R.id.marquee_switch);
        // The switch is set before the listener is attached, so loading the saved value does not
        // write it back.
        onOff.setChecked(MarqueeHelper.isEnabled(this));
        onOff.setOnCheckedChangeListener((button, checked) -> MarqueeHelper.setEnabled(this, checked));
        setResult(Activity.RESULT_OK);
    }
}
