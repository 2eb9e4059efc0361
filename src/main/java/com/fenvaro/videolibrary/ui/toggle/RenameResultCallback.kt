package com.fenvaro.videolibrary.ui.toggle

import com.fenvaro.videostore.po.Video
import ra.ResultCallback

class RenameResultCallback(
    private val fragment: VideoListFragment,
    private val video: Video,
    private val position: Int
) : ResultCallback {

    /**
     * The rename dialog must deliver a String; any other type throws ClassCastException.
     */
    override fun onValue(result: Any) {
        renameVideo(result as String)
    }

    fun renameVideo(newTitle: String) {
        fragment.renameVideoOf(video, newTitle, position)
    }
}
