/*
 * Supplies at most one header row, holding a play-all button and a sort label. getItemCount reads
 * headerVisibilityState, so setHeaderVisible controls whether the row exists and sends the
 * matching insert or remove notice. Sort visibility and sort-order changes rebind position 0. The
 * sort order starts from Prefs under "key_net_list_sort", defaulting to "Hot", and updateSortOrder
 * writes it back there.
 */
package app.music.section

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import util.Prefs
import app.resources3.R
import app.ui.section.SortHeaderBinding

class SortHeaderAdapter(
    private val context: Context,
    private val allPlay: () -> Unit,
    private val sort: () -> Unit
) : RecyclerView.Adapter<SortHeaderAdapter.HeaderViewHolder>() {

    private var isHeaderVisible: Boolean = false
    private var headerVisibilityState: Boolean = false
    private var isSortVisible: Boolean = false
    private var currentSortOrder: String =
        Prefs.getString(context, "key_net_list_sort", "Hot")

    /**
     * Returns early when the requested state already holds. Showing inserts row 0 and hiding
     * removes it, and both flags are set together each time.
     */
    fun setHeaderVisible(shouldShow: Boolean = true) {
        if (headerVisibilityState == shouldShow) return
        if (shouldShow) {
            if (!isHeaderVisible) {
                headerVisibilityState = true
                isHeaderVisible = true
                notifyItemInserted(0)
            }
        } else {
            headerVisibilityState = false
            isHeaderVisible = false
            notifyItemRemoved(0)
        }
    }

    fun setSortVisible(visible: Boolean) {
        isSortVisible = visible
        notifyItemChanged(0)
    }

    /**
     * Saving to Prefs as well as memory means a new adapter starts with the last chosen order.
     */
    fun updateSortOrder(sort: String) {
        currentSortOrder = sort
        Prefs.putString(context, "key_net_list_sort", sort)
        notifyItemChanged(0)
    }

    override fun getItemCount(): Int = if (headerVisibilityState) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HeaderViewHolder {
        val binding = SortHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return HeaderViewHolder(binding)
    }

    override fun onBindViewHolder(holder: HeaderViewHolder, position: Int) {
        bindHeader(holder, position)
    }

    inner class HeaderViewHolder(val binding: SortHeaderBinding) : RecyclerView.ViewHolder(binding.root)

    private fun bindHeader(holder: HeaderViewHolder, position: Int) {
        val textView = holder.binding.sort
        /**
         * Maps the stored key to a label: "Hot" gives R.string.most_played, "Popular" gives
         * most_liked and "date_added" gives newest. Any other key leaves the text empty.
         */
        textView.text = when (currentSortOrder) {
            "Hot" -> context.getString(R.string.most_played)
            "Popular" -> context.getString(R.string.most_liked)
            "date_added" -> context.getString(R.string.newest)
            else -> ""
        }
        holder.binding.playAll.setOnClickListener { allPlay() }
        /**
         * The label's visibility follows isSortVisible on each bind, so setSortVisible takes
         * effect through the notifyItemChanged(0) rebind.
         */
        holder.binding.sort.visibility = if (isSortVisible) View.VISIBLE else View.GONE
        holder.binding.sort.setOnClickListener { sort() }
    }
}
