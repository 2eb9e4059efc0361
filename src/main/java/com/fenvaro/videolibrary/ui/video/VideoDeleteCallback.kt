/*
 * Handles the answer to a delete confirmation: on RESULT_OK it deletes the files through SAFUtils,
 * removes the videos from the store, then updates the fragment's items, count and refresh state;
 * any other result does nothing.
 */
package com.fenvaro.videolibrary.ui.video

import android.app.Activity
import com.fenvaro.video.videoutils.SAFUtils
import com.fenvaro.video.videoutils.bean.FileBean
import com.fenvaro.videostore.po.Video
import dialog.ResultCallback

class VideoDeleteCallback(
    private val fragment: VideoListFragment,
    private val files: List<FileBean>,
    private val videos: List<Video>
) : ResultCallback<Int> {

    override fun onResult(result: Int) {
        onDeleteConfirmed(result)
    }

    fun onDeleteConfirmed(result: Int) {
        if (result == Activity.RESULT_OK) {
            SAFUtils.delete(fragment.requireContext(), files) { }
            fragment.videoStoreViewModel.deleteVideos(videos)
            // Each fragment call gets its own ArrayList copy of videos, so one call changing its
            // list does not affect the others.
            fragment.removeVideoItems(ArrayList(videos))
            fragment.updateVideoCount(ArrayList(videos))
            fragment.refreshVideos(0, ArrayList(videos))
        }
    }
}
