// Stand-in for the NetEase and Kuwo lyric servers: answers the lyric scripts' requests on loopback from the .lrc texts it holds.
package lyricserver

import android.util.Base64
import com.fenvaro.lyriclibrary.utils.LyricFileUtils
import com.fenvaro.music.base.netease.lyric.script.WyyCrypto
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.File
import java.io.InputStream
import java.net.Inet6Address
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.URLDecoder
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlin.concurrent.thread

class LyricServer : Closeable {

    class Song(val id: Long, val title: String, val artist: String, val lrc: String)

    private val songs = CopyOnWriteArrayList<Song>()
    private val server = ServerSocket(0, 50, InetAddress.getLoopbackAddress())

    /** http://<loopback>:<port>, to be set as both scripts' base address. */
    val baseUrl: String = server.inetAddress.let {
        val host = if (it is Inet6Address) "[${it.hostAddress}]" else it.hostAddress
        "http://$host:${server.localPort}"
    }

    /** Adds a song from LRC text; title and artist come from its [ti:] and [ar:] tags. */
    fun add(lrc: String, title: String = tag(lrc, "ti"), artist: String = tag(lrc, "ar")): Song =
        Song(songs.size + 1L, title, artist, lrc).also { songs += it }

    /** Adds every .lrc file of [dir]; a file without tags is named "Artist - Title.lrc". */
    fun addDir(dir: File) {
        dir.listFiles { f -> f.name.endsWith(".lrc") }?.sortedBy { it.name }?.forEach { f ->
            val text = f.readText()
            val parts = f.nameWithoutExtension.split(" - ", limit = 2)
            add(text, tag(text, "ti").ifEmpty { parts.last() }, tag(text, "ar").ifEmpty { if (parts.size > 1) parts[0] else "" })
        }
    }

    fun start(): LyricServer {
        thread(isDaemon = true, name = "LyricServer") {
            while (!server.isClosed) {
                val socket = try { server.accept() } catch (e: Exception) { break }
                thread(isDaemon = true) { socket.use { serve(it) } }
            }
        }
        return this
    }

    override fun close() = server.close()

    private fun serve(socket: Socket) {
        val input = BufferedInputStream(socket.getInputStream())
        val requestLine = readLine(input)
        // Only a Content-Length body is read in this stub; a chunked request body, which HTTP/1.1
        // servers accept, is read as empty.
        var length = 0
        while (true) {
            val header = readLine(input)
            if (header.isEmpty()) break
            if (header.lowercase(Locale.ROOT).startsWith("content-length:")) length = header.substring(15).trim().toInt()
        }
        val body = ByteArray(length).also { var read = 0; while (read < length) read += input.read(it, read, length - read) }
        val method = requestLine.substringBefore(' ')
        val target = requestLine.substringAfter(' ').substringBeforeLast(" HTTP/")
        val path = target.substringBefore('?')
        val query = params(target.substringAfter('?', ""))
        // This stub answers just these five paths, matched by suffix whatever precedes them; every
        // other request gets 404 with an empty body.
        val answer: JsonObject? = when {
            method == "POST" && path.endsWith("/weapi/search/suggest/web") -> searchNetEase(String(body), "artists")
            method == "POST" && path.endsWith("/weapi/cloudsearch/get/web") -> searchNetEase(String(body), "ar")
            path.endsWith("/api/song/lyric") -> netEaseLyric(query["id"]?.toLongOrNull())
            path.endsWith("/search/searchMusicBykeyWord") -> searchKuwo(query["all"] ?: "")
            path.endsWith("/newh5/singles/songinfoandlrc") -> kuwoLyric(query["musicId"]?.toLongOrNull())
            else -> null
        }
        val bytes = (answer?.toString() ?: "").toByteArray()
        val status = if (answer != null) "200 OK" else "404 Not Found"
        val out = socket.getOutputStream()
        // Each connection carries one answer and is then closed, where HTTP/1.1 servers by default
        // keep it open for more requests.
        out.write(("HTTP/1.1 $status\r\nContent-Type: application/json; charset=utf-8\r\n" +
                "Content-Length: ${bytes.size}\r\nConnection: close\r\n\r\n").toByteArray())
        out.write(bytes)
        out.flush()
    }

    /** Songs whose title or artist occurs in [query], ignoring case. */
    private fun find(query: String): List<Song> {
        val q = query.lowercase(Locale.ROOT)
        // The match runs opposite to a catalogue search: a song is found when its whole title or
        // artist appears inside the query, so "Artist Song" finds a song titled "Song" but "Son"
        // finds nothing.
        return songs.filter {
            (it.title.isNotEmpty() && q.contains(it.title.lowercase(Locale.ROOT))) ||
                    (it.artist.isNotEmpty() && q.contains(it.artist.lowercase(Locale.ROOT)))
        }
    }

    private fun searchNetEase(form: String, artistKey: String): JsonObject {
        val encrypted = params(form)["params"] ?: ""
        val text = decrypt(decrypt(encrypted, WyyCrypto.iv), WyyCrypto.presetKey)
        val request = JsonParser.parseString(text).asJsonObject
        val limit = request.get("limit")?.asInt ?: 10
        val list = JsonArray()
        find(request.get("s").asString).take(limit).forEach { song ->
            list.add(JsonObject().apply {
                addProperty("id", song.id)
                addProperty("name", song.title)
                add(artistKey, JsonArray().apply { add(JsonObject().apply { addProperty("name", song.artist) }) })
            })
        }
        return JsonObject().apply {
            add("result", JsonObject().apply { add("songs", list) })
            addProperty("code", 200)
        }
    }

    private fun netEaseLyric(id: Long?): JsonObject = JsonObject().apply {
        songs.firstOrNull { it.id == id }?.let { song ->
            add("lrc", JsonObject().apply { addProperty("version", 1); addProperty("lyric", song.lrc) })
        } ?: addProperty("nolyric", true)
        addProperty("code", 200)
    }

    private fun searchKuwo(query: String): JsonObject {
        val list = JsonArray()
        // Any page size in the Kuwo query is ignored; at most five songs come back.
        find(query).take(5).forEach { song ->
            list.add(JsonObject().apply {
                addProperty("DC_TARGETID", song.id)
                addProperty("SONGNAME", song.title)
                addProperty("ARTIST", song.artist)
                // The picture path is built from the song id and no image is served, so fetching
                // it gets 404.
                addProperty("web_albumpic_short", "120/${song.id}.jpg")
            })
        }
        return JsonObject().apply { addProperty("TOTAL", list.size()); add("abslist", list) }
    }

    private fun kuwoLyric(id: Long?): JsonObject = JsonObject().apply {
        val song = songs.firstOrNull { it.id == id }
        if (song == null) {
            add("data", null)
        } else {
            val lines = JsonArray()
            LyricFileUtils.parseLyric(song.lrc).forEach { line ->
                lines.add(JsonObject().apply {
                    addProperty("lineLyric", line.text)
                    addProperty("time", String.format(Locale.ROOT, "%.2f", line.startTime / 1000.0))
                })
            }
            add("data", JsonObject().apply { add("lrclist", lines) })
        }
        addProperty("status", 200)
    }

    private fun decrypt(base64: String, key: String): String {
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key.toByteArray(), "AES"), IvParameterSpec("0102030405060708".toByteArray()))
        return String(cipher.doFinal(Base64.decode(base64, Base64.DEFAULT)))
    }

    private fun params(text: String): Map<String, String> = text.split('&').filter { it.isNotEmpty() }.associate {
        URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
    }

    private fun readLine(input: InputStream): String {
        val line = ByteArrayOutputStream()
        while (true) {
            val b = input.read()
            if (b == -1 || b == '\n'.code) break
            if (b != '\r'.code) line.write(b)
        }
        return line.toString("UTF-8")
    }

    private fun tag(lrc: String, name: String): String =
        Regex("\\[$name:([^]]*)]", RegexOption.IGNORE_CASE).find(lrc)?.groupValues?.get(1)?.trim() ?: ""
}
