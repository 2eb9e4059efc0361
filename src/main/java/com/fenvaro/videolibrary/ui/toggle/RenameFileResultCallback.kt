package com.fenvaro.videolibrary.ui.toggle

import com.fenvaro.videostore.po.Video
import ra.ResultCallback

class RenameFileResultCallback(
    private val fragment: VideoListFragment,
    private val video: Video,
    private val position: Int
) : ResultCallback {

    override fun onValue(result: Any) {
        renameFile(result as String)
    }

    /**
     * Same handling as RenameResultCallback; used when the video path is not on the SD card.
     */
    fun renameFile(newFileName: String) {
        fragment.renameVideoOf(video, newFileName, position)
    }
}
