/*
 * Binds the empty-state block: an ImageView and a TextView under a LinearLayout root.
 * FragmentRecentVideoBinding and FragmentVideoListBinding call bind on their included view, so
 * bind is the entry point when the block sits inside another layout, while inflate builds it on
 * its own.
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

/** View binding of R.layout.layout_video_empty (the form the view-binding compiler writes). */
public final class LayoutVideoEmptyBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final ImageView ivEmpty;
    public final TextView tvEmpty;

    private LayoutVideoEmptyBinding(LinearLayout rootView, ImageView ivEmpty, TextView tvEmpty) {
        this.rootView = rootView;
        this.ivEmpty = ivEmpty;
        this.tvEmpty = tvEmpty;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static LayoutVideoEmptyBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static LayoutVideoEmptyBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent lends layout params only. A true attachToParent makes the manual addView,
        // which needs a non-null parent.
        View root = inflater.inflate(R.layout.layout_video_empty, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Because it is called directly on an include's view, that view must be this layout's
     * LinearLayout root, or the cast below throws ClassCastException. A missing iv_empty or
     * tv_empty makes find throw NullPointerException first.
     */
    public static LayoutVideoEmptyBinding bind(View rootView) {
        ImageView ivEmpty = find(rootView, R.id.iv_empty);
        TextView tvEmpty = find(rootView, R.id.tv_empty);
        return new LayoutVideoEmptyBinding((LinearLayout) rootView, ivEmpty, tvEmpty);
    }

    /**
     * T is inferred from the assignment in bind and not checked, so a view of another class there
     * throws ClassCastException.
     */
    private static <T extends View> T find(View rootView, int id) {
        T view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
