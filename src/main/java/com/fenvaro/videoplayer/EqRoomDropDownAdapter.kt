/*
 * Lists the entries of the video_eq_room string array as a RecyclerView drop-down and reports taps
 * by position. Items are read from resources once, at construction. Each view holder makes itself
 * its row's click listener and forwards taps to the listener set most recently.
 */
package com.fenvaro.videoplayer

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList
import java.util.LinkedHashMap

class EqRoomDropDownAdapter(
    private val mContext: Context
) : RecyclerView.Adapter<EqRoomDropDownAdapter.DropDownViewHolder>() {

    private var listener: OnItemSelectedListener? = null
    private val items = ArrayList(mutableListOf(*mContext.resources.getStringArray(R.array.video_eq_room)))
    /**
     * Maps each label to its index. When labels repeat, the later index overwrites the earlier
     * one, so getValueIndex returns the last position that holds that text.
     */
    private val indexMap = LinkedHashMap<String, Int>(items.size).apply {
        for (i in items.indices)
            this[items[i]] = i
    }

    fun getItem(position: Int) = items[position]

    /**
     * The 0 fallback is not reached for a valid position, because every label in items was put
     * into indexMap.
     */
    fun getValueIndex(position: Int) = indexMap[items[position]] ?: 0

    fun bindItem(holder: DropDownViewHolder, position: Int) {
        val text = items[position]
        if (!TextUtils.isEmpty(text)) {
            holder.textView.text = text
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DropDownViewHolder {
        val view = LayoutInflater.from(mContext).inflate(
            R.layout.video_layout_item_drop_down,
            parent,
            false
        )
        return DropDownViewHolder(view)
    }

    override fun getItemCount() = items.size

    fun setOnItemSelectedListener(listener: OnItemSelectedListener?) {
        this.listener = listener
    }

    override fun onBindViewHolder(holder: DropDownViewHolder, position: Int) =
        bindItem(holder, position)

    inner class DropDownViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        val textView: AppCompatTextView = itemView.findViewById(R.id.tv_drop_down)

        init { itemView.setOnClickListener(this) }

        // Sends the holder's absolute adapter position to the listener. With no listener set, the
        // tap is dropped and Unit is returned to match the expression type.
        override fun onClick(v: View) = listener?.onItemSelected(absoluteAdapterPosition) ?: Unit
    }

    fun interface OnItemSelectedListener {
        fun onItemSelected(position: Int)
    }
}
