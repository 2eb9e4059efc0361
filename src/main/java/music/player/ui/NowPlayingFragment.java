/*
 * Runs the now-playing page: it shows the current song's title and artist, and it runs the
 * favorite, MV, AI recreate, add-to-playlist, sound effect, tempo and sleep timer controls. The
 * song, play list and timer all come from static EffectSettings calls, so this fragment keeps no
 * copy of the current song. onCreateView binds the views, runs the base setup, loads song info and
 * favorite state, registers a broadcast receiver, and then attaches click handlers. Favorite
 * changes come back through the FavoriteCallback methods, and timer progress comes back through
 * the SleepTimerListener methods. onDestroyView undoes the EffectSettings listener and the
 * receiver registration.
 */
package music.player.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;

import com.fenvaro.lib_aimusic_data.utils.AiMusicHelper;
import com.fenvaro.music.base.data.entity.Music;
import com.fenvaro.music.base.ui.utils.MusicUiUtils;
import com.fenvaro.videoconfig.VideoConfigManager;
import com.fenvaro.videoplayer.bean.VideoConfigBean;
import com.fenvaro.videostore.po.Video;

import fenvaro.music.player.activity.PlayActivity;
import fenvaro.music.player.base.BaseApplication;
import fenvaro.music.player.callback.FavoriteCallback;

import ads.banner.EffectSettings;

import java.util.ArrayList;
import java.util.List;

import lj.LyricListener;

import musicplayer.online.R;

import app.musicvideo.bridge.AppContext;
import oi.FavoriteHelper;
import app.musicvideo.bridge.ImageLoader;
import app.musicvideo.bridge.PlayerSettings;
import app.musicvideo.bridge.ToastUtil;

import p7.SleepTimerListener;

import r7.RecreateUtils;

import app.resources3.PlaybackStateHolder;

import nowplaying.BaseArtworkFragment;

import yi.ConfirmDeleteDialog;
import yi.SleepTimerDialog;

/**
 * Now-playing page controls: favorite, MV, AI recreate, add to playlist,
 * sound effect, tempo and sleep timer.
 */
public class NowPlayingFragment extends BaseArtworkFragment implements FavoriteCallback, SleepTimerListener, LyricListener {

    // App-specific views
    private TextView titleView;
    private TextView artistView;
    private ImageView favoriteButton;
    private ImageView mvButton;
    private TextView recreateAiButton;
    private CardView adCard;
    private RelativeLayout addToLayout;
    private RelativeLayout soundEffectLayout;
    private RelativeLayout sleepTimerLayout;
    private TextView sleepTimeText;
    private ImageView sleepIcon;
    private RelativeLayout tempcLayout;

    private FavoriteHelper helper;
    private SleepTimerDialog sleepTimerDialog;
    private boolean initialized = true;
    private ActionReceiver actionReceiver;

    /**
     * Fills the view fields that later code uses without null checks, such as adCard in
     * resizeCovers and mvButton in updateSongInfo. It must therefore run before setupFragment and
     * bindListeners.
     */
    private void bindViews2(View view) {
        titleView = view.findViewById(R.id.tvsongtitle);
        titleView.setSelected(true);
        artistView = view.findViewById(R.id.tvsongartist);
        artistView.setSelected(true);
        favoriteButton = view.findViewById(R.id.iv_favorite);
        mvButton = view.findViewById(R.id.iv_mv);
        recreateAiButton = view.findViewById(R.id.tv_recreate_ai_music);
        adCard = view.findViewById(R.id.cv_ad);
        addToLayout = view.findViewById(R.id.rl_add_to);
        soundEffectLayout = view.findViewById(R.id.rl_sound_effect);
        sleepTimerLayout = view.findViewById(R.id.rl_sleep_timer);
        sleepIcon = view.findViewById(R.id.iv_sleep_timer);
        sleepTimeText = view.findViewById(R.id.tv_time);
        tempcLayout = view.findViewById(R.id.rl_tempc);
    }

    // ── Setup ──

    private void setupPlaceholder() {
    }

    /**
     * Order matters here. The first refreshSongInfoWithLoading call runs while helper is still
     * null, so the refreshFavorite inside it does nothing. The favorite state is really loaded by
     * the refreshFavorite call after the FavoriteHelper is built.
     */
    private void setupFragment() {
        refreshSongInfoWithLoading(true);
        setupPlaceholder();
        helper = new FavoriteHelper(this);
        resizeCovers();
        refreshFavorite();
        registerActionReceiver();
    }

    private void resizeCovers() {
        // The artwork and the ad card become squares three quarters of the screen width wide. For
        // example, a width of 1080 gives 810 by 810.
        int padding = (int) (BaseApplication.screenWidth * 0.75);
        ViewGroup.LayoutParams lp = artworkView.getLayoutParams();
        lp.width = padding;
        lp.height = padding;
        artworkView.setLayoutParams(lp);

        lp = adCard.getLayoutParams();
        lp.width = padding;
        lp.height = padding;
        adCard.setLayoutParams(lp);
    }

    // ── Listeners ──

    private void bindListeners() {
        // The fragment registers itself with EffectSettings here. onDestroyView() removes it again, so these
        // two calls must stay paired.
        recreateAiButton.setOnClickListener(this::onRecreateClick);
        EffectSettings.addListener(this);

        // One shared handler serves all six controls and picks the action by view id in
        // onControlClick.
        View.OnClickListener controlListener = this::onControlClick;
        favoriteButton.setOnClickListener(controlListener);
        mvButton.setOnClickListener(controlListener);
        addToLayout.setOnClickListener(controlListener);
        soundEffectLayout.setOnClickListener(controlListener);
        sleepTimerLayout.setOnClickListener(controlListener);
        tempcLayout.setOnClickListener(controlListener);
    }

    // ── Actions ──

    private void onRecreateClick(View view) {
        // getActivity() can return null once the fragment is detached. In that case the click is ignored.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity == null) return;
        Music song = EffectSettings.getCurrentMusic();
        if (song == null) return;

        // The callback receives a path. It shows a confirmation dialog, and the dialog's
        // RecreateListener later hands that path to AppContext.startRecreate. The lambda returns
        // null because the callback needs a reference return value.
        AiMusicHelper.requestRecreate(activity,
                PlaybackStateHolder.from(song),
                path -> {
                    ConfirmDeleteDialog dialog = new ConfirmDeleteDialog(requireContext(), "",
                            getResources().getString(R.string.cancel),
                            getResources().getString(R.string.ok),
                            getResources().getString(R.string.recreate_title),
                            getString(R.string.receate_tip),
                            AppContext.getColor(R.color.colorAccent),
                            AppContext.getColor(R.color.color_bbb),
                            getResources().getColor(R.color.white),
                            false, true, -1);
                    dialog.show(activity.getSupportFragmentManager(), "recreate");
                    dialog.setOnActionListener(new RecreateListener(this, dialog, activity, path));
                    return null;
                });
    }

    private void onControlClick(View view) {
        if (view.getId() == R.id.iv_favorite) {
            Music song = EffectSettings.getCurrentMusic();
            if (song != null) {
                // A song of type 7 cannot be favorited from here. A toast is shown instead and the
                // helper is not called.
                if (song.getType() == 7) {
                    Toast.makeText(AppContext.getContext(), R.string.video_style_can_not_option, Toast.LENGTH_SHORT).show();
                } else {
                    toggleFavorite();
                }
            }
        } else if (view.getId() == R.id.iv_mv) {
            playAsVideo();
        } else if (view.getId() == R.id.rl_add_to) {
            // The host is cast to PlayActivity without a type check, so this branch and the sound
            // effect branch assume that host. openTempo, by contrast, checks with instanceof.
            PlayActivity playActivity = (PlayActivity) getActivity();
            if (playActivity != null) playActivity.showAddToPlaylist();
        } else if (view.getId() == R.id.rl_sound_effect) {
            PlayActivity playActivity = (PlayActivity) getActivity();
            if (playActivity != null) playActivity.showSoundEffect();
        } else if (view.getId() == R.id.rl_tempc) {
            openTempo();
        } else if (view.getId() == R.id.rl_sleep_timer) {
            showSleepTimerDialog();
        }
    }

    private void openTempo() {
        FragmentActivity activity = getActivity();
        if (activity instanceof PlayActivity) {
            ((PlayActivity) activity).showTempo();
        }
    }

    private void toggleFavorite() {
        helper.toggle();
    }

    /**
     * This only works for a type 7 current song. The whole play list is copied into Video objects
     * in the same order, and each copies the id, the URI as a string, the title, the duration and
     * the size. Because the order is kept, the play position from EffectSettings points to the
     * same entry in the new list. The player opens without looping, and any exception while
     * opening is printed and ignored.
     */
    private void playAsVideo() {
        Music music = EffectSettings.getCurrentMusic();
        if (music == null || music.getType() != 7) return;
        List<Music> musicList = EffectSettings.getPlayList();
        List<Video> list = new ArrayList<>();
        for (int i = 0; i < musicList.size(); i++) {
            Video video = new Video();
            video.setId(musicList.get(i).getId());
            video.setUri(musicList.get(i).getUri().toString());
            video.setTitle(musicList.get(i).getTitle());
            video.setDuration(musicList.get(i).getDuration());
            video.setSize(musicList.get(i).getSize());
            list.add(video);
        }
        try {
            VideoConfigManager.getInstance().openVideo(requireContext(), new VideoConfigBean.Builder().setLoop(false).setVideoList(list).setPosition(EffectSettings.getPlayPosition()).build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showSleepTimerDialog() {
        // The stored minutes and the play-to-finish flag preselect the dialog's options.
        int minutes = PlayerSettings.getInstance(AppContext.getContext()).getSleepTimerMinutes();
        boolean playComplete = PlayerSettings.getInstance(AppContext.getContext()).isSleepTimerFinish();

        sleepTimerDialog = SleepTimerDialog.create(
                requireActivity(),
                minutes,
                playComplete,
                (minute, realTime, playListResult) -> {
                    // Minute 0 cancels the timer and resets the label and icon right away. Minute
                    // 6 passes realTime through unchanged. Any other value counts as steps of 15
                    // minutes, so minute 2 gives 2 × 15 × 60 × 1000 = 1,800,000 ms. Every choice,
                    // including 0, is then saved as the new default.
                    if (minute == 0) {
                        EffectSettings.cancelSleepTimer();
                        onSleepTimerCancel();
                    } else if (minute == 6) {
                        EffectSettings.startSleepTimer(realTime);
                    } else {
                        EffectSettings.startSleepTimer(minute * 15 * 60 * 1000L);
                    }
                    PlayerSettings.getInstance(AppContext.getContext()).setSleepTimerMinutes(minute);
                    // The first element of the dialog's result is stored as the play-to-finish
                    // flag. The whole result is also handed to EffectSettings.
                    PlayerSettings.getInstance(AppContext.getContext()).setSleepTimerFinish(playListResult.getFirst());
                    EffectSettings.setTimerSelection(playListResult);
                    return null;
                },
                androidx.core.content.res.ResourcesCompat.getColor(getResources(), R.color.colorAccent, null)
        );
        sleepTimerDialog.show();
    }

    // ═══════════════════════════════════════════
    // Local receiver for app-specific events
    // ═══════════════════════════════════════════

    /**
     * Handles favorite updates, clean-list and detail page update broadcasts.
     */
    private class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            String action = intent.getAction();
            // Only the three actions added in registerActionReceiver can arrive here, and the
            // switch has no default branch.
            switch (action) {
                case "musicplayer.online.clean_list":
                    // A cleared list can change both the song text and the favorite state, so both
                    // are reloaded.
                    refreshAll();
                    break;
                case "musicplayer.online.add_to_favorite_notifiy":
                    // Another component changed our favorite state — sync
                    Music song = EffectSettings.getCurrentMusic();
                    if (song != null) {
                        onFavoriteState(MusicUiUtils.isFavorite(AppContext.getContext(), song.getId()));
                    }
                    break;
                case "musicplayer.online.detail_update_page":
                    // Song details changed — refresh title/artist
                    updateSongInfo();
                    break;
            }
        }
    }

    /**
     * Registered against the host activity's context and unregistered in onDestroyView(). Nothing is
     * registered when the fragment has no activity.
     */
    private void registerActionReceiver() {
        if (getActivity() == null) return;
        actionReceiver = new ActionReceiver();
        IntentFilter iF = new IntentFilter();
        iF.addAction("musicplayer.online.add_to_favorite_notifiy");
        iF.addAction("musicplayer.online.clean_list");
        iF.addAction("musicplayer.online.detail_update_page");
        // From API 33 on, the overload with an export flag is used, because newer platform targets
        // require dynamically registered receivers to state this flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getContext().registerReceiver(actionReceiver, iF, Context.RECEIVER_EXPORTED);
        } else {
            getContext().registerReceiver(actionReceiver, iF);
        }
    }

    // ═══════════════════════════════════════════
    // BaseArtworkFragment overrides
    // ═══════════════════════════════════════════

    @Override
    public void onMetaChanged(boolean playing) {
        // The lyric loading broadcast is sent only when playback is running. The song text and the
        // favorite state are refreshed either way.
        super.onMetaChanged(playing);
        refreshSongInfoWithLoading(playing);
    }

    private void refreshAll() {
        updateSongInfo();
        refreshFavorite();
    }

    /**
     * When show is true, a broadcast asks the lyric display to show its loading text. If the
     * fragment has no context, the broadcast is skipped, but the song info and favorite refresh
     * still run.
     */
    private void refreshSongInfoWithLoading(boolean show) {
        updateSongInfo();
        if (show) {
            Context context = getContext();
            if (context != null) {
                context.sendBroadcast(new Intent("fenvaro.musiclibrary.music.utils.LyricUtils_SHOW_LOADING_LYRIC_TEXT"));
            }
        }
        refreshFavorite();
    }

    /**
     * The title and artist views are null-checked, but mvButton and recreateAiButton are used
     * directly, so this needs the views already bound. With no song, default strings are shown and
     * both buttons are hidden. The artist view keeps its earlier visibility, while a song with an
     * empty artist hides it. RecreateUtils decides whether the recreate button is shown.
     */
    private void updateSongInfo() {
        Music song = EffectSettings.getCurrentMusic();
        if (titleView != null) {
            titleView.setText(song == null ? getResources().getString(R.string.defualt_song_title) : EffectSettings.getCurrentTitle());
        }
        if (artistView != null) {
            artistView.setText(EffectSettings.getCurrentMusic() == null ? getResources().getString(R.string.defualt_song_artist) : EffectSettings.getCurrentArtist());
            if (song != null) {
                artistView.setVisibility(song.getArtist().isEmpty() ? View.GONE : View.VISIBLE);
            }
        }
        if (song != null) {
            mvButton.setVisibility(song.getType() == 7 ? View.VISIBLE : View.GONE);
        } else {
            mvButton.setVisibility(View.GONE);
        }
        if (song != null) {
            recreateAiButton.setVisibility(RecreateUtils.canRecreate(song) ? View.VISIBLE : View.GONE);
        } else {
            recreateAiButton.setVisibility(View.GONE);
        }
    }

    private void refreshFavorite() {
        // This does nothing until the views are bound and the helper exists. The helper was built
        // with this fragment, which implements FavoriteCallback.
        if (favoriteButton != null && helper != null) {
            helper.load();
        }
    }

    @Override
    protected void onDelayedUpdate() {
        // no-op
    }

    @Override
    protected void onFavoriteListUpdated() {
        // The base handling always runs, but the favorite reload is skipped when nothing is
        // playing.
        super.onFavoriteListUpdated();
        if (EffectSettings.getCurrentMusic() != null) {
            refreshFavorite();
        }
    }

    /**
     * The views are bound first because setupFragment and bindListeners use the fields directly.
     * The view is inflated without a parent, so container is not used.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image2_1, null);
        bindViews2(view);
        onViewCreatedInternal(view);
        setupFragment();
        bindListeners();
        return view;
    }

    @Override
    public void onDestroyView() {
        // The artwork image request is cleared. actionReceiver is set to null after unregistering
        // so that a later call does not unregister it a second time.
        super.onDestroyView();
        EffectSettings.removeListener(this);
        ImageLoader.clear(artworkView);
        if (actionReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(actionReceiver);
            actionReceiver = null;
        }
    }

    // ═══════════════════════════════════════════
    // Favorite and sleep timer callbacks
    // ═══════════════════════════════════════════

    @Override
    public void onFavoriteState(boolean favorite) {
        if (favoriteButton != null) {
            if (favorite) {
                favoriteButton.setImageResource(R.drawable.home_button08_favorite_on);
            } else {
                favoriteButton.setImageResource(R.drawable.home_button08_favorite);
            }
        }
    }

    @Override
    public void onFavoriteResult(int mode) {
        // The method returns early, with no broadcast, if the view or the context is gone. Mode −4
        // shows an error toast. Modes 2 and 1 set the plain or the filled icon and show the
        // matching message. Other modes change nothing but still broadcast.
        if (favoriteButton == null) return;
        Context context = getContext();
        if (context == null) return;
        if (mode == -4) {
            ToastUtil.show(context, R.string.error);
        } else if (mode == 2) {
            favoriteButton.setImageResource(R.drawable.home_button08_favorite);
            Toast.makeText(context, context.getResources().getString(R.string.remove_from_favorite), Toast.LENGTH_SHORT).show();
        } else if (mode == 1) {
            favoriteButton.setImageResource(R.drawable.home_button08_favorite_on);
            Toast.makeText(context, context.getResources().getString(R.string.add_to_favorite), Toast.LENGTH_SHORT).show();
        }
        // This fragment's own ActionReceiver also catches this broadcast and syncs the icon again
        // from MusicUiUtils.isFavorite.
        context.sendBroadcast(new Intent("musicplayer.online.add_to_favorite_notifiy"));
    }

    @Override
    public void onSleepTimerTick(long time) {
        if (sleepTimerDialog != null && getActivity() != null) {
            sleepTimerDialog.updateProgress(time / 1000);
        }
        if (sleepTimeText != null) {
            sleepTimeText.setVisibility(View.VISIBLE);
            sleepTimeText.setText(AppContext.formatTime(time / 1000));
        }
        if (sleepIcon != null) {
            sleepIcon.setImageResource(R.drawable.home_ic_sleep3);
        }
    }

    @Override
    public void onSleepTimerCancel() {
        // INVISIBLE, not GONE, keeps the label's space in the layout while the timer is off.
        if (sleepTimeText != null) {
            sleepTimeText.setVisibility(View.INVISIBLE);
            sleepTimeText.setText("");
        }
        if (sleepIcon != null) {
            sleepIcon.setImageResource(R.drawable.home_ic_sleep);
        }
    }

    // ═══════════════════════════════════════════
    // Lyric callbacks
    // ═══════════════════════════════════════════

    @Override
    public void onLandscapeChanged(boolean bLand) {
        // not used
    }

    @Override
    public void onDetailDownloaded(boolean isDownloadDetail) {
        // The lyric parse broadcast is sent only when isDownloadDetail is true. It goes out
        // through the application context, so it works even if the fragment has been detached.
        if (isDownloadDetail) {
            AppContext.getContext().sendBroadcast(new Intent("musicplayer.online.parser_lyric"));
        }
    }
}
