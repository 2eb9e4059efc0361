// Stand-in for the AI songs server (CooService): explorelist3, songslist and search answered from the songs it holds.
package stubserver

import com.google.gson.Gson

/**
 * Holds a small catalogue and answers the endpoints the app calls; every list is filtered,
 * ordered and paged from it. Other endpoints (user, points, VIP, purchase) get 404.
 */
class MusicServiceStub {
    private class Song(
        val id: String, val title: String, val author: String, val genre: String, val emotion: String,
        val scene: String, val genType: String, val listens: Int, val favs: Int, val added: Long, val duration: Int
    )

    private class Playlist(val type: String, val kind: String, val description: String? = null)

    private val songs = """
        s01|Neon Skyline|Mira Vale|Pop|Happy|Party|mixed|9120|310|1
        s02|Paper Boats|Jonah Reed|Folk|Calm|Sleep|mixed|4210|520|3
        s03|Iron Pulse|Static Bloom|Rock|Energetic|Workout|mixed|7600|190|6
        s04|Low Tide|Mira Vale|Electronic|Calm|Study|mixed|2980|260|2
        s05|Golden Hour|Ava Lin|Pop|Romantic|Party|mixed|12040|880|9
        s06|Rain Letters|Jonah Reed|Folk|Sad|Sleep|mixed|1830|95|12
        s07|Overdrive|Static Bloom|Rock|Energetic|Workout|mixed|6400|410|15
        s08|Circuit Garden|Kiro|Electronic|Happy|Study|mixed|5120|300|4
        s09|Quiet Room|Kiro|Electronic|Calm|Sleep|bgm|3300|150|5
        s10|Morning Steps|Ava Lin|Pop|Happy|Workout|mixed|8800|640|20
        s11|Ember Waltz|Jonah Reed|Folk|Romantic|Party|mixed|2210|340|30
        s12|Soft Focus|Kiro|Electronic|Calm|Study|bgm|4020|210|8
    """.trimIndent().lines().map { line ->
        val f = line.trim().split('|')
        Song(f[0], f[1], f[2], f[3], f[4], f[5], f[6], f[7].toInt(), f[8].toInt(), DAY0 - f[9].toLong() * DAY, 180)
    }

    private val playlists = listOf("Pop", "Rock", "Folk", "Electronic").map { Playlist(it, "genre") } +
            listOf("Happy", "Calm", "Energetic", "Romantic", "Sad").map { Playlist(it, "emotion") } +
            listOf("Party", "Workout", "Study", "Sleep").map { Playlist(it, "scene") } +
            Playlist("Editor's Picks", "featured", "Songs the editors play most")

    private val gson = Gson()
    val server = LoopbackHttpServer(::answer)

    private fun answer(path: String, q: Map<String, String>): String? = when (path) {
        "music/explorelist3" -> ok(
            mapOf(
                "trending" to chart("Trending").take(10).map(::json),
                "hotSongs" to chart("Hot").take(10).map(::json),
                "popularSongs" to chart("Popular").take(10).map(::json),
                "newSongs" to chart("New").take(10).map(::json),
                "bgmSongs" to chart("bgm").map(::json),
                "genres" to playlistsOf("genre"), "emotions" to playlistsOf("emotion"),
                "scenes" to playlistsOf("scene"), "featured" to playlistsOf("featured")
            )
        )
        "music/songslist" -> ok(page(sort(chart(q["ranktype"] ?: ""), q["sortorder"]), q))
        "music/search" -> {
            val word = (q["word"] ?: "").trim()
            val found = songs.filter {
                word.isNotEmpty() && listOf(it.title, it.author, it.genre).any { v -> v.contains(word, true) }
            }
            ok(page(found.sortedByDescending { it.listens }, q))
        }
        else -> null
    }

    /** Songs of a chart ("New", "Trending", "Hot", "Popular", "bgm") or of a playlist by its type. */
    private fun chart(type: String): List<Song> = when (type) {
        "New" -> songs.sortedByDescending { it.added }
        "Trending" -> songs.filter { it.added >= DAY0 - 14 * DAY }.sortedByDescending { it.listens }
        "Hot" -> songs.sortedByDescending { it.favs }
        "Popular" -> songs.sortedByDescending { it.listens }
        "bgm" -> songs.filter { it.genType == "bgm" }.sortedByDescending { it.added }
        else -> {
            val list = playlists.firstOrNull { it.type == type }
            songs.filter {
                when (list?.kind) {
                    "genre" -> it.genre == type
                    "emotion" -> it.emotion == type
                    "scene" -> it.scene == type
                    "featured" -> it.favs >= 300
                    else -> false
                }
            }.sortedByDescending { it.listens }
        }
    }

    private fun sort(list: List<Song>, order: String?): List<Song> = when (order) {
        "listen_num", "Hot" -> list.sortedByDescending { it.listens }
        "fav_num", "Popular" -> list.sortedByDescending { it.favs }
        "date_added" -> list.sortedByDescending { it.added }
        "title" -> list.sortedBy { it.title }
        else -> list
    }

    private fun page(list: List<Song>, q: Map<String, String>): List<Map<String, Any?>> {
        val skip = q["skip"]?.toIntOrNull() ?: 0
        val limit = q["limit"]?.toIntOrNull() ?: 20
        return list.drop(skip).take(limit).map(::json)
    }

    private fun playlistsOf(kind: String) = playlists.filter { it.kind == kind && chart(it.type).isNotEmpty() }.map {
        val cover = chart(it.type).first()
        mapOf(
            "type" to it.type, "cover" to "${server.baseUrl}cover/${cover.id}.jpg",
            "author_id" to it.description?.let { "editor" }, "author_name" to it.description?.let { "Editors" },
            "author_picture" to it.description?.let { "${server.baseUrl}avatar/editor.jpg" },
            "description" to it.description
        )
    }

    private fun json(s: Song): Map<String, Any?> = mapOf(
        "id" to s.id, "title" to s.title, "url" to "${server.baseUrl}audio/${s.id}.mp3",
        "cover_art" to "${server.baseUrl}cover/${s.id}.jpg", "author_id" to s.author.lowercase().replace(' ', '_'),
        "author_name" to s.author, "genre" to s.genre, "emotion" to s.emotion, "gen_type" to s.genType,
        "listen_num" to s.listens, "fav_num" to s.favs, "date_added" to s.added, "duration" to s.duration,
        "is_published" to 1, "model" to "Ve4.3"
    )

    private fun ok(data: Any): String = gson.toJson(mapOf("head" to mapOf("code" to 200, "msg" to "ok"), "data" to data))

    companion object {
        private const val DAY = 86_400_000L
        private const val DAY0 = 1_780_000_000_000L

        private var running: MusicServiceStub? = null

        /** One server per process; later calls return the running one. */
        @JvmStatic
        @Synchronized
        fun start(): MusicServiceStub = running ?: MusicServiceStub().also { running = it }
    }
}
