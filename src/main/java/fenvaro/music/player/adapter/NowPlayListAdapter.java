/*
 * Binds each Music entry into a row and highlights the one row that holds the track EffectSettings
 * reports as playing. convert fills the title, artist, duration and row number, then hands off to
 * updateItemState. updateItemState calls getPlayingPosition to find which list index holds the
 * playing track, which matters when the same song appears more than once. Highlight state is read
 * from EffectSettings only at bind time, so a row changes only when it is rebound. In the
 * playing-queue list type, rows hide the more button and give the cover an extra start margin.
 */
package fenvaro.music.player.adapter;

import android.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenvaro.music.base.data.entity.Music;

import com.fenvaro.music.base.net.view.EqualizerView;

import ads.banner.EffectSettings;

import java.util.List;

import musicplayer.online.R;

import app.musicvideo.bridge.AppContext;
import app.musicvideo.bridge.ImageLoader;

import constants.ListTypes;

public class NowPlayListAdapter  extends BaseItemDraggableAdapter<Music, BaseViewHolder> {
    /**
     * One of the ListTypes constants. Only equality with ListTypes.PLAYING_QUEUE is checked, and
     * it chooses the queue-specific layout tweaks in convert.
     */
    private final int listType;
    public NowPlayListAdapter(int layoutResId, List<Music> data,int listType) {
        super(layoutResId, data);
        this.listType=listType;
    }

    /**
     * Returns the list index of the playing track, or -1. It scans every item for a match on both
     * id and path. If several indices match, it prefers the one equal to
     * EffectSettings.getCurrentIndex(); if none of them equals it, the lowest matching index wins.
     * Example: ids [7, 3, 7] with equal paths and playing id 7 match {0, 2}. A current index of 2
     * returns 2; a current index of 1 returns 0.
     */
    public int getPlayingPosition(){
        int playingPosition=-1;
        try{
            List<Music> mData = this.mData;
            // Keys are the matching list indices. The stored id is never read; only the keys and
            // their count are used.
            ArrayMap<Integer,Long> integerHashSet=new ArrayMap<>();
            if (mData != null) {
                // When getPlayingMusic() returns null this call throws, and the catch below leaves
                // the result at -1.
                Log.e("loadMusic","current id:"+EffectSettings.getPlayingMusic().getId());
                for (int a = 0; a < mData.size(); a++) {
                    Log.e("loadMusic","queue id:"+ mData.get(a).getId());
                    if (EffectSettings.getPlayingMusic() != null && EffectSettings.getPlayingMusic().getId() == mData.get(a).getId()
                            && EffectSettings.getPlayingMusic().getPath().equals(mData.get(a).getPath())
                    ) {
                        integerHashSet.put(a,mData.get(a).getId());
                    }
                }
            }
            // Two or more matches mean the same song sits in the list several times, so the
            // player's own index picks among them.
            if(integerHashSet.size()>1){

                Integer currentIndex=-1;
                for (Integer a :integerHashSet.keySet()){
                    if(a!=null){
                        if (a==EffectSettings.getCurrentIndex()){
                            currentIndex=a;
                        }
                    }
                }
                // The lowest matching index, because ArrayMap keeps entries ordered by key hash
                // and an Integer hashes to its own value.
                Integer integer = integerHashSet.keyAt(0);
                if(currentIndex==-1&&integer!=null){
                    currentIndex=integer;
                }
                playingPosition=currentIndex;
            }else{
                // With exactly one match this yields its index; with none the loop does nothing
                // and the result stays -1.
                for (Integer a :integerHashSet.keySet()){
                    if(a!=null){
                        playingPosition=a;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return playingPosition;
    }
    @Override
    protected void convert(BaseViewHolder holder, Music item) {
        holder.setText(R.id.song_title,item.getTitle());
        holder.setText(R.id.song_artist, item.getArtist());
        // The artist line is shown only when the artist string is non-empty; an empty artist
        // collapses the view.
        holder.setGone(R.id.song_artist, !item.getArtist().isEmpty());
        TextView duration = holder.getView(R.id.timeTxt);
        // The duration is divided by 1000 before formatting, so 215000 is passed as 215.
        duration.setText(AppContext.formatTime(item.getDuration() / 1000));
        EqualizerView songEqualizerView = holder.getView(R.id.song_equalizerView);
        ImageView imageView = holder.getView(R.id.albumArt);
        TextView tvIndexText = holder.getView(R.id.tv_indexText);
        // Shows the 1-based row number, so adapter position 0 reads "1". The playing row hides
        // this number in favour of the cover.
        tvIndexText.setText((holder.getAdapterPosition()+1)+"");
        updateItemState(holder,item,duration,songEqualizerView,imageView,tvIndexText);
        // The more button is visible in every list type except the playing queue.
        holder.setGone(R.id.moreBtn,listType!= ListTypes.PLAYING_QUEUE);
        if(listType== ListTypes.PLAYING_QUEUE){//正在播放的列表
            // The cast assumes the cover's parent in this layout is a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.setMarginStart(AppContext.dp(10));
            imageView.setLayoutParams(layoutParams);
        }
        holder.addOnClickListener(R.id.moreBtn);

    }

    /**
     * Picks one of three looks for the row. The highlight (accent text, visible cover and
     * equalizer, hidden row number) goes only to the row whose bound position equals
     * getPlayingPosition(). Every other row gets the plain look (white title, sub-text-colour
     * artist, hidden cover and equalizer, visible number). Because views are recycled, each branch
     * must set every one of these properties.
     */
    private void updateItemState(BaseViewHolder holder, Music item,TextView duration,EqualizerView songEqualizerView,ImageView imageView,TextView tvIndexText){
        int playingPosition = -1;
        if(EffectSettings.getPlayingMusic()!=null&&EffectSettings.getPlayingMusic().getId()==item.getId()){
            Log.e("loadMusic"," item.getId():"+ item.getId());
            // This is a full list scan per bound row, and it runs only for rows whose id equals
            // the playing id.
            playingPosition = getPlayingPosition();
            if (playingPosition >= 0 && playingPosition == holder.getBindingAdapterPosition()) {
                //当前播放index大于-1 并且当前播放index和当前item的绑定下标一样的时候高亮显示
                try {
                    // The equalizer animates only while playback is running, and stays paused
                    // otherwise.
                    if (EffectSettings.isPlaying()) {
                        songEqualizerView.start();
                    } else {
                        songEqualizerView.stop();
                    }
                    tvIndexText.setVisibility(View.INVISIBLE);
                    String coverUrl = ImageLoader.getCoverPath(mContext, item);
                    imageView.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(coverUrl, mContext.getResources().getDrawable(R.drawable.library_icon05_tracks_song), imageView, AppContext.dp(50), AppContext.dp(50), false, true);
                    songEqualizerView.setVisibility(View.VISIBLE);
                    holder.setTextColor(R.id.song_title,mContext.getResources().getColor(R.color.colorAccent));
                    holder.setTextColor(R.id.song_artist,mContext.getResources().getColor(R.color.colorAccent));
                } catch (Exception e) {
                    // If any step of the highlight throws, the row falls back to the plain look
                    // rather than being left half-styled.
                    songEqualizerView.setVisibility(View.GONE);
                    imageView.setVisibility(View.INVISIBLE);
                    tvIndexText.setVisibility(View.VISIBLE);
                    holder.setTextColor(R.id.song_title,mContext.getResources().getColor(R.color.white));
                    holder.setTextColor(R.id.song_artist,mContext.getResources().getColor(R.color.default_sub_text_color));
                }
            }else if(playingPosition==-1){
                //当前播放index小于0的时候不显示高亮
                if (EffectSettings.isPlaying()) {
                    // Even with no resolved index, the equalizer is started or stopped to follow
                    // playback before it is hidden below.
                    songEqualizerView.start();
                } else {
                    songEqualizerView.stop();
                }
                songEqualizerView.setVisibility(View.GONE);
                imageView.setVisibility(View.INVISIBLE);
                tvIndexText.setVisibility(View.VISIBLE);
                holder.setTextColor(R.id.song_title,mContext.getResources().getColor(R.color.white));
                holder.setTextColor(R.id.song_artist,mContext.getResources().getColor(R.color.default_sub_text_color));

            } else {
                //当前播放index不等于当前item绑定下标的时候不显示高亮
                songEqualizerView.setVisibility(View.GONE);
                // Reached when the song matches the playing id but sits at a different index, or
                // matched by id but not path, so this copy stays plain.
                imageView.setVisibility(View.INVISIBLE);
                tvIndexText.setVisibility(View.VISIBLE);
                holder.setTextColor(R.id.song_title,mContext.getResources().getColor(R.color.white));
                holder.setTextColor(R.id.song_artist,mContext.getResources().getColor(R.color.default_sub_text_color));
            }
        }else{
            //当前项不是正在播放的歌曲时全部重置为不高亮
            songEqualizerView.setVisibility(View.GONE);
            // A row whose id differs from the playing track always gets the plain look.
            imageView.setVisibility(View.INVISIBLE);
            tvIndexText.setVisibility(View.VISIBLE);
            holder.setTextColor(R.id.song_title,mContext.getResources().getColor(R.color.white));
            holder.setTextColor(R.id.song_artist,mContext.getResources().getColor(R.color.default_sub_text_color));
        }
    }
}
