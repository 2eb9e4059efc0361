/*
 * Gives a list video row typed access to its cover image, title and duration texts under a
 * LinearLayout root. Both inflate overloads pass the inflated root to bind, which requires every
 * child through find before the private constructor stores them.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import musicplayer.online.R;

/** View binding of R.layout.item_video_list (the form the view-binding compiler writes). */
public final class ItemVideoListBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final AppCompatImageView ivCover;
    public final AppCompatTextView tvTitle;
    public final AppCompatTextView tvDuration;

    private ItemVideoListBinding(LinearLayout rootView, AppCompatImageView ivCover, AppCompatTextView tvTitle, AppCompatTextView tvDuration) {
        this.rootView = rootView;
        this.ivCover = ivCover;
        this.tvTitle = tvTitle;
        this.tvDuration = tvDuration;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ItemVideoListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ItemVideoListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing parent with false lets the row take parent-specific layout params while
        // attaching stays under the caller's control. A true attachToParent needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.item_video_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Lookups run iv_cover, tv_title, tv_duration in order, and the first absent one stops binding
     * with a NullPointerException.
     */
    public static ItemVideoListBinding bind(View rootView) {
        AppCompatImageView ivCover = find(rootView, R.id.iv_cover);
        AppCompatTextView tvTitle = find(rootView, R.id.tv_title);
        AppCompatTextView tvDuration = find(rootView, R.id.tv_duration);
        // The cast throws ClassCastException if the row's root is not a LinearLayout.
        return new ItemVideoListBinding((LinearLayout) rootView, ivCover, tvTitle, tvDuration);
    }

    /**
     * T is fixed by each assignment in bind and not checked here, so a mismatched view class fails
     * there with ClassCastException.
     */
    private static <T extends View> T find(View rootView, int id) {
        T view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
