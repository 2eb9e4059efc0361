package com.fenvaro.videolibrary.ui.toggle

import java.io.File

fun VideoListFragment.deleteVideoFiles() {
     for (video in mVideoLibraryViewModel.displayFolders) {
        val file = File(mVideoLibraryViewModel.searchQuery)
        // Missing files are skipped, and the delete result is not checked.
        if (file.exists()) {
            file.delete()
        }
    }
}
