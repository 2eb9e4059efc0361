/*
 * Shows a bottom-anchored dialog that edits the tempo in the activity-scoped CutterViewModel with
 * a seek bar and two step buttons. The seek bar runs from 0 to 150 and is offset by 50 from
 * tempoPercent, so -50 sits at the left end and 0 at the middle mark. Data flows one way:
 * tempoLive drives the label and the thumb, while user input only writes tempoPercent and relies
 * on the observer to redraw.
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
import databinding.TempoDialogBinding
import audio.BassChannel
import java.util.Locale
import kotlin.math.roundToInt

class TempoDialog : DialogFragment() {

    private val viewModel: CutterViewModel by activityViewModels()
    private lateinit var binding: TempoDialogBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = TempoDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // The dialog window exists only once the dialog is shown, so the transparent background,
        // bottom gravity and full-width layout are applied here.
        dialog?.window?.run {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setWindowAnimations(CutterStyles.WindowAnimations_Bottom)
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindSliders()
        setupListeners()
    }

    private fun bindSliders() {
        // The key marks at 0, 50 and 150 correspond to tempo percents of -50, 0 and +100.
        binding.seekBar.setMax(150)
        binding.seekBar.setKeyProgress(0)
        binding.seekBar.setKeyProgress(50)
        binding.seekBar.setKeyProgress(150)
        viewModel.tempoLive.observe(this) { applyTempo(it) }
    }

    private fun applyTempo(value: Float) {
        val ratio = BassChannel.toRatio(value)
        binding.tempoValueText.text = getString(CutterStrings.cutter_tempo_value, String.format(Locale.ENGLISH, "%.2fx", ratio))
        // For example, a tempo of 12.4 rounds to progress 62. Because this update is programmatic,
        // the listener receives fromUser false and does not write the value back.
        binding.seekBar.setProgress((value + 50).roundToInt())
    }

    private fun setupListeners() {
        binding.doneButton.setOnClickListener { onDoneClick() }
        binding.slowerButton.setOnClickListener { onSlowerClick() }
        binding.fasterButton.setOnClickListener { onFasterClick() }
        binding.seekBar.setOnProgressChangedListener(object : CutterProgressView.ProgressChangeListener {
            override fun onStartTrackingTouch(seekBar: CutterProgressView) = Unit
            override fun onProgressChanged(seekBar: CutterProgressView, progress: Int, fromUser: Boolean) {
                // Only touch-driven changes are written back, so progress 120 becomes tempoPercent
                // 70.
                if (fromUser) viewModel.tempoPercent = progress - 50f
            }
            override fun onStopTrackingTouch(seekBar: CutterProgressView) = Unit
        })
    }

    private fun onDoneClick() {
        dismiss()
    }

    private fun onSlowerClick() {
        // The step has no bound here, but the seek bar clamps its own thumb to 0..150.
        viewModel.tempoPercent = viewModel.tempoPercent - 1f
    }

    private fun onFasterClick() {
        viewModel.tempoPercent = viewModel.tempoPercent + 1f
    }
}
