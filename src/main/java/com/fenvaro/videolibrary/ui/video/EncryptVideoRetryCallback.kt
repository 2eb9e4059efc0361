/*
 * Carries the string result of a retried encryption back to the fragment's handleEncryptResult,
 * with the video and list position it was built with, exactly as EncryptVideoCallback does.
 */
package com.fenvaro.videolibrary.ui.video

import com.fenvaro.videostore.po.Video
import dialog.ResultCallback

class EncryptVideoRetryCallback(
    private val fragment: VideoListFragment,
    private val video: Video,
    private val position: Int
) : ResultCallback<String> {

    override fun onResult(result: String) {
        fragment.handleEncryptResult(video, result, position)
    }
}
