/*
 * Runs one MediaStore query per id, so the results follow the order of ids. Ids with no row are
 * skipped, and a null path becomes an empty string.
 */
package media

import android.content.Context
import android.provider.MediaStore

/** The MediaStore id and file path of songs, in the order of the ids asked for. */
object MediaPathQuery {
    @JvmStatic
    fun queryIdAndPath(context: Context, ids: LongArray): List<Pair<Long, String>> {
        val result = ArrayList<Pair<Long, String>>()
        // Duplicate ids give duplicate pairs.
        for (id in ids) {
            context.contentResolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                arrayOf(MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA),
                MediaStore.Audio.Media._ID + "=?", arrayOf(id.toString()), null
            )?.use { if (it.moveToFirst()) result.add(Pair(it.getLong(0), it.getString(1) ?: "")) }
        }
        return result
    }
}
