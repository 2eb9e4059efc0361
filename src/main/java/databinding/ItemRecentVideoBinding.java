/*
 * Gives a recent-video row typed access to its eleven child views under a LinearLayout root:
 * images, texts, a ProgressBar, a checkbox and a nested LinearLayout. Both inflate overloads end
 * in bind, which resolves each view through find before the private constructor stores them.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.imageview.ShapeableImageView;
import musicplayer.online.R;

/** View binding of R.layout.item_recent_video (the form the view-binding compiler writes). */
public final class ItemRecentVideoBinding implements ViewBinding {
    /**
     * Every field below is non-null once an instance exists, because bind is the only way to the
     * constructor and bind rejects any absent view.
     */
    private final LinearLayout rootView;
    public final AppCompatImageView ivCover;
    public final ShapeableImageView ivMark;
    public final AppCompatImageView ivNew;
    public final AppCompatTextView tvDuration;
    public final ProgressBar pbPlay;
    public final AppCompatCheckBox cbSelect;
    public final AppCompatTextView tvTitle;
    public final AppCompatTextView tvSize;
    public final AppCompatTextView tvWatchTime;
    public final AppCompatImageView ivMore;
    public final LinearLayout moreVideo;

    private ItemRecentVideoBinding(LinearLayout rootView, AppCompatImageView ivCover, ShapeableImageView ivMark, AppCompatImageView ivNew, AppCompatTextView tvDuration, ProgressBar pbPlay, AppCompatCheckBox cbSelect, AppCompatTextView tvTitle, AppCompatTextView tvSize, AppCompatTextView tvWatchTime, AppCompatImageView ivMore, LinearLayout moreVideo) {
        this.rootView = rootView;
        this.ivCover = ivCover;
        this.ivMark = ivMark;
        this.ivNew = ivNew;
        this.tvDuration = tvDuration;
        this.pbPlay = pbPlay;
        this.cbSelect = cbSelect;
        this.tvTitle = tvTitle;
        this.tvSize = tvSize;
        this.tvWatchTime = tvWatchTime;
        this.ivMore = ivMore;
        this.moreVideo = moreVideo;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ItemRecentVideoBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ItemRecentVideoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching gives the row layout params suited to that
        // parent. Attaching by hand, when asked, needs a non-null parent.
        View root = inflater.inflate(R.layout.item_recent_video, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemRecentVideoBinding bind(View rootView) {
        // Lookups run in field order and stop at the first absent id. For example, if tv_size is
        // missing, iv_cover through tv_title resolve, find throws for tv_size, and the last three
        // ids are never searched.
        AppCompatImageView ivCover = find(rootView, R.id.iv_cover);
        ShapeableImageView ivMark = find(rootView, R.id.iv_mark);
        AppCompatImageView ivNew = find(rootView, R.id.iv_new);
        AppCompatTextView tvDuration = find(rootView, R.id.tv_duration);
        ProgressBar pbPlay = find(rootView, R.id.pb_play);
        AppCompatCheckBox cbSelect = find(rootView, R.id.cb_select);
        AppCompatTextView tvTitle = find(rootView, R.id.tv_title);
        AppCompatTextView tvSize = find(rootView, R.id.tv_size);
        AppCompatTextView tvWatchTime = find(rootView, R.id.tv_watch_time);
        AppCompatImageView ivMore = find(rootView, R.id.iv_more);
        LinearLayout moreVideo = find(rootView, R.id.more_video);
        // The cast throws ClassCastException if the row's root is not a LinearLayout.
        return new ItemRecentVideoBinding((LinearLayout) rootView, ivCover, ivMark, ivNew, tvDuration, pbPlay, cbSelect, tvTitle, tvSize, tvWatchTime, ivMore, moreVideo);
    }

    /**
     * T is inferred from each assignment in bind and is not checked, so a view of a different
     * class under an id surfaces as ClassCastException in bind, not here.
     */
    private static <T extends View> T find(View rootView, int id) {
        T view = rootView.findViewById(id);
        if (view == null) {
            // getResourceName turns the numeric id into its full resource name, so the failure
            // message shows which view is absent.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
