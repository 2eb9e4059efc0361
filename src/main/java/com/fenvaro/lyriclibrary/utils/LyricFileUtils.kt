/*
 * Turns LRC text into timed lines and handles lyric files on disk. readLyric and parseLyric feed
 * LrcManager. The write path stores text under a directory and reports success or failure to a
 * NetEaseLyricScript callback on the main thread. Unreadable or missing input becomes an empty
 * string, and text without time tags parses to an empty list.
 */
package com.fenvaro.lyriclibrary.utils

import android.content.Context
import com.fenvaro.baselyric.utils.LyricFileHelper
import com.fenvaro.music.base.netease.lyric.script.NetEaseLyricScript
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import lyric.LyricLine
import model.LyricScriptResult
import java.io.File

/** Reads, parses and writes lyric files. */
object LyricFileUtils {

    /**
     * Time tag: 1 to 3 digits of minutes and 1 or 2 digits of seconds, then an optional fraction
     * of 1 to 3 digits after "." or ":". Tags such as [ar:...] or [offset:...] do not match, so
     * their lines are skipped.
     */
    private val timeTag = Regex("\\[(\\d{1,3}):(\\d{1,2})(?:[.:](\\d{1,3}))?]")
    private val offsetTag = Regex("\\[offset:\\s*([+-]?\\d+)]", RegexOption.IGNORE_CASE)

    /** The text of [file], or "" when it is missing or unreadable. */
    @JvmStatic
    fun readLyric(file: File): String = try {
        if (file.exists()) file.readText() else ""
    } catch (e: Exception) {
        e.printStackTrace(); ""
    }

    /**
     * Lines of an LRC text in time order. A line may carry several time tags; [offset:ms] moves
     * every line earlier by ms. Each line ends where the next one starts.
     */
    @JvmStatic
    fun parseLyric(text: String): List<LyricLine> {
        // Only the first offset tag counts. A value that is missing or does not fit in a Long
        // gives an offset of 0.
        val offset = offsetTag.find(text)?.groupValues?.get(1)?.toLongOrNull() ?: 0L
        val lines = mutableListOf<LyricLine>()
        for (raw in text.lineSequence()) {
            val tags = timeTag.findAll(raw).toList()
            if (tags.isEmpty()) continue
            // The text is whatever follows the last tag, trimmed. Text between tags is dropped,
            // and a line of bare tags gives lines with empty text.
            val content = raw.substring(tags.last().range.last + 1).trim()
            for (tag in tags) {
                val (min, sec, frac) = tag.destructured
                // The fraction's width sets its unit: "5" is 500 ms, "25" is 250 ms and "250" is
                // 250 ms.
                val fraction = when (frac.length) {
                    0 -> 0L
                    1 -> frac.toLong() * 100
                    2 -> frac.toLong() * 10
                    else -> frac.toLong()
                }
                // Example: [01:02.5] with [offset:500] gives 60000 + 2000 + 500 - 500 = 62000 ms.
                val time = min.toLong() * 60_000 + sec.toLong() * 1000 + fraction - offset
                // A large offset could push early lines below zero, so times are clamped at 0.
                lines += LyricLine(maxOf(time, 0L), content)
            }
        }
        // sort() uses LyricLine's own ordering. The end-time loop below relies on neighbours being
        // in start order.
        lines.sort()
        // The last line keeps whatever endTime LyricLine gives it by default, because no line
        // follows it.
        for (i in 0 until lines.size - 1) lines[i].endTime = lines[i + 1].startTime
        return lines
    }

    /** Deletes <externalCacheDir>/lrc/[fileName]. */
    fun deleteLyricFile(context: Context, fileName: String) {
        File(File(context.externalCacheDir, "lrc"), fileName).delete()
    }

    /** Saves a found lyric as the cached lyric of song [bindId]. */
    fun saveLyric(context: Context, bindId: Long, name: String, lyric: String, result: LyricScriptResult) {
        LyricFileHelper.saveLyric(context, bindId, lyric)
    }

    /**
     * Writes [lyric] to [dir]/[fileName] (or <result name>.lrc when [fileName] is empty), then
     * reports the result for [bindId] on the main thread.
     */
    fun writeLyricFile(
        context: Context, bindId: Long, dir: String, fileName: String, lyric: String,
        result: LyricScriptResult, callBack: NetEaseLyricScript.LyricScriptCallBack?
    ) {
        // An empty fileName falls back to the result's name plus ".lrc". The mkdirs call creates
        // any missing directories first.
        val file = File(dir, fileName.ifEmpty { "${result.name}.lrc" })
        file.parentFile?.mkdirs()
        val written = try {
            file.writeText(lyric); true
        } catch (e: Exception) {
            e.printStackTrace(); false
        }
        // Only the callback is moved to the main thread. The file has already been written on the
        // caller's thread. A null callback means nothing is reported.
        CoroutineScope(Dispatchers.Main).launch {
            if (written) callBack?.onLyricFound(bindId, result) else callBack?.onNoLyric(bindId)
        }
    }

    /**
     * Same behaviour as writeLyricFile, under a second name.
     */
    fun downloadLyric(
        context: Context, bindId: Long, dir: String, fileName: String, lyric: String,
        result: LyricScriptResult, callBack: NetEaseLyricScript.LyricScriptCallBack?
    ) = writeLyricFile(context, bindId, dir, fileName, lyric, result, callBack)
}
