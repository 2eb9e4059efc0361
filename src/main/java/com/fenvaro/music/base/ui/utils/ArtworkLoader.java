/*
 * Publishes the now-playing song's artwork through one app-wide LiveData. loadArtwork resolves the
 * path and posts it; pages observe getArtworkChange and call release with their owner when done.
 * Resolution prefers a picture the user chose for the song in PlayerSettings and otherwise builds
 * the album-art content URI.
 */
package com.fenvaro.music.base.ui.utils;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.fenvaro.music.base.data.entity.Music;

import app.musicvideo.bridge.AppConstants;
import app.musicvideo.bridge.PlayerSettings;
import kotlin.Pair;

/**
 * The playing song's artwork for the now-playing pages: the picture picked for the song (track
 * artwork, type 0) or else its album's art; posted as (removed, address).
 */
public final class ArtworkLoader {
    /**
     * Static and shared by every page; LiveData keeps the last value, so a new observer
     * immediately receives the latest artwork.
     */
    private static final MutableLiveData<Pair<Boolean, String>> ARTWORK = new MutableLiveData<>();

    private ArtworkLoader() {
    }

    public static void loadArtwork(Context context, Music music) {
        // postValue can be called from any thread; only the most recent of several quick posts may
        // reach observers. The first element is always false here.
        ARTWORK.postValue(new Pair<>(false, getArtworkPath(context, music)));
    }

    /** The picture chosen for the song, else its album's art in MediaStore. */
    public static String getArtworkPath(Context context, Music music) {
        // Looks up the saved artwork under the type-0 key and the song's id; a null result means
        // none was chosen.
        String path = PlayerSettings.getInstance(context).getArtworkPath(AppConstants.keyForType(0), music.getId());
        if (path == null) {
            path = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), music.getAlbumId()).toString();
        }
        return path;
    }

    public static LiveData<Pair<Boolean, String>> getArtworkChange() {
        return ARTWORK;
    }

    public static void release(LifecycleOwner owner) {
        // Removes only that owner's observers; others keep receiving updates.
        ARTWORK.removeObservers(owner);
    }
}
