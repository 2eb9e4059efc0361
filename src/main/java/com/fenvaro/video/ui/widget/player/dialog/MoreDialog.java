/*
 * Options sheet built in code from radio groups and buttons. The host sets the current ratio,
 * speed, sleep time and play mode before it is shown, so the matching items start checked. Each
 * group's change handler updates its field and forwards the new value to the activity when that
 * activity implements OnMoreListener. Without such an activity, choices go nowhere. placeWindow,
 * which EqualizerDialog also uses, sizes the dialog window in onStart.
 */
package com.fenvaro.video.ui.widget.player.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.fenvaro.video.R;
import com.fenvaro.video.ui.widget.player.VideoPlayHelper;

/**
 * Player options: speed, aspect ratio, play mode, sleep timer, play as audio, audio track and
 * delete. Choices go to the host activity, the OnMoreListener.
 */
public class MoreDialog extends DialogFragment {
    public static final String TAG = MoreDialog.class.getSimpleName();
    /**
     * Speed items match the video_play_speeds strings by index. Index 2, 1.0, is the fallback when
     * the set speed is not listed.
     */
    static final float[] SPEEDS = {0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 2.0f};
    /** Sleep choices in minutes; -1 is "end of this video". */
    static final int[] SLEEP_MINUTES = {0, 15, 30, 60, -1};

    /**
     * Set only through newInstance and read in onStart for window placement.
     */
    private boolean isLandscape;
    /**
     * Screen ratio and play mode are used directly as radio indexes and are reported back as
     * indexes.
     */
    private int screenRatio;
    private float speed = 1.0f;
    private int sleepTime;
    private int playMode;

    public interface OnMoreListener {
        void onPlaySpeedChanged(float speed);

        void onScreenRatioChanged(int ratio);

        void onPlayModeChanged(int mode);

        /**
         * @param minutes minutes until playback stops; 0 turns the timer off
         * @param isEnd   true when the timer runs to the end of the current video
         */
        void onSleepChanged(int minutes, boolean isEnd);

        void onAudioPlay();

        void onAudioTrackClicked();

        void onDelete();
    }

    public static MoreDialog newInstance(boolean isLandscape) {
        MoreDialog dialog = new MoreDialog();
        dialog.isLandscape = isLandscape;
        return dialog;
    }

    public void setScreenRatio(int screenRatio) {
        this.screenRatio = screenRatio;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setSleepTime(int sleepTime) {
        this.sleepTime = sleepTime;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    /**
     * Looked up on each use, so a null result just skips the callback.
     */
    private OnMoreListener listener() {
        return getActivity() instanceof OnMoreListener ? (OnMoreListener) getActivity() : null;
    }

    /**
     * Minutes left in the current video, at least one.
     */
    int minutesToEnd() {
        VideoPlayHelper helper = VideoPlayHelper.getInstance(requireContext().getApplicationContext());
        // Example: 90,000 ms left gives (90000 + 59999) / 60000 = 2 minutes. The rounding is
        // upward, and 0 or a negative remainder still yields 1.
        int left = helper.getDuration() - helper.getCurrentPosition();
        return Math.max(1, (left + 59999) / 60000);
    }

    /**
     * Buttons are checked as they are added, before the caller attaches a change listener, so the
     * initial selection never fires a callback.
     */
    private RadioGroup addGroup(LinearLayout root, int titleRes, String[] items, int checked) {
        Context context = root.getContext();
        TextView title = new TextView(context);
        title.setText(titleRes);
        title.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
        title.setPadding(0, 16, 0, 4);
        root.addView(title);
        RadioGroup group = new RadioGroup(context);
        group.setOrientation(RadioGroup.HORIZONTAL);
        for (int i = 0; i < items.length; i++) {
            RadioButton button = new RadioButton(context);
            // The group tracks the checked button by id, and indexOfChecked maps that id back to a
            // position.
            button.setId(View.generateViewId());
            button.setText(items[i]);
            button.setTextColor(Color.WHITE);
            group.addView(button);
            if (i == checked) {
                button.setChecked(true);
            }
        }
        root.addView(group);
        return group;
    }

    private static int indexOfChecked(RadioGroup group) {
        // Turns the checked id into the child's index, which is the same index into SPEEDS,
        // SLEEP_MINUTES or the ratio and mode lists.
        return group.indexOfChild(group.findViewById(group.getCheckedRadioButtonId()));
    }

    private void addButton(LinearLayout root, int textRes, View.OnClickListener onClick) {
        Button button = new Button(root.getContext());
        button.setText(textRes);
        button.setOnClickListener(onClick);
        root.addView(button);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = requireContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(32, 16, 32, 16);
        root.setBackgroundColor(ContextCompat.getColor(context, R.color.video_dialog_bg_color));

        int speedIndex = 2;
        for (int i = 0; i < SPEEDS.length; i++) {
            // Exact float comparison works here because the host passes one of the same SPEEDS
            // values. Any other speed leaves index 2.
            if (SPEEDS[i] == speed) {
                speedIndex = i;
            }
        }
        RadioGroup speedGroup = addGroup(root, R.string.speed, getResources().getStringArray(R.array.video_play_speeds), speedIndex);
        speedGroup.setOnCheckedChangeListener((group, id) -> {
            speed = SPEEDS[indexOfChecked(group)];
            if (listener() != null) listener().onPlaySpeedChanged(speed);
        });
        RadioGroup ratioGroup = addGroup(root, R.string.screen_ratio, getResources().getStringArray(R.array.video_screen_ratios), screenRatio);
        ratioGroup.setOnCheckedChangeListener((group, id) -> {
            screenRatio = indexOfChecked(group);
            if (listener() != null) listener().onScreenRatioChanged(screenRatio);
        });
        RadioGroup modeGroup = addGroup(root, R.string.play_mode, getResources().getStringArray(R.array.video_play_modes), playMode);
        modeGroup.setOnCheckedChangeListener((group, id) -> {
            playMode = indexOfChecked(group);
            if (listener() != null) listener().onPlayModeChanged(playMode);
        });
        int sleepIndex = 0;
        for (int i = 0; i < SLEEP_MINUTES.length; i++) {
            // A sleep time not in the list, such as 45, falls back to index 0.
            if (SLEEP_MINUTES[i] == sleepTime) {
                sleepIndex = i;
            }
        }
        RadioGroup sleepGroup = addGroup(root, R.string.sleep_timer, getResources().getStringArray(R.array.video_sleep_times), sleepIndex);
        sleepGroup.setOnCheckedChangeListener((group, id) -> {
            int minutes = SLEEP_MINUTES[indexOfChecked(group)];
            // -1 is kept as the stored choice, so reopening with setSleepTime(-1) rechecks the
            // last item.
            sleepTime = minutes;
            if (listener() != null) {
                if (minutes == -1) {
                    // "End of video" is sent as the remaining minutes at the moment of choosing,
                    // with isEnd true.
                    listener().onSleepChanged(minutesToEnd(), true);
                } else {
                    listener().onSleepChanged(minutes, false);
                }
            }
        });
        addButton(root, R.string.play_as_audio, v -> {
            if (listener() != null) listener().onAudioPlay();
        });
        addButton(root, R.string.audio_track, v -> {
            if (listener() != null) listener().onAudioTrackClicked();
        });
        addButton(root, R.string.action_delete, v -> {
            if (listener() != null) listener().onDelete();
        });
        // Wrapped so every option stays reachable in a short window.
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(root);
        return scrollView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs in onStart because the dialog window exists only by then.
        placeWindow(this, isLandscape);
    }

    /** The player's side sheets: the right half in landscape, the bottom in portrait. */
    static void placeWindow(DialogFragment fragment, boolean isLandscape) {
        Dialog dialog = fragment.getDialog();
        // Nothing to size when the fragment has no dialog or window.
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        if (isLandscape) {
            params.gravity = Gravity.END;
            // Half the display width, measured at the time of the call.
            params.width = fragment.getResources().getDisplayMetrics().widthPixels / 2;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            params.gravity = Gravity.BOTTOM;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // In portrait the sheet is full width and as tall as its content.
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        window.setAttributes(params);
    }
}
