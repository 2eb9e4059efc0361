package com.fenvaro.video.videoplayercore.utils

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object TimeUtils {
    @JvmStatic
    fun formatTime(
        timeMs: Long,
        format: String?
    ): String {
        val date = Date( timeMs)
        val formatter: DateFormat = SimpleDateFormat(format, Locale.US)
        // GMT keeps a duration from shifting by the device's zone offset; e.g. 3,725,000 ms prints
        // "01:02:05" with "HH:mm:ss".
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"))
        return formatter.format(date)
    }

    @JvmStatic
    fun getTimeFormat(timeMs: Long): String {
        val second = timeMs / 1000
        // Under one hour drops the hour field; "HH" wraps past 24 hours.
        return if (second >=3600){
            "HH:mm:ss"
        }else{
            "mm:ss"
        }
    }

    /** A duration in the form getTimeFormat picks for it. */
    fun formatDuration(timeMs: Long): String = formatTime(timeMs, getTimeFormat(timeMs))

    /** A position in the same form as the formatted duration it belongs to ("05:10" of "1:02:03" gets hours). */
    fun formatPosition(timeMs: Long, duration: String): String =
        formatTime(timeMs, if (duration.count { it == ':' } >= 2) "HH:mm:ss" else "mm:ss")

}
