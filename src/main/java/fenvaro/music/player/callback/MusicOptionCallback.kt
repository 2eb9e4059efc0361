/*
 * Turns option actions on a music list row into calls on the EffectSettings player or into Android
 * UI. Most actions read the chosen track as list[position], so position must be a valid index.
 * Actions that take an Activity do nothing when it is null.
 */
package fenvaro.music.player.callback

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.fenvaro.music.base.data.entity.Music
import fenvaro.music.player.widget.bottomsheet.MusicOptionSheet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ads.banner.EffectSettings
import musicplayer.online.R
import option.OptionCallback
import app.musicvideo.bridge.AppContext
import app.musicvideo.bridge.ToastUtil

class MusicOptionCallback : OptionCallback {
    override fun showOptions(activity: Activity?, position: Int, list: List<Music>) {
        if (activity != null) {
            MusicOptionSheet(activity).apply {
                initViews(R.layout.bottom_sheet_option_list)
                // The sheet is given a new one-element list that holds only the chosen track, not
                // the whole list.
                setupWithMusic(arrayListOf<Music>().apply {
                    add(list[position])
                })
            }.also {
                it.display()
            }
        }
    }

    override fun playFromList(context: Context?, position: Int, list: List<Music>) {
        EffectSettings.prepareQueue(1, null, 1)
        EffectSettings.playList(position, list)
        // The page-update broadcast is posted on the main thread 500 ms after the queue is set; a
        // null context skips only the broadcast, while playback has already been started.
        CoroutineScope(Dispatchers.Main).launch {
            delay(500)
            context?.run {
                // setPackage limits the broadcast to receivers in this app's own package.
                sendBroadcast(Intent("musicplayer.online.update_page").setPackage(packageName))
            }
        }
    }

    override fun share(activity: Activity?, text: String) {
        if (activity != null) {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_TEXT, text)
            activity.startActivity(Intent.createChooser(intent, "Share"))
        }
    }

    override fun addToNext(position: Int, list: List<Music>) {
        EffectSettings.playNext(list[position])
        ToastUtil.show(AppContext.get(), AppContext.get().resources.getString(R.string.success_add_to_next))
    }

    override fun playNow(position: Int, list: List<Music>) {
        EffectSettings.play(list[position], true)
    }

    override fun isPlaying() = EffectSettings.isPlaying()
}
