/*
 * Looks up song lyrics on a Kuwo-style server: a keyword search returns candidate songs, the first
 * candidate whose title and artist loosely match the request is chosen, and its timed lyric lines
 * are fetched and rebuilt as LRC text. getLyricForSong runs this chain on the IO dispatcher and
 * reports to the callback on the main thread. searchSongs returns every candidate so one can be
 * picked, and downloadLyric stores a chosen lyric text. Every request is built from the mutable
 * baseUrl, so changing it redirects all later calls.
 */
package com.fenvaro.music.base.netease.lyric.script

import android.content.Context
import android.util.Log
import com.fenvaro.music.base.netease.lyric.script.NetEaseLyricScript.LyricScriptCallBack
import com.fenvaro.lyriclibrary.utils.LyricFileUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.io.File
import java.net.URLEncoder
import java.util.Locale
import java.util.regex.Pattern
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import model.LyricScriptResult
import network.HttpHelper

/**
 * @ClassName KuwoLyricScript
 * @Description 酷我歌词脚本
 */
object KuwoLyricScript {

    /** Address of the Kuwo server (a setting; the Kuwo address is the default). */
    @JvmStatic
    var baseUrl = "https://www.kuwo.cn"

    /**
     * The search asks for the first page (pn=0) with at most five results (rn=5). The URL-encoded
     * query text is appended directly after "all=".
     */
    private val searchUrl get() = "$baseUrl/search/searchMusicBykeyWord?vipver=1&client=kt&ft=music&cluster=0&strategy=2012&encoding=utf8&rformat=json&mobi=1&issubtitle=1&show_copyright_off=1&pn=0&rn=5&all="

    /**
     * Builds an LRC timestamp as minutes:seconds.hundredths, e.g. 75.25 gives minutes 1, seconds
     * 15 (75.25 % 60 = 15.25) and hundredths 25, so "01:15.25".
     */
    private fun formatLyricTime(seconds: Float): String {
        return String.format(
            "%02d:%02d.%02d",
            (seconds / 60).toInt(),
            (seconds % 60).toInt(),
            ((seconds - seconds.toInt()) * 100).toInt()
        )
    }

    /**
     * 找到匹配的歌曲
     */
    private suspend fun findBestMatch(name: String, artist: String): LyricScriptResult? {
        // The outer catch turns network or top-level parse failures into null, while the inner
        // catch handles failures while reading the items.
        try {
            // The query text joins name and artist, e.g. "Hello" and "Adele" become "Hello -
            // Adele" before encoding.
            val query = URLEncoder.encode("$name - $artist", "UTF-8")
            val listString = HttpHelper.httpGet("$searchUrl$query")
            val jsonObject = Gson().fromJson(listString, JsonObject::class.java)
            if (jsonObject != null && jsonObject.has("abslist")) {
                val songsArray = jsonObject.getAsJsonArray("abslist")
                if (songsArray != null && songsArray.size() > 0) {
                    try {
                        // Items are checked in server order and the first that matches is
                        // returned, so the server's ranking decides between several matches.
                        for (index in 0 until songsArray.size()) {
                            val sub = songsArray[index].asJsonObject
                            val combinedId =  sub.get("DC_TARGETID").asLong
                            val songName = sub.get("SONGNAME").asString
                            val songArtist = sub.get("ARTIST").asString
                            val subAlbumUrl = sub.get("web_albumpic_short").asString
                            val albumUrl = "https://img3.kuwo.cn/star/albumcover/${subAlbumUrl}"
                            // Title and artist are each matched case-insensitively by containment
                            // in either direction, e.g. "Hello" matches "Hello (Live)". An empty
                            // requested name or artist is contained in any string, so it matches
                            // every item on that field.
                            if ((songName.lowercase(Locale.ROOT)
                                    .contains(name.lowercase(Locale.ROOT)) || name.lowercase(Locale.ROOT)
                                    .contains(songName.lowercase(Locale.ROOT))) &&
                                (songArtist.lowercase(Locale.ROOT)
                                    .contains(artist.lowercase(Locale.ROOT)) || artist.lowercase(
                                    Locale.ROOT
                                ).contains(songArtist.lowercase(Locale.ROOT)))
                            ) {
                                // The result keeps the requested name but the server's artist, and
                                // its lyric is left empty until getLyricForSong fills it.
                                val result = LyricScriptResult(
                                    combinedId,
                                    name,
                                    songArtist,
                                    "",
                                    albumUrl
                                )
                                result.resultType = 1
                                return result
                            } else if (name.lowercase(Locale.ROOT)
                                    .contains(songName.lowercase(Locale.ROOT)) && name.lowercase(
                                    Locale.ROOT
                                ).contains(songArtist.lowercase(Locale.ROOT))
                            ) {
                                // This branch covers a requested name that contains both the
                                // server title and the server artist, e.g. "Hello Adele"
                                // containing "hello" and "adele", whatever the requested artist
                                // is.
                                val result = LyricScriptResult(
                                    combinedId,
                                    name,
                                    songArtist,
                                    "",
                                    albumUrl
                                )
                                result.resultType = 1
                                return result
                            }
                        }
                    } catch (e: Exception) {
                        // A missing or wrongly typed field in any item ends the whole loop, not
                        // just that item, and the method then returns null.
                        e.printStackTrace()
                    }
                }
            }
            // Null covers a missing abslist, an empty list and a list with no matching item.
            return null
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * 获取歌曲列表
     */
    private suspend fun fetchSongList(name: String, artist: String): List<LyricScriptResult> {
                // Unlike findBestMatch, failures from encoding or the request are not caught here
                // and reach searchSongs, which catches them.
                val query = URLEncoder.encode("$name - $artist", "UTF-8")
                val listString = HttpHelper.httpGet("$searchUrl$query")
                Log.e("KuwoLyricScript", "jsonString:$listString")
                val jsonObject = Gson().fromJson(listString, JsonObject::class.java)
                if (jsonObject != null && jsonObject.has("abslist")) {
                    // A bad field in any item discards the whole list, and the method returns an
                    // empty list.
                    try {
                        val songsArray = jsonObject.getAsJsonArray("abslist")
                        Log.e("getMusicsByQuery", "songsArray:$songsArray")
                        val lyricScriptResultList: MutableList<LyricScriptResult> = ArrayList()
                        if (songsArray != null && songsArray.size() > 0) {
                            for (index in 0 until songsArray.size()) {
                                val sub = songsArray[index].asJsonObject
                                val id =  sub.get("DC_TARGETID").asLong
                                val songName = sub.get("SONGNAME").asString
                                val artist = sub.get("ARTIST").asString
                                val subAlbumUrl = sub.get("web_albumpic_short").asString
                                Log.e("getMusicsByQuery", "subAlbumUrl:$subAlbumUrl")
                                val albumUrl = "https://img3.kuwo.cn/star/albumcover/${subAlbumUrl}"
                                Log.e("getMusicsByQuery", "albumUrl:$albumUrl")
                                // Switch the cover URL to the 500px size
                                val p =
                                    Pattern.compile("(albumcover/\\d+/)")
                                // Only the first "albumcover/<digits>/" segment is replaced, and
                                // appendTail copies the rest. A URL without such a segment passes
                                // through unchanged, e.g. ".../albumcover/120/a.jpg" becomes
                                // ".../albumcover/500/a.jpg".
                                val m = p.matcher(albumUrl)
                                val sb = StringBuffer()
                                if (m.find()) m.appendReplacement(sb, "albumcover/500/")
                                m.appendTail(sb)
                                val picUrl = sb.toString()
                                // Here the server's song name is kept, unlike findBestMatch, which
                                // keeps the requested name.
                                val result = LyricScriptResult(
                                    id,
                                    songName,
                                    artist,
                                    "",
                                    picUrl
                                )
                                result.resultType = 1
                                lyricScriptResultList.add(result)
                            }
                        }
                        return lyricScriptResultList
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                return ArrayList()
    }

    /**
     * 获取匹配的歌词脚本
     */
    suspend fun getLyricForSong(
        id: Long,
        name: String,
        artist: String,
        callBack: LyricScriptCallBack
    ) {
        // This yields null when nothing matched or when the fetched lyric text is empty, so both
        // cases end in onNoLyric.
        val result = withContext(Dispatchers.IO) {
            val bestMatch = findBestMatch(name, artist)
            if (bestMatch != null) {
                val listString = fetchLyricText(bestMatch.id)
                if (listString.isNotEmpty()) {
                    bestMatch.lyric = listString
                    bestMatch
                } else null
            } else null
        }
        // The callback runs in a new main-thread scope that is not tied to the caller, so this
        // method returns without waiting for the callback.
        CoroutineScope(Dispatchers.Main).launch {
            if (result != null) {
                if (result.lyric.isEmpty()) {
                    callBack.onNoLyric(id)
                } else {
                    callBack.onLyricFound(id, result)
                }
            } else {
                callBack.onNoLyric(id)
            }
        }
    }

    /**
     * 下载歌词
     */
    suspend fun downloadLyric(
        context: Context,
        lyricText: String,
        id: Long,
        targetId: Long,
        name: String,
        artist: String,
        callBack: LyricScriptCallBack
    ) {
        // The result carries targetId as its id and no picture address.
        val lyricResult = LyricScriptResult(targetId, name, artist, lyricText)
        // Deleting and saving run in a separate IO coroutine alongside the writeLyricFile call
        // below. Nothing orders the two.
        CoroutineScope(Dispatchers.IO).launch {
            LyricFileUtils.deleteLyricFile(context, "$name.lrc")
            LyricFileUtils.saveLyric(context, id, name, lyricText, lyricResult)
        }
        // The file goes under an "lrc" folder in the external cache directory, and the callback is
        // passed through to the writer.
        LyricFileUtils.writeLyricFile(
            context,
            id,
            "${context.externalCacheDir}${File.separator}lrc",
            "",
            lyricText,
            lyricResult,
            callBack
        )

    }

    /**
     * 搜索歌曲列表
     */
    suspend fun searchSongs(
        name: String,
        artist: String
    ): List<LyricScriptResult> {
        // Any exception becomes an empty list, so callers see a failed search and one with no
        // results the same way.
        return withContext(Dispatchers.IO) {
            val listString = try {
                fetchSongList(name, artist)
            } catch (e: Exception) {
                e.printStackTrace()
                ArrayList<LyricScriptResult>()
            }
            listString
        }
    }

    /**
     * 获取歌词文本
     * @param targetId Long 目标ID
     */
    suspend fun fetchLyricText(targetId: Long): String {
        // The request sits outside the try, so its exceptions reach the caller. In getLyricForSong
        // they escape the withContext block.
        val listString = HttpHelper.httpGet("$baseUrl/newh5/singles/songinfoandlrc?musicId=$targetId")
        try {
            val jsonObject = Gson().fromJson(listString, JsonObject::class.java)
            if (jsonObject != null && jsonObject.has("data")) {
                jsonObject.getAsJsonObject("data")?.let { data ->
                    if (data.has("lrclist")) {
                        val lrcList = data.getAsJsonArray("lrclist")
                        val lyric = StringBuilder()
                        // Each entry holds a line text and its time in seconds as a string, e.g.
                        // {"lineLyric":"Hi","time":"12.5"} gives "[00:12.50]Hi" followed by a
                        // newline.
                        for (index in 0 until lrcList.size()) {
                            val lineLyric = lrcList[index].asJsonObject
                            val content = lineLyric.get("lineLyric").asString
                            val time = formatLyricTime(lineLyric.get("time").asString.toFloat())
                            lyric.append("[${time}]${content}")
                            lyric.append("\n")
                        }
                        return lyric.toString()
                    } else {
                        return ""
                    }
                }
            } else {
                return ""
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // This is reached when parsing throws or when data is null.
        return ""
    }

}
