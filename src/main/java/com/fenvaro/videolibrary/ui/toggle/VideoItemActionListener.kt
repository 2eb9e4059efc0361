/*
 * Handles the actions dialog for one video and its list position. Most actions forward to the
 * fragment or a helper. Delete and rename go through checks first. Delete narrows the selection to
 * this video and deletes only after the config manager runs its callback. Rename on SD-card paths
 * first requests SAF access. Favourite, add-to-playlist, add-to-album, edit and hide do nothing.
 */
package com.fenvaro.videolibrary.ui.toggle

import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.fenvaro.ui.cast.CastManager
import com.fenvaro.video.videoutils.SAFUtils
import com.fenvaro.videostore.po.Video
import videodialog.VideoActionsDialog
import ra.VideoDialogs
import videolibrary.R

class VideoItemActionListener(
    private val fragment: VideoListFragment,
    private val video: Video,
    private val position: Int
) : VideoActionsDialog.ActionListener {

    override fun onPlay() {
        fragment.playVideo(video, position)
    }

    override fun onDelete() {
        // Delete
        fragment.videoLibraryViewModel!!.selectedList.clear()
        fragment.videoLibraryViewModel!!.selectedList.add(video)
        // The callback runs only if videoConfigManager is non-null and operate invokes it; it
        // deletes whatever selectedList holds at that moment.
        fragment.videoConfigManager?.operate(fragment.requireActivity(), fragment.videoLibraryViewModel!!.selectedList) {
            refreshSelection(fragment, fragment.videoLibraryViewModel!!.selectedList)
        }
    }

    override fun onRename() {
        // Rename
        try {
            val videoPath = video.path
            // SD-card paths need a SAF grant on SAFUtils.mSdPath before the dialog opens, and
            // their result goes to RenameResultCallback. Other paths open the dialog at once with
            // RenameFileResultCallback.
            if (SAFUtils.isSdCardByPath(videoPath)) {
                SAFUtils.checkAndRequestSafPermission(
                    fragment,
                    SAFUtils.mSdPath
                ) {
                    showRenameDialog(fragment, video, position)
                }
            } else {
                VideoDialogs.showRenameInputDialog(
                    fragment.parentFragmentManager, video, RenameFileResultCallback(
                        fragment, video, position
                    )
                )
            }
        } catch (e: Exception) {
            // Any exception from the path check, the permission request or opening the dialog is
            // logged and shown as a rename-failed toast.
            e.printStackTrace()
            Toast.makeText(
                fragment.requireContext(),
                fragment.getString(R.string.fenvaro_video_rename_failed),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    override fun onInfo() {
        // Info
        VideoDialogs.showInfoDialog(fragment.parentFragmentManager, video)
    }

    override fun onShowVideoInfo() {
        fragment.videoConfigManager?.showVideoInfo(fragment.requireActivity(), video.path)
    }

    override fun onCast() {
        // Cast
        CastManager.castVideo(
            fragment.requireActivity() as AppCompatActivity,
            fragment.encryptHelper,
            video.path
        )
    }

    override fun onHideVideo() {
        fragment.encryptVideo(video)
    }

    override fun onCancelEncrypt() {
        fragment.decryptVideo(video)
    }

    override fun onShare() {
        // Share
        val uri = Uri.parse(video.uri)
        val intent = Intent(Intent.ACTION_SEND)
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        intent.setType(video.mimeType)
        fragment.startActivity(Intent.createChooser(intent, fragment.getString(R.string.fenvaro_video_share)))
    }

    override fun onFavourite() {
    }

    override fun onAddPlay() {}

    override fun onAddAlbum() {}

    override fun onEdit() {}

    override fun onHide() {}

    private fun refreshSelection(fragment: VideoListFragment, displayVideos: List<Video?>) {
        // The displayVideos argument is ignored; the fragment's current selectedList is passed to
        // deleteVideos.
        fragment.videoLibraryViewModel!!.selectedList.let { fragment.deleteVideos(it) }
    }

    private fun showRenameDialog(fragment: VideoListFragment, video: Video, position: Int) {
        VideoDialogs.showRenameInputDialog(
            fragment.parentFragmentManager, video, RenameResultCallback(
                fragment, video, position
            )
        )
    }
}
