/*
 * Starts the encrypt flow. A null or empty success string first shows a confirm dialog, whose
 * listener later runs the config check. A non-empty string skips the dialog and runs the check at
 * once, and both paths then open the encrypt screen.
 */
package com.fenvaro.videolibrary.ui.toggle

import android.text.TextUtils
import com.fenvaro.videolibrary.ui.encrypted.EncryptActivity
import ma.R
import ra.VideoDialogs

fun VideoListFragment.encryptVideo(success: String?, isNightMode: Int) {
   if (TextUtils.isEmpty(success)) {
        VideoDialogs.showConfirmDialog(
            null,
            message = requireContext().getString(R.string.video_first_encrypt_dialog_message),
            fm = parentFragmentManager,
            resultCallback = EncryptConfirmListener(this, isNightMode)
        )
    } else {
        videoConfigManager?.runAfterCheck(requireActivity()) {
            openEncryptActivity(this, isNightMode)
        }
    }
}

/**
 * The receiver is not used; the context comes from the fragment argument.
 */
private fun VideoListFragment.openEncryptActivity(fragment: VideoListFragment, isNightMode: Int) {
    EncryptActivity.startActivity(fragment.requireContext(), isNightMode, false)
}
