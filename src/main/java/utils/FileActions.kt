/*
 * Works on one external audio row addressed by media id. share sends its content URI through the
 * chooser with read permission granted; delete removes the file at the row's path, then the row;
 * showInfo reads four columns through query and formats them with AudioUtils.
 */
package utils

import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.provider.MediaStore
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import musicplayer.online.R
import java.io.File

/**
 * Share, delete and info of an audio file in MediaStore, by its id.
 */
object FileActions {

    /**
     * Every action builds the same external audio content URI from the id.
     */
    private fun uri(mediaId: Long) = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mediaId)

    fun share(context: Context, mediaId: Long) {
        val intent = Intent(Intent.ACTION_SEND)
            .setType("audio/*")
            .putExtra(Intent.EXTRA_STREAM, uri(mediaId))
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // A null chooser title uses the system default; NEW_TASK allows a non-activity context.
        context.startActivity(Intent.createChooser(intent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /** Deletes the file and its MediaStore row. */
    fun delete(context: Context, mediaId: Long) {
        // Index 1 is the DATA path; when the row is missing no file is touched, but the row delete
        // and the toast still run.
        val path = query(context, mediaId)?.get(1)
        path?.let { File(it).delete() }
        context.contentResolver.delete(uri(mediaId), null, null)
        Toast.makeText(context, R.string.cutter_deleted, Toast.LENGTH_SHORT).show()
    }

    /** Shows title, path, size and duration of the file. */
    fun showInfo(context: Context, mediaId: Long) {
        val info = query(context, mediaId) ?: return
        // query gives every column as text with "0" for nulls, so size and duration parse back to
        // numbers, and a null title shows as "0".
        val message = context.getString(
            R.string.cutter_info, info[1], AudioUtils.formatSize(info[2].toLong()), AudioUtils.formatTime(info[3].toInt())
        )
        AlertDialog.Builder(context).setTitle(info[0]).setMessage(message)
            .setPositiveButton(android.R.string.ok, null).show()
    }

    /** title, path, size, duration of the row, or null. */
    private fun query(context: Context, mediaId: Long): List<String>? {
        val columns = arrayOf(
            MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DURATION
        )
        context.contentResolver.query(uri(mediaId), columns, null, null, null)?.use {
            // Only the first matching row is used; an empty cursor and a null cursor both end in
            // null.
            if (it.moveToFirst()) return columns.indices.map { i -> it.getString(i) ?: "0" }
        }
        return null
    }
}
