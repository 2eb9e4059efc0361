/*
 * Shows the current track's artwork in a fragment and keeps it in step with player callbacks and
 * app broadcasts. onViewCreatedInternal builds everything: a handler, the bound views, a first
 * artwork load, a click listener, a subscription to ArtworkLoader's artwork changes, a place in
 * the player's listener list and a broadcast receiver. updateArtwork asks ArtworkLoader to load
 * the current track, and results come back through handleArtworkChange, which draws the image into
 * artworkView. onDestroyView undoes those registrations, and subclasses supply onDelayedUpdate
 * plus optional hooks that the receiver calls for each broadcast action.
 */
package nowplaying;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewAnimator;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.fenvaro.music.base.data.entity.Music;
import com.fenvaro.music.base.ui.utils.ArtworkLoader;

import fenvaro.music.player.callback.MusicStateListener;

import java.util.List;

import kotlin.Pair;

import ads.banner.EffectSettings;

import app.musicvideo.bridge.AppConstants;
import app.musicvideo.bridge.AppContext;
import app.musicvideo.bridge.WeakHandler;
import app.musicvideo.bridge.ImageLoader;

public abstract class BaseArtworkFragment extends Fragment implements MusicStateListener {
    protected ImageView artworkView;
    protected RelativeLayout rootLayout;
    protected ViewAnimator viewFlipper;
    protected LinearLayout nativeAdLayout;
    /**
     * Set only after a registration and cleared once unregistered, so onDestroyView unregisters it
     * at most once.
     */
    private ArtworkReceiver listReceiver;
    /**
     * Exists from onViewCreatedInternal until onDestroyView; the receiver's delayed-update branch
     * posts only while it is set, so that broadcast does nothing outside that window.
     */
    private Handler handler;
    /**
     * Id of the last track whose artwork load was requested; starts at 0 and lets updateArtwork
     * skip repeat requests for the same track.
     */
    private long lastMusicId;
    protected boolean autoRefresh = true;
    protected boolean paused = false;
    /**
     * Mode codes fixed at 1, 2 and 3 by the constructor, while viewMode starts at 0, which matches
     * none of them.
     */
    protected final int viewModeArtwork;
    protected final int viewModeLyric;
    protected final int viewModeNative;
    protected int viewMode;
    /**
     * The list the player returned from addListener, kept so removeFromList can take this fragment
     * out again; stays null when no player existed at setup.
     */
    private List musicList;

    public BaseArtworkFragment() {
        viewModeArtwork = 1;
        viewModeLyric = 2;
        viewModeNative = 3;
        viewMode = 0;
    }

    @Override
    public void onMetaChanged(boolean animated) {
        // Non-animated changes are ignored, and even an animated one loads nothing if the track id
        // equals lastMusicId.
        if (animated)
        {
            updateArtwork();
        }
    }
    private void initExtras() {
    }

    private void bindViews(View views) {
        artworkView = views.findViewById(musicplayer.online.R.id.iv_image_1);
        rootLayout = views.findViewById(musicplayer.online.R.id.iv_root);
        viewFlipper = views.findViewById(musicplayer.online.R.id.view_flipper);
        nativeAdLayout = views.findViewById(musicplayer.online.R.id.ll_native);

    }
    private void registerArtworkReceiver() {
        // getActivity() is null while the fragment is detached; in that case no receiver is created, so K1
        // has nothing to unregister.
        if (getActivity() == null) return;
        listReceiver = new ArtworkReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("musicplayer.online.artwork_update_page");
        filter.addAction("musicplayer.online.clean_list");
        filter.addAction(AppConstants.DELAYED_UPDATE_ACTION);
        filter.addAction("fenvaro.musiclibrary.music.utils.LyricUtils_UPDATE_REPLACE_LYRIC");
        filter.addAction("musicplayer.online.detail_update_page");
        filter.addAction("musicplayer.online.add_to_favorite_list");
        if (Build.VERSION.SDK_INT >= 33) {
            getContext().registerReceiver(listReceiver, filter,
                    Context.RECEIVER_EXPORTED);
        } else {
            getContext().registerReceiver(listReceiver, filter);
        }
    }
    /**
     * Acts only on a pair whose second value is a non-empty URL string. The image load also needs
     * a current track and an attached context, while the broadcast depends only on the first value
     * being true. The target size is artworkView's current width and height, so both are 0 if the
     * view has not been laid out yet.
     */
    private void handleArtworkChange(Pair<Boolean, String> result) {
        if (result != null && result.getSecond() != null && !result.getSecond().isEmpty())
        {
            String url_s = result.getSecond();
            Log.e("bgChange", "url:" + url_s);
            Music currentMusic = EffectSettings.getCurrentMusic();
            Context context = getContext();
            if(currentMusic!=null&&context!=null) {
                Drawable placeholder = ResourcesCompat.getDrawable(AppContext.getContext().getResources(), musicplayer.online.R.drawable.homepage_disk_normal,null);
                ImageLoader.loadCover(url_s, placeholder,artworkView,artworkView.getWidth(),artworkView.getHeight(),false,false);
            }
            boolean is_removed = result.getFirst();
            if(is_removed)
            {
                // setPackage limits delivery to receivers inside this app's own package.
                AppContext.getContext()
                        .sendBroadcast(new Intent("musicplayer.online.track_artwork_item_notify").setPackage(getContext().getPackageName()));
            }
    }
    }

    /**
     * Any exception from the removal is swallowed so view teardown carries on.
     */
    private void removeFromList() {
        try {
            List list = musicList;
            if (list != null) {
                list.remove(this);
            }
        } catch (Exception ex) {
            // ignore
        }
    }

    private void setupClickListener() {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case musicplayer.online.R.id.iv_image_1: {
                        break;
                    }
                }
            }
        };
        artworkView.setOnClickListener(clickListener);
        subscribeArtwork();
    }

    private void refreshArtwork() {
        updateArtwork();
    }
    /**
     * Example: current ids 5, 5, 7 give two loads, one for 5 and then one for 7. The id is
     * recorded before the request, so a load for the same track is not requested again until a
     * different track has come in between. requireContext throws if the fragment is not attached.
     */
    private void updateArtwork() {
        Music currentMusic = EffectSettings.getCurrentMusic();
        if (currentMusic != null && lastMusicId != currentMusic.getId()) {
            lastMusicId = currentMusic.getId();
            ArtworkLoader.loadArtwork(requireContext(), currentMusic);
        }
    }

    private void subscribeArtwork() {
        // The fragment is the lifecycle owner passed to observe; each value is cast to a Pair and
        // handed to handleArtworkChange.
        ArtworkLoader.getArtworkChange().observe(this, artwork -> {
            handleArtworkChange((Pair) artwork);
        });
        if(EffectSettings.getPlayer()!=null) {
            musicList = EffectSettings.getPlayer().addListener(this);
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Teardown undoes setup: loader release, player list removal, image references cleared,
        // receiver unregistered, then every pending handler post dropped, including a queued
        // delayed update.
        ArtworkLoader.release(this);
        removeFromList();
        if (artworkView != null) {
            artworkView.setImageDrawable(null);
            artworkView.setImageBitmap(null);
            artworkView.setBackground(null);
            artworkView = null;
        }
        if (listReceiver != null&&getActivity()!=null) {
            getActivity().unregisterReceiver(listReceiver);
            listReceiver = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onQueueChanged() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onServiceDisconnected() {

    }

    @Override
    public void onShuffleChanged() {

    }

    @Override
    public void onServiceConnected() {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }
    private class ArtworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            // Each matched action maps to one step, and unmatched actions are ignored; the
            // clean_list branch also resets artworkView to the disk placeholder before calling
            // onCleanList.
            if (action.equals("musicplayer.online.artwork_update_page")) {
                updateArtwork();
            } else if (action.equals("musicplayer.online.clean_list")) {
                if (artworkView != null) {
                    Drawable placeholder = ResourcesCompat.getDrawable(getActivity().getResources(), musicplayer.online.R.drawable.homepage_disk_normal,null);
                    artworkView.setImageDrawable(placeholder);
                }
                onCleanList();
            } else if (action.equals(AppConstants.DELAYED_UPDATE_ACTION)) {
                if (handler != null) {
                    // onDelayedUpdate runs 500 ms after the broadcast, unless onDestroyView clears
                    // the handler's queue first.
                    handler.postDelayed(() -> {
                        onDelayedUpdate();
                    }, 500);
                }
            } else if ("fenvaro.musiclibrary.music.utils.LyricUtils_UPDATE_REPLACE_LYRIC".equals(action)) {
                onLyricUpdated();
            } else if ("musicplayer.online.detail_update_page".equals(action)) {
                onDetailUpdated();
            } else if ("musicplayer.online.add_to_favorite_list".equals(action)) {
                onFavoriteListUpdated();
            }
        }
    }

    /**
     * Empty hooks called by ArtworkReceiver for their matching actions; subclasses override the
     * ones they need.
     */
    protected void onFavoriteListUpdated() {
    }


    protected void onLyricUpdated() {
    }


    protected abstract void onDelayedUpdate();

    protected void onDetailUpdated() {
    }


    protected void onCleanList() {
    }
    protected void onViewCreatedInternal(View internalView) {
        // The handler comes first because the receiver registered at the end posts to it, and
        // views are bound before setupClickListener uses artworkView.
        handler = new WeakHandler(this);
        bindViews(internalView);
        initExtras();
        refreshArtwork();
        setupClickListener();
        registerArtworkReceiver();
    }
}
