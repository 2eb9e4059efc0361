/*
 * Gives every music screen a bound music service and player callbacks. onCreate binds the service
 * and registers one receiver for track and state broadcasts, and onDestroy undoes both, so
 * callbacks still arrive while a screen is stopped. A counter shared by all instances tracks how
 * many screens are started, to tell when the app returns from the background.
 */
package fenvaro.music.player.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import androidx.appcompat.app.AppCompatActivity;

import ads.banner.EffectSettings;
import app.musicvideo.bridge.AppConstants;
import fenvaro.music.player.service.MusicService;

/**
 * Base of the music screens: binds the music service (onServiceConnected runs once it is bound), and
 * turns the player's broadcasts into onDataLoaded (a track was loaded) and onPlayerStateChanged, and
 * the app coming back from the background into onBackgroundChanged.
 */
public abstract class BaseActivity extends AppCompatActivity implements ServiceConnection {
    private static int startedScreens;
    private static boolean wentToBackground;
    private boolean bound;

    private final BroadcastReceiver playerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (EffectSettings.ACTION_META_CHANGED.equals(intent.getAction())) {
                onDataLoaded(intent.getBooleanExtra("changed_track", true));
            } else if (AppConstants.ACTION_PLAYER_CHANGED.equals(intent.getAction())) {
                // A missing state extra counts as stopped, which also fires onPlayerReset; a
                // missing changed_track extra is read as true.
                int state = intent.getIntExtra("state", EffectSettings.STATE_STOPPED);
                onPlayerStateChanged(state);
                if (state == EffectSettings.STATE_STOPPED) onPlayerReset();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If bindService returns false, bound stays false and onDestroy never unbinds a connection
        // that was never made.
        bound = bindService(new Intent(this, MusicService.class), this, Context.BIND_AUTO_CREATE);
        IntentFilter filter = new IntentFilter(EffectSettings.ACTION_META_CHANGED);
        filter.addAction(AppConstants.ACTION_PLAYER_CHANGED);
        // From API 33 the receiver is registered as not exported, so broadcasts from other apps
        // don't reach it.
        if (Build.VERSION.SDK_INT >= 33) registerReceiver(playerReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else registerReceiver(playerReceiver, filter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The post-increment compares the count from before this start. If screen B stops on home,
        // the count falls to 0; when B starts again it sees 0 with the flag set and alone gets
        // onBackgroundChanged. Moving between screens never reaches 0, because the next screen
        // starts before the last one stops. Screens not derived from this class aren't counted.
        if (startedScreens++ == 0 && wentToBackground) {
            wentToBackground = false;
            onBackgroundChanged();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (--startedScreens == 0) wentToBackground = true;
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(playerReceiver);
        if (bound) unbindService(this);
        bound = false;
        super.onDestroy();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        onServiceReady();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    public void onBackgroundChanged() {
    }

    protected void onPlayerReset() {
    }

    public void onPlayerStateChanged(int state) {
    }

    public void onDataLoaded(boolean changedTrack) {
    }

    public void onServiceReady() {
    }

    public void onPagerBack() {
    }

    public void onPagerReset() {
    }
}
