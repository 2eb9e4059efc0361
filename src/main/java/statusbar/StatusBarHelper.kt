/*
 * Sets both system bar colours on an activity's window and chooses icon contrast from the dark
 * flags; getAttrColor reads a colour value from the current theme.
 */
package statusbar

import android.app.Activity
import android.content.Context
import android.util.TypedValue
import androidx.core.view.WindowCompat

/** Colours the status and navigation bars; a dark bar gets light icons. */
object StatusBarHelper {
    fun setSystemBarColors(
        activity: Activity,
        statusBarDark: Boolean,
        statusBarColor: Int,
        navigationBarDark: Boolean,
        navigationBarColor: Int,
        edgeToEdge: Boolean = false
    ) {
        val window = activity.window
        // edgeToEdge true lets content draw behind the bars; false keeps the content inside them.
        WindowCompat.setDecorFitsSystemWindows(window, !edgeToEdge)
        window.statusBarColor = statusBarColor
        window.navigationBarColor = navigationBarColor
        WindowCompat.getInsetsController(window, window.decorView).apply {
            isAppearanceLightStatusBars = !statusBarDark
            isAppearanceLightNavigationBars = !navigationBarDark
        }
    }

    fun getAttrColor(context: Context, attr: Int): Int {
        val value = TypedValue()
        // resolveRefs true follows references to the final value; if the attribute is missing,
        // resolveAttribute leaves data at its initial 0.
        context.theme.resolveAttribute(attr, value, true)
        return value.data
    }
}
