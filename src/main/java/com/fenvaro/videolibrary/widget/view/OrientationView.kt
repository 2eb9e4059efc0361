/*
 * Requests a new pass of window insets for this container whenever the display's rotation changes.
 * It does this with an orientation sensor listener that register attaches and unregister detaches.
 */
package com.fenvaro.videolibrary.widget.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.OrientationEventListener
import android.widget.FrameLayout
import androidx.core.view.ViewCompat

/** A container that re-applies the window insets when the device turns, while its screen is started. */
class OrientationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private var listener: OrientationEventListener? = null
    /**
     * Last seen display rotation. -1 matches no real rotation, so the first sensor callback always
     * requests insets.
     */
    private var rotation = -1

    fun register(activity: Activity) {
        // Calling register again keeps the first listener.
        if (listener != null) return
        listener = object : OrientationEventListener(activity) {
            override fun onOrientationChanged(orientation: Int) {
                @Suppress("DEPRECATION")
                val now = activity.windowManager.defaultDisplay.rotation
                if (now != rotation) {
                    rotation = now
                    ViewCompat.requestApplyInsets(this@OrientationView)
                }
            }
        }.also { if (it.canDetectOrientation()) it.enable() }
    }

    fun unregister(activity: Activity) {
        listener?.disable()
        listener = null
    }
}
