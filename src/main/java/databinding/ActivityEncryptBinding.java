/*
 * Binds the activity_encrypt layout's root LinearLayout and seven of its child views into final
 * fields, so callers reach them without their own lookups. Both inflate overloads inflate
 * detached, add the root to the parent if asked, then call bind. bind resolves each id through
 * find, which throws at the first absent one, so a binding that is returned never holds a null
 * field.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import com.fenvaro.videolibrary.widget.view.OrientationView;
import musicplayer.online.R;

/** View binding of R.layout.activity_encrypt (the form the view-binding compiler writes). */
public final class ActivityEncryptBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final View topView;
    public final Toolbar toolbar;
    public final SwipeRefreshLayout swipeRefresh;
    public final OrientationView orientationView;
    public final FrameLayout fragmentContainer;
    public final FrameLayout layoutAds;
    public final View bottomView;

    private ActivityEncryptBinding(LinearLayout rootView, View topView, Toolbar toolbar, SwipeRefreshLayout swipeRefresh, OrientationView orientationView, FrameLayout fragmentContainer, FrameLayout layoutAds, View bottomView) {
        this.rootView = rootView;
        this.topView = topView;
        this.toolbar = toolbar;
        this.swipeRefresh = swipeRefresh;
        this.orientationView = orientationView;
        this.fragmentContainer = fragmentContainer;
        this.layoutAds = layoutAds;
        this.bottomView = bottomView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityEncryptBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityEncryptBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false and adding the view afterwards keeps the returned view
        // the layout's own root rather than the parent; attachToParent true requires a non-null
        // parent.
        View root = inflater.inflate(R.layout.activity_encrypt, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityEncryptBinding bind(View rootView) {
        View topView = find(rootView, R.id.top_view);
        Toolbar toolbar = find(rootView, R.id.toolbar);
        SwipeRefreshLayout swipeRefresh = find(rootView, R.id.swipe_refresh);
        OrientationView orientationView = find(rootView, R.id.orientation_view);
        FrameLayout fragmentContainer = find(rootView, R.id.fragment_container);
        FrameLayout layoutAds = find(rootView, R.id.layout_ads);
        View bottomView = find(rootView, R.id.bottom_view);
        // The cast requires the layout's top element to be a LinearLayout; any other root type
        // throws ClassCastException here, after all the lookups succeed.
        return new ActivityEncryptBinding((LinearLayout) rootView, topView, toolbar, swipeRefresh, orientationView, fragmentContainer, layoutAds, bottomView);
    }

    private static <T extends View> T find(View rootView, int id) {
        T view = rootView.findViewById(id);
        if (view == null) {
            // getResourceName turns the int id into its resource name for the message, so a
            // missing R.id.toolbar is reported by that name rather than as a bare number.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
