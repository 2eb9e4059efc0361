/*
 * Gives typed access to a video list fragment: a FrameLayout root with a RecyclerView, a
 * search-empty TextView and two includes wrapped in LayoutVideoEmptyBinding and
 * LayoutVideoToolbarBinding. Both inflate overloads feed bind, which resolves every view through
 * find, so any absent id aborts binding with a NullPointerException naming that id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import musicplayer.online.R;

/** View binding of R.layout.fragment_video_list (the form the view-binding compiler writes). */
public final class FragmentVideoListBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final RecyclerView rvVideo;
    public final TextView tvSearchEmpty;
    public final LayoutVideoEmptyBinding emptyState;
    public final LayoutVideoToolbarBinding toolbarContainer;

    private FragmentVideoListBinding(FrameLayout rootView, RecyclerView rvVideo, TextView tvSearchEmpty, LayoutVideoEmptyBinding emptyState, LayoutVideoToolbarBinding toolbarContainer) {
        this.rootView = rootView;
        this.rvVideo = rvVideo;
        this.tvSearchEmpty = tvSearchEmpty;
        this.emptyState = emptyState;
        this.toolbarContainer = toolbarContainer;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static FragmentVideoListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentVideoListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params for the root. Attaching is done by hand next, so
        // a true attachToParent requires a non-null parent.
        View root = inflater.inflate(R.layout.fragment_video_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentVideoListBinding bind(View rootView) {
        RecyclerView rvVideo = find(rootView, R.id.rv_video);
        TextView tvSearchEmpty = find(rootView, R.id.tv_search_empty);
        // Each include's view goes to its own bind, so the views under empty_state and
        // toolbar_container must each be a LinearLayout holding that include's children.
        LayoutVideoEmptyBinding emptyState = LayoutVideoEmptyBinding.bind(find(rootView, R.id.empty_state));
        LayoutVideoToolbarBinding toolbarContainer = LayoutVideoToolbarBinding.bind(find(rootView, R.id.toolbar_container));
        // The cast throws ClassCastException if the layout's root is not a FrameLayout.
        return new FragmentVideoListBinding((FrameLayout) rootView, rvVideo, tvSearchEmpty, emptyState, toolbarContainer);
    }

    /**
     * T comes from the assignment target without a check, so a view of another class under the id
     * fails with ClassCastException in bind.
     */
    private static <T extends View> T find(View rootView, int id) {
        T view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
