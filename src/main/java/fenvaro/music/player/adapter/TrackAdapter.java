/*
 * Binds Music rows and drives select mode for the library lists and the add-to-playlist picker.
 * The selection lives in EffectSettings, which every adapter shares, not in this class. convert
 * reads the select flag, the selected list and the current song from it on each bind, while
 * resetSelection, selectAll and toggleSelection change it and then repaint.
 */
package fenvaro.music.player.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenvaro.music.base.data.entity.Music;
import com.fenvaro.music.base.ui.utils.MusicUiUtils;

import java.util.List;
import java.util.Locale;

import ads.banner.EffectSettings;
import app.musicvideo.bridge.AppContext;
import fenvaro.music.player.callback.TrackCallback;
import musicplayer.online.R;

/**
 * The song rows of the library lists (item_default / item_default_grid). A tap in select mode picks
 * a row; select-mode changes and the picked count go out as the "select_track_to_updata_ui/num"
 * broadcasts the hosts' select title listens to.
 */
public class TrackAdapter extends BaseQuickAdapter<Music, BaseViewHolder> {
    /** 1 library list, 2 recent, 0 the add-to-playlist picker. */
    private final int listType;
    private final long playlistId;
    private final int viewMode;
    /**
     * The popup menu shows only when this is true and select mode is off.
     */
    private final boolean showMenu;
    private final int sourceType;
    private TrackCallback trackCallback;
    /**
     * Null until setAddedTracks is called, and a null list counts as nothing added.
     */
    private List addedTracks;
    private boolean selectable = true;
    private int duration;

    public TrackAdapter(int layoutResId, List data, int listType, long playlistId, int viewMode, boolean showMenu, int sourceType) {
        super(layoutResId, data);
        this.listType = listType;
        this.playlistId = playlistId;
        this.viewMode = viewMode;
        this.showMenu = showMenu;
        this.sourceType = sourceType;
    }

    @Override
    protected void convert(BaseViewHolder holder, Music music) {
        // Title and artist come from index 0 and index 2 of getDisplayInfo's array, not straight
        // from the Music fields.
        String[] info = MusicUiUtils.getDisplayInfo(AppContext.getContext(), music.getId(), music.getTitle(), music.getAlbum(), music.getArtist());
        holder.setText(R.id.song_title, info[0]);
        holder.setText(R.id.song_artist, info[2]);
        TextView time = holder.getView(R.id.song_time);
        if (time != null) time.setText(formatTime(music.getDuration()));
        Music current = EffectSettings.getCurrentMusic();
        // Rows match the current song by id and the match gets the accent color. Every other row
        // is reset to the default, so a reused view drops an old highlight.
        holder.setTextColor(R.id.song_title, AppContext.getColor(current != null && current.getId() == music.getId()
                ? R.color.colorAccent : R.color.default_text_color));
        // && binds tighter than ||, so the shared flag turns checks on in every list, and the
        // picker (listType 0) shows them on its own while selectable is true.
        boolean selectMode = EffectSettings.isSelectMode() || listType == 0 && selectable;
        // In the picker, a song already in the playlist shows as picked even when it is not in the
        // shared selection.
        boolean picked = EffectSettings.getSelectedList().contains(music) || isAdded(music);
        ImageView check = holder.getView(R.id.iv_select);
        check.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        check.setImageResource(picked ? R.drawable.ic_select_all : R.drawable.ic_unselectall);
        holder.setGone(R.id.popup_menu, showMenu && !selectMode);
        holder.addOnClickListener(R.id.popup_menu);
    }

    private boolean isAdded(Music music) {
        return addedTracks != null && addedTracks.contains(music);
    }

    /**
     * Truncates to whole seconds. 185000 ms gives s = 185 and "03:05", and 999 ms gives "00:00".
     * 3725000 ms gives "62:05", since minutes are not wrapped into hours.
     */
    private static String formatTime(long ms) {
        long s = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    public void setTrackCallback(TrackCallback callback) {
        trackCallback = callback;
    }

    /** The page's playlist id (0 outside a playlist), handed back to resetSelection. */
    public long getCurrentId() {
        return playlistId;
    }

    /**
     * The "select" button and the select title's close: enters select mode when it is off, leaves it
     * when it is on. playlistDetail shows the title's "remove from playlist" (for playlistId).
     */
    public void resetSelection(boolean playlistDetail, long playlistId) {
        boolean on = !EffectSettings.isSelectMode();
        EffectSettings.setSelectMode(on);
        send(new Intent("musicplayer.online.select_track_to_updata_ui").putExtra("disPlaySelectTitle", on)
                .putExtra("isPlaylistDetail", playlistDetail).putExtra("currentPlaylistId", playlistId));
        // The count goes out after the mode broadcast, with the whole data size as listSize.
        updateSelectedCount(false, getData().size());
        if (trackCallback != null) trackCallback.onSelectModeChanged(on);
        notifyDataSetChanged();
    }

    /** Picks every row, or drops them all when all are picked already. */
    public void selectAll() {
        // Only the sizes are compared, so 10 picked of 10 rows counts as all and gets cleared. An
        // empty list with nothing picked also counts as all, so nothing is added.
        boolean all = EffectSettings.getSelectedList().size() == getData().size();
        EffectSettings.clearSelected();
        if (!all) {
            for (Music music : getData()) EffectSettings.select(music, true);
        }
        updateSelectedCount(true, getData().size());
        notifyDataSetChanged();
    }

    /** Picks or drops the row at position (in the data). */
    public void toggleSelection(int position) {
        Music music = getItem(position);
        // A null item, or in the picker a song already in the playlist, leaves the selection
        // unchanged.
        if (music == null || listType == 0 && isAdded(music)) return;
        EffectSettings.select(music, !EffectSettings.getSelectedList().contains(music));
        // position is a data index and the header count converts it, so data row 3 under one
        // header is adapter item 4.
        notifyItemChanged(position + getHeaderLayoutCount());
    }

    /** Tells the select title the picked count against listSize rows. */
    public void updateSelectedCount(boolean clickOnTitle, int listSize) {
        send(new Intent("musicplayer.online.select_track_to_updata_num")
                .putExtra("isClickTitleToSelectAll", clickOnTitle).putExtra("listSize", listSize));
    }

    /** The picker's songs already in the playlist: shown picked, not pickable. */
    public void setAddedTracks(List tracks) {
        addedTracks = tracks;
        notifyDataSetChanged();
    }

    /** The picker: false until the first tap starts picking. */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        notifyDataSetChanged();
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    private static void send(Intent intent) {
        // setPackage limits delivery to receivers in this app's own package.
        AppContext.getContext().sendBroadcast(intent.setPackage(AppContext.getContext().getPackageName()));
    }
}
