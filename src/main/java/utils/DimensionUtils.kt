package utils

import android.content.Context
import android.util.DisplayMetrics
import android.util.TypedValue

fun dpToPx(context: Context, dp: Int): Int {
    val metrics = context.resources.displayMetrics
    // Special negative sizes: -4 and -3 give -1, -2 gives a height picked from the screen height
    return when (dp) {
        -4 -> -1
        -3 -> -1
        -2 -> (getHeightLevel(metrics) * metrics.density).toInt()
        else -> TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp.toFloat(),
            metrics
        ).toInt()
    }
}

/**
 * Works in dp: for example 1920 px at density 3 is 640 dp, which falls in the middle band and
 * gives 50.
 */
private fun getHeightLevel(metrics: DisplayMetrics): Int = (metrics.heightPixels / metrics.density).toInt().let {
    if (it <= 400) { // 小尺寸
        32
    } else if (it <= 720) { // 中等尺寸
        50
    } else {
        90
    }
}
