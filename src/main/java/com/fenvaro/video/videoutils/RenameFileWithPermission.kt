/*
 * Asks SAFUtils to rename the file at filePath to a name built from newName plus the old
 * extension. It passes the outcome, together with the expected new path, to notifyRenameResult.
 */
package com.fenvaro.video.videoutils

import androidx.fragment.app.Fragment
import com.fenvaro.video.videoutils.listener.OnOperateListener
import java.io.File

internal fun renameFileWithPermission(
    newName: String,
    renameFile: File,
    filePath: String,
    fragment: Fragment,
    id: Long,
    onOperateListener: OnOperateListener?,
) {
    // For example, newName "clip" with renameFile "a.mp4" gives "clip.mp4". With no extension the
    // result is "clip." with a trailing dot.
    val newDisplayName = "$newName.${renameFile.extension}"
    // The expected path uses the parent of filePath, not of renameFile, so the two should name the
    // same file.
    val newRenameFile = File(File(filePath).parent, newDisplayName)
    val context = fragment.requireContext()
    SAFUtils.rename(context, filePath, newDisplayName) { isSuccess, newNameUri ->
        notifyRenameResult(
            isSuccess = isSuccess,
            newNameUri = newNameUri,
            newRenameFile = newRenameFile,
            id = id,
            newName = newName,
            displayName = newDisplayName,
            onOperateListener = onOperateListener,
        )
    }
}
