/*
 * Builds a sleep-timer dialog from plain views around a single-choice list, and reports the choice
 * only when OK is pressed. The list's click listener keeps the chosen row in selected, apply turns
 * that row into milliseconds and calls the listener, and updateProgress rewrites the
 * remaining-time line while the dialog is open. Instances come only from create, because the
 * constructor is private.
 */
package yi

import android.app.Activity
import android.app.AlertDialog
import android.text.InputType
import android.text.format.DateUtils
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import musicplayer.online.R

/**
 * The sleep timer's dialog: off, 15 to 75 minutes or a custom number of minutes, "stop after the
 * song playing", and the time left. OK hands the listener the option, its length in ms and
 * (stop after the song, length).
 */
class SleepTimerDialog private constructor(
    private val activity: Activity,
    private var selected: Int,
    finishSong: Boolean,
    private val listener: (Int, Long, Pair<Boolean, Long>) -> Unit,
    accentColor: Int
) {
    /**
     * Remaining-time line; it stays empty until updateProgress is first called.
     */
    private val leftText = TextView(activity)
    private val finishBox = CheckBox(activity).apply {
        setText(R.string.me_sleep_finish_song)
        isChecked = finishSong
    }
    private val minutesInput = EditText(activity).apply {
        setHint(R.string.me_sleep_custom_minutes)
        inputType = InputType.TYPE_CLASS_NUMBER
    }
    private val dialog: AlertDialog

    init {
        // Converts 20 dp to pixels for the side padding, e.g. 40 px at density 2.0.
        val pad = (20 * activity.resources.displayMetrics.density).toInt()
        val content = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, 0, pad, 0)
            addView(leftText)
            addView(finishBox)
            addView(minutesInput)
        }
        dialog = AlertDialog.Builder(activity)
            .setTitle(R.string.me_sleep_timer)
            .setSingleChoiceItems(R.array.me_sleep_timer_options, selected) { _, which -> selected = which }
            .setView(content)
            .setPositiveButton(android.R.string.ok) { _, _ -> apply() }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
        // The positive button exists only once the dialog is shown, so its colour is set in the
        // show listener rather than straight after create.
        dialog.setOnShowListener { dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(accentColor) }
    }

    /** The custom option runs for the minutes typed in; the others are multiples of 15 minutes (0 is off). */
    private fun apply() {
        // Text that is empty or not a whole number counts as 0 minutes; "10" gives 600,000 ms.
        val millis = if (selected == CUSTOM) {
            (minutesInput.text.toString().toLongOrNull() ?: 0L) * 60_000L
        } else {
            // Row 3, for example, gives 3 × 15 × 60,000 = 2,700,000 ms (45 minutes), and row 0
            // gives 0.
            selected * 15 * 60_000L
        }
        listener(selected, millis, Pair(finishBox.isChecked, millis))
    }

    fun show() {
        dialog.show()
    }

    fun updateProgress(secondsLeft: Long) {
        leftText.text = activity.getString(R.string.me_sleep_left, DateUtils.formatElapsedTime(secondsLeft))
    }

    companion object {
        /**
         * Row index of the custom-minutes option in the options array.
         */
        private const val CUSTOM = 6

        @JvmStatic
        fun create(
            activity: Activity,
            selected: Int,
            finishSong: Boolean,
            listener: (Int, Long, Pair<Boolean, Long>) -> Unit,
            accentColor: Int
        ): SleepTimerDialog = SleepTimerDialog(activity, selected, finishSong, listener, accentColor)
    }
}
