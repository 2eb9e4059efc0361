/*
 * Sets a view's background from a Drawable or an Int resource id; a value of any other type leaves
 * it unchanged.
 */
package com.fenvaro.colorpicker.utils

import android.graphics.drawable.Drawable
import android.view.View

abstract class BackgroundUtils {


    companion object {
        fun applyBackground(view: View, res: Any) {
            if (res is Drawable) {
                view.background = res;
            } else if (res is Int) {
                view.setBackgroundResource(res)
            }
        }
    }
}
