/*
 * Binds draggable sound effect rows with a name, drag handle, more button and a use/using toggle.
 * The toggle's text, colour and background follow the item's selected flag, and the more button is
 * visible only for editable effects. Taps on the more button and the toggle go to the item child
 * click listener.
 */
package fenvaro.music.player.adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import fenvaro.music.player.mode.SoundEffect;

import java.util.List;

import musicplayer.online.R;

public class SoundEffectListAdapter extends BaseItemDraggableAdapter<SoundEffect, BaseViewHolder> {
    public SoundEffectListAdapter(int layoutResId, List<SoundEffect> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, SoundEffect item) {
        holder.setText(R.id.sound_effect_text, item.getName());
        holder.setImageDrawable(R.id.drag, ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.library_playlist_button02_mobile, null));
        holder.setImageDrawable(R.id.moreBtn, ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.home_button04_more, null));
        boolean selected = item.isSelected();
        updateImageVisibility(holder, selected, item.isImageEnabled());
        updateEffectState(holder, item, selected);
    }

    private void updateImageVisibility(BaseViewHolder holder, boolean selected, boolean isImageEnabled) {
        // setGone gets false only when the effect is selected and image-enabled, which matches the
        // grid adapter's rule.
        holder.setGone(R.id.sound_image, !(selected && isImageEnabled));
    }

    private void updateEffectState(BaseViewHolder holder, SoundEffect effect, boolean selected) {
        ImageView soundImage = holder.getView(R.id.sound_image);
        TextView useTv = holder.getView(R.id.tv_using);
        // Types 0 to 5 map to icons 1 to 6, and any type of 6 or more shares icon 7. A negative
        // type sets no icon, so the recycled view keeps its previous drawable.
        if (effect.getType() == 0) {
            soundImage.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.sound_effect_icon1, null));
        } else if (effect.getType() == 1) {
            soundImage.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.sound_effect_icon2, null));
        } else if (effect.getType() == 2) {
            soundImage.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.sound_effect_icon3, null));
        } else if (effect.getType() == 3) {
            soundImage.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.sound_effect_icon4, null));
        } else if (effect.getType() == 4) {
            soundImage.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.sound_effect_icon5, null));
        } else if (effect.getType() == 5) {
            soundImage.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.sound_effect_icon6, null));
        } else if (effect.getType() >= 6) {
            soundImage.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.sound_effect_icon7, null));
        }
        // A selected row reads "using" on the using shape; an unselected row reads "use" on the
        // normal shape.
        useTv.setTextColor(selected ? ResourcesCompat.getColor(mContext.getResources(), R.color.sound_effect_text_using_colorAccent, null) : ResourcesCompat.getColor(mContext.getResources(), R.color.sound_effect_text_un_use_colorAccent, null));
        useTv.setText(selected ? mContext.getString(R.string.using) : mContext.getString(R.string.use));
        Drawable useDrawable = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.item_sound_effect_use_shape, null);
        useTv.setBackground(selected ? useDrawable : ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.item_sound_effect_nomal_shape, null));
        // An editFlag of 0 makes the more button invisible while keeping its space; any other
        // value shows it.
        holder.setVisible(R.id.moreBtn,effect.getEditFlag()==0?false:true);
        holder.addOnClickListener(R.id.moreBtn);
        holder.addOnClickListener(R.id.tv_using);
    }

}
