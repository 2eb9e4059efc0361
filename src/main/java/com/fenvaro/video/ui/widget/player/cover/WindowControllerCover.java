/*
 * Runs the control overlay for a windowed video player: a title, close, previous, play/pause, next
 * and restore buttons, and a drag handle for resizing. Button taps and handle drags go out as
 * receiver events with numeric codes; play/pause calls onResume or onPause and flips the play
 * icon's selected state. The title comes from the data source, whether it arrives on attach,
 * through a player event or through a shared receiver value. A single tap fades the overlay in or
 * out, and a main-thread handler hides it 3 seconds after it was last shown.
 */
package com.fenvaro.video.ui.widget.player.cover;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.fenvaro.coplayer.component.cover.BaseCover;
import com.fenvaro.coplayer.component.receiver.IReceiverManager;
import com.fenvaro.coplayer.entity.DataSource;
import com.fenvaro.coplayer.event.BundlePool;
import com.fenvaro.coplayer.helper.PlayerAssistant;
import com.fenvaro.coplayer.player.listener.OnGestureListener;
import com.fenvaro.video.R;

public class WindowControllerCover extends BaseCover
        implements View.OnClickListener, OnGestureListener {

    /**
     * What code the handler's delayed auto-hide message carries; showing and hiding the overlay
     * both remove pending copies of it.
     */
    private final int MSG_HIDE_CONTROLLER = 0x02;
    private ConstraintLayout container;
    private TextView titleTextView;
    private AppCompatImageView playImageView;
    /**
     * Bound to the main looper, so the auto-hide runs on the UI thread, where the overlay's views
     * and animator may be touched.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_HIDE_CONTROLLER) {
                sendControllerVisibleMessage(false);
            }
        }
    };
    /**
     * Raw screen X of the last touch on the resize handle, in whole pixels; each move reports its
     * offset from here and then resets it.
     */
    private int downX;
    /**
     * The fade currently running, kept so the next show or hide can cancel it first.
     */
    private ObjectAnimator animator;

    public WindowControllerCover(Context context) {
        super(context);
    }

    @Override
    protected View onCreateView(Context context) {
        return LayoutInflater.from(context).inflate(
                R.layout.layout_cover_window_controller, null
        );
    }

    @Override
    protected void onCoverAttachedToWindow() {
        super.onCoverAttachedToWindow();
        // Fills the title from the data source stored in the shared receiver values under
        // "data_source" whenever the cover is attached.
        DataSource dataSource = (DataSource) getReceiverOperator()
                .get("data_source");
        setTitle(dataSource);
    }

    @Override
    protected void onCoverDetachedFromWindow() {
        super.onCoverDetachedFromWindow();
        // Hides the overlay at once and drops any pending auto-hide, so no hide runs against a
        // detached cover.
        container.setVisibility(View.GONE);
        handler.removeMessages(MSG_HIDE_CONTROLLER);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onReceiverBind() {
        super.onReceiverBind();
        // The view lookups need the inflated cover view, so they happen on bind and not in the
        // constructor.
        container = (ConstraintLayout) findViewById(R.id.cl_container);
        titleTextView = (TextView) findViewById(R.id.tv_title);

        AppCompatImageView closeImageView = (AppCompatImageView) findViewById(R.id.iv_close);
        AppCompatImageView previousImageView = (AppCompatImageView) findViewById(R.id.iv_previous);
        playImageView = (AppCompatImageView) findViewById(R.id.iv_play);
        AppCompatImageView nextImageView = (AppCompatImageView) findViewById(R.id.iv_next);
        AppCompatImageView restoreImageView = (AppCompatImageView) findViewById(R.id.iv_restore);
        AppCompatImageView resizeImageView = (AppCompatImageView) findViewById(R.id.iv_resize);

        // Registered here and removed in onReceiverUnBind, so value updates only arrive while the
        // cover is bound.
        getReceiverOperator().registerOnReceiverValueUpdateListener(onReceiverValueUpdateListener);
        closeImageView.setOnClickListener(this);
        previousImageView.setOnClickListener(this);
        playImageView.setOnClickListener(this);
        nextImageView.setOnClickListener(this);
        restoreImageView.setOnClickListener(this);
        // Dragging the resize handle reports the horizontal delta since the last move
        resizeImageView.setOnTouchListener((v, event) -> {
            // Example: down at rawX 100 sends 1015 with no bundle; a move to 130 sends resize_x
            // 30, and a next move to 125 sends -5; lifting the finger sends 1016.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = (int) event.getRawX();
                    notifyReceiverEvent(1015, null);
                    break;
                case MotionEvent.ACTION_MOVE:
                    Bundle bundle = BundlePool.obtain();
                    bundle.putInt("resize_x", (int) (event.getRawX() - downX));
                    notifyReceiverEvent(1015, bundle);
                    // Resetting the anchor after each move makes every report incremental and not
                    // a total since touch-down.
                    downX = (int) event.getRawX();
                    break;
                case MotionEvent.ACTION_UP:
                    notifyReceiverEvent(1016, null);
                    break;
            }
            // Consuming every action keeps the move and up events of the gesture coming to this
            // listener.
            return true;
        });
    }

    @Override
    public void onReceiverUnBind() {
        super.onReceiverUnBind();
        getReceiverOperator().unRegisterOnReceiverValueUpdateListener(onReceiverValueUpdateListener);
    }

    /**
     * A selected play icon stands for the paused state (see onPlayerEvent), so selected resumes
     * and unselected pauses, and the icon then flips to match.
     */
    private void doPlayOrPause() {
        boolean isSelected = playImageView.isSelected();
        if (isSelected) {
            onResume(null);
        } else {
            onPause(null);
        }
        playImageView.setSelected(!isSelected);
    }

    /**
     * Showing restarts the 3000 ms countdown, so repeated shows push the auto-hide back; hiding
     * only drops the countdown.
     */
    private void sendControllerVisibleMessage(boolean isVisibility) {
        if (isVisibility) {
            handler.removeMessages(MSG_HIDE_CONTROLLER);
            handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLLER, 3000);
        } else {
            handler.removeMessages(MSG_HIDE_CONTROLLER);
        }
        setControllerVisible(isVisibility);
    }

    private void setControllerVisible(boolean isVisibility) {
        // Stopping the previous fade and stripping its listeners keeps two animators from driving
        // alpha at once, and keeps a discarded one from calling back later.
        container.clearAnimation();
        cancelAnimation();
        // Fades alpha 0 to 1 when showing and 1 to 0 when hiding, over 300 ms.
        animator = ObjectAnimator.ofFloat(container, "alpha",
                isVisibility ? 0f : 1f,
                isVisibility ? 1f : 0f)
                .setDuration(300);
        // The bundle is obtained once, when the listener is made, and filled only when a fade-out
        // ends.
        animator.addListener(new AnimatorListenerAdapter() {
            Bundle bundle = BundlePool.obtain();

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Made visible at the start so a fade-in is drawn from alpha 0.
                if (isVisibility) {
                    container.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Set GONE only after a fade-out has finished, so the fade stays visible, and then
                // event 1014 goes out with key_boolean false.
                if (!isVisibility) {
                    container.setVisibility(View.GONE);
                    bundle.putBoolean("key_boolean", false);
                    notifyReceiverEvent(1014, bundle);
                }
            }
        });
        animator.start();
        // Time updates run only while the overlay is shown.
        if (isVisibility) {
            onNotifyTimeUpdate();
        } else {
            onStopTimeUpdate();
        }
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
        }
    }

    /**
     * Tries each source in order and stops at the first that sets the text: the explicit title,
     * then a name from the URI, then the data string; a null source leaves the text as it was.
     */
    private void setTitle(final DataSource dataSource) {
        if (dataSource != null) {
            String title = dataSource.getTitle();
            if (!TextUtils.isEmpty(title)) {
                titleTextView.setText(title);
                return;
            }
            Uri uri = dataSource.getUri();
            if (uri != null) {
                String scheme = uri.getScheme();
                // With no scheme the whole path becomes the title; "file" gives its last segment,
                // for example "clip.mp4" from "/sdcard/Movies/clip.mp4".
                if (scheme == null) {
                    title = uri.getPath();
                } else if ("file".equals(scheme)) {
                    title = uri.getLastPathSegment();
                } else if ("content".equals(scheme)) {
                    // For content URIs the display name comes from the first row of a content
                    // resolver query; a null cursor, an empty result or a missing column leaves
                    // the title unchanged.
                    String[] columns = {MediaStore.Video.VideoColumns.DISPLAY_NAME};
                    ContentResolver resolver = getContext().getContentResolver();
                    Cursor cursor = resolver.query(uri, columns, null, null, null);
                    if (cursor != null) {
                        if (!cursor.isClosed() && cursor.moveToFirst()) {
                            int index = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DISPLAY_NAME);
                            if (index > -1) {
                                title = cursor.getString(index);
                            }
                        }
                        cursor.close();
                    }
                }
                // Other schemes leave the title as getTitle returned it, so a null here falls
                // through to the data string.
                if (title != null) {
                    titleTextView.setText(title);
                    return;
                }
            }

            if (!TextUtils.isEmpty(dataSource.getData())) {
                titleTextView.setText(dataSource.getData());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each button except play only forwards its own event code to the other receivers;
        // play/pause is handled within the cover.
        int id = v.getId();
        if (id == R.id.iv_close) {
            notifyReceiverEvent(1001, null);
        } else if (id == R.id.iv_previous) {
            notifyReceiverEvent(1011, null);
        } else if (id == R.id.iv_play) {
            doPlayOrPause();
        } else if (id == R.id.iv_next) {
            notifyReceiverEvent(1012, null);
        } else if (id == R.id.iv_restore) {
            notifyReceiverEvent(1017, null);
        }
    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
        switch (eventCode) {
            // data source set
            case PlayerAssistant.EVENT_DATA_SOURCE_SET:
                // The new source is stored in the shared receiver values under "key_parcelable"
                // before the title is refreshed.
                DataSource data = (DataSource) bundle.getParcelable("key_parcelable");
                getReceiverOperator().putObject("key_parcelable", data);
                setTitle(data);
                break;
            // play state changed
            case PlayerAssistant.EVENT_STATE_CHANGE:
                int playState = bundle.getInt("key_int");
                // States other than paused and started leave the play icon as it is.
                if (playState == PlayerAssistant.STATE_PAUSED) {
                    playImageView.setSelected(true);
                } else if (playState == PlayerAssistant.STATE_STARTED) {
                    playImageView.setSelected(false);
                }
                break;
        }
    }

    private IReceiverManager.OnReceiverValueUpdateListener onReceiverValueUpdateListener =
            new IReceiverManager.OnReceiverValueUpdateListener() {
                @Override
                public String[] filterKeys() {
                    // Only these keys reach onReceiverValueUpdate; "play_completed" is received
                    // but has no effect.
                    return new String[]{
                            "data_source",
                            "play_completed",
                            "is_playing"
                    };
                }

                @Override
                public void onReceiverValueUpdate(String key, Object value) {
                    switch (key) {
                        case "data_source":
                            DataSource dataSource = (DataSource) value;
                            setTitle(dataSource);
                            break;
                        case "play_completed":
                            break;
                        case "is_playing":
                            // A playing value unselects the icon, which matches the
                            // selected-means-paused rule in doPlayOrPause.
                            playImageView.setSelected(!((boolean) value));
                            break;
                    }
                }
            };

    @Override
    public void onDown(MotionEvent event) {
    }

    @Override
    public void onSingleTapConfirmed(MotionEvent event) {
        // A single tap toggles the overlay, and showing it starts the auto-hide countdown.
        if (container.getVisibility() == View.VISIBLE) {
            sendControllerVisibleMessage(false);
        } else {
            sendControllerVisibleMessage(true);
        }
    }

    @Override
    public void onDoubleTap(MotionEvent event) {
        // A double tap toggles playback the same way the play button does, without changing
        // whether the overlay is shown.
        doPlayOrPause();
    }

    /**
     * Scrolls, gesture ends, error events and receiver events are received but have no effect on
     * this cover.
     */
    @Override
    public void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

    }

    @Override
    public void onGestureEnd() {

    }

    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {

    }

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {

    }
}
