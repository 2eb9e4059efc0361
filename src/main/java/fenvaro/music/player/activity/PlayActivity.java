/*
 * Runs the now-playing screen: a two-page pager filled by FragmentFactory.create, a position bar
 * with elapsed and total times, and previous, play-pause and next buttons that call
 * EffectSettings. It registers as a MusicStateListener so song and play-state changes redraw the
 * controls, and while resumed a handler task polls the position every 500 ms. Times are
 * milliseconds in the bar and whole seconds when passed to AppContext.formatTime.
 */
package fenvaro.music.player.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.fenvaro.music.base.data.entity.Music;

import java.util.Collections;

import ads.banner.EffectSettings;
import app.musicvideo.bridge.AppContext;
import app.musicvideo.bridge.IntentFactory;
import fenvaro.music.player.callback.MusicStateListener;
import fenvaro.music.player.widget.bottomsheet.MusicOptionSheet;
import musicplayer.online.R;
import nowplaying.FragmentFactory;
import nowplaying.LyricFragment;

/**
 * The now-playing screen: the current style's main page and lyric page (nowplaying.FragmentFactory)
 * in a pager, with the position bar and previous / play-pause / next under them.
 */
public class PlayActivity extends AppCompatActivity implements MusicStateListener {
    private SeekBar seekBar;
    private TextView currentText;
    private TextView totalText;
    private ImageView playButton;
    /**
     * True while the user drags the bar, so polling does not move the thumb under the finger.
     */
    private boolean tracking;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Re-posts itself every 500 ms; onResume starts it and onPause removes it, so it runs only
     * while the screen is in front.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            handler.postDelayed(this, 500);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);
        ViewPager2 pager = findViewById(R.id.play_pager);
        pager.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                return FragmentFactory.create(position);
            }

            @Override
            public int getItemCount() {
                // Fixed at two, so create only ever receives positions 0 and 1.
                return 2;
            }
        });
        seekBar = findViewById(R.id.play_seek);
        currentText = findViewById(R.id.play_current_time);
        totalText = findViewById(R.id.play_total_time);
        playButton = findViewById(R.id.play_pause);
        findViewById(R.id.play_back).setOnClickListener(v -> finish());
        findViewById(R.id.play_previous).setOnClickListener(v -> EffectSettings.playPrevious());
        findViewById(R.id.play_next).setOnClickListener(v -> EffectSettings.playNext());
        playButton.setOnClickListener(v -> EffectSettings.togglePlay());
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only user drags set the elapsed text here; polling sets it in updateProgress.
                // Progress is in ms, so 65000 shows 65 seconds.
                if (fromUser) currentText.setText(AppContext.formatTime(progress / 1000));
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                tracking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                tracking = false;
                // The seek happens once, on release, with the millisecond position rather than on
                // every move.
                EffectSettings.seekTo(bar.getProgress());
            }
        });
        EffectSettings.addListener(this);
        refreshControls();
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.post(progressTask);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(progressTask);
    }

    @Override
    protected void onDestroy() {
        EffectSettings.removeListener(this);
        // Drops anything still queued on the handler; onPause already removed the polling task in
        // the usual flow.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onMetaChanged(boolean playing) {
        refreshControls();
    }

    @Override
    public void onPlayStateChanged(boolean playing) {
        refreshControls();
    }

    private void refreshControls() {
        playButton.setImageResource(EffectSettings.isPlaying() ? R.drawable.ic_pause_black_24dp : R.drawable.ic_play_arrow_black_24dp);
        // The duration in ms becomes the bar's maximum, so progress and play position share one
        // unit; a 200000 ms song gives max 200000 and a total of 200 seconds.
        int duration = (int) EffectSettings.getDuration();
        seekBar.setMax(duration);
        totalText.setText(AppContext.formatTime(duration / 1000));
        // Updating the position at once keeps a new song from showing the old position until the
        // next poll.
        updateProgress();
    }

    /** The position bar, and the lyric page's line, follow the playback position. */
    private void updateProgress() {
        // While dragging, the bar and elapsed text stay where the user put them; lyric pages are
        // still updated below.
        if (!tracking) {
            int position = EffectSettings.getPlayPosition();
            seekBar.setProgress(position);
            currentText.setText(AppContext.formatTime(position / 1000));
        }
        for (Fragment page : getSupportFragmentManager().getFragments()) {
            // Pager pages are fragments of this activity's manager; only lyric pages whose view
            // exists are told to follow the position.
            if (page instanceof LyricFragment && page.getView() != null) ((LyricFragment) page).updateProgress();
        }
    }

    /** The playlists sheet for the playing song. */
    public void showAddToPlaylist() {
        Music music = EffectSettings.getCurrentMusic();
        // Without a current song there is nothing to offer.
        if (music == null) return;
        MusicOptionSheet sheet = new MusicOptionSheet(this);
        sheet.initViews(R.layout.bottom_sheet_option_list);
        sheet.setupWithMusic(Collections.singletonList(music));
        sheet.display();
    }

    public void showSoundEffect() {
        startActivityForResult(IntentFactory.createSoundEffectIntent(this), SoundEffectListActivity.REQUEST_CODE);
    }

    /** Tempo from -30 % to +30 %, applied while the bar moves. */
    public void showTempo() {
        SeekBar tempoBar = new SeekBar(this);
        // Progress 0 to 60 maps to tempo progress minus 30, so the middle 30 means 0 and 45 sets
        // +15; the bar opens at 30 each time, whatever the current tempo.
        tempoBar.setMax(60);
        tempoBar.setProgress(30);
        tempoBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser) EffectSettings.setTempo(progress - 30);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        // OK just closes the dialog; the tempo was already applied while dragging.
        new AlertDialog.Builder(this).setTitle(R.string.play_tempo).setView(tempoBar)
                .setPositiveButton(android.R.string.ok, null).show();
    }
}
