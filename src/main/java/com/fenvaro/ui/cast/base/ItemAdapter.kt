/*
 * Adapter for a single row layout over an untyped list. Each row is bound by the init lambda,
 * which receives the item view, the item and its position. Adds skip items already equal to one in
 * the list and removals look items up by equality, so these methods never create duplicates. Each
 * change notifies just the affected positions.
 */
package com.fenvaro.ui.cast.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class ItemAdapter(
    private val layoutResId: Int,
    private val init: (View, Any, Int) -> Unit
) : RecyclerView.Adapter<ItemAdapter.ItemViewHolder>() {

    private var items: MutableList<Any> = ArrayList()

    fun addData(data: Any) {
        if (!items.contains(data)) {
            items.add(data)
            // The item was appended and duplicates are excluded, so indexOf gives size - 1, its
            // new position.
            notifyItemInserted(items.indexOf(data))
        }
    }

    /**
     * i must be between 0 and size inclusive, or add throws.
     */
    fun addData(i: Int, data: Any) {
        if (!items.contains(data)) {
            items.add(i, data)
            // Inserting at i shifts the positions of all later items.
            notifyItemInserted(i)
        }
    }

    fun removeData(data: Any) {
        if (items.contains(data)) {
            // The index is taken before removal, since removing shifts later items up.
            val index = items.indexOf(data)
            items.remove(data)
            notifyItemRemoved(index)
        }
    }

    fun clear() {
        // The old size is kept so the removal still covers the rows that were just cleared.
        val size = items.size
        items.clear()
        notifyItemRangeRemoved(0, size)
    }

    fun size(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(layoutResId, parent, false)
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // A full bind delegates with an empty payload list, so both bind paths run init.
        onBindViewHolder(holder, position, ArrayList())
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int, payloads: MutableList<Any>) {
        init.invoke(holder.itemView, items[position], position)
    }

    override fun getItemCount(): Int = items.size

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
