/*
 * Small helpers for the scan-filter folder screen: digit counting, a checked/unchecked colour list
 * and drawable tinting, which delegates to the video library's tintDrawable.
 */
package com.fenvaro.music.base.ui.utils

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import com.fenvaro.videolibrary.utils.tintDrawable as tintWith

/** The number of digits of value as it is printed (0 has one). */
fun countDigits(value: Int): Int = Math.abs(value).toString().length

/** Tints the drawable with color (the video library's tint). */
fun Drawable.tintDrawable(color: Int) = tintWith(color)

/** Helpers of the scan-filter folder screen. */
object FilterUtils {
    // Example: -120 gives abs 120, printed "120", so 3; Int.MIN_VALUE stays negative under abs and
    // prints as 11 characters.
    fun digitCount(value: Int): Int = countDigits(value)

    /** normal while unchecked, checked while checked. */
    fun colorStateList(normal: Int, checked: Int) = ColorStateList(
        arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()), intArrayOf(checked, normal))

    // Resolves to the Drawable extension above, which forwards to the video library's
    // tintDrawable.
    fun tint(drawable: Drawable, color: Int) = drawable.tintDrawable(color)
}
