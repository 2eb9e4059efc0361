/*
 * Listens for a dialog's integer result and stops an in-progress decryption through
 * FileOperateUtils.cancelDecrypt when the result is the platform cancel string id.
 */
package com.fenvaro.videolibrary.ui.video

import com.fenvaro.video.videoutils.FileOperateUtils
import dialog.OnResultListener

class CancelDecryptCallback : OnResultListener<Int> {

    override fun onResult(result: Int) {
        onDecryptCancelled(result)
    }

    fun onDecryptCancelled(result: Int) {
        // The result is compared with a string resource id, so any other value, such as the ok id,
        // is ignored.
        if (result == android.R.string.cancel) {
            FileOperateUtils.cancelDecrypt()
        }
    }
}
