/*
 * Reads music rows from the external audio MediaStore and turns them into Music entities.
 * queryMusic picks the sort order, and queryMediaStore checks the audio permission, builds the
 * selection and runs the query. buildMusicList then walks the cursor by column position, so the
 * projection order in queryMediaStore and the indexes read in buildMusicList must stay in step.
 * getMusicLongerThan chains the query and the list building with a minimum-duration filter.
 */
package app.media.store;

import android.Manifest;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.fenvaro.music.base.data.entity.Music;
import com.fenvaro.music.base.ui.utils.MusicUiUtils;

import java.util.ArrayList;

import app.musicvideo.bridge.PlayerSettings;
import ij.PermissionUtils;

public abstract class MusicLoader {

    private static final long[] EMPTY_IDS = new long[0];

    public static ArrayList getMusicLongerThan(Context context, int seconds) {
        // MediaStore durations are in milliseconds, so seconds is scaled by 1000: for 30 seconds
        // the clause is "duration>=30000".
        String where = "duration>=" + seconds * 1000;
        return buildMusicList(context, queryMusic(context, where, null));
    }

    /**
     * A null or empty cursor gives an empty list. Any cursor passed in is closed here, so callers
     * must not use it afterwards.
     */
    public static ArrayList buildMusicList(Context context, Cursor cursor) {
        ArrayList musicList = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // Indexes 0 to 8 follow the projection order in queryMediaStore: id, title,
                // artist, album, duration, track, artist id, album id, data.
                long id = cursor.getLong(0);
                String uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id).toString();
                String titleSource = cursor.getString(1);
                String artistSource = cursor.getString(2);
                String albumSource = cursor.getString(3);
                // Raw values go in as title, album, artist, and the display strings come back in
                // that same order at indexes 0, 1, 2.
                String[] strings = MusicUiUtils.getDisplayInfo(context, id, titleSource, albumSource, artistSource);
                String title = strings[0];
                String album = strings[1];
                String artist = strings[2];
                int duration = cursor.getInt(4);
                int trackNumber = cursor.getInt(5);
                long artistId = cursor.getInt(6);
                long albumId = cursor.getLong(7);
                String data = cursor.getString(8);
                data += "";
                Music music = new Music(id, artistId, albumId,
                        title, artist, album, data, duration, 0L);
                music.setUri(uri);
                musicList.add(music);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return musicList;
    }

    /**
     * Uses the sort order stored in PlayerSettings for this context.
     */
    public static Cursor queryMusic(Context context, String extraWhere, String[] whereArgs) {
        return queryMediaStore(context, extraWhere, whereArgs, PlayerSettings.getInstance(context).getSortOrder());
    }

    public static Cursor queryMusic(Context context, String extraWhere, String[] whereArgs, String sortOrder) {
        return queryMediaStore(context, extraWhere, whereArgs, sortOrder);
    }

    private static Cursor queryMediaStore(final Context context, final String extraWhere,
                                          final String[] whereArgs, final String sortOrder) {
        // A null context, a missing audio permission or any exception from the query all give
        // null, and buildMusicList turns null into an empty list.
        if (context == null) {
            return null;
        }
        try {
            if (ContextCompat.checkSelfPermission(context, PermissionUtils.AUDIO_PERMISSION)
                    != PackageManager.PERMISSION_GRANTED) {
                return null;
            }
            // The base filter keeps only music entries with a non-empty title. extraWhere is
            // joined with AND, so "duration>=30000" gives "is_music=1 AND title != '' AND
            // duration>=30000".
            String where = "is_music=1" + " AND " + MediaStore.Audio.AudioColumns.TITLE
                    + " != ''";
            if (!TextUtils.isEmpty(extraWhere)) {
                where = where + " AND " + extraWhere;
            }
            // The column order here sets the cursor indexes that buildMusicList reads.
            return context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{
                            MediaStore.Audio.AudioColumns._ID,
                            MediaStore.Audio.AudioColumns.TITLE,
                            MediaStore.Audio.AudioColumns.ARTIST,
                            MediaStore.Audio.AudioColumns.ALBUM,
                            MediaStore.Audio.AudioColumns.DURATION,
                            MediaStore.Audio.AudioColumns.TRACK,
                            MediaStore.Audio.AudioColumns.ARTIST_ID,
                            MediaStore.Audio.AudioColumns.ALBUM_ID,
                            MediaStore.Audio.AudioColumns.DATA},
                    where, whereArgs, sortOrder);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
