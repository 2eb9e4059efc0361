/*
 * Shows a fixed list of BottomOption rows in a RecyclerView and reports taps to at most one
 * listener. Each row is inflated from item_base_option. Binding sets the label, hides the icon
 * when its id is 0, and puts a click handler on the row container. That handler passes the option
 * and its position through the companion helper to the listener, if one is set.
 */
package app.bottomsheet

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import resources.LayoutIds
import app.resources3.ViewIds

class BottomOptionAdapter(private val bottomOptions: List<BottomOption>) :
    RecyclerView.Adapter<BottomOptionAdapter.OptionViewHolder>() {

    /**
     * Only one listener is held; setting another replaces it, and null stops clicks from being
     * reported.
     */
    private var listener: OnOptionClickListener? = null

    interface OnOptionClickListener {
        fun onOptionClick(adapter: BottomOptionAdapter?, bottomOption: BottomOption, position: Int)
    }

    fun setOnOptionClickListener(listener: OnOptionClickListener?) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionViewHolder {
        return OptionViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(LayoutIds.item_base_option, parent, false)
        )
    }

    override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {
        val option = bottomOptions[position]

        // The position reported is the one captured when this row was last bound, not looked up at
        // click time.
        holder.container.setOnClickListener { view ->
            handleItemClick(this, option, position, view)
        }

        holder.labelView.text = option.label
        // Visibility is set in both branches because holders are recycled: a row that showed an
        // icon must hide it when rebound to an option whose id is 0.
        if (option.iconRes == 0) {
            holder.iconView.visibility = View.GONE
        } else {
            holder.iconView.visibility = View.VISIBLE
            holder.iconView.setImageResource(option.iconRes)
        }
    }

    override fun getItemCount(): Int = bottomOptions.size

    class OptionViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val container: RelativeLayout
        val labelView: TextView
        val iconView: AppCompatImageView

        init {
            container = v.findViewById(ViewIds.item_option)
            labelView = v.findViewById(ViewIds.option_text)
            iconView = v.findViewById(ViewIds.option_icon)
        }
    }

    companion object {
        private fun handleItemClick(
            adapter: BottomOptionAdapter,
            option: BottomOption,
            position: Int,
            view: View
        ) {
            adapter.listener?.onOptionClick(adapter, option, position)
        }
    }
}
