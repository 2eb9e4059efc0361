/*
 * Builds the bar in code as one horizontal row and switches it between two groups of views. One
 * group is the tab row with the sort and layout buttons; the other is the select row with title,
 * select-all, share and cancel. Taps go to the OnTopBarListener the host sets, if there is one.
 * Tab and cancel taps also update the bar itself, after the listener has run. release drops the
 * listener when the host's view goes away.
 */
package com.fenvaro.videolibrary.widget.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import musicplayer.online.R

/**
 * The video tab's top bar: the Videos/Folders tabs, the sort and list/grid buttons; in select
 * mode a title with cancel, share and done.
 */
class TopBarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    interface OnTopBarListener {
        fun onSearchCancel()
        fun shareSelected()
        fun onTopBarAction()
        fun showFolderTab()
        fun onLoadClick()
        fun onSortClick()
        fun onCancel()
        fun onVideoTab()
        fun onDone()
    }

    private var listener: OnTopBarListener? = null
    /**
     * The listener runs before setVideoMode, so the host handles the switch while the old tab is
     * still highlighted.
     */
    private val tabVideo = text(R.string.fenvaro_mime_type_video) { listener?.onVideoTab(); setVideoMode(true) }
    private val tabFolder = text(R.string.fenvaro_mime_type_folder) { listener?.showFolderTab(); setVideoMode(false) }
    private val title = TextView(context).apply { visibility = GONE }
    private val ivSort = icon(R.id.iv_sort) { listener?.onSortClick() }
    private val ivLayout = icon(R.id.iv_layout) { listener?.onLoadClick() }
    private val ivSelectAll = icon(R.id.iv_select_all) { listener?.onTopBarAction() }
    private val ivShare = icon(R.id.iv_share) { listener?.shareSelected() }
    /**
     * Cancel tells the listener first, then hides the select row and shows the tabs again.
     */
    private val tvCancel = text(android.R.string.cancel) { listener?.onCancel(); exitSelectMode() }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val spacer = View(context)
        addView(tabVideo)
        addView(tabFolder)
        addView(title)
        // A zero-width spacer with weight 1 takes all free width, pushing every view added after
        // it to the right end of the row.
        addView(spacer, LayoutParams(0, 1, 1f))
        addView(ivSelectAll)
        addView(ivSort)
        addView(ivLayout)
        addView(ivShare)
        addView(tvCancel)
        ivSelectAll.setImageResource(R.drawable.video_ic_select_all)
        ivShare.setImageResource(R.drawable.video_ic_more)
        // Starts in tab mode with Videos highlighted, since the views were created visible apart
        // from the title.
        exitSelectMode()
        setVideoMode(true)
    }

    /**
     * Text buttons built in code: the label comes from a string resource and a tap runs the given
     * lambda.
     */
    private fun text(res: Int, onClick: () -> Unit) = TextView(context).apply {
        setText(res)
        setPadding(24, 24, 24, 24)
        setOnClickListener { onClick() }
    }

    private fun icon(id: Int, onClick: () -> Unit) = ImageView(context).apply {
        this.id = id
        // Sizes here are raw pixels: 96 by 96 buttons with 18-pixel padding.
        layoutParams = LayoutParams(96, 96)
        setPadding(18, 18, 18, 18)
        setOnClickListener { onClick() }
    }

    fun setOnTopBarListener(listener: OnTopBarListener) {
        this.listener = listener
    }

    /** Marks the Videos (true) or Folders tab as the one shown. */
    fun setVideoMode(isVideo: Boolean) {
        val selected = ContextCompat.getColor(context, R.color.video_color_accent)
        val normal = ContextCompat.getColor(context, R.color.video_color_popup_default_title_color)
        tabVideo.setTextColor(if (isVideo) selected else normal)
        tabFolder.setTextColor(if (isVideo) normal else selected)
    }

    fun setSortImageDrawable(drawable: Drawable?) = ivSort.setImageDrawable(drawable)

    fun setLayoutImageDrawable(drawable: Drawable?) = ivLayout.setImageDrawable(drawable)

    fun setTitle(text: String) {
        title.text = text
    }

    fun enterSelectMode() = showSelectMode(true)

    fun exitSelectMode() = showSelectMode(false)

    /**
     * The two groups are always opposite: the tabs, sort and layout show exactly when the title,
     * select-all, share and cancel are hidden.
     */
    private fun showSelectMode(select: Boolean) {
        val tabs = if (select) GONE else VISIBLE
        val selection = if (select) VISIBLE else GONE
        tabVideo.visibility = tabs
        tabFolder.visibility = tabs
        ivSort.visibility = tabs
        ivLayout.visibility = tabs
        title.visibility = selection
        ivSelectAll.visibility = selection
        ivShare.visibility = selection
        tvCancel.visibility = selection
    }

    /** Drops the listener (the fragment's view goes). */
    fun release() {
        listener = null
    }
}
