/*
 * Hands SAFUtils.checkAndRequestSafPermission a block that starts the rename on the IO dispatcher.
 * Any result reaches the listener through notifyRenameResult.
 */
package com.fenvaro.video.videoutils

import androidx.fragment.app.Fragment
import com.fenvaro.video.videoutils.listener.OnOperateListener
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

internal fun requestRename(
    fragment: Fragment,
    filePath: String,
    newName: String,
    renameFile: File,
    id: Long,
    onOperateListener: OnOperateListener?
) {
    SAFUtils.checkAndRequestSafPermission(fragment, filePath) {
        // Each call makes its own MainScope and keeps no reference to it, so nothing here cancels
        // the job. The fragment must still be attached when requireContext runs.
        MainScope().launch(Dispatchers.IO) {
            renameFileWithPermission(
                newName = newName,
                renameFile = renameFile,
                filePath = filePath,
                fragment = fragment,
                id = id,
                onOperateListener = onOperateListener,
            )
        }
    }
}
