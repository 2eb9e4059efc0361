/*
 * Gives a video dialog typed access to seven TextViews under a LinearLayout root: a title, a
 * count, and five action texts. Both inflate overloads end in bind, which requires every view
 * through find, so a constructed binding never holds a null field.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import musicplayer.online.R;

/** View binding of R.layout.video_dialog (the form the view-binding compiler writes). */
public final class VideoDialogBinding implements ViewBinding {
    /**
     * The fields are set once in the constructor, and only bind calls it, with views it has
     * already checked for null.
     */
    private final LinearLayout rootView;
    public final TextView tvVideoTitle;
    public final TextView tvVideoCount;
    public final TextView tvShare;
    public final TextView tvRename;
    public final TextView tvHide;
    public final TextView tvDelete;
    public final TextView tvInfo;

    private VideoDialogBinding(LinearLayout rootView, TextView tvVideoTitle, TextView tvVideoCount, TextView tvShare, TextView tvRename, TextView tvHide, TextView tvDelete, TextView tvInfo) {
        this.rootView = rootView;
        this.tvVideoTitle = tvVideoTitle;
        this.tvVideoCount = tvVideoCount;
        this.tvShare = tvShare;
        this.tvRename = tvRename;
        this.tvHide = tvHide;
        this.tvDelete = tvDelete;
        this.tvInfo = tvInfo;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static VideoDialogBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static VideoDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params only. Attaching is manual and needs a non-null parent
        // when attachToParent is true.
        View root = inflater.inflate(R.layout.video_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static VideoDialogBinding bind(View rootView) {
        // Lookups follow field order and stop at the first absent id. For example, if tv_hide is
        // missing, the first four resolve, find throws for tv_hide, and tv_delete and tv_info are
        // never searched.
        TextView tvVideoTitle = find(rootView, R.id.tv_video_title);
        TextView tvVideoCount = find(rootView, R.id.tv_video_count);
        TextView tvShare = find(rootView, R.id.tv_share);
        TextView tvRename = find(rootView, R.id.tv_rename);
        TextView tvHide = find(rootView, R.id.tv_hide);
        TextView tvDelete = find(rootView, R.id.tv_delete);
        TextView tvInfo = find(rootView, R.id.tv_info);
        // The cast throws ClassCastException if the dialog's root is not a LinearLayout.
        return new VideoDialogBinding((LinearLayout) rootView, tvVideoTitle, tvVideoCount, tvShare, tvRename, tvHide, tvDelete, tvInfo);
    }

    /**
     * T is taken from each assignment target in bind and not checked, so a non-TextView under one
     * of these ids throws ClassCastException there.
     */
    private static <T extends View> T find(View rootView, int id) {
        T view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
