/*
 * One helper that derives a file name from a path string.
 */
package media

import java.io.File

object PathUtils {
    /** The last path segment, e.g. "a.jpg" for "/sdcard/DCIM/a.jpg". */
    fun getNameFromPath(path: String): String = File(path).name
}
