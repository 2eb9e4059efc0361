/*
 * Two-step callback for an export: progress values while it runs, then one completion call.
 */
package com.fenvaro.basslib.cutter

/** Progress of AudioCutter.encode, called on the main thread. */
interface SaveCallback {
    fun onProgress(progress: Int)
    fun onComplete()
}
