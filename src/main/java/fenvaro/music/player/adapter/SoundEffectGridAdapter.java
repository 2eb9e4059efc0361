/*
 * Binds sound effect tiles in a grid. The name text hides when blank. The icon and tile background
 * are chosen by effect type and swap to "on" variants when the effect is selected. The selected
 * flag also drives the label colour and the sound_image visibility.
 */
package fenvaro.music.player.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import fenvaro.music.player.mode.SoundEffect;
import fenvaro.music.player.widget.SquareRoundImageView;

import musicplayer.online.R;

public class SoundEffectGridAdapter extends BaseQuickAdapter<SoundEffect, BaseViewHolder> {
    protected SoundEffectGridAdapter() {
        super(0);
    }

    @Override
    protected void convert(BaseViewHolder holder, SoundEffect effect) {
        updateEffectName(holder,effect);
        boolean selected = effect.isSelected();
        updateImageVisibility(holder, selected,effect.isImageEnabled());
        updateEffectIcon(holder,effect, selected);
    }

    private void updateEffectName(BaseViewHolder holder,SoundEffect effect) {
        // A null, empty or whitespace-only name collapses the label; any other name is shown as
        // given.
        if(effect.getName()==null||effect.getName().trim().isEmpty()){
            holder.setGone(R.id.sound_effect_text,false);
        }else{
            holder.setText(R.id.sound_effect_text, effect.getName());
            holder.setGone(R.id.sound_effect_text,true);
        }
    }

    private void updateImageVisibility(BaseViewHolder holder,boolean selected,boolean isImageEnabled){
        // The second branch covers every case the first does not. So setGone gets false exactly
        // when the effect is both selected and image-enabled, and true otherwise.
        if(selected&&isImageEnabled){
            holder.setGone(R.id.sound_image,false);
        }else if((selected&&!isImageEnabled)||!selected){
            holder.setGone(R.id.sound_image,true);
        }
    }

    private void updateEffectIcon(BaseViewHolder holder, SoundEffect effect, boolean selected) {
        ImageView soundImage = holder.getView(R.id.sound_image);
        SquareRoundImageView item_sound_effect_nomal_shape = holder.getView(R.id.item_sound_effect_nomal_shape);
        TextView sound_effect_text = holder.getView(R.id.sound_effect_text);
        // Types 0 to 5 each have an icon pair whose "_on" member is used when selected. Type -1
        // uses one fixed icon whatever its selection. Any other type, such as 6 or -2, falls to
        // the icon07 pair.
        if(effect.getType()==0){
            soundImage.setImageDrawable(mContext.getResources().getDrawable(selected?R.drawable.sound_effect_icon01_on:R.drawable.sound_effect_icon01));
        }else if(effect.getType()==1){
            soundImage.setImageDrawable(mContext.getResources().getDrawable(selected?R.drawable.sound_effect_icon02_on:R.drawable.sound_effect_icon02));
        } else if(effect.getType()==2){
            soundImage.setImageDrawable(mContext.getResources().getDrawable(selected?R.drawable.sound_effect_icon03_on:R.drawable.sound_effect_icon03));
        } else if(effect.getType()==3){
            soundImage.setImageDrawable(mContext.getResources().getDrawable(selected?R.drawable.sound_effect_icon04_on:R.drawable.sound_effect_icon04));
        }else if(effect.getType()==4){
            soundImage.setImageDrawable(mContext.getResources().getDrawable(selected?R.drawable.sound_effect_icon05_on:R.drawable.sound_effect_icon05));
        }else if(effect.getType()==5){
            soundImage.setImageDrawable(mContext.getResources().getDrawable(selected?R.drawable.sound_effect_icon06_on:R.drawable.sound_effect_icon06));
        }else if(effect.getType()==-1){
            soundImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.home_sound_effect_icon08_select));
        }else{
            soundImage.setImageDrawable(mContext.getResources().getDrawable(selected?R.drawable.sound_effect_icon07_on:R.drawable.sound_effect_icon07));
        }
        // Non-negative types get the on/off background by selection. Negative types, including -1,
        // always get the home select background.
        if(effect.getType()>=0){
            item_sound_effect_nomal_shape.setBackgroundDrawable(mContext.getResources().getDrawable(selected?R.drawable.sound_effect_icon_bg_on:R.drawable.sound_effect_icon_bg));
        }else{
            item_sound_effect_nomal_shape.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.home_sound_effect_icon_select));
        }

        sound_effect_text.setTextColor(mContext.getResources().getColor(selected?R.color.select_text_color:R.color.default_text_color));
    }


}
