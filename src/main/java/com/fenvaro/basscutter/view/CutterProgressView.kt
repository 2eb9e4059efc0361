/*
 * Base class for a horizontal progress view that keeps a progress value clamped to 0..mMax and
 * reports each change to a single listener. Subclasses draw the view and handle touch: they set
 * mPressed while dragging and call updateProgress with fromUser true. Programmatic setProgress
 * calls are dropped while mPressed is set, so an outside update cannot move the thumb during a
 * drag.
 */
package com.fenvaro.basscutter.view

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.fenvaro.basscutter.CutterStyleable
import kotlin.math.max
import kotlin.math.min

abstract class CutterProgressView : View {

    protected var mProgress = 0
    protected var mListener: ProgressChangeListener? = null
    protected var mPressed = false
    protected var animator: ValueAnimator? = null
    protected var mMax = 100
    protected var isInit = false

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        initAttributes(context, attrs)
        // This flag is set after the attributes are read, so the first updateProgress notifies the
        // listener even when the value has not changed.
        isInit = true
    }

    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        if (attrs != null) {
            val array = context.obtainStyledAttributes(attrs, CutterStyleable.CutterProgressView)
            mProgress = array.getInteger(CutterStyleable.CutterProgressView_cutterProgress, 0)
            mMax = array.getInteger(CutterStyleable.CutterProgressView_cutterMax, 100)
            array.recycle()
        }
        // A progress from XML that is above the XML max is cut down to the max.
        mProgress = min(mProgress, mMax)
    }

    open fun setProgress(progress: Int) {
        updateProgress(progress, false)
        invalidate()
    }

    val progress: Int get() = mProgress

    fun setMax(max: Int) {
        mMax = max
        // Lowering the max below the current progress clamps the progress and notifies the
        // listener with fromUser false.
        if (mProgress > max) {
            setProgress(max)
        } else {
            invalidate()
        }
    }

    fun getMax(): Int = mMax

    fun setOnProgressChangedListener(listener: ProgressChangeListener?) {
        this.mListener = listener
    }

    protected open fun updateProgress(progress: Int, fromUser: Boolean) {
        if (!mPressed || fromUser) {
            // For example, with mMax 150 a request of 200 stores 150 and a request of -3 stores 0.
            val newProgress = min(max(progress, 0), mMax)
            if (mProgress != newProgress || isInit) {
                isInit = false
                mProgress = newProgress
                mListener?.onProgressChanged(this, newProgress, fromUser)
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (animator != null && animator!!.isRunning) animator!!.end()
    }

    interface ProgressChangeListener {
        fun onStartTrackingTouch(seekBar: CutterProgressView)
        fun onProgressChanged(seekBar: CutterProgressView, progress: Int, fromUser: Boolean)
        fun onStopTrackingTouch(seekBar: CutterProgressView)
    }
}
