/*
 * Lists the more-menu options for a sound effect with the title from each OptionItem. The icon is
 * picked by row position: edit, rename, then delete.
 */
package fenvaro.music.player.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import model.OptionItem;

import java.util.List;

import musicplayer.online.R;

public class SoundEffectMoreAdapter extends BaseQuickAdapter<OptionItem, BaseViewHolder> {
    public SoundEffectMoreAdapter(int layoutResId, List<OptionItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, OptionItem item) {
        holder.setText(R.id.option_text, item.getTitle());
        setOptionIcon(holder);
    }

    private void setOptionIcon(BaseViewHolder holder) {
        // Rows past position 2 set no icon and keep the recycled view's previous image.
        if (holder.getAdapterPosition() == 0) {
            holder.setImageDrawable(R.id.option_image, mContext.getResources().getDrawable(R.drawable.home_intermediate3_lyrics_button01_edit));
        } else if (holder.getAdapterPosition() == 1) {
            holder.setImageDrawable(R.id.option_image, mContext.getResources().getDrawable(R.drawable.ic_rename));
        } else if (holder.getAdapterPosition() == 2) {
            holder.setImageDrawable(R.id.option_image, mContext.getResources().getDrawable(R.drawable.effect_more_ic_dalete));
        }
    }
}
