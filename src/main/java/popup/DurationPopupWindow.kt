package popup

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import musicplayer.online.R

/** The scan filter's length choice: a list of lengths in seconds; the chosen one goes to the listener. */
class DurationPopupWindow(private val context: Context) : PopupWindow(context) {

    interface OnDurationSelectedListener {
        fun onDurationSelected(mDuration: Int)
    }

    /** Builds the list; a tap reports its length and closes the popup. */
    fun show(listener: OnDurationSelectedListener) {
        val list = LinearLayout(context)
        list.orientation = LinearLayout.VERTICAL
        list.setBackgroundColor(ContextCompat.getColor(context, R.color.filter_bg_color))
        for (seconds in DURATIONS) {
            val item = TextView(context)
            item.text = seconds.toString() + "s"
            item.setTextColor(ContextCompat.getColor(context, R.color.filter_sub_title_color))
            item.setPadding(48, 32, 48, 32)
            item.setOnClickListener {
                listener.onDurationSelected(seconds)
                dismiss()
            }
            list.addView(item)
        }
        contentView = list
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
    }

    companion object {
        val DURATIONS = intArrayOf(0, 10, 30, 60, 90, 120)
    }
}
