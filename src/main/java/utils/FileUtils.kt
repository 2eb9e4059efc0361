/*
 * Resolves a picked Uri to a file-system path, reading file: paths directly and asking the content
 * resolver for the DATA column otherwise.
 */
package utils

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore

/** File paths of picked content. */
object FileUtils {
    /** The file path of a file: or MediaStore content: Uri; "" when it has none. */
    fun getPath(context: Context, uri: Uri?): String {
        if (uri == null) return ""
        if (uri.scheme == ContentResolver.SCHEME_FILE) return uri.path ?: ""
        // Any other scheme is queried too; a missing row or a null column gives "".
        return context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)
            ?.use { if (it.moveToFirst()) it.getString(0) else null } ?: ""
    }
}
