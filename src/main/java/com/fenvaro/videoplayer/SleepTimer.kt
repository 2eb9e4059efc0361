/*
 * Counts down to a sleep deadline and sends the remaining milliseconds to the player every second.
 * When time runs out, it saves the video info, clears the activity's timer and finishes the
 * activity.
 */
package com.fenvaro.videoplayer

import android.os.CountDownTimer

class SleepTimer(
    millisInFuture: Long,
    private val activity: VideoPlayerActivity
) : CountDownTimer(millisInFuture, 1000) {

    override fun onTick(millisUntilFinished: Long) {
        val player = VideoPlayerActivity.getPlayerHelper(activity)
        player?.setSleepTime(millisUntilFinished)
    }

    override fun onFinish() {
        val player = VideoPlayerActivity.getPlayerHelper(activity)
        player?.saveVideoInfo()
        VideoPlayerActivity.clearSleepTimer(activity)
        activity.finish()
    }
}
