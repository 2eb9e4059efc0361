/*
 * Queries the MediaStore external Files table for `.lrc` entries. findLyricPath matches one song
 * by display-name patterns, and listLyricFiles collects every match. Both methods close their
 * cursor in finally and catch exceptions. On an exception, findLyricPath returns null and
 * listLyricFiles keeps the entries gathered so far.
 */
package com.fenvaro.baselyric.utils

import android.content.Context
import android.database.Cursor
import android.provider.MediaStore
import app.lyric.LyricEntry

/**
 * Searches [MediaStore] for `.lrc` files that match a song's title and artist.
 */
object LyricQueryHelper {

    /**
     * Returns the absolute file path of the first external `.lrc` file whose display
     * name matches [title] and [artist], or `null` if none is found.
     */
    fun findLyricPath(context: Context, title: String, artist: String): String? {
        var cursor: Cursor? = null
        return try {
            // Three patterns are combined with OR. For title "Rain" and artist "Ann", the args
            // become "Rain.lrc", "%Rain%Ann%.lrc" and "%Ann%Rain%.lrc". Any % or _ inside a title
            // or artist also acts as a wildcard.
            val selection = buildString {
                append("_display_name LIKE ?")
                append(" OR _display_name LIKE ?")
                append(" OR _display_name LIKE ?")
            }
            val selectionArgs = arrayOf("$title.lrc", "%$title%$artist%.lrc", "%$artist%$title%.lrc")
            // The sort order is null, so this code does not decide which of several matches comes
            // first.
            cursor = context.contentResolver.query(
                MediaStore.Files.getContentUri("external"),
                arrayOf(MediaStore.MediaColumns.DATA),
                selection,
                selectionArgs,
                null
            )
            // Only the first row is read; an empty result gives null.
            if (cursor != null && cursor.moveToFirst()) {
                cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA))
            } else null
        } catch (e: Exception) {
            e.printStackTrace(); null
        } finally {
            cursor?.close()
        }
    }

    /**
     * Lists all `.lrc` files on external storage, excluding the
     * `/storage/emulated/0/Android/` directory, most-recent first.
     */
    fun listLyricFiles(context: Context): List<LyricEntry> {
        val entries   = arrayOf(".lrc")
        val results   = mutableListOf<LyricEntry>()
        val uri       = MediaStore.Files.getContentUri("external")
        val projection = arrayOf(MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.TITLE)
        // Rows whose path starts with this prefix are excluded by the NOT LIKE clause below.
        val baseDir   = "/storage/emulated/0/Android/"

        for (ext in entries) {
            val selection = buildString {
                append(MediaStore.MediaColumns.DATA)
                // The extension is placed directly in the SQL text rather than bound as an
                // argument.
                append(" LIKE '%$ext'")
                append(" AND ${MediaStore.MediaColumns.DATA} NOT LIKE '$baseDir%'")
            }
            var cursor: Cursor? = null
            try {
                // Rows are sorted by DATE_MODIFIED ascending; walking from last to first below
                // yields newest first.
                cursor = context.contentResolver.query(
                    uri, projection, selection, null,
                    MediaStore.MediaColumns.DATE_MODIFIED
                )
                if (cursor != null && cursor.moveToLast()) {
                    do {
                        val path  = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA))
                        val title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.TITLE))
                        // A null title or path throws here. The exception is caught below, which
                        // ends the loop while keeping the entries already added.
                        results += LyricEntry(title!!, path!!)
                    } while (cursor.moveToPrevious())
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                cursor?.close()
            }
        }
        return results
    }
}
