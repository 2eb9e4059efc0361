/*
 * Binds the toolbar include: a LinearLayout root with a single back ImageView.
 * FragmentVideoListBinding calls bind on its toolbar_container view, while inflate builds the
 * toolbar on its own. Both paths go through bind, and bind requires iv_back through find.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import musicplayer.online.R;

/** View binding of R.layout.layout_video_toolbar (the form the view-binding compiler writes). */
public final class LayoutVideoToolbarBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final ImageView ivBack;

    private LayoutVideoToolbarBinding(LinearLayout rootView, ImageView ivBack) {
        this.rootView = rootView;
        this.ivBack = ivBack;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static LayoutVideoToolbarBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static LayoutVideoToolbarBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching gives the root fitting layout params. A true
        // attachToParent requires a non-null parent.
        View root = inflater.inflate(R.layout.layout_video_toolbar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * When called on an include's view, that view must be the toolbar's LinearLayout root holding
     * iv_back. Otherwise the cast or find below throws.
     */
    public static LayoutVideoToolbarBinding bind(View rootView) {
        ImageView ivBack = find(rootView, R.id.iv_back);
        return new LayoutVideoToolbarBinding((LinearLayout) rootView, ivBack);
    }

    /**
     * T follows the assignment target unchecked, so a non-ImageView under iv_back throws
     * ClassCastException in bind.
     */
    private static <T extends View> T find(View rootView, int id) {
        T view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
