/*
 * Custom view that draws every lyric line at a fixed spacing around the view's centre. The float
 * scrollLine is the line index placed at the centre. updateTime moves both the highlighted line
 * and the scroll position to the playing time. Touch code either drags scrollLine or maps a tap to
 * a line and offers its start time to PlayClickListener. While a drag is in progress, playback
 * updates change the highlight only; the next update after the drag snaps the view back.
 */
package com.fenvaro.lyriclibrary.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import lyric.LyricLine
import lyricclick.PlayClickListener
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Shows lyric lines centred on the line being sung. A tap on a line asks the listener to seek to
 * it; a vertical drag scrolls the lines.
 */
class LyricView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16f, resources.displayMetrics)
    }
    /**
     * Line spacing is 2.2 times the 16sp text size. Example: 48 px text gives 105.6 px between
     * baselines.
     */
    private val lineHeight = paint.textSize * 2.2f
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    private var lines: List<LyricLine> = emptyList()
    private var highlightColor = Color.WHITE
    private var listener: PlayClickListener? = null

    /** Index of the line being sung, -1 before the first line. */
    var currentLine = -1
        private set

    /** Line shown at the centre, in lines (fractional while dragging). */
    private var scrollLine = 0f
    private var downY = 0f
    private var downScroll = 0f
    private var dragging = false

    fun setLyricList(list: List<LyricLine>?) {
        lines = list ?: emptyList()
        currentLine = -1
        scrollLine = 0f
        invalidate()
    }

    fun setTextColor(color: Int) {
        highlightColor = color
        invalidate()
    }

    fun setOnPlayClickListener(listener: PlayClickListener?) {
        this.listener = listener
    }

    fun reset() = setLyricList(null)

    /** Moves to the line sung at [time] ms; the view follows unless the user is dragging. */
    fun updateTime(time: Long, duration: Long) {
        currentLine = lineAt(time)
        if (!dragging) scrollLine = maxOf(currentLine, 0).toFloat()
        invalidate()
    }

    /** Index of the last line starting at or before [time], -1 when none has started. */
    fun lineAt(time: Long): Int {
        var found = -1
        for (i in lines.indices) {
            // The scan stops at the first later line, which assumes start times in ascending
            // order. Example: starts 0, 5000 and 9000 with time 6000 give 1.
            if (lines[i].startTime <= time) found = i else break
        }
        return found
    }

    private fun lineAtY(y: Float): Int =
        (scrollLine + (y - height / 2f) / lineHeight).roundToInt()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val centerY = height / 2f
        val x = width / 2f
        for (i in lines.indices) {
            val y = centerY + (i - scrollLine) * lineHeight
            // Lines more than one line height outside the view are skipped.
            if (y < -lineHeight || y > height + lineHeight) continue
            paint.color = highlightColor
            // Alpha is set after the colour because setColor also replaces the alpha. Every line
            // uses highlightColor, and lines other than the current one are drawn at half opacity.
            paint.alpha = if (i == currentLine) 255 else 128
            // Shifting the baseline by half of ascent plus descent centres the glyphs vertically
            // on y.
            canvas.drawText(lines[i].text, x, y - (paint.ascent() + paint.descent()) / 2, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (lines.isEmpty()) return super.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = event.y
                downScroll = scrollLine
                // Stops parent views from intercepting, so a vertical drag inside a scrolling or
                // paging parent stays with this view.
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                // A drag starts only once the finger has moved past the system touch slop;
                // anything smaller is treated as a tap on UP.
                if (!dragging && abs(event.y - downY) > touchSlop) {
                    dragging = true
                    listener?.onDraggingChanged(true)
                }
                if (dragging) {
                    // Moving the finger down scrolls back to earlier lines, and the result is
                    // clamped to the valid indices. Example: downScroll 4 with a 211.2 px drag
                    // down at lineHeight 105.6 gives 2.
                    scrollLine = (downScroll - (event.y - downY) / lineHeight)
                        .coerceIn(0f, (lines.size - 1).toFloat())
                    invalidate()
                }
            }
            MotionEvent.ACTION_UP -> {
                if (dragging) {
                    dragging = false
                    listener?.onDraggingChanged(false)
                } else {
                    val index = lineAtY(event.y)
                    // The view highlights and centres the tapped line only when the listener
                    // returns true. With no listener, or on a false return, nothing moves.
                    if (index in lines.indices &&
                        listener?.onPlayClick(lines[index].startTime, PlayClickListener.ACTION_SEEK) == true
                    ) {
                        currentLine = index
                        scrollLine = index.toFloat()
                        invalidate()
                    }
                    performClick()
                }
            }
            MotionEvent.ACTION_CANCEL -> if (dragging) {
                dragging = false
                listener?.onDraggingChanged(false)
            }
        }
        // Returning true for every event of a non-empty list keeps the MOVE and UP events coming
        // to this view.
        return true
    }

    override fun performClick(): Boolean = super.performClick()
}
