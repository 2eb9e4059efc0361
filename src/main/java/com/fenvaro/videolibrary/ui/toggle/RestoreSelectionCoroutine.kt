/*
 * Restores the fragment's bean list from the "mFileBeans" entry of the saved state. A null bundle
 * or a missing list leaves the current beans untouched.
 */
package com.fenvaro.videolibrary.ui.toggle

import android.os.Bundle
import com.fenvaro.video.videoutils.bean.FileBean

fun VideoListFragment.restoreSelection(savedInstanceState: Bundle?) {
    savedInstanceState?.let { saved ->
        val beans = saved.getParcelableArrayList<FileBean>("mFileBeans")
        if (beans != null) {
            fileBeans.clear()
            fileBeans.addAll(beans)
        }
    }
}
