/*
 * Deletes from disk each file named in the view model's private paths, skipping any path that no
 * longer exists.
 */
package com.fenvaro.videolibrary.ui.video

import java.io.File

private suspend fun VideoListFragment.deleteVideoFiles() {
    for (video in videoLibraryViewModel.privatePaths) {
        val videoFile = File(video)
        if (videoFile.exists()) {
            videoFile.delete()
        }
    }
}
