/*
 * Gives a video actions sheet typed access to a detail header and eleven action views under a
 * LinearLayout root. The header holds a nested LinearLayout, a cover and a hide image, and a
 * title. Both inflate overloads pass the root to bind, which requires all thirteen views through
 * find before the private constructor stores them.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import musicplayer.online.R;

/** View binding of R.layout.video_actions (the form the view-binding compiler writes). */
public final class VideoActionsBinding implements ViewBinding {
    /**
     * Once an instance exists, no field is null, since bind is the only path to the constructor
     * and it rejects any absent view.
     */
    private final LinearLayout rootView;
    public final LinearLayout layoutDetail;
    public final ImageView ivCover;
    public final TextView tvVideoTitle;
    public final ImageView ivHide;
    public final TextView tvEdit;
    public final TextView tvCast;
    public final TextView tvShare;
    public final TextView tvRename;
    public final TextView tvFavourite;
    public final TextView tvAddPlay;
    public final TextView tvAddAlbum;
    public final TextView tvHideVideo;
    public final TextView tvDelete;

    private VideoActionsBinding(LinearLayout rootView, LinearLayout layoutDetail, ImageView ivCover, TextView tvVideoTitle, ImageView ivHide, TextView tvEdit, TextView tvCast, TextView tvShare, TextView tvRename, TextView tvFavourite, TextView tvAddPlay, TextView tvAddAlbum, TextView tvHideVideo, TextView tvDelete) {
        this.rootView = rootView;
        this.layoutDetail = layoutDetail;
        this.ivCover = ivCover;
        this.tvVideoTitle = tvVideoTitle;
        this.ivHide = ivHide;
        this.tvEdit = tvEdit;
        this.tvCast = tvCast;
        this.tvShare = tvShare;
        this.tvRename = tvRename;
        this.tvFavourite = tvFavourite;
        this.tvAddPlay = tvAddPlay;
        this.tvAddAlbum = tvAddAlbum;
        this.tvHideVideo = tvHideVideo;
        this.tvDelete = tvDelete;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static VideoActionsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static VideoActionsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing parent with false gives the root that parent's layout params without attaching
        // it. A true attachToParent then needs a non-null parent.
        View root = inflater.inflate(R.layout.video_actions, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static VideoActionsBinding bind(View rootView) {
        // layout_detail must be a LinearLayout, or the generic find makes this assignment throw
        // ClassCastException.
        LinearLayout layoutDetail = find(rootView, R.id.layout_detail);
        ImageView ivCover = find(rootView, R.id.iv_cover);
        TextView tvVideoTitle = find(rootView, R.id.tv_video_title);
        ImageView ivHide = find(rootView, R.id.iv_hide);
        // The action texts resolve in field order. For example, if tv_rename is absent, tv_edit,
        // tv_cast and tv_share resolve, then find throws and the last five are never searched.
        TextView tvEdit = find(rootView, R.id.tv_edit);
        TextView tvCast = find(rootView, R.id.tv_cast);
        TextView tvShare = find(rootView, R.id.tv_share);
        TextView tvRename = find(rootView, R.id.tv_rename);
        TextView tvFavourite = find(rootView, R.id.tv_favourite);
        TextView tvAddPlay = find(rootView, R.id.tv_add_play);
        TextView tvAddAlbum = find(rootView, R.id.tv_add_album);
        TextView tvHideVideo = find(rootView, R.id.tv_hide_video);
        TextView tvDelete = find(rootView, R.id.tv_delete);
        // The cast throws ClassCastException if the sheet's root is not a LinearLayout.
        return new VideoActionsBinding((LinearLayout) rootView, layoutDetail, ivCover, tvVideoTitle, ivHide, tvEdit, tvCast, tvShare, tvRename, tvFavourite, tvAddPlay, tvAddAlbum, tvHideVideo, tvDelete);
    }

    /**
     * T is inferred from each assignment in bind and not checked here, so mismatched view classes
     * fail in bind.
     */
    private static <T extends View> T find(View rootView, int id) {
        T view = rootView.findViewById(id);
        if (view == null) {
            // The message carries the full resource name from getResourceName, so it identifies
            // which id was absent.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
