/*
 * A bottom dialog that edits the playback rate in the activity-scoped CutterViewModel, shown as a
 * percentage. Rate and progress are linked as progress = rate × 100. rateLive updates the label
 * and the slider, while user drags and the ±0.01 buttons write back through setPlaybackRate.
 * onCreateView inflates the binding, onViewCreated sets up the slider before the listeners, and
 * onStart styles the window.
 */
package com.fenvaro.basscutter.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import com.fenvaro.basscutter.CutterStrings
import com.fenvaro.basscutter.CutterStyles
import com.fenvaro.basscutter.view.CutterProgressView
import com.fenvaro.basslib.cutter.CutterViewModel
import databinding.VolumeDialogBinding
import kotlin.math.roundToInt

@Suppress("unused", "UNUSED_PARAMETER", "RedundantShortLambdaParams")
class VolumeCutterDialog : DialogFragment() {

    private lateinit var binding: VolumeDialogBinding
    private val viewModel: CutterViewModel by activityViewModels()

    private fun setupSlider() {
        // A max of 500 means the slider covers rates 0 to 5.0.
        binding.progressView.setMax(500)
        // Under the progress/100 mapping, 100 is a rate of 1.0.
        binding.progressView.setKeyProgress(100)
        // One observer drives both the text and the slider, so changes from the buttons and from
        // dragging show the same way.
        viewModel.rateLive.observe(this) { rate ->
            updateVolumeLabel(rate)
        }
    }

    private fun updateVolumeLabel(volume: Float) {
        // Example: a rate of 1.254 becomes 125, shown as "125%" and set as progress 125.
        val percentage = (volume * 100).roundToInt()
        binding.valueText.text =
            getString(CutterStrings.cutter_volume_value, "$percentage%")
        binding.progressView.setProgress(percentage)
    }

    private fun setupListeners() {
        binding.closeButton.setOnClickListener { view ->
            onCloseClick(view)
        }
        binding.decreaseButton.setOnClickListener { view ->
            onDecreaseClick(view)
        }
        binding.increaseButton.setOnClickListener { view ->
            onIncreaseClick(view)
        }

        binding.progressView.setOnProgressChangedListener(object : CutterProgressView.ProgressChangeListener {
            override fun onStartTrackingTouch(seekBar: CutterProgressView) {
            }

            override fun onProgressChanged(seekBar: CutterProgressView, progress: Int, fromUser: Boolean) {
                // Only changes from the user are written back, so progress set by the observer
                // does not feed into setPlaybackRate again.
                if (fromUser) {
                    viewModel.setPlaybackRate(progress / 100f)
                }
            }

            override fun onStopTrackingTouch(seekBar: CutterProgressView) {
            }
        })
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun onDecreaseClick(view: View) {
        // One step of 0.01 equals one progress unit. No clamping happens here, so any limits
        // depend on setPlaybackRate.
        viewModel.setPlaybackRate(viewModel.playbackRate - 0.01f)
    }

    private fun onIncreaseClick(view: View) {
        viewModel.setPlaybackRate(viewModel.playbackRate + 0.01f)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the DialogFragment attaches the returned view itself.
        binding = VolumeDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // The dialog window exists by onStart; the safe calls skip styling when no dialog is
        // shown.
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
            setWindowAnimations(CutterStyles.WindowAnimations_Bottom) //底部动画
            setGravity(Gravity.BOTTOM) //设置弹窗位置于底部中间
            setLayout( //设置弹窗宽高
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupSlider()
        setupListeners()
    }
}
