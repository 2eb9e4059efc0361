/*
 * Builds its hint and numeric field in code. Filling the field to PIN_LENGTH digits drives
 * onPinEntered, which clears the field and advances a small state machine over the stored PIN and
 * firstEntry. The PIN lives in private SharedPreferences under PREFS/KEY_PIN. Without a
 * PinFragmentCallback, a correct or newly set PIN leaves this fragment in place.
 */
package com.fenvaro.pinview.fragment

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import musicplayer.online.R
import pin.PinCallback
import pin.PinFragmentCallback

/**
 * PIN lock of the private videos. Without a stored PIN the user enters a new 4-digit PIN (twice
 * when confirm is on) and the host's PinCallback stores it; with one the entry must match. Then
 * the fragment is replaced by the callback's next fragment.
 */
class SetPinFragment : Fragment() {
    private var callback: PinFragmentCallback? = null
    private lateinit var hint: TextView
    private lateinit var input: EditText
    /**
     * Holds the first of two entries while a new PIN is being confirmed; null when none is
     * pending.
     */
    private var firstEntry: String? = null

    fun setPinFragmentCallback(callback: PinFragmentCallback) {
        this.callback = callback
    }

    private val prefs get() = requireContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Text is white only when the host activity implements PinCallback and reports dark mode;
        // any other host gets black text.
        val dark = (activity as? PinCallback)?.isDarkMode() == true
        hint = TextView(requireContext()).apply {
            gravity = Gravity.CENTER
            setTextColor(if (dark) Color.WHITE else Color.BLACK)
        }
        input = EditText(requireContext()).apply {
            id = R.id.et_pin
            gravity = Gravity.CENTER
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
            // LengthFilter caps input at PIN_LENGTH, so the watcher fires once per complete entry.
            // Clearing the field in onPinEntered triggers it again with length 0, which is
            // ignored.
            filters = arrayOf(InputFilter.LengthFilter(PIN_LENGTH))
            doAfterTextChanged { if (it?.length == PIN_LENGTH) onPinEntered(it.toString()) }
        }
        showHint()
        return LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            addView(hint)
            addView(input)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Back finishes the activity unless a callback exists and returns false from
                // canGoBack; with no callback, back always finishes.
                if (callback?.canGoBack() != false) requireActivity().finish()
            }
        })
    }

    private fun storedPin(): String? = prefs.getString(KEY_PIN, null)

    private fun showHint() {
        hint.setText(
            when {
                // A stored PIN takes priority, so once a PIN is set the prompt is always the enter
                // one.
                storedPin() != null -> R.string.pin_enter
                firstEntry != null -> R.string.pin_confirm
                else -> R.string.pin_set
            }
        )
    }

    private fun onPinEntered(pin: String) {
        input.text.clear()
        val stored = storedPin()
        when {
            // A wrong PIN only changes the hint and leaves the field empty for another try.
            stored != null -> if (stored == pin) next() else hint.setText(R.string.pin_wrong)
            // With confirm on, the first entry is held and the prompt switches to confirm. For
            // example, 1234 then 1243 reaches the mismatch branch, and the next entry counts as a
            // first entry again.
            requireArguments().getBoolean(ARG_CONFIRM) && firstEntry == null -> {
                firstEntry = pin
                showHint()
            }
            firstEntry != null && firstEntry != pin -> {
                firstEntry = null
                hint.setText(R.string.pin_mismatch)
            }
            else -> {
                // Reached with confirm off on the first entry, or when the confirm entry equals
                // firstEntry. apply() updates the in-memory prefs at once, so storedPin() sees the
                // new PIN immediately.
                prefs.edit().putString(KEY_PIN, pin).apply()
                (activity as? PinCallback)?.onPinSet(pin)
                next()
            }
        }
    }

    private fun next() {
        val next = callback?.createNextFragment() ?: return
        // Replaces into this fragment's own container id, so the fragment must have been added to
        // a container.
        parentFragmentManager.beginTransaction().replace(id, next).commit()
    }

    companion object {
        private const val PREFS = "pin_view"
        private const val KEY_PIN = "pin"
        private const val ARG_CONFIRM = "confirm"
        const val PIN_LENGTH = 4

        @JvmStatic
        fun newInstance(confirm: Boolean) = SetPinFragment().apply {
            arguments = Bundle().apply { putBoolean(ARG_CONFIRM, confirm) }
        }
    }
}
