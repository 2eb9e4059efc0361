/*
 * Fills one library row per Genres item with its title and song count, and registers the
 * popup-menu view as a child click.
 */
package fenvaro.music.player.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenvaro.music.base.data.entity.Genres;

import java.util.List;

import app.musicvideo.bridge.AppContext;
import musicplayer.online.R;

/** The genre rows of the library (item_default list rows, item_default_grid cards). */
public class GenresAdapter extends BaseQuickAdapter<Genres, BaseViewHolder> {
    public GenresAdapter(int layoutResId, List data, int viewMode) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, Genres item) {
        int count = item.getSongCount();
        holder.setText(R.id.song_title, item.getTitle());
        // Genres have no second line, so this view is cleared on every bind instead of being left
        // with the layout's own text.
        holder.setText(R.id.song_artist, "");
        // A count of 1 reads counttrack, and any other count reads counttracks.
        holder.setText(R.id.song_time, count + " " + AppContext.getString(count == 1 ? R.string.counttrack : R.string.counttracks));
        holder.addOnClickListener(R.id.popup_menu);
    }
}
