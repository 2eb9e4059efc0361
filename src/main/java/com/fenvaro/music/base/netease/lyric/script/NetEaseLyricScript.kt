/*
 * Looks up synced lyrics for a song on a NetEase-style server, with baseUrl as the host. The text
 * "song-artist" is encrypted into a search POST, and the first result whose title and first artist
 * overlap the query is kept. That song's lyric JSON is then fetched by id and either handed to the
 * caller or saved through LyricFileUtils. If nothing matches, one cloudsearch retry happens for
 * mainland locales or Chinese names, and after that KuwoLyricScript is tried. searchJob is shared,
 * so starting a match or a list search cancels the previous outer coroutine.
 */
package com.fenvaro.music.base.netease.lyric.script

import android.content.Context
import android.util.Log
import com.fenvaro.music.base.netease.lyric.entity.Song
import com.fenvaro.lyriclibrary.utils.LyricFileUtils
import network.HttpHelper
import model.LyricScriptResult
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.io.File
import java.util.Locale
import java.util.regex.Pattern
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

object NetEaseLyricScript {
    /** Address of the NetEase server (a setting; the NetEase address is the default). */
    @JvmStatic
    var baseUrl = "https://music.163.com"
    /**
     * Both URLs are getters, so they are rebuilt from baseUrl on every access. A later change to
     * baseUrl applies to the next request, and the url == cloudSearchUrl checks in the parsers
     * compare against the current host.
     */
    private val suggestUrl get() = "$baseUrl/weapi/search/suggest/web?csrf_token="
    private val cloudSearchUrl get() = "$baseUrl/weapi/cloudsearch/get/web?csrf_token="

    /**
     * Both requestLyricWithDownload and searchLyricScripts replace this job. matchLyricsAsync
     * starts its own CoroutineScope(Dispatchers.IO), so its network work is not a child of this
     * job.
     */
    private var searchJob: Job? = null
    private var userAgent = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML,like Gecko) Chrome/115.0.0.0 Safari/537.36"

    init {
        // Runs once, when the object is first accessed, and replaces the hard-coded desktop string
        // with the platform's http.agent property.
        userAgent = System.getProperty("http.agent") as String
    }
    // Call back listener
    interface LyricScriptCallBack {
        fun onNoLyric(bindId: Long)
        fun onLyricFound(bindId: Long, scriptResult: LyricScriptResult)
    }

    interface ScriptListCallBack{
        fun onScriptsLoaded(list: MutableList<LyricScriptResult>)
    }

    // Request lyric by name and artist
    @JvmStatic
    fun requestLyric(context: Context, bindId: Long, songName: String, artistName: String, lyricScriptCallBack: LyricScriptCallBack) {
        // isDownload is false here, so a found lyric comes back through onLyricFound and is not
        // written to storage.
        requestLyricWithDownload(context, bindId, songName, artistName, false, lyricScriptCallBack)
    }

    // Request lyric with a download flag
    @JvmStatic
    fun requestLyricWithDownload(context: Context, bindId: Long, songName: String, artistName: String, isDownload: Boolean, lyricScriptCallBack: LyricScriptCallBack) {
        // The same list is passed through the first attempt and the cloudsearch retry, so it
        // collects songs from both.
        val songs = mutableListOf<Song>()
        searchJob?.cancel()
        searchJob = CoroutineScope(Dispatchers.Main).launch {
            // isRetry is true here, so a failed match first tries the cloudsearch once (mainland
            // locale or Chinese names), then goes to onNoLyric and the secondary script.
            matchLyricsAsync(context, suggestUrl, bindId, songName, artistName, true, isDownload, songs, object : LyricScriptCallBack {
                override fun onNoLyric(bindId: Long) {
                    // No match on NetEase, fall back to the secondary lyric script
                    loadLyricAsync(bindId, songName, artistName, lyricScriptCallBack)
                }

                // The match result only carries the id, name and artist, with empty lyric text.
                // The text itself is fetched on IO using the outer bindId, which is the same value
                // matchLyricsAsync echoes.
                override fun onLyricFound(foundBindId: Long, scriptResult: LyricScriptResult) {
                    CoroutineScope(Dispatchers.IO).launch {
                        // Fetch the lyric text of the matched song
                        requestLyricById(context, bindId, scriptResult.id, scriptResult.name, scriptResult.artist, isDownload, lyricScriptCallBack)
                    }
                }
            })
        }
    }

    // Fetch lyric text by ID, returns content directly
    @JvmStatic
    fun fetchLyricText(id: Long): String {
        try {
            val queryParams = listOf("id" to id.toString(), "lv" to "1", "tv" to "-1")
            // For id 123 this gives "$baseUrl/api/song/lyric?id=123&lv=1&tv=-1".
            val urlString = "$baseUrl/api/song/lyric?" + queryParams.joinToString("&") { "${it.first}=${it.second}" }
            val response = HttpHelper.httpGet(urlString)
            // Returns "" when the request throws, when the JSON lacks lrc.lyric, or when it cannot
            // be parsed. It returns only after the response has been read.
            return parseLyricFromJson(response)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    // Request lyric by ID
    @JvmStatic
    fun requestLyricById(context: Context, bindId: Long, id: Long, netEaseSongName: String, netEaseArtistName: String, isDownload: Boolean, lyricScriptCallBack: LyricScriptCallBack) {
        try {
            val queryParams = listOf("id" to id.toString(), "lv" to "1", "tv" to "-1")
            val urlString = "$baseUrl/api/song/lyric?" + queryParams.joinToString("&") { "${it.first}=${it.second}" }
            val response = HttpHelper.httpGet(urlString)

            // handleLyricResponse decides whether the lyric goes to the callback or to
            // LyricFileUtils. It also reports onNoLyric itself for empty or malformed bodies.
            handleLyricResponse(context, response, bindId, id, netEaseSongName, netEaseArtistName, lyricScriptCallBack, isDownload)

        } catch (e: Exception) {
            e.printStackTrace()
            // A request failure is reported on Main, the same thread as the non-download success
            // path.
            CoroutineScope(Dispatchers.Main).launch {
                lyricScriptCallBack.onNoLyric(bindId)
            }
        }
    }

    // Search for lyric scripts from NetEase
    @JvmStatic
    fun searchLyricScripts(context: Context, songName: String, artistName: String, requestListCallBack: ScriptListCallBack) {
        val scripts = mutableListOf<LyricScriptResult>()
        searchJob?.cancel()
        searchJob = CoroutineScope(Dispatchers.Main).launch {
            // Only the suggest endpoint is used here, with no cloudsearch retry. On any failure
            // the list stays empty, and onScriptsLoaded still fires on Main.
            val results = withContext(Dispatchers.IO) {
                try {
                    val url = suggestUrl
                    val searchResults = parseScripts(url, buildSearchBody(url, songName, artistName))
                    if (searchResults.isNotEmpty()) {
                        scripts.addAll(searchResults)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                scripts
            }
            requestListCallBack.onScriptsLoaded(results) // Return results via the callback
        }
    }


    // Match lyrics asynchronously from NetEase
    private fun matchLyricsAsync(context: Context, url: String, bindId: Long, songName: String, artistName: String, isRetry: Boolean, isDownload: Boolean, songs: MutableList<Song>, lyricScriptCallBack: LyricScriptCallBack) {
        CoroutineScope(Dispatchers.IO).launch {
            val result = buildSearchBody(url, songName, artistName)

            try {
                val results = parseSongs(url, result)
                if (results.isNotEmpty()) {
                    songs.addAll(results)
                    var matchingSong: Song? = null
                    val lowerCaseSongName = songName.lowercase(Locale.ROOT)
                    val lowerCaseArtistName = artistName.lowercase(Locale.ROOT)
                    // Results are scanned in server order and the first qualifying song wins. Only
                    // the first listed artist is compared.
                    for (song in results) {
                        val lowerCaseResultSongName = song.name.lowercase(Locale.ROOT)
                        // Titles match if either contains the other after lowercasing with
                        // Locale.ROOT. For example, the query "hello" matches the result "Hello
                        // (Live)".
                        if (lowerCaseResultSongName.contains(lowerCaseSongName) || lowerCaseSongName.contains(lowerCaseResultSongName)) {
                            // An empty artists array throws here. The outer catch turns that into
                            // onNoLyric.
                            val lowerCaseResultArtistName = song.artists[0].name.lowercase(Locale.ROOT)
                            // There are three ways the artist can match: the result artist
                            // contains the query artist, the query artist contains the result
                            // artist, or the query title contains the result artist (for titles
                            // like "Adele - Hello"). For the query "Hello"/"Adele", the result
                            // "Hello (Live)" by "Adele" passes the first check.
                            if (lowerCaseResultArtistName.contains(lowerCaseArtistName)) {
                                matchingSong = song
                                break
                            }
                            if (lowerCaseArtistName.contains(lowerCaseResultArtistName)) {
                                matchingSong = song
                                break
                            }
                            if (lowerCaseSongName.contains(lowerCaseResultArtistName)) {
                                matchingSong = song
                                break
                            }
                        }
                    }
                    if (matchingSong != null) {
                        // Copied into a val so the Main-thread lambda captures a non-null value.
                        val firstSong = matchingSong!!
                        CoroutineScope(Dispatchers.Main).launch {
                            lyricScriptCallBack.onLyricFound(bindId, LyricScriptResult(firstSong.id, firstSong.name, firstSong.artists[0].name, ""))
                        }
                    } else {
                        if (!isRetry) {
                            Log.i("NetEaseLyricScript", "has data not match")
                            // Unlike the found path, this onNoLyric is invoked on the IO thread
                            // rather than posted to Main.
                            lyricScriptCallBack.onNoLyric(bindId)
                        } else {
                            Log.i("NetEaseLyricScript", "has data not match,reload")
                            // The country code is lowercased, so a locale country of "CN" becomes
                            // "cn". A Chinese title or artist also triggers the retry in other
                            // locales.
                            val countryCode = readLocaleCountry(context).lowercase()
                            if (countryCode == "cn" || containsChinese(songName) || containsChinese(artistName)) {
                                Log.i("NetEaseLyricScript", "location in mainland")
                                matchLyricsAsync(context,cloudSearchUrl, bindId, songName, artistName, false, isDownload, songs, lyricScriptCallBack)
                            } else {
                                Log.i("NetEaseLyricScript", "location not in mainland")
                                lyricScriptCallBack.onNoLyric(bindId)
                            }
                        }
                    }
                } else {
                    // This branch also covers an empty or unparsable body, because parseSongs
                    // returns an empty list in those cases. The retry rules are the same as above.
                    if (!isRetry) {
                        Log.i("NetEaseLyricScript", "no data")
                        lyricScriptCallBack.onNoLyric(bindId)
                    } else {
                        Log.i("NetEaseLyricScript", "no data ,reload")
                        val countryCode = readLocaleCountry(context).lowercase()
                        if (countryCode == "cn" || containsChinese(songName) || containsChinese(artistName)) {
                            Log.i("NetEaseLyricScript", "location in mainland")
                            matchLyricsAsync(context, cloudSearchUrl, bindId, songName, artistName, false, isDownload, songs, lyricScriptCallBack)
                        } else {
                            Log.i("NetEaseLyricScript", "location not in mainland")
                            lyricScriptCallBack.onNoLyric(bindId)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Covers exceptions thrown during matching, such as a missing first artist.
                lyricScriptCallBack.onNoLyric(bindId)
            }
        }
    }

    // Load lyrics asynchronously from the secondary lyric script
    private fun loadLyricAsync(bindId: Long, songName: String, artistName: String, lyricScriptCallBack: LyricScriptCallBack) {
        CoroutineScope(Dispatchers.IO).launch {
            // The caller's original callback is passed straight through, so the secondary script
            // reports directly to the requester.
            KuwoLyricScript.getLyricForSong(bindId, songName, artistName, lyricScriptCallBack)
        }
    }

    // Parse lyric content from JSON response
    private fun parseLyricFromJson(json: String): String {
        // Expects a body shaped like {"lrc":{"lyric":"..."}}. A missing key throws and yields "".
        return try {
            val jsonObject = JSONObject(json)
            val lrcObject = jsonObject.getJSONObject("lrc")
            val lyricContent = lrcObject.getString("lyric")
            if (lyricContent.isEmpty()) "" else lyricContent
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    // Handle the lyric response and saves or returns it
    private fun handleLyricResponse(context: Context, response: String, bindId: Long, id: Long, name: String, artist: String, lyricScriptCallBack: LyricScriptCallBack?, isDownload: Boolean) {
        // Reads the same lrc.lyric field as parseLyricFromJson. A missing lrc or lyric key falls
        // into the catch and becomes onNoLyric.
        try {
            val jsonObject = JSONObject(response)
            val lrcObject = jsonObject.getJSONObject("lrc")
            val lyricContent = lrcObject.getString("lyric")

            if (lyricContent.length > 0) {
                val scriptResult = LyricScriptResult(id, name, artist, lyricContent) // Create result object
                Log.i("NetEaseLyricScript", "parse json success, need download? $isDownload")

                if (isDownload) {
                    // Save the downloaded lyric to file and process it
                    CoroutineScope(Dispatchers.IO).launch {
                        LyricFileUtils.deleteLyricFile(context, "$name.lrc")
                        LyricFileUtils.saveLyric(context, bindId, name, lyricContent, scriptResult) // Save to file
                    }
                    // The target directory is externalCacheDir/lrc. The callback is handed to
                    // downloadLyric, so in download mode any reporting is left to it.
                    LyricFileUtils.downloadLyric(context, bindId, context.externalCacheDir.toString() + File.separator + "lrc", "", lyricContent, scriptResult, lyricScriptCallBack) // Download
                } else {
                    // Otherwise, return the result via callback
                    CoroutineScope(Dispatchers.Main).launch {
                        Log.i("NetEaseLyricScript", "do not down load,result scriptResult")
                        lyricScriptCallBack?.onLyricFound(bindId, scriptResult)
                    }
                }
            } else {
                // If no lyrics are found
                CoroutineScope(Dispatchers.Main).launch {
                    lyricScriptCallBack?.onNoLyric(bindId)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            CoroutineScope(Dispatchers.Main).launch {
                lyricScriptCallBack?.onNoLyric(bindId)
            }
        }
    }

    // Parsing song data from JSON response
    private fun parseSongs(url: String, response: String): MutableList<Song> {
        // Expects {"result":{"songs":[...]}}. Cloudsearch results list artists under "ar", so that
        // field is copied into artists so the matching code reads one field either way. On a parse
        // error, the songs collected so far are returned.
        val gson = Gson()
        val songs = mutableListOf<Song>()
        try {
            val jsonObject = gson.fromJson(response, JsonObject::class.java)
            val result = jsonObject.getAsJsonObject("result")
            val jsonArray = result.getAsJsonArray("songs")

            // getAsJsonArray gives null when "songs" is absent, which produces an empty list. A
            // missing "result" throws instead and is caught.
            if (jsonArray != null) {
                for (i in 0 until jsonArray.size()) {
                    val song = gson.fromJson(jsonArray[i].asJsonObject, Song::class.java)
                    if (url == cloudSearchUrl) {
                        song.artists = song.ar
                    }
                    songs.add(song)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return songs
    }

    // Parsing script data from JSON response
    private fun parseScripts(url: String, searchResults: String): MutableList<LyricScriptResult> {
        // Uses the same parsing as parseSongs but builds LyricScriptResult entries with empty
        // lyric text and an empty fifth field.
        val gson = Gson()
        val scripts = mutableListOf<LyricScriptResult>()
        try {
            val jsonObject = gson.fromJson(searchResults, JsonObject::class.java)
            val result = jsonObject.getAsJsonObject("result")
            val jsonArray = result.getAsJsonArray("songs")

            if (jsonArray != null) {
                for (i in 0 until jsonArray.size()) {
                    val song = gson.fromJson(jsonArray[i].asJsonObject, Song::class.java)
                    if (url == cloudSearchUrl) {
                        song.artists = song.ar
                    }
                    // A song without artists throws here, which ends the loop. Entries added
                    // before it are kept.
                    scripts.add(LyricScriptResult(song.id, song.name, song.artists[0].name, "", ""))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return scripts
    }

    // Build the search body for the API request
    private fun buildSearchBody(requestUrl: String, songName: String, artistName: String): String {
        try {
            // For the inputs "Hello" and "Adele" the search text is "Hello-Adele". WyyParams
            // returns the encText and encSecKey values that are posted as the form fields "params"
            // and "encSecKey".
            val wyyParams = WyyParams.getParams("$songName-$artistName")
            val requestParams = listOf("encSecKey" to wyyParams.encSecKey, "params" to wyyParams.encText)

            return HttpHelper.httpPost(requestUrl, requestParams)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // On failure the body is "", which the parsers turn into an empty list.
        return ""
    }

    // Read the country locale from the context's configuration
    private fun readLocaleCountry(context: Context): String {
        val config = context.resources.configuration
        // This is the country of the configuration's primary locale. It can be empty when the
        // locale names no country.
        return config.locale.country
    }

    // Check if the text contains Chinese characters
    private fun containsChinese(text: String): Boolean {
        // The range U+4E00–U+9FA5 covers common CJK ideographs. find() succeeds on a single such
        // character, so "Hello 世界" counts as Chinese.
        return Pattern.compile("[\u4e00-\u9fa5]").matcher(text).find()
    }
}
