/*
 * A main-looper Handler that keeps its target only through a WeakReference, so queued messages do
 * not keep that target reachable.
 */
package app.musicvideo.bridge

import android.os.Handler
import android.os.Looper
import android.os.Message
import java.lang.ref.WeakReference

class WeakHandler(target: Any?) : Handler(Looper.getMainLooper()) {

    private val targetRef = WeakReference(target)

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        targetRef.get()
    }
}
