/*
 * Renders each Playlist as a RecyclerView row with its name and an icon chosen by position, and
 * reports taps to one registered OptionClickListener. Rows 0, 1 and 2 get fixed icons and all
 * later rows share one. The list is held by reference, so the caller's changes appear only after a
 * data refresh.
 */
package fenvaro.music.player.widget.bottomsheet

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.music.base.data.entity.Playlist
import musicplayer.online.R

class OptionAdapter(private val bottomOptions: List<Playlist>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var clickListener: OptionClickListener? = null

    override fun getItemCount(): Int {
        return bottomOptions.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_base_option, parent, false)
        return OptionViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindOption(holder as OptionViewHolder, position)
    }

    /**
     * The click lambda captures this row's Playlist and position at bind time, and rebinding
     * replaces it.
     */
    private fun bindOption(holder: OptionViewHolder, position: Int) {
        val bottomOption = bottomOptions[position]
        holder.container.setOnClickListener { view -> dispatchClick(bottomOption, position, view) }
        holder.titleView.text = bottomOption.name
        when (position) {
            0 -> {
                holder.iconView.setImageResource(R.drawable.home_ic_enqueue)
            }

            1 -> {
                holder.iconView.setImageResource(R.drawable.home_button09_add_to_list)
            }

            2 -> {
                holder.iconView.setImageResource(R.drawable.home_button08_add_favorite)
            }

            else -> {
                holder.iconView.setImageResource(R.drawable.home_ic_other_list)
            }
        }
    }

    fun setOnOptionClickListener(listener: OptionClickListener) {
        this.clickListener = listener
    }

    /**
     * Taps are ignored while no listener is set. bottomOption always comes from the list, and the
     * view is not forwarded.
     */
    private fun dispatchClick(bottomOption: Playlist?, position: Int, view: View?) {
        if (null != clickListener) {
            clickListener!!.onOptionClick(this, bottomOption!!, position)
        }
    }

    interface OptionClickListener {
        fun onOptionClick(adapter: OptionAdapter?, bottomOption: Playlist, position: Int)
    }

    /**
     * Views are looked up once per holder, so the item layout must contain all three ids.
     */
    class OptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val container: RelativeLayout = itemView.findViewById(R.id.item_option)
        val titleView: TextView = itemView.findViewById(R.id.option_text)
        val iconView: AppCompatImageView = itemView.findViewById(R.id.option_icon)
    }
}
