/*
 * Home screen with entry rows for library, recent, favorites, folders, video and equalizer, plus a
 * playlist header with create and open buttons and an embedded playlist list. Clicks are routed by
 * view id to the hosting MainActivity, which is cast on each call. Small AsyncTasks count library,
 * recent and favorite tracks off the main thread and write the results back to the count labels. A
 * broadcast receiver lives from onCreateView to onDestroyView. It triggers these refreshes, or
 * sets the playlist count from an intent extra.
 */
package ui.home;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.playlist.PlaylistFragment;

import fenvaro.music.player.activity.MainActivity;
import fenvaro.music.player.base.BaseApplication;
import fenvaro.music.player.callback.PlaylistCreatedListener;

import java.lang.ref.WeakReference;
import java.util.List;

import musicplayer.online.R;

import sheet.CreatePlaylistDialog;
import sheet.CreatePlaylistListener;

import oh.LibraryRepository;

import app.musicvideo.bridge.AppContext;
import app.musicvideo.bridge.ExecutorProvider;

import com.fenvaro.music.base.ui.utils.MusicUiUtils;

public class MainFragment extends Fragment implements PlaylistCreatedListener {
    /**
     * Receiver for count-update broadcasts. It is non-null only between registerNumberReceiver and
     * onDestroyView, which nulls it so a second teardown does not unregister twice.
     */
    private NumberReceiver numberReceiver;

    private RelativeLayout libraryLayout;
    private RelativeLayout recentLayout;
    private RelativeLayout favoriteLayout;
    private RelativeLayout folderLayout;
    private RelativeLayout videoLayout;
    private RelativeLayout equalizerLayout;

    /**
     * Label for the playlist header count. updateTrackNumber sets it as "(n)" from a broadcast
     * extra rather than a count task filling it.
     */
    private TextView playlistTrackNumber;
    private ImageView createPlaylistButton;
    private ImageView gotoPlaylistButton;
    /**
     * Count labels that the three count tasks fill as bare numbers. Each refresh method does
     * nothing while its label is still null.
     */
    private TextView libraryTrackNumber;
    private TextView recentTrackNumber;
    private TextView favoriteTrackNumber;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's XML layout parameters are not resolved against
        // container.
        View view = inflater.inflate(R.layout.fragment_main, null);
        // Views must be found first, because bindClickListeners and the refresh calls below
        // dereference these fields.
        findViews(view);
        initPlaceholders();
        bindClickListeners();
        initExtras();
        registerNumberReceiver();


        // Initial fill of all three counts; later updates arrive through the receiver.
        refreshCounts();

        return view;
    }

    private void findViews(View view) {
        libraryLayout = view.findViewById(R.id.rl_library);
        recentLayout = view.findViewById(R.id.rl_recent);
        favoriteLayout = view.findViewById(R.id.rl_favorite);
        folderLayout = view.findViewById(R.id.rl_folder);
        videoLayout = view.findViewById(R.id.rl_video);
        equalizerLayout = view.findViewById(R.id.rl_equalizer);

        playlistTrackNumber=view.findViewById(R.id.tv_playlist_track_number);
        createPlaylistButton=view.findViewById(R.id.iv_create_playlist);
        gotoPlaylistButton=view.findViewById(R.id.iv_goto_playlist);

        libraryTrackNumber=view.findViewById(R.id.tv_library_track_number);
        recentTrackNumber=view.findViewById(R.id.tv_recently_track_number);
        favoriteTrackNumber=view.findViewById(R.id.tv_favorite_track_number);
    }

    private void initPlaceholders() {
    }

    private void bindClickListeners() {
        // One shared listener for all eight clickable views; onItemClick tells them apart by view
        // id.
        View.OnClickListener clickListener = this::onItemClick;
        libraryLayout.setOnClickListener(clickListener);
        recentLayout.setOnClickListener(clickListener);
        favoriteLayout.setOnClickListener(clickListener);
        folderLayout.setOnClickListener(clickListener);
        videoLayout.setOnClickListener(clickListener);
        equalizerLayout.setOnClickListener(clickListener);

        createPlaylistButton.setOnClickListener(clickListener);
        gotoPlaylistButton.setOnClickListener(clickListener);
    }

    /**
     * Dispatches on the clicked view's id; an id matching none of the branches does nothing.
     */
    private void onItemClick(View view) {
        int id = view.getId();
        if (id == R.id.rl_library) {
            openLibrary();
        } else if (id == R.id.rl_video) {
            openVideo();
        } else if (id == R.id.rl_folder) {
            openFolder();
        } else if (id == R.id.rl_recent) {
            openRecent();
        } else if (id == R.id.rl_favorite) {
            openFavorite();
        } else if (id == R.id.rl_equalizer) {
            openEqualizer();
        }
        else if (id==R.id.iv_create_playlist){
            showCreatePlaylistDialog();
        }
        else if (id==R.id.iv_goto_playlist){
            openGotoPlaylist();
        }
    }

    /**
     * Asks the host to show its library page. The null check covers a click after detach, and the
     * catch logs a ClassCastException if the host is not a MainActivity.
     */
    private void openLibrary() {
        try {
            if (getActivity() != null) {
                ((MainActivity) getActivity()).showLibrary();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same guard-and-cast pattern as openLibrary; the open methods differ only in which
     * MainActivity method they call.
     */
    private void openVideo() {
        try {
            if (getActivity() != null) {
                ((MainActivity) getActivity()).showVideo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openFolder() {
        try {
            if (getActivity() != null) {
                ((MainActivity) getActivity()).showFolder();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openRecent() {
        try {
            if (getActivity() != null) {
                ((MainActivity) getActivity()).showRecent();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openFavorite() {
        try {
            if (getActivity() != null) {
                ((MainActivity) getActivity()).showFavorite();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openEqualizer() {
        try {
            if (getActivity() != null) {
                ((MainActivity) getActivity()).showEqualizer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initExtras() {
        // The main-playlist style list (type 0) under the Playlists header; it reports the header's count.
        Fragment playlists = new PlaylistFragment();
        Bundle args = new Bundle();
        args.putInt("type", 0);
        playlists.setArguments(args);
        // replace keeps a single child in the container when the view is rebuilt.
        // commitAllowingStateLoss lets the transaction run even after state was saved, but the
        // change may then not be restored.
        getChildFragmentManager().beginTransaction().replace(R.id.fl_main_playlist, playlists).commitAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            if (numberReceiver != null) {
                // Registration used getContext() while this uses getActivity(); both must refer to the same context
                // for unregister to find the receiver.
                getActivity().unregisterReceiver(numberReceiver);
                numberReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    * +++++++++++++++++++++++++++++++++++++++++++++++++++++++
    * 广播
    * */


    private void registerNumberReceiver() {
        // Each action added here needs a case in NumberReceiver.onReceive; an action without a
        // case is received and ignored.
        try {
            numberReceiver = new NumberReceiver();
            IntentFilter filter = new IntentFilter();
            /*添加 播放列表更新 数量变化*/
            filter.addAction("musicplayer.online.main_playlist_number");
            filter.addAction("musicplayer.online.main_refresh_number");
            filter.addAction("musicplayer.online.main_favorite_number");
            filter.addAction("musicplayer.online.main_library_track_number");
            filter.addAction("musicplayer.online.main_recent_number");
            filter.addAction("musicplayer.online.playlist_detail_remove_notify");

            // From API 33 the flag overload is available, and RECEIVER_EXPORTED lets broadcasts
            // from other apps reach the receiver as well.
            if (Build.VERSION.SDK_INT >= 33) {
                getContext().registerReceiver(numberReceiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                getContext().registerReceiver(numberReceiver, filter);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inner, non-static receiver, so it calls the fragment's refresh methods directly. It runs on
     * the main thread, where starting the AsyncTasks is allowed.
     */
    private class NumberReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (action != null) {
                    // main_refresh_number refreshes all three counts. A playlist-detail removal is
                    // handled like a favorite change and refreshes only the favorite count.
                    // main_playlist_number carries its count in the intent instead of triggering a
                    // query.
                    switch (action) {
                        case "musicplayer.online.main_playlist_number":
                            updateTrackNumber(intent);
                            break;
                        case "musicplayer.online.main_refresh_number":
                            refreshCounts();
                            break;
                        case "musicplayer.online.playlist_detail_remove_notify":
                        case "musicplayer.online.main_favorite_number":
                            refreshFavoriteCount();
                            break;
                        case "musicplayer.online.main_library_track_number":
                            refreshLibraryCount();
                            break;
                        case "musicplayer.online.main_recent_number":
                            refreshRecentCount();;
                            break;
                    }
                }
            }
        }
    }

    /*获取 播放列表数量*/
    private void updateTrackNumber(Intent intent) {
        if (intent != null) {
            // Without the extra the label keeps its old text instead of showing the default 0.
            // Example: track_number 7 sets the label to "(7)".
            if (intent.hasExtra("track_number")) {
                int number = intent.getIntExtra("track_number", 0);
                if (playlistTrackNumber != null) {
                    playlistTrackNumber.setText("("+number+")");
                }
            }
        }
    }

    /*播放列表*/
    private void showCreatePlaylistDialog() {
        // The dialog takes the app accent as its theme color. Cancel dismisses it, and confirm
        // hands off to onPlaylistCreated, which broadcasts the success action.
        final CreatePlaylistDialog playlistDialog = new CreatePlaylistDialog.Builder(getContext())
                .setThemeColor(AppContext.getColor(R.color.colorAccent))
                .setCallback(new CreatePlaylistListener() {
                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirm(Dialog dialog, long id, String name) {
                        MainFragment.this.onPlaylistCreated();
                    }
                }).build();
        playlistDialog.show();
    }

    /*跳转到 播放列表*/
    private void openGotoPlaylist(){
        // Opens the full playlist page through the host, with the same guards as the other open
        // methods.
        try {
            if (getActivity()!=null){
                ((MainActivity) getActivity()).showPlaylist();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onPlaylistCreated() {
        try {
            // Sent through the application context, so it still goes out if this fragment is
            // detached. This fragment's own receiver does not listen for this action.
            AppContext.getContext().sendBroadcast(new Intent("musicplayer.online.create_playlist_success"));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /*******
     * 数量统计
     */
    private void refreshCounts() {
        // Each call starts its own task on the shared executor, so the three labels may update in
        // any order.
        refreshLibraryCount();
        refreshRecentCount();
        refreshFavoriteCount();
    }

    /*音乐库数量统计*/
    private static class LibraryCountTask extends AsyncTask<Void, Void, Integer>{
        /**
         * The task holds the fragment only weakly, so a pending count does not keep a destroyed
         * fragment alive. showCount skips the update once the reference is cleared.
         */
        private final WeakReference activityRef;
        public LibraryCountTask(MainFragment activity){
            activityRef=new WeakReference< MainFragment>(activity);
        }
        @Override
        protected Integer doInBackground(Void... voids) {
            // Runs on the executor thread; a null query result counts as 0, otherwise the list
            // size is the count.
            return countTracks(voids);
        }

        @Override
        protected void onPostExecute(Integer integer) {
            showCount(integer);
        }

        /*音乐数量*/
        protected Integer countTracks(Void... voids){
            List tracks = MusicUiUtils.queryAllMusic(AppContext.getContext());
            if (tracks==null){
                return 0;
            }
            else {
                return tracks.size();
            }
        }
        /**
         * Called from onPostExecute on the main thread, so it may touch the label. Example: 120
         * tracks shows "120".
         */
        protected void showCount(Integer count){
            super.onPostExecute(count);
            MainFragment fragment= (MainFragment) activityRef.get();
            if (fragment!=null){
                fragment.libraryTrackNumber.setText(String.valueOf(count));
            }
        }
    }

    public void refreshLibraryCount(){
        try {
            // Skipped until findViews has set the label. Any exception from starting the task is
            // logged, and the old count stays shown.
            if (libraryTrackNumber!=null){
                LibraryCountTask libraryCountTask=new LibraryCountTask(this);
                libraryCountTask.executeOnExecutor(ExecutorProvider.getExecutor());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /*最近数量统计*/
    private static class RecentCountTask extends AsyncTask<Void, Void, Integer> {
        private final WeakReference activityRef;
        public RecentCountTask(MainFragment activity){
            activityRef=new WeakReference<MainFragment>(activity);
        }
        @Override
        protected Integer doInBackground(Void... voids) {
            return countTracks(voids);
        }

        @Override
        protected void onPostExecute(Integer recent_count) {
            showCount(recent_count);
        }
        /*获取最近数量*/
        protected Integer countTracks(Void... voids){
            // Recent tracks pass through the app-wide BaseApplication.trackFilter, so the count
            // reflects only what that filter lets through.
            List tracks = LibraryRepository.getInstance(AppContext.getContext()).getRecentTracks(BaseApplication.trackFilter);
            if (tracks==null){
                return 0;
            }
            else {
                return tracks.size();
            }
        }
        /*显示统计数据*/
        protected void showCount(Integer count){
            super.onPostExecute(count);
            MainFragment fragment= (MainFragment)activityRef.get();
            if (fragment!=null){
                fragment.recentTrackNumber.setText(String.valueOf(count));
            }
        }
    }
    public void refreshRecentCount(){
        try {
            if(recentTrackNumber!=null){
                RecentCountTask recentCountTask=new RecentCountTask(this);
                recentCountTask.executeOnExecutor(ExecutorProvider.getExecutor());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /*收藏数量统计*/
    private static class FavoriteCountTask extends AsyncTask<Void,Void,Integer>{
        WeakReference activityRef;
        FavoriteCountTask(MainFragment activity){
            activityRef=new WeakReference< MainFragment>(activity);
        }
        @Override
        protected Integer doInBackground(Void... voids) {
            return countTracks(voids);
        }

        @Override
        protected void onPostExecute(Integer count) {
            showCount(count);
        }
        /*获取收藏数量*/
        protected Integer countTracks(Void... voids){
            // Favorites come from MusicUiUtils rather than the repository; a null result again
            // maps to 0.
            List tracks = MusicUiUtils.getFavoriteTracks(AppContext.getContext());
            if (tracks==null){
                return 0;
            }
            else {
                return tracks.size();
            }
        }
        /*显示*/
        protected void showCount(Integer count){
            super.onPostExecute(count);
            MainFragment fragment= (MainFragment) activityRef.get();
            if (fragment!=null){
                fragment.favoriteTrackNumber.setText(String.valueOf(count));
            }
        }
    }
    /**
     * Reached from onCreateView and from the receiver, for both the favorite action and
     * playlist-detail removals.
     */
    public void refreshFavoriteCount(){
        try {
            if (favoriteTrackNumber!=null){
                FavoriteCountTask favoriteCountTask=new FavoriteCountTask(this);
                favoriteCountTask.executeOnExecutor(ExecutorProvider.getExecutor());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
