/*
 * Draws three pink bars whose heights follow a sine wave while animating and sit at a fixed low
 * level while stopped. start sets the flag and requests a frame; each onDraw then advances the
 * phase and requests the next frame, so the loop runs until stop or detaching clears the flag. The
 * four start and stop aliases all route to the same pair.
 */
package com.fenvaro.music.base.net.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import kotlin.math.abs
import kotlin.math.sin

/**
 * Three bouncing bars shown on the playing row (and as the loading indicator); they move only
 * between start and stop.
 */
class EqualizerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFFF4081.toInt() }
    private var phase = 0f
    var isAnimating = false
        private set

    fun start() {
        // Makes repeated start calls harmless: the running frame loop is left as it is.
        if (isAnimating) return
        isAnimating = true
        postInvalidateOnAnimation()
    }

    fun stop() {
        isAnimating = false
        invalidate()
    }

    fun startEffect() = start()
    fun stopEffect() = stop()
    fun startAnimating() = start()
    fun stopAnimating() = stop()

    override fun onDraw(canvas: Canvas) {
        // The width is split into five equal slots; bars fill slots 0, 2 and 4, leaving gaps in
        // slots 1 and 3.
        val barWidth = width / 5f
        for (i in 0..2) {
            // Level ranges from 0.2 to 1.0 of the height; at phase 0, bar 0 is 0.2 and bar 1 is
            // 0.2 + 0.8 × |sin 1.3| ≈ 0.97, while stopped bars all sit at 0.3.
            val level = if (isAnimating) 0.2f + 0.8f * abs(sin(phase + i * 1.3f)) else 0.3f
            val left = barWidth * (i * 2)
            canvas.drawRect(left, height * (1 - level), left + barWidth, height.toFloat(), paint)
        }
        // Requesting the next frame from inside onDraw is what keeps the animation alive; once the
        // flag is false, the next draw is the last one.
        if (isAnimating) {
            phase += 0.15f
            postInvalidateOnAnimation()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Ends the frame loop for a view no longer on screen; after it is attached again, start
        // must be called to resume.
        isAnimating = false
    }
}
