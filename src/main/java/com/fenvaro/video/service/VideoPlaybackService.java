/*
 * Runs background audio-only playback by exposing a media session that drives the shared
 * VideoPlayHelper singleton, which holds the play list, list position, player state and sleep
 * time. Notification buttons reach the session callbacks through MediaButtonReceiver pending
 * intents. Broadcast actions, whose names are built from the package name in onCreate, reach a
 * local receiver. A controller callback rebuilds the media notification whenever metadata or
 * playback state changes. A client bound with the "bind" extra calls playAsAudio, which starts the
 * optional sleep timer and publishes metadata, then the playback state.
 */
package com.fenvaro.video.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.media.MediaBrowserServiceCompat;
import androidx.media.session.MediaButtonReceiver;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.fenvaro.video.R;
import com.fenvaro.video.mediadiscoverer.data.entity.VideoEntity;
import com.fenvaro.video.ui.activity.VideoPlayActivity;
import com.fenvaro.video.ui.widget.player.VideoPlayHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * class desc.Audio playback background service
 */
public class VideoPlaybackService extends MediaBrowserServiceCompat {
    /**
     * Used as the media session tag.
     */
    private final String TAG = VideoPlaybackService.class.getSimpleName();
    private MediaSessionCompat mMediaSession;
    private NotificationManager mNotificationManager;
    private BroadcastReceiver mBroadcastReceiver;

    /**
     * Sleep timer. It stays null until startSleep runs with a positive sleep time, and every stop
     * path cancels it if present.
     */
    private CountDownTimer mTimer;
    /**
     * Serves as the notification id for startForeground and cancel, and, turned into a string, as
     * the notification channel id.
     */
    private final int NOTIFICATION_ID = -16772352;
    /**
     * Set by the NOTIFY_CLICK and NOTIFY_STOP actions, so onDestroy skips switching off audio mode
     * and releasing the helper.
     */
    private boolean mNotificationClicked;
    /**
     * These static action names are null until some instance's onCreate fills them in. Code that
     * reads them earlier gets null.
     */
    public static String NOTIFY_EXIT;
    public static String NOTIFY_CLICK;
    public static String NOTIFY_STOP;
    public static String NOTIFICATION_UPDATE_METADATA;
    public static String NOTIFICATION_UPDATE_STATUS;

    /**
     * Android creates services through a public no-argument constructor.
     */
    public VideoPlaybackService() {

    }

    /**
     * Service binder
     */
    public class PlaybackBinder extends Binder {

        /**
         * Returns the outer instance, so a locally bound client can call playAsAudio directly.
         */
        public VideoPlaybackService getService() {
            return VideoPlaybackService.this;
        }

    }

    /**
     * Service binder object
     */
    private PlaybackBinder mBinder = new PlaybackBinder();

    /**
     * Only intents carrying the boolean extra "bind" set to true get the local PlaybackBinder.
     * Every other bind gets MediaBrowserServiceCompat's binder, which media browser clients need.
     */
    @Override
    public IBinder onBind(Intent intent) {
        if (intent.getBooleanExtra("bind", false)) {
            return mBinder;
        }
        return super.onBind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The action names exist only from here on, and the IntentFilter below is built from them.
        NOTIFY_EXIT = getPackageName() + ".VIDEO_EXIT";
        NOTIFY_STOP = getPackageName() + ".VIDEO_STOP";
        NOTIFY_CLICK = getPackageName() + ".VIDEO_NOTIFICATION_CLICK";
        NOTIFICATION_UPDATE_METADATA = getPackageName() + ".VIDEO_UPDATE_METADATA";
        NOTIFICATION_UPDATE_STATUS = getPackageName() + ".VIDEO_UPDATE_STATUS";
        //Instantiation notification manager
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Passing the media button receiver lets media button intents, including the
        // notification's action intents, reach this session.
        ComponentName mediaButtonReceiver = new ComponentName(getPackageName(), MediaButtonReceiver.class.getName());
        //Create MediaSession
        mMediaSession = new MediaSessionCompat(getApplicationContext(), TAG, mediaButtonReceiver, null);
        //Register Mediasession callback function
        mMediaSession.setCallback(mMediaSessionCallback);
        mMediaSession.setActive(true);
        // Publishing the token makes the session visible to browser clients. The same token is
        // handed to the notification's MediaStyle.
        setSessionToken(mMediaSession.getSessionToken());
        // Every metadata change redraws the notification as playing. A state change instead asks
        // the helper whether it is really playing.
        mMediaSession.getController().registerCallback(new MediaControllerCompat.Callback() {
            @Override
            public void onMetadataChanged(MediaMetadataCompat metadata) {
                super.onMetadataChanged(metadata);
                // Passing true means the notification shows the pause action and keeps the service
                // in the foreground.
                createNotification(true);
            }

            @Override
            public void onPlaybackStateChanged(PlaybackStateCompat pbState) {
                super.onPlaybackStateChanged(pbState);
                createNotification(VideoPlayHelper.getInstance(getApplicationContext()).isPlaying());

            }
        });
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final String action = intent.getAction();
                // The flag is set before the teardown so onDestroy leaves the helper alone. Audio
                // mode is switched off, and the session is fully released here, not just
                // deactivated.
                if (TextUtils.equals(action, NOTIFY_CLICK)) {
                    mNotificationClicked = true;
                    VideoPlayHelper.getInstance(getApplicationContext()).setAudioPlay(false);
                    if (mTimer != null) {
                        mTimer.cancel();
                    }
                    mMediaSession.setActive(false);
                    mMediaSession.release();
                    mNotificationManager.cancel(NOTIFICATION_ID);
                    stopForeground(true);
                    stopSelf();
                } else if (TextUtils.equals(action, NOTIFICATION_UPDATE_METADATA)) {
                    setMetadata();
                } else if (TextUtils.equals(action, NOTIFICATION_UPDATE_STATUS)) {
                    // The state is published first. The controller callback then redraws the
                    // notification as well, before this explicit redraw.
                    updatePlaybackState();
                    createNotification(VideoPlayHelper.getInstance(getApplicationContext()).isPlaying());
                } else if (TextUtils.equals(action, NOTIFY_STOP)) {
                    // Stops the service but keeps the player alive, because stopAudioPlay gets
                    // false.
                    mNotificationClicked = true;
                    stopAudioPlay(false);
                } else if (TextUtils.equals(action, NOTIFY_EXIT)) {
                    // Releases the player. The flag stays false, so onDestroy also resets audio
                    // mode if the helper still reports it.
                    stopAudioPlay(true);
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(NOTIFY_EXIT);
        filter.addAction(NOTIFY_STOP);
        filter.addAction(NOTIFY_CLICK);
        filter.addAction(NOTIFICATION_UPDATE_METADATA);
        filter.addAction(NOTIFICATION_UPDATE_STATUS);
        // Not exported, as VideoPlayBackgroundService registers its own: Android 14 refuses an unflagged one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is cancelled here as well, because a running timer's onFinish would touch the
        // session and the helper.
        if (mTimer != null) {
            mTimer.cancel();
        }
        // Runs only when neither NOTIFY_CLICK nor NOTIFY_STOP has set the flag and the helper is
        // still in audio mode.
        if (!mNotificationClicked && VideoPlayHelper.getInstance(getApplicationContext()).isAudioPlay()) {
            VideoPlayHelper.getInstance(getApplicationContext()).setAudioPlay(false);
            VideoPlayHelper.getInstance(getApplicationContext()).release();
        }
        mMediaSession.release();
        // Matches the registerReceiver call in onCreate.
        unregisterReceiver(mBroadcastReceiver);
    }

    @Nullable
    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid, @Nullable Bundle rootHints) {
        // Every client gets the same root, whatever its package or uid, and rootHints are ignored.
        return new BrowserRoot("video_root", null);
    }

    @Override
    public void onLoadChildren(@NonNull String parentId, @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {
        // Always sends an empty list, so browsing shows no items.
        result.sendResult(new ArrayList<>());
    }

    /**
     * MediaSessionCompat callback function.
     */
    private MediaSessionCompat.Callback mMediaSessionCallback = new MediaSessionCompat.Callback() {

        // Pauses the helper, then passes false so the notification shows the play action and the
        // service leaves the foreground.
        @Override
        public void onPause() {
            super.onPause();
            VideoPlayHelper.getInstance(getApplicationContext()).pause();
            createNotification(false);
        }

        // Works as a toggle: if the helper is already playing it pauses, otherwise it resumes.
        // Either way the notification is then drawn with the pause action.
        @Override
        public void onPlay() {
            super.onPlay();
            if (VideoPlayHelper.getInstance(getApplicationContext()).isPlaying()) {
                VideoPlayHelper.getInstance(getApplicationContext()).pause();
            } else {
                VideoPlayHelper.getInstance(getApplicationContext()).resume();
            }
            createNotification(true);
        }

        // Moves the list position, then publishes metadata for the new position. If the skip is
        // refused at the list end, the same item's metadata is published again.
        @Override
        public void onSkipToNext() {
            super.onSkipToNext();
            skipToPreviousOrNext(true);
            setMetadata();
        }

        @Override
        public void onSkipToPrevious() {
            super.onSkipToPrevious();
            skipToPreviousOrNext(false);
            setMetadata();
        }

        // Reached from ACTION_STOP, which both the notification's delete intent and its cancel
        // button send. The session is only deactivated here. onDestroy releases it.
        @Override
        public void onStop() {
            super.onStop();
            if (mTimer != null) {
                mTimer.cancel();
            }
            VideoPlayHelper.getInstance(getApplicationContext()).saveLastPlay(getApplicationContext(), false);
            mMediaSession.setActive(false);
            mNotificationManager.cancel(NOTIFICATION_ID);
            stopForeground(true);
            stopSelf();
            VideoPlayHelper.getInstance(getApplicationContext()).release();
        }

    };

    /**
     * Update playback state.
     */
    private void updatePlaybackState() {
        // Maps the helper's numeric state to a session state. Codes 2, 4, 5 and 1 map as listed,
        // and 0 or any other code maps to STATE_NONE.
        int state;
        // Map the player's state code to a session playback state
        switch (VideoPlayHelper.getInstance(getApplicationContext()).getState()) {
            case 2:
                // For code 2 the helper's isPlaying decides between playing and paused.
                state = VideoPlayHelper.getInstance(getApplicationContext()).isPlaying() ? PlaybackStateCompat.STATE_PLAYING
                        : PlaybackStateCompat.STATE_PAUSED;
                break;
            case 4:
                state = PlaybackStateCompat.STATE_PAUSED;
                break;
            case 5:
                state = PlaybackStateCompat.STATE_STOPPED;
                break;
            case 1:
                state = PlaybackStateCompat.STATE_BUFFERING;
                break;
            case 0:
            default:
                state = PlaybackStateCompat.STATE_NONE;
                break;
        }
        PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder();
        // Advertises stop, play, pause and both skips, so controllers may send those commands to
        // the callback above.
        stateBuilder.setActions(PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE|PlaybackStateCompat.ACTION_SKIP_TO_NEXT|PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS);
        // Position and speed come straight from the helper at the moment of the call.
        stateBuilder.setState(state, VideoPlayHelper.getInstance(getApplicationContext()).getCurrentPosition(), VideoPlayHelper.getInstance(getApplicationContext()).getSpeed());
        // Re-activates the session, because stop paths deactivate it and createNotification draws
        // nothing while the session is inactive.
        mMediaSession.setActive(true);
        mMediaSession.setPlaybackState(stateBuilder.build());
    }

    /**
     * Set playback state metadata.
     */
    private void setMetadata() {
        // A null or empty video list shuts the service down and releases the player instead of
        // publishing metadata.
        if (VideoPlayHelper.getInstance(getApplicationContext()).getVideoList() == null ||VideoPlayHelper.getInstance(getApplicationContext()).getVideoList().isEmpty()) {
            if (mTimer != null) {
                mTimer.cancel();
            }
            mMediaSession.setActive(false);
            mNotificationManager.cancel(NOTIFICATION_ID);
            stopForeground(true);
            stopSelf();
            VideoPlayHelper.getInstance(getApplicationContext()).release();
            return;
        }
        // A position at or past the list end returns silently, so the previous metadata stays
        // published.
        if(VideoPlayHelper.getInstance(getApplicationContext()).getPositionInList()>= VideoPlayHelper.getInstance(getApplicationContext()).getVideoList().size()){
            return;
        }
        VideoEntity videoEntity = VideoPlayHelper.getInstance(getApplicationContext()).getVideoList().get(VideoPlayHelper.getInstance(getApplicationContext()).getPositionInList());
        MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();
        builder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, String.valueOf(videoEntity.getId()));
        builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, videoEntity.getTitle());
        if (!VideoPlayHelper.getInstance(getApplicationContext()).isNetworkStream()) {
            // Local files use the folder's last path segment as the album. For example, a folder
            // path of /storage/Movies/Trips gives the album "Trips".
            File file = new File(videoEntity.getFolderPath());
            builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, file.getName());
        } else {
            // Network streams get the play icon as art and publish it at once. A local file
            // publishes nothing until the Glide callback runs.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_play_arrow_black_24dp);
            builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, bitmap);
            mMediaSession.setMetadata(builder.build());
        }

        // The thumbnail loads asynchronously; onResourceReady publishes the metadata with it, and a
        // failed load publishes it without new art. The builder is captured and reused, so the art
        // replaces the earlier bitmap.
        Glide.with(this).asBitmap().load(videoEntity.getThumbnail()).placeholder(R.color.colorPlaceHolder).error(R.drawable.ic_play_arrow_black_24dp).listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                // Publishes what the builder holds. For a network stream that still includes the
                // play icon art added above.
                mMediaSession.setMetadata(builder.build());
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, resource);
                mMediaSession.setMetadata(builder.build());
                // Returning false lets Glide also deliver the result to its target as usual.
                return false;
            }
        }).submit();
    }

    /**
     * Stop audio play, optionally release MediaPlayer.
     *
     * @param releasePlayer release MediaPlayer.
     */
    private void stopAudioPlay(boolean releasePlayer) {
        // Saves the last-play record, then runs the same teardown as onStop. NOTIFY_EXIT passes
        // true to release the player, and NOTIFY_STOP passes false.
        if (mTimer != null) {
            mTimer.cancel();
        }
        VideoPlayHelper.getInstance(getApplicationContext()).saveLastPlay(getApplicationContext(), false);
        mMediaSession.setActive(false);
        mNotificationManager.cancel(NOTIFICATION_ID);
        stopForeground(true);
        stopSelf();
        if (releasePlayer) {
            VideoPlayHelper.getInstance(getApplicationContext()).release();
        }
    }

    /**
     * Play as audio.
     */
    public void playAsAudio() {
        // The sleep timer starts first. setMetadata then triggers a notification through the
        // controller callback. The playback state follows 200 ms later on the calling thread's
        // Looper, so that thread must have one.
        startSleep();
        setMetadata();
        new Handler().postDelayed(this::updatePlaybackState, 200);
    }

    /**
     * According to the play mode to play on the next one or the previous one
     */
    private void skipToPreviousOrNext(boolean next) {
        // The count comes from getDataSources, while setMetadata indexes getVideoList.
        int pos = VideoPlayHelper.getInstance(getApplicationContext()).getPositionInList();
        int count =  VideoPlayHelper.getInstance(getApplicationContext()).getDataSources().size();
        // The last-play record is saved before the position moves, so it refers to the item being
        // left.
        VideoPlayHelper.getInstance(getApplicationContext()).saveLastPlay(getApplicationContext(), false);
        if (VideoPlayHelper.getInstance(getApplicationContext()).getPlayMode() == 1) {
            // Play mode 1 wraps around. With five items, next from position 4 goes to 0, previous
            // from 0 goes to 4, and otherwise the position moves by one.
            pos = next ? count <= pos + 1 ? 0 : pos + 1 : 0 == pos ? count - 1 : pos - 1;
        } else {
            // Other modes stop at the ends: a toast is shown and the position is left unchanged.
            if (0 == pos && !next) {
                Toast.makeText(this, getResources().getString(R.string.previous_hint), Toast.LENGTH_SHORT).show();
                return;
            }
            if (count <= pos + 1 && next) {
                Toast.makeText(this, getResources().getString(R.string.next_hint), Toast.LENGTH_SHORT).show();
                return;
            }
            pos = next ? pos + 1 : pos - 1;
        }
        // Plays the chosen item. The caller publishes its metadata afterwards.
        VideoPlayHelper.getInstance(getApplicationContext()).playPositionInList(pos);
    }

    /**
     * Create notification.
     *
     * @param isPlaying whether playback is active; selects the pause or play action and keeps the service in foreground.
     */
    private void createNotification(boolean isPlaying) {
        android.support.v4.media.session.MediaControllerCompat controllerCompat = mMediaSession.getController();
        MediaMetadataCompat metadataCompat = controllerCompat.getMetadata();
        // Draws nothing until metadata exists and while the session is inactive, for example after
        // any stop path has deactivated it.
        if (metadataCompat == null || !mMediaSession.isActive()) {
            return;
        }
        MediaDescriptionCompat descriptionCompat = metadataCompat.getDescription();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is created on every call. For a channel that already exists, the
            // platform keeps the user's importance and badge settings.
            NotificationChannel notificationChannel = new NotificationChannel(String.valueOf(NOTIFICATION_ID), VideoPlaybackService.class.getName(), NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setShowBadge(false);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }
        androidx.core.app.NotificationCompat.Builder builder = new androidx.core.app.NotificationCompat.Builder(this, String.valueOf(NOTIFICATION_ID));
        builder.setContentTitle(descriptionCompat.getTitle());
        builder.setContentText(descriptionCompat.getSubtitle());
        builder.setContentIntent(createContentIntent());
        // Swiping the notification away sends ACTION_STOP to the session, which ends in onStop.
        builder.setDeleteIntent(MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_STOP));
        builder.setLargeIcon(descriptionCompat.getIconBitmap());
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        builder.setSmallIcon(R.drawable.ic_small_icon);
        builder.setColor(ContextCompat.getColor(this, R.color.colorAccent));
        final androidx.media.app.NotificationCompat.MediaStyle mediaStyle = new androidx.media.app.NotificationCompat.MediaStyle();
        mediaStyle.setMediaSession(mMediaSession.getSessionToken());
        // Indexes 0, 1 and 2 refer to the three actions added below: previous, play or pause, and
        // next. Any change to the addAction order must keep these in step.
        mediaStyle.setShowActionsInCompactView(0, 1, 2);
        mediaStyle.setShowCancelButton(true);
        mediaStyle.setCancelButtonIntent(MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_STOP));
        builder.setStyle(mediaStyle);
        // Each action is a media button intent, so taps go through the session callback rather
        // than the broadcast receiver.
        builder.addAction(new androidx.core.app.NotificationCompat.Action(R.drawable.ic_skip_previous_black_24dp, getString(R.string.previous), MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS)));
        if (isPlaying) {
            builder.addAction(new androidx.core.app.NotificationCompat.Action(R.drawable.ic_pause_black_24dp, getString(R.string.pause), MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_PAUSE)));
        } else {
            builder.addAction(new androidx.core.app.NotificationCompat.Action(R.drawable.ic_play_arrow_black_24dp, getString(R.string.play), MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_PLAY)));
        }
        builder.addAction(new androidx.core.app.NotificationCompat.Action(R.drawable.ic_skip_next_black_24dp, getString(R.string.next), MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_SKIP_TO_NEXT)));
        // Every call posts or updates the notification through startForeground. When not playing,
        // stopForeground(false) keeps the notification visible but drops foreground status, so the
        // notification can then be dismissed.
        startForeground(NOTIFICATION_ID, builder.build());
        if (!isPlaying) {
            stopForeground(false);
        }
    }

    /**
     * Create  PendingIntent that opens the player with NOTIFY_CLICK action.
     */
    private PendingIntent createContentIntent() {
        // The notification starts the activities itself, as Android 12 blocks starts from a
        // receiver that a notification tap reaches. The player sends NOTIFY_CLICK back on opening.
        Intent gotoIntent = new Intent(VideoPlaybackService.this, VideoPlayActivity.class);
        gotoIntent.setAction(NOTIFY_CLICK);
        gotoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent homeIntent = new Intent();
        homeIntent.setAction(getPackageName() + ".video.VIEW");
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent mainIntent = new Intent();
        mainIntent.setAction(getPackageName() + ".video.MAIN");
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Activities are started in stack order: main at the bottom, then the
        // video.VIEW screen, then the player on top, so Back from the player returns
        // through the app's own screens.
        // Request code 1 with FLAG_UPDATE_CURRENT reuses one pending intent for every notification
        // update.
        return PendingIntent.getActivities(this, 1, new Intent[]{mainIntent, homeIntent, gotoIntent}, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     *Start a timer, when the end of the timer closing service.
     */
    private void startSleep() {
        // Does nothing unless the helper's sleep time is positive. Any running timer is replaced.
        if (VideoPlayHelper.getInstance(getApplicationContext()).getSleepTime() > 0) {
            if (mTimer != null) {
                mTimer.cancel();
            }
            // The sleep time in milliseconds is the countdown length, with ticks roughly every
            // 1000 ms.
            mTimer = new CountDownTimer(VideoPlayHelper.getInstance(getApplicationContext()).getSleepTime(), 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Writes the remaining milliseconds back to the helper, so a later startSleep
                    // resumes from what is left. For example, 60000 becomes about 59000 after the
                    // first second.
                    VideoPlayHelper.getInstance(getApplicationContext()).setSleepTime(millisUntilFinished);
                }

                @Override
                public void onFinish() {
                    // The same teardown as onStop, run when the countdown reaches zero, including
                    // saving the last-play record and releasing the player.
                    if (mTimer != null) {
                        mTimer.cancel();
                    }
                    VideoPlayHelper.getInstance(getApplicationContext()).saveLastPlay(getApplicationContext(), false);
                    mMediaSession.setActive(false);
                    mNotificationManager.cancel(NOTIFICATION_ID);
                    stopForeground(true);
                    stopSelf();
                    VideoPlayHelper.getInstance(getApplicationContext()).release();
                }
            };
            mTimer.start();
        }
    }
}
