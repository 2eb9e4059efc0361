/*
 * Applies a successful rename to stored data, the player and the visible list.
 */
package com.fenvaro.videolibrary.ui.video

import android.widget.Toast
import com.fenvaro.video.videoplayercore.player.PlayerHelper
import com.fenvaro.video.videoutils.bean.FileBean
import com.fenvaro.videostore.po.Video
import res.R

private suspend fun VideoListFragment.handleRenameSuccess(
    fileBeans: List<FileBean>,
    video: Video,
    position: Int
) {
    // Clearing and refilling keeps the fragment's own list object while replacing its contents
    // with the new beans.
    this.fileBeans.clear()
    this.fileBeans.addAll(fileBeans)

    // For each bean, its id, title, display name and path go to the store, and the passed video's
    // player title is set to that bean's title; the notify, row refresh and toast also run once
    // per bean.
    fileBeans.forEach {
        videoStoreViewModel.updateVideoInfo(it.id, it.title, it.displayName, it.path)
        PlayerHelper.getInstance(requireActivity().applicationContext).reVideoTitle(
            video,
            it.title
        )
        notifyVideosUpdated(1, mutableListOf(video), fileBeans)
        videoAdapter.notifyItemChanged(position)
        Toast.makeText(requireContext(), R.string.video_rename_succeeded, Toast.LENGTH_SHORT).show()
    }
}
