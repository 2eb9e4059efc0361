/*
 * Runs an audio trimming screen. It reads a title and a file path from the launching intent, asks
 * the view model to load that file, and mirrors the view model's live data onto the waveform view
 * and the labels: the loop flag, the start and end marks, the playhead, the playback state and the
 * waveform. User input flows the other way. Some buttons and waveform callbacks call view-model
 * methods directly, while the marker buttons move markers through the waveform view. The back key
 * and the back button both go through a confirmation dialog. Ad views are loaded in setupHeader
 * and released in onDestroy.
 */
package com.fenvaro.basscutter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import ads.AdControllerProvider
import com.fenvaro.basscutter.dialog.FadeDialogFragment
import com.fenvaro.basscutter.dialog.PitchDialogFragment
import com.fenvaro.basscutter.dialog.SaveAsDialog
import com.fenvaro.basscutter.dialog.TempoDialog
import com.fenvaro.basscutter.dialog.VolumeCutterDialog
import com.fenvaro.basscutter.main.CutterFragment
import com.fenvaro.basscutter.view.CutterWaveformView
import com.fenvaro.basslib.cutter.CutterViewModel
import databinding.CutterBinding
import utils.AudioUtils

class CutterActivity : AppCompatActivity() {
    private lateinit var binding: CutterBinding
    private val viewModel: CutterViewModel by viewModels()
    /**
     * Every use of this controller is a safe call, so a null result means no ads are loaded or
     * destroyed.
     */
    private val adHelper = AdControllerProvider.get().create()

    /**
     * Filled from the intent extras in onCreate; a missing "path" extra leaves this null, and
     * bindObservers then skips audio focus and loading.
     */
    private var path: String? = null
    private var title: String? = null

    companion object {
        /**
         * The extra keys "title" and "path" must match the keys read in onCreate, or both fields
         * stay null.
         */
        fun start(context: Context, title: String, path: String) {
            val intent = Intent(context, CutterActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("path", path)
            context.startActivity(intent)
        }
    }

    /**
     * The back key is sent to the confirmation dialog and consumed by returning true; every other
     * key returns false.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed()
            return true
        }
        return false
    }

    /**
     * Pressing back never leaves directly: the dialog cannot be dismissed by tapping outside, and
     * only its OK button calls finish().
     */
    override fun onBackPressed() {
        AlertDialog.Builder(this)
            .setCancelable(false)
            .setMessage(R.string.cutter_exit_tip)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(android.R.string.ok) { _, _ -> finish() }
            .show()
    }

    /**
     * The order matters: the binding must exist before any view is touched, and title and path
     * must be read before setupHeader and bindObservers use them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AudioUtils.setupWindow(this)
        binding = CutterBinding.inflate(layoutInflater)
        setContentView(binding.root)
        title = intent.getStringExtra("title")
        path = intent.getStringExtra("path")
        setupHeader()
        bindObservers()
        setupClickListeners()
    }

    /**
     * Relies on binding having been set in onCreate; the ad controller releases the same gift and
     * banner views that setupHeader loaded.
     */
    override fun onDestroy() {
        super.onDestroy()
        adHelper?.destroyGift(binding.toolbarGift)
        adHelper?.destroyBanner(this, this, binding.adLayout)
    }


    /**
     * Stops playback whenever the screen leaves the foreground.
     */
    override fun onPause() {
        super.onPause()
        viewModel.pause()
    }

    /**
     * Loading starts before the observers are registered, which is harmless because LiveData gives
     * each new active observer its latest value.
     */
    private fun bindObservers() {
        path?.let {
            viewModel.requestAudioFocus()
            viewModel.loadFile(it)
        }
        viewModel.loopLive.observe(this) { updateTrimState(it) }
        viewModel.startLive.observe(this) { updateStartLabel(it) }
        viewModel.endLive.observe(this) { updateEndLabel(it) }
        viewModel.positionLive.observe(this) { updatePlayhead(it) }
        viewModel.playStateLive.observe(this) { updatePlaybackState(it) }
        viewModel.waveformLive.observe(this) { updateWaveform(it) }
    }

    private fun setupClickListeners() {
        binding.backButton.setOnClickListener(::onBackClick)
        binding.saveButton.setOnClickListener(::onSaveClick)
        // Taps and drags on the waveform come back here: a seek deselects both marker views, and a
        // state change pauses playback first.
        binding.waveformView.setOnWaveformListener(object : CutterWaveformView.OnWaveformListener {
            override fun onSeek(ms: Int) {
                viewModel.seekTo(ms)
                binding.startMarkerView.isSelected = false
                binding.endMarkerView.isSelected = false
            }

            override fun onStateChanged(state: Int) {
                viewModel.pause()
                // State 1 highlights the start marker, 2 the end marker, and any other value
                // clears both.
                binding.startMarkerView.isSelected = state == 1
                binding.endMarkerView.isSelected = state == 2
            }

            override fun onEndChanged(ms: Int) {
                viewModel.endMs = ms
            }

            override fun onStartChanged(ms: Int) {
                viewModel.startMs = ms
            }
        })
        binding.trimOnButton.setOnClickListener(::onTrimOnClick)
        binding.trimOffButton.setOnClickListener(::onTrimOffClick)
        binding.playButton.setOnClickListener(::onPlayClick)
        binding.startMinusButton.setOnClickListener(::onScrollLeftClick)
        binding.startPlusButton.setOnClickListener(::onScrollRightClick)
        binding.endMinusButton.setOnClickListener(::onSeekLeftClick)
        binding.endPlusButton.setOnClickListener(::onSeekRightClick)
        binding.setStartButton.setOnClickListener(::onSeekToStart)
        binding.setEndButton.setOnClickListener(::onSeekToEnd)
        binding.zoomInButton.setOnClickListener(::onZoomIn)
        binding.zoomOutButton.setOnClickListener(::onZoomOut)
        binding.volumeButton.setOnClickListener(::showVolumeDialog)
        binding.tempoButton.setOnClickListener(::showTempoDialog)
        binding.pitchButton.setOnClickListener(::showPitchDialog)
        binding.fadeButton.setOnClickListener(::showFadeDialog)
    }

    private fun setupHeader(){
        binding.titleText.text = title
        binding.titleText.isSelected = true
        adHelper?.loadGift(this, binding.toolbarGift)
        adHelper?.loadBanner(this, this, binding.adLayout)
    }

    /**
     * The offset label is refreshed from viewModel.seekOffsetMs here and in both label updates, so
     * it follows changes to the loop flag, the start mark and the end mark.
     */
    private fun updateTrimState(isTrimming: Boolean) {
        binding.waveformView.setTrim(isTrimming)
        binding.trimOnButton.isSelected = isTrimming
        binding.trimOffButton.isSelected = !isTrimming
        binding.offsetLabel.text = AudioUtils.formatTime((viewModel.seekOffsetMs))
    }

    private fun updateEndLabel(value: Int) {
        binding.endLabel.text = AudioUtils.formatTime(value)
        binding.offsetLabel.text = AudioUtils.formatTime(viewModel.seekOffsetMs)
    }

    private fun updateStartLabel(value: Int) {
        binding.startLabel.text = AudioUtils.formatTime(value)
        binding.offsetLabel.text = AudioUtils.formatTime(viewModel.seekOffsetMs)
    }

    private fun updatePlayhead(value: Int) {
        binding.waveformView.setCurrentPosition(value)
    }

    // first == 1 means the audio is loaded; second tells whether the playing state changed
    private fun updatePlaybackState(value: Pair<Int, Boolean>) {
        if (value.first == 1) {
            // Ignores the pair's contents and pushes a snapshot read straight from the view
            // model's properties.
            binding.waveformView.setState(viewModel.playPosition, viewModel.durationMs, viewModel.startMs, viewModel.endMs)
        }
        if (value.second) updatePlayingState(viewModel.isPlaying)
    }

    private fun updatePlayingState(isPlaying: Boolean) {
        binding.waveformView.setPlaying(isPlaying)
        binding.playButton.isSelected = isPlaying
        // The set-start and set-end buttons are enabled only while playing, which matches the
        // isPlaying guards in onSeekToStart and onSeekToEnd.
        binding.setStartButton.isEnabled = isPlaying
        binding.setEndButton.isEnabled = isPlaying
    }

    private fun updateWaveform(value: Pair<Float, List<Float>>) {
        binding.waveformView.setWaveform(
            value.first,
            value.second
        )
    }

    private fun onBackClick(view: View){
        onBackPressed()
    }

    private fun onSaveClick(view: View){
        // A null title is passed to the dialog as an empty string; the callback passes the title
        // the user chose, not this field.
        SaveAsDialog(this, title ?: "", "Cutter") { title, outputPath, codec ->
            onSaved(title, outputPath, codec)
        }.show()
    }

    private fun onSaved(title: String, outputPath: String, codec: String) {
        // Export is started before playback is paused; the result fragment then receives the same
        // path and codec.
        viewModel.exportAudio(outputPath, codec)
        viewModel.pause()
        val fragment = CutterFragment.newInstance(title, outputPath, codec, "Cutter")
        fragment.show(supportFragmentManager, "CutterSavedFragment")
    }

    private fun onTrimOnClick(view: View){
        viewModel.setLoopEnabled(true)
    }

    private fun onTrimOffClick(view: View){
        viewModel.setLoopEnabled(false)
    }

    private fun onPlayClick(view: View){
        viewModel.togglePlayback()
    }

    private fun onScrollLeftClick(view: View){
        // Moves the start marker in 100 ms steps through the waveform view; for example, a start
        // of 5000 asks for 4900. No bounds check is made here.
        binding.waveformView.setStartPosition(
            viewModel.startMs - 100
        )
    }

    private fun onScrollRightClick(view: View){
        binding.waveformView.setStartPosition(
            viewModel.startMs + 100
        )
    }

    private fun onSeekLeftClick(view: View){
        // Uses the same 100 ms step as the start buttons, applied to endMs.
        binding.waveformView.setEndPosition(viewModel.endMs - 100)
    }

    private fun onSeekRightClick(view: View){
        binding.waveformView.setEndPosition(viewModel.endMs + 100)
    }

    private fun onSeekToStart(view: View){
        // Copies the current playback position onto a marker only while audio is playing;
        // otherwise the tap does nothing.
        if (viewModel.isPlaying) {
            binding.waveformView.setStartPosition(viewModel.currentPosition)
        }
    }

    private fun onSeekToEnd(view: View){
        if (viewModel.isPlaying) {
            binding.waveformView.setEndPosition(viewModel.currentPosition)
        }
    }

    private fun onZoomIn(view: View){
        // The waveform view receives a code: 1 for zoom in and 2 for zoom out.
        binding.waveformView.zoom(1)
    }

    private fun onZoomOut(view: View){
        binding.waveformView.zoom(2)
    }

    private fun showVolumeDialog(view: View){
        // Each tap builds a new dialog instance and shows it under a fixed fragment tag.
        VolumeCutterDialog().show(supportFragmentManager, "CutterVolumeDialogFragment")
    }

    private fun showTempoDialog(view: View){
        TempoDialog().show(supportFragmentManager, "CutterTempoDialogFragment")
    }

    private fun showPitchDialog(view: View){
        PitchDialogFragment().show(supportFragmentManager, "CutterPitchDialogFragment")
    }

    private fun showFadeDialog(view: View){
        FadeDialogFragment().show(supportFragmentManager, "CutterFadeDialogFragment")
    }
}
