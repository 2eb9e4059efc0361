/*
 * Shows the current song title and a play/pause image, and passes taps on the previous, play/pause
 * and next buttons to EffectSettings. A receiver registered in onCreate for
 * AppConstants.ACTION_PLAYER_CHANGED calls refresh on every broadcast, so the screen re-reads
 * title and play state from EffectSettings instead of keeping its own copy. onDestroy unregisters
 * that receiver, and start is the entry point other activities use.
 */
package fenvaro.music.player.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ads.banner.EffectSettings;
import app.musicvideo.bridge.AppConstants;
import musicplayer.online.R;

/** Drive mode: the song playing with large previous, play/pause and next controls. */
public class CarModeActivity extends AppCompatActivity {
    private TextView titleText;
    private ImageView playPauseButton;

    /**
     * The intent's contents are ignored; any player-changed broadcast simply triggers a fresh read
     * from EffectSettings.
     */
    private final BroadcastReceiver playerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    };

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, CarModeActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_mode);
        titleText = findViewById(R.id.tv_car_title);
        playPauseButton = findViewById(R.id.iv_car_play);
        findViewById(R.id.iv_car_previous).setOnClickListener(v -> EffectSettings.playPrevious());
        playPauseButton.setOnClickListener(v -> EffectSettings.togglePlay());
        findViewById(R.id.iv_car_next).setOnClickListener(v -> EffectSettings.playNext());
        IntentFilter filter = new IntentFilter(AppConstants.ACTION_PLAYER_CHANGED);
        // From API 33 a receiver for a non-system broadcast needs an export flag;
        // RECEIVER_NOT_EXPORTED accepts only broadcasts from this app, while older levels use the
        // two-argument call.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(playerReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(playerReceiver, filter);
        }
        // The first refresh fills the views before any broadcast arrives; it must follow the
        // findViewById calls because refresh writes to both fields.
        refresh();
    }

    private void refresh() {
        titleText.setText(EffectSettings.getCurrentTitle());
        playPauseButton.setImageResource(EffectSettings.isPlaying() ? R.drawable.play_ic_play : R.drawable.play_ic_stop);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; the receiver refers to this activity and must
        // not stay registered after it is gone.
        unregisterReceiver(playerReceiver);
    }
}
