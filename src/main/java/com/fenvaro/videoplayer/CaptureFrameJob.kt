/*
 * Takes the current frame from the player's render view and passes it to the activity for display,
 * but only when that view is a TextureView; otherwise it does nothing.
 */
package com.fenvaro.videoplayer

import android.view.TextureView

import com.fenvaro.video.videoplayercore.player.PlayerHelper

import kotlinx.coroutines.CoroutineScope

class CaptureFrameJob(
    private val mPlayerHelper: PlayerHelper,
    private val activity: VideoPlayerActivity
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        if (mPlayerHelper.render() is TextureView) {
            VideoPlayerActivity.showCapturedBitmap(activity, (mPlayerHelper.render() as TextureView).bitmap)
        }
    }
}
