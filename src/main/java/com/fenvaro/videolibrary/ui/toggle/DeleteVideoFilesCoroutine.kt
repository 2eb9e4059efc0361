/*
 * Deletes every file named in the library view model's private paths; paths that no longer exist
 * are skipped.
 */
package com.fenvaro.videolibrary.ui.toggle

import java.io.File

fun VideoListFragment.deleteVideoFiles() {
     for (video in videoLibraryViewModel!!.privatePaths) {
        val file = File(video)
        if (file.exists()) {
            file.delete()
        }
    }
}
