/*
 * Player overlay that sends user input to playback and shows the player's state in its views.
 * Button taps and seek-bar drags go out as numbered receiver events or as onSeek, onPause and
 * onResume calls. Player, private and value-update events come in and update the title, times,
 * play button and mute button. A main-thread handler holds at most one pending hide task, which
 * each interaction restarts. Showing and hiding the controller also starts and stops the timer
 * updates that feed onTimerUpdate. Lock, mute, completion and timer-enable flags are shared with
 * other receivers through the receiver operator's key-value store.
 */
package com.fenvaro.video.ui.widget.player.cover;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenvaro.coplayer.component.cover.BaseCover;
import com.fenvaro.coplayer.component.receiver.IReceiverManager;
import com.fenvaro.coplayer.entity.DataSource;
import com.fenvaro.coplayer.event.BundlePool;
import com.fenvaro.coplayer.helper.PlayerAssistant;
import com.fenvaro.coplayer.player.listener.OnGestureListener;
import com.fenvaro.video.R;
import com.fenvaro.video.videoplayercore.utils.TimeUtils;

/**
 * The full-screen controller: title, play/pause, seek bar and times, previous/next, and buttons
 * for the playlist (1003), more (1004), screenshot (1005), mute (1006), floating window (1007),
 * lock (1008), equalizer (1009), rotate (1013) and back (1001). Shows on a single tap and hides
 * itself after five seconds.
 */
public class ControllerCover extends BaseCover implements OnGestureListener, View.OnClickListener {
    private static final long AUTO_HIDE_MILLIS = 5000;

    /**
     * Bound to the main looper so the hide task touches views on the UI thread, whatever thread
     * schedules it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable hideRunnable = () -> setControllerVisible(false);
    private View topLayout;
    private View bottomLayout;
    private View sideLayout;
    private TextView titleTextView;
    private TextView currentTimeTextView;
    private TextView totalTimeTextView;
    private SeekBar seekBar;
    private View playImageView;
    private View lockImageView;
    private View muteImageView;
    /**
     * True while the user drags the seek bar. onTimerUpdate then leaves the bar and times alone so
     * the player's progress does not fight the finger.
     */
    private boolean isTracking;
    /**
     * While locked, single taps show only the lock button, and double taps do not toggle playback.
     */
    private boolean isLocked;

    public ControllerCover(Context context) {
        super(context);
    }

    @Override
    protected View onCreateView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.layout_cover_controller, null);
    }

    @Override
    public int getCoverLevel() {
        return setLevelMedium(2);
    }

    @Override
    public void onReceiverBind() {
        super.onReceiverBind();
        topLayout = findViewById(R.id.ll_top);
        bottomLayout = findViewById(R.id.ll_bottom);
        sideLayout = findViewById(R.id.ll_side);
        titleTextView = (TextView) findViewById(R.id.tv_title);
        currentTimeTextView = (TextView) findViewById(R.id.tv_current_time);
        totalTimeTextView = (TextView) findViewById(R.id.tv_total_time);
        seekBar = (SeekBar) findViewById(R.id.seek_bar);
        playImageView = findViewById(R.id.iv_play);
        lockImageView = findViewById(R.id.iv_lock);
        muteImageView = findViewById(R.id.iv_mute);
        // Every listed view must exist in the layout, because findViewById(id) is used without a
        // null check.
        int[] ids = {R.id.iv_back, R.id.iv_equalizer, R.id.iv_play_list, R.id.iv_more, R.id.iv_lock,
                R.id.iv_screenshot, R.id.iv_floating, R.id.iv_mute, R.id.iv_previous, R.id.iv_play,
                R.id.iv_next, R.id.iv_rotate};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only user drags update the time texts here, as a preview. Programmatic progress
                // from onTimerUpdate already updated them itself.
                if (fromUser) {
                    updateTime(progress, bar.getMax());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                isTracking = true;
                // Cancels the pending hide so the controller stays up for the whole drag.
                handler.removeCallbacks(hideRunnable);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                isTracking = false;
                // The seek target travels under "key_int". The hide countdown restarts only after
                // the drag ends.
                Bundle bundle = BundlePool.obtain();
                bundle.putInt("key_int", bar.getProgress());
                onSeek(bundle);
                scheduleHide();
            }
        });
        // Registered here and removed in onReceiverUnBind so updates never reach views of an
        // unbound cover.
        getReceiverOperator().registerOnReceiverValueUpdateListener(onReceiverValueUpdateListener);
        // Mute state and data source may have been stored before this cover was bound, so their
        // current values are read once here. Later changes arrive through the value listener.
        muteImageView.setSelected(getReceiverOperator().getBoolean("is_mute"));
        setTitle(getReceiverOperator().get("data_source"));
    }

    @Override
    public void onReceiverUnBind() {
        super.onReceiverUnBind();
        // Drops a pending hide so it cannot run against the unbound cover.
        handler.removeCallbacks(hideRunnable);
        getReceiverOperator().unRegisterOnReceiverValueUpdateListener(onReceiverValueUpdateListener);
    }

    @Override
    protected void onCoverAttachedToWindow() {
        super.onCoverAttachedToWindow();
        // Showing on attach also starts timer updates and the five-second hide countdown.
        setControllerVisible(true);
    }

    @Override
    protected void onCoverDetachedFromWindow() {
        super.onCoverDetachedFromWindow();
        // Stops the hide task and timer updates, since a detached cover has nothing to refresh.
        handler.removeCallbacks(hideRunnable);
        onStopTimeUpdate();
    }

    /**
     * Called from player events and value updates that can arrive before onReceiverBind has found
     * the views, hence the null check.
     */
    private void setTitle(DataSource dataSource) {
        if (titleTextView != null && dataSource != null) {
            titleTextView.setText(dataSource.getTitle() != null ? dataSource.getTitle()
                    : dataSource.getUri() != null ? dataSource.getUri().getLastPathSegment() : dataSource.getData());
        }
    }

    private void updateTime(int current, int duration) {
        // The format is picked once from the duration and used for both texts, so current and
        // total times are written alike.
        String format = TimeUtils.getTimeFormat(duration);
        currentTimeTextView.setText(TimeUtils.formatTime(current, format));
        totalTimeTextView.setText(TimeUtils.formatTime(duration, format));
    }

    @Override
    protected void onTimerUpdate(int currentPosition, int duration) {
        // "is_enable_timer_update" defaults to true when absent. EVENT_SEEK_COMPLETE sets it back
        // to true.
        if (isTracking || !getReceiverOperator().getBoolean("is_enable_timer_update", true)) {
            return;
        }
        // Clamped so a negative duration, as reported before a length is known, never becomes a
        // negative max.
        seekBar.setMax(Math.max(duration, 0));
        seekBar.setProgress(currentPosition);
        updateTime(currentPosition, duration);
    }

    /**
     * The side layout counts too. A locked controller keeps only the side column with the lock
     * button visible, so a tap while locked still reads as showing and hides it.
     */
    private boolean isShowing() {
        return bottomLayout.getVisibility() == View.VISIBLE || sideLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Shows or hides the bars; while locked only the lock button shows. The page is told through
     * 1014 whether the system bars go with them.
     */
    private void setControllerVisible(boolean visible) {
        // Example: locked and visible gives top and bottom GONE, the side column VISIBLE with only
        // the lock child shown, and 1014 carries false.
        int barVisibility = visible && !isLocked ? View.VISIBLE : View.GONE;
        topLayout.setVisibility(barVisibility);
        bottomLayout.setVisibility(barVisibility);
        sideLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        // Each pass resets every child, so unlocking restores the other side buttons that locking
        // hid.
        for (int i = 0; i < ((android.view.ViewGroup) sideLayout).getChildCount(); i++) {
            View child = ((android.view.ViewGroup) sideLayout).getChildAt(i);
            child.setVisibility(child == lockImageView || !isLocked ? View.VISIBLE : View.GONE);
        }
        Bundle bundle = BundlePool.obtain();
        // The same visible-and-unlocked value as the bars, so a locked controller reports hidden.
        bundle.putBoolean("key_boolean", visible && !isLocked);
        notifyReceiverEvent(1014, bundle);
        // Timer updates run only while shown, and hiding also drops any pending hide.
        if (visible) {
            onNotifyTimeUpdate();
            scheduleHide();
        } else {
            handler.removeCallbacks(hideRunnable);
            onStopTimeUpdate();
        }
    }

    private void scheduleHide() {
        // Removing first keeps a single pending task, so every call restarts the full five
        // seconds.
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, AUTO_HIDE_MILLIS);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_lock) {
            // The lock state is kept both locally and in the shared "is_locked" value, then
            // broadcast as 1008.
            isLocked = !isLocked;
            lockImageView.setSelected(isLocked);
            getReceiverOperator().putBoolean("is_locked", isLocked);
            Bundle bundle = BundlePool.obtain();
            bundle.putBoolean("is_locked", isLocked);
            notifyReceiverEvent(1008, bundle);
            // Re-applies visibility for the new lock state, which also restarts the hide
            // countdown. The early return skips the second restart below.
            setControllerVisible(true);
            return;
        }
        // Any other tap restarts the hide countdown before its action runs.
        scheduleHide();
        if (id == R.id.iv_back) {
            notifyReceiverEvent(1001, null);
        } else if (id == R.id.iv_play_list) {
            notifyReceiverEvent(1003, null);
        } else if (id == R.id.iv_more) {
            notifyReceiverEvent(1004, null);
        } else if (id == R.id.iv_screenshot) {
            notifyReceiverEvent(1005, null);
        } else if (id == R.id.iv_mute) {
            // The new mute state is taken from the button's own selected flag. Value updates and
            // event 2001 keep that flag in step.
            boolean isMute = !muteImageView.isSelected();
            muteImageView.setSelected(isMute);
            Bundle bundle = BundlePool.obtain();
            bundle.putBoolean("is_mute", isMute);
            notifyReceiverEvent(1006, bundle);
        } else if (id == R.id.iv_floating) {
            notifyReceiverEvent(1007, null);
        } else if (id == R.id.iv_equalizer) {
            notifyReceiverEvent(1009, null);
        } else if (id == R.id.iv_previous) {
            notifyReceiverEvent(1011, null);
        } else if (id == R.id.iv_next) {
            notifyReceiverEvent(1012, null);
        } else if (id == R.id.iv_rotate) {
            notifyReceiverEvent(1013, null);
        } else if (id == R.id.iv_play) {
            doPlayOrPause();
        }
    }

    /**
     * A selected play button means paused.
     */
    private void doPlayOrPause() {
        // Acts on the button's selected state, not on a query to the player.
        boolean isSelected = playImageView.isSelected();
        if (isSelected) {
            onResume(null);
        } else {
            onPause(null);
        }
        // Flipped at once for feedback. EVENT_STATE_CHANGE later sets the same state from the
        // player.
        playImageView.setSelected(!isSelected);
    }

    /**
     * 2000: a gesture seek preview ("current_position", "duration"); 2001: mute state ("is_mute").
     */
    @Override
    public Bundle onPrivateEvent(int eventCode, Bundle bundle) {
        // Both known codes need a bundle, so a null bundle is ignored. This method always returns
        // null.
        if (bundle == null) {
            return null;
        }
        if (eventCode == 2000) {
            int duration = bundle.getInt("duration");
            int position = bundle.getInt("current_position");
            // Unlike onTimerUpdate, the duration here is used as the max without clamping.
            seekBar.setMax(duration);
            seekBar.setProgress(position);
            updateTime(position, duration);
        } else if (eventCode == 2001) {
            muteImageView.setSelected(bundle.getBoolean("is_mute"));
        }
        return null;
    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
        switch (eventCode) {
            // data source set
            case PlayerAssistant.EVENT_DATA_SOURCE_SET:
                // A new source clears the shared completion flag that EVENT_PLAY_COMPLETE sets.
                getReceiverOperator().putBoolean("play_completed", false);
                if (bundle != null) {
                    setTitle(bundle.getParcelable("key_parcelable"));
                }
                break;
            // play state changed: 4 paused, 3 started
            case PlayerAssistant.EVENT_STATE_CHANGE:
                // A missing bundle reads as state 0, which matches neither branch, so the button
                // stays as it was.
                int state = bundle == null ? 0 : bundle.getInt("key_int");
                if (state == PlayerAssistant.STATE_PAUSED) {
                    playImageView.setSelected(true);
                } else if (state == PlayerAssistant.STATE_STARTED) {
                    playImageView.setSelected(false);
                }
                break;
            // completed
            case PlayerAssistant.EVENT_PLAY_COMPLETE:
                getReceiverOperator().putBoolean("play_completed", true);
                // Completion shows the paused look, so the next tap calls onResume.
                playImageView.setSelected(true);
                break;
            // seek done
            case PlayerAssistant.EVENT_SEEK_COMPLETE:
                // Re-enables the timer updates that onTimerUpdate checks.
                getReceiverOperator().putBoolean("is_enable_timer_update", true);
                break;
        }
    }

    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {
        // Hides the controller on any error event.
        setControllerVisible(false);
    }

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {
    }

    @Override
    public void onDown(MotionEvent e) {
    }

    @Override
    public void onSingleTapConfirmed(MotionEvent e) {
        // A single tap toggles visibility, based on whether the bottom bar or side column is
        // shown.
        setControllerVisible(!isShowing());
    }

    /**
     * A double tap toggles playback unless the controller is locked.
     */
    @Override
    public void onDoubleTap(MotionEvent e) {
        if (!isLocked) {
            doPlayOrPause();
        }
    }

    @Override
    public void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
    }

    @Override
    public void onGestureEnd() {
    }

    /**
     * Reacts only to the filtered keys. A new data source retitles the controller, and a mute
     * change updates the mute button.
     */
    private final IReceiverManager.OnReceiverValueUpdateListener onReceiverValueUpdateListener =
            new IReceiverManager.OnReceiverValueUpdateListener() {
                @Override
                public String[] filterKeys() {
                    return new String[]{"data_source", "is_mute", "is_landscape"};
                }

                @Override
                public void onReceiverValueUpdate(String key, Object value) {
                    if ("data_source".equals(key)) {
                        setTitle((DataSource) value);
                    } else if ("is_mute".equals(key)) {
                        muteImageView.setSelected((Boolean) value);
                    }
                }
            };
}
