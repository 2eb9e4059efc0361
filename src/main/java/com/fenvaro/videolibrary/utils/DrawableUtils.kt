/*
 * Tints a Drawable in place with one color, using SRC_IN so the color fills only the drawable's
 * own opaque shape.
 */
package com.fenvaro.videolibrary.utils

import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Build

/**
 * 动态给指定颜色染色
 */
fun Drawable.tintDrawable(color: Int) {
    // BlendModeColorFilter exists only from API 29 (Q), so older devices fall back to the
    // deprecated PorterDuff overload.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        colorFilter = BlendModeColorFilter(color, BlendMode.SRC_IN)
    } else {
        @Suppress("DEPRECATION")
        setColorFilter(color, PorterDuff.Mode.SRC_IN)
    }
}
