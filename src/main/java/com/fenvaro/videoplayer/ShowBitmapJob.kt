/*
 * Passes a stored, possibly null bitmap to the activity's captured-bitmap display when run in a
 * coroutine.
 */
package com.fenvaro.videoplayer

import android.graphics.Bitmap

import kotlinx.coroutines.CoroutineScope

class ShowBitmapJob(
    private val activity: VideoPlayerActivity,
    private val bitmap: Bitmap?
) {

    suspend operator fun invoke(scope: CoroutineScope) =
        VideoPlayerActivity.showCapturedBitmap(activity, bitmap)
}
