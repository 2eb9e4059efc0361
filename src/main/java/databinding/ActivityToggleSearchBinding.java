/*
 * Binds activity_toggle_search: a LinearLayout root holding a toolbar, a search row with its edit
 * field, clear icon and select button, an OrientationView list and two FrameLayout containers.
 * inflate inflates detached, attaches to the parent only on request, and passes the root to bind.
 * bind resolves every id through find and fails fast at the first missing one, so each public
 * field is non-null once construction returns.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import com.fenvaro.videolibrary.widget.view.FixedCursorEditText;
import com.fenvaro.videolibrary.widget.view.OrientationView;
import musicplayer.online.R;

/** View binding of R.layout.activity_toggle_search (the form the view-binding compiler writes). */
public final class ActivityToggleSearchBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final Toolbar toolbar;
    public final LinearLayout layoutSearch;
    public final FixedCursorEditText etSearch;
    public final ImageView ivClear;
    public final TextView selectButton;
    public final OrientationView videoList;
    public final FrameLayout layoutContainer;
    public final FrameLayout layoutAds;

    private ActivityToggleSearchBinding(LinearLayout rootView, Toolbar toolbar, LinearLayout layoutSearch, FixedCursorEditText etSearch, ImageView ivClear, TextView selectButton, OrientationView videoList, FrameLayout layoutContainer, FrameLayout layoutAds) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.layoutSearch = layoutSearch;
        this.etSearch = etSearch;
        this.ivClear = ivClear;
        this.selectButton = selectButton;
        this.videoList = videoList;
        this.layoutContainer = layoutContainer;
        this.layoutAds = layoutAds;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityToggleSearchBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityToggleSearchBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so that inflate returns the layout's own root for bind; adding it
        // to parent afterwards gives the same placement, and attachToParent true with a null
        // parent throws NullPointerException.
        View root = inflater.inflate(R.layout.activity_toggle_search, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Lookups run in field order, so the first missing id decides the exception message, and no
     * binding is built.
     */
    public static ActivityToggleSearchBinding bind(View rootView) {
        Toolbar toolbar = find(rootView, R.id.toolbar);
        LinearLayout layoutSearch = find(rootView, R.id.layout_search);
        FixedCursorEditText etSearch = find(rootView, R.id.et_search);
        ImageView ivClear = find(rootView, R.id.iv_clear);
        TextView selectButton = find(rootView, R.id.select_button);
        OrientationView videoList = find(rootView, R.id.video_list);
        FrameLayout layoutContainer = find(rootView, R.id.layout_container);
        FrameLayout layoutAds = find(rootView, R.id.layout_ads);
        // The root is cast unchecked; the layout's top element must remain a LinearLayout to match
        // getRoot's return type.
        return new ActivityToggleSearchBinding((LinearLayout) rootView, toolbar, layoutSearch, etSearch, ivClear, selectButton, videoList, layoutContainer, layoutAds);
    }

    private static <T extends View> T find(View rootView, int id) {
        T view = rootView.findViewById(id);
        if (view == null) {
            // Throwing with the resource name, for example R.id.et_search's, makes a layout edit
            // that drops or renames an id fail at bind time rather than later as a null field.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
