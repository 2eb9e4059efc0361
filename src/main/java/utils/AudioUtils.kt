/*
 * A stateless object of small helpers. The window, keyboard and drawing ones act only on the views
 * and windows passed in; the ringtone and rename ones reach system settings, the file system and
 * MediaStore through the given context; the formatters turn numbers into short English text for
 * display.
 */
package utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.provider.Settings
import android.text.TextUtils
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast
import androidx.core.content.ContextCompat
import musicplayer.online.R
import java.io.File
import java.util.Locale

/**
 * Helpers of the audio cutter screens: window colours, time/size text, file names, rename,
 * ringtone, keyboard and drawing values.
 */
object AudioUtils {

    /**
     * Same as applyWindowStyle on the activity's window.
     */
    fun setupWindow(activity: Activity) {
        applyWindowStyle(activity.window)
    }

    @Suppress("DEPRECATION")
    fun applyWindowStyle(window: Window) {
        // Both bars get the same resource colour; icon contrast is left unchanged.
        val color = ContextCompat.getColor(window.context, R.color.cutter_background)
        window.statusBarColor = color
        window.navigationBarColor = color
    }

    /** 65432 ms -> "01:05.4". */
    fun formatTime(ms: Int): String {
        // Negative times show as 00:00.0; minutes are not wrapped, so 3600000 ms shows as 60:00.0,
        // and tenths are truncated, not rounded.
        val value = maxOf(ms, 0)
        return String.format(Locale.ENGLISH, "%02d:%02d.%d", value / 60000, value / 1000 % 60, value % 1000 / 100)
    }

    /** 1536 -> "1.5 KB". */
    fun formatSize(bytes: Long): String {
        // Units are 1024-based and rounded to one decimal, so 1048575 bytes show as "1024.0 KB".
        if (bytes < 1024) return "$bytes B"
        if (bytes < 1024 * 1024) return String.format(Locale.ENGLISH, "%.1f KB", bytes / 1024f)
        return String.format(Locale.ENGLISH, "%.1f MB", bytes / (1024f * 1024f))
    }

    /** Makes the audio the default ringtone; asks for the settings permission first when it is missing. */
    fun setAs(context: Context, mediaId: Long) {
        // Writing the ringtone setting needs WRITE_SETTINGS from Android 6 (API 23); without it
        // the user is sent to the app's settings page and nothing is set, so the call must be
        // repeated afterwards.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(context)) {
            val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + context.packageName))
            // NEW_TASK lets a non-activity context start the screen.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            return
        }
        // The id must be a row in the external audio MediaStore table.
        val uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mediaId)
        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, uri)
        Toast.makeText(context, R.string.cutter_ringtone_set, Toast.LENGTH_SHORT).show()
    }

    /** Shows or hides the clear icon at the end of the field; a tap on the icon clears the text. */
    @SuppressLint("ClickableViewAccessibility")
    fun setClearIcon(editText: EditText, res: Int, show: Boolean) {
        val icon = if (show) ContextCompat.getDrawable(editText.context, res) else null
        editText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, icon, null)
        // The listener reads the end drawable at touch time, so hiding the icon later also stops
        // clearing. A touch-up counts as a tap on the icon when x lies within the icon's width of
        // the end padding: with width 300, padding 10 and a 24 px icon, x >= 266. Returning true
        // consumes only that touch; every other touch goes on to the field.
        editText.setOnTouchListener { v, event ->
            val drawable = editText.compoundDrawablesRelative[2]
            if (drawable != null && event.action == MotionEvent.ACTION_UP &&
                event.x >= v.width - v.paddingEnd - drawable.intrinsicWidth
            ) {
                editText.setText("")
                true
            } else {
                false
            }
        }
    }

    /**
     * Rejects characters not allowed in Windows-style names and control characters below 32; an
     * empty name passes.
     */
    fun isValidFileName(name: String): Boolean = name.none { it in "\\/:*?\"<>|" || it.code < 32 }

    /** Renames the file and its MediaStore row; true when the file was renamed. */
    fun renameAudioFile(
        context: Context, id: Long, oldPath: String, newPath: String, title: String, displayName: String
    ): Boolean {
        // renameTo reports failure as false rather than throwing; MediaStore is updated only after
        // the file move succeeds.
        if (!File(oldPath).renameTo(File(newPath))) return false
        val values = ContentValues()
        values.put(MediaStore.Audio.Media.DATA, newPath)
        values.put(MediaStore.Audio.Media.TITLE, title)
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, displayName)
        val uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id)
        // The update's row count is not checked, so true means only that the file moved.
        context.contentResolver.update(uri, values, null, null)
        return true
    }

    fun showKeyboard(view: View) {
        view.requestFocus()
        // Posting defers the request until after the focus change has been handled.
        view.post {
            val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    fun hideKeyboard(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Same result as multiplying by density: 8 dp at density 3.0 gives 24 px.
     */
    fun dpToPx(context: Context, dp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)

    /**
     * Reads the default locale, not a view's layout direction; for example, Arabic or Hebrew
     * locales give true.
     */
    fun isRtl(): Boolean = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL

    /** The colour with its alpha set to fraction (0..1). */
    fun withAlpha(color: Int, fraction: Float): Int =
        Color.argb((fraction.coerceIn(0f, 1f) * 255).toInt(), Color.red(color), Color.green(color), Color.blue(color))
}
