package com.fenvaro.video.videoutils.listener

/** Copy progress in percent. */
interface OnBufferedListener {
    fun buffered(percent: Double)
}
