/*
 * Formats milliseconds as hours, minutes and seconds, and parses the same three-part shape back,
 * fractional seconds included.
 */
package util

import java.util.Locale

/** UPnP time strings ("H:MM:SS", optionally with a fraction) to and from milliseconds. */
object TimeFormatter {
    fun formatTime(ms: Long): String {
        val seconds = ms / 1000
        // Hours are not wrapped: 3725000 ms gives "1:02:05", and 100 hours gives "100:00:00".
        return String.format(Locale.ROOT, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
    }

    /** Milliseconds, or -1 when the text is missing or not a time (e.g. "NOT_IMPLEMENTED"). */
    fun parseTime(time: String?): Int {
        val parts = time?.trim()?.split(":") ?: return -1
        if (parts.size != 3) return -1
        val hours = parts[0].toIntOrNull() ?: return -1
        val minutes = parts[1].toIntOrNull() ?: return -1
        val seconds = parts[2].toDoubleOrNull() ?: return -1
        // The fraction is kept to the millisecond: "0:01:02.5" gives 60000 + 2500 = 62500.
        return ((hours * 3600 + minutes * 60) * 1000 + seconds * 1000).toInt()
    }
}
