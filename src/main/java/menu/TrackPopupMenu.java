/*
 * Holds what a song row's menu needs, and show builds a SongOptionSheet from it: the layout, the
 * selected song, eight option labels with their icons, and the optional callback. setData and
 * setCallback must come before show, because show reads the fields at that point.
 */
package menu;

import android.app.Activity;
import android.view.View;

import java.util.List;

import app.musicvideo.bridge.AppContext;
import fenvaro.music.player.widget.bottomsheet.SongOptionSheet;
import listener.MediaEventListener;
import musicplayer.online.R;

/** A song row's menu: the song option sheet for the song at the index. */
public class TrackPopupMenu {
    private final Activity activity;
    private final int sourceId;
    private final View anchor;
    private int index;
    /**
     * A raw list handed unchanged to the sheet; it is null until setData runs.
     */
    private List songs;
    private MediaEventListener callback;

    public TrackPopupMenu(Activity activity, int sourceId, View anchor) {
        this.activity = activity;
        this.sourceId = sourceId;
        this.anchor = anchor;
    }

    public void setData(int index, List songs) {
        this.index = index;
        this.songs = songs;
    }

    public void setCallback(MediaEventListener callback) {
        this.callback = callback;
    }

    public void show() {
        SongOptionSheet sheet = new SongOptionSheet(activity, sourceId);
        sheet.initViews(R.layout.bottom_sheet_option_list);
        sheet.showSong(index, songs);
        // The icons pair by position with the strings of the track_item_option array, so both must
        // keep the same order and length.
        sheet.setOptions(AppContext.getStringArray(R.array.track_item_option), new Integer[]{
                R.drawable.home_ic_play_next, R.drawable.home_ic_enqueue, R.drawable.home_button09_add_to_list,
                R.drawable.library_more_icon04_edit_song, R.drawable.library_ic_album, R.drawable.home_button11_details,
                R.drawable.library_more_icon08_share, R.drawable.library_more_icon03_delete});
        if (callback != null) sheet.setTrackModifyCallback(callback);
        sheet.show();
    }
}
