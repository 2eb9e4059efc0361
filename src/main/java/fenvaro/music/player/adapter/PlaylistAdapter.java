/*
 * Binds Playlist entries as normal rows (view type 0) and native ad rows (view type 6) through
 * MultiItemAdapter's type-to-layout registration. Normal rows pick their cover placeholder and
 * controls by playlist kind: the entry with id -1000 hides its menu and track count, the one named
 * like the localized favorites string gets its own placeholder, and others use a generic one sized
 * by coverSize. Each normal row then shows a track count in singular or plural wording.
 */
package fenvaro.music.player.adapter;

import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.chad.library.adapter.base.BaseViewHolder;
import com.fenvaro.music.base.data.entity.Playlist;
import com.google.android.material.imageview.ShapeableImageView;

import java.util.List;

import musicplayer.online.R;

import app.musicvideo.bridge.AppContext;
import app.musicvideo.bridge.ImageLoader;

public class PlaylistAdapter extends MultiItemAdapter<Playlist, BaseViewHolder> {
    private final String favoritesTitle = AppContext.getString(R.string.favorites);
    /**
     * When 0, generic playlist covers load at 100dp; any other value loads them at 50dp.
     */
    private final int coverSize;
    private final int itemStyle;

    public PlaylistAdapter(int layoutResId, List<Playlist> data, int coverSize, int itemStyle) {
        super(data);
        this.coverSize = coverSize;
        this.itemStyle = itemStyle;
        // The view type 0 must match the case in convert; type 6 is the ad row layout.
        addItemType(0, layoutResId);
        addItemType(6, R.layout.item_native_ads_list);
    }

    @Override
    protected void convert(BaseViewHolder holder, Playlist item) {
        switch (holder.getItemViewType()) {
            case 0:
                // A null item in a normal row is left unbound.
                if (item == null) return;
                try {
                    holder.setText(R.id.song_title, item.getName());
                    holder.getView(R.id.song_artist).setVisibility(View.GONE);
                    ShapeableImageView imageView = holder.getView(R.id.albumArt);
                    // The entry with id -1000 hides the popup menu and track count views. Its
                    // count text is still set below, so it only stays invisible.
                    if (item.getId() == -1000L) {
                        holder.setGone(R.id.popup_menu, false);
                        holder.setGone(R.id.song_time, false);
                        ImageLoader.loadCover(item.getCoverPath(), ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_playlist_recently_added, null), imageView, AppContext.dp(150), AppContext.dp(150), false, false);
                    } else if (item.getName().equals(AppContext.getString(R.string.favorites))) {
                        holder.setVisible(R.id.popup_menu, true);
                        holder.setVisible(R.id.song_time, true);
                        ImageLoader.loadCover(item.getCoverPath(), ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_playlist_farovite, null), imageView, AppContext.dp(150), AppContext.dp(150), false, false);
                    } else {
                        holder.setVisible(R.id.popup_menu, true);
                        holder.setVisible(R.id.song_time, true);
                        ImageLoader.loadCover(item.getCoverPath(), ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_playlist_playlist, null), imageView, AppContext.dp(coverSize == 0 ? 100 : 50), AppContext.dp(coverSize == 0 ? 100 : 50), false, false);
                    }
                    if (mContext != null) {
                        int trackCount=item.getCount();
                        // Only counts above 1 take the plural string, so both 0 and 1 use the
                        // singular form, for example " 0 " plus counttrack.
                        if(trackCount>1){
                            holder.setText(R.id.song_time, " " + trackCount + " " + mContext.getString(R.string.counttracks));
                        }else{
                            holder.setText(R.id.song_time, " " + trackCount + " " + mContext.getString(R.string.counttrack));
                        }
                    }
                    holder.addOnClickListener(R.id.popup_menu);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 6://广告item类型
                // Ad rows are filled by bindNativeAd from the base adapter.
                bindNativeAd(holder,true);
                break;
        }
    }
}
