/*
 * Gives typed access to a fragment layout: a FrameLayout root holding a RecyclerView and an
 * included empty-state block. Both inflate overloads funnel into bind, which looks up each
 * required view and wraps the empty block in its own LayoutVideoEmptyBinding. A missing id makes
 * find fail at once.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import musicplayer.online.R;

/** View binding of R.layout.fragment_recent_video (the form the view-binding compiler writes). */
public final class FragmentRecentVideoBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final RecyclerView recyclerView;
    public final LayoutVideoEmptyBinding layoutEmpty;

    private FragmentRecentVideoBinding(FrameLayout rootView, RecyclerView recyclerView, LayoutVideoEmptyBinding layoutEmpty) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.layoutEmpty = layoutEmpty;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static FragmentRecentVideoBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentRecentVideoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params for the root here. Attaching, when asked, is done
        // by hand next and needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_recent_video, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentRecentVideoBinding bind(View rootView) {
        RecyclerView recyclerView = find(rootView, R.id.recycler_view);
        // The view under layout_empty must itself be the empty layout's LinearLayout root, because
        // the nested bind casts it and searches only inside it.
        LayoutVideoEmptyBinding layoutEmpty = LayoutVideoEmptyBinding.bind(find(rootView, R.id.layout_empty));
        return new FragmentRecentVideoBinding((FrameLayout) rootView, recyclerView, layoutEmpty);
    }

    /**
     * T is taken from the assignment target and is not checked here, so a view of another class
     * under the id fails with ClassCastException in bind.
     */
    private static <T extends View> T find(View rootView, int id) {
        T view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
