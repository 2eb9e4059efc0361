/*
 * Fills one library row per Artist with its title, an album count plus the albums label on the
 * second line, and a track count, and registers the popup-menu view as a child click.
 */
package fenvaro.music.player.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenvaro.music.base.data.entity.Artist;

import java.util.List;

import app.musicvideo.bridge.AppContext;
import musicplayer.online.R;

/** The artist rows of the library (item_default list rows, item_default_grid cards). */
public class ArtistAdapter2 extends BaseQuickAdapter<Artist, BaseViewHolder> {
    public ArtistAdapter2(int layoutResId, List data, int viewMode) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, Artist item) {
        int count = item.getTrackCount();
        holder.setText(R.id.song_title, item.getTitle());
        // The albums label is the same for every count, 1 included.
        holder.setText(R.id.song_artist, item.getAlbumCount() + " " + AppContext.getString(R.string.music_eq_albums));
        // Only a count of exactly 1 takes counttrack.
        holder.setText(R.id.song_time, count + " " + AppContext.getString(count == 1 ? R.string.counttrack : R.string.counttracks));
        holder.addOnClickListener(R.id.popup_menu);
    }
}
