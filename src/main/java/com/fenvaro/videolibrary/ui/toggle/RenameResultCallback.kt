/*
 * A rename-dialog listener used after SD-card access is granted; it casts the result to a String
 * and forwards it to the fragment's renameVideo.
 */
package com.fenvaro.videolibrary.ui.toggle

import com.fenvaro.videostore.po.Video
import dialog.OnResultListener

class RenameResultCallback(
    private val fragment: VideoListFragment,
    private val video: Video,
    private val position: Int
) : OnResultListener<Any> {

    override fun onResult(result: Any) {
        renameVideo(result as String)
    }

    fun renameVideo(newTitle: String) {
        fragment.renameVideo(video, newTitle, position)
    }
}
