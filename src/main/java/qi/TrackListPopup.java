package qi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.fenvaro.music.base.data.entity.Music;

import java.util.ArrayList;
import java.util.List;

import ads.banner.EffectSettings;
import app.musicvideo.bridge.AppContext;
import fenvaro.music.player.adapter.NowPlayListAdapter;
import fenvaro.music.player.callback.PopupHostCallback;
import fenvaro.music.player.callback.TrackPopupListener;
import musicplayer.online.R;

/**
 * The queue popup of the bottom bar: the queued songs through NowPlayListAdapter (the playing one
 * marked), tap to play one, its button removes it, its handle drags it; a shuffle switch and "clear".
 */
public class TrackListPopup {
    private final Activity activity;
    private final int type;
    private final List<Music> tracks = new ArrayList<>();
    private final NowPlayListAdapter adapter;
    private final PopupWindow popup;
    private final TextView shuffleButton;
    private final TextView countText;
    private TrackPopupListener listener;
    private PopupHostCallback host;
    private View anchor;

    public TrackListPopup(Activity activity, int type) {
        this.activity = activity;
        this.type = type;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(activity.getResources().getColor(R.color.popup_background));
        LinearLayout header = new LinearLayout(activity);
        int pad = AppContext.dpToPx(12);
        header.setPadding(pad, pad, pad, pad);
        shuffleButton = new TextView(activity);
        countText = new TextView(activity);
        TextView clearButton = new TextView(activity);
        clearButton.setText(R.string.clear_list);
        header.addView(shuffleButton);
        header.addView(countText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        header.addView(clearButton);
        root.addView(header);
        RecyclerView list = new RecyclerView(activity);
        list.setId(R.id.recyclerview);
        list.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new NowPlayListAdapter(R.layout.item_now_play_list, tracks, type);
        ItemTouchHelper dragHelper = new ItemTouchHelper(new ItemDragAndSwipeCallback(adapter));
        dragHelper.attachToRecyclerView(list);
        adapter.enableDragItem(dragHelper, R.id.drag, false);
        adapter.setOnItemDragListener(new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder holder, int position) {
                EffectSettings.setPlayingList(tracks);
                refreshList();
                if (listener != null) listener.onListChanged(new ArrayList<>(tracks));
            }
        });
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppContext.dpToPx(360)));
        popup = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.setOnDismissListener(() -> {
            if (host != null) {
                host.setBackgroundAlpha(1f);
                host.onPopupClosed();
            }
        });
        adapter.setOnItemClickListener((a, view, position) -> {
            EffectSettings.playAt(position, new ArrayList<>(tracks));
            refreshList();
            if (listener != null) listener.onTrackSwitched();
        });
        adapter.setOnItemChildClickListener((a, view, position) -> {
            if (view.getId() == R.id.moreBtn) removeItem(position);
        });
        shuffleButton.setOnClickListener(v -> {
            boolean shuffle = EffectSettings.getShuffleMode() != EffectSettings.MODE_SHUFFLE;
            EffectSettings.setShuffleMode(shuffle ? EffectSettings.MODE_SHUFFLE : EffectSettings.MODE_LIST);
            refreshList();
            if (listener != null) listener.onShuffleChanged(shuffle);
        });
        clearButton.setOnClickListener(v -> {
            popup.dismiss();
            if (listener != null) listener.onCleanList();
        });
        reloadTracks();
    }

    public void setListener(TrackPopupListener listener) {
        this.listener = listener;
    }

    public void setHost(PopupHostCallback host) {
        this.host = host;
    }

    public void setAnchor(View anchor) {
        this.anchor = anchor;
    }

    public void show() {
        reloadTracks();
        refreshList();
        if (host != null) {
            host.setBackgroundAlpha(0.5f);
            host.onPopupOpened();
        }
        popup.showAtLocation(anchor != null ? anchor : activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    public void dismiss() {
        popup.dismiss();
    }

    /** Takes the player's queue again. */
    public void reloadTracks() {
        tracks.clear();
        for (Object o : EffectSettings.getCurrentTracks()) tracks.add((Music) o);
    }

    public void refreshList() {
        shuffleButton.setText(EffectSettings.getShuffleMode() == EffectSettings.MODE_SHUFFLE ? R.string.shuffle_on : R.string.shuffle_off);
        countText.setText(activity.getResources().getQuantityString(R.plurals.song_count, tracks.size(), tracks.size()));
        adapter.notifyDataSetChanged();
    }

    public List<Music> getTracks() {
        return tracks;
    }

    /** Takes the song at position out of the queue; the bottom bar follows, and an emptied queue is cleared. */
    public void removeItem(int position) {
        if (position < 0 || position >= tracks.size()) return;
        EffectSettings.removeTrack(position);
        reloadTracks();
        refreshList();
        if (!tracks.isEmpty()) {
            activity.sendBroadcast(new Intent("musicplayer.online.update_page").setPackage(activity.getPackageName()));
        } else {
            popup.dismiss();
            if (listener != null) listener.onCleanList();
        }
    }
}
