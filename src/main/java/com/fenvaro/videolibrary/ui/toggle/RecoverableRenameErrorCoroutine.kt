/*
 * Handles a failed rename. On Android 10 and later, a RecoverableSecurityException has its system
 * permission prompt launched through renameLauncher. Every other exception, and every exception on
 * older versions, shows a rename-failed toast.
 */
package com.fenvaro.videolibrary.ui.toggle

import android.app.RecoverableSecurityException
import android.os.Build
import android.widget.Toast
import androidx.activity.result.IntentSenderRequest
import videolibrary.R

fun VideoListFragment.recoverableRenameError(exception: Exception) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        // Ask the user for write access when the system allows recovery
        if (exception is RecoverableSecurityException) {
            try {
                // The exception's user action carries the intent sender for the system consent
                // screen.
                val intentSender = exception.userAction.actionIntent.intentSender
                renameLauncher.launch(IntentSenderRequest.Builder(intentSender).build())
            } catch (e: Exception) {
                // A failure while building or launching the request is only logged, with no toast.
                e.printStackTrace()
            }
        } else {
            Toast.makeText(requireContext(), R.string.fenvaro_video_rename_failed, Toast.LENGTH_SHORT)
                .show()
        }
    } else {
        Toast.makeText(requireContext(), R.string.fenvaro_video_rename_failed, Toast.LENGTH_SHORT).show()
    }
}
