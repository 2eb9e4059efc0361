/*
 * Binds the explore sections page: a RecyclerView plus loading and error includes wrapped in
 * NetLoadingBinding and NetErrorBinding. The lookups run in declaration order during construction,
 * and a missing id throws NullPointerException there.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import musicplayer.online.R

/** View binding of fragment_net_music (the explore sections page). */
class FragmentSectionBinding private constructor(private val rootView: View) : ViewBinding {
    val recyclerView: RecyclerView = rootView.findViewById(R.id.recyclerView)
    val loadingLayout = NetLoadingBinding(rootView.findViewById(R.id.loading_layout))
    val errorLayout = NetErrorBinding(rootView.findViewById(R.id.error_layout))

    override fun getRoot(): View = rootView

    companion object {
        /**
         * With attach true the inflater returns parent itself, so the lookups then search parent
         * rather than only the new layout.
         */
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attach: Boolean = false) =
            FragmentSectionBinding(inflater.inflate(R.layout.fragment_net_music, parent, attach))
    }
}
