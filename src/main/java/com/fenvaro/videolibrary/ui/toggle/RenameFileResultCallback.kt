/*
 * A rename-dialog listener that casts the dialog result to a String and passes it, with the stored
 * video and list position, to the fragment's renameVideo.
 */
package com.fenvaro.videolibrary.ui.toggle

import com.fenvaro.videostore.po.Video
import dialog.OnResultListener

class RenameFileResultCallback(
    private val fragment: VideoListFragment,
    private val video: Video,
    private val position: Int
) : OnResultListener<Any> {

    override fun onResult(result: Any) {
        // A non-String result throws ClassCastException.
        renameFile(result as String)
    }

    fun renameFile(newFileName: String) {
        fragment.renameVideo(video, newFileName, position)
    }
}
