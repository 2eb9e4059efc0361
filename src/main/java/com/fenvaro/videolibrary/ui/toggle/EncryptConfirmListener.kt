/*
 * An encrypt-confirm callback that, when the result equals the platform OK string id, runs the
 * config manager's check and then opens the encrypt screen with the stored night-mode value.
 */
package com.fenvaro.videolibrary.ui.toggle

import com.fenvaro.videolibrary.ui.encrypted.EncryptActivity
import ra.ResultCallback

class EncryptConfirmListener(
    private val fragment: VideoListFragment,
    private val isNightMode: Int
) : ResultCallback {
    override fun onValue(any: Any) {
        onEncryptConfirmed(any as Int)
    }

    fun onEncryptConfirmed(result: Int) {
        if (result != android.R.string.ok) return
        // When videoConfigManager is null, the safe call skips both the check and the encrypt
        // screen.
        fragment.videoConfigManager?.runAfterCheck(fragment.requireActivity()) {
            openEncryptActivity(fragment, isNightMode)
        }
    }

    private fun openEncryptActivity(fragment: VideoListFragment, isNightMode: Int) {
        EncryptActivity.startActivity(fragment.requireContext(), isNightMode, false)
    }
}
