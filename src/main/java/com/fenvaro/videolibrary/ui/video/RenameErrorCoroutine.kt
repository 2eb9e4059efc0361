/*
 * Reacts to a failed rename by launching a system request for recoverable exceptions or showing a
 * short rename-failed toast otherwise.
 */
package com.fenvaro.videolibrary.ui.video

import android.os.Build
import android.widget.Toast
import androidx.activity.result.IntentSenderRequest
import com.fenvaro.videolibrary.ui.toggle.DeleteChecker
import com.fenvaro.videolibrary.ui.toggle.RecoverableExceptionHelper
import com.fenvaro.music.base.data.kit.IntentSenderKit
import res.R

private suspend fun VideoListFragment.handleRenameError(exception: Exception) {
    // The recoverable path is only tried on Android 10 (Q) and later; older versions always get
    // the toast.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        if (DeleteChecker.isRecoverable(exception)) {
            try {
                // Builds an IntentSender with IntentSenderKit from the recoverable part of the
                // exception and launches it through the fragment's intentSenderLauncher.
                val intentSender =
                    IntentSenderKit.from(RecoverableExceptionHelper.getRecoverable(exception))
                        .getActionIntent().getIntentSender()
                intentSenderLauncher.launch(
                    IntentSenderRequest.Builder(intentSender).build()
                )
            } catch (ex: Exception) {
                // A failure while building or launching the request is only printed, and no toast
                // is shown in that case.
                ex.printStackTrace()
            }
        } else Toast.makeText(
            requireContext(),
            R.string.fenvaro_video_rename_failed,
            Toast.LENGTH_SHORT
        ).show()
    } else {
        Toast.makeText(
            requireContext(),
            R.string.fenvaro_video_rename_failed,
            Toast.LENGTH_SHORT
        ).show()
    }
}
