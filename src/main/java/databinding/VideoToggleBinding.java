/*
 * Gives screens typed references to the views of the video_toggle layout, so they need no lookups
 * of their own. Either inflate overload builds the layout without letting the inflater attach it,
 * then passes the root to bind. bind looks up all ten child views by ID and fails at once if any
 * is absent. The root must be a LinearLayout, because bind casts it. The fields are final, so a
 * binding stays tied to the one view tree it was built from.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;
import com.fenvaro.videolibrary.widget.view.TopBarView;
import com.google.android.material.appbar.AppBarLayout;
import musicplayer.online.R;

/** View binding of R.layout.video_toggle (the form the view-binding compiler writes). */
public final class VideoToggleBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final AppBarLayout appBarLayout;
    public final TopBarView topBarView;
    public final LinearLayout layoutPermission;
    public final TextView btnPermission;
    public final TextView recentHeader;
    public final TextView btnClearHistory;
    public final RecyclerView rvRecent;
    public final SwipeRefreshLayout swipeRefreshLayout;
    public final ViewPager2 viewPager;
    public final FrameLayout layoutAds;

    private VideoToggleBinding(LinearLayout rootView, AppBarLayout appBarLayout, TopBarView topBarView, LinearLayout layoutPermission, TextView btnPermission, TextView recentHeader, TextView btnClearHistory, RecyclerView rvRecent, SwipeRefreshLayout swipeRefreshLayout, ViewPager2 viewPager, FrameLayout layoutAds) {
        this.rootView = rootView;
        this.appBarLayout = appBarLayout;
        this.topBarView = topBarView;
        this.layoutPermission = layoutPermission;
        this.btnPermission = btnPermission;
        this.recentHeader = recentHeader;
        this.btnClearHistory = btnClearHistory;
        this.rvRecent = rvRecent;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.viewPager = viewPager;
        this.layoutAds = layoutAds;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * With a null parent the inflater has nothing to build layout params against, so the root
     * tag's layout attributes are dropped.
     */
    public static VideoToggleBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static VideoToggleBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here, and the root is added by hand below when
        // asked, so bind gets the same detached root in both cases. attachToParent true needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.video_toggle, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static VideoToggleBinding bind(View rootView) {
        AppBarLayout appBarLayout = find(rootView, R.id.app_bar_layout);
        TopBarView topBarView = find(rootView, R.id.top_bar);
        LinearLayout layoutPermission = find(rootView, R.id.layout_permission);
        TextView btnPermission = find(rootView, R.id.btn_permission);
        TextView recentHeader = find(rootView, R.id.recent_header);
        TextView btnClearHistory = find(rootView, R.id.btn_clear_history);
        RecyclerView rvRecent = find(rootView, R.id.rv_recent);
        SwipeRefreshLayout swipeRefreshLayout = find(rootView, R.id.swipe_refresh_layout);
        ViewPager2 viewPager = find(rootView, R.id.view_pager);
        FrameLayout layoutAds = find(rootView, R.id.layout_ads);
        // The cast requires the layout's root element to be a LinearLayout; any other root type
        // throws ClassCastException here.
        return new VideoToggleBinding((LinearLayout) rootView, appBarLayout, topBarView, layoutPermission, btnPermission, recentHeader, btnClearHistory, rvRecent, swipeRefreshLayout, viewPager, layoutAds);
    }

    /**
     * T is inferred from the assignment, so a view of another class under that ID fails with
     * ClassCastException at the caller. An ID not found in the tree throws NullPointerException
     * naming the resource, for example one ending in id/rv_recent.
     */
    private static <T extends View> T find(View rootView, int id) {
        T view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
