/*
 * Custom View that turns a list of peak amplitudes into vertical bars and lets the user edit a
 * millisecond range on it. The owner pushes data in through setWaveform, setState,
 * setCurrentPosition, setTrim and setPlaying, and touch input flows back out through
 * OnWaveformListener as seeks and marker moves. All drawing and hit-testing goes through one time
 * window, from offsetMs to offsetMs + visibleMs, mapped onto the view width. Zoom, panning and
 * show() move that window, and clampOffset keeps it inside the track.
 */
package com.fenvaro.basscutter.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.core.content.ContextCompat
import com.fenvaro.basscutter.CutterColors
import utils.AudioUtils
import kotlin.math.abs

/**
 * Waveform of the loaded audio with draggable start/end markers, the playhead and zoom. The
 * selection is shown bright and the rest dimmed when trim is on; the other way round when off.
 */
class CutterWaveformView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Called synchronously from onTouchEvent and from setStartPosition/setEndPosition, so a
     * listener that calls those setters again from onStartChanged or onEndChanged re-enters
     * itself.
     */
    interface OnWaveformListener {
        fun onSeek(ms: Int)

        /** 1: the start marker is touched, 2: the end marker, 0: none. */
        fun onStateChanged(state: Int)
        fun onStartChanged(ms: Int)
        fun onEndChanged(ms: Int)
    }

    private var listener: OnWaveformListener? = null
    /**
     * Must match the step used to build peaks, because each bar divides its millisecond time by
     * this value to find its peak index.
     */
    private var msPerPoint = 50f
    private var peaks: List<Float> = emptyList()
    private var duration = 0
    private var start = 0
    private var end = 0
    private var position = 0
    private var trim = true
    private var playing = false
    private var zoomLevel = 1
    private var offsetMs = 0f
    /**
     * 0 none, 1 start marker, 2 end marker; these are the same codes passed to onStateChanged.
     */
    private var dragging = 0
    private var downX = 0f
    private var lastX = 0f
    /**
     * Set once a gesture that grabbed no marker passes the slop; it turns the lift into the end of
     * a pan instead of a tap-to-seek.
     */
    private var moved = false
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val markerReach = AudioUtils.dpToPx(context, 24f)
    private val barStep = AudioUtils.dpToPx(context, 3f)
    private val accent = ContextCompat.getColor(context, CutterColors.cutterAccent)
    private val textColor = ContextCompat.getColor(context, CutterColors.cutter_text_color)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeWidth = AudioUtils.dpToPx(context, 2f) }

    /**
     * At zoom 1 the whole track fits; for example, a duration of 60000 at zoom 4 shows 15000 ms.
     * maxOf(duration, 1) keeps the divisor non-zero before a file is set.
     */
    private val visibleMs: Float get() = maxOf(duration, 1) / zoomLevel.toFloat()

    /**
     * Example: offsetMs 15000, visibleMs 15000, width 1000 and ms 22500 give x 500. The result is
     * not clamped, so times outside the window map outside 0..width.
     */
    private fun msToX(ms: Int): Float = (ms - offsetMs) * width / visibleMs

    /**
     * Inverse of msToX, clamped to the track; maxOf(width, 1) avoids a division by zero before
     * layout.
     */
    private fun xToMs(x: Float): Int = (offsetMs + x * visibleMs / maxOf(width, 1)).toInt().coerceIn(0, duration)

    fun setOnWaveformListener(listener: OnWaveformListener?) {
        this.listener = listener
    }

    fun setTrim(trim: Boolean) {
        this.trim = trim
        invalidate()
    }

    fun setPlaying(playing: Boolean) {
        this.playing = playing
        invalidate()
    }

    fun setCurrentPosition(ms: Int) {
        position = ms
        if (playing) show(ms)
        invalidate()
    }

    /**
     * Assigns the values as given, without the marker clamping of the single setters; the offset
     * is re-clamped because a new duration changes its allowed range.
     */
    fun setState(position: Int, duration: Int, start: Int, end: Int) {
        this.duration = duration
        this.position = position
        this.start = start
        this.end = end
        clampOffset()
        invalidate()
    }

    fun setWaveform(msPerPoint: Float, peaks: List<Float>) {
        this.msPerPoint = msPerPoint
        this.peaks = peaks
        invalidate()
    }

    /** Moves the start marker (kept within 0..end) and reports it. */
    fun setStartPosition(ms: Int) {
        start = ms.coerceIn(0, end)
        show(start)
        invalidate()
        listener?.onStartChanged(start)
    }

    /** Moves the end marker (kept within start..duration) and reports it. */
    fun setEndPosition(ms: Int) {
        end = ms.coerceIn(start, duration)
        show(end)
        invalidate()
        listener?.onEndChanged(end)
    }

    /** 1 zooms in, 2 zooms out (factor 2, up to 16x), around the playhead. */
    fun zoom(mode: Int) {
        // Levels step through 1, 2, 4, 8 and 16. Any other mode value, or a step past either
        // limit, leaves the level alone but still recentres on the playhead.
        if (mode == 1 && zoomLevel < 16) zoomLevel *= 2
        else if (mode == 2 && zoomLevel > 1) zoomLevel /= 2
        offsetMs = position - visibleMs / 2
        clampOffset()
        invalidate()
    }

    /** Scrolls so that ms is on screen. */
    private fun show(ms: Int) {
        if (ms < offsetMs || ms > offsetMs + visibleMs) {
            offsetMs = ms - visibleMs / 2
            clampOffset()
        }
    }

    private fun clampOffset() {
        // Keeps the offset between 0 and duration - visibleMs, which at zoom 1 is 0, so the track
        // never scrolls there; maxOf stops the upper bound from going negative, which coerceIn
        // would reject with an exception.
        offsetMs = offsetMs.coerceIn(0f, maxOf(0f, duration - visibleMs))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (duration <= 0) return
        val mid = height / 2f
        var x = 0f
        // One bar every barStep pixels, each sampling the peak at the time under its x, so when
        // zoomed in far enough neighbouring bars repeat the same peak.
        while (x < width) {
            val ms = xToMs(x)
            val index = (ms / msPerPoint).toInt()
            val peak = if (index in peaks.indices) peaks[index] else 0f
            val selected = ms in start..end
            // Bright when the bar's selection state matches the mode: with trim on the kept range
            // is lit, and with trim off everything outside it is lit.
            paint.color = if (selected == trim) accent else AudioUtils.withAlpha(textColor, 0.3f)
            val half = maxOf(peak * mid * 0.9f, 1f)
            canvas.drawLine(x, mid - half, x, mid + half, paint)
            x += barStep
        }
        paint.color = textColor
        for (ms in intArrayOf(start, end)) {
            // Clamped by half the stroke width so that a marker at either end of the view shows
            // its full line; a marker scrolled out of the window is pinned to the nearest edge.
            val mx = msToX(ms).coerceIn(paint.strokeWidth / 2, width - paint.strokeWidth / 2)
            canvas.drawLine(mx, 0f, mx, height.toFloat(), paint)
            canvas.drawCircle(mx, if (ms == start) markerReach / 2 else height - markerReach / 2, markerReach / 3, paint)
        }
        paint.color = accent
        val px = msToX(position)
        canvas.drawLine(px, 0f, px, height.toFloat(), paint)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (duration <= 0) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                lastX = event.x
                moved = false
                val toStart = abs(event.x - msToX(start))
                val toEnd = abs(event.x - msToX(end))
                // A marker is grabbed within markerReach pixels; when both are in reach the nearer
                // wins, and a tie goes to start. Example: a touch at x 100 with start at 90 and
                // end at 95 gives toStart 10 and toEnd 5, so the end marker is dragged.
                dragging = when {
                    toStart <= markerReach && toStart <= toEnd -> 1
                    toEnd <= markerReach -> 2
                    else -> 0
                }
                if (dragging != 0) {
                    parent?.requestDisallowInterceptTouchEvent(true)
                    listener?.onStateChanged(dragging)
                }
            }
            MotionEvent.ACTION_MOVE -> {
                when (dragging) {
                    1 -> setStartPosition(xToMs(event.x))
                    2 -> setEndPosition(xToMs(event.x))
                    else -> if (moved || abs(event.x - downX) > touchSlop) {
                        moved = true
                        // Dragging right moves the window earlier: with width 1000 and visibleMs
                        // 15000, a 100 px move shifts offsetMs back by 1500 ms.
                        offsetMs -= (event.x - lastX) * visibleMs / width
                        clampOffset()
                        invalidate()
                    }
                }
                lastX = event.x
            }
            MotionEvent.ACTION_UP -> {
                // A tap that neither dragged a marker nor panned seeks to the touched time and
                // reports it.
                if (dragging == 0 && !moved) {
                    position = xToMs(event.x)
                    invalidate()
                    listener?.onSeek(position)
                }
                dragging = 0
            }
            MotionEvent.ACTION_CANCEL -> dragging = 0
        }
        return true
    }
}
