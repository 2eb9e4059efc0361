/*
 * A hand-written ViewBinding that inflates activity_net_music_detail and wraps its root; it can
 * only be built through inflate.
 */
package app.ui.section

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import musicplayer.online.R

/** View binding of activity_net_music_detail: the container the detail and search pages go in. */
class ActivityNetMusicDetailBinding private constructor(private val rootView: FrameLayout) : ViewBinding {
    override fun getRoot(): FrameLayout = rootView

    companion object {
        /**
         * The layout root must be a FrameLayout or the cast throws. With no parent given, the
         * root's own layout_ attributes are not applied.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater) =
            ActivityNetMusicDetailBinding(inflater.inflate(R.layout.activity_net_music_detail, null, false) as FrameLayout)
    }
}
