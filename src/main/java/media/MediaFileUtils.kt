/*
 * Moves a video file into MediaStore: it inserts a row, streams the bytes through the resolver,
 * then deletes the source. copyFile does the streaming for moveToMediaStore and for any other
 * caller.
 */
package media

import android.content.ContentResolver
import android.content.ContentValues
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.io.OutputStream

object MediaFileUtils {
    /**
     * Inserts a MediaStore video row under [relativeDir] with [values], copies the file at [srcPath] into it and
     * deletes the source. Returns the new uri, or null when nothing was written.
     */
    @JvmStatic
    fun moveToMediaStore(resolver: ContentResolver, srcPath: String, relativeDir: String, values: ContentValues): Uri? {
        val src = File(srcPath)
        if (!src.exists()) return null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // RELATIVE_PATH exists only from Android 10; older versions keep whatever values
            // already holds.
            values.put(MediaStore.Video.Media.RELATIVE_PATH, relativeDir)
        }
        val uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values) ?: return null
        val out = resolver.openOutputStream(uri)
        if (out == null || !copyFile(FileInputStream(src), out)) {
            // Removes the half-made row so no empty entry remains; the source file stays in place.
            resolver.delete(uri, null, null)
            return null
        }
        // The source is deleted only after a successful copy.
        src.delete()
        return uri
    }

    /** Copies [input] to [output] and closes both; true when every byte was written. */
    @JvmStatic
    fun copyFile(input: InputStream, output: OutputStream): Boolean =
        try {
            // use closes both streams even when copying throws.
            input.use { i -> output.use { o -> i.copyTo(o) } }
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
}
