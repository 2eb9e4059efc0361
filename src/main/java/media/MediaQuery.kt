/*
 * Both public lookups go through query. It matches the DATA column exactly against path, reads
 * only the first row and closes the cursor. Each lookup passes a projection and a reader whose
 * column indexes follow that projection.
 */
package media

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import com.fenvaro.ui.cast.data.bean.MediaBean

/** Looks a file up in MediaStore by its path; null when MediaStore has no row for it. */
object MediaQuery {

    /**
     * Columns are 0 title, 1 duration, 2 size and 3 id. A null title falls back to the file name,
     * the artist is null, and the id becomes the unique key.
     */
    fun queryVideoBean(context: Context, path: String): MediaBean? = query(
        context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, path,
        arrayOf(MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media._ID)
    ) { c -> MediaBean(c.getString(0) ?: PathUtils.getNameFromPath(path), null, path, c.getLong(1), c.getLong(2),
        uniqueKey = c.getLong(3).toString()) }

    /**
     * Adds the artist at index 4 and the album id at 5; the album id is passed as MediaBean's
     * sixth argument.
     */
    fun queryAudioBean(context: Context, path: String): MediaBean? = query(
        context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, path,
        arrayOf(MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE,
            MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM_ID)
    ) { c -> MediaBean(c.getString(0) ?: PathUtils.getNameFromPath(path), c.getString(4), path, c.getLong(1),
        c.getLong(2), c.getLong(5), uniqueKey = c.getLong(3).toString()) }

    private fun query(
        context: Context, uri: Uri, path: String, columns: Array<String>,
        read: (android.database.Cursor) -> MediaBean
    ): MediaBean? = context.contentResolver.query(
        uri, columns, MediaStore.MediaColumns.DATA + "=?", arrayOf(path), null
    )?.use { if (it.moveToFirst()) read(it) else null }
}
