/*
 * Shows a bottom sheet dialog for changing pitch in semitones with a seek bar, step buttons and a
 * label. The shared view model holds the pitch, and an observer turns each value into a bar
 * position and a label. Dragging the bar or pressing a button writes a new pitch to the view
 * model. The view model's live data then drives the screen, so the dialog keeps no pitch state of
 * its own.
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
import databinding.PitchDialogBinding
import java.util.Locale
import kotlin.math.roundToInt

class PitchDialogFragment : DialogFragment() {
    private lateinit var binding: PitchDialogBinding
    /**
     * Shared with the hosting activity, so pitch changes made here reach the rest of the cutter
     * screen.
     */
    private val viewModel: CutterViewModel by activityViewModels()


    private fun setupProgressViews() {
        // Progress 0..200 maps to pitch -10..+10 in steps of 0.1
        binding.pitchSeekBar.setMax(200)
        // Marks the low end, the zero-pitch centre and the high end as key positions on the bar.
        binding.pitchSeekBar.setKeyProgress(0)
        binding.pitchSeekBar.setKeyProgress(100)
        binding.pitchSeekBar.setKeyProgress(200)
        viewModel.pitchLive.observe(this) { pitch ->
            updatePitchLabel(pitch)
        }
    }

    private fun updatePitchLabel(pitchSemitones: Float) {
        // Rounds the pitch to the nearest tenth as a bar position, so 2.37 becomes 23.7 + 100 =
        // 123.7 and then 124.
        val progress = (pitchSemitones * 10 + 100).roundToInt()
        binding.apply {
            pitchText.text = getString(
                CutterStrings.cutter_pitch_value,
                String.format(Locale.ENGLISH, "%.1f", (progress - 100) / 10f)
            )
            pitchSeekBar.setProgress(progress)
        }
    }

    private fun setupListeners() {
        binding.apply {
            closeButton.setOnClickListener { onCloseClick(it) }
            pitchDownButton.setOnClickListener { onPitchDownClick(it) }
            pitchUpButton.setOnClickListener { onPitchUpClick(it) }
            pitchSeekBar.setOnProgressChangedListener(object : CutterProgressView.ProgressChangeListener {
                override fun onStartTrackingTouch(seekBar: CutterProgressView) {}
                override fun onProgressChanged(seekBar: CutterProgressView, progress: Int, fromUser: Boolean) {
                    // Only user drags are written, so setting progress from the observer does not
                    // loop back; progress 85 stores -1.5.
                    if (fromUser) viewModel.setPitchSemitones((progress - 100) / 10f)
                }
                override fun onStopTrackingTouch(seekBar: CutterProgressView) {}
            })
        }
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun onPitchDownClick(view: View) {
        // Steps from the view model's current value, not from the bar, so the result can fall
        // between bar positions and is then rounded when shown.
        viewModel.setPitchSemitones(viewModel.getPitchSemitones() - 0.1f)
    }

    private fun onPitchUpClick(view: View) {
        viewModel.setPitchSemitones(viewModel.getPitchSemitones() + 0.1f)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = PitchDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Styles the existing dialog window as a full-width bottom sheet with a transparent
     * background.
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
     * Both setup calls use the binding, which onCreateView has set by this point.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupProgressViews()
        setupListeners()
    }
}
