/*
 * Limits what a RecyclerView SelectionTracker may select, allowing multiple selection but refusing
 * some keys and positions.
 */
package com.fenvaro.videolibrary.ui.video

import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.videostore.po.Video

class VideoItemKeyProvider : SelectionTracker.SelectionPredicate<Video>() {

    /**
     * Both selecting and deselecting go through isValidKey, which ignores nextState, so a refused
     * key can't change state either way.
     */
    override fun canSetStateForKey(key: Video, nextState: Boolean): Boolean {
        return isValidKey(key, nextState)
    }

    override fun canSetStateAtPosition(position: Int, nextState: Boolean): Boolean {
        // NO_POSITION is -1, so both -1 and Int.MAX_VALUE are refused, and every other position is
        // allowed.
        return position != RecyclerView.NO_POSITION && position != Int.MAX_VALUE
    }

    override fun canSelectMultiple(): Boolean {
        return true
    }

    fun isValidKey(key: Video, nextState: Boolean): Boolean {
        // Keys with the ids -1 and -999 cannot be selected
        return key.id != -1L && key.id != -999L
    }
}
