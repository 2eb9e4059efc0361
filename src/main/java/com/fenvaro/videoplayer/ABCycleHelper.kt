/*
 * Keeps the A-B repeat state for one video in a single shared instance: whether points A and B are
 * set, each point as a fraction of maximum progress and as a playing position, and completion and
 * repeat flags. Callers get it from getInstance, set points with setAProgress and setBProgress,
 * and clear every field with reset.
 */
package com.fenvaro.videoplayer

import com.fenvaro.videostore.po.Video

class ABCycleHelper {

    var video: Video? = null

    var aLoop = false

    var bLoop = false

    var aProgress = 0.0
        private set

    var bProgress = 0.0
        private set

    var aPlayingPosition = 0

    var bPlayingPosition = 0

    var isCompleted = false

    var isRepeating = false

    fun reset() {
        video = null
        aLoop = false
        bLoop = false
        aProgress = 0.0
        bProgress = 0.0
        aPlayingPosition = 0
        bPlayingPosition = 0
        isCompleted = false
        isRepeating = false
    }

    fun setAProgress(progress: Int, maxProgress: Int) {
        if (progress == 0) {
            aProgress = 0.0
            return
        }
        // For example, progress 300 of max 1000 gives 0.3. A zero progress returns 0.0 before the
        // division, so zero over zero never yields NaN.
        aProgress = progress.toDouble() / maxProgress
    }

    fun setBProgress(progress: Int, maxProgress: Int) {
        if (progress == 0) {
            bProgress = 0.0
            return
        }
        bProgress = progress.toDouble() / maxProgress
    }

    override fun toString(): String {
        return ("ABCycleHelper( " +
                "isALoop=" + aLoop + ", " +
                "isBLoop=" + bLoop + ", " +
                "aProgress=" + aProgress + ", " +
                "bProgress=" + bProgress + ", " +
                "aPlayingPosition=" + aPlayingPosition + ", " +
                "bPlayingPosition=" + bPlayingPosition + ")")
    }

    companion object {
        @Volatile
        private var instance: ABCycleHelper? = null

        /**
         * The volatile field lets the unlocked first check see a fully built instance. The second
         * check inside the lock stops two threads from each creating one.
         */
        fun getInstance(): ABCycleHelper {
            if (instance == null) {
                synchronized(ABCycleHelper::class.java) {
                    if (instance == null) {
                        instance = ABCycleHelper()
                    }
                }
            }
            return instance!!
        }
    }
}
