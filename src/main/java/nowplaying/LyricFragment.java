/*
 * Shows lyrics for the current track, switching among a lyric view, a loading view and an empty
 * view, and controls an lrc button that stays hidden for tracks with embedded lyrics.
 * onViewCreatedInternal binds views, broadcasts a lyric parse request, then joins the player's
 * listener list, observes LyricStateBus.state and registers a receiver for reset and load actions.
 * A load takes LyricApi's list and falls back to the track's embedded JSON lyrics, while state
 * updates decide which view and button are visible. The lyric view's callbacks seek playback or
 * open a dialog for binding lyrics, and onDestroyView undoes the receiver and listener
 * registrations.
 */
package nowplaying;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwnerKt;

import com.fenvaro.baselyric.ui.view.LyricEmptyView;
import com.fenvaro.baselyric.ui.view.LyricLoadingView;
import com.fenvaro.lyriclibrary.utils.LyricActions;
import com.fenvaro.lyriclibrary.utils.LyricState;
import com.fenvaro.lyriclibrary.utils.LyricStateBus;
import com.fenvaro.lyriclibrary.view.LyricView;
import com.fenvaro.music.base.data.entity.Music;

import fenvaro.music.player.callback.MusicStateListener;

import java.util.ArrayList;
import java.util.List;

import lyriccheck.MusicLyricChecker;

import lyricclick.PlayClickListener;

import lyricdialog.LyricBindDialog;

import lyric.LyricLine;

import app.lyric.LyricsColors;

import app.drawables.LyricApi;

import org.json.JSONArray;
import org.json.JSONObject;

import ads.banner.EffectSettings;

import app.musicvideo.bridge.AppContext;
import app.musicvideo.bridge.PlayerSettings;

public class LyricFragment extends Fragment  implements MusicStateListener {
    private LyricReceiver lyricReceiver;
    protected LyricView lyricView;
    protected ImageView lrcButton;
    private LyricLoadingView lyricLoadingView;
    private LyricEmptyView lyricEmptyView;
    /**
     * Returned by the player's addListener and kept so removeListener can take this fragment out;
     * null when no player existed.
     */
    private List lyricListeners;

    private void registerListener() {
        if(EffectSettings.getPlayer()!=null) {
            lyricListeners = EffectSettings.getPlayer().addListener(this);
        }
    }


    /**
     * Does nothing without a current track; onMetaChanged and view setup both route here.
     */
    private void requestLyric() {
        if (EffectSettings.getCurrentMusic() != null) {
            AppContext.getContext().sendBroadcast(new Intent("musicplayer.online.parser_lyric"));
        }
    }

    private void requestLyricUpdate() {
        requestLyric();
    }
    private void bindViews(View views) {
        lrcButton = views.findViewById(musicplayer.online.R.id.lrc);
        lyricView = views.findViewById(musicplayer.online.R.id.lyricView);
        lyricLoadingView = views.findViewById(musicplayer.online.R.id.lyric_loading_view);
        lyricEmptyView = views.findViewById(musicplayer.online.R.id.lyric_empty_view);
        lyricEmptyView.setImgNormal(musicplayer.online.R.drawable.img_normal2);
        // lrcButton must already be bound here; with no current track the call leaves the button
        // as laid out.
        setLrcVisible(true);
    }
   private void registerLyricReceiver() {
        if (getActivity() == null) return;
        lyricReceiver = new LyricReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("fenvaro.musiclibrary.music.utils.LyricUtils_UPDATE_REPLACE_LYRIC");
        filter.addAction("fenvaro.musiclibrary.music.utils.LyricUtils_SHOW_LOADING_LYRIC_TEXT");
        filter.addAction("musicplayer.online.clean_list");
        // The reset and load action strings come from LyricActions for this context, and
        // LyricReceiver computes them the same way to match.
        filter.addAction(LyricActions.resetAction(getContext()));
        filter.addAction(LyricActions.loadAction(getContext()));
        // Android 13 (API 33) added the export flag to registerReceiver; this path passes
        // RECEIVER_EXPORTED, while older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= 33) {
            getContext().registerReceiver(lyricReceiver, filter,
                    Context.RECEIVER_EXPORTED);
        } else {
            getContext().registerReceiver(lyricReceiver, filter);
        }
    }

    /**
     * Acts only for the lrc view, and only with a current track and an attached activity, passing
     * the track's id, title and artist plus six resource colors to the lyric editor.
     */
    private void onLrcClick(View view) {
        if (view.getId() == musicplayer.online.R.id.lrc) {
            Music music = EffectSettings.getCurrentMusic();
            FragmentActivity activity = getActivity();
            if (music != null && activity != null) {
                LyricsColors colors = LyricsColors.createFromResources(activity,
                        musicplayer.online.R.color.base_lyric_bg_color,
                        musicplayer.online.R.color.base_lyric_bg_dialog,
                        musicplayer.online.R.color.white,
                        musicplayer.online.R.color.black,
                        musicplayer.online.R.color.lyric_default,
                        musicplayer.online.R.color.colorAccent);
                LyricApi.openLyricEditor(activity,
                        music.getId(),
                        music.getTitle(),
                        music.getArtist(),
                        colors);
            }
        }
    }
    private void resetLyricView() {
        if (lyricView != null) {
            lyricView.reset();
        }
    }
    /**
     * A non-empty LyricApi list is shown in the player's text color. Otherwise, a track with
     * embedded lyrics has its JSON parsed and shown with the lrc button hidden, and in every other
     * case the text turns white. Exceptions are printed and swallowed, leaving the view as far as
     * it got.
     */
    private void loadLyric() {
        try {
            if (lyricView == null) return;
            // Set before the emptiness check, so an empty or null list reaches the view first and
            // may be replaced by embedded lines below.
            lyricView.setLyricList((List<LyricLine>) LyricApi.getLyricList());
            if(LyricApi.getLyricList()!=null&&!LyricApi.getLyricList().isEmpty())
            {
                lyricView.setTextColor(PlayerSettings.getInstance(AppContext.getContext()).getTextColor());
            }
            else {
                    Music music = EffectSettings.getCurrentMusic();
                    if (music != null) {
                        if (MusicLyricChecker.hasEmbeddedLyric(music)) {
                            List<LyricLine> lines = parseLyricJson(music.getLyricsJson());
                            lyricView.setLyricList(lines);
                            lyricView.setTextColor(PlayerSettings.getInstance(AppContext.getContext()).getTextColor());
                            setViewVisibility(View.VISIBLE, View.GONE, View.GONE);
                            setLrcVisible(false);
                        }
                        else {
                            lyricView.setTextColor(Color.WHITE);
                        }
                    }
                    else
                    {
                        lyricView.setTextColor(Color.WHITE);
                    }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exceptions from the removal are printed rather than thrown, so teardown continues.
     */
    private void removeListener() {
        try {
            if (lyricListeners != null) {
                lyricListeners.remove(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

     private void setupListeners() {
        registerListener();
         LyricFragment fragment = this;
         View.OnClickListener onClickListener = v -> {
             fragment.onLrcClick(v);
         };
        lrcButton.setOnClickListener(onClickListener);
        // Maps each LyricState to view visibility: Successful shows the lyric view and offers the
        // lrc button, and Loading shows the loading view and hides the button.
        LyricStateBus.state.observe(LifecycleOwnerKt.getLifecycleScope(this),
                state -> {
                    if(state== LyricState.Successful)
                    {
                        setViewVisibility(View.VISIBLE, View.GONE, View.GONE);
                        setLrcVisible(true);
                    }
                    else if(state== LyricState.Loading)
                    {
                        setViewVisibility(View.GONE, View.VISIBLE, View.GONE);
                        setLrcVisible(false);
                    }
                    else
                    {
                        // Any other state shows the empty view for a track without embedded
                        // lyrics, or for one with embedded lyrics whose getLyrics() is empty; with
                        // no current track, visibility is left unchanged.
                        Music music = EffectSettings.getCurrentMusic();
                        if(music!=null)
                        {
                            if(MusicLyricChecker.hasEmbeddedLyric(music))
                            {
                                if(music.getLyrics().isEmpty())
                                {
                                    setViewVisibility(View.GONE, View.GONE, View.VISIBLE);
                                }
                            }
                            else
                            setViewVisibility(View.GONE, View.GONE, View.VISIBLE);
                        }
                        // setLrcVisible only acts when a track is current, so this hides the
                        // button just in that case.
                        setLrcVisible(false);
                    }
                    // The observer callback must return a value, so null is returned as its
                    // result.
                    return null;
                });
        lyricView.setOnPlayClickListener(new PlayClickListener() {
            @Override
            public boolean onPlayClick(long progress, int action) {
                // Only ACTION_SEEK returns true; other actions do nothing here and return false.
                if (action == PlayClickListener.ACTION_SEEK) {
                    // progress is in milliseconds and integer division truncates to whole seconds:
                    // 83500 becomes 83 for seekToSec.
                    int progressMS = (int) (progress / 1000);
                    EffectSettings.seekToSec(progressMS);
                    return true;
                }
                return false;
            }

            @Override
            public void onDraggingChanged(boolean isDragging) {
                // When a drag ends on a track without embedded lyrics, the bind dialog opens; drag
                // start and tracks with embedded lyrics do nothing.
                if(!isDragging)
                {
                    Music music = EffectSettings.getCurrentMusic();
                    if(music!=null)
                    {
                        if(!MusicLyricChecker.hasEmbeddedLyric(music))
                        {
                            showEditDialog();
                        }
                    }
                }
            }
        });
    }
    private void onLyricHook() {
    }
    /**
     * Arguments are the visibilities for the lyric, loading and empty views in that order; the
     * empty view also gets the current track's id, title and artist when one exists.
     */
    private void setViewVisibility(int visible, int gone, int visible2) {
        lyricView.setVisibility(visible);
        lyricLoadingView.setVisibility(gone);
        lyricEmptyView.setVisibility(visible2);
        Music music = EffectSettings.getCurrentMusic();
        if (music != null) {
            lyricEmptyView.setSongInfo(music.getId(), music.getTitle(), music.getArtist());
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (lyricReceiver != null&&getActivity()!=null) {
            getActivity().unregisterReceiver(lyricReceiver);
            lyricReceiver = null;
        }
        removeListener();
        // System.gc only asks the runtime for a collection, and the runtime may ignore it.
        System.gc();
    }

    @Override
    public void onQueueChanged() {

    }

    @Override
    public void onMetaChanged(boolean animated) {
        // Requests lyrics on every metadata change, animated or not.
        requestLyric();
    }

    @Override
    public void onServiceConnected() {

    }

    @Override
    public void onServiceDisconnected() {

    }
    @Override
    public void onPlayStateChanged(boolean isPlaying) {

    }
    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    protected void showEditDialog() {
        Music music = EffectSettings.getCurrentMusic();
        // The track is captured here, so the dialog's actions use the track that was current when
        // it opened, even if playback moves on.
        if (music == null || getActivity()==null) return;
        int textColor= AppContext.getColor(musicplayer.online.R.color.white);
        int white = AppContext.getColor(musicplayer.online.R.color.white);
        LyricBindDialog dialog = new LyricBindDialog(requireContext(), getResources().getString(musicplayer.online.R.string.button1),
                getResources().getString(musicplayer.online.R.string.local),
                getResources().getString(musicplayer.online.R.string.button2),
                getResources().getString(musicplayer.online.R.string.bind_lyric),
                getResources().getString(musicplayer.online.R.string.related_lyr_tip),
                ResourcesCompat.getColor(requireContext().getResources(), musicplayer.online.R.color.colorAccent, null),
                textColor,
                AppContext.getColor(musicplayer.online.R.color.popup_bg_color), false, false,
                ResourcesCompat.getColor(requireContext().getResources(), musicplayer.online.R.color.colorPrimary, null));
        dialog.show(getActivity().getSupportFragmentManager(), "request");
        // Choosing local and binding both open the full lyric list by track id; searching online
        // also passes the title and artist.
        dialog.setListener(new LyricBindDialog.BindDialogListener() {
            @Override
            public void onChooseLocal() {
                dialog.dismiss();
                LyricApi.openAllLyrics(requireContext(), music.getId());
            }

            @Override
            public void onSearchOnline() {
                dialog.dismiss();
                LyricApi.openAllLyricsForSong(requireContext(), music.getId(), music.getTitle(), music.getArtist());
            }

            @Override
            public void onBindLyric() {
                dialog.dismiss();
                LyricApi.openAllLyrics(requireContext(), music.getId());
            }
        });
    }

    @Override
    public void onShuffleChanged() {

    }


    /**
     * A track with embedded lyrics always hides the button; otherwise the argument decides, and
     * with no current track nothing changes.
     */
    public void setLrcVisible(boolean lrcVisible) {
        Music currentMusic = EffectSettings.getCurrentMusic();
        if(currentMusic!=null)
        {
            if(MusicLyricChecker.hasEmbeddedLyric(currentMusic))
            {
                lrcButton.setVisibility(View.GONE);
                Log.e("lrcVisible","GONE");
            }
            else {
                lrcButton.setVisibility(lrcVisible ? View.VISIBLE : View.GONE);
                Log.e("lrcVisible","visible:"+lrcVisible);
            }
        }
    }
    /**
     * Expects a JSON array of objects with text, start_time and end_time. Text is trimmed and
     * blank entries are skipped, missing times read as 0, and an end before its start is raised to
     * the start: {"text":" Hi ","start_time":1200,"end_time":900} yields LyricLine(1200, "Hi",
     * 1200). A parse error keeps the lines already read.
     */
    public List parseLyricJson(String jsonString) {
        if (jsonString == null || jsonString.isEmpty()) return new ArrayList<>();
        List<LyricLine> lyricLines = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                String text = obj.optString("text").trim();
                long startTime = obj.optLong("start_time");
                long endTime = obj.optLong("end_time");
                if (endTime < startTime) endTime = startTime;
                if (!text.isEmpty()) {
                    lyricLines.add(new LyricLine(startTime, text, endTime));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return lyricLines;
    }


    protected void onViewCreatedInternal(View internalView) {
        // bindViews runs first because setupListeners and the receiver's handlers use lrcButton
        // and lyricView; the receiver is registered last.
        bindViews(internalView);
        requestLyricUpdate();
        onLyricHook();
        setupListeners();
        registerLyricReceiver();
    }

    public void updateProgress() {
        // Seconds from EffectSettings are scaled to milliseconds, so 12.5 s becomes 12500;
        // lyricView must already be bound.
        long lastSeek = (long) (EffectSettings.getCurrentPositionSec() * 1000);
        long duration = (long) (EffectSettings.getDurationSec() * 1000);
        lyricView.updateTime(lastSeek, duration);
    }
    private class LyricReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // clean_list hands the context to LyricApi.showLyricList, reset clears the lyric view
            // and load runs loadLyric; other actions fall through.
            String action = intent.getAction();
            if (action != null) {
                if ("musicplayer.online.clean_list".equals(action)) {
                    LyricApi.showLyricList(context);
                } else if (LyricActions.resetAction(context).equals(action)) {
                    resetLyricView();
                } else if (LyricActions.loadAction(context).equals(action)) {
                    loadLyric();
                }
            }
        }
    }
}
