/*
 * Every static call goes through getInstance, so the screens and the service share one queue, one
 * MediaPlayer and one listener set. Tracks pass through load, which releases the old player,
 * prepares a new one synchronously from the track's path, attaches the sound effects to its audio
 * session, and then starts it or leaves it paused. Start, pause, completion and the queue edits
 * all end in load or setPlaying. pendingSeek carries a position across player releases, and
 * saveState persists track, position, modes and queue after most changes. Effect values are
 * static, read once from PlayerSettings and reapplied to each new player.
 */
package ads.banner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.SeekBar;

import com.fenvaro.music.base.data.entity.Music;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import app.media.store.MusicLoader;
import app.musicvideo.bridge.AppConstants;
import app.musicvideo.bridge.AppContext;
import app.musicvideo.bridge.PlayerSettings;
import fenvaro.music.player.base.BaseApplication;
import fenvaro.music.player.callback.EffectSelectListener;
import fenvaro.music.player.callback.EqSwitchCallback;
import fenvaro.music.player.callback.MusicStateListener;
import fenvaro.music.player.callback.ProgressTimerCallback;
import fenvaro.music.player.mode.SoundEffect;
import fenvaro.music.player.service.MusicService;
import lj.PlayerStore;
import oh.LibraryRepository;
import oh.PlaylistRepository;
import p7.SleepTimerListener;

/**
 * The music player: the queue, android.media.MediaPlayer playing it, repeat/shuffle, the progress and
 * sleep timers, the saved queue and position, and the listeners and broadcasts the screens use.
 * MusicService hosts it while music plays. Static members are the facade the screens call.
 */
public class EffectSettings {
    /** Broadcast when a new track is loaded (extra "changed_track"). */
    public static final String ACTION_META_CHANGED = "musicplayer.online.meta_changed";
    /**
     * setPlaying sends STATE_PLAYING or STATE_PAUSED as the broadcast's "state" extra; stop also
     * ends in STATE_PAUSED.
     */
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_STOPPED = 3;
    /** Shuffle modes: the list in order (looping), shuffled, or the current song repeated. */
    public static final int MODE_LIST = 0;
    /**
     * nextIndex reads these: shuffle picks a random other index, repeat-one keeps the index only
     * when a track ends by itself, and list mode wraps from the last index to 0.
     */
    public static final int MODE_SHUFFLE = 1;
    public static final int MODE_REPEAT_ONE = 2;

    /**
     * The one live instance; getInstance replaces it when the context changes, and release sets it
     * to null so the next call builds a new one.
     */
    private static EffectSettings instance;

    private final Context context;
    /**
     * Main-looper handler used only by the sleep-timer countdown and its cancellation.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The queue that index points into; Music equality (indexOf, remove, equals) decides whether a
     * song is already present.
     */
    private final List<Music> queue = new ArrayList<>();
    /**
     * Copy-on-write lists let a listener remove itself while a notification loop is iterating,
     * without a ConcurrentModificationException.
     */
    private final List<MusicStateListener> stateListeners = new CopyOnWriteArrayList<>();
    private final List<SleepTimerListener> sleepListeners = new CopyOnWriteArrayList<>();
    private final Random random = new Random();
    /**
     * Null whenever no track is loaded and replaced on every load, so effects and volume must be
     * applied again to each new instance.
     */
    private MediaPlayer player;
    /**
     * True only between a successful prepare in load and the next releasePlayer; every player call
     * that needs a prepared player checks it first.
     */
    private boolean prepared;
    /**
     * The state the screens see, changed only through setPlaying, which notifies on each change.
     */
    private boolean playing;
    /**
     * -1 when nothing is current; current() treats any out-of-range value as no track as well.
     */
    private int index = -1;
    /**
     * Position in ms to resume from: releasePlayer and paused seeks fill it, start applies and
     * clears it, and getPlayPosition reports it while paused.
     */
    private int pendingSeek;
    private int shuffleMode = MODE_LIST;
    private int playMode;
    private long playListId;
    /**
     * The minimum duration in seconds, copied by initPlayer from BaseApplication.minDurationSec.
     */
    private int filterDuration;
    private boolean autoPlay;
    /**
     * Lets startService skip repeated starts; setServiceRunning and stopService reset it from
     * outside.
     */
    private boolean serviceRunning;
    /**
     * 0 when no sleep timer runs, a wall-clock end time while it counts down, and -1 once it has
     * run out while the playing song is allowed to finish.
     */
    private long sleepEndTime;
    /**
     * The pending countdown runnable, kept so cancelSleep can remove it from handler.
     */
    private Runnable sleepTick;

    private EffectSettings(Context context) {
        // Keeps the application context, which getInstance later compares by identity with
        // AppContext.getContext().
        this.context = context.getApplicationContext();
    }

    /** One player per application. */
    public static synchronized EffectSettings getInstance() {
        // When AppContext.getContext() is no longer the stored context, release saves state, frees
        // the old player and nulls instance, so the next line builds a fresh one; synchronized
        // keeps two callers from creating two.
        if (instance != null && instance.context != AppContext.getContext()) release();
        if (instance == null) instance = new EffectSettings(AppContext.getContext());
        return instance;
    }

    public static EffectSettings getPlayer() {
        return getInstance();
    }

    /** The player the music service hosts. */
    public static EffectSettings getService() {
        return getInstance();
    }

    // ----- queue -----

    /** Loads tracks as the queue; with restore the saved track becomes current (paused). */
    public static void initPlayer(PlayerStore store, List tracks, boolean restore) {
        EffectSettings p = getInstance();
        // The filter is recorded even when the early return below keeps the current queue.
        p.filterDuration = BaseApplication.minDurationSec;
        // A playing track, or the same queue with a current song, is left alone so playback is not
        // reset; List.equals compares element by element.
        if (p.playing || (p.current() != null && p.queue.equals(tracks))) return;
        p.setQueueList(tracks);
        int at = 0;
        if (restore && store != null) {
            long savedId = store.getSavedTrackId();
            // With several entries of the saved id the last match wins; with no match the first
            // track, 0, is used.
            for (int i = 0; i < p.queue.size(); i++) {
                if (p.queue.get(i).getId() == savedId) at = i;
            }
            p.playListId = store.getSavedPlayListId();
        }
        // Loads paused; an empty queue passes -1, so no MediaPlayer is created and index stays -1.
        p.load(p.queue.isEmpty() ? -1 : at, false);
    }

    private void setQueueList(List tracks) {
        // Copied first, so passing the queue itself, as openPlayer does through playAt, does not
        // lose its songs to the clear below.
        List copy = tracks == null ? new ArrayList() : new ArrayList(tracks);
        queue.clear();
        // Every element must be a Music; otherwise the cast throws part-way, after the queue was
        // already cleared.
        for (Object o : copy) queue.add((Music) o);
        // Listeners hear of the change before the caller updates index.
        for (MusicStateListener l : stateListeners) l.onQueueChanged();
    }

    private Music current() {
        return index >= 0 && index < queue.size() ? queue.get(index) : null;
    }

    public static Music getCurrentMusic() {
        return getInstance().current();
    }

    public static Music getCurrentTrack() {
        return getCurrentMusic();
    }

    public static Music getPlayingMusic() {
        return getCurrentMusic();
    }

    public static String getCurrentTitle() {
        Music m = getCurrentMusic();
        return m == null ? "" : m.getTitle();
    }

    public static String getCurrentArtist() {
        Music m = getCurrentMusic();
        return m == null ? "" : m.getArtist();
    }

    public static List getCurrentTracks() {
        // The live queue itself, not a copy; callers that modify it bypass the listener
        // notifications and saveState.
        return getInstance().queue;
    }

    public static List getPlayList() {
        return getCurrentTracks();
    }

    public static List getPlayingList() {
        return getCurrentTracks();
    }

    public static List getQueue() {
        return getCurrentTracks();
    }

    public static List getMusicList() {
        return getCurrentTracks();
    }

    /** The whole library, whatever the duration filter. */
    public static List getAllTracks() {
        // A minimum of 0 includes every song MusicLoader finds.
        return MusicLoader.getMusicLongerThan(AppContext.getContext(), 0);
    }

    public static List getFilteredMusicList() {
        // Reads BaseApplication.filterDuration at call time, which may differ from the value
        // initPlayer captured.
        return MusicLoader.getMusicLongerThan(AppContext.getContext(), BaseApplication.filterDuration);
    }

    /** The duration filter (seconds) the queue was built with. */
    public static int getFilterDuration() {
        return getInstance().filterDuration;
    }

    public static int getQueueSize() {
        return getInstance().queue.size();
    }

    public static int getCurrentIndex() {
        return getInstance().index;
    }

    public static int getPlayIndex() {
        return getCurrentIndex();
    }

    public static void setPlayIndex(int index) {
        // Sets the index without loading; a prepared player keeps its track until the next load.
        getInstance().index = index;
    }

    public static long getPlayListId() {
        return getInstance().playListId;
    }

    public static void setPlayListId(long id) {
        getInstance().playListId = id;
    }

    /** Replaces the queue by the library songs with these ids, in this order. */
    public static void setQueue(long[] ids) {
        List<Music> all = getAllTracks();
        List<Music> tracks = new ArrayList<>();
        // Order follows ids, not the library; an id absent from the library is dropped, and every
        // library entry with a matching id is added.
        for (long id : ids) {
            for (Music m : all) {
                if (m.getId() == id) tracks.add(m);
            }
        }
        EffectSettings p = getInstance();
        Music cur = p.current();
        p.setQueueList(tracks);
        // The current song keeps playing and gets its new index, or -1 if the new list lacks it;
        // with no current song the first entry becomes current without being loaded.
        p.index = cur == null ? (tracks.isEmpty() ? -1 : 0) : tracks.indexOf(cur);
        p.saveState();
    }

    public static void setPlayingList(List list) {
        EffectSettings p = getInstance();
        Music cur = p.current();
        p.setQueueList(list);
        // Same re-pointing as setQueue, except that no song becomes current when none was and
        // nothing is saved.
        p.index = cur == null ? -1 : p.queue.indexOf(cur);
    }

    /** Makes music the current track (null clears it) without starting it. */
    public static void setCurrentTrack(Music music) {
        EffectSettings p = getInstance();
        if (music == null) {
            p.index = -1;
            return;
        }
        // A song not yet queued is appended; either way it is loaded paused, which also sends the
        // meta-changed broadcast and saves.
        int at = p.queue.indexOf(music);
        if (at < 0) {
            p.queue.add(music);
            at = p.queue.size() - 1;
        }
        p.load(at, false);
    }

    /** Appends music to the queue (if absent); with play it starts at once. */
    public static void addTrack(Music music, boolean play) {
        EffectSettings p = getInstance();
        // indexOf uses Music.equals, so an equal song already queued is reused rather than
        // duplicated.
        int at = p.queue.indexOf(music);
        if (at < 0) {
            p.queue.add(music);
            at = p.queue.size() - 1;
            for (MusicStateListener l : p.stateListeners) l.onQueueChanged();
        }
        // Without play, an appended song stays unloaded and the current track does not change.
        if (play) p.load(at, true);
        p.saveState();
    }

    public static void addToQueue(Music music, boolean play) {
        addTrack(music, play);
    }

    public static void addMusic(Music music, boolean play) {
        addTrack(music, play);
    }

    /** Puts music right after the current track. */
    public static void addToNext(Music music) {
        EffectSettings p = getInstance();
        Music cur = p.current();
        // Removing first keeps the song from appearing twice; e.g. with [A, B, C] and B current,
        // addToNext(A) gives [B, A, C] and index 0.
        p.queue.remove(music);
        // With nothing current, the song goes to the front and is loaded paused below.
        int at = cur == null ? 0 : p.queue.indexOf(cur) + 1;
        p.queue.add(at, music);
        // The removal or insertion may have shifted the current song, so its index is looked up
        // again.
        p.index = cur == null ? -1 : p.queue.indexOf(cur);
        if (cur == null) p.load(0, false);
        for (MusicStateListener l : p.stateListeners) l.onQueueChanged();
        p.saveState();
    }

    public static void playNext(Music music) {
        addToNext(music);
    }

    public static void removeTrack(int position) {
        EffectSettings p = getInstance();
        // Out-of-range positions are ignored.
        if (position < 0 || position >= p.queue.size()) return;
        boolean wasCurrent = position == p.index;
        p.queue.remove(position);
        // Removing a song before the current one shifts it one place left, e.g. index 3 becomes 2
        // after position 1 goes.
        if (position < p.index) p.index--;
        if (wasCurrent) {
            // When the current song goes, the one that moved into its place loads, keeping play or
            // pause: [A, B, C] with index 2 removed loads B at 1. An emptied queue stops.
            if (p.queue.isEmpty()) stop();
            else p.load(Math.min(position, p.queue.size() - 1), p.playing);
        }
        for (MusicStateListener l : p.stateListeners) l.onQueueChanged();
        p.saveState();
    }

    // ----- playing -----

    /** Plays list from index. */
    public static void playAt(int index, List list) {
        EffectSettings p = getInstance();
        p.setQueueList(list);
        // An index outside the list loads nothing and only reports paused.
        p.load(index, true);
    }

    public static void playSongs(int index, List list) {
        playAt(index, list);
    }

    public static void playList(int index, List list) {
        playAt(index, list);
    }

    public static void setAutoPlay(boolean autoPlay) {
        getInstance().autoPlay = autoPlay;
    }

    public static void setPlayFromList(boolean fromList) {
        setAutoPlay(fromList);
    }

    public static void setPlayFromClick(boolean fromClick) {
        setAutoPlay(fromClick);
    }

    /** The play/pause button: toggles the current track, or starts list when nothing is loaded. */
    public static void playFromList(long playListId, List list) {
        EffectSettings p = getInstance();
        // The playlist id is recorded even when the list is empty and nothing starts.
        if (p.current() == null) {
            p.playListId = playListId;
            if (list == null || list.isEmpty()) return;
            playAt(0, list);
        } else {
            togglePlay();
        }
    }

    public static void togglePlay() {
        EffectSettings p = getInstance();
        // Decided by the playing flag; after stop, start rebuilds the released player and resumes
        // at the position stop kept in pendingSeek.
        if (p.playing) p.pause();
        else p.start();
    }

    /** Plays music, adding it to the queue when it is not there. */
    public static void playMusic(Music music, boolean play) {
        addTrack(music, play);
    }

    public static void play(Music music, boolean play) {
        playMusic(music, play);
    }

    public static void prepareQueue(int playMode, Object extra, int flag) {
        // setPlayMode ignores extra and flag.
        setPlayMode(playMode, extra, flag);
    }

    public static void pausePlayback() {
        getInstance().pause();
    }

    public static void stopPlayback() {
        stop();
    }

    public static boolean isPlaying() {
        return getInstance().playing;
    }

    public static void playNext() {
        EffectSettings p = getInstance();
        // The empty check keeps nextIndex from a modulo by zero; a user skip always moves on, even
        // in repeat-one.
        if (!p.queue.isEmpty()) p.load(p.nextIndex(true), true);
    }

    public static void playPrevious() {
        EffectSettings p = getInstance();
        if (p.queue.isEmpty()) return;
        // Outside shuffle it steps back with wrap-around, repeat-one included: index 0 in a queue
        // of 5 gives (0 - 1 + 5) % 5 = 4.
        int at = p.shuffleMode == MODE_SHUFFLE ? p.nextIndex(true) : (p.index - 1 + p.queue.size()) % p.queue.size();
        p.load(at, true);
    }

    private int nextIndex(boolean userAction) {
        int size = queue.size();
        // A queue of one cannot avoid the current index, so it falls through to (index + 1) % 1 =
        // 0 instead of looping forever.
        if (shuffleMode == MODE_SHUFFLE && size > 1) {
            int at;
            do {
                at = random.nextInt(size);
            } while (at == index);
            return at;
        }
        // Only a song that ends by itself (onCompletion passes false) repeats.
        if (shuffleMode == MODE_REPEAT_ONE && !userAction) return index;
        // List mode wraps, so index 4 of 5 gives 0; index -1 gives 0, the first song.
        return (index + 1) % size;
    }

    /** Position in ms. */
    public static void seekTo(int position) {
        EffectSettings p = getInstance();
        // A prepared player jumps at once.
        if (p.prepared) p.player.seekTo(position);
        // While paused or unprepared the position is also kept, so getPlayPosition reports it and
        // start seeks there again before playing.
        if (!p.prepared || !p.playing) p.pendingSeek = position;
        p.saveState();
    }

    /** Position in seconds (the lyric view). */
    public static void seekToSec(int seconds) {
        // e.g. 95 seconds becomes 95000 ms.
        seekTo(seconds * 1000);
    }

    /** Position in ms. */
    public static int getPlayPosition() {
        // e.g. seekTo(30000) on a paused track leaves pendingSeek at 30000, which is reported
        // until start applies it.
        EffectSettings p = getInstance();
        // A paused player is where it was last sent, even before its seek completes (a restart's restored position).
        return p.prepared && (p.playing || p.pendingSeek == 0) ? p.player.getCurrentPosition() : p.pendingSeek;
    }

    /** Duration of the current track in ms. */
    public static double getDuration() {
        EffectSettings p = getInstance();
        // The player's own duration once prepared; before that the stored duration of the Music,
        // and 0 with no track.
        if (p.prepared) return p.player.getDuration();
        Music m = p.current();
        return m == null ? 0 : m.getDuration();
    }

    public static double getCurrentPositionSec() {
        return getPlayPosition() / 1000.0;
    }

    public static double getDurationSec() {
        return getDuration() / 1000.0;
    }

    public static void stop() {
        EffectSettings p = getInstance();
        // Saved before the release so the live player position can still be read and stored.
        p.saveState();
        // releasePlayer moves the position into pendingSeek, so a later start resumes there.
        p.releasePlayer();
        p.setPlaying(false);
    }

    /** Stops and forgets the queue. */
    public static void clearPlayer() {
        EffectSettings p = getInstance();
        // Unlike stop, nothing is saved, so the stored queue and position stay those of the last
        // save.
        p.releasePlayer();
        p.queue.clear();
        p.index = -1;
        p.setPlaying(false);
    }

    /** Ends the player (the process going away); the saved queue and position stay. */
    public static void release() {
        if (instance == null) return;
        // Listeners are not told of the cancelled sleep timer here.
        instance.cancelSleep(false);
        instance.saveState();
        instance.releasePlayer();
        // The effect objects and values are static and outlive this instance.
        instance = null;
    }

    /** Loads the track at position, and starts it when play. */
    private void load(int position, boolean play) {
        // Releasing first stores the old position in pendingSeek; the reset below makes a new
        // track start at 0, and start carries the position itself when it needs a resume.
        releasePlayer();
        pendingSeek = 0;
        index = position;
        Music music = current();
        boolean changed = true;
        if (music != null) {
            player = new MediaPlayer();
            // Set before preparing, so every loaded player advances the queue through
            // onCompletion.
            player.setOnCompletionListener(mp -> onCompletion());
            try {
                player.setDataSource(music.getPath());
                // prepare() blocks the calling thread until the file is ready; a missing or
                // unplayable path lands in the catch.
                player.prepare();
                prepared = true;
                // Each new MediaPlayer brings its own audio session, so the effects are attached
                // again here.
                attachEffects();
            } catch (Exception e) {
                e.printStackTrace();
                // After a failure index still points at the track, and playback reports paused.
                releasePlayer();
            }
        }
        // start runs only on a prepared player; every other case reports paused.
        if (play && prepared) start();
        else setPlaying(false);
        // Sent on every load, including a failed one or index -1, with the extra always true.
        context.sendBroadcast(new Intent(ACTION_META_CHANGED).putExtra("changed_track", changed).setPackage(context.getPackageName()));
        for (MusicStateListener l : stateListeners) l.onMetaChanged(playing);
        saveState();
    }

    private void start() {
        // Nothing to play without a current track.
        if (current() == null) return;
        // A released player, after stop or a failed load, is rebuilt for the same index; load
        // clears pendingSeek, so the position is carried around the call.
        if (!prepared) {
            int seek = pendingSeek;
            load(index, false);
            pendingSeek = seek;
        }
        // Still unprepared means the file failed again, and playing stays false.
        if (!prepared) return;
        // A play counts when the song begins, not when it resumes where it was.
        if (pendingSeek == 0 && player.getCurrentPosition() == 0) LibraryRepository.getInstance(context).addPlayed(current());
        // Applied before start so playback resumes at the stored position, then cleared so
        // getPlayPosition reads the player again.
        if (pendingSeek > 0) player.seekTo(pendingSeek);
        pendingSeek = 0;
        player.start();
        setPlaying(true);
        // fxApplyPlayback returns while not playing, so it has to follow setPlaying(true).
        fxApplyPlayback();
        startService();
        context.sendBroadcast(new Intent("musicplayer.online.notify_ui").setPackage(context.getPackageName()));
    }

    private void pause() {
        // Only a prepared player that is actually playing is paused; the flag is cleared and the
        // position saved either way.
        if (prepared && player.isPlaying()) player.pause();
        setPlaying(false);
        saveState();
    }

    private void onCompletion() {
        // -1 is the sleep timer's finish-the-song state: the next song does not start, playback
        // stays paused at the end, and listeners hear that the timer ended.
        if (sleepEndTime < 0) {
            sleepEndTime = 0;
            setPlaying(false);
            for (SleepTimerListener l : sleepListeners) l.onCancel();
            return;
        }
        if (queue.isEmpty()) return;
        // Advances as a non-user action, so repeat-one replays the same index and shuffle picks
        // another.
        load(nextIndex(false), true);
    }

    private void releasePlayer() {
        if (player != null) {
            // The position is read before release, because the player cannot be asked afterwards;
            // an unprepared player leaves pendingSeek as it was.
            if (prepared) pendingSeek = player.getCurrentPosition();
            player.release();
        }
        player = null;
        prepared = false;
    }

    private void setPlaying(boolean now) {
        // Broadcasts and listeners fire only on a real change, so repeated pauses stay silent.
        boolean changed = playing != now;
        playing = now;
        if (!changed) return;
        context.sendBroadcast(new Intent(AppConstants.ACTION_PLAYER_CHANGED)
                .putExtra("state", now ? STATE_PLAYING : STATE_PAUSED).setPackage(context.getPackageName()));
        for (MusicStateListener l : stateListeners) l.onPlayStateChanged(now);
    }

    /** Keeps the queue, the current track and its position for the next start. */
    private void saveState() {
        Music m = current();
        // With no current track nothing is written, so the last saved track survives an emptied
        // queue.
        if (m == null) return;
        PlayerStore store = PlayerStore.getInstance(context);
        store.setTrackId(m.getId());
        // The live position when prepared, otherwise the pending one, as in getPlayPosition.
        store.setPosition(prepared ? player.getCurrentPosition() : pendingSeek);
        store.setPlayListId(playListId);
        store.setShuffleMode(shuffleMode);
        store.setDuration(prepared ? player.getDuration() : m.getDuration());
        // The whole queue is stored on every save.
        PlaylistRepository.getInstance(context).setTracks(queue);
    }

    // ----- modes -----

    public static int getShuffleMode() {
        return getInstance().shuffleMode;
    }

    public static void setShuffleMode(int mode) {
        EffectSettings p = getInstance();
        // Any int is stored; nextIndex treats values other than shuffle and repeat-one as list
        // mode.
        p.shuffleMode = mode;
        for (MusicStateListener l : p.stateListeners) {
            // Each listener gets both callbacks for every change, with the raw mode.
            l.onShuffleChanged();
            l.onRepeatModeChanged(mode);
        }
        p.saveState();
    }

    /** The kind of list playing (as the lists name it). */
    public void setPlayMode(int mode) {
        playMode = mode;
    }

    public static void setPlayMode(int mode, Object extra, int flag) {
        // extra and flag are ignored.
        getInstance().playMode = mode;
    }

    public static int getPlayMode() {
        return getInstance().playMode;
    }

    /**
     * what 1 restores the saved shuffle mode (value); what 2 passes a new player state on to the
     * widget and notification.
     */
    public static void notifyPlayback(int value, Object extra, int what) {
        // Restoring the mode skips the listeners and saveState that setShuffleMode runs.
        if (what == 1) {
            getInstance().shuffleMode = value;
        } else {
            Context c = getInstance().context;
            // Every other what value goes to the widget, with value as its "state" extra.
            c.sendBroadcast(new Intent("musicplayer.online.update_widget").putExtra("state", value).setPackage(c.getPackageName()));
        }
    }

    // ----- service -----

    private void startService() {
        // One start per run; a failed start leaves the flag false, so the next start tries again.
        if (serviceRunning) return;
        try {
            context.startService(new Intent(context, MusicService.class));
            serviceRunning = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setServiceRunning(boolean running) {
        getInstance().serviceRunning = running;
    }

    public static void stopService() {
        EffectSettings p = getInstance();
        // The flag is cleared even if the service was not running.
        p.context.stopService(new Intent(p.context, MusicService.class));
        p.serviceRunning = false;
    }

    // ----- listeners -----

    /**
     * Registers a player listener (MusicStateListener) and/or a sleep-timer listener; returns the
     * player listener list, so the caller can remove itself.
     */
    public static List addListener(Object listener) {
        EffectSettings p = getInstance();
        // An object implementing both interfaces lands in both lists; contains keeps duplicates
        // out.
        if (listener instanceof MusicStateListener && !p.stateListeners.contains(listener)) {
            p.stateListeners.add((MusicStateListener) listener);
        }
        if (listener instanceof SleepTimerListener && !p.sleepListeners.contains(listener)) {
            p.sleepListeners.add((SleepTimerListener) listener);
        }
        // The live state-listener list, not a copy.
        return p.stateListeners;
    }

    public static void removeListener(Object listener) {
        // Removes from both lists; an object in neither is ignored.
        getInstance().sleepListeners.remove(listener);
        getInstance().stateListeners.remove(listener);
    }

    // ----- progress timer -----

    /**
     * Replaces timer and task by new ones that post what == 1 with the int "progress" (ms) to
     * handler every half second, and hands them to callback.
     */
    public static void startProgressTimer(Timer timer, TimerTask task, final Handler handler, ProgressTimerCallback callback) {
        // The caller's old timer and task are cancelled first, so only one timer posts progress.
        stopProgressTimer(timer, task);
        // A daemon Timer thread runs the task, so the player is read off the main thread and
        // results reach the UI only through handler's messages.
        Timer newTimer = new Timer(true);
        TimerTask newTask = new TimerTask() {
            @Override
            public void run() {
                int position = getPlayPosition();
                Message message = handler.obtainMessage(1);
                Bundle data = new Bundle();
                data.putInt("progress", position);
                // Both texts are built from whole seconds; e.g. 95400 ms is passed as 95.
                data.putString("currentProgress", AppContext.formatTime(position / 1000));
                data.putString("total", AppContext.formatTime((long) getDuration() / 1000));
                message.setData(data);
                handler.sendMessage(message);
            }
        };
        // Runs at once, then every 500 ms.
        newTimer.schedule(newTask, 0, 500);
        // The caller must keep these to stop them later with stopProgressTimer.
        if (callback != null) callback.setProgressTimer(newTimer, newTask);
    }

    public static void stopProgressTimer(Timer timer, TimerTask task) {
        // Nulls are allowed, as on the first start.
        if (task != null) task.cancel();
        if (timer != null) timer.cancel();
    }

    // ----- sleep timer -----

    /**
     * Pauses the music after millis; listeners get a tick each second. With the "finish the song"
     * setting the player stops when the song playing then ends.
     */
    public static void setTimer(long millis) {
        final EffectSettings p = getInstance();
        // A new timer replaces any running one without notifying listeners.
        p.cancelSleep(false);
        // The wall-clock end only marks the timer as on; the countdown below uses uptime, the
        // clock that Handler delays run on.
        p.sleepEndTime = System.currentTimeMillis() + millis;
        final long end = android.os.SystemClock.uptimeMillis() + millis;
        p.sleepTick = new Runnable() {
            @Override
            public void run() {
                long left = end - android.os.SystemClock.uptimeMillis();
                if (left > 0) {
                    for (SleepTimerListener l : p.sleepListeners) l.onTick(left);
                    // Re-posted every second, or after the remainder, so the last run lands on the
                    // end: 2500 ms left ticks at 2500, 1500 and 500, then ends.
                    p.handler.postDelayed(this, Math.min(1000, left));
                    return;
                }
                p.sleepTick = null;
                // With finish-the-song set and music playing, the stop is left to onCompletion
                // through the -1 state, and listeners are not told yet.
                if (PlayerSettings.getInstance(p.context).isSleepTimerFinish() && p.playing) {
                    p.sleepEndTime = -1;
                    return;
                }
                // Otherwise the music pauses now and the timer reports its end.
                p.sleepEndTime = 0;
                p.pause();
                for (SleepTimerListener l : p.sleepListeners) l.onCancel();
            }
        };
        // The first run is immediate, so listeners get the full remaining time at once.
        p.handler.post(p.sleepTick);
    }

    public static void startSleepTimer(long millis) {
        setTimer(millis);
    }

    /** The sleep dialog's choice (stop after the song playing, length): the timer's end follows its first part. */
    public static void setTimerSelection(kotlin.Pair<Boolean, ?> selection) {
        // Only the Boolean part is stored here; the second part is not read.
        PlayerSettings.getInstance(getInstance().context).setSleepTimerFinish(selection.getFirst());
    }

    public static void cancelTimer() {
        getInstance().cancelSleep(true);
    }

    public static void cancelSleepTimer() {
        cancelTimer();
    }

    public static boolean isSleepTimerOn() {
        // True during the countdown and also during the -1 finish-the-song wait.
        return getInstance().sleepEndTime != 0;
    }

    private void cancelSleep(boolean notify) {
        // Removing the callback stops the countdown before its next tick.
        if (sleepTick != null) handler.removeCallbacks(sleepTick);
        sleepTick = null;
        sleepEndTime = 0;
        if (notify) {
            for (SleepTimerListener l : sleepListeners) l.onCancel();
        }
    }

    // ----- sound effects: the equalizer, tone and volume and effect-panel values the EQ screens set -----
    // Values are kept in PlayerSettings; those the framework effects take reach the playing audio on the
    // player's audio session (Equalizer, Virtualizer for rotate, EnvironmentalReverb for reverb,
    // LoudnessEnhancer for gain, PlaybackParams for tempo/sample rate/pitch, the player's volume for
    // balance and volume). Auto-wah, echo, phaser, chorus, distortion and compressor are kept and shown.

    /** The ten bands' centre frequencies in Hz. */
    private static final int[] BAND_HZ = {31, 62, 125, 250, 500, 1000, 2000, 4000, 8000, 16000};
    /** Timbre id -> {tempo %, sample rate Hz}; 38 is neutral, 54 the bars' own values. */
    private static final int[][] TIMBRES = {{24, 0, 37800}, {25, -5, 40000}, {32, 5, 42000}, {33, -10, 39000},
            {34, -5, 44100}, {35, 0, 41000}, {38, 0, 44100}, {39, 0, 47000}, {40, 5, 49000}, {41, 0, 52000},
            {48, 10, 48000}, {49, 0, 50000}, {51, 15, 46000}};
    /**
     * Each of the ten bands in dB, matched by index to BAND_HZ.
     */
    private static final float[] fxBandDb = new float[10];
    /**
     * fxLoaded makes fxLoad read PlayerSettings only once per process, until applySoundEffect
     * clears it.
     */
    private static boolean fxLoaded, fxEqOn, fxRotateOn, fxReverbOn;
    /**
     * Defaults before loading: reverb -96 dB (off), the neutral rate 44100 Hz and gain 0.8, which
     * is unity.
     */
    private static float fxRotate, fxReverbDb = -96, fxTempo, fxRate = 44100, fxPitch, fxBalance, fxVolume, fxGain = 0.8f;
    /**
     * The audio session the effect objects are bound to; -1 when none.
     */
    private static int fxSession = -1;
    /**
     * Static effect objects follow whichever player the current instance holds.
     */
    private static android.media.audiofx.Equalizer fxEqualizer;
    private static android.media.audiofx.Virtualizer fxVirtualizer;
    private static android.media.audiofx.EnvironmentalReverb fxReverb;
    private static android.media.audiofx.LoudnessEnhancer fxLoudness;

    private static PlayerSettings fxSettings() {
        return PlayerSettings.getInstance(AppContext.getContext());
    }

    private static MediaPlayer fxPlayer() {
        // Effects use the singleton's player, so they reach the track loaded most recently.
        return instance == null ? null : instance.player;
    }

    /** The engine values from the stored settings, once. */
    private static void fxLoad() {
        if (fxLoaded) return;
        fxLoaded = true;
        PlayerSettings s = fxSettings();
        fxEqOn = s.isEqualizerEnabled();
        // Stored band values are divided by 1000 to get dB; e.g. 3000 becomes 3 dB.
        for (int i = 0; i < 10; i++) fxBandDb[i] = fxStoredBand(s, i) / 1000f;
        fxRotateOn = s.isRotateEnabled();
        // The rotate dial is scaled by 332; e.g. 166 gives 0.5.
        fxRotate = s.getSavedRotateDegree() / 332f;
        fxReverbOn = s.isReverseEnabled();
        // The reverb dial maps to 0..20, then to 20·ln(dial/20) dB: 20 gives 0 dB, 10 about -13.9
        // dB, and 3 or less is off at -96.
        int dial = (int) (20 * s.getSavedReverseDegree() / 332);
        fxReverbDb = dial > 3 ? (float) (20 * Math.log(dial / 20.0)) : -96;
        if (s.isEffectEnabled()) {
            // Effect id 54 takes the custom bar values and any other id the stored timbre values;
            // a disabled effect is neutral.
            fxTempo = s.getEffectId() == 54 ? s.getCustomTempo() : s.getTempo();
            fxRate = s.getEffectId() == 54 ? s.getCustomSampleRate() : s.getSampleRate();
        } else {
            fxTempo = 0;
            fxRate = 44100;
        }
        // A disabled pitch, balance or volume falls back to its neutral 0.
        fxPitch = s.isPitchEnabled() ? s.getPitch() : 0;
        fxBalance = s.isBalanceEnabled() ? s.getBalance() : 0;
        fxGain = s.getVolumeGain();
        fxVolume = s.isVolumeEnabled() ? s.getVolume() : 0;
    }

    private static float fxStoredBand(PlayerSettings s, int band) {
        // A non-negative preset index replaces the stored band with the preset's own band.
        int preset = s.getPresetIndex();
        if (preset >= 0) return new preset.PresetStore(AppContext.getContext()).getPresets().get(preset).getBands()[band];
        return s.getBand(band);
    }

    /** Puts the effects on the player's audio session (a new one after each track load) and applies every value. */
    private static void attachEffects() {
        fxLoad();
        MediaPlayer player = fxPlayer();
        if (player == null) return;
        int session = player.getAudioSessionId();
        // A new MediaPlayer has a new session; the effects are rebuilt only when it changes, and
        // the old ones are released first.
        if (session != fxSession) {
            fxRelease();
            fxSession = session;
            try {
                // Priority 0; if one constructor throws, the ones after it stay null and their
                // apply methods return at once.
                fxEqualizer = new android.media.audiofx.Equalizer(0, session);
                fxVirtualizer = new android.media.audiofx.Virtualizer(0, session);
                fxReverb = new android.media.audiofx.EnvironmentalReverb(0, session);
                fxLoudness = new android.media.audiofx.LoudnessEnhancer(session);
            } catch (RuntimeException e) {
                // The device lacks one of the effects; those created so far are used.
            }
        }
        // Every value is applied again, since freshly created effects carry none of the stored
        // values.
        fxApplyEqualizer();
        fxApplyRotate();
        fxApplyReverb();
        fxApplyVolume();
        fxApplyPlayback();
    }

    private static void fxRelease() {
        // The fields are nulled after release so the apply methods skip them.
        for (android.media.audiofx.AudioEffect e : new android.media.audiofx.AudioEffect[]{fxEqualizer, fxVirtualizer, fxReverb, fxLoudness}) {
            if (e != null) e.release();
        }
        fxEqualizer = null;
        fxVirtualizer = null;
        fxReverb = null;
        fxLoudness = null;
        fxSession = -1;
    }

    /** Each framework band takes the level of the nearest of the ten bands, within its range. */
    private static void fxApplyEqualizer() {
        if (fxEqualizer == null) return;
        fxEqualizer.setEnabled(fxEqOn);
        short[] range = fxEqualizer.getBandLevelRange();
        for (short b = 0; b < fxEqualizer.getNumberOfBands(); b++) {
            // getCenterFreq returns milliHertz, so /1000 gives Hz; e.g. 60000 becomes 60 Hz,
            // nearest to 62 Hz at index 1.
            int hz = fxEqualizer.getCenterFreq(b) / 1000;
            int nearest = 0;
            for (int i = 1; i < 10; i++) {
                if (Math.abs(BAND_HZ[i] - hz) < Math.abs(BAND_HZ[nearest] - hz)) nearest = i;
            }
            // dB become the framework's millibels (×100), clamped to the device's range; e.g. 3.5
            // dB becomes 350.
            int level = Math.round(fxBandDb[nearest] * 100);
            fxEqualizer.setBandLevel(b, (short) Math.max(range[0], Math.min(range[1], level)));
        }
    }

    private static void fxApplyRotate() {
        if (fxVirtualizer == null) return;
        // A zero level disables the virtualizer even when it is switched on.
        fxVirtualizer.setEnabled(fxRotateOn && fxRotate > 0);
        // Strength runs 0..1000; e.g. level 0.5 gives 500.
        if (fxVirtualizer.getStrengthSupported()) fxVirtualizer.setStrength((short) (fxRotate * 1000));
    }

    private static void fxApplyReverb() {
        if (fxReverb == null) return;
        fxReverb.setEnabled(fxReverbOn);
        // dB ×100 gives millibels within -9000..2000; the -96 dB off value becomes -9000.
        fxReverb.setReverbLevel((short) Math.max(-9000, Math.min(2000, fxReverbDb * 100)));
    }

    /** Gain 0.8 is unity and 1.0 a boost of 6 dB; volume 0 means unchanged; balance -1..1 turns one side down. */
    private static void fxApplyVolume() {
        // e.g. gain 0.4 gives scale 0.5, gain 1.0 is capped at 1 with the rest going to the
        // loudness boost, and volume 0 counts as 1.
        float scale = Math.min(1f, fxGain / 0.8f) * (fxVolume > 0 ? fxVolume : 1f);
        MediaPlayer player = fxPlayer();
        if (player != null) {
            // Positive balance lowers the left channel and negative the right: balance 0.3 plays
            // left at 0.7 and right at 1.
            player.setVolume(scale * (fxBalance > 0 ? 1 - fxBalance : 1), scale * (fxBalance < 0 ? 1 + fxBalance : 1));
        }
        if (fxLoudness != null) {
            // Millibels above unity: gain 1.0 gives (0.2 / 0.2) × 600 = 600 and gain 0.9 gives
            // 300; the enhancer is off at 0.
            int boost = fxGain > 0.8f ? Math.round((fxGain - 0.8f) / 0.2f * 600) : 0;
            fxLoudness.setTargetGain(boost);
            fxLoudness.setEnabled(boost > 0);
        }
    }

    /** Tempo is a percentage; a sample rate other than 44100 changes speed and pitch together; pitch is in semitones. */
    private static void fxApplyPlayback() {
        MediaPlayer player = fxPlayer();
        // Setting a speed starts a paused player, so the values wait for playback to start.
        if (player == null || !isPlaying()) return;
        // e.g. rate 48000 with tempo 10 gives speed 1.1 × 1.088 ≈ 1.197, and pitch 12 semitones
        // doubles the pitch factor to about 2.18.
        float rate = fxRate / 44100f;
        try {
            player.setPlaybackParams(new android.media.PlaybackParams()
                    .setSpeed((1 + fxTempo / 100f) * rate)
                    .setPitch(rate * (float) Math.pow(2, fxPitch / 12.0)));
        } catch (RuntimeException e) {
            // Values the device cannot play at stay kept.
        }
    }

    public static void setEqualizerEnabled(boolean enabled) {
        // fxLoad runs first so the other stored values are in place before this one overrides its
        // own.
        fxLoad();
        fxEqOn = enabled;
        fxApplyEqualizer();
    }

    public static void closeEqualizer() {
        setEqualizerEnabled(false);
    }

    /** gain in dB, -15..15. */
    public static void setBandGain(int band, float gain) {
        fxLoad();
        // Takes effect only after commitBandLevels, so several bands can be set before one apply.
        fxBandDb[band] = gain;
    }

    /** level in mB (dB * 1000). */
    public static void setBandLevel(int band, float level) {
        fxLoad();
        // Deferred like setBandGain; e.g. 2500 becomes 2.5 dB.
        fxBandDb[band] = level / 1000f;
    }

    public static void commitBandLevels() {
        fxApplyEqualizer();
    }

    /** level 0..1. */
    public static void setRotateLevel(float level, boolean enabled) {
        fxLoad();
        fxRotate = level;
        fxRotateOn = enabled;
        fxApplyRotate();
    }

    public static void closeRotate() {
        fxLoad();
        fxRotateOn = false;
        fxApplyRotate();
    }

    /** level in dB, -96 (off) .. 0. */
    public static void setReverseLevel(float level, boolean enabled) {
        fxLoad();
        // -96 becomes the reverb floor -9000 in fxApplyReverb.
        fxReverbDb = level;
        fxReverbOn = enabled;
        fxApplyReverb();
    }

    public static void closeReverse() {
        fxLoad();
        fxReverbOn = false;
        fxApplyReverb();
    }

    /** Tempo in %, -30..30. */
    public static void setTempo(float tempo) {
        fxLoad();
        fxTempo = tempo;
        // Applied only while playing; otherwise start picks it up.
        fxApplyPlayback();
    }

    public static void setSampleRate(float sampleRate) {
        fxLoad();
        fxRate = sampleRate;
        fxApplyPlayback();
    }

    /** Pitch in semitones, -10..10. */
    public static void setPitch(float pitch) {
        fxLoad();
        fxPitch = pitch;
        fxApplyPlayback();
    }

    public static void setBalance(float balance) {
        fxLoad();
        fxBalance = balance;
        fxApplyVolume();
    }

    /** The volume dial, 0..1; 0 leaves the volume unchanged. */
    public static void setVolume(float volume) {
        fxLoad();
        // The overload follows the argument type: setVolume(0.5f) sets this dial and setVolume(5)
        // the device stream volume below.
        fxVolume = volume;
        fxApplyVolume();
    }

    public static void setVolumeGain(float gain) {
        fxLoad();
        fxGain = gain;
        fxApplyVolume();
    }

    /** The device's music volume, in the steps of the music stream. */
    public static void setVolume(int volume) {
        // Flags 0 show no system volume panel.
        fxAudio().setStreamVolume(android.media.AudioManager.STREAM_MUSIC, volume, 0);
    }

    public static int getVolume() {
        return fxAudio().getStreamVolume(android.media.AudioManager.STREAM_MUSIC);
    }

    public static int getMaxVolume() {
        return fxAudio().getStreamMaxVolume(android.media.AudioManager.STREAM_MUSIC);
    }

    private static android.media.AudioManager fxAudio() {
        return (android.media.AudioManager) AppContext.getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /** Plays timbre id (its tempo and sample rate; 38 neutral, 54 the bars' values) and tells the listener. */
    public static void selectTimbre(int id, EffectSelectListener listener, boolean restoreBars) {
        fxLoad();
        for (int[] t : TIMBRES) {
            // An id not in TIMBRES, 54 among them, changes nothing but still reaches the listener.
            if (t[0] == id) {
                fxTempo = t[1];
                fxRate = t[2];
                // The neutral timbre plays but is not stored, so the stored tempo and rate stay as
                // they were.
                if (id != 38) {
                    fxSettings().setTempo(t[1]);
                    fxSettings().setSampleRate(t[2]);
                }
                fxApplyPlayback();
            }
        }
        if (listener != null) {
            listener.onTimbreSelected(id, restoreBars);
            listener.onSoundEffectSelected(id, restoreBars);
        }
    }

    public static void selectSoundEffect(int id, EffectSelectListener listener, boolean restoreBars) {
        selectTimbre(id, listener, restoreBars);
    }

    /** Moves the tempo (-max/2..max/2) and sample-rate (30870 + progress) bars to the stored timbre values. */
    public static void restoreSeekBars(PlayerSettings settings, SeekBar tempoBar, SeekBar rateBar) {
        // The tempo bar's middle is 0; e.g. max 60 and tempo -10 give progress 20.
        tempoBar.setProgress((int) settings.getTempo() + tempoBar.getMax() / 2);
        // e.g. 44100 Hz gives progress 13230.
        rateBar.setProgress((int) settings.getSampleRate() - 30870);
    }

    public static void restoreTempoBars(PlayerSettings settings, SeekBar tempoBar, SeekBar rateBar) {
        restoreSeekBars(settings, tempoBar, rateBar);
    }

    /** Effect-panel presets: each group keeps one type (0 = none) and tells the listener. */
    private static void fxSelect(int group, int type, EffectSelectListener listener) {
        PlayerSettings s = fxSettings();
        // Any group outside 0..4 falls to compress.
        switch (group) {
            case 0: s.setAutoWah(type); if (listener != null) listener.onAutoWahSelected(type); break;
            case 1: s.setEcho(type); if (listener != null) listener.onEchoSelected(type); break;
            // The phaser group calls both listener methods.
            case 2: s.setPhase(type); if (listener != null) { listener.onPhaserSelected(type); listener.onPhaseSelected(type); } break;
            case 3: s.setChorus(type); if (listener != null) listener.onChorusSelected(type); break;
            case 4: s.setDistortion(type); if (listener != null) listener.onDistortionSelected(type); break;
            default: s.setCompress(type); if (listener != null) listener.onCompressSelected(type); break;
        }
    }

    public static void applyAutoWah(int type, EffectSelectListener l) { fxSelect(0, type, l); }
    public static void restoreAutoWah(int type, EffectSelectListener l) { fxSelect(0, type, l); }
    public static void resetAutoWah() { fxSelect(0, 0, null); }
    /**
     * The on/off setters pass their own type when on and 0 (none) when off, so switching any one
     * off clears its whole group.
     */
    public static void setAutoWahSlow(boolean on, EffectSelectListener l) { fxSelect(0, on ? 1 : 0, l); }
    public static void setAutoWahFast(boolean on, EffectSelectListener l) { fxSelect(0, on ? 2 : 0, l); }
    public static void setAutoWahHitFast(boolean on, EffectSelectListener l) { fxSelect(0, on ? 3 : 0, l); }
    public static void applyEcho(int type, EffectSelectListener l) { fxSelect(1, type, l); }
    public static void setEchoSmall(boolean on, EffectSelectListener l) { fxSelect(1, on ? 1 : 0, l); }
    public static void setEchoMany(boolean on, EffectSelectListener l) { fxSelect(1, on ? 2 : 0, l); }
    public static void setEchoReverse(boolean on, EffectSelectListener l) { fxSelect(1, on ? 3 : 0, l); }
    public static void setEchoRobotic(boolean on, EffectSelectListener l) { fxSelect(1, on ? 4 : 0, l); }
    public static void applyPhaser(int type, EffectSelectListener l) { fxSelect(2, type, l); }
    public static void restorePhase(int type, EffectSelectListener l) { fxSelect(2, type, l); }
    public static void resetPhase() { fxSelect(2, 0, null); }
    public static void setPhaserShift(boolean on, EffectSelectListener l) { fxSelect(2, on ? 1 : 0, l); }
    public static void setPhaserSlowShift(boolean on, EffectSelectListener l) { fxSelect(2, on ? 2 : 0, l); }
    public static void setPhaserBasic(boolean on, EffectSelectListener l) { fxSelect(2, on ? 3 : 0, l); }
    public static void setPhaserWfb(boolean on, EffectSelectListener l) { fxSelect(2, on ? 4 : 0, l); }
    public static void setPhaserMed(boolean on, EffectSelectListener l) { fxSelect(2, on ? 5 : 0, l); }
    public static void setPhaserFast(boolean on, EffectSelectListener l) { fxSelect(2, on ? 6 : 0, l); }
    public static void setPhaserInvert(boolean on, EffectSelectListener l) { fxSelect(2, on ? 7 : 0, l); }
    public static void setPhaserTremolo(boolean on, EffectSelectListener l) { fxSelect(2, on ? 8 : 0, l); }
    public static void setPhaseSlowShift(boolean on, EffectSelectListener l) { setPhaserSlowShift(on, l); }
    public static void setPhaseBasic(boolean on, EffectSelectListener l) { setPhaserBasic(on, l); }
    public static void setPhaseWfb(boolean on, EffectSelectListener l) { setPhaserWfb(on, l); }
    public static void setPhaseMed(boolean on, EffectSelectListener l) { setPhaserMed(on, l); }
    public static void setPhaseFast(boolean on, EffectSelectListener l) { setPhaserFast(on, l); }
    public static void setPhaseInvert(boolean on, EffectSelectListener l) { setPhaserInvert(on, l); }
    public static void setPhaseTremolo(boolean on, EffectSelectListener l) { setPhaserTremolo(on, l); }
    public static void applyChorus(int type, EffectSelectListener l) { fxSelect(3, type, l); }
    public static void restoreChorus(int type, EffectSelectListener l) { fxSelect(3, type, l); }
    public static void resetChorus() { fxSelect(3, 0, null); }
    public static void setChorusFlanger(boolean on, EffectSelectListener l) { fxSelect(3, on ? 1 : 0, l); }
    public static void setChorusEgr(boolean on, EffectSelectListener l) { fxSelect(3, on ? 2 : 0, l); }
    public static void setChorusMotocycle(boolean on, EffectSelectListener l) { fxSelect(3, on ? 3 : 0, l); }
    public static void setChorusMotorcycle(boolean on, EffectSelectListener l) { setChorusMotocycle(on, l); }
    public static void setChorusDevil(boolean on, EffectSelectListener l) { fxSelect(3, on ? 4 : 0, l); }
    public static void setChorusVoices(boolean on, EffectSelectListener l) { fxSelect(3, on ? 5 : 0, l); }
    public static void setChorusChipmunk(boolean on, EffectSelectListener l) { fxSelect(3, on ? 6 : 0, l); }
    public static void setChorusWater(boolean on, EffectSelectListener l) { fxSelect(3, on ? 7 : 0, l); }
    public static void setChorusAirplane(boolean on, EffectSelectListener l) { fxSelect(3, on ? 8 : 0, l); }
    public static void applyDistortion(int type, EffectSelectListener l) { fxSelect(4, type, l); }
    public static void setDistortionHard(boolean on, EffectSelectListener l) { fxSelect(4, on ? 9 : 0, l); }
    public static void setDistortionVeryHard(boolean on, EffectSelectListener l) { fxSelect(4, on ? 16 : 0, l); }
    public static void setDistortionMedium(boolean on, EffectSelectListener l) { fxSelect(4, on ? 17 : 0, l); }
    public static void setDistortionSoft(boolean on, EffectSelectListener l) { fxSelect(4, on ? 18 : 0, l); }
    public static void applyCompress(int type, EffectSelectListener l) { fxSelect(5, type, l); }
    public static void restoreCompress(int type, EffectSelectListener l) { fxSelect(5, type, l); }
    public static void resetCompress() { fxSelect(5, 0, null); }
    public static void setCompressSoft(boolean on, EffectSelectListener l) { fxSelect(5, on ? 19 : 0, l); }
    public static void setCompressHard(boolean on, EffectSelectListener l) { fxSelect(5, on ? 20 : 0, l); }

    /** Plays a saved sound effect: its values become the stored ones and reach the player. */
    public static void applySoundEffect(SoundEffect e) {
        PlayerSettings s = fxSettings();
        // Values go to PlayerSettings first; the engine reads them back below.
        s.setPresetIndex(e.getPresetIndex());
        float[] bands = {e.getBand1(), e.getBand2(), e.getBand3(), e.getBand4(), e.getBand5(), e.getBand6(), e.getBand7(), e.getBand8(), e.getBand9(), e.getBand10()};
        for (int i = 0; i < 10; i++) s.setBand(i, bands[i]);
        s.setEqualizerEnabled(e.getEqualizerEnabled() == 1);
        s.setEffectEnabled(e.getEffectEnabled() == 1);
        s.setEffectId(e.getEffectId());
        s.setTempo(e.getTempo());
        s.setSampleRate(e.getSampleRate());
        // The same tempo and rate also fill the custom slots, so effect id 54 gets them too.
        s.setCustomTempo(e.getTempo());
        s.setCustomSampleRate(e.getSampleRate());
        s.setPitch(e.getPitch());
        s.setPitchEnabled(e.getPitchEnabled() == 1);
        s.setBalance(e.getBalance());
        s.setBalanceEnabled(e.getBalanceEnabled() == 1);
        s.setSavedRotateDegree(e.getRotate());
        s.setRotateDegree(e.getRotate());
        s.setRotateEnabled(e.getRotateEnabled() == 1);
        s.setSavedReverseDegree(e.getReverse());
        s.setReverseDegree(e.getReverse());
        s.setReverseEnabled(e.getReverseEnabled() == 1);
        s.setVolumeBoost(e.getVolumeBoost() == 1);
        // A boost maps to gain 1.0 (+6 dB in fxApplyVolume) and no boost to unity, 0.8.
        s.setVolumeGain(e.getVolumeBoost() == 1 ? 1.0f : 0.8f);
        s.setAutoWah(e.getAutoWah());
        s.setPhase(e.getPhase());
        s.setChorus(e.getChorus());
        s.setCompress(e.getCompress());
        s.setSoundEffectPreset(e.getId());
        // Clearing fxLoaded makes fxLoad reread everything just written.
        fxLoaded = false;
        fxLoad();
        // With no player loaded, the values are held until the next load.
        attachEffects();
    }

    // ----- end of sound effects -----

    // ----- library -----
    /** The song options' "cut": opens the cutter on the song's file. */
    public static void openCutter(Activity activity, Music music) {
        // Only the title and the file path are handed to the cutter.
        com.fenvaro.basscutter.CutterActivity.Companion.start(activity, music.getTitle(), music.getPath());
    }

    /** Plays the queue from its current song. */
    public static void openPlayer() {
        List list = getPlayingList();
        // playAt reloads the track and load resets pendingSeek, so the current song begins from 0;
        // an index of -1 becomes 0.
        if (list != null && !list.isEmpty()) playAt(Math.max(getPlayIndex(), 0), list);
    }
    // ----- end of library -----
    // ----- drawer switches -----

    /**
     * The drawer's equalizer switch: turns the sound-effect preset off (-1) or back on (the last one),
     * tells callback and broadcasts "eq_switch".
     */
    public static void registerSwitchCallback(Activity activity, EqSwitchCallback callback) {
        PlayerSettings settings = PlayerSettings.getInstance(activity);
        int preset = settings.getEqPresetId();
        // A preset id of -1 means off, so the switch turns the last preset back on; otherwise the
        // current preset is remembered first.
        boolean enable = preset == -1;
        if (enable) {
            settings.setSoundEffectPreset(settings.getLastEqPresetId());
        } else {
            settings.setLastEqPresetId(preset);
            settings.setSoundEffectPreset(-1);
        }
        settings.setEqualizerEnabled(enable);
        // Both the stored flag and the live engine are set; the engine call writes no settings.
        setEqualizerEnabled(enable);
        // The callback gets the new state and its opposite.
        if (callback != null) callback.onSwitchChanged(enable, !enable);
        activity.sendBroadcast(new Intent("musicplayer.online.eq_switch").setPackage(activity.getPackageName()));
    }

    /** The running-lights entry has been seen; its red point stays hidden. */
    public static void markMarqueeSeen() {
        PlayerSettings.getInstance(getInstance().context).setMarqueeSeen(true);
    }
    // ----- library pages: selection -----
    private static final List<Music> selectedList = new ArrayList<>();
    /**
     * Static selection state, shared by all pages and independent of the player instance.
     */
    private static boolean selectMode;
    private static boolean playRequested;

    /** The songs picked in select mode (the list itself, kept across pages). */
    public static List<Music> getSelectedList() {
        return selectedList;
    }

    public static boolean isSelectMode() {
        return selectMode;
    }

    /** Entering or leaving select mode starts with nothing picked. */
    public static void setSelectMode(boolean on) {
        selectMode = on;
        selectedList.clear();
    }

    public static void clearSelected() {
        selectedList.clear();
    }

    /** Picks (or drops) one song. */
    public static void select(Music music, boolean picked) {
        // Removing first keeps one entry per song; picked false leaves it removed.
        selectedList.remove(music);
        if (picked) selectedList.add(music);
    }

    public static long[] getIds(List list) {
        // A null list gives an empty array; every element must be a Music.
        long[] ids = new long[list == null ? 0 : list.size()];
        for (int i = 0; i < ids.length; i++) ids[i] = ((Music) list.get(i)).getId();
        return ids;
    }

    /** A tap on a list row started playback (the pages' "play requested" flag). */
    public static boolean isPlayRequested() {
        return playRequested;
    }

    public static void setPlayRequested(boolean requested) {
        playRequested = requested;
    }

    /** The select title's check on a full pick: true while songs are picked, so they are cleared (select mode left). */
    public static boolean checkSelection(List list) {
        // Only tests for a non-empty list; the clearing is left to the caller.
        return list != null && !list.isEmpty();
    }

    /** Opens the add-to-playlist sheet for the songs. */
    public static void addToPlaylist(Activity activity, List list) {
        fenvaro.music.player.widget.bottomsheet.MusicOptionSheet sheet = new fenvaro.music.player.widget.bottomsheet.MusicOptionSheet(activity);
        sheet.initViews(musicplayer.online.R.layout.bottom_sheet_option_list);
        // The sheet gets a copy, so later changes to list do not reach it.
        sheet.setupWithMusic(new ArrayList<Music>(list));
        sheet.display();
    }

    /** The song with this id was deleted from the device: it leaves the queue and the selection. */
    public static void deleteItem(Context context, long id) {
        EffectSettings p = getInstance();
        // The loop runs backwards because removeTrack shifts later entries down; every queued copy
        // of the id goes, and removing the current one loads the next as removeTrack does.
        for (int i = p.queue.size() - 1; i >= 0; i--) {
            if (p.queue.get(i).getId() == id) removeTrack(i);
        }
        // Backwards for the same reason, so each removal leaves the unvisited indices intact.
        for (int i = selectedList.size() - 1; i >= 0; i--) {
            if (selectedList.get(i).getId() == id) selectedList.remove(i);
        }
    }

    /** The songs were deleted from the device. */
    public static void removeDeleted(Context context, List list) {
        // Iterates a copy, since list may be the queue or the selection that deleteItem shrinks.
        for (Object music : new ArrayList<Object>(list)) deleteItem(context, ((Music) music).getId());
        // The song list reloads on the library's update action.
        context.sendBroadcast(new Intent(context.getPackageName() + AppConstants.PACKAGE_ACTION_SUFFIX).setPackage(context.getPackageName()));
    }

    /** A song's tags changed: the queue's copy is replaced by music. */
    public static void updateMusic(Context context, Music music) {
        EffectSettings p = getInstance();
        // Every entry with the id is replaced; the loaded MediaPlayer and the listeners are left
        // as they are.
        for (int i = 0; music != null && i < p.queue.size(); i++) {
            if (p.queue.get(i).getId() == music.getId()) p.queue.set(i, music);
        }
    }

    /** Shuffled play of list (null: the whole library) from start (taken modulo its size) in play mode mode. */
    public static void playAll(int start, List list, int mode) {
        List songs = list != null ? list : getMusicList();
        if (songs == null || songs.isEmpty()) return;
        // setShuffleMode also notifies and saves; shuffle only steers later skips, and the chosen
        // start song plays first.
        setShuffleMode(MODE_SHUFFLE);
        getInstance().setPlayMode(mode);
        // e.g. start 7 with 5 songs plays index 2.
        playAt(start % songs.size(), songs);
    }

    /** Play/pause: toggles the current track, or starts list at index when nothing is loaded. */
    public static void togglePlay(int index, List list) {
        // An index below 0 becomes 0.
        if (getCurrentMusic() == null && list != null && !list.isEmpty()) playAt(Math.max(index, 0), list);
        else togglePlay();
    }

    /** Empties the queue: nothing is current afterwards. */
    public static void clearQueue() {
        EffectSettings p = getInstance();
        p.queue.clear();
        p.index = -1;
        for (MusicStateListener l : p.stateListeners) l.onQueueChanged();
        // Written directly because saveState returns early when nothing is current, so only this
        // call stores the empty queue.
        PlaylistRepository.getInstance(p.context).setTracks(p.queue);
    }
    // ----- end of library pages -----

    // ----- video sync (VideoModuleImpl.onVideoOperate) -----

    /** Tells the screens the queue changed (a video in it was deleted or made private). */
    public static void setListChanged(boolean changed) {
        // false notifies nobody.
        if (!changed) return;
        for (MusicStateListener l : getInstance().stateListeners) l.onQueueChanged();
    }

    /** Removes the queue entry with this id. */
    public static void removeFromPlayList(long id) {
        List<Music> queue = getInstance().queue;
        // Only the first matching entry is removed, unlike deleteItem.
        for (int i = 0; i < queue.size(); i++) {
            if (queue.get(i).getId() == id) {
                removeTrack(i);
                return;
            }
        }
    }
}
