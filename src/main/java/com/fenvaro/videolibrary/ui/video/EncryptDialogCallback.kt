/*
 * Reacts to the first-time encryption dialog: an ok result hands the launch of EncryptActivity to
 * the fragment's videoConfig passcode check, and any other result does nothing.
 */
package com.fenvaro.videolibrary.ui.video

import com.fenvaro.videolibrary.ui.encrypted.EncryptActivity
import dialog.ResultCallback

class EncryptDialogCallback(
    private val fragment: VideoListFragment,
    private val isNightMode: Int
) : ResultCallback<Int> {

    override fun onResult(result: Int) {
        onEncryptDialogOk(result)
    }

    fun onEncryptDialogOk(result: Int) {
        if (result == android.R.string.ok) {
            // If videoConfig is null, the safe call skips the check and the launch, so an ok
            // result then has no effect.
            fragment.videoConfig?.checkPasscodeThen(fragment.requireActivity()) {
                launchEncryptFromDialog(fragment, isNightMode)
            }
        }
    }

    private fun launchEncryptFromDialog(fragment: VideoListFragment, isNightMode: Int) {
        EncryptActivity.startActivity(fragment.requireContext(), isNightMode, false)
    }
}
