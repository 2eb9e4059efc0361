/*
 * A process-wide singleton that owns one MediaPlayer, its TextureView surface, the play list, and
 * the index of the playing item. play(index) saves the old item's progress, releases its player,
 * builds a new one and prepares it asynchronously. On prepare it seeks to the saved progress,
 * applies the speed, starts, and tells the Listener. The surface from render() and the player are
 * joined in whichever order they appear. Watch progress goes to VideoRepository through a
 * single-thread executor, and last-played ids go through PlayerStore.
 */
package com.fenvaro.video.videoplayercore.player;

import android.app.Application;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.fenvaro.videostore.po.Video;
import com.fenvaro.videostore.repository.VideoRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The video player engine shared by the player screen, the audio service and the lists: one
 * android.media.MediaPlayer, its TextureView, the play list and the saved watch progress.
 */
public final class PlayerHelper {

    /** Told about the player's state. */
    public interface Listener {
        void onPrepared(Video video);

        void onCompletion(Video video);

        void onError(Video video);
    }

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built object.
     */
    private static volatile PlayerHelper instance;
    /**
     * One thread runs the repository writes in the order they were submitted, so a progress save
     * followed by a reset to 0 for the same video lands in that order.
     */
    private static final ExecutorService IO = Executors.newSingleThreadExecutor();

    private final Context context;
    private final List<Video> videoList = new ArrayList<>();
    /**
     * -1 means nothing is selected; getVideo then returns null.
     */
    private int position = -1;
    private MediaPlayer mediaPlayer;
    /**
     * True only from OnPrepared until an error or a release. It guards the MediaPlayer calls that
     * throw IllegalStateException in other states.
     */
    private boolean prepared;
    private TextureView textureView;
    private Surface surface;
    private boolean windows;
    private boolean audioPlay;
    private boolean encrypted;
    private long sleepTime;
    /**
     * Kept across players and applied again on each prepare.
     */
    private float speed = 1f;
    private Listener listener;

    private PlayerHelper(Context context) {
        // Holding the application context keeps activities free, and the later casts to
        // Application rely on it.
        this.context = context.getApplicationContext();
    }

    public static PlayerHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (PlayerHelper.class) {
                if (instance == null) {
                    // Only the first caller's context is used; later contexts are ignored.
                    instance = new PlayerHelper(context);
                }
            }
        }
        return instance;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public boolean isWindows() {
        return windows;
    }

    public void setWindows(boolean windows) {
        this.windows = windows;
    }

    public boolean isAudioPlay() {
        return audioPlay;
    }

    public void isAudioPlay(boolean audioPlay) {
        this.audioPlay = audioPlay;
    }

    public void setVideoList(List<Video> list) {
        // The running player belongs to the playing video: its time is saved now, and the position follows it
        // into the new list (-1 when it is not there), so play() saves under it and not under another item.
        saveVideoInfo();
        Video playing = getVideo();
        videoList.clear();
        videoList.addAll(list);
        // indexOf uses Video.equals. With nothing playing it looks for null and gives -1.
        position = videoList.indexOf(playing);
    }

    public List<Video> getVideoList() {
        return videoList;
    }

    public int getPosition() {
        return position;
    }

    /** The video at the current position, or null when the list is empty. */
    public Video getVideo() {
        return position >= 0 && position < videoList.size() ? videoList.get(position) : null;
    }

    /** The view the video is drawn on; it is created once and re-used. */
    public View render() {
        if (textureView == null) {
            textureView = new TextureView(context);
            textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                    // If the player already exists it draws here at once; otherwise play()
                    // attaches this surface.
                    surface = new Surface(texture);
                    if (mediaPlayer != null) {
                        mediaPlayer.setSurface(surface);
                    }
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                    // The player is detached before the surface goes away. Returning true lets the
                    // TextureView release the SurfaceTexture.
                    if (mediaPlayer != null) {
                        mediaPlayer.setSurface(null);
                    }
                    surface = null;
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture texture) {
                }
            });
        }
        return textureView;
    }

    /** Plays the list item at index from the start, or from its saved progress. */
    public void play(int index) {
        // An out-of-range index is ignored and the current playback goes on.
        if (index < 0 || index >= videoList.size()) {
            return;
        }
        // Must come before releasePlayer: saveVideoInfo reads the old player's position and
        // returns early without a prepared player.
        saveVideoInfo();
        releasePlayer();
        // Set before preparing, so getVideo already reports the new video; a saveVideoInfo call in
        // this window returns early because prepared is false.
        position = index;
        Video video = videoList.get(index);
        mediaPlayer = new MediaPlayer();
        prepared = false;
        try {
            // A private video is its private copy: its uri is the store row deleted when it moved in.
            if (TextUtils.isEmpty(video.getUri()) || Boolean.TRUE.equals(video.isPrivateVideo())) {
                mediaPlayer.setDataSource(video.getPath());
            } else {
                mediaPlayer.setDataSource(context, Uri.parse(video.getUri()));
            }
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }
            mediaPlayer.setOnPreparedListener(mp -> {
                prepared = true;
                long progress = video.getWatchProgress();
                // The saved time is used only when it lies strictly inside the duration. Saved
                // 90,000 of 90,000 ms starts from 0, and so does 0.
                if (progress > 0 && progress < mp.getDuration()) {
                    mp.seekTo((int) progress);
                }
                applySpeed();
                mp.start();
                if (listener != null) {
                    listener.onPrepared(video);
                }
            });
            mediaPlayer.setOnCompletionListener(mp -> {
                // Completion resets the saved progress to 0, so the next play starts from the
                // beginning; no next item is played here.
                video.setLastWatchTime(0);
                saveWatchTime(video, 0);
                if (listener != null) {
                    listener.onCompletion(video);
                }
            });
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                // Returning true marks the error as handled, so MediaPlayer does not also call
                // OnCompletion; prepared false makes the getters return 0.
                prepared = false;
                if (listener != null) {
                    listener.onError(video);
                }
                return true;
            });
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // setDataSource failures, such as a missing file or a bad uri, are reported through
            // onError; the unprepared player stays assigned.
            e.printStackTrace();
            if (listener != null) {
                listener.onError(video);
            }
        }
    }

    public boolean hasNext() {
        // With position -1 and a non-empty list this is true, and next() plays index 0.
        return position + 1 < videoList.size();
    }

    public boolean hasPrevious() {
        return position > 0;
    }

    public void next() {
        if (hasNext()) {
            play(position + 1);
        }
    }

    public void previous() {
        if (hasPrevious()) {
            play(position - 1);
        }
    }

    public boolean isPlaying() {
        try {
            // isPlaying throws IllegalStateException on a player in an error state, which counts
            // as not playing.
            return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public void pause() {
        if (isPlaying()) {
            mediaPlayer.pause();
            // Progress is saved on each pause.
            saveVideoInfo();
        }
    }

    public void resume() {
        if (mediaPlayer != null && prepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    public void seekTo(int msec) {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.seekTo(msec);
        }
    }

    public int getCurrentPosition() {
        // 0 until prepared, and 0 when there is no player.
        return mediaPlayer != null && prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return mediaPlayer != null && prepared ? mediaPlayer.getDuration() : 0;
    }

    public int getAudioSessionId() {
        return mediaPlayer != null ? mediaPlayer.getAudioSessionId() : 0;
    }

    public void setSpeed(float speed) {
        // Stored even without a player; the next prepare applies it. Below API M it is only
        // stored.
        this.speed = speed;
        applySpeed();
    }

    public float getSpeed() {
        return speed;
    }

    private void applySpeed() {
        if (mediaPlayer != null && prepared && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                boolean playing = mediaPlayer.isPlaying();
                mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
                // A non-zero speed starts a stopped player, so a player that was not playing is
                // paused again.
                if (!playing) {
                    mediaPlayer.pause();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private android.media.audiofx.PresetReverb reverb;

    /** The EQ room: a PresetReverb preset (0 = none) sent from the player's audio. */
    public void setReverb(short preset) {
        try {
            if (reverb == null) {
                // Session 0 makes this an auxiliary output-mix effect that a player joins by id.
                // It is created once and reused. A player that play() builds later is not attached
                // here, so setReverb has to be called again for it.
                reverb = new android.media.audiofx.PresetReverb(0, 0);
            }
            reverb.setPreset(preset);
            reverb.setEnabled(preset != 0);
            if (mediaPlayer != null) {
                mediaPlayer.attachAuxEffect(reverb.getId());
                // Send level 1 feeds the player's audio into the reverb; 0 sends none.
                mediaPlayer.setAuxEffectSendLevel(preset != 0 ? 1f : 0f);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Milliseconds left on the sleep timer; 0 when it is off. */
    public void setSleepTime(long sleepTime) {
        this.sleepTime = sleepTime;
    }

    public long getSleepTime() {
        return sleepTime;
    }

    /** Records that the video was played now (recent list) and remembers it as the last played one. */
    public void updateLastPlaybackTime(Video video, long time) {
        video.setLastPlaybackTime(time);
        boolean isPrivate = Boolean.TRUE.equals(video.isPrivateVideo());
        Application app = (Application) context;
        long id = video.getId();
        // Only the id and time go into the background task, not the Video object.
        IO.execute(() -> VideoRepository.Companion.getInstance(app).updatePlaybackTime(id, time));
        PlayerStore.saveLastPlayed(context, id, isPrivate);
    }

    /** Whether the video about to play is an encrypted one; it picks the last-played key. */
    public void updateIsEncrypted(Video video) {
        // Decides which stored last-played id getLastPlayVideoId reads.
        encrypted = Boolean.TRUE.equals(video.isEncrypted());
    }

    public long getLastPlayVideoId() {
        return PlayerStore.lastPlayed(context, encrypted);
    }

    /** A video was renamed: the list entry takes the new title. */
    public void reVideoTitle(Video video, String title) {
        // Matches by id, so every entry with that id gets the new title.
        for (Video v : videoList) {
            if (v.getId() == video.getId()) {
                v.setTitle(title);
            }
        }
    }

    /** Removes deleted videos from the list; when the playing one goes, playback stops. */
    public void deleteVideoList(List<Video> list) {
        Video current = getVideo();
        // removeAll and contains use Video.equals.
        videoList.removeAll(list);
        if (current != null && list.contains(current)) {
            releasePlayer();
            // Playing index 4 of 5 and deleting it leaves 4 items; position becomes min(4, 3) = 3,
            // the new last item. Deleting index 2 of 5 plays the item that slid into index 2.
            position = videoList.isEmpty() ? -1 : Math.min(position, videoList.size() - 1);
            if (position >= 0) {
                play(position);
            }
        } else if (current != null) {
            // The playing item stays, but earlier removals shift it: playing 3 and deleting 1
            // gives 2.
            position = videoList.indexOf(current);
        }
    }

    /** Remembers the playing video as the last played (the list marks it). */
    public void savePlayingVideoIdAndPath(boolean isEncrypted) {
        Video video = getVideo();
        // -1 is stored when nothing is playing.
        PlayerStore.saveLastPlayed(context, video != null ? video.getId() : -1L, isEncrypted);
    }

    /** Saves the watch progress of the playing video. */
    public void saveVideoInfo() {
        Video video = getVideo();
        // Nothing is saved unless a prepared player exists, which is why callers save before
        // releasing.
        if (video == null || mediaPlayer == null || !prepared) {
            return;
        }
        long progress = mediaPlayer.getCurrentPosition();
        video.setLastWatchTime(progress);
        saveWatchTime(video, progress);
    }

    private void saveWatchTime(Video video, long progress) {
        Application app = (Application) context;
        long id = video.getId();
        // Fire and forget on the IO thread; no result or failure comes back here.
        IO.execute(() -> VideoRepository.Companion.getInstance(app).updateWatchTime(id, progress));
    }

    public void closeWindow() {
        windows = false;
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaPlayer = null;
            // Resetting prepared makes every guard treat the helper as having no player.
            prepared = false;
        }
    }

    public void release() {
        // Progress is saved before the player goes. Speed, listener, TextureView and reverb are
        // kept for the next play.
        saveVideoInfo();
        releasePlayer();
        position = -1;
        videoList.clear();
        sleepTime = 0;
    }
}
