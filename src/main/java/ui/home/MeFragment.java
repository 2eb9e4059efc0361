/*
 * Builds a profile-style menu screen of tappable rows plus four song-count labels. onCreateView
 * binds the views, starts a CountLoadTask that reads the counts on an executor and writes them to
 * the labels on the main thread, wires one shared click listener, and registers a RefreshReceiver
 * whose broadcasts rerun that task. Several rows wait for an interstitial ad callback before
 * opening their screen. Opening the sleep timer registers the fragment with EffectSettings so
 * ticks reach onTick, and onDestroyView removes that listener, unregisters the receiver and
 * cancels the task.
 */
package ui.home;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.fenvaro.music.base.data.entity.Album;
import com.fenvaro.music.base.data.entity.Artist;
import com.fenvaro.music.base.ui.utils.MusicUiUtils;

import fenvaro.music.player.activity.AlbumDetailActivity;
import fenvaro.music.player.activity.ArtistDetailActivity;
import fenvaro.music.player.activity.CarModeActivity;
import fenvaro.music.player.activity.FolderDetailActivity;
import fenvaro.music.player.activity.ListenTimeActivity;
import fenvaro.music.player.activity.SettingActivity;
import fenvaro.music.player.base.BaseApplication;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.res.ResourcesCompat;

import oh.LibraryRepository;

import device.DeviceUtils;

import yi.SleepTimerDialog;

import lj.MediaDeleter;
import p7.SleepTimerListener;
import lj.SystemBarHelper;

import java.util.List;

import ads.banner.BannerAdManager;
import ads.banner.EffectSettings;

import musicplayer.online.R;

import net.fenvaro.android.xmlparser.feedback.FeedbackActivity;
import net.fenvaro.android.xmlparser.gift.GiftWithGameActivity;

import dm.RateHelper;

import app.musicvideo.bridge.AppContext;
import app.musicvideo.bridge.ExecutorProvider;
import app.musicvideo.bridge.IntentFactory;
import app.musicvideo.bridge.PlayerSettings;
import util.RunningLights;

import widget.WidgetHelper;

/**
 * Implements SleepTimerListener so the running sleep timer can push its remaining time into the
 * open dialog through onTick.
 */
public class MeFragment extends Fragment implements SleepTimerListener {

    private TextView recentlyPlayedCount;
    private TextView mostPlayedCount;
    /**
     * Set in registerRefreshReceiver and nulled in onDestroyView, so a null value means nothing is
     * registered.
     */
    private RefreshReceiver refreshReceiver;
    /**
     * Tracks the latest count load only; refreshCounts replaces it and onDestroyView cancels it.
     */
    private CountLoadTask countTask;
    /**
     * Stays null until the sleep timer row is first tapped, and onTick ignores ticks until then.
     */
    private SleepTimerDialog sleepTimerDialog;

    private ConstraintLayout equalizerLayout;
    private ConstraintLayout widgetLayout;
    private ConstraintLayout runningLightsLayout;
    private ConstraintLayout settingLayout;
    private ConstraintLayout rateLayout;
    private ConstraintLayout shareLayout;
    private ConstraintLayout hotAppLayout;
    private View tempView;
    private ConstraintLayout recentlyPlayedLayout;
    private ConstraintLayout mostPlayedLayout;
    private ConstraintLayout ringtoneLayout;
    private ConstraintLayout topArtistLayout;
    private ConstraintLayout topAlbumLayout;
    private ConstraintLayout sleepTimerLayout;
    private ConstraintLayout driveModeLayout;
    private ConstraintLayout feedbackLayout;
    private TextView topArtistCount;
    private TextView topAlbumCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("MusicPlayerActivity", "meFragment");
        // Inflated with a null parent, so the view is not attached here and the root's layout
        // params are not resolved against the container; the fragment manager attaches the
        // returned view.
        View view = inflater.inflate(R.layout.fragment_me, null);
        bindViews(view);
        // The task's onPostExecute is posted to the main thread, which is still busy inside this
        // method, so the zeroing in resetCounts below always runs first and cannot overwrite
        // loaded counts.
        loadCounts();
        bindClickListeners();
        resetCounts();
        // Registered last, after the labels are bound, so a refresh broadcast always finds the
        // TextViews set; the matching unregister is in onDestroyView.
        registerRefreshReceiver();
        return view;
    }

    private void bindViews(View view) {
        recentlyPlayedCount = view.findViewById(R.id.tv_recently_played_count);
        mostPlayedCount = view.findViewById(R.id.tv_most_played_count);
        equalizerLayout = view.findViewById(R.id.rl_equalizer);
        widgetLayout = view.findViewById(R.id.rl_widget);
        runningLightsLayout = view.findViewById(R.id.rl_running_lights);
        settingLayout = view.findViewById(R.id.rl_setting);
        rateLayout = view.findViewById(R.id.rl_rate_for_us);
        shareLayout = view.findViewById(R.id.rl_share);
        hotAppLayout = view.findViewById(R.id.rl_hot_app);
        tempView = view.findViewById(R.id.temp);
        recentlyPlayedLayout = (ConstraintLayout) view.findViewById(R.id.rl_recently_played);
        mostPlayedLayout = view.findViewById(R.id.rl_most_played);
        ringtoneLayout = (ConstraintLayout) view.findViewById(R.id.rl_ringtone);
        // INVISIBLE rather than GONE keeps the row's space, so the constraint layout around it
        // does not shift.
        hotAppLayout.setVisibility(DeviceUtils.isHotAppAvailable(getContext()) ? View.VISIBLE : View.INVISIBLE);
        topArtistLayout = (ConstraintLayout) view.findViewById(R.id.rl_top_artist);
        topAlbumLayout = view.findViewById(R.id.rl_top_album);
        sleepTimerLayout = (ConstraintLayout) view.findViewById(R.id.cl_sleep_timer);
        driveModeLayout = (ConstraintLayout) view.findViewById(R.id.cl_drive_mode);
        feedbackLayout = view.findViewById(R.id.cl_feedback);
        topArtistCount = view.findViewById(R.id.tv_top_artist_count);
        topAlbumCount = view.findViewById(R.id.tv_top_album_count);
    }

    private void bindClickListeners() {
        // One listener serves every row and dispatches on the clicked view's id; an id with no
        // case does nothing.
        View.OnClickListener clickListener = new View.OnClickListener() {
            // Lint flags switching on R.id values because resource ids may not be compile-time
            // constants; this switch depends on them being final in this module.
            @SuppressLint("NonConstantResourceId")
            @Override
            public void onClick(View v) {
                int id = v.getId();
                switch (id) {
                    case R.id.rl_recently_played:
                        openRecentlyPlayed();
                        break;
                    case R.id.rl_most_played:
                        openMostPlayed();
                        break;
                    case R.id.rl_equalizer:
                        requestEqualizer();
                        break;
                    case R.id.rl_running_lights:
                        requestRunningLights();
                        break;
                    case R.id.rl_rate_for_us:
                        rateApp();
                        break;
                    case R.id.rl_share:
                        shareApp();
                        break;
                    case R.id.rl_setting:
                        requestSettings();
                        break;
                    case R.id.rl_hot_app:
                        openHotApp();
                        break;
                    case R.id.rl_ringtone:
                        openRingtone();
                        break;
                    case R.id.rl_widget:
                        requestWidget();
                        break;
                    case R.id.rl_top_artist:
                        openTopArtists();
                        break;
                    case R.id.rl_top_album:
                        openTopAlbums();
                        break;
                    case R.id.cl_sleep_timer:
                        showSleepTimerDialog();
                        break;
                    case R.id.cl_drive_mode:
                        openCarMode();
                        break;
                    case R.id.cl_feedback:
                        openFeedback();
                        break;
                }
            }
        };

        equalizerLayout.setOnClickListener(clickListener);
        widgetLayout.setOnClickListener(clickListener);
        runningLightsLayout.setOnClickListener(clickListener);
        settingLayout.setOnClickListener(clickListener);
        ringtoneLayout.setOnClickListener(clickListener);
        rateLayout.setOnClickListener(clickListener);
        shareLayout.setOnClickListener(clickListener);
        hotAppLayout.setOnClickListener(clickListener);
        tempView.setOnClickListener(clickListener);
        tempView.setOnClickListener(clickListener);
        recentlyPlayedLayout.setOnClickListener(clickListener);
        mostPlayedLayout.setOnClickListener(clickListener);
        topArtistLayout.setOnClickListener(clickListener);
        topAlbumLayout.setOnClickListener(clickListener);
        sleepTimerLayout.setOnClickListener(clickListener);
        driveModeLayout.setOnClickListener(clickListener);
        feedbackLayout.setOnClickListener(clickListener);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the listener added in showSleepTimerDialog, so timer ticks stop reaching a
        // fragment whose views are gone.
        EffectSettings.removeListener(this);
        try {
            if (refreshReceiver != null) {
                // getActivity is the same host context that getContext returned at registration;
                // any exception, such as the receiver not being registered, is swallowed.
                getActivity().unregisterReceiver(refreshReceiver);
                refreshReceiver = null;
            }
        } catch (Exception e) {
        }
        if (countTask != null) {
            // cancel(true) may interrupt the background work, and a cancelled task never delivers
            // its counts to the labels.
            countTask.cancel(true);
            countTask = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        onInfoLoaded();

    }

    private void registerRefreshReceiver() {
        try {
            refreshReceiver = new RefreshReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("musicplayer.online.app_info_load");
            intentFilter.addAction("musicplayer.online.main_recent_number");
            intentFilter.addAction("youtube_main_recent_number");
            intentFilter.addAction("musicplayer.online.main_refresh_number");
            // From API 33 the export flag is passed explicitly; RECEIVER_EXPORTED lets these
            // actions arrive from outside the app's own process too.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getContext().registerReceiver(refreshReceiver, intentFilter, Context.RECEIVER_EXPORTED);
            } else {
                getContext().registerReceiver(refreshReceiver, intentFilter);
            }
        } catch (Exception e) {
        }
    }

    private void loadCounts() {
        refreshCounts();
    }


    private void onInfoLoaded() {

    }


    public void refreshCounts() {
        // Only a RUNNING task is cancelled; a FINISHED one is simply dropped, and a PENDING one is
        // replaced without cancelling.
        if (countTask != null && countTask.getStatus() == AsyncTask.Status.RUNNING) {
            countTask.cancel(true);
            countTask = null;
        }
        countTask = new CountLoadTask();
        // Runs on the executor from ExecutorProvider instead of AsyncTask's default serial
        // executor.
        countTask.executeOnExecutor(ExecutorProvider.getExecutor());
    }

    private void openSettings() {
        try {
            Intent intent = new Intent(getActivity(), SettingActivity.class);
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    private void rateApp() {
        RateHelper.showRate(requireActivity());
    }

    private void shareApp() {
        try {
            MediaDeleter.shareText(getActivity(), "Music Player", AppContext.getString(R.string.share_txt));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openRecentlyPlayed() {
        // Both history rows open ListenTimeActivity and differ only in the mode constant passed to
        // the intent factory.
        startActivity(IntentFactory.createListenTimeIntent(getContext(), ListenTimeActivity.RECENTLY_PLAYED));
    }


    private void openMostPlayed() {
        startActivity(IntentFactory.createListenTimeIntent(getContext(), ListenTimeActivity.MOST_PLAYED));
    }

    private void requestEqualizer() {
        // Navigation happens only when the ad manager invokes the callback, so these four rows
        // stay put until the ad flow finishes.
        BannerAdManager.getInstance().showInterstitialAd(getActivity(), () -> startEqualizer());
    }


    private void requestSettings() {
        BannerAdManager.getInstance().showInterstitialAd(getActivity(), () -> openSettings());
    }

    private void requestRunningLights() {
        BannerAdManager.getInstance().showInterstitialAd(getActivity(), () -> startRunningLights());
    }

    private void requestWidget() {
        BannerAdManager.getInstance().showInterstitialAd(getActivity(), () -> openWidget());
    }

    private void startEqualizer() {
        try {
            // Builds the player intent with the play mode last stored in PlayerSettings.
            Intent intent = IntentFactory.createPlayerIntent(
                    getContext(),
                    0,
                    PlayerSettings.get(getContext()).getLastPlayMode(),
                    true
            );
            // Started from the activity rather than the fragment, so result code 1029 is delivered
            // to the host activity's onActivityResult, not to this fragment.
            getActivity().startActivityForResult(intent, 1029);
        } catch (Exception e) {
        }
    }

    private void startRunningLights() {
        try {
            RunningLights.start(getActivity());
        } catch (Exception e) {
        }
    }

    private void openHotApp() {
        try {
            Intent intent = new Intent(getActivity(), GiftWithGameActivity.class);
            // Also started from the activity, so request code 122 returns to the host activity.
            getActivity().startActivityForResult(intent, 122);
        } catch (Exception e) {
        }
    }

    private void openWidget() {
        try {
            WidgetHelper.launch(getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openRingtone() {
        try {
            Intent intent = new Intent(AppContext.get(), FolderDetailActivity.class);
            // Drops the last character of cutterPath, e.g. "/Music/Cutter/" becomes
            // "/Music/Cutter"; an empty path throws in substring and the catch below absorbs it.
            intent.putExtra("folder_detail_path", SystemBarHelper.cutterPath.substring(0, SystemBarHelper.cutterPath.length() - 1));
            intent.putExtra("folder_detail_title", "Music Cutter");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openTopArtists() {
        // The current-artist lookup runs on a new worker thread, and openArtistDetail posts the
        // launch back to the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                openArtistDetail();
            }
        }).start();
    }

    private void openTopAlbums() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                openAlbumDetail();
            }
        }).start();
    }

    private void openCarMode() {
        CarModeActivity.start(requireActivity());
    }

    private void openFeedback() {
        FeedbackActivity.start(requireActivity(), AppCompatDelegate.getDefaultNightMode());
    }

    private void resetCounts() {
        // Shows zero through the plural resource until the background counts arrive.
        setRecentlyPlayedCount(0);
        setMostPlayedCount(0);
    }

    private void setRecentlyPlayedCount(Integer count) {
        if (recentlyPlayedCount != null) {
            try {
                // getQuantityString picks the plural form from count and formats count into it, so
                // 1 and 5 can use different wording; getResources throws when the fragment is
                // detached, which the catch absorbs.
                recentlyPlayedCount.setText(getResources().getQuantityString(R.plurals.song_count, count, count));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setMostPlayedCount(Integer count) {
        if (mostPlayedCount != null) {
            try {
                mostPlayedCount.setText(getResources().getQuantityString(R.plurals.song_count, count, count));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setTopArtistCount(int count) {
        // Called only from showCounts, after bindViews has set topArtistCount.
        topArtistCount.setText(getResources().getQuantityString(R.plurals.song_count, count, count));
    }

    private void setTopAlbumCount(int count) {
        topAlbumCount.setText(getResources().getQuantityString(R.plurals.song_count, count, count));
    }

    private void showSleepTimerDialog() {
        // Registered before the dialog opens so onTick can update it from the first tick;
        // onDestroyView removes it.
        EffectSettings.addListener(MeFragment.this);
        int minutes = PlayerSettings.get(AppContext.get()).getSleepTimerMinutes();
        boolean sleepTimerFinish = PlayerSettings.get(AppContext.get()).isSleepTimerFinish();
        // The dialog opens on the stored selection and finish flag, so reopening shows the
        // previous choice; the callback applies the new choice and saves it.
        sleepTimerDialog = SleepTimerDialog.create(requireActivity(), minutes, sleepTimerFinish, (minutesSelection, timeLeft, complete) -> {
            // option 6 carries its own duration; the others count in 15-minute steps
            if (minutesSelection == 0) {
                EffectSettings.cancelTimer();
            } else if (minutesSelection == 6) {
                EffectSettings.setTimer(timeLeft);
            } else {
                // For example, selection 2 gives 2 * 15 * 60 * 1000 = 1,800,000 ms, thirty
                // minutes; the trailing L makes the last multiplication long.
                EffectSettings.setTimer(minutesSelection * 15 * 60 * 1000L);
            }
            // Stores the selection index, not the duration, which is why the dialog receives it
            // back as minutes on the next open.
            PlayerSettings.get(AppContext.get()).setSleepTimerMinutes(minutesSelection);
            PlayerSettings.get(AppContext.get()).setSleepTimerFinish(complete.getFirst());
            EffectSettings.setTimerSelection(complete);
            return null;
        }, ResourcesCompat.getColor(getResources(), R.color.colorAccent, null));
        sleepTimerDialog.show();
    }

    private void openAlbumDetail() {
        // Runs on the worker thread started by openTopAlbums, so only the launch below touches the
        // UI.
        Album album = MusicUiUtils.getCurrentAlbum(requireContext());
        if (album != null) {
            AppContext.runOnUiThread(() -> AlbumDetailActivity.launch(getActivity(), album));
        }
    }

    private void openArtistDetail() {
        Artist artist = MusicUiUtils.getCurrentArtist(requireContext());
        if (artist != null) {
            AppContext.runOnUiThread(() -> ArtistDetailActivity.launch(getActivity(), artist));
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (sleepTimerDialog != null) {
            if (getActivity() == null) return;
            // Converts milliseconds to whole seconds by integer division, e.g. 90,500 ms shows as
            // 90.
            sleepTimerDialog.updateProgress(millisUntilFinished / 1000);
        }
    }

    @Override
    public void onCancel() {

    }

    /**
     * Counts are read in doInBackground off the main thread and written to the TextViews in
     * onPostExecute on the main thread.
     */
    private final class CountLoadTask extends AsyncTask<Void, Integer, int[]> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected int[] doInBackground(Void... params) {
            // Slots are 0 and 1 for the sizes of the two listen-history lists, 2 for the current
            // artist's song count, and 3 for the current album's; any null source leaves 0.
            int[] counts = new int[4];
            int favoriteCount;
            int recentlyPlayedCount;
            int topArtistCount;
            int topAlbumCount;
            // The same history key is queried twice, with flag true here and false below, giving
            // the two list sizes.
            List favoriteSongs = LibraryRepository.get(AppContext.get()).getTracks(BaseApplication.listenHistoryKey, true);
            if (null != favoriteSongs) {
                favoriteCount = favoriteSongs.size();
                counts[0] = favoriteCount;
            } else counts[0] = 0;
            List recentlyPlayedSongs = LibraryRepository.get(AppContext.get()).getTracks(BaseApplication.listenHistoryKey, false);
            if (null != recentlyPlayedSongs) {
                int count = recentlyPlayedSongs.size();
                recentlyPlayedCount = count;
                counts[1] = recentlyPlayedCount;
            } else counts[1] = 0;

            // requireContext is called from the background thread and needs the fragment attached
            // while the task runs.
            Artist artist = MusicUiUtils.getCurrentArtist(requireContext());
            if (artist != null) {
                topArtistCount = artist.getSongCount();
                counts[2] = topArtistCount;
            } else counts[2] = 0;
            Album album = MusicUiUtils.getCurrentAlbum(requireContext());
            if (album != null) {
                topAlbumCount = album.getSongCount();
                counts[3] = topAlbumCount;
            } else counts[3] = 0;


            return counts;
        }

        @Override
        protected void onPostExecute(int[] result) {
            super.onPostExecute(result);
            // Runs on the main thread, so the label updates in showCounts happen there.
            showCounts(result);
        }

        protected void showCounts(int[] result) {
            // Drops the result if the task was cancelled, e.g. by a newer refreshCounts or by
            // onDestroyView.
            if (isCancelled() || result == null) return;
            // Slot 0 fills the recently-played label and slot 1 the most-played label.
            setRecentlyPlayedCount(result[0]);
            setMostPlayedCount(result[1]);
            setTopArtistCount(result[2]);
            setTopAlbumCount(result[3]);
        }
    }


    /**
     * Registered in registerRefreshReceiver; it reacts to the four actions added to its filter.
     */
    private class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent is ignored; any action outside the four compared below also does
            // nothing.
            if (intent == null) return;
            if (intent.getAction().equals("musicplayer.online.app_info_load")) {
                onInfoLoaded();
            } else if (intent.getAction()
                    .equals("musicplayer.online.main_recent_number")) {
                // Three of the four actions lead to the same reload through refreshCounts.
                refreshCounts();
            } else if (intent.getAction().equals("youtube_main_recent_number")) {
                refreshCounts();
            } else if (intent.getAction().equals("musicplayer.online.main_refresh_number")) {
                refreshCounts();
            }
        }
    }
}
