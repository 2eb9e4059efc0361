/*
 * The main screen's title bar, built in code. Children are added in constructor order, which gives
 * home, back, title, multi-select, search, equalizer, theme, red point and menu from left to
 * right. Clicks go to the TitleClickCallback. When that callback is also a SelectTitleListener,
 * search, back, multi-select and the built-in sort and view menu go to its listener methods
 * instead. Visibility is set per icon by the setters; refreshIcons changes search and equalizer
 * again from the icons flag.
 */
package fenvaro.music.player.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import app.musicvideo.bridge.AppContext;
import fenvaro.music.player.callback.SelectTitleListener;
import fenvaro.music.player.callback.TitleClickCallback;
import musicplayer.online.R;

/** The main title bar: home (drawer), title, then multi-select, search, equalizer, theme and menu icons. */
public class DeepMusicTitle extends LinearLayout {
    private final ImageView homeIcon;
    private final ImageView backIcon;
    private final TextView titleText;
    private final ImageView multiIcon;
    private final ImageView searchIcon;
    private final ImageView equalizerIcon;
    private final ImageView themeIcon;
    private final View themeRedPoint;
    private final ImageView menuIcon;
    /**
     * Null until setTitleOnClickListener is called and again after release; every click handler
     * checks for this.
     */
    private TitleClickCallback callback;
    private int position;
    /**
     * Read by refreshIcons; it starts true so search and equalizer show until told otherwise.
     */
    private boolean showIcons = true;

    public DeepMusicTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        homeIcon = icon(R.drawable.ic_title_home);
        backIcon = icon(R.drawable.music_title_back);
        // Back starts hidden, since the main screen shows home in that place.
        backIcon.setVisibility(GONE);
        titleText = new TextView(context);
        titleText.setId(R.id.title);
        titleText.setTextSize(18);
        titleText.setTextColor(getResources().getColor(R.color.title_text_color));
        titleText.setPadding(AppContext.dpToPx(12), 0, 0, 0);
        addView(titleText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        multiIcon = icon(R.drawable.ic_title_select);
        searchIcon = icon(R.drawable.ic_title_search);
        equalizerIcon = icon(R.drawable.ic_title_equalizer);
        themeIcon = icon(R.drawable.ic_title_theme);
        themeRedPoint = new View(context);
        themeRedPoint.setBackgroundResource(R.drawable.red_point);
        addView(themeRedPoint, new LayoutParams(AppContext.dpToPx(6), AppContext.dpToPx(6)));
        menuIcon = icon(R.drawable.ic_title_menu);
        homeIcon.setOnClickListener(v -> { if (callback != null) callback.onHomeClick(); });
        searchIcon.setOnClickListener(v -> {
            // A SelectTitleListener gets searchClicked in place of onSearchClick. Any other
            // callback gets onSearchClick.
            if (callback instanceof SelectTitleListener) ((SelectTitleListener) callback).searchClicked();
            else if (callback != null) callback.onSearchClick();
        });
        equalizerIcon.setOnClickListener(v -> { if (callback != null) callback.onEqualizerClick(); });
        themeIcon.setOnClickListener(v -> { if (callback != null) callback.onThemeClick(); });
        // Back and multi-select respond only when the callback is a SelectTitleListener; for a
        // plain callback they do nothing.
        backIcon.setOnClickListener(v -> { if (callback instanceof SelectTitleListener) ((SelectTitleListener) callback).onBackClick(); });
        multiIcon.setOnClickListener(v -> { if (callback instanceof SelectTitleListener) ((SelectTitleListener) callback).cancelClicked(); });
        menuIcon.setOnClickListener(this::showMenu);
        // The red point starts hidden until setThemeRedPoint(true) is called.
        setThemeRedPoint(false);
    }

    /**
     * Adds the icon to the bar as part of its creation, so the order of calls fixes the layout
     * order.
     */
    private ImageView icon(int res) {
        ImageView view = new ImageView(getContext());
        view.setImageResource(res);
        int pad = AppContext.dpToPx(10);
        view.setPadding(pad, pad, pad, pad);
        addView(view, new LayoutParams(AppContext.dpToPx(44), AppContext.dpToPx(44)));
        return view;
    }

    private static void show(View view, boolean show) {
        // GONE takes the view out of the layout, so the icons beside it close the gap.
        view.setVisibility(show ? VISIBLE : GONE);
    }

    /** A list screen shows back where the main screen shows home. */
    public void setHomeIcon(boolean show) {
        show(homeIcon, show);
        show(backIcon, !show);
    }

    public void setEqIcon(boolean show) { show(equalizerIcon, show); }

    /** Back and menu icons of a detail screen. */
    public void setNavigationIcons(boolean back, boolean menu) {
        // Home is always hidden here, even if back is hidden too.
        show(homeIcon, false);
        show(backIcon, back);
        show(menuIcon, menu);
    }

    public void setupToolbar(boolean back, boolean menu) {
        setNavigationIcons(back, menu);
    }

    /** The promotion gift icon: not part of this build. */
    public void setUpToolbarGift(Activity activity) {
    }

    public void setTitleTextAlpha(float alpha) {
        titleText.setAlpha(alpha);
    }

    /** The menu: the sort entries, then the two view modes. */
    private void showMenu(View anchor) {
        // A plain callback builds its own menu from onMenuClick; the built-in menu is only for a
        // SelectTitleListener.
        if (!(callback instanceof SelectTitleListener)) {
            if (callback != null) callback.onMenuClick(anchor);
            return;
        }
        SelectTitleListener listener = (SelectTitleListener) callback;
        PopupMenu menu = new PopupMenu(getContext(), anchor);
        String[] sorts = getResources().getStringArray(R.array.music_title_sort_option);
        // Sort entries use their array index as the item id. The ids 100 and 101 for the view
        // modes stay apart from these only while there are fewer than 100 sort options.
        for (int i = 0; i < sorts.length; i++) menu.getMenu().add(0, i, i, sorts[i]);
        menu.getMenu().add(0, 100, 100, R.string.music_title_view_list);
        menu.getMenu().add(0, 101, 101, R.string.music_title_view_grid);
        menu.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == 100) listener.viewModeZeroClicked();
            else if (item.getItemId() == 101) listener.viewModeOneClicked();
            else listener.sortClicked(item.getItemId());
            return true;
        });
        menu.show();
    }

    public void setMutilIcon(boolean show) { show(multiIcon, show); }

    public void setSearchIcon(boolean show) { show(searchIcon, show); }

    public void setMenuIcon(boolean show) { show(menuIcon, show); }

    public void setThemeIcon(boolean show) { show(themeIcon, show); }

    public void setThemeRedPoint(boolean show) { show(themeRedPoint, show); }

    /** The page shown under the title (0 is home). */
    public void setPosition(int position) {
        this.position = position;
        // Only the position is stored; refreshIcons looks only at the icons flag, so the position
        // does not change which icons show.
        refreshIcons();
    }

    public int getPosition() {
        return position;
    }

    public void setTitleText(String text) {
        titleText.setText(text);
    }

    public void setTitleBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    /** Shows or hides the title text and the right-hand icons. */
    public void setIconsVisible(boolean showTitle, boolean showIcons) {
        // The title is set GONE rather than invisible, so the icons move left into its space.
        show(titleText, showTitle);
        this.showIcons = showIcons;
        refreshIcons();
    }

    /**
     * This, setExtraIcons and setTitleIconsVisible all just call setIconsVisible.
     */
    public void setTitleVisibility(boolean showTitle, boolean showIcons) {
        setIconsVisible(showTitle, showIcons);
    }

    public void setExtraIcons(boolean showTitle, boolean showIcons) {
        setIconsVisible(showTitle, showIcons);
    }

    public void setTitleIconsVisible(boolean showTitle, boolean showIcons) {
        setIconsVisible(showTitle, showIcons);
    }

    public void setTitleOnClickListener(TitleClickCallback callback) {
        this.callback = callback;
    }

    /** The search and equalizer icons follow the icons flag. */
    public void refreshIcons() {
        show(searchIcon, showIcons);
        show(equalizerIcon, showIcons);
    }

    public void release() {
        // Clicks on the bar do nothing after this until a new callback is set.
        callback = null;
    }
}
