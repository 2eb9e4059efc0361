/*
 * Accepts a file only if it is non-null, has nonzero length, is not hidden and is not named
 * .nomedia.
 */
package com.fenvaro.videostore.repository

import android.text.TextUtils
import java.io.File
import java.io.FileFilter

private class NonMediaFileFilter : FileFilter {
    override fun accept(pathname: File?): Boolean {
        return pathname != null && pathname.length() > 0 && !pathname.isHidden &&
                !TextUtils.equals(".nomedia", pathname.name)
    }
}
