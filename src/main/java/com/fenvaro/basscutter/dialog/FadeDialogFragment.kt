/*
 * Shows a bottom sheet dialog for editing fade-in and fade-out lengths in milliseconds, each with
 * a seek bar and a text label. Values flow one way from the shared view model to the screen:
 * observers rewrite the label and the bar position whenever the live values change. Values flow
 * back only when the user drags a bar, which sends the bar's step count times 100 ms to the view
 * model. Setup runs in onViewCreated, after onCreateView has set the binding.
 */
package com.fenvaro.basscutter.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import com.fenvaro.basscutter.CutterStrings
import com.fenvaro.basscutter.CutterStyles
import com.fenvaro.basscutter.view.CutterProgressView
import com.fenvaro.basslib.cutter.CutterViewModel
import databinding.FadeDialogBinding
import java.util.Locale

class FadeDialogFragment : DialogFragment() {
    private lateinit var binding: FadeDialogBinding
    /**
     * Scoped to the hosting activity, so the dialog reads and writes the same fade state as the
     * rest of the cutter screen.
     */
    private val viewModel: CutterViewModel by activityViewModels()


    private fun setupObservers() {
        // With 100 ms per step, a maximum of 100 gives each bar a range of 0 to 10 seconds.
        binding.fadeInSeekBar.setMax(100)
        binding.fadeOutSeekBar.setMax(100)
        // Live data replays its current value on observe, so the labels and bars start in step
        // with the stored fades.
        viewModel.fadeInLive.observe(this) {
            updateFadeInLabel(it)
        }
        viewModel.fadeOutLive.observe(this) {
            updateFadeOutLabel(it)
        }
    }

    /**
     * The label shows seconds to one decimal, and integer division sets the bar, so 1234 ms shows
     * "1.2s" with progress 12.
     */
    private fun updateFadeInLabel(value: Int) {
        binding.apply {
            fadeInText.text = getString(
                CutterStrings.cutter_fade_in_value,
                String.format(Locale.ENGLISH, "%.1fs", value / 1000f)
            )
            // Seek bar steps are 100 ms each
            fadeInSeekBar.setProgress(value / 100)
        }
    }

    private fun updateFadeOutLabel(value: Int) {
        binding.apply {
            fadeOutText.text = getString(
                CutterStrings.cutter_fade_out_value,
                String.format(Locale.ENGLISH, "%.1fs", value / 1000f)
            )
            // Any remainder below 100 ms is dropped from the bar position but still counts in the
            // label.
            fadeOutSeekBar.setProgress(value / 100)
        }
    }

    /**
     * Only the user's drags are written back, so progress set by the observers is not sent to the
     * view model again.
     */
    private fun setupListeners() {
        binding.apply {
            closeButton.setOnClickListener { onCloseClick(it) }

            fadeInSeekBar.setOnProgressChangedListener(object : CutterProgressView.ProgressChangeListener {
                override fun onStartTrackingTouch(seekBar: CutterProgressView) {

                }

                override fun onProgressChanged(seekBar: CutterProgressView, progress: Int, fromUser: Boolean) {
                    // A step count times 100 gives milliseconds, so progress 35 stores 3500 ms.
                    if (fromUser)viewModel .setFadeInMs(progress * 100)
                }

                override fun onStopTrackingTouch(seekBar: CutterProgressView) {

                }

            })
            fadeOutSeekBar.setOnProgressChangedListener(object : CutterProgressView.ProgressChangeListener {
                override fun onStartTrackingTouch(seekBar: CutterProgressView) {

                }

                override fun onProgressChanged(seekBar: CutterProgressView, progress: Int, fromUser: Boolean) {
                    // Uses the same 100 ms step as the fade-in bar.
                    if (fromUser)viewModel .setFadeOutMs(progress * 100)
                }

                override fun onStopTrackingTouch(seekBar: CutterProgressView) {

                }

            })
        }
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FadeDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * The dialog window exists by the time onStart runs, so it is styled here as a full-width
     * sheet at the bottom of the screen with a transparent background.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.let { dialogWindow ->
            dialogWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialogWindow.setWindowAnimations(CutterStyles.WindowAnimations_Bottom)
            dialogWindow.setGravity(Gravity.BOTTOM)
            dialogWindow.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }

    /**
     * The observers and listeners both use the binding, so they must be set up after onCreateView
     * has inflated it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupObservers()
        setupListeners()
    }
}
