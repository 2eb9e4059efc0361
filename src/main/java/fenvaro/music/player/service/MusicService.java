/*
 * Keeps playback alive as a started service and turns intent actions into calls on the shared
 * EffectSettings player. Bound clients get a binder that returns that same singleton. Only the
 * stop action ends the service. When the service ends, it clears the player's running flag.
 */
package fenvaro.music.player.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import ads.banner.EffectSettings;

/**
 * Hosts the player while music plays, so it goes on with no screen open; takes play/pause/next/previous
 * commands as intent actions, and hands the player to bound screens.
 */
public class MusicService extends Service {
    public static final String ACTION_TOGGLE = "musicplayer.online.service.toggle";
    public static final String ACTION_NEXT = "musicplayer.online.service.next";
    public static final String ACTION_PREVIOUS = "musicplayer.online.service.previous";
    public static final String ACTION_STOP = "musicplayer.online.service.stop";

    /**
     * Hands out the EffectSettings singleton, so every bound screen works with the same player.
     */
    public class PlayerBinder extends Binder {
        public EffectSettings getPlayer() {
            return EffectSettings.getInstance();
        }
    }

    private final PlayerBinder binder = new PlayerBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is treated as no action, so the service simply starts and does nothing.
        String action = intent == null ? null : intent.getAction();
        if (ACTION_TOGGLE.equals(action)) EffectSettings.togglePlay();
        else if (ACTION_NEXT.equals(action)) EffectSettings.playNext();
        else if (ACTION_PREVIOUS.equals(action)) EffectSettings.playPrevious();
        else if (ACTION_STOP.equals(action)) {
            EffectSettings.stop();
            // Playback is stopped before the service ends itself; stopSelf then leads to
            // onDestroy.
            stopSelf();
        }
        // START_NOT_STICKY means the system does not recreate the service after killing it;
        // playback resumes only through a new command.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Clears the player's running flag so code outside this service can tell the service is
        // gone.
        EffectSettings.setServiceRunning(false);
        super.onDestroy();
    }
}
