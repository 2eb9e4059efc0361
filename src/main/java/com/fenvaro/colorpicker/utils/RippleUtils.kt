/*
 * Builds a rectangular ripple that shows the given color while pressed and is transparent
 * otherwise, with no content layer underneath.
 */
package com.fenvaro.colorpicker.utils

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape

abstract class RippleUtils {
    companion object {
        @JvmStatic
        fun createRipple(color: Int): RippleDrawable {
            // ColorStateList picks the first state set that matches, so the empty catch-all set
            // must come after the pressed one.
            val states = arrayOf(
                intArrayOf(android.R.attr.state_pressed),
                intArrayOf()
            )

            val colors = intArrayOf(
                color,
                Color.TRANSPARENT
            )

            val rippleColor = ColorStateList(states, colors)

            // no content drawable
            val content: Drawable? = null

            // mask (use opaque color)
            val mask =
                ShapeDrawable().apply {
                    shape = RectShape()
                    // Only the mask's alpha limits where the ripple draws, so this opaque fill
                    // lets it cover the whole rectangle.
                    paint.color = Color.parseColor("#FFFFFF")
                }

            return RippleDrawable(rippleColor, content, mask)
        }
    }
}
