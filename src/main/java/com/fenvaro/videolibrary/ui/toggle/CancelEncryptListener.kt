/*
 * A dialog callback that only reacts when the result equals the platform cancel string id; it then
 * tells FileOperateUtils to cancel encryption.
 */
package com.fenvaro.videolibrary.ui.toggle

import com.fenvaro.video.videoutils.FileOperateUtils
import ra.ResultCallback

class CancelEncryptListener : ResultCallback {
    override fun onValue(any: Any) {
        cancelEncrypted(any as Int)
    }

    fun cancelEncrypted(result: Int) {
        if (result == android.R.string.cancel) {
            FileOperateUtils.cancelEncrypted()
        }
    }
}
