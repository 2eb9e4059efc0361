/*
 * Reads and writes strings in the SharedPreferences file named package name plus "_preferences",
 * the name PreferenceManager uses by default.
 */
package util

import android.content.Context

/** Plain string settings in the app's default preferences file. */
object Prefs {
    private fun prefs(context: Context) =
        context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)

    fun getString(context: Context, key: String, default: String): String =
        prefs(context).getString(key, default) ?: default

    /**
     * apply writes to disk asynchronously; the in-memory value changes at once.
     */
    fun putString(context: Context, key: String, value: String) =
        prefs(context).edit().putString(key, value).apply()
}
