/*
 * Draws a horizontal seek bar with a background track, an accent fill up to the thumb, optional
 * key marks, and a thumb whose halo grows while pressed. Touch maps the finger x to a progress
 * through xToProgress and pushes it with fromUser true, snapping to nearby key marks during moves.
 * progressToX maps the other way for drawing and honours right-to-left layout.
 */
package com.fenvaro.basscutter.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.content.ContextCompat
import com.fenvaro.basscutter.CutterColors
import com.fenvaro.basscutter.DrawableIds
import utils.AudioUtils
import kotlin.math.roundToInt

class CutterSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : CutterProgressView(context, attrs, defStyleAttr) {

    private val drawFilter = PaintFlagsDrawFilter(
        0,
        Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG
    )
    private val paint = Paint()
    private var thumbDrawable: Drawable? = null
    private var thumbScale: Float
    private var progressBackgroundColor = 0
    private var animator2: ValueAnimator? = null
    private val accentColor: Int
    private var thumbX = 0f
    private val keyProgresses = ArrayList<Int>()
    private var tickColor = 0
    private var tickStyle = 0
    private val halfTickWidth: Float
    private val tickSize: Float
    private val horizontalPadding: Float

    init {
        thumbDrawable = ContextCompat.getDrawable(context, DrawableIds.cutter_thumb)
        progressBackgroundColor = ContextCompat.getColor(context, CutterColors.cutter_progress_background)
        accentColor = ContextCompat.getColor(context, CutterColors.cutterAccent)
        tickColor = ContextCompat.getColor(context, CutterColors.cutter_text_color)
        val density = 1f
        halfTickWidth = AudioUtils.dpToPx(context, density)
        tickSize = 6 * halfTickWidth
        // The track ends sit horizontalPadding in from each side, which is 20 times halfTickWidth;
        // tickSize is 6 times halfTickWidth and also sets the stroke width of the track.
        horizontalPadding = density * 20 * halfTickWidth
        thumbScale = 1f
        paint.strokeWidth = tickSize
        paint.strokeCap = Paint.Cap.ROUND
    }

    private fun progressToX(progress: Int): Float {
        return if (AudioUtils.isRtl()) {
            width - horizontalPadding - (width - horizontalPadding * 2) * 1f * progress / mMax
        } else {
            // Linear map onto the inner track. For example, width 440, padding 20, mMax 150 and
            // progress 75 give 20 + 400 * 75 / 150 = 220; in RTL the same distance is measured
            // from the right end.
            horizontalPadding + (width - horizontalPadding * 2) * 1f * progress / mMax
        }
    }

    private fun xToProgress(x: Float): Int {
        return if (AudioUtils.isRtl()) {
            Math.round((width - x - horizontalPadding) * mMax / (width - horizontalPadding * 2))
        } else {
            // This is the rounded inverse of progressToX. With the same sizes, x 120 gives 100 *
            // 150 / 400 = 37.5, which rounds to 38. Positions outside the track give values below
            // 0 or above mMax, and updateProgress clamps them.
            Math.round((x - horizontalPadding) * mMax / (width - horizontalPadding * 2))
        }
    }

    private fun animateThumb(from: Float, to: Float, duration: Long) {
        // Ending a running animation first snaps thumbScale to its target, so two animators never
        // update it at once; the new animation starts from the current scale.
        if (animator2 != null && animator2!!.isRunning) animator2!!.end()
        animator2 = ValueAnimator.ofFloat(from, to)
        animator2!!.addUpdateListener { animation: ValueAnimator ->
            thumbScale = animation.animatedValue as Float
            invalidate()
        }
        animator2!!.setDuration(duration).start()
    }

    private fun setTouchX(x: Float) {
        // A track with no positive width would divide by zero, so the progress falls back to 0.
        updateProgress(if (width - horizontalPadding * 2 > 0) xToProgress(x) else 0, true)
        // The drawn thumb stays within the track ends even when the finger is past them.
        thumbX = x.coerceIn(horizontalPadding, width - horizontalPadding)
        invalidate()
    }

    override fun updateProgress(progress: Int, fromUser: Boolean) {
        super.updateProgress(progress, fromUser)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (animator2 != null && animator2!!.isRunning) animator2!!.end()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawFilter = drawFilter
        paint.color = progressBackgroundColor
        canvas.drawLine(horizontalPadding, height * 0.5f, (width - horizontalPadding), height * 0.5f, paint)
        // Without a positive max, progressToX would divide by zero, so only the background track
        // is drawn.
        if (mMax <= 0) return
        // While dragging, the thumb follows the raw finger position rather than the rounded
        // progress, so it moves smoothly between steps.
        val progressX = if (mPressed) thumbX else progressToX(mProgress)
        paint.color = accentColor
        if (AudioUtils.isRtl()) {
            canvas.drawLine(progressX, height * 0.5f, (width - horizontalPadding), height * 0.5f, paint)
        } else {
            canvas.drawLine(horizontalPadding, height * 0.5f, progressX, height * 0.5f, paint)
        }
        paint.color = tickColor
        for (progress in keyProgresses) {
            val x = progressToX(progress)
            if (tickStyle == 0) canvas.drawCircle(x, height * 0.5f, tickSize * 0.5f, paint)
            else canvas.drawRect(x - halfTickWidth, (height - tickSize) * 0.5f, x + halfTickWidth, (height + tickSize) * 0.5f, paint)
        }
        if (!isEnabled || thumbDrawable == null) return
        // The halo's alpha argument is thumbScale - 1, which is 0 at rest and 0.5 when fully
        // pressed; its radius grows with thumbScale up to 1.5 times half the thumb width.
        paint.color = AudioUtils.withAlpha(Color.parseColor("#DDDDDD"), thumbScale - 1f)
        canvas.drawCircle(progressX, height * 0.5f, thumbDrawable!!.intrinsicWidth * thumbScale / 2, paint)
        thumbDrawable!!.setBounds(
            (progressX - thumbDrawable!!.intrinsicWidth / 2).roundToInt(),
            (0.5f * (height - thumbDrawable!!.intrinsicHeight)).roundToInt(),
            (progressX + thumbDrawable!!.intrinsicWidth / 2).roundToInt(),
            (0.5f * (height + thumbDrawable!!.intrinsicHeight)).roundToInt()
        )
        thumbDrawable!!.draw(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The height is fixed at 1.5 times the thumb's intrinsic height whatever the parent asks,
        // or 0 when there is no thumb; the width comes from the default measure.
        val finalSpec = if (thumbDrawable == null) 0f else thumbDrawable!!.intrinsicHeight * 1.5f
        setMeasuredDimension(measuredWidth, finalSpec.toInt())
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // thumbX depends on the width, so it is recomputed after every resize.
        thumbX = progressToX(mProgress)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // This stops a scrolling parent from taking over the drag. mPressed is set before
                // setTouchX so that updateProgress accepts the touch value.
                parent.requestDisallowInterceptTouchEvent(true)
                mPressed = true
                animateThumb(thumbScale, 1.5f, 133L)
                mListener?.onStartTrackingTouch(this)
                setTouchX(event.x)
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                // Lifting or cancelling does not change the progress, so the value from the last
                // down or move event stays.
                mPressed = false
                animateThumb(thumbScale, 1f, 133L)
                mListener?.onStopTrackingTouch(this)
                parent.requestDisallowInterceptTouchEvent(false)
            }
            MotionEvent.ACTION_MOVE -> {
                val touchX = event.x
                var acceptedX = touchX
                if (mMax > 0) {
                    // Snap to the first key progress lying within 1% of the track width
                    val range = (width - horizontalPadding * 2) / 100
                    // For example, a 400 px track gives a range of 4; key 50 of 150 sits at x
                    // 153.3, so touches from 149.3 to 157.3 snap there and map back to exactly 50.
                    for (keyProgress in keyProgresses) {
                        val x = progressToX(keyProgress)
                        if (touchX >= x - range && touchX <= x + range) {
                            acceptedX = x
                            break
                        }
                    }
                }
                setTouchX(acceptedX)
            }
        }
        // Returning true for every action keeps this view receiving the rest of the gesture.
        return true
    }

    fun setKeyProgress(keyProgress: Int) {
        // Duplicate marks are ignored, and marks are drawn in the order they were added.
        if (keyProgresses.contains(keyProgress)) return
        keyProgresses.add(keyProgress)
        invalidate()
    }

    fun setProgressBackgroundColor(color: Int) {
        progressBackgroundColor = color
        invalidate()
    }
}
