/*
 * Applies a finished rename to the list fragment. It replaces the fragment's bean list, then for
 * each renamed bean it stores the new title, display name and path, renames the video in the
 * player, rebuilds the beans and refreshes the one row at position.
 */
package com.fenvaro.videolibrary.ui.toggle

import android.widget.Toast
import com.fenvaro.video.videoplayercore.player.PlayerHelper
import com.fenvaro.video.videoutils.bean.FileBean
import com.fenvaro.videostore.po.Video
import videolibrary.R

fun VideoListFragment.applyVideoRename(
        fileBeans: List<FileBean>,
        video: Video,
        position: Int
) {
    // fileBeans is replaced by the renamed beans, not merged.
    this.fileBeans.clear()
    this.fileBeans.addAll(fileBeans)
    for (fileBean in fileBeans) {
        // Each !! throws if the view model or the bean's title, display name or path is null.
        videoStoreViewModel!!.updateVideoInfo(fileBean.id, fileBean.title!!, fileBean.displayName!!, fileBean.path!!)

        PlayerHelper.getInstance(requireActivity().applicationContext)
                .reVideoTitle(video, fileBean.title!!)

        buildFileBeans(1, listOf(video), fileBeans)
        videoAdapter!!.notifyItemChanged(position)
        Toast.makeText(requireContext(), R.string.video_rename_succeeded, Toast.LENGTH_SHORT).show()
    }
}
