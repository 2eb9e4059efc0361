/*
 * Keeps one shared status flow and a key made of a list tag and a server id, so the online song
 * lists can mark the playing row. play saves the chosen songs as the playlist and sets Loading.
 * refresh moves the status to Playing or Paused, but only when the player's current song is in the
 * given list. It also runs on every player state change, through a listener added when the object
 * is first used. from turns a Music into LyricData.
 */
package app.resources3

import android.content.Context
import ads.banner.EffectSettings
import com.fenvaro.lib_aimusic_data.model.DescriptionValue
import com.fenvaro.lib_aimusic_data.model.LyricData
import com.fenvaro.music.base.data.entity.Music
import com.fenvaro.music.base.net.entity.MusicItem
import com.fenvaro.music.base.net.entity.SectionType
import com.fenvaro.music.base.net.entity.toMusic
import com.fenvaro.music.base.net.viewmodel.SongListViewModel
import fenvaro.music.player.callback.MusicStateListener
import kotlinx.coroutines.flow.MutableStateFlow
import playlist.PlaylistCache

/**
 * Which online song plays and in what state, for the explore, detail and search lists. The key is
 * "<list tag>_<server id>"; rows compare their server id with currentId/playingId.
 */
object PlaybackStateHolder {
    /**
     * No subclass overrides equals, so every assignment of a new instance counts as a new value
     * and the StateFlow emits it.
     */
    abstract class PlaybackStatus {
        class Idle : PlaybackStatus()
        class Loading : PlaybackStatus()
        class Success : PlaybackStatus()
        class Error : PlaybackStatus()
        class Playing : PlaybackStatus()
        class Paused : PlaybackStatus()
        class Stopped : PlaybackStatus()
        class Buffering : PlaybackStatus()
    }

    val status = MutableStateFlow<PlaybackStatus>(PlaybackStatus.Idle())
    /**
     * All of these names return the same flow.
     */
    val state get() = status
    val playbackStatus get() = status
    val statusFlow get() = status
    fun stateFlow() = status
    fun statusFlow() = status
    fun playbackState() = status

    /**
     * Written by play and refresh; it stays empty until one of them sets it.
     */
    private var playbackKey = ""
    private var section = ""

    /** Server ids of the song the key names (none before anything was played). */
    val currentId: Set<String> get() = playbackKey.substringAfterLast('_', "").let { if (it.isEmpty()) emptySet() else setOf(it) }
    val playingId get() = currentId

    private val playerListener = object : MusicStateListener {
        // Checks again against the cached playlist whenever the player starts or pauses.
        override fun onPlayStateChanged(playing: Boolean) = refresh(PlaylistCache.current())
    }

    /**
     * Runs once, on first access to the object; nothing here removes the listener again.
     */
    init {
        EffectSettings.addListener(playerListener)
    }

    fun setPlaybackKey(key: String) {
        playbackKey = key
    }

    fun setSection(tag: String) {
        section = tag
    }

    /** The tag of the list playing (a playlist's title for playlist rows). */
    fun currentTitle(): String = section

    /** The song-list type a chart section is loaded with; other sections pass their own tag. */
    fun typeFor(section: SectionType): String = when (section) {
        // POPULAR gets a literal string, and any other section gets an empty string.
        SectionType.NEW -> SongListViewModel.newType
        SectionType.PURE_VIBES -> SongListViewModel.bgmType
        SectionType.TRENDING -> SongListViewModel.trendingType
        SectionType.HOT -> SongListViewModel.hotType
        SectionType.POPULAR -> "Popular"
        else -> ""
    }

    fun play(context: Context, songs: List<MusicItem.Detail>, index: Int, type: String) {
        // An index out of range leaves the key, section and status unchanged.
        if (index !in songs.indices) return
        setPlaybackKey("${type}_${songs[index].serverDataId}")
        // The section is set to the same type as the key, so a later refresh builds its key with
        // the same prefix.
        setSection(type)
        status.value = PlaybackStatus.Loading()
        // Saves the whole converted list with the start index, and PlaylistCache.current() reads
        // it back for refresh.
        PlaylistCache.savePlaylist(context, index, songs.map { it.toMusic() })
        // The status leaves Loading here only if the player's current song is already in the list;
        // otherwise the player listener updates it later.
        refresh(PlaylistCache.current())
    }

    /**
     * With an empty type the key becomes "_<id>" and the section is empty.
     */
    fun playList(context: Context, songs: List<MusicItem.Detail>, index: Int) = play(context, songs, index, "")

    /** Brings the state in line with the player when the list shown is the one it plays. */
    fun refresh(list: List<Music>) {
        val current = EffectSettings.getCurrentMusic()
        // Songs are matched by musicId; with no current song, or one from another list, the key
        // and status stay as they were.
        if (current == null || list.none { it.musicId == current.musicId }) return
        // The key is rebuilt from the current section and the player's musicId, which currentId
        // then reports as the row id.
        setPlaybackKey("${section}_${current.musicId}")
        status.value = if (EffectSettings.isPlaying()) PlaybackStatus.Playing() else PlaybackStatus.Paused()
    }

    /** What the companion app needs to recreate an online song (as AISong.getLyricData builds it). */
    @JvmStatic
    fun from(music: Music): LyricData = LyricData(
        lyrics = music.lyrics ?: "",
        descriptions = DescriptionValue(
            music.gender ?: DescriptionValue.AUTO, music.timbre ?: DescriptionValue.AUTO,
            music.genre ?: DescriptionValue.AUTO, music.emotion ?: DescriptionValue.AUTO,
            music.instrument ?: DescriptionValue.AUTO, music.bpm
        ),
        title = music.title ?: "",
        genType = music.aiGenType ?: "mixed",
        model = music.model ?: "Ve4.3",
        style = music.descriptions ?: ""
    )

    /**
     * syncPlaylist and setPlaylist are both plain aliases of refresh.
     */
    fun syncPlaylist(list: List<Music>) = refresh(list)

    fun setPlaylist(list: List<Music>) = refresh(list)
}
