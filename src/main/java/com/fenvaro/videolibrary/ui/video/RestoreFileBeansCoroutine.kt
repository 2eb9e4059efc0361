/*
 * Restores the fragment's fileBeans from saved state under the key "mFileBeans"; a null bundle or
 * a missing list leaves the current list untouched.
 */
package com.fenvaro.videolibrary.ui.video

import android.os.Bundle
import com.fenvaro.video.videoutils.bean.FileBean

private suspend fun VideoListFragment.restoreFileBeans(savedInstanceState: Bundle?) {
    savedInstanceState?.let {
        val fileBeans = it.getParcelableArrayList<FileBean>("mFileBeans")
        if (fileBeans != null) {
            this.fileBeans.clear()
            this.fileBeans.addAll(fileBeans)
        }
    }
}
