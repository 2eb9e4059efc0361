package option

import android.app.Activity
import android.content.Context
import com.fenvaro.music.base.data.entity.Music

/** What a song list's option rows do with the song at a position. */
interface OptionCallback {
    fun showOptions(activity: Activity?, position: Int, list: List<Music>)
    fun playFromList(context: Context?, position: Int, list: List<Music>)
    fun share(activity: Activity?, text: String)
    fun addToNext(position: Int, list: List<Music>)
    fun playNow(position: Int, list: List<Music>)
    fun isPlaying(): Boolean
}
