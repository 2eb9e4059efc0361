/*
 * Plays media with a MediaPlayer, whose callbacks move mState through updateState. Each state
 * change, like every other player event, goes first to the OnPlayerEventListener and then to every
 * cover in add order, while errors go only to covers. Covers send requests back through
 * ReceiverManager.dispatchReceiverEvent into onReceiverEvent, where PlayEventHelper calls pause,
 * resume, seekTo and the rest on this object. The container sizes the render view for the aspect
 * ratio, and the cover layer above it stacks cover views by level and passes touch gestures to
 * covers that implement OnGestureListener. setDataSource must come before start, and release
 * detaches everything.
 */
package com.fenvaro.coplayer.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenvaro.coplayer.component.IPlayerState;
import com.fenvaro.coplayer.component.cover.BaseCover;
import com.fenvaro.coplayer.component.receiver.IReceiverManager;
import com.fenvaro.coplayer.component.receiver.ReceiverManager;
import com.fenvaro.coplayer.entity.DataSource;
import com.fenvaro.coplayer.event.BundlePool;
import com.fenvaro.coplayer.event.OnPlayerEventListener;
import com.fenvaro.coplayer.event.OnReceiverEventListener;
import com.fenvaro.coplayer.player.listener.OnGestureListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The player: an android.media.MediaPlayer drawn into a TextureView inside a container view, with
 * the covers of a receiver manager layered on top. The container moves between pages, the floating
 * window and nothing (audio only) without stopping playback.
 */
public class PlayerAssistant implements IPlayAssistant, IPlayerState, ReceiverManager.Host {
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_INITIALIZED = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_STARTED = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_STOPPED = 5;
    public static final int STATE_PLAYBACK_COMPLETE = 6;

    public static final int EVENT_DATA_SOURCE_SET = -2;
    public static final int EVENT_PREPARED = -16;
    public static final int EVENT_PAUSE = -32;
    public static final int EVENT_RESUME = -64;
    public static final int EVENT_STOP = -128;
    public static final int EVENT_RESET = -256;
    public static final int EVENT_PLAY_COMPLETE = -512;
    public static final int EVENT_BUFFERING_START = -2048;
    public static final int EVENT_BUFFERING_END = -4096;
    public static final int EVENT_VIDEO_RENDER_START = -1048576;
    public static final int EVENT_STATE_CHANGE = -268435456;
    public static final int EVENT_SEEK_TO = -536870912;
    public static final int EVENT_SEEK_COMPLETE = Integer.MIN_VALUE;
    public static final int ERROR_EVENT_COMMON = -1;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final FrameLayout mContainer;
    private final TextureView mRenderView;
    private final FrameLayout mCoverLayer;
    private MediaPlayer mMediaPlayer;
    private Surface mSurface;
    private DataSource mDataSource;
    /**
     * Only updateState and release write this; the controls check it before they touch the
     * MediaPlayer.
     */
    private int mState = STATE_IDLE;
    /**
     * Set and cleared by the buffering info callbacks, and also cleared on start, error and reset.
     */
    private boolean mBuffering;
    /**
     * Read by layoutRenderView as 0 to 3; any other value takes the default branch and behaves
     * like 0.
     */
    private int mAspectRatio;
    /**
     * Stays 0 until prepare or a size change reports the size; until then mode 0 fills the
     * container.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    private IReceiverManager mReceiverManager;
    private OnPlayerEventListener mOnPlayerEventListener;
    private OnReceiverEventListener mOnReceiverEventListener;
    private PlayEventHelper mPlayEventHelper = new PlayEventHelper();
    /**
     * One attach listener per cover view, so adding a view again replaces its listener instead of
     * stacking a second one.
     */
    private final Map<View, View.OnAttachStateChangeListener> mAttachListeners = new WeakHashMap<>();

    /**
     * Keeps the cover layer in step with the manager: a cover's view appears when the cover is
     * added and goes when it is removed.
     */
    private final IReceiverManager.OnReceiverChangeListener mReceiverChangeListener =
            new IReceiverManager.OnReceiverChangeListener() {
                @Override
                public void onReceiverAdd(String key, BaseCover cover) {
                    addCoverView(cover);
                }

                @Override
                public void onReceiverRemove(String key, BaseCover cover) {
                    mCoverLayer.removeView(cover.getView());
                }
            };

    public PlayerAssistant(Context context) {
        mContext = context;
        // Every layout pass resizes the render view; requestLayout from a video size change or
        // setAspectRatio ends up here.
        mContainer = new FrameLayout(context) {
            @Override
            protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
                super.onLayout(changed, left, top, right, bottom);
                layoutRenderView(right - left, bottom - top);
            }
        };
        mRenderView = new TextureView(context);
        mRenderView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                // The surface can arrive before or after the player exists; the player is given it
                // here or in newMediaPlayer, whichever happens second.
                mSurface = new Surface(surfaceTexture);
                if (mMediaPlayer != null) {
                    mMediaPlayer.setSurface(mSurface);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                // The player is detached from the surface before the surface is released, so it
                // never draws into a released surface.
                if (mMediaPlayer != null) {
                    mMediaPlayer.setSurface(null);
                }
                if (mSurface != null) {
                    mSurface.release();
                    mSurface = null;
                }
                // Returning true lets the TextureView release its SurfaceTexture; a new one comes
                // through onSurfaceTextureAvailable when the container is shown again, while
                // playback continues without video.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
        // Added first so that the cover layer, added later, draws above it; Gravity.CENTER centres
        // it when layoutRenderView makes it smaller than the container.
        mContainer.addView(mRenderView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mCoverLayer = new FrameLayout(context);
        final GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                for (OnGestureListener listener : gestureCovers()) {
                    listener.onDown(e);
                }
                // Returning true on down makes the touch listener claim ACTION_DOWN, so the cover
                // layer receives the rest of the gesture.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                for (OnGestureListener listener : gestureCovers()) {
                    listener.onSingleTapConfirmed(e);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                for (OnGestureListener listener : gestureCovers()) {
                    listener.onDoubleTap(e);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                for (OnGestureListener listener : gestureCovers()) {
                    listener.onScroll(e1, e2, distanceX, distanceY);
                }
                return true;
            }
        });
        mCoverLayer.setOnTouchListener((v, event) -> {
            boolean handled = detector.onTouchEvent(event);
            int action = event.getActionMasked();
            // The end is reported after the detector has seen the up or cancel event, so covers
            // get their last scroll before onGestureEnd.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                for (OnGestureListener listener : gestureCovers()) {
                    listener.onGestureEnd();
                }
            }
            return handled;
        });
        mContainer.addView(mCoverLayer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Rebuilt on each event, so covers added or removed mid-gesture count from the next event.
     */
    private List<OnGestureListener> gestureCovers() {
        List<OnGestureListener> list = new ArrayList<>();
        for (BaseCover cover : covers()) {
            if (cover instanceof OnGestureListener) {
                list.add((OnGestureListener) cover);
            }
        }
        return list;
    }

    private List<BaseCover> covers() {
        // Only a ReceiverManager exposes its covers; any other IReceiverManager, or null, yields
        // none, so no cover gets events or gestures.
        if (mReceiverManager instanceof ReceiverManager) {
            return ((ReceiverManager) mReceiverManager).getReceivers();
        }
        return Collections.emptyList();
    }

    private void addCoverView(BaseCover cover) {
        View view = cover.getView();
        // A view that is still inside another parent cannot be added, so it is detached from its
        // old parent first.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // The tag holds the level, and the loop below reads it from every child, so every child of
        // the cover layer must come through this method.
        view.setTag(cover.getCoverLevel());
        View.OnAttachStateChangeListener oldListener = mAttachListeners.remove(view);
        if (oldListener != null) {
            view.removeOnAttachStateChangeListener(oldListener);
        }
        View.OnAttachStateChangeListener attachListener = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                cover.dispatchAttachedToWindow(true);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                cover.dispatchAttachedToWindow(false);
            }
        };
        mAttachListeners.put(view, attachListener);
        view.addOnAttachStateChangeListener(attachListener);
        // Covers stack by level: a higher level lies above a lower one.
        int index = 0;
        int level = cover.getCoverLevel();
        // The loop skips children of lower or equal level: with levels [0, 0, 2], adding level 1
        // gives index 2, and adding another 0 also gives 2, so among equal levels the later one
        // draws on top.
        while (index < mCoverLayer.getChildCount()
                && (int) mCoverLayer.getChildAt(index).getTag() <= level) {
            index++;
        }
        mCoverLayer.addView(view, index, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Sizes the render view for the aspect ratio: 0 fits the video inside, 1 fills the container,
     * 2 is 16:9 and 3 is 4:3, each fitted inside.
     */
    private void layoutRenderView(int width, int height) {
        // Layout can run before the container has a size; nothing is resized then.
        if (width <= 0 || height <= 0) {
            return;
        }
        float ratio;
        switch (mAspectRatio) {
            case 1:
                // A ratio of 0 skips fitting below, so the render view takes the whole container
                // and the picture stretches.
                ratio = 0;
                break;
            case 2:
                ratio = 16f / 9f;
                break;
            case 3:
                ratio = 4f / 3f;
                break;
            default:
                ratio = mVideoWidth > 0 && mVideoHeight > 0 ? (float) mVideoWidth / mVideoHeight : 0;
                break;
        }
        int w = width;
        int h = height;
        if (ratio > 0) {
            // The ratio is fitted inside the container; for example, a 1920x1080 container with a
            // 4:3 video gives 1.78 > 1.33, so w = 1080 * 1.33 = 1440. A 1080x1080 container in
            // mode 2 gives h = 1080 / 1.78 = 607.
            if ((float) width / height > ratio) {
                w = (int) (height * ratio);
            } else {
                h = (int) (width / ratio);
            }
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mRenderView.getLayoutParams();
        // New params are set only on a change, which stops each layout from asking for another;
        // posting applies them after the current layout pass instead of during it.
        if (params.width != w || params.height != h) {
            params.width = w;
            params.height = h;
            mRenderView.post(() -> mRenderView.setLayoutParams(params));
        }
    }

    public View getContainerView() {
        return mContainer;
    }

    /**
     * Moves the player view into the given container; null detaches it (playback goes on).
     */
    public void attachToContainer(ViewGroup container, boolean updateRender) {
        // When the container leaves the window, the surface is destroyed and covers get
        // dispatchAttachedToWindow(false), but the MediaPlayer keeps playing.
        if (mContainer.getParent() instanceof ViewGroup) {
            ((ViewGroup) mContainer.getParent()).removeView(mContainer);
        }
        if (container != null) {
            container.addView(mContainer, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void setReceiverManager(IReceiverManager receiverManager) {
        // The old manager loses this player as host and change listener, so its later adds and
        // removes no longer touch this player's views.
        if (mReceiverManager instanceof ReceiverManager) {
            ((ReceiverManager) mReceiverManager).removeOnReceiverChangeListener(mReceiverChangeListener);
            ((ReceiverManager) mReceiverManager).setHost(null);
        }
        // The views are cleared before the new covers go in; otherwise views of the old manager
        // would stay on screen.
        mCoverLayer.removeAllViews();
        mReceiverManager = receiverManager;
        if (receiverManager instanceof ReceiverManager) {
            ReceiverManager manager = (ReceiverManager) receiverManager;
            manager.setHost(this);
            manager.addOnReceiverChangeListener(mReceiverChangeListener);
            // Covers already in the manager get their views now, and covers added later arrive
            // through mReceiverChangeListener.
            for (BaseCover cover : manager.getReceivers()) {
                addCoverView(cover);
            }
        }
    }

    public IReceiverManager getReceiverManager() {
        return mReceiverManager;
    }

    public void setOnPlayEventListener(OnPlayerEventListener listener) {
        mOnPlayerEventListener = listener;
    }

    public void setOnReceiverEventListener(OnReceiverEventListener listener) {
        mOnReceiverEventListener = listener;
    }

    public void setPlayEventHelper(PlayEventHelper helper) {
        mPlayEventHelper = helper;
    }

    @Override
    public IPlayerState getPlayerState() {
        return this;
    }

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {
        // The helper acts first and the listener is told afterwards; setting the helper to null
        // leaves cover requests with no effect on playback.
        if (mPlayEventHelper != null) {
            mPlayEventHelper.onPlayEventHandle(this, eventCode, bundle);
        }
        if (mOnReceiverEventListener != null) {
            mOnReceiverEventListener.onReceiverEvent(eventCode, bundle);
        }
    }

    private void firePlayerEvent(int eventCode, Bundle bundle) {
        if (mOnPlayerEventListener != null) {
            mOnPlayerEventListener.onPlayerEvent(eventCode, bundle);
        }
        // Every cover receives the same bundle instance, so a cover that changes it affects the
        // covers after it.
        for (BaseCover cover : covers()) {
            cover.onPlayerEvent(eventCode, bundle);
        }
    }

    private void fireErrorEvent(int eventCode, Bundle bundle) {
        for (BaseCover cover : covers()) {
            cover.onErrorEvent(eventCode, bundle);
        }
    }

    private void updateState(int state) {
        // The state is stored before the event fires, so a receiver that calls getState in its
        // handler sees the new value under "key_int".
        mState = state;
        Bundle bundle = BundlePool.obtain();
        bundle.putInt("key_int", state);
        firePlayerEvent(EVENT_STATE_CHANGE, bundle);
    }

    private MediaPlayer newMediaPlayer() {
        MediaPlayer player = new MediaPlayer();
        // On prepare, the state becomes PREPARED, the video size and layout update, and
        // EVENT_PREPARED fires. Playback then seeks to the start position if it lies between 0 and
        // the duration, starts, and the state becomes STARTED. For example, a start of 5000 ms in
        // a 3000 ms file skips the seek and plays from 0.
        player.setOnPreparedListener(mp -> {
            updateState(STATE_PREPARED);
            mVideoWidth = mp.getVideoWidth();
            mVideoHeight = mp.getVideoHeight();
            mContainer.requestLayout();
            firePlayerEvent(EVENT_PREPARED, null);
            int start = mDataSource == null ? 0 : mDataSource.getStartPosition();
            if (start > 0 && start < mp.getDuration()) {
                // This seek goes straight to the MediaPlayer, so no EVENT_SEEK_TO fires, though
                // the seek-complete listener still fires EVENT_SEEK_COMPLETE.
                mp.seekTo(start);
            }
            mp.start();
            updateState(STATE_STARTED);
        });
        player.setOnCompletionListener(mp -> {
            updateState(STATE_PLAYBACK_COMPLETE);
            firePlayerEvent(EVENT_PLAY_COMPLETE, null);
        });
        player.setOnErrorListener((mp, what, extra) -> {
            onPlayerError(what);
            // Returning true marks the error as handled, so the MediaPlayer does not also call the
            // completion listener.
            return true;
        });
        player.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                firePlayerEvent(EVENT_VIDEO_RENDER_START, null);
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                mBuffering = true;
                firePlayerEvent(EVENT_BUFFERING_START, null);
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                mBuffering = false;
                firePlayerEvent(EVENT_BUFFERING_END, null);
            }
            return false;
        });
        player.setOnSeekCompleteListener(mp -> firePlayerEvent(EVENT_SEEK_COMPLETE, null));
        player.setOnVideoSizeChangedListener((mp, width, height) -> {
            mVideoWidth = width;
            mVideoHeight = height;
            mContainer.requestLayout();
        });
        // The player is attached to a surface that already exists; otherwise
        // onSurfaceTextureAvailable attaches it later.
        if (mSurface != null) {
            player.setSurface(mSurface);
        }
        return player;
    }

    private void onPlayerError(int what) {
        // Buffering is cleared and the state goes to ERROR, after which the error code under
        // "key_int" reaches covers only, not mOnPlayerEventListener.
        mBuffering = false;
        updateState(STATE_ERROR);
        Bundle bundle = BundlePool.obtain();
        bundle.putInt("key_int", what);
        fireErrorEvent(ERROR_EVENT_COMMON, bundle);
    }

    public void setDataSource(DataSource dataSource) {
        // This only records the source and announces it under "key_parcelable"; nothing opens
        // until start.
        mDataSource = dataSource;
        Bundle bundle = BundlePool.obtain();
        bundle.putParcelable("key_parcelable", dataSource);
        firePlayerEvent(EVENT_DATA_SOURCE_SET, bundle);
    }

    /**
     * Opens the current data source and plays it from its start position once prepared.
     */
    public void start(boolean updateRender) {
        if (mDataSource == null) {
            return;
        }
        if (mMediaPlayer == null) {
            mMediaPlayer = newMediaPlayer();
        } else {
            // An existing player is reset to idle, since setDataSource is only legal from idle;
            // its listeners and surface stay in place.
            mMediaPlayer.reset();
        }
        mBuffering = false;
        try {
            // A uri wins over data when both are set.
            if (mDataSource.getUri() != null) {
                mMediaPlayer.setDataSource(mContext, mDataSource.getUri());
            } else {
                mMediaPlayer.setDataSource(mDataSource.getData());
            }
            updateState(STATE_INITIALIZED);
            // prepareAsync returns at once; playback starts from the prepared listener in
            // newMediaPlayer.
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            // Any failure to open, whatever its type, is reported as MEDIA_ERROR_UNKNOWN through
            // onPlayerError.
            onPlayerError(MediaPlayer.MEDIA_ERROR_UNKNOWN);
        }
    }

    @Override
    public void pause() {
        // Pausing is allowed only while STARTED; any other state leaves the call with no effect
        // and no event.
        if (mMediaPlayer != null && mState == STATE_STARTED) {
            mMediaPlayer.pause();
            updateState(STATE_PAUSED);
            firePlayerEvent(EVENT_PAUSE, null);
        }
    }

    @Override
    public void resume() {
        // Resuming from PLAYBACK_COMPLETE restarts the MediaPlayer from the beginning; STOPPED is
        // not accepted and needs start or replay.
        if (mMediaPlayer != null && (mState == STATE_PAUSED || mState == STATE_PREPARED
                || mState == STATE_PLAYBACK_COMPLETE)) {
            mMediaPlayer.start();
            updateState(STATE_STARTED);
            firePlayerEvent(EVENT_RESUME, null);
        }
    }

    @Override
    public void seekTo(int msc) {
        if (mMediaPlayer != null && (mState == STATE_PREPARED || mState == STATE_STARTED
                || mState == STATE_PAUSED || mState == STATE_PLAYBACK_COMPLETE)) {
            // EVENT_SEEK_TO fires before the seek, and EVENT_SEEK_COMPLETE follows from the
            // MediaPlayer listener.
            firePlayerEvent(EVENT_SEEK_TO, null);
            mMediaPlayer.seekTo(msc);
        }
    }

    /**
     * Plays the current data source again from msc.
     */
    @Override
    public void replay(int msc) {
        if (mDataSource != null) {
            // The new position stays in the data source, so a later start also begins there.
            mDataSource.setStartPosition(msc);
            start(true);
        }
    }

    @Override
    public void stop() {
        if (mMediaPlayer != null && mState != STATE_IDLE && mState != STATE_ERROR) {
            try {
                // Even if the MediaPlayer refuses the stop with IllegalStateException, the state
                // still becomes STOPPED and EVENT_STOP fires.
                mMediaPlayer.stop();
            } catch (IllegalStateException ignored) {
            }
            updateState(STATE_STOPPED);
            firePlayerEvent(EVENT_STOP, null);
        }
    }

    @Override
    public void reset() {
        if (mMediaPlayer != null) {
            // After this only start can play again, because it sets the data source afresh.
            mMediaPlayer.reset();
            mBuffering = false;
            updateState(STATE_IDLE);
            firePlayerEvent(EVENT_RESET, null);
        }
    }

    public void release() {
        // No events fire on release; covers lose their views through setReceiverManager(null), and
        // the container leaves its parent.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mState = STATE_IDLE;
        setReceiverManager(null);
        attachToContainer(null, false);
    }

    @Override
    public int getState() {
        return mState;
    }

    public boolean isPlaying() {
        // The check requires both the tracked STARTED state and the MediaPlayer's own flag.
        return mMediaPlayer != null && mState == STATE_STARTED && mMediaPlayer.isPlaying();
    }

    private boolean hasMedia() {
        // These are the states in which position, duration and tracks can be read; STOPPED and
        // PLAYBACK_COMPLETE still count.
        return mMediaPlayer != null && mState != STATE_IDLE && mState != STATE_INITIALIZED
                && mState != STATE_ERROR;
    }

    @Override
    public int getCurrentPosition() {
        // Position and duration read as 0 before prepare, after reset and after an error.
        return hasMedia() ? mMediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        return hasMedia() ? mMediaPlayer.getDuration() : 0;
    }

    @Override
    public boolean isBuffering() {
        return mBuffering;
    }

    public int getAudioSessionId() {
        return mMediaPlayer == null ? 0 : mMediaPlayer.getAudioSessionId();
    }

    /**
     * The frame on screen; when the render view has none, the frame at the current position read
     * from the file.
     */
    public Bitmap getScreenShot() {
        // getBitmap works only while the render view has a surface; otherwise a frame is read from
        // the uri, and a source with only data gets null.
        Bitmap bitmap = mRenderView.isAvailable() ? mRenderView.getBitmap() : null;
        if (bitmap == null && mDataSource != null && mDataSource.getUri() != null) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(mContext, mDataSource.getUri());
                // getFrameAtTime takes microseconds, hence the factor of 1000: 12,345 ms becomes
                // 12,345,000 µs.
                bitmap = retriever.getFrameAtTime(getCurrentPosition() * 1000L);
            } catch (Exception ignored) {
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        }
        return bitmap;
    }

    public MediaPlayer.TrackInfo[] getTrackInfo() {
        try {
            // Returns null both when nothing is loaded and when the MediaPlayer throws.
            return hasMedia() ? mMediaPlayer.getTrackInfo() : null;
        } catch (Exception e) {
            return null;
        }
    }

    public int getSelectTrack(int trackType) {
        try {
            // Returns -1 when nothing is loaded or the call throws.
            return hasMedia() ? mMediaPlayer.getSelectedTrack(trackType) : -1;
        } catch (Exception e) {
            return -1;
        }
    }

    public void selectAudioTrack(int track) {
        try {
            if (hasMedia()) {
                mMediaPlayer.selectTrack(track);
            }
        } catch (Exception ignored) {
        }
    }

    public void setSpeed(float speed) {
        if (hasMedia()) {
            try {
                // The current params are read first so that only the speed changes.
                PlaybackParams params = mMediaPlayer.getPlaybackParams();
                mMediaPlayer.setPlaybackParams(params.setSpeed(speed));
                if (mState == STATE_PAUSED) {
                    // Setting a speed starts playback; keep a paused player paused.
                    mMediaPlayer.pause();
                }
            } catch (Exception ignored) {
            }
        }
    }

    public void setVolume(float left, float right) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(left, right);
        }
    }

    public void setAspectRatio(int ratio) {
        // Relayout runs layoutRenderView, which applies the new mode to the render view.
        mAspectRatio = ratio;
        mContainer.requestLayout();
    }
}
