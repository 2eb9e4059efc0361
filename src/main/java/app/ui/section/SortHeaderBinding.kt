/*
 * A hand-written ViewBinding for a header row; its two text views are looked up once, when the
 * binding is created.
 */
package app.ui.section

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import musicplayer.online.R

/** View binding of item_net_sort_header: "Play all" and the sort label. */
class SortHeaderBinding private constructor(private val rootView: View) : ViewBinding {
    /**
     * Both ids must exist in the inflated view, because the lookups run in the constructor.
     */
    val playAll: TextView = rootView.findViewById(R.id.play_all)
    val sort: TextView = rootView.findViewById(R.id.sort)

    override fun getRoot(): View = rootView

    companion object {
        /**
         * The parent and attach flag go straight to LayoutInflater. With attach true it returns
         * the parent, so getRoot() is the parent and the lookups search it.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            SortHeaderBinding(inflater.inflate(R.layout.item_net_sort_header, parent, attach))
    }
}
