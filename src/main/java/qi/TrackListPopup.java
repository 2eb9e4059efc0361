package qi;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvaro.music.base.data.entity.Music;

import java.util.ArrayList;
import java.util.List;

import ads.banner.EffectSettings;
import app.musicvideo.bridge.AppContext;
import fenvaro.music.player.callback.PopupHostCallback;
import fenvaro.music.player.callback.TrackPopupListener;
import musicplayer.online.R;

/**
 * The queue popup of the bottom bar: the queued songs (the playing one marked), tap to play one,
 * a shuffle switch and "clear".
 */
public class TrackListPopup {
    private final Activity activity;
    private final int type;
    private final List<Music> tracks = new ArrayList<>();
    private final ArrayAdapter<Music> adapter;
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
        ListView list = new ListView(activity);
        list.setId(R.id.recyclerview);
        adapter = new ArrayAdapter<Music>(activity, android.R.layout.simple_list_item_1, tracks) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                Music music = tracks.get(position);
                row.setText(music.getTitle() + " - " + music.getArtist());
                row.setTextColor(activity.getResources().getColor(position == EffectSettings.getCurrentIndex()
                        ? R.color.colorAccent : R.color.popup_text));
                return row;
            }
        };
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
        list.setOnItemClickListener((parent, view, position, id) -> {
            EffectSettings.playAt(position, new ArrayList<>(tracks));
            refreshList();
            if (listener != null) listener.onTrackSwitched();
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

    /** Takes the song at position out of the queue. */
    public void removeItem(int position) {
        if (position < 0 || position >= tracks.size()) return;
        EffectSettings.removeTrack(position);
        reloadTracks();
        refreshList();
    }
}
