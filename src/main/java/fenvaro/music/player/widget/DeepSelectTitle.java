/*
 * The bar shown in place of the title while items are being selected. It starts hidden and is
 * shown by setSelectState. Each of its buttons passes its click to the SelectTitleListener. The
 * select-all button's action and icon depend on the flag last given to update(boolean, String).
 * The other overloads only call one of the two update methods.
 */
package fenvaro.music.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.musicvideo.bridge.AppContext;
import fenvaro.music.player.callback.SelectTitleListener;
import musicplayer.online.R;

/**
 * The select-mode bar shown over a list's title: back, "Selected (n)", select all / none, add to a
 * playlist, remove from the playlist (playlist detail only) and delete.
 */
public class DeepSelectTitle extends LinearLayout {
    private final TextView titleText;
    private final ImageView selectAllIcon;
    private final ImageView removeIcon;
    private SelectTitleListener listener;
    /**
     * Set only by update(boolean, String). It decides whether the select-all button clears the
     * selection or selects everything.
     */
    private boolean allSelected;

    public DeepSelectTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The select_title_bg_color resource is set as the background here.
        setBackgroundColor(getResources().getColor(R.color.select_title_bg_color));
        // The close icon's click goes to closeClicked.
        icon(R.drawable.select_title_close, R.id.select_title_back).setOnClickListener(v -> {
            if (listener != null) listener.closeClicked();
        });
        titleText = new TextView(context);
        titleText.setTextSize(18);
        titleText.setTextColor(getResources().getColor(R.color.select_title_text_color));
        addView(titleText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        selectAllIcon = icon(R.drawable.select_title_all, R.id.select_title_all);
        selectAllIcon.setOnClickListener(v -> {
            if (listener == null) return;
            // When everything is selected, the button clears the selection; otherwise it selects
            // all. This needs update to have been called, or the flag stays false.
            if (allSelected) listener.clearClicked();
            else listener.selectAllClicked();
        });
        icon(R.drawable.home_button09_add_to_list, R.id.select_title_add).setOnClickListener(v -> {
            if (listener != null) listener.addClicked();
        });
        removeIcon = icon(R.drawable.select_title_remove, R.id.select_title_remove);
        removeIcon.setOnClickListener(v -> {
            if (listener != null) listener.removeClicked();
        });
        icon(R.drawable.select_title_delete, R.id.select_title_delete).setOnClickListener(v -> {
            if (listener != null) listener.deleteClicked();
        });
        // The bar starts hidden until setSelectState shows it.
        setVisibility(GONE);
    }

    /**
     * Adds each icon to the bar as it is made, and sets the given id so the buttons can be found
     * by id.
     */
    private ImageView icon(int res, int id) {
        ImageView view = new ImageView(getContext());
        view.setId(id);
        view.setImageResource(res);
        int pad = AppContext.dpToPx(10);
        view.setPadding(pad, pad, pad, pad);
        addView(view, new LayoutParams(AppContext.dpToPx(44), AppContext.dpToPx(44)));
        return view;
    }

    /** Pads the bar by the status bar's height when it is drawn under it. */
    public void setAddStatusHeight(boolean add) {
        // Only the top padding changes; left, right and bottom are kept. Passing false sets the
        // top to 0 whatever it was before.
        setPadding(getPaddingLeft(), add ? AppContext.getStatusBarHeight() : 0, getPaddingRight(), getPaddingBottom());
    }

    public void setSelectTitleOnClickListener(SelectTitleListener listener) {
        this.listener = listener;
    }

    /** Shows or hides the bar; the remove button is there only on a playlist's detail. */
    public void setSelectState(boolean show, boolean playlistDetail) {
        setVisibility(show ? VISIBLE : GONE);
        // The remove button's visibility is set on every call, even when the bar itself is being
        // hidden.
        removeIcon.setVisibility(playlistDetail ? VISIBLE : GONE);
    }

    /**
     * This and the next three methods pass straight to setSelectState.
     */
    public void updateVisibility(boolean show, boolean playlistDetail) {
        setSelectState(show, playlistDetail);
    }

    public void updateSelectState(boolean show, boolean playlistDetail) {
        setSelectState(show, playlistDetail);
    }

    public void setSelectMode(boolean show, boolean playlistDetail) {
        setSelectState(show, playlistDetail);
    }

    public void update(boolean show, boolean playlistDetail) {
        setSelectState(show, playlistDetail);
    }

    /** The "Selected (n)" text; allSelected turns the select-all button into select-none. */
    public void update(boolean allSelected, String text) {
        this.allSelected = allSelected;
        titleText.setText(text);
        // The icon shows the action the next tap will take: select-none when all are selected,
        // select-all otherwise.
        selectAllIcon.setImageResource(allSelected ? R.drawable.select_title_none : R.drawable.select_title_all);
    }

    /**
     * This and setTitleState pass straight to update(boolean, String).
     */
    public void updateTitle(boolean allSelected, String text) {
        update(allSelected, text);
    }

    public void setTitleState(boolean allSelected, String text) {
        update(allSelected, text);
    }
}
