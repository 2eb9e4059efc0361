/*
 * Base class for overlay layers driven by a ReceiverManager bound through bindReceiverManager.
 * Events arrive through the abstract on*Event methods. Everything the cover sends goes back
 * through that manager: broad events, private events addressed to one other cover by key, and the
 * seek, pause, resume and replay requests. Sending does nothing, or returns null, while no manager
 * is bound. The view is created lazily, and a main-thread timer can poll the player once a second
 * until it is stopped or the cover is unbound.
 */
package com.fenvaro.coplayer.component.cover;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.fenvaro.coplayer.component.IPlayerState;
import com.fenvaro.coplayer.component.receiver.ReceiverManager;
import com.fenvaro.coplayer.component.receiver.ReceiverOperator;
import com.fenvaro.coplayer.helper.PlayEventHelper;

/**
 * A view layer over the video that receives player, error and receiver events and can send
 * events back to the player (seek, pause, resume) and to the page.
 */
public abstract class BaseCover {
    /**
     * Base values of three bands; the setLevel methods add an offset of 0..31, so the bands never
     * overlap: low 0..31, medium 32..63, high 64..95.
     */
    public static final int LEVEL_LOW = 0;
    public static final int LEVEL_MEDIUM = 32;
    public static final int LEVEL_HIGH = 64;

    private final Context mContext;
    private View mView;
    private String mKey;
    private ReceiverManager mManager;
    /**
     * The handler uses the main looper, so onTimerUpdate always runs on the UI thread whichever
     * thread started the timer.
     */
    private final Handler mTimerHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTimerRunnable = new Runnable() {
        @Override
        public void run() {
            // With no manager bound, state is null and the update is skipped, but the runnable
            // keeps rescheduling itself until onStopTimeUpdate.
            IPlayerState state = getPlayerState();
            if (state != null) {
                onTimerUpdate(state.getCurrentPosition(), state.getDuration());
            }
            mTimerHandler.postDelayed(this, 1000);
        }
    };

    public BaseCover(Context context) {
        mContext = context;
    }

    protected abstract View onCreateView(Context context);

    public abstract void onPlayerEvent(int eventCode, Bundle bundle);

    public abstract void onErrorEvent(int eventCode, Bundle bundle);

    public abstract void onReceiverEvent(int eventCode, Bundle bundle);

    /**
     * Events sent to this cover alone by another cover (notifyReceiverPrivateEvent).
     */
    public Bundle onPrivateEvent(int eventCode, Bundle bundle) {
        // The default returns null, which notifyReceiverPrivateEvent passes back to the sending
        // cover.
        return null;
    }

    public void bindKey(String key) {
        mKey = key;
    }

    public String getKey() {
        return mKey;
    }

    public void bindReceiverManager(ReceiverManager manager) {
        mManager = manager;
    }

    public void onReceiverBind() {
    }

    public void onReceiverUnBind() {
        // Unbinding stops the timer; a subclass override that skips super leaves the timer
        // running.
        onStopTimeUpdate();
    }

    /**
     * Starts calling onTimerUpdate once a second with the player position and duration.
     */
    protected void onNotifyTimeUpdate() {
        // Removing first keeps one timer chain when this is called repeatedly; the first update
        // runs on the next main-loop pass, not immediately.
        mTimerHandler.removeCallbacks(mTimerRunnable);
        mTimerHandler.post(mTimerRunnable);
    }

    protected void onStopTimeUpdate() {
        mTimerHandler.removeCallbacks(mTimerRunnable);
    }

    protected void onTimerUpdate(int currentPosition, int duration) {
    }

    protected void onCoverAttachedToWindow() {
    }

    protected void onCoverDetachedFromWindow() {
    }

    /**
     * Called by the player view when the cover's view enters or leaves the window.
     */
    public void dispatchAttachedToWindow(boolean attached) {
        // Routes the attach flag to the matching hook; both hooks are empty by default.
        if (attached) {
            onCoverAttachedToWindow();
        } else {
            onCoverDetachedFromWindow();
        }
    }

    public int getCoverLevel() {
        return setLevelLow(0);
    }

    protected int setLevelLow(int level) {
        // The offset is clamped to 0..31: setLevelMedium(5) gives 37, setLevelMedium(40) gives 63,
        // and setLevelHigh(-3) gives 64.
        return LEVEL_LOW + Math.max(0, Math.min(level, 31));
    }

    protected int setLevelMedium(int level) {
        return LEVEL_MEDIUM + Math.max(0, Math.min(level, 31));
    }

    protected int setLevelHigh(int level) {
        return LEVEL_HIGH + Math.max(0, Math.min(level, 31));
    }

    public Context getContext() {
        return mContext;
    }

    public View getView() {
        // Created once on first access and then cached; findViewById and setCoverVisibility also
        // trigger creation.
        if (mView == null) {
            mView = onCreateView(mContext);
        }
        return mView;
    }

    public View findViewById(int id) {
        return getView().findViewById(id);
    }

    public ReceiverOperator getReceiverOperator() {
        // Without a manager, every call returns a new, unshared ReceiverOperator.
        return mManager == null ? new ReceiverOperator() : mManager.getReceiverOperator();
    }

    public IPlayerState getPlayerState() {
        return mManager == null ? null : mManager.getPlayerState();
    }

    public void setCoverVisibility(int visibility) {
        getView().setVisibility(visibility);
    }

    protected void notifyReceiverEvent(int eventCode, Bundle bundle) {
        // Dropped silently when no manager is bound.
        if (mManager != null) {
            mManager.dispatchReceiverEvent(eventCode, bundle);
        }
    }

    protected Bundle notifyReceiverPrivateEvent(String key, int eventCode, Bundle bundle) {
        if (mManager == null) {
            return null;
        }
        // Returns null when no manager is bound or no receiver is found for key; otherwise it
        // returns the target's onPrivateEvent result.
        BaseCover cover = mManager.getReceiver(key);
        return cover == null ? null : cover.onPrivateEvent(eventCode, bundle);
    }

    /**
     * Seeks to bundle "key_int" (ms).
     */
    protected void onSeek(Bundle bundle) {
        notifyReceiverEvent(PlayEventHelper.REQUEST_SEEK, bundle);
    }

    protected void onPause(Bundle bundle) {
        // Like onSeek, these only forward a request event with the bundle unchanged, and do
        // nothing while no manager is bound.
        notifyReceiverEvent(PlayEventHelper.REQUEST_PAUSE, bundle);
    }

    protected void onResume(Bundle bundle) {
        notifyReceiverEvent(PlayEventHelper.REQUEST_RESUME, bundle);
    }

    protected void onReplay(Bundle bundle) {
        notifyReceiverEvent(PlayEventHelper.REQUEST_REPLAY, bundle);
    }
}
