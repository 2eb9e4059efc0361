/*
 * Keeps a video playing as audio after its screen is gone, behind a foreground notification with
 * play/pause, next and close buttons. A client binds through PlayBackgroundBinder and calls
 * playAsAudio, which detaches the player view and calls buildNotification. Button taps come back
 * as broadcasts that the receiver registered in onCreate routes to playOrPause, playNext, an
 * activity relaunch or shutdown. remoteViews, notification and notificationManager are created
 * together in buildNotification, then edited in place and re-posted under NOTIFICATION_ID. Watch
 * progress goes to the media database through saveLastPlay on next, on exit and when the sleep
 * timer ends.
 */
package com.fenvaro.video.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.NotificationTarget;
import com.fenvaro.coplayer.entity.DataSource;
import com.fenvaro.video.R;
import com.fenvaro.video.mediadiscoverer.data.db.MediaDatabase;
import com.fenvaro.video.mediadiscoverer.data.entity.PrivateVideoEntity;
import com.fenvaro.video.mediadiscoverer.data.entity.VideoEntity;
import com.fenvaro.video.mediadiscoverer.utils.MediaExecutors;
import com.fenvaro.video.ui.activity.VideoPlayActivity;
import com.fenvaro.video.ui.widget.player.VideoPlayHelper;
import com.fenvaro.video.utils.SpUtils;
import com.fenvaro.video.utils.VideoUtils;

public class VideoPlayBackgroundService extends Service {
    /**
     * These action names stay null until onCreate prefixes them with the package name, so they are
     * only usable once an instance has been created.
     */
    public static String NOTIFY_PLAY_OR_PAUSE;
    public static String NOTIFY_PLAY_NEXT;
    public static String NOTIFY_EXIT;
    public static String NOTIFY_CLICK;
    public static String NOTIFY_STOP_PLAY_BACK;
    public static String NOTIFICATION_UPDATE_PLAY;

    /**
     * Every notify, cancel and startForeground call uses this one id, so each update replaces the
     * same notification entry.
     */
    private final int NOTIFICATION_ID = -16772352;
    private NotificationManager notificationManager;
    /**
     * Built from remoteViews; editing remoteViews and calling notify with this object pushes the
     * change. Both stay null until buildNotification runs.
     */
    private Notification notification;
    private RemoteViews remoteViews;
    private BroadcastReceiver broadcastReceiver;
    private PlayBackgroundBinder binder = new PlayBackgroundBinder();
    /**
     * Set only by the exit action; it makes onDestroy save progress and stops updateStatus from
     * re-posting the notification.
     */
    private boolean isNeedToSave;
    private CountDownTimer countDownTimer;
    /**
     * Time of the last accepted next tap, used for the 300 ms debounce.
     */
    private long mLastTime = 0;
    /**
     * Set when the notification body is tapped, so onDestroy leaves the player alive for the
     * activity that tap starts.
     */
    private boolean isNotificationClicked;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be assigned before the filter below is built and before buildNotification wraps
        // them in PendingIntents.
        NOTIFY_PLAY_OR_PAUSE = getPackageName() + ".VIDEO_PLAY_PAUSE";
        NOTIFY_PLAY_NEXT = getPackageName() + ".VIDEO_PLAY_NEXT";
        NOTIFY_EXIT = getPackageName() + ".VIDEO_EXIT";
        NOTIFY_CLICK = getPackageName() + ".VIDEO_NOTIFICATION_CLICK";
        NOTIFY_STOP_PLAY_BACK = getPackageName() + ".VIDEO_STOP_PLAY_BACK";
        NOTIFICATION_UPDATE_PLAY = getPackageName() + ".VIDEO_UPDATE_PLAY";
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action != null) {
                    if (action.equals(NOTIFY_PLAY_OR_PAUSE)) {
                        playOrPause();
                    } else if (action.equals(NOTIFY_PLAY_NEXT)) {
                        // Next is handled only once buildNotification has produced a notification.
                        if (notification != null) {
                            // Ignore repeated taps within 300 ms
                            if ((System.currentTimeMillis() - mLastTime) < 300)
                                return;
                            // Ignored taps leave mLastTime unchanged. With taps at 1000, 1200 and
                            // 1350 ms, the second is dropped (200 < 300) and the third is accepted
                            // (350 from 1000).
                            mLastTime = System.currentTimeMillis();
                            playNext();
                        }
                    } else if (action.equals(NOTIFY_CLICK)) {
                        // Set before stopSelf so that onDestroy sees it and skips release.
                        isNotificationClicked = true;
                        VideoPlayHelper.getInstance(getApplicationContext()).setAudioPlay(false);
                        Intent viewIntent = new Intent(VideoPlayBackgroundService.this, VideoPlayActivity.class);
                        viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Intent viewIntent2 = new Intent();
                        viewIntent2.setAction(getPackageName() + ".video.VIEW");
                        viewIntent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Intent viewIntent1 = new Intent();
                        viewIntent1.setAction(getPackageName() + ".video.MAIN");
                        viewIntent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // startActivities stacks the intents in array order, so VideoPlayActivity
                        // (last) is shown and the MAIN and VIEW actions sit beneath it in the back
                        // stack.
                        Intent[] intents = new Intent[3];
                        intents[0] = viewIntent1;
                        intents[1] = viewIntent2;
                        intents[2] = viewIntent;
                        startActivities(intents);
                        if (notificationManager != null) {
                            notificationManager.cancel(NOTIFICATION_ID);
                        }
                        // Removes the ongoing notification, then asks the service to stop; a bound
                        // service is destroyed only after its clients unbind.
                        stopForeground(true);
                        stopSelf();
                    } else if (action.equals(NOTIFICATION_UPDATE_PLAY)) {
                        try {
                            if (notification != null && notificationManager != null) {
                                // Title comes from getDataSources and cover from getVideoList at
                                // the same index, so both lists are expected to line up by
                                // position; any exception here is only logged.
                                int position = VideoPlayHelper.getInstance(getApplicationContext()).getPositionInList();
                                remoteViews.setTextViewText(R.id.tv_title, VideoPlayHelper.getInstance(getApplicationContext()).getDataSources().get(position).getTitle());
                                remoteViews.setImageViewResource(R.id.iv_play, R.drawable.ic_pause_black_24dp);
                                // When Glide delivers the bitmap, this target sets iv_cover and
                                // re-posts the notification itself; the notify below shows the new
                                // title at once.
                                NotificationTarget appWidgetTarget = new NotificationTarget(getApplicationContext(), R.id.iv_cover, remoteViews, notification, NOTIFICATION_ID);
                                Drawable drawable = ContextCompat.getDrawable(VideoPlayBackgroundService.this, R.drawable.ic_play_arrow_black_24dp);
                                drawable.setColorFilter(0xffaeaeae, PorterDuff.Mode.SRC_IN);
                                Glide.with(getApplicationContext()).asBitmap().load(VideoPlayHelper.getInstance(getApplicationContext()).getVideoList().get(position).getThumbnail()).centerCrop().dontAnimate().placeholder(drawable).into(appWidgetTarget);
                                notificationManager.notify(NOTIFICATION_ID, notification);
                            }
                        } catch (Exception e) {
                            Log.e("VideoBackgroundService", e.getMessage());
                        }
                    } else if (action.equals(NOTIFY_EXIT)) {
                        // Exit only acts after a notification exists; isNeedToSave makes onDestroy
                        // save the current position.
                        if (notificationManager != null) {
                            isNeedToSave = true;
                            notificationManager.cancel(NOTIFICATION_ID);
                            stopForeground(true);
                            stopSelf();
                        }
                    } else if (action.equals(NOTIFY_STOP_PLAY_BACK)) {
                        // Drops the notification and foreground state but leaves the service
                        // running and does not stop the player here.
                        if (notificationManager != null) {
                            notificationManager.cancel(NOTIFICATION_ID);
                            stopForeground(true);
                        }
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(NOTIFY_PLAY_OR_PAUSE);
        filter.addAction(NOTIFY_PLAY_NEXT);
        filter.addAction(NOTIFY_EXIT);
        filter.addAction(NOTIFY_CLICK);
        filter.addAction(NOTIFY_STOP_PLAY_BACK);
        filter.addAction(NOTIFICATION_UPDATE_PLAY);
        // From API 33 the receiver is registered as not exported, so it only gets broadcasts from
        // this app; the PendingIntents set the package for that reason.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, filter);
        }
    }

    private void buildNotification() {
        // Each call makes fresh RemoteViews and a fresh Notification, replacing whatever the
        // earlier fields held.
        remoteViews = new RemoteViews(getPackageName(), R.layout.layout_notification_audio);

        DataSource dataSource = VideoPlayHelper.getInstance(getApplicationContext()).getDataSource();

        String title = getTitle(dataSource);
        int position = VideoPlayHelper.getInstance(getApplicationContext()).getPositionInList();

        remoteViews.setTextViewText(R.id.tv_title, title);

        // The play button starts out matching the current state: pause icon while playing, play
        // icon otherwise.
        if (VideoPlayHelper.getInstance(getApplicationContext()).isPlaying()) {
            remoteViews.setImageViewResource(R.id.iv_play, R.drawable.ic_pause_black_24dp);
        } else {
            remoteViews.setImageViewResource(R.id.iv_play, R.drawable.ic_play_arrow_black_24dp);
        }

        // All four PendingIntents use request code 0; they stay distinct because their actions
        // differ, and FLAG_UPDATE_CURRENT refreshes any earlier one with the same action.
        Intent playOrPauseIntent = new Intent(NOTIFY_PLAY_OR_PAUSE);
        playOrPauseIntent.setPackage(getPackageName());
        remoteViews.setOnClickPendingIntent(R.id.iv_play, PendingIntent.getBroadcast(this, 0,
                playOrPauseIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        Intent playNextIntent = new Intent(NOTIFY_PLAY_NEXT);
        playNextIntent.setPackage(getPackageName());
        remoteViews.setOnClickPendingIntent(R.id.iv_next, PendingIntent.getBroadcast(this, 0,
                playNextIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        Intent exitIntent = new Intent(NOTIFY_EXIT);
        exitIntent.setPackage(getPackageName());
        remoteViews.setOnClickPendingIntent(R.id.iv_close, PendingIntent.getBroadcast(this, 0,
                exitIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        Intent activity = new Intent(NOTIFY_CLICK);
        activity.setPackage(getPackageName());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0,
                activity, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Assigned only here; other methods test it for null to know whether a notification has
        // been built.
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // A channel is required from Android O; recreating an existing channel id has no effect,
        // and IMPORTANCE_LOW keeps updates silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(getPackageName() + ".videoChannel",
                    "VideoBackground",
                    NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, getPackageName() + ".videoChannel");
        builder.setContent(remoteViews);
        builder.setContentIntent(pendingIntent);
        builder.setSmallIcon(R.drawable.ic_small_icon);
        builder.setGroup("video");
        builder.setAutoCancel(false);
        // Ongoing, so it cannot be swiped away; removal goes through the close button, the body
        // tap or the sleep timer.
        builder.setOngoing(true);

        notification = builder.build();
        NotificationTarget appWidgetTarget = new NotificationTarget(getApplicationContext(), R.id.iv_cover, remoteViews, notification, NOTIFICATION_ID);

        String url = VideoPlayHelper.getInstance(getApplicationContext()).getDataSources().get(position).getData();
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_play_arrow_black_24dp);
        drawable.setColorFilter(0xffaeaeae, PorterDuff.Mode.SRC_IN);
        // Three cover cases. A url containing "http" shows the play-arrow resource. Otherwise a
        // DataSource with a Uri loads its frame from that Uri. Otherwise the list entry's
        // thumbnail is loaded. Only the last case shows the next button.
        if (url != null && (url.toLowerCase().contains("http") || url.toLowerCase().contains("https"))) {
            Glide.with(getApplicationContext()).asBitmap().load(Integer.valueOf(R.drawable.ic_play_arrow_black_24dp)).placeholder(drawable).into(appWidgetTarget);
            remoteViews.setViewVisibility(R.id.iv_next, View.GONE);
        } else {
            if (dataSource.getUri() != null) {
                Glide.with(getApplicationContext()).asBitmap().load(dataSource.getUri()).placeholder(drawable).into(appWidgetTarget);
                remoteViews.setViewVisibility(R.id.iv_next, View.GONE);
            } else {
                Glide.with(getApplicationContext()).asBitmap().load(VideoPlayHelper.getInstance(getApplicationContext()).getVideoList().get(position).getThumbnail()).placeholder(drawable).into(appWidgetTarget);
                remoteViews.setViewVisibility(R.id.iv_next, View.VISIBLE);
            }
        }
        // startForeground follows notify and uses the same id, so the posted notification becomes
        // the service's foreground notification.
        notificationManager.notify(NOTIFICATION_ID, notification);
        startForeground(NOTIFICATION_ID, notification);
    }

    /**
     * Fallback order: non-empty title, then a name from the Uri by scheme, then the data string,
     * then "". For a file Uri whose path ends in clip.mp4 and an empty title, the result is
     * "clip.mp4".
     */
    private String getTitle(DataSource dataSource) {
        if (dataSource != null) {
            String title = dataSource.getTitle();
            if (!TextUtils.isEmpty(title)) {
                return title;
            } else {
                Uri uri = dataSource.getUri();
                if (uri != null) {
                    String scheme = uri.getScheme();
                    // With no scheme the whole path stands as the name; file Uris use the last
                    // segment; content Uris ask the provider for DISPLAY_NAME.
                    if (scheme == null) {
                        title = uri.getPath();
                    } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
                        title = uri.getLastPathSegment();
                    } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
                        String cursor_name = MediaStore.MediaColumns.DISPLAY_NAME;
                        String[] cursor_cols = new String[]{cursor_name};
                        Cursor cursor = getContentResolver().query(uri, cursor_cols, null, null, null);
                        if (cursor != null) {
                            // Reads only the first row, and only when the provider returned the
                            // DISPLAY_NAME column; the cursor is closed whether or not a row was
                            // found.
                            if (!cursor.isClosed() && cursor.moveToFirst()) {
                                int column_index = cursor.getColumnIndex(cursor_name);
                                if (column_index > -1)
                                    title = cursor.getString(column_index);
                            }
                            cursor.close();
                        }
                    }
                    if (title != null)
                        return title;
                }
                // The raw data string is the last fallback before the empty string.
                if (!TextUtils.isEmpty(dataSource.getData()))
                    return dataSource.getData();
            }
        }
        return "";
    }

    /**
     * Saves progress of the current item before switching, then advances with wraparound. With 5
     * items, position 2 becomes 3 and position 4 becomes 0. With an empty list, position becomes 0
     * and get(0) throws, which the catch below logs.
     */
    private void playNext() {
        try {
            if (notification != null && notificationManager != null) {
                saveLastPlay(VideoPlayHelper.getInstance(getApplicationContext()).getCurrentPosition());
                int position = VideoPlayHelper.getInstance(getApplicationContext()).getPositionInList();
                if (position < VideoPlayHelper.getInstance(getApplicationContext()).getDataSources().size() - 1) {
                    position++;
                } else {
                    position = 0;
                }
                // Playback switches before the notification views are edited, so the title and
                // cover read below belong to the new position.
                VideoPlayHelper.getInstance(getApplicationContext()).playPositionInList(position);
                remoteViews.setTextViewText(R.id.tv_title, VideoPlayHelper.getInstance(getApplicationContext()).getDataSources().get(position).getTitle());
                remoteViews.setImageViewResource(R.id.iv_play, R.drawable.ic_pause_black_24dp);
                NotificationTarget appWidgetTarget = new NotificationTarget(getApplicationContext(), R.id.iv_cover, remoteViews, notification, NOTIFICATION_ID);
                Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_play_arrow_black_24dp);
                drawable.setColorFilter(0xffaeaeae, PorterDuff.Mode.SRC_IN);
                Glide.with(getApplicationContext()).asBitmap().load(VideoPlayHelper.getInstance(getApplicationContext()).getVideoList().get(position).getThumbnail()).centerCrop().dontAnimate().placeholder(drawable).into(appWidgetTarget);
                notificationManager.notify(NOTIFICATION_ID, notification);
            }
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
        }
    }

    private void playOrPause() {
        // Pausing and resuming both update only the play icon, and only when a notification has
        // been built.
        if (VideoPlayHelper.getInstance(getApplicationContext()).isPlaying()) {
            VideoPlayHelper.getInstance(getApplicationContext()).pause();
            if (remoteViews != null && notificationManager != null) {
                remoteViews.setImageViewResource(R.id.iv_play, R.drawable.ic_play_arrow_black_24dp);
                notificationManager.notify(NOTIFICATION_ID, notification);
            }
        } else {
            // Before resuming, the music-pause action is broadcast so a receiver of that action
            // can stop its own audio.
            sendBroadcast(new Intent(VideoUtils.getMusicPauseAction(this)));
            VideoPlayHelper.getInstance(getApplicationContext()).resume();
            if (remoteViews != null && notificationManager != null) {
                remoteViews.setImageViewResource(R.id.iv_play, R.drawable.ic_pause_black_24dp);
                notificationManager.notify(NOTIFICATION_ID, notification);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (notificationManager != null) {
            // cancelAll removes every notification this app posted, not only NOTIFICATION_ID.
            notificationManager.cancelAll();
        }
        unregisterReceiver(broadcastReceiver);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (isNeedToSave) {
            saveLastPlay(VideoPlayHelper.getInstance(getApplicationContext()).getCurrentPosition());
        }
        // The player is released unless the notification body was tapped, in which case the
        // launched activity keeps using it.
        if (!isNotificationClicked)
            VideoPlayHelper.getInstance(getApplicationContext()).release();
    }

    /**
     * Does nothing unless the helper reports isPlayBack. Detaching the view with a null container
     * and then building the notification moves playback into the foreground service; calling it
     * again rebuilds the notification.
     */
    public void playAsAudio() {
        if (VideoPlayHelper.getInstance(getApplicationContext()).isPlayBack()) {
            VideoPlayHelper.getInstance(getApplicationContext()).attachToContainer(null);
            buildNotification();
        }
    }

    public class PlayBackgroundBinder extends Binder {
        /**
         * Hands bound clients this service instance so they can call playAsAudio, updateStatus and
         * the sleep timer directly.
         */
        public VideoPlayBackgroundService getService() {
            return VideoPlayBackgroundService.this;
        }
    }

    /**
     * Zero is ignored and leaves any running timer in place; any other value cancels the old timer
     * and starts a new one. Thirty minutes is 1,800,000 ms. Ticks every second but only onFinish
     * acts.
     */
    public void setSleepMillisUntilFinished(final long millisUntilFinished) {
        if (millisUntilFinished == 0) return;
        if (countDownTimer != null)
            countDownTimer.cancel();
        countDownTimer = new CountDownTimer(millisUntilFinished, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // Progress is saved before the notification is removed and the service stops.
                saveLastPlay(VideoPlayHelper.getInstance(getApplicationContext()).getCurrentPosition());
                // notificationManager is set only in buildNotification, so it is still null if
                // the timer ends before a notification was ever built.
                if (notificationManager != null) {
                    notificationManager.cancel(NOTIFICATION_ID);
                }
                stopForeground(true);
                stopSelf();
            }
        };
        countDownTimer.start();
    }

    public void updateStatus(boolean isPlaying) {
        // Skipped once exit has set isNeedToSave, so a late state callback does not re-post the
        // notification after it was canceled.
        if (remoteViews != null && notificationManager != null && !isNeedToSave) {
            remoteViews.setImageViewResource(R.id.iv_play, isPlaying ? R.drawable.ic_pause_black_24dp : R.drawable.ic_play_arrow_black_24dp);
            notificationManager.notify(NOTIFICATION_ID, notification);
        }
    }

    private void saveLastPlay(final int lastWatchTime) {
        // Progress is saved only when the list position lies in [0, size) of the video list.
        if (VideoPlayHelper.getInstance(getApplicationContext()).getPositionInList() >= VideoPlayHelper.getInstance(getApplicationContext()).getVideoList().size())
            return;
        if (VideoPlayHelper.getInstance(getApplicationContext()).getPositionInList() < 0) return;
        final VideoEntity entity = VideoPlayHelper.getInstance(getApplicationContext()).getVideoList().get(VideoPlayHelper.getInstance(getApplicationContext()).getPositionInList());
        // Paths containing "http" are treated as streams and never saved.
        if (entity.getPath().toLowerCase().contains("http") || entity.getPath().toLowerCase().contains("https"))
            return;
        // Duration falls back to the player's value when the entity has none; if both are 0
        // nothing is saved, which also avoids dividing by zero below.
        int duration = (int) entity.getDuration();
        if (duration == 0) {
            duration = VideoPlayHelper.getInstance(getApplicationContext()).getDuration();
        }
        if (duration == 0) return;
        // The update is built on a new VideoEntity constructed from the current one, with play
        // count raised by 1.
        final VideoEntity entityNew = new VideoEntity(entity);
        entityNew.setPlayCount(entity.getPlayCount() + 1);
        entityNew.setLastWatchTime(lastWatchTime);
        // Percentage watched, truncated: 30,000 ms watched of 120,000 ms gives 25.
        entityNew.setLastWatchProgress((int) ((lastWatchTime / (float) duration) * 100));
        // The database write runs on the disk IO executor, off the calling thread; private videos
        // go through privateDao with id, privatePath and private flag copied over.
        new MediaExecutors().diskIO().execute(() -> {
            MediaDatabase mediaDatabase = MediaDatabase.getInstance(getApplicationContext());
            if (entity.isPrivate()) {
                PrivateVideoEntity privateVideoEntity = new PrivateVideoEntity(entityNew);
                privateVideoEntity.setId(entityNew.getId());
                privateVideoEntity.setPrivatePath(entityNew.getPrivatePath());
                privateVideoEntity.setPrivate(entityNew.isPrivate());
                mediaDatabase.privateDao().update(privateVideoEntity);
            } else {
                mediaDatabase.videoDao().update(entityNew);
            }
        });
        // Only non-private videos are recorded as last played, along with the helper's folder id;
        // this write happens on the calling thread.
        if (!entity.isPrivate()) {
            SpUtils.getInstance(getApplicationContext()).put("last_play", entity.getId());
            SpUtils.getInstance(getApplicationContext()).put("last_play_folder", VideoPlayHelper.getInstance(getApplicationContext()).getFolderId());
        }
    }
}
