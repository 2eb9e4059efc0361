/*
 * Starts encryption from the video list in one of two ways, chosen by the success string.
 */
package com.fenvaro.videolibrary.ui.video

import android.text.TextUtils
import com.fenvaro.videolibrary.ui.encrypted.EncryptActivity
import dialog.DialogHelper
import res.R

private suspend fun VideoListFragment.encryptFirstTime(
    success: String,
    isNightMode: Int
) {
    // An empty string shows an explanatory dialog whose ok answer is handled by
    // EncryptDialogCallback; a non-empty string skips the dialog and goes straight to the passcode
    // check.
    if (TextUtils.isEmpty(success)) {
        DialogHelper.show(
            null,
            requireContext().getString(R.string.video_first_encrypt_dialog_message),
            parentFragmentManager,
            EncryptDialogCallback(this, isNightMode)
        )
    } else {
        videoConfig?.checkPasscodeThen(requireActivity()) {
            launchEncrypt(this@encryptFirstTime, isNightMode)
        }
    }
}

/**
 * Opens EncryptActivity with the same arguments as EncryptDialogCallback, so both paths end on the
 * same screen.
 */
private fun launchEncrypt(fragment: VideoListFragment, isNightMode: Int) {
    EncryptActivity.startActivity(fragment.requireContext(), isNightMode, false)
}
