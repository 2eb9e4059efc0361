/*
 * A bottom sheet listing sort choices: bindHeader turns the shared option header into a plain
 * title, and a tapped row closes the sheet and passes its position on.
 */
package fenvaro.music.player.widget.bottomsheet

import android.content.Context
import android.view.View
import app.bottomsheet.BottomOption
import app.bottomsheet.OptionBottomSheet
import musicplayer.online.R

/** The sort choices of a library list; the picked row goes to the SortListener. */
class SortOptionSheet(context: Context) : OptionBottomSheet(context) {

    interface SortListener {
        fun onOptionSelected(position: Int)
    }

    private var sortListener: SortListener? = null

    fun setContentLayout(layoutRes: Int) {
        initViews(layoutRes)
    }

    /** The "Sort by" title, without a song's subtitle and art. */
    fun bindHeader() {
        optionTitle.setText(R.string.sort_by)
        optionSubTitle.visibility = View.GONE
        ivPlayBackground.visibility = View.GONE
        ivPlayBackgroundCover.visibility = View.GONE
    }

    fun setSortListener(listener: SortListener) {
        sortListener = listener
    }

    override fun onOptionSelected(bottomOption: BottomOption, position: Int) {
        dismiss()
        // With no listener set, the tap only closes the sheet.
        sortListener?.onOptionSelected(position)
    }
}
