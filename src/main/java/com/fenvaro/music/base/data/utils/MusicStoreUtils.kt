/*
 * Works directly on MediaStore rows of songs: it removes a song from every playlist, deletes song
 * rows, and lists the song ids of an album or artist. Each delete is its own ContentResolver call,
 * one per playlist or per id.
 */
package com.fenvaro.music.base.data.utils

import android.content.Context
import android.provider.MediaStore

/** MediaStore rows of songs: their ids by album or artist, and removing them. */
object MusicStoreUtils {

    /** Removes the song from every MediaStore playlist. */
    @JvmStatic
    fun removeAudioReferences(context: Context, id: Long) {
        // getPlaylists also reads every playlist's members, so this issues one member query per
        // playlist before the deletes; playlists without the song just delete zero rows.
        for (playlist in com.fenvaro.music.base.ui.utils.MusicUiUtils.getPlaylists(context)) {
            context.contentResolver.delete(
                MediaStore.Audio.Playlists.Members.getContentUri("external", playlist.id),
                MediaStore.Audio.Playlists.Members.AUDIO_ID + "=?", arrayOf(id.toString())
            )
        }
    }

    @JvmStatic
    fun deleteAudioRows(context: Context, ids: LongArray) {
        // One delete per id; an id with no matching row deletes nothing and raises no error.
        for (id in ids) {
            context.contentResolver.delete(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Audio.Media._ID + "=?", arrayOf(id.toString())
            )
        }
    }

    @JvmStatic
    fun getAlbumAudioIds(context: Context, albumId: Long): List<Long> =
        ids(context, MediaStore.Audio.Media.ALBUM_ID + "=?", albumId)

    @JvmStatic
    fun getArtistAudioIds(context: Context, artistId: Long): List<Long> =
        ids(context, MediaStore.Audio.Media.ARTIST_ID + "=?", artistId)

    /**
     * The projection holds only _ID, so column 0 is the id; a null cursor yields an empty list,
     * and use closes the cursor even if reading throws.
     */
    private fun ids(context: Context, selection: String, value: Long): List<Long> {
        val ids = ArrayList<Long>()
        context.contentResolver.query(
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Audio.Media._ID),
            selection, arrayOf(value.toString()), null
        )?.use { while (it.moveToNext()) ids.add(it.getLong(0)) }
        return ids
    }
}
