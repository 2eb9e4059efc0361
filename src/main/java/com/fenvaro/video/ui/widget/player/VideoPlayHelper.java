/*
 * Keeps one process-wide player wrapper together with a playlist, the current index and a set of
 * Android audio effects, and routes all playback control through them. The setVideoList,
 * setDataSources and setDataSource methods fill the DataSource list, mPositionInList picks an
 * entry, and start or playPositionInList hands that entry to PlayerAssistant and then publishes it
 * to the receivers through updateDataSource. Bass boost, virtualizer, reverb and equalizer objects
 * are created lazily on their first set call, reused afterwards, and torn down together in
 * release. saveLastPlay writes the current item's progress back into the list, the DataSource
 * start position, the database (on a disk thread) and preferences. release also clears the
 * singleton, so the next getInstance builds a fresh helper and player.
 */
package com.fenvaro.video.ui.widget.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.fenvaro.coplayer.component.receiver.IReceiverManager;
import com.fenvaro.coplayer.entity.DataSource;
import com.fenvaro.coplayer.event.OnPlayerEventListener;
import com.fenvaro.coplayer.event.OnReceiverEventListener;
import com.fenvaro.coplayer.helper.IPlayAssistant;
import com.fenvaro.coplayer.helper.PlayEventHelper;
import com.fenvaro.coplayer.helper.PlayerAssistant;
import com.fenvaro.coplayer.window.FloatingWindow;
import com.fenvaro.video.mediadiscoverer.data.db.MediaDatabase;
import com.fenvaro.video.mediadiscoverer.data.entity.PrivateVideoEntity;
import com.fenvaro.video.mediadiscoverer.data.entity.VideoEntity;
import com.fenvaro.video.mediadiscoverer.utils.MediaExecutors;
import com.fenvaro.video.utils.SpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoPlayHelper {
    /**
     * The shared instance is created lazily by getInstance and set back to null by release;
     * callers holding an older reference keep the released object.
     */
    private static VideoPlayHelper INSTANCE;

    /**
     * The effect objects stay null until their first set call creates them. Bass boost,
     * virtualizer and equalizer bind to the player's audio session; the preset reverb is created
     * with session id 0.
     */
    private BassBoost mBassBoost;
    private Virtualizer mVirtualizer;
    private PresetReverb mPresetReverb;
    private Equalizer mEqualizer;

    private PlayerAssistant mPlayerAssistant;
    private FloatingWindow mFloatingWindow;

    /**
     * These flags are only stored and returned here, apart from isNetworkStream, which makes
     * saveLastPlay skip saving.
     */
    private boolean isWindowPlay;
    private boolean isAudioPlay;
    private boolean isNetworkStream;
    private int screenRatio = 0;
    private boolean isBroadcastRegistered;

    /**
     * playPositionInList resets this to 1.0 whenever it switches item, and setSpeed changes it
     * only while the player is paused or started.
     */
    private float speed = 1.0f; //播放速度
    private int playMode = 0;
    /**
     * setVideoList fills this list and mDataSources in the same order, so index i refers to the
     * same video in both. setDataSource and setDataSources replace only mDataSources, so after
     * those calls the two lists need not line up.
     */
    private ArrayList<VideoEntity> mVideoList = new ArrayList<>();//播放列表
    private List<DataSource> mDataSources = new ArrayList<>();//播放dataSource
    private int mPositionInList;//当前位置
    private String query;
    /**
     * The constructor sets this to -1; the class itself only stores and returns it.
     */
    private long mSleepTime;
    private long folderId;//上次播放所在文件夹的id


    /**
     * The background of the player container is set to black. The event helper resets the player
     * when event 1050 arrives.
     */
    private VideoPlayHelper(Context context) {
        mPlayerAssistant = new PlayerAssistant(context.getApplicationContext());
        mPlayerAssistant.getContainerView().setBackgroundColor(Color.BLACK);
        mPlayerAssistant.setPlayEventHelper(new PlayEventHelper() {
            @Override
            public void onPlayEventHandle(IPlayAssistant assistant, int event, Bundle bundle) {
                // The base handler runs first, so its default handling is done before the reset.
                super.onPlayEventHandle(assistant, event, bundle);
                if (event == 1050) {
                    VideoPlayHelper.this.reset();
                }
            }
        });
        mSleepTime = -1;
    }

    /**
     * Uses double-checked creation under the class lock. The application context is passed in, so
     * the singleton never holds an activity.
     */
    public static VideoPlayHelper getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (VideoPlayHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new VideoPlayHelper(context.getApplicationContext());
                }
            }
        }
        return INSTANCE;
    }

    /**
     * The effect is disabled before it is released, and the field is nulled so the next
     * setBassBoost call creates a new one.
     */
    private void releaseBassBoost() {
        if (mBassBoost != null) {
            mBassBoost.setEnabled(false);
            mBassBoost.release();
            mBassBoost = null;
        }

    }

    /**
     * Releases all four effects; release calls this first, before the player is torn down.
     */
    private void releaseEq() {
        releaseBassBoost();
        releaseVirtualizer();
        releasePresetReverb();
        releaseEqualizer();
    }

    private void releaseEqualizer() {
        if (mEqualizer != null) {
            mEqualizer.setEnabled(false);
            mEqualizer.release();
            mEqualizer = null;
        }
    }

    private void releasePresetReverb() {
        if (mPresetReverb != null) {
            mPresetReverb.setEnabled(false);
            mPresetReverb.release();
            mPresetReverb = null;
        }
    }

    private void releaseVirtualizer() {
        if (mVirtualizer != null) {
            mVirtualizer.setEnabled(false);
            mVirtualizer.release();
            mVirtualizer = null;
        }
    }

    public void attachToContainer(ViewGroup viewGroup) {
        mPlayerAssistant.attachToContainer(viewGroup, false);
    }

    public int getAudioSessionId() {
        return mPlayerAssistant.getAudioSessionId();
    }

    public int getCurrentPosition() {
        return mPlayerAssistant.getCurrentPosition();
    }

    /**
     * Returns null whenever the index is out of range, for example with position -1 or an empty
     * list.
     */
    public DataSource getDataSource() {
        if (mPositionInList < mDataSources.size() && mPositionInList >= 0) {
            return mDataSources.get(mPositionInList);
        }
        return null;
    }

    /**
     * Returns the live list, so changes made by the caller change what start and
     * playPositionInList will play.
     */
    public List<DataSource> getDataSources() {
        return mDataSources;
    }

    public int getDuration() {
        return mPlayerAssistant.getDuration();
    }

    public long getFolderId() {
        return folderId;
    }

    public int getPlayMode() {
        return playMode;
    }

    public int getPositionInList() {
        return mPositionInList;
    }

    public String getQuery() {
        return query;
    }

    public IReceiverManager getReceiverManager() {
        return mPlayerAssistant.getReceiverManager();
    }

    public int getScreenRatio() {
        return screenRatio;
    }

    public Bitmap getScreenShot() {
        return mPlayerAssistant.getScreenShot();
    }

    public int getSelectTrack(int trackType) {
        return mPlayerAssistant.getSelectTrack(trackType);
    }

    public long getSleepTime() {
        return mSleepTime;
    }

    public float getSpeed() {
        return speed;
    }

    public int getState() {
        return mPlayerAssistant.getState();
    }

    public MediaPlayer.TrackInfo[] getTrackInfo() {
        return mPlayerAssistant.getTrackInfo();
    }

    public ArrayList<VideoEntity> getVideoList() {
        return mVideoList;
    }

    public boolean isAudioPlay() {
        return isAudioPlay;
    }

    public boolean isBroadcastRegistered() {
        return isBroadcastRegistered;
    }

    public boolean isNetworkStream() {
        return isNetworkStream;
    }

    /**
     * True for every state except idle, initialized, stopped, error and playback complete, so a
     * paused player still counts as in playback.
     */
    public boolean isPlayBack() {
        int state = getState();
        return !(state == PlayerAssistant.STATE_IDLE ||
                state == PlayerAssistant.STATE_INITIALIZED ||
                state == PlayerAssistant.STATE_STOPPED ||
                state == PlayerAssistant.STATE_ERROR ||
                state == PlayerAssistant.STATE_PLAYBACK_COMPLETE);
    }

    public boolean isPlaying() {
        return mPlayerAssistant.isPlaying();
    }

    public boolean isWindowPlay() {
        return isWindowPlay;
    }

    public void pause() {
        mPlayerAssistant.pause();
    }

    /**
     * An index outside the list is ignored and leaves the position unchanged. With 3 sources,
     * indexes 0 to 2 play and 3 does nothing.
     */
    public void playPositionInList(int positionInList) {
        if (mDataSources == null || mDataSources.isEmpty()) {
            return;
        }
        if (positionInList <= mDataSources.size() - 1 && positionInList >= 0) {
            mPositionInList = positionInList;
            speed = 1.0f;
            mPlayerAssistant.setDataSource(mDataSources.get(positionInList));
            mPlayerAssistant.start(true);
            // The new item is published to the receivers only after the player has been told to
            // start it.
            updateDataSource();
        }
    }

    /**
     * The order is effects first, then the floating window, then the player is reset, stopped,
     * stripped of its listeners and released. Finally the singleton is cleared so later
     * getInstance calls build a new player.
     */
    public void release() {
        releaseEq();
        if (mFloatingWindow != null) {
            mFloatingWindow.close();
            mFloatingWindow = null;
        }
        mPlayerAssistant.reset();
        mPlayerAssistant.stop();
        mPlayerAssistant.setOnPlayEventListener(null);
        mPlayerAssistant.setOnReceiverEventListener(null);
        mPlayerAssistant.release();
        INSTANCE = null;
    }

    public void replay(int msec) {
        mPlayerAssistant.replay(msec);
    }

    public void reset() {
        mPlayerAssistant.reset();
    }

    /**
     * Resumes only while isPlayBack is true; in idle, stopped, error or complete states the call
     * does nothing.
     */
    public void resume() {
        if (mPlayerAssistant == null) {
            return;
        }
        if (isPlayBack()) {
            mPlayerAssistant.resume();
        }
    }

    /**
     * Returns without saving when the list is empty, the index is out of range, the item is a
     * network stream, or the item's file no longer exists.
     */
    public void saveLastPlay(Context context, boolean isComplete) {
        if (mVideoList.isEmpty()) {
            return;
        }
        if (mPositionInList < 0 || mPositionInList >= mVideoList.size()) {
            return;
        }
        if (isNetworkStream) {
            return;
        }
        // Works on a copy with the play count raised by one; the copy replaces the list entry only
        // after the file check passes.
        VideoEntity entity = new VideoEntity(mVideoList.get(mPositionInList));
        entity.setPlayCount(entity.getPlayCount() + 1);
        // Progress is a whole percentage of the duration: at 30000 ms of a 120000 ms video,
        // 30000/120000*100 gives 25.
        int progress = (int) ((float) getCurrentPosition() / entity.getDuration() * 1.f * 100);
        // A finished video stores progress 0 and time 0, so the next play starts from the
        // beginning.
        entity.setLastWatchProgress(isComplete ? 0 : progress);
        entity.setLastWatchTime(isComplete ? 0 : getCurrentPosition());
        // Private items are checked at their private path and others at their normal path. A
        // missing file returns here, before any list, database or preference change.
        if (entity.isPrivate()) {
            File file = new File(entity.getPrivatePath());
            if (!file.exists()) {
                return;
            }
        } else {
            File file = new File(entity.getPath());
            if (!file.exists()) {
                return;
            }
        }
        // Updating the DataSource start position makes a later start of this item resume at the
        // saved time.
        mVideoList.set(mPositionInList, entity);
        if (mPositionInList < mDataSources.size()) {
            mDataSources.get(mPositionInList).setStartPosition((int) entity.getLastWatchTime());
        }
        // The database write runs on the disk executor and may finish after this method returns;
        // the lambda captures the copied entity.
        MediaExecutors executor = new MediaExecutors();
        executor.diskIO().execute(() -> {
            MediaDatabase database = MediaDatabase.getInstance(context.getApplicationContext());
            if (entity.isPrivate()) {
                PrivateVideoEntity privateVideoEntity = new PrivateVideoEntity(entity);
                privateVideoEntity.setId(entity.getId());
                privateVideoEntity.setPrivatePath(entity.getPrivatePath());
                privateVideoEntity.setPrivate(entity.isPrivate());
                database.privateDao().update(privateVideoEntity);
            } else {
                VideoEntity entity1;
                // When the copy has no thumbnail, the stored row's thumbnail is loaded and put on
                // the entity, so the update carries the stored value forward.
                if (TextUtils.isEmpty(entity.getThumbnail())) {
                    entity1 = database.videoDao().getVideoById(entity.getId());
                    entity.setThumbnail(entity1.getThumbnail());
                }
                database.videoDao().update(entity);
            }
        });
        // Only non-private items are recorded as the last play, together with the folder id read
        // from the singleton.
        if (!entity.isPrivate()) {
            SpUtils.getInstance(context.getApplicationContext()).put("last_play", entity.getId());
            SpUtils.getInstance(context.getApplicationContext()).put("last_play_folder", VideoPlayHelper.getInstance(context.getApplicationContext()).getFolderId());
        }
    }


    public void selectAudioTrack(int track) {
        mPlayerAssistant.selectAudioTrack(track);
    }

    public void setAudioPlay(boolean audioPlay) {
        isAudioPlay = audioPlay;
    }

    /**
     * The first call creates the effect with priority 0, sets the strength and then enables it.
     * Later calls enable it and then set the strength. Any exception releases the effect, so the
     * next call tries to create it again.
     */
    public void setBassBoost(short value) {

        try {
            if (mBassBoost == null) {
                mBassBoost = new BassBoost(0, getAudioSessionId());
                mBassBoost.setStrength(value);
                mBassBoost.setEnabled(true);
            } else {
                mBassBoost.setEnabled(true);
                mBassBoost.setStrength(value);
            }

        } catch (Exception e) {
            releaseBassBoost();
            e.printStackTrace();
        }

    }

    /**
     * Does nothing until setBassBoost has created the effect.
     */
    public void setBassBoostEnable(boolean enable) {
        if (mBassBoost != null) {
            mBassBoost.setEnabled(enable);
        }
    }

    public void setBroadcastRegistered(boolean broadcastRegistered) {
        isBroadcastRegistered = broadcastRegistered;
    }

    /**
     * Replaces the whole list with one source; the video list and the current index are left as
     * they are.
     */
    public void setDataSource(Uri uri) {
        DataSource dataSource = new DataSource();
        dataSource.setUri(uri);
        mDataSources.clear();
        mDataSources.add(dataSource);
    }

    public void setDataSources(List<Uri> list) {
        mDataSources.clear();
        for (Uri uri : list) {
            DataSource dataSource = new DataSource();
            dataSource.setUri(uri);
            mDataSources.add(dataSource);
        }
    }

    /**
     * Enabling reapplies every stored setting, while disabling restores full volume and switches
     * each effect off without releasing it.
     */
    public void setEqEnable(Context context, boolean enable) {
        if (enable) {
            // Below Android P, the stored balance sets the channel volumes: left is sqrt(1 -
            // v²/10000) and right uses 100 - v. For v = 50, both channels are about 0.866; for v =
            // 0, left is 1 and right is 0. A missing value (-1) gives full volume on both
            // channels.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                int leftValue = SpUtils.getInstance(context).getInt("eq_volume_track_progress", -1);
                if (leftValue == -1) {
                    setVolume(1.0f, 1.0f);
                } else {
                    float left = (float) Math.sqrt((1.0 - leftValue * leftValue / 10000.0));
                    int rigthValue = 100 - leftValue;
                    float right = (float) Math.sqrt((1.0 - rigthValue * rigthValue / 10000.0));
                    setVolume(left, right);
                }
            }
            // Bass boost and virtualizer strengths default to 500 when nothing is stored, and the
            // reverb preset defaults to 0.
            short bassBootValue = (short) SpUtils.getInstance(context.getApplicationContext()).getFloat("eq_bass_boot_value", 500);
            setBassBoost(bassBootValue);
            short virtrualizerValue = (short) SpUtils.getInstance(context.getApplicationContext()).getFloat("eq_virtualizer_value", 500);
            setVirtualizer(virtrualizerValue);
            short presetReverbValue = (short) SpUtils.getInstance(context.getApplicationContext()).getInt("eq_preset_reverb_value", 0);
            setPresetReverb(presetReverbValue);
            // Each array position is used as the band index and its value is multiplied by 100, so
            // a stored 3 becomes band level 300. The length of the array decides how many bands
            // are set.
            int[] equalizerValue = (int[]) SpUtils.getInstance(context.getApplicationContext()).getObject("eq_equalizer_value", new int[]{3, 0, 0, 0, 3});
            for (int i = 0; i < equalizerValue.length; i++) {
                short value = (short) (equalizerValue[i] * 100);
                setEqualizer((short) i, value);
            }
        } else {
            setVolume(1.0f, 1.0f);
            setBassBoostEnable(false);
            setVirtualizerEnable(false);
            setPresetReverbEnable(false);
            setEqualizerEnable(false);
        }

    }

    /**
     * Uses the same lazy pattern as setBassBoost; a failure releases the equalizer so the next
     * call creates a new one.
     */
    public void setEqualizer(short band, short value) {
        try {
            if (mEqualizer == null) {
                mEqualizer = new Equalizer(0, getAudioSessionId());
                mEqualizer.setBandLevel(band, value);
                mEqualizer.setEnabled(true);
            } else {
                mEqualizer.setEnabled(true);
                mEqualizer.setBandLevel(band, value);
            }

        } catch (Exception e) {
            releaseEqualizer();
            e.printStackTrace();
        }
    }

    public void setEqualizerEnable(boolean enable) {
        if (mEqualizer != null) {
            mEqualizer.setEnabled(enable);
        }
    }

    /**
     * The window is only kept so that release can close it.
     */
    public void setFloatingWindow(FloatingWindow window) {
        mFloatingWindow = window;
    }

    public void setFolderId(long folderId) {
        this.folderId = folderId;
    }

    public void setNetworkStream(boolean networkStream) {
        isNetworkStream = networkStream;
    }

    public void setOnPlayEventListener(OnPlayerEventListener onPlayEventListener) {
        mPlayerAssistant.setOnPlayEventListener(onPlayEventListener);
    }

    public void setOnReceiverEventListener(OnReceiverEventListener onReceiverEventListener) {
        mPlayerAssistant.setOnReceiverEventListener(onReceiverEventListener);
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    public void setPositionInList(int positionInList) {
        mPositionInList = positionInList;
    }

    /**
     * Uses the same lazy create-or-update pattern; a failure releases the reverb so the next call
     * recreates it.
     */
    public void setPresetReverb(short presetReverb) {
        try {
            if (mPresetReverb == null) {
                mPresetReverb = new PresetReverb(0, 0);
                mPresetReverb.setPreset(presetReverb);
                mPresetReverb.setEnabled(true);
            } else {
                mPresetReverb.setEnabled(true);
                mPresetReverb.setPreset(presetReverb);
            }

        } catch (Exception e) {
            releasePresetReverb();
            e.printStackTrace();
        }
    }

    public void setPresetReverbEnable(boolean enable) {
        if (mPresetReverb != null) {
            mPresetReverb.setEnabled(enable);
        }
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setReceiverManager(IReceiverManager receiverManager) {
        mPlayerAssistant.setReceiverManager(receiverManager);
    }

    /**
     * The value is kept for getScreenRatio and also forwarded to the player.
     */
    public void setScreenRatio(int ratio) {
        screenRatio = ratio;
        mPlayerAssistant.setAspectRatio(ratio);
    }

    public void setSleepTime(long sleepTime) {
        mSleepTime = sleepTime;
    }

    /**
     * The new speed is applied and stored only while the player is paused or started; in any other
     * state the call is ignored and the field keeps its old value.
     */
    public void setSpeed(float speed) {
        if (isPlayBack() && (getState() == PlayerAssistant.STATE_PAUSED || getState() == PlayerAssistant.STATE_STARTED)) {
            this.speed = speed;
            mPlayerAssistant.setSpeed(speed);
        }
    }

    /**
     * Builds one DataSource per entity, in order. Private entities use their private path for both
     * the uri and the data. The start position is the last watch time cast to int. The current
     * index is not changed.
     */
    public void setVideoList(List<VideoEntity> videoList) {
        mVideoList.clear();
        mVideoList.addAll(videoList);
        mDataSources.clear();
        for (VideoEntity entity : videoList) {
            DataSource dataSource = new DataSource();
            Uri uri = Uri.parse(entity.isPrivate() ? entity.getPrivatePath() : entity.getPath());
            dataSource.setUri(uri);
            dataSource.setData(entity.isPrivate() ? entity.getPrivatePath() : entity.getPath());
            String fm = entity.getTitle();
            dataSource.setTitle(fm);
            dataSource.setStartPosition((int) entity.getLastWatchTime());
            mDataSources.add(dataSource);
        }
    }

    /**
     * Uses the same lazy pattern as setBassBoost, with the same release-on-failure behavior.
     */
    public void setVirtualizer(short strength) {
        try {
            if (mVirtualizer == null) {
                mVirtualizer = new Virtualizer(0, getAudioSessionId());
                mVirtualizer.setStrength(strength);
                mVirtualizer.setEnabled(true);
            } else {
                mVirtualizer.setEnabled(true);
                mVirtualizer.setStrength(strength);
            }

        } catch (Exception e) {
            releaseVirtualizer();
            e.printStackTrace();
        }
    }

    public void setVirtualizerEnable(boolean enable) {
        if (mVirtualizer != null) {
            mVirtualizer.setEnabled(enable);
        }
    }

    public void setVolume(float left, float right) {
        mPlayerAssistant.setVolume(left, right);
    }

    public void setWindowPlay(boolean windowPlay) {
        isWindowPlay = windowPlay;
    }

    /**
     * Starts without attaching the player to a container.
     */
    public void start() {
        start(null);
    }

    /**
     * Returns when there are no sources or the index is negative. When a container is given, the
     * player is attached first, and if the receivers have "show_error" set, the method returns
     * after attaching without loading the item.
     */
    public void start(ViewGroup viewGroup) {
        if (mDataSources == null || mDataSources.isEmpty()) {
            return;
        }
        if (mPositionInList < 0) {
            return;
        }
        if (viewGroup != null) {
            IReceiverManager receiverManager = getReceiverManager();
            mPlayerAssistant.attachToContainer(viewGroup, true);
            boolean isShowError = receiverManager != null && receiverManager.getReceiverOperator().getBoolean("show_error");
            if (isShowError) {
                return;
            }
        }
        mPlayerAssistant.setDataSource(mDataSources.get(mPositionInList));
        mPlayerAssistant.start(true);
        updateDataSource();
    }

    public void stop() {
        mPlayerAssistant.stop();
    }

    /**
     * The update methods only change effects that already exist and never create them. On failure
     * they only print the error and keep the effect, unlike the set methods, which release it.
     */
    public void updateBassBoost(short value) {
        try {
            if (mBassBoost != null) {
                mBassBoost.setStrength(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the current DataSource into the receiver operator under "data_source"; mPositionInList
     * must be a valid index into mDataSources when this runs.
     */
    public void updateDataSource() {
        getReceiverManager().getReceiverOperator().putObject("data_source", mDataSources.get(mPositionInList));
    }

    /**
     * Changes only an equalizer that already exists; otherwise the call does nothing.
     */
    public void updateEqualizer(short band, short value) {
        try {
            if (mEqualizer != null) {
                mEqualizer.setBandLevel(band, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes only a reverb that already exists; otherwise the call does nothing.
     */
    public void updatePresetReverb(short presetValue) {
        try {
            if (mPresetReverb != null) {
                mPresetReverb.setPreset(presetValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes only a virtualizer that already exists; otherwise the call does nothing.
     */
    public void updateVirtualizer(short strength) {
        try {
            if (mVirtualizer != null) {
                mVirtualizer.setStrength(strength);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
