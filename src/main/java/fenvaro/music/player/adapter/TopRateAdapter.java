/*
 * Binds songs with title, artist, formatted duration and a RatingBar driven by the song's rating.
 * Taps on the popup menu go to the item child click listener.
 */
package fenvaro.music.player.adapter;

import android.widget.RatingBar;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import fenvaro.musiclibrary.music.model.Song;

import musicplayer.online.R;

import app.musicvideo.bridge.AppContext;

public class TopRateAdapter   extends BaseQuickAdapter<Song, BaseViewHolder> {
    protected TopRateAdapter() {
        super(0);
    }

    @Override
    protected void convert(BaseViewHolder holder, Song item) {
        holder.setText(R.id.song_title,item.title);
        holder.setText(R.id.song_artist, item.artist);
        // The duration is divided by 1000 before formatting, so 180000 is passed as 180.
        holder.setText(R.id.song_time, AppContext.formatTime(item.duration / 1000));
        holder.addOnClickListener(R.id.popup_menu);
        setRatingStars(holder,item);
    }

    private void setRatingStars(BaseViewHolder holder,Song item){
        RatingBar ratingBar = holder.getView(R.id.ratingbar);
        // The rating bar is optional in the row layout, so binding skips it when the view is
        // absent.
        if(ratingBar!=null){
            // The rating sets how many stars the bar draws, so a rating of 3 shows three stars.
            ratingBar.setNumStars(item.getRating());
        }
    }
}
