/*
 * Detects taps on the start and end compound drawables of a TextView and reports them to a
 * DrawableClickListener. setDrawableEnd sizes the drawable returned by b_2.e, places it in the end
 * slot and installs a DrawableEndClickListener. setOnDrawableClickListener routes every touch to
 * onTouch, which reacts only to ACTION_UP. It compares the x coordinate with each drawable's
 * horizontal band, mirrored for right-to-left locales.
 */
package com.fenvaro.baselyric.utils

import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.annotation.DrawableRes
import c2.b_2
import java.util.Locale

object DrawableTouchHelper {

    interface DrawableClickListener {
        fun onStart()
        fun onEnd()
    }

    private fun isRtl(): Boolean {
        // Direction comes from the default Locale, not from the view's own layout direction.
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL
    }

    /**
     * The start slot is checked before the end slot. The method returns true only when a listener
     * exists and the tap ends inside a band; otherwise it returns false and normal handling
     * continues. Example: width 300, paddingStart 20 and a drawable 40 wide give a left-to-right
     * start band of x in [20, 60], and a right-to-left band of [240, 280].
     */
    private fun onTouch(listener: DrawableClickListener?,textView: TextView, v: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            var drawable = textView.compoundDrawablesRelative[0]
            if (drawable != null) {
                if (isRtl()) {
                    if (event.x >= (textView.width - textView.paddingStart - drawable.bounds.width()) && event.x <= (textView.width - textView.paddingStart)) {
                        if (listener != null) {
                            listener.onStart()
                            return true
                        }
                    }
                }else{
                    if (event.x >= textView.paddingStart && event.x <= (textView.paddingStart + drawable.bounds.width())) {
                        if (listener != null) {
                            listener.onStart()
                            return true
                        }
                    }
                }
            }
            // Index 2 of compoundDrawablesRelative is the end slot. Example for left-to-right:
            // width 300, paddingEnd 10 and a drawable 40 wide give a band of [250, 290].
            drawable = textView.compoundDrawablesRelative[2]
            if (drawable != null) {
                if (isRtl()) {
                    if (event.x >= (textView.paddingEnd) && event.x <= (textView.paddingEnd + drawable.bounds.width())) {
                        if (listener != null) {
                            listener.onEnd()
                            return true
                        }
                    }
                }else{
                    if (event.x >= (textView.width - textView.paddingEnd - drawable.bounds.width()) && event.x <= (textView.width - textView.paddingEnd)) {
                        if (listener != null) {
                            listener.onEnd()
                            return true
                        }
                    }
                }
            }
        }
        return false
    }

    fun TextView.setDrawableEnd(@DrawableRes resId:Int,visible:Boolean) {
       val end = b_2.e(context, resId)
        // Bounds must be set because setCompoundDrawablesRelative uses the drawable's own bounds.
        // Unsized bounds would draw nothing and give onTouch a zero-width band.
        end?.setBounds(0,0,end.minimumWidth,end.minimumHeight)
        if (visible){
            setCompoundDrawablesRelative(null,null,end,null)
            setOnDrawableClickListener(DrawableEndClickListener(this))
        }else{
            // This clears all four slots, but the touch listener stays in place; with null slots
            // onTouch returns false.
            setCompoundDrawablesRelative(null,null,null,null)
        }
    }

    fun TextView.setOnDrawableClickListener(listener: DrawableClickListener) {
        // This replaces any OnTouchListener already set on the view.
        setOnTouchListener { v, event -> onTouch(listener,this, v, event) }
    }
}
