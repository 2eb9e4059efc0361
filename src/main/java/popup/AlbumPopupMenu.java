package popup;

import android.app.Activity;
import android.view.View;

import com.fenvaro.music.base.data.entity.Album;

import fenvaro.music.player.widget.bottomsheet.AlbumOptionDialog;
import listener.MediaEventListener;
import musicplayer.online.R;

/** An album row's menu (play, artwork, delete): the album option sheet. */
public class AlbumPopupMenu {
    private final Activity activity;
    private final int type;
    private final View anchor;
    private long albumId;
    private int position;
    private String name;
    private MediaEventListener listener;

    public AlbumPopupMenu(Activity activity, int type, View anchor) {
        this.activity = activity;
        this.type = type;
        this.anchor = anchor;
    }

    public void setAlbum(long albumId, int position, String name) {
        this.albumId = albumId;
        this.position = position;
        this.name = name;
    }

    public void setListener(MediaEventListener listener) {
        this.listener = listener;
    }

    public void show() {
        AlbumOptionDialog sheet = new AlbumOptionDialog(activity, type);
        sheet.initViews(R.layout.bottom_sheet_option_list);
        sheet.bindAlbum(position, new Album(albumId, name, null, 0));
        sheet.setOptions(activity.getResources().getStringArray(R.array.artist_item_option),
                new Integer[]{R.drawable.home_ic_play, R.drawable.library_ic_album, R.drawable.library_more_icon03_delete});
        if (listener != null) sheet.setTrackModifyCallBack(listener);
        sheet.show();
    }
}
