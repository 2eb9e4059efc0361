/*
 * Forwards a string result from an encryption dialog to the fragment's handleEncryptResult, along
 * with the video and list position captured when the callback was built.
 */
package com.fenvaro.videolibrary.ui.video

import com.fenvaro.videostore.po.Video
import dialog.ResultCallback

class EncryptVideoCallback(
    private val fragment: VideoListFragment,
    private val video: Video,
    private val position: Int
) : ResultCallback<String> {

    override fun onResult(result: String) {
        fragment.handleEncryptResult(video, result, position)
    }
}
