/*
 * Binds fragment_net_music_detail: an app bar, normal and artist header blocks, title and author
 * texts, a back button and the song RecyclerView. Every property is initialised from rootView
 * while the object is constructed. Two child views found by id are wrapped in NetLoadingBinding
 * and NetErrorBinding. The companion inflate, overloaded for Java callers, is the only way to
 * construct it.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.google.android.material.appbar.AppBarLayout
import musicplayer.online.R

/** View binding of fragment_net_music_detail (chart / playlist page). */
class DetailBinding private constructor(private val rootView: View) : ViewBinding {
    /**
     * These properties have non-null Kotlin types over findViewById results, so a missing id makes
     * construction throw when that property is initialised rather than storing null.
     */
    val appBarLayout: AppBarLayout = rootView.findViewById(R.id.app_bar_layout)
    val toolbarLayout: View = rootView.findViewById(R.id.toolbar_layout)
    val statusBarSpace: View = rootView.findViewById(R.id.status_bar_space)
    val contentContainer: View = rootView.findViewById(R.id.content_container)
    val rlNomal: View = rootView.findViewById(R.id.rl_nomal)
    val rlArtist: View = rootView.findViewById(R.id.rl_artist)
    val detailBackground: View = rootView.findViewById(R.id.detail_background)
    val artistBackground: View = rootView.findViewById(R.id.artist_background)
    val detailIcon: ImageView = rootView.findViewById(R.id.detail_icon)
    val playlistArtistIcon: ImageView = rootView.findViewById(R.id.playlist_artist_icon)
    val icAuthor: ImageView = rootView.findViewById(R.id.ic_author)
    val llArtistInfo: View = rootView.findViewById(R.id.ll_artist_info)
    val detailTitle: TextView = rootView.findViewById(R.id.detail_title)
    val detailSubTitle: TextView = rootView.findViewById(R.id.detail_sub_title)
    val tvPlaylistName: TextView = rootView.findViewById(R.id.tv_playlist_name)
    val tvAuthorName: TextView = rootView.findViewById(R.id.tv_author_name)
    val tvPlaylistDes: TextView = rootView.findViewById(R.id.tv_playlist_des)
    val tvToolbarTitle: TextView = rootView.findViewById(R.id.tv_toolbar_title)
    val ivBack: View = rootView.findViewById(R.id.iv_back)
    val rvSongs: RecyclerView = rootView.findViewById(R.id.rv_songs)
    val layoutLoading = NetLoadingBinding(rootView.findViewById(R.id.layout_loading))
    val layoutError = NetErrorBinding(rootView.findViewById(R.id.layout_error))

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attach: Boolean = false) =
            DetailBinding(inflater.inflate(R.layout.fragment_net_music_detail, parent, attach))
    }
}
