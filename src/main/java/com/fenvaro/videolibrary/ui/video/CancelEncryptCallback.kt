/*
 * Listens for a dialog's integer result and stops an in-progress encryption through
 * FileOperateUtils.cancelEncrypted when the result is the platform cancel string id.
 */
package com.fenvaro.videolibrary.ui.video

import com.fenvaro.video.videoutils.FileOperateUtils
import dialog.OnResultListener

class CancelEncryptCallback : OnResultListener<Int> {

    override fun onResult(result: Int) {
        onEncryptCancelled(result)
    }

    fun onEncryptCancelled(result: Int) {
        // The result is compared with a string resource id, so any other value, such as the ok id,
        // is ignored.
        if (result == android.R.string.cancel) {
            FileOperateUtils.cancelEncrypted()
        }
    }
}
