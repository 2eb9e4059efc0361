package playlist

import android.content.Context
import ads.banner.EffectSettings
import com.fenvaro.music.base.data.entity.Music

/**
 * The online playlist last handed to the player; savePlaylist starts it at the given index.
 */
object PlaylistCache {
    private var songs: List<Music> = emptyList()

    fun savePlaylist(context: Context, index: Int, list: List<Music>) {
        songs = list.toList()
        EffectSettings.playList(index, songs)
    }

    fun current(): List<Music> = songs

    fun currentPlaylist(): List<Music> = songs

    fun playlist(): List<Music> = songs
}
