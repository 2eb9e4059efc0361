/*
 * Lists option rows with a title from each OptionItem. The icon is chosen by the row's position,
 * not by the item, so the items must be supplied in the order the icons expect.
 */
package fenvaro.music.player.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import model.OptionItem;

import musicplayer.online.R;

import app.musicvideo.bridge.ImageLoader;

public class OptionAdapter extends BaseQuickAdapter<OptionItem, BaseViewHolder> {
    protected OptionAdapter() {
        super(0);
    }

    @Override
    protected void convert(BaseViewHolder holder, OptionItem item) {
        holder.setText(R.id.option_text,item.getTitle());
        setOptionIcon(holder);
    }

    /**
     * Positions 0 to 5 map to artwork, edit, share, delete, car mode and sleep timer icons. Any
     * later position sets no icon and keeps whatever image the recycled view last held.
     */
    private void setOptionIcon(BaseViewHolder holder){
        if (holder.getAdapterPosition() == 0) {
            ImageLoader.loadResource(R.drawable.library_more_icon11_artwork_selector, (ImageView) holder.getView(R.id.option_image));
        } else if (holder.getAdapterPosition() == 1) {
            ImageLoader.loadResource(R.drawable.library_more_icon04_edit_song_selector, (ImageView) holder.getView(R.id.option_image));
        } else if (holder.getAdapterPosition() == 2) {
            ImageLoader.loadResource(R.drawable.library_more_icon08_share_selector, (ImageView) holder.getView(R.id.option_image));
        } else if (holder.getAdapterPosition() == 3) {
            ImageLoader.loadResource(R.drawable.library_tracks_button04_delete_selector, (ImageView) holder.getView(R.id.option_image));
        }else if (holder.getAdapterPosition() == 4) {
            ImageLoader.loadResource(R.drawable.library_more_icon04_car_mode_selector, (ImageView) holder.getView(R.id.option_image));
        }else if (holder.getAdapterPosition() == 5) {
            ImageLoader.loadResource(R.drawable.library_more_icon_sleep_time_selector, (ImageView) holder.getView(R.id.option_image));
        }
    }
}
