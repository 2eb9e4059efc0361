/*
 * Shows the play queue as swipeable pages, with art, title and artist on each. It keeps the pages
 * in line with the EffectSettings player. A swipe by the user is compared with the player's
 * current index and turned into a listener request. Moves started by code are hidden from the
 * listener by the moving flag. The adapter rebuilds every page whenever the data changes, so the
 * text always matches the track list.
 */
package fenvaro.music.player.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.fenvaro.music.base.data.entity.Music;
import com.ocnyang.pagetransformerhelp.cardtransformer.BannerViewPager;

import java.util.ArrayList;
import java.util.List;

import ads.banner.EffectSettings;
import app.musicvideo.bridge.AppContext;
import fenvaro.music.player.callback.PagerChangeListener;
import musicplayer.online.R;

/**
 * The bottom bar's pager over the queue: one page per track (art, title, artist) showing the current
 * one; a swipe asks for the previous or next track, a tap reports a page click.
 */
public class AlbumArtViewPager extends BannerViewPager {
    /**
     * A copy of the queue that the adapter reads; setItems and refresh replace its contents.
     */
    private final List<Music> tracks = new ArrayList<>();
    private PagerChangeListener pagerChangeListener;
    /**
     * Added to the player's current index when the pager moves to the current track; set through
     * setPosition.
     */
    private int offset;
    /**
     * True only while code is changing the page, so that onPageSelected ignores that change.
     */
    private boolean moving;

    public AlbumArtViewPager(Context context) {
        super(context);
    }

    /** Sets up the adapter and the swipe handling. */
    public void init() {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setAdapter(new ArtAdapter());
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Only swipes by the user get past this check. Moves made in setItems or
                // setCurrentItem(boolean) set moving first.
                if (moving || pagerChangeListener == null) return;
                int current = EffectSettings.getCurrentIndex();
                // A page after the player's index asks for the next track; a page before it calls
                // onPlayRequested. Landing on the current index asks for nothing.
                if (position > current) pagerChangeListener.onNextRequested();
                else if (position < current) pagerChangeListener.onPlayRequested();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == SCROLL_STATE_IDLE && pagerChangeListener != null) pagerChangeListener.onPagerIdle();
            }
        });
    }

    /**
     * Elements of the raw list are cast to Music, so any other element type throws a
     * ClassCastException. A null list leaves the pager empty.
     */
    public void setItems(int position, List list, OnPageClickListener listener) {
        setOnPageClickListener(listener);
        tracks.clear();
        if (list != null) {
            for (Object o : list) tracks.add((Music) o);
        }
        // The data is refreshed before the jump, so the target position already exists in the
        // adapter.
        getAdapter().notifyDataSetChanged();
        moving = true;
        setCurrentItem(position, false);
        moving = false;
    }

    public void setOnPagerChangeListener(PagerChangeListener listener) {
        pagerChangeListener = listener;
    }

    /** Pages to keep beside the current track when the pager next moves to it. */
    public void setPosition(int offset) {
        this.offset = offset;
    }

    /** Reloads the pages from the player's queue. */
    public void refresh() {
        tracks.clear();
        for (Object o : EffectSettings.getCurrentTracks()) tracks.add((Music) o);
        getAdapter().notifyDataSetChanged();
    }

    /** Moves to the current track. */
    public void setCurrentItem(boolean animate) {
        // The target is clamped to the valid pages. For example, index 5 with offset 0 and 3
        // tracks gives page 2. An empty list gives max(0, -1) = 0.
        int target = Math.max(0, Math.min(EffectSettings.getCurrentIndex() + offset, tracks.size() - 1));
        moving = true;
        setCurrentItem(target, animate);
        moving = false;
    }

    private class ArtAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return tracks.size();
        }

        /**
         * POSITION_NONE makes the pager throw away and rebuild every page on notifyDataSetChanged,
         * so old titles never stay on screen.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            // Pages are built in code, with ids that match layout resource ids, so code that looks
            // them up by id can find them.
            Music music = tracks.get(position);
            LinearLayout page = new LinearLayout(container.getContext());
            page.setGravity(Gravity.CENTER_VERTICAL);
            ImageView art = new ImageView(container.getContext());
            art.setId(R.id.albumArt);
            // Every page shows the default cover; no artwork is loaded here.
            art.setImageResource(R.drawable.ic_album_cover_default);
            int size = AppContext.dpToPx(44);
            page.addView(art, new LinearLayout.LayoutParams(size, size));
            LinearLayout texts = new LinearLayout(container.getContext());
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(AppContext.dpToPx(10), 0, 0, 0);
            TextView title = new TextView(container.getContext());
            title.setId(R.id.song_title);
            title.setSingleLine(true);
            title.setTextColor(getResources().getColor(R.color.bottom_bar_title));
            title.setText(music.getTitle());
            TextView artist = new TextView(container.getContext());
            artist.setId(R.id.song_artist);
            artist.setSingleLine(true);
            artist.setTextColor(getResources().getColor(R.color.bottom_bar_artist));
            artist.setText(music.getArtist());
            texts.addView(title);
            texts.addView(artist);
            page.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            page.setOnClickListener(v -> {
                // The position captured when the page was built is reported to the page click
                // listener set in setItems.
                if (pageClickListener != null) pageClickListener.onPageClick(v, position);
            });
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
