/*
 * A delete-confirm callback that, on the positive button, removes the filtered files through SAF
 * and the videos from the store. It then removes them from the player, notifies the fragment,
 * rebuilds its beans and closes any action mode.
 */
package com.fenvaro.videolibrary.ui.toggle

import android.content.DialogInterface
import com.fenvaro.video.videoutils.SAFUtils
import com.fenvaro.video.videoutils.bean.FileBean
import com.fenvaro.videostore.po.Video
import ra.ResultCallback

class DeleteConfirmListener(
    private val fragment: VideoListFragment,
    private val filteredFileBeans: List<FileBean>,
    private val filteredVideos: List<Video>
) : ResultCallback {
    override fun onValue(any: Any) {
        onDeleteConfirmed(any as Int)
    }

    fun onDeleteConfirmed(result: Int) {
        // A negative button or any other result leaves files, store and list unchanged.
        if (result != DialogInterface.BUTTON_POSITIVE) return
        // The completion lambda is empty, so nothing here depends on how the storage deletion
        // turns out.
        SAFUtils.delete(fragment.requireContext(), filteredFileBeans) { }
        fragment.mVideoStoreViewModel.deleteVideos(filteredVideos)
        fragment.removeVideosFromPlayer(ArrayList(filteredVideos))
        fragment.onVideosChanged(ArrayList(filteredVideos))
        fragment.buildFileBeans(0, ArrayList(filteredVideos))
        fragment.getActionMode()?.finish()
    }
}
