/*
 * Turns touch gestures on the player into seeking, volume and brightness changes, and shows one
 * matching panel (fast-forward, volume or brightness) while the finger moves. onDown records the
 * starting volume and arms direction detection. The first onScroll fixes the gesture as
 * horizontal, right-half vertical or left-half vertical, and later scrolls route to
 * adjustProgress, adjustVolume or adjustBrightness. onGestureEnd hides the panels and, after a
 * horizontal drag, posts the seek 300 ms later. The shared receiver value "is_enable_timer_update"
 * is switched off while dragging, and receiver values plus render start toggle whether gestures
 * are accepted.
 */
package com.fenvaro.video.ui.widget.player.cover;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.fenvaro.coplayer.component.IPlayerState;
import com.fenvaro.coplayer.component.cover.BaseCover;
import com.fenvaro.coplayer.component.receiver.IReceiverManager;
import com.fenvaro.coplayer.event.BundlePool;
import com.fenvaro.coplayer.helper.PlayerAssistant;
import com.fenvaro.coplayer.player.listener.OnGestureListener;
import com.fenvaro.video.videoplayercore.utils.TimeUtils;
import com.fenvaro.video.R;

/**
 * 手势封面
 */
public class GestureCover extends BaseCover implements OnGestureListener {
    /**
     * Assigned in onReceiverBind, so binding must happen before the first onDown, which reads the
     * stream volume from it.
     */
    private AudioManager audioManager;
    /**
     * 最大声音
     */
    private int maxVolume;
    /**
     * 当前声音
     */
    private int volume;
    /**
     * 亮度
     */
    private float brightness = -1;
    /**
     * 是否是水平滑动
     */
    private boolean isSlideHorizontal;
    /**
     * 是否是右边垂直滑动
     */
    private boolean isSlideRightVertical;
    /**
     * Set by onDown and cleared by the first onScroll, so direction and screen side are chosen
     * once per gesture from its first scroll step.
     */
    private boolean isFirstTouch;
    /**
     * 宽度
     */
    private int width;
    /**
     * Width and height stay 0 until the one-shot layout listener from onCoverAttachedToWindow
     * fills them in.
     */
    private int height;

    /**
     * Created once in onReceiverBind and reused for every private event, so keys from earlier
     * calls remain: an is_mute entry stays alongside current_position and duration.
     */
    private Bundle bundle;
    private LinearLayout volumeLayout;
    private LinearLayout brightnessLayout;
    private LinearLayout fastForwardLayout;
    private AppCompatImageView volumeImageView;
    private TextView volumeTextView;
    private ProgressBar volumeProgressBar;
    private TextView brightnessTextView;
    private ProgressBar brightnessProgressBar;
    private AppCompatImageView fastRewindImageView;
    private AppCompatImageView fastForwardImageView;
    private TextView fastForwardTime;
    private TextView fastForwardProgressTime;

    /**
     * Target position handed to seekBarRunnable; a negative value makes the runnable do nothing.
     */
    private int seekProgress = -1;
    /**
     * Cleared when "play_completed", "show_error" or "is_locked" is reported true, and set again
     * on video render start or when one of those values turns false.
     */
    private boolean isEnableGesture = true;

    /**
     * Holds no message logic; it only runs seekBarRunnable with a delay on the main thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    public GestureCover(Context context) {
        super(context);
    }

    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {
    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
        if (eventCode == PlayerAssistant.EVENT_VIDEO_RENDER_START) {
            //重新允许手势操作
            isEnableGesture = true;
        }
    }

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {
    }

    @Override
    protected View onCreateView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.layout_cover_gesture, null);
    }

    @Override
    protected void onCoverAttachedToWindow() {
        super.onCoverAttachedToWindow();
        getReceiverOperator().registerOnReceiverValueUpdateListener(onReceiverValueUpdateListener);
        // The listener removes itself after the first layout pass, so the size is recorded once
        // per attach and later resizes are not picked up.
        getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //宽
                width = getView().getWidth();
                //高
                height = getView().getHeight();
                getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @Override
    protected void onCoverDetachedFromWindow() {
        super.onCoverDetachedFromWindow();
        // Pairs with the registration on attach so the value listener does not outlive the
        // attached view.
        getReceiverOperator().unRegisterOnReceiverValueUpdateListener(onReceiverValueUpdateListener);
    }

    @Override
    public int getCoverLevel() {
        return setLevelLow(0);
    }

    @Override
    public void onDown(MotionEvent e) {
        isSlideHorizontal = false;
        isFirstTouch = true;
        // Baseline for the whole gesture: adjustVolume adds its offset to this snapshot, not to
        // the volume set by the previous scroll step.
        volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (volume < 0) {
            volume = 0;
        }
    }

    @Override
    public void onSingleTapConfirmed(MotionEvent e) {
    }

    @Override
    public void onDoubleTap(MotionEvent e) {
    }

    @Override
    public void onScroll(MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY) {
        //如果当前不允许手势操作，则不允许滑动
        if (!isEnableGesture)
            return;

        // dx and dy are measured from the down point, so they hold the total displacement;
        // distanceX and distanceY are only the latest step and only decide the direction.
        float mOldX = downEvent.getX();
        float mOldY = downEvent.getY();
        float dx = mOldX - moveEvent.getX();
        float dy = mOldY - moveEvent.getY();
        if (isFirstTouch) {
            // A tie counts as horizontal, so a perfectly diagonal first step seeks.
            isSlideHorizontal = Math.abs(distanceX) >= Math.abs(distanceY);
            // With width 1000, a touch at x = 600 adjusts volume and one at x = 400 adjusts
            // brightness; before layout width is 0, so any positive x picks volume.
            isSlideRightVertical = mOldX > width * 0.5f;
            isFirstTouch = false;
        }
        if (isSlideHorizontal) {
            //滑动屏幕，调节视频进度
            adjustProgress(-(dx / width));
        } else {
            // Drags longer than the view height are ignored, which keeps the vertical percent
            // within -1 to 1.
            if (Math.abs(dy) > height) {
                return;
            }
            if (isSlideRightVertical) {
                //滑动屏幕右边，调节视频音量
                adjustVolume(dy / height);
            } else {
                //滑动屏幕左边，调节屏幕亮度
                adjustBrightness(dy / height);
            }
        }
    }

    @Override
    public void onGestureEnd() {
        // Resetting brightness to -1 makes the next brightness gesture read its baseline from the
        // window again.
        volume = -1;
        brightness = -1f;
        if (volumeLayout != null)
            volumeLayout.setVisibility(View.GONE);
        if (brightnessLayout != null)
            brightnessLayout.setVisibility(View.GONE);
        if (fastForwardLayout != null)
            fastForwardLayout.setVisibility(View.GONE);
        // newPosition is only non-negative when adjustProgress ran with a positive duration during
        // this gesture.
        if (newPosition >= 0 && isSlideHorizontal) {
            // The timer stays off until the delayed seek runs, so a progress tick cannot overwrite
            // the chosen position in between.
            getReceiverOperator().putBoolean("is_enable_timer_update", false);
            //滑动屏幕调节视频进度
            seekProgress = (int) newPosition;
            // Dropping any pending seek first means only the latest release within 300 ms gets
            // sent.
            handler.removeCallbacks(seekBarRunnable);
            handler.postDelayed(seekBarRunnable, 300);
            newPosition = -1L;
        } else {
            //恢复播放进度更新
            getReceiverOperator().putBoolean("is_enable_timer_update", true);
        }
        isSlideHorizontal = false;
    }

    private Runnable seekBarRunnable = new Runnable() {
        @Override
        public void run() {
            if (seekProgress < 0)
                return;
            // The target goes under "key_int", and the bundle comes from BundlePool rather than
            // the shared bundle field.
            Bundle bundle = BundlePool.obtain();
            bundle.putInt("key_int", seekProgress);
            //调节视频进度
            onSeek(bundle);
        }
    };

    @Override
    public void onReceiverBind() {
        super.onReceiverBind();
        volumeLayout = (LinearLayout) findViewById(R.id.ll_container_volume);
        brightnessLayout = (LinearLayout) findViewById(R.id.ll_container_brightness);
        fastForwardLayout = (LinearLayout) findViewById(R.id.ll_container_fast_forward);
        volumeImageView = (AppCompatImageView) findViewById(R.id.iv_volume);
        volumeTextView = (TextView) findViewById(R.id.tv_volume);
        volumeProgressBar = (ProgressBar) findViewById(R.id.progress_bar_volume);
        brightnessTextView = (TextView) findViewById(R.id.tv_brightness);
        brightnessProgressBar = (ProgressBar) findViewById(R.id.progress_bar_brightness);
        fastRewindImageView = (AppCompatImageView) findViewById(R.id.iv_fast_rewind);
        fastForwardImageView = (AppCompatImageView) findViewById(R.id.iv_fast_forward);
        fastForwardTime = (TextView) findViewById(R.id.tv_fast_forward_time);
        fastForwardProgressTime = (TextView) findViewById(R.id.tv_fast_forward_progress_time);
        bundle = new Bundle();
        // The manager is looked up only once; later binds reuse it and only re-read the maximum
        // volume.
        if (audioManager == null) {
            audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        }
        //获取最大声音
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void onReceiverUnBind() {
        super.onReceiverUnBind();
        // A seek still waiting in the handler is dropped, so it cannot run after unbinding.
        handler.removeCallbacks(seekBarRunnable);
    }

    /**
     * Target position for the current horizontal drag; -1 means no seek is pending, and
     * onGestureEnd resets it after scheduling.
     */
    private long newPosition = -1L;

    private int getCurrentPosition() {
        IPlayerState playerState = getPlayerState();
        if (playerState == null)
            return 0;
        return playerState.getCurrentPosition();
    }

    private int getDuration() {
        IPlayerState playerState = getPlayerState();
        if (playerState == null)
            return 0;
        return playerState.getDuration();
    }

    /**
     * 调节视频进度
     *
     * @param percent 手指在屏幕上移动的百分比
     */
    private void adjustProgress(float percent) {
        int duration = getDuration();
        // A duration of 0 or less, or no player state, leaves seeking and the fast-forward panel
        // untouched.
        if (duration <= 0) {
            return;
        }
        isSlideHorizontal = true;
        if (getReceiverOperator().getBoolean("is_enable_timer_update")) {
            //展示滑动信息则关闭进度更新
            getReceiverOperator().putBoolean("is_enable_timer_update", false);
        }
        int currentPosition = getCurrentPosition();
        long totalDuration = getDuration();

        /* 这个变量为当前需要调整的总进度
         * Math.min(totalDuration / 2, totalDuration - currentPosition)为了限制调整幅度
         */
        long delta = (long) (Math.min(totalDuration / 2, totalDuration - currentPosition) * percent);
        // The swing is capped by the smaller of half the duration and the time left, in both
        // directions: duration 600, position 500, percent 0.5 give min(300, 100) × 0.5 = 50, so
        // newPosition is 550.
        newPosition = delta + currentPosition;

        if (newPosition > totalDuration) {
            newPosition = totalDuration;
        } else if (newPosition <= 0) {
            newPosition = 0;
            delta = -currentPosition;
        }
        // A zero delta sends no event and leaves the panel as it is.
        if (delta != 0) {
            bundle.putInt("current_position", (int) newPosition);
            bundle.putInt("duration", (int) totalDuration);
            notifyReceiverPrivateEvent("controller_cover", 2000, bundle);
            if (fastForwardLayout != null)
                fastForwardLayout.setVisibility(View.VISIBLE);
            if (volumeLayout != null)
                volumeLayout.setVisibility(View.GONE);
            if (brightnessLayout != null)
                brightnessLayout.setVisibility(View.GONE);
            // The label format is chosen from the jump size itself, while the position/total text
            // uses a format chosen from the total duration so both halves match.
            String progressText = TimeUtils.formatTime(Math.abs(delta), TimeUtils.getTimeFormat(Math.abs(delta)));
            fastForwardTime.setText(delta > 0 ? "+" + progressText : "-" + progressText);
            fastRewindImageView.setVisibility(delta < 0 ? View.VISIBLE : View.INVISIBLE);
            fastForwardImageView.setVisibility(delta >= 0 ? View.VISIBLE : View.INVISIBLE);
            final String timeFormat = TimeUtils.getTimeFormat(totalDuration);
            fastForwardProgressTime.setText(new StringBuilder().append(TimeUtils.formatTime(newPosition, timeFormat))
                    .append("/").append(TimeUtils.formatTime(totalDuration, timeFormat)).toString());
        }
    }

    /**
     * 调节视频音量
     *
     * @param percent 手指在屏幕上移动的百分比
     */
    private void adjustVolume(float percent) {
        isSlideHorizontal = false;
        // A full-height swipe moves twice the range: max 15, start 5, swipe up half the height
        // gives 0.5 × 2 × 15 = 15, so the volume is 20 and clamped to 15.
        float index = percent * 2 * maxVolume;
        int volume = (int) index + this.volume;
        if (volume > maxVolume) {
            volume = maxVolume;
        } else if (volume <= 0) {
            volume = 0;
        }
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        // If the stream ends up below the requested level, the call is repeated with flag 1, which
        // is AudioManager.FLAG_SHOW_UI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) < volume) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 1);
        }
        // Integer truncation rounds down: volume 7 of 15 shows 46%.
        int volumePercent = (int) ((double) volume * 1.0 / maxVolume * 100);
        if (volumeLayout != null)
            volumeLayout.setVisibility(View.VISIBLE);
        if (brightnessLayout != null)
            brightnessLayout.setVisibility(View.GONE);
        if (fastForwardLayout != null)
            fastForwardLayout.setVisibility(View.GONE);
        volumeTextView.setText(volumePercent + "%");
        volumeProgressBar.setProgress(volumePercent);
        volumeImageView.setSelected(volumePercent == 0);

        // The mute state is sent to the receiver keyed "controller_cover" with code 2001, together
        // with the other keys already in the shared bundle.
        bundle.putBoolean("is_mute", volume == 0);
        notifyReceiverPrivateEvent("controller_cover", 2001, bundle);
    }

    /**
     * 调节屏幕亮度
     *
     * @param percent 手指在屏幕上移动的百分比
     */
    private void adjustBrightness(float percent) {
        isSlideHorizontal = false;
        // Brightness only changes when the cover's context is an Activity; otherwise the gesture
        // has no effect.
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            // The baseline is read once per gesture; a non-positive window value, such as -1 when
            // no override is set, starts from 0.5.
            if (brightness < 0) {
                brightness = activity.getWindow().getAttributes().screenBrightness;
                if (brightness <= 0.00f) {
                    brightness = 0.50f;
                } else if (brightness < 0.01f) {
                    brightness = 0.01f;
                }
            }
            if (brightnessLayout != null)
                brightnessLayout.setVisibility(View.VISIBLE);
            if (volumeLayout != null)
                volumeLayout.setVisibility(View.GONE);
            if (fastForwardLayout != null)
                fastForwardLayout.setVisibility(View.GONE);
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            // The offset is added to the fixed baseline and clamped to 0.01–1: baseline 0.5 and a
            // swipe up 0.3 of the height give 0.8, shown as 80%.
            params.screenBrightness = brightness + percent;
            if (params.screenBrightness > 1) {
                params.screenBrightness = 1;
            } else if (params.screenBrightness < 0.01f) {
                params.screenBrightness = 0.01f;
            }
            int brightnessPercent = (int) (params.screenBrightness * 100);
            brightnessTextView.setText(brightnessPercent + "%");
            brightnessProgressBar.setProgress(brightnessPercent);
            activity.getWindow().setAttributes(params);
        }
    }

    private IReceiverManager.OnReceiverValueUpdateListener onReceiverValueUpdateListener
            = new IReceiverManager.OnReceiverValueUpdateListener() {

        @Override
        public void onReceiverValueUpdate(String filterKey, Object obj) {
            if (filterKey.equals("play_completed")) {
                // Each of the three keys disables gestures while its value is true, and the same
                // Boolean cast is applied to each.
                isEnableGesture = !(boolean) obj;
            } else if (filterKey.equals("show_error")) {
                isEnableGesture = !(boolean) obj;
            } else if (filterKey.equals("is_locked")) {
                isEnableGesture = !(boolean) obj;
            }
        }

        @Override
        public String[] filterKeys() {
            return new String[]{
                    "play_completed",
                    "show_error",
                    "is_locked",
            };
        }
    };
}
