/*
 * Binds the music search page: back and clear views, the search EditText, the result RecyclerView
 * and a loading include wrapped in NetLoadingBinding. All are looked up in declaration order
 * during construction, and any missing id throws NullPointerException there.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import musicplayer.online.R

/** View binding of fragment_net_search_music. */
class SearchBinding private constructor(private val rootView: View) : ViewBinding {
    val backButton: View = rootView.findViewById(R.id.back_button)
    val clearButton: View = rootView.findViewById(R.id.clear_button)
    val searchEdit: EditText = rootView.findViewById(R.id.search_edit)
    val songRecycler: RecyclerView = rootView.findViewById(R.id.song_recycler)
    val loadingLayout = NetLoadingBinding(rootView.findViewById(R.id.loading_layout))

    override fun getRoot(): View = rootView

    companion object {
        /**
         * With attach true the inflater returns parent itself, so every lookup then searches
         * parent rather than only the new layout.
         */
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attach: Boolean = false) =
            SearchBinding(inflater.inflate(R.layout.fragment_net_search_music, parent, attach))
    }
}
