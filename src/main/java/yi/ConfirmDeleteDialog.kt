/*
 * A DialogFragment that builds a platform AlertDialog from constructor values and sends button
 * presses to an optional listener. A button is added in onCreateDialog only when its text is
 * non-empty and, for neutral and negative, when its show flag is set. Colours are applied in the
 * show listener, because the buttons and window exist only once the dialog is showing.
 */
package yi

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.Button
import androidx.fragment.app.DialogFragment

/**
 * The app's three-button dialog: title, message, a positive button, a neutral button
 * (showNeutralBtn) and a negative button (showNegativeBtn); an empty text hides a button too.
 */
class ConfirmDeleteDialog(
    context: Context?,
    private val negativeBtnText: String,
    private val neutralBtnText: String,
    private val positiveBtnText: String,
    private val titleText: String,
    private val contentText: String,
    private val btnTextColor: Int,
    private val contentTextColor: Int,
    private val titleTextColor: Int,
    private val showNegativeBtn: Boolean,
    private val showNeutralBtn: Boolean,
    private val dialogBackgroundColor: Int
) : DialogFragment() {

    interface OnActionListener {
        fun onNegative()
        fun onPositive()
        fun onNeutral()
    }

    /**
     * With no listener, any button press only closes the dialog.
     */
    private var listener: OnActionListener? = null

    /**
     * Empty texts, zero colours and both flags off: with these values no button is added and the
     * theme colours stay.
     */
    constructor() : this(null, "", "", "", "", "", 0, 0, 0, false, false, 0)

    fun setOnActionListener(listener: OnActionListener?) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext()).setTitle(titleText).setMessage(contentText)
        // The positive button has no show flag; its text alone decides.
        if (positiveBtnText.isNotEmpty()) builder.setPositiveButton(positiveBtnText) { _, _ -> listener?.onPositive() }
        if (showNeutralBtn && neutralBtnText.isNotEmpty()) {
            builder.setNeutralButton(neutralBtnText) { _, _ -> listener?.onNeutral() }
        }
        if (showNegativeBtn && negativeBtnText.isNotEmpty()) {
            builder.setNegativeButton(negativeBtnText) { _, _ -> listener?.onNegative() }
        }
        val dialog = builder.create()
        dialog.setOnShowListener {
            // 0 means unset and keeps the theme's window background.
            if (dialogBackgroundColor != 0) dialog.window?.setBackgroundDrawable(ColorDrawable(dialogBackgroundColor))
            for (which in intArrayOf(AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE)) {
                val button: Button? = dialog.getButton(which)
                // btnTextColor 0 leaves every button in the theme colour.
                if (button != null && btnTextColor != 0) button.setTextColor(btnTextColor)
            }
        }
        return dialog
    }
}
