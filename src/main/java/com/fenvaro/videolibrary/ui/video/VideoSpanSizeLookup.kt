/*
 * Tells a GridLayoutManager how many columns each item spans by asking the fragment's adapter for
 * the view type at that position.
 */
package com.fenvaro.videolibrary.ui.video

import androidx.recyclerview.widget.GridLayoutManager
import com.fenvaro.videolibrary.ui.toggle.VideoListFragment

class VideoSpanSizeLookup(
    private val fragment: VideoListFragment
) : GridLayoutManager.SpanSizeLookup() {

    override fun getSpanSize(position: Int): Int {
        // The !! throws if videoAdapter is null, so the lookup must only run once the adapter is
        // set; for example, type 2 spans 2 and type 1 spans 1.
        val viewType = fragment.videoAdapter!!.getItemViewType(position)
        // View types 2 and 3 take both columns of the grid
        return if (viewType == 2 ||
            viewType == 3
        ) 2 else 1
    }
}
