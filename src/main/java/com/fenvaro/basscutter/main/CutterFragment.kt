/*
 * Shows the result of a cut as a full-screen dialog that slides up from the bottom. While the
 * shared view model reports progress, it shows a percentage. Once its done flag turns true, it
 * marks the clip saved, has the media scanner index the file to get a media id, and hands the path
 * to the player on the IO dispatcher. That media id stays -1 until the scan returns a URI and
 * gates the share, delete, info, rename and set-as buttons. Playback goes through the player, an
 * audio-focus listener and a main-thread handler loop that refreshes the bar.
 */
package com.fenvaro.basscutter.main

import android.app.Dialog
import android.content.ContentUris
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.AudioManager
import android.media.MediaScannerConnection
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.fenvaro.basscutter.CutterStrings
import com.fenvaro.basscutter.CutterStyles
import com.fenvaro.basscutter.DrawableIds
import com.fenvaro.basscutter.dialog.RenameDialog
import com.fenvaro.basscutter.view.CutterProgressView
import com.fenvaro.basslib.cutter.CutterViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ads.AdController
import ads.AdControllerProvider
import databinding.CutterSavedFragmentBinding
import utils.AudioUtils
import utils.FileActions
import playback.CutterPlayer
import playback.PlayerListener
import java.io.File

/**
 * CutterFragment - 剪切结果保存与预览界面
 */

class CutterFragment : DialogFragment(), PlayerListener {
    
    companion object {
        
        /**
         * Puts the four values into the arguments bundle so they survive recreation of the
         * fragment; onViewCreated reads them back under the same keys, and type falls back to
         * "Cutter" when absent.
         */
        fun newInstance(title: String, path: String, codec: String, type: String): CutterFragment {
            val fragment = CutterFragment()
            val args = Bundle()
            args.putString("title", title)
            args.putString("path", path)
            args.putString("codec", codec)
            args.putString("type", type)
            fragment.arguments = args
            return fragment
        }
    }
    
    private lateinit var binding: CutterSavedFragmentBinding
    private val viewModel: CutterViewModel by activityViewModels()
    private val player = CutterPlayer()
    private val handler = Handler(Looper.getMainLooper())
    
    private var title: String? = null
    private var path: String? = null
    private var codec: String? = null
    private var type: String = "Cutter"
    /**
     * Set only from the media scanner callback; -1 means the file is not indexed yet, and every
     * file action checks for that value before doing anything.
     */
    private var mediaId: Long = -1L
    /**
     * Mirrors the latest done value from the view model and decides whether closing must ask for
     * confirmation first.
     */
    private var isSaved: Boolean = false
    private var audioManager: AudioManager? = null
    /**
     * Created once per fragment instance and may be null, so every ad call goes through a safe
     * call and the toolbar checks default to true.
     */
    private val adController: AdController? = AdControllerProvider.get().create()
    
    /**
     * Holds the IO coroutine started by saveClip so that a repeated load or onDestroy can cancel
     * it.
     */
    private var saveJob: Job? = null
    private var cancelDialog: AlertDialog? = null
    /**
     * Holds the formatted file size set in saveClip, which the progress text shows after the
     * position and duration.
     */
    private var durationText: String = ""
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, CutterStyles.Dialog_FullScreen_Theme)
    }
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = CutterSavedFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        // 获取参数
        title = arguments?.getString("title")
        path = arguments?.getString("path")
        codec = arguments?.getString("codec")
        type = arguments?.getString("type") ?: "Cutter"
        
        // Missing any of the three ends the screen before the player listener, observers or click
        // listeners are registered, so none of them ever sees a null title, path or codec.
        if (title == null || path == null || codec == null) {
            dismiss()
            return
        }
        
        // 注册播放器监听
        player.addListener(this)
        
        // 获取音频管理器
        audioManager = requireContext().getSystemService(android.content.Context.AUDIO_SERVICE) as AudioManager
        
        // 初始化广告
        setupAds()
        
        // 观察 ViewModel 状态
        observeViewModel()
        
        // 设置监听器
        bindListeners()
    }
    
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Routes the system back key through requestClose, so it follows the same confirmation
        // path as the back button instead of dismissing the dialog directly.
        return object : Dialog(requireContext(), theme) {
            @Deprecated("Deprecated in Java")
            override fun onBackPressed() {
                requestClose()
            }
        }
    }
    
    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setWindowAnimations(CutterStyles.WindowAnimations_Bottom)
            setGravity(Gravity.BOTTOM)
            // Full width and height with bottom gravity, so the bottom window animation moves the
            // whole screen in from below.
            setLayout(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT
            )
            AudioUtils.applyWindowStyle(this)
        }
    }
    
    override fun onPause() {
        super.onPause()
        player.pause()
    }
    
    override fun onDestroy() {
        super.onDestroy()
        // The save job is cancelled and the player is released only once that job has completed,
        // so the load cannot use a released player; pending updater callbacks are removed so none
        // run against a gone view.
        saveJob?.cancel()
        // invokeOnCompletion returns a handle whenever a job exists, so the elvis branch runs only
        // when no load was ever started, and then the player is released at once.
        saveJob?.invokeOnCompletion { player.release() } ?: player.release()
        releaseAudioFocus()
        handler.removeCallbacksAndMessages(null)
        adController?.destroyGift(binding.toolbarGift)
        adController?.destroyBanner(this, requireActivity(), binding.adLayout)
    }
    
    /**
     * 观察 ViewModel 状态
     */
    private fun observeViewModel() {
        // Before playback starts, this drives both the text and the bar, whose max setupAds set to
        // 100; a progress of 42 shows "42%" and fills 42 of 100. Once the updater runs, it
        // replaces the max with the player duration.
        viewModel.progressLive.observe(this) { progress ->
            binding.progressText.text = "$progress%"
            binding.progressView.setProgress(progress)
        }
        
        // Every emission refreshes the saved state, including false; only true dismisses an open
        // confirm dialog, scans the file and starts the load.
        viewModel.doneLive.observe(this) { done ->
            updateSavedState(done)
            
            if (done) {
                cancelDialog?.dismiss()
                
                // 扫描媒体文件
                if (activity != null) {
                    MediaScannerConnection.scanFile(
                        requireActivity().applicationContext,
                        arrayOf(path),
                        null
                    ) { _path, uri ->
                        uri?.let {
                            // If the scan yields no URI, mediaId stays -1 and the file buttons
                            // keep ignoring taps.
                            mediaId = ContentUris.parseId(uri)
                            // 通知广告控制器
                            adController?.onSaved(context, mediaId, _path!!)
                        }
                    }
                }
                
                // 加载保存后的文件
                saveClip()
            }
        }
    }
    
    /**
     * 绑定监听器
     */
    private fun bindListeners() {
        // 返回按钮
        binding.backButton.setOnClickListener {
            requestClose()
        }
        
        // 创作按钮
        binding.toolbarCreation.setOnClickListener {
            adController?.openGift(requireActivity())
        }
        
        // 首页按钮
        binding.toolbarHome.setOnClickListener {
            adController?.showHome(requireActivity())
        }
        
        // 播放按钮
        binding.playButton.setOnClickListener {
            // The button's selected look is not set here; onPlayerStateChanged updates it when the
            // player reports a change of play state.
            if (player.isPlaying()) {
                player.pause()
            } else {
                startPlayback()
            }
        }
        
        // 进度条监听
        binding.progressView.setOnProgressChangedListener(object : CutterProgressView.ProgressChangeListener {
            override fun onStartTrackingTouch(seekBar: CutterProgressView) {}
            
            override fun onProgressChanged(seekBar: CutterProgressView, progress: Int, fromUser: Boolean) {}
            
            // Seeks only when the drag ends, then restarts the updater so the bar and text reflect
            // the new position within 100 ms, even while paused.
            override fun onStopTrackingTouch(seekBar: CutterProgressView) {
                player.seekTo(seekBar.progress)
                startProgressUpdates()
            }
        })
        
        // 分享按钮
        binding.shareButton.setOnClickListener {
            if (mediaId != -1L) {
                FileActions.share(requireContext(), mediaId)
            }
        }
        
        // 删除按钮
        binding.deleteButton.setOnClickListener {
            if (mediaId != -1L) {
                FileActions.delete(requireContext(), mediaId)
            }
        }
        
        // 信息按钮
        binding.infoButton.setOnClickListener {
            if (mediaId != -1L) {
                FileActions.showInfo(requireContext(), mediaId)
            }
        }
        
        // 重命名按钮
        binding.renameButton.setOnClickListener {
            // The rename listener replaces title and path, so a later rename and the clearFile
            // call on close both use the new path.
            if (mediaId != -1L && title != null && path != null && codec != null) {
                RenameDialog(
                    requireActivity(),
                    mediaId,
                    title!!,
                    path!!,
                    codec!!,
                    object : RenameDialog.OnRenameListener {
                        override fun onRenamed(newTitle: String, newPath: String) {
                            title = newTitle
                            path = newPath
                            binding.titleText.text = newTitle
                            // 重命名成功后通知广告控制器
                            adController?.onRenamed(context, mediaId, newTitle, newPath)
                        }
                    }
                ).show()
            }
        }
        
        // 设置为按钮
        binding.setAsButton.setOnClickListener {
            if (mediaId != -1L) {
                AudioUtils.setAs(requireContext(), mediaId)
            }
        }
    }
    
    /**
     * 请求关闭
     */
    private fun requestClose() {
        // The confirm dialog is built once and reused. Its OK button clears the file and closes,
        // while Cancel only dismisses it and leaves the save running.
        if (!isSaved) {
            // 未保存，显示确认对话框
            if (cancelDialog == null) {
                cancelDialog = AlertDialog.Builder(requireContext())
                    .setCancelable(false)
                    .setMessage(CutterStrings.cutter_cancel_save)
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok) { _, _ ->
                        viewModel.clearFile(path)
                        closeScreen()
                    }
                    .create()
            }
            cancelDialog?.show()
            return
        }
        
        // 已保存，直接关闭
        closeScreen()
    }
    
    /**
     * 关闭屏幕
     */
    private fun closeScreen() {
        // When an interstitial was shown, only this dialog is dismissed; otherwise the hosting
        // activity is finished, which also removes this dialog.
        val shown = adController?.showInterstitial() ?: false
        if (shown) {
            dismiss()
            return
        }
        if (activity != null) {
            activity?.finish()
        }
    }
    
    /**
     * 开始播放
     */
    private fun startPlayback() {
        player.play()
        requestAudioFocus()
        startProgressUpdates()
    }
    
    // Audio Focus
    private var wasPlayingBeforeFocusLoss = false
    
    /**
     * On permanent loss, records whether the player was playing and pauses it. On gain, restores
     * full volume and resumes only if that flag is set, then clears it. On transient loss, pauses
     * without touching the flag. On duck, records the play state and drops the volume to 0.2.
     */
    private val audioFocusListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
        when (focusChange) {
            AudioManager.AUDIOFOCUS_LOSS -> {
                if (player.isPlaying()) {
                    wasPlayingBeforeFocusLoss = true
                    player.pause()
                } else {
                    wasPlayingBeforeFocusLoss = false
                }
            }
            AudioManager.AUDIOFOCUS_GAIN -> {
                player.setVolume(1.0f)
                if (!player.isPlaying() && wasPlayingBeforeFocusLoss) {
                    startPlayback()
                    wasPlayingBeforeFocusLoss = false
                }
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                if (player.isPlaying()) {
                    player.pause()
                }
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                wasPlayingBeforeFocusLoss = player.isPlaying()
                player.setVolume(0.2f)
            }
        }
    }
    
    private fun requestAudioFocus() {
        // Each play press requests focus again with the stream-based API; releaseAudioFocus
        // abandons it with the same listener object, which the manager uses to match the request.
        audioManager?.requestAudioFocus(
            audioFocusListener,
            AudioManager.STREAM_MUSIC,
            AudioManager.AUDIOFOCUS_GAIN
        )
    }
    
    private fun releaseAudioFocus() {
        audioManager?.abandonAudioFocus(audioFocusListener)
    }
    
    /**
     * 更新保存状态
     */
    private fun updateSavedState(saved: Boolean) {
        // With saved false, the screen shows the saving text and a close icon and disables
        // playback. With true, it shows the saved text and a back icon, and shows each toolbar
        // button only if the ad controller allows it or is absent.
        isSaved = saved
        
        if (!saved) {
            binding.statusText.setText(CutterStrings.saving)
            binding.backButton.setImageResource(DrawableIds.cutter_ic_close)
        } else {
            binding.statusText.setText(CutterStrings.cutter_saved)
            binding.backButton.setImageResource(DrawableIds.cutter_ic_back)
        }
        
        // 更新工具栏显示
        binding.toolbarCreation.visibility = 
            if (saved && (adController?.showCreationToolbar() ?: true)) View.VISIBLE else View.GONE
        
        binding.toolbarHome.visibility = 
            if (saved && (adController?.showHomeToolbar() ?: true)) View.VISIBLE else View.GONE
        
        // 更新播放控制按钮
        binding.playButton.isEnabled = saved
        binding.progressView.isEnabled = saved
        binding.setAsLayout.visibility = if (saved) View.VISIBLE else View.GONE
    }
    
    /**
     * 开始进度更新
     */
    private fun startProgressUpdates() {
        // Removing first keeps only one updater chain pending, so repeated seeks or play presses
        // cannot start parallel loops that tick faster than once a second.
        handler.removeCallbacks(progressUpdater)
        handler.postDelayed(progressUpdater, 100)
    }
    
    /**
     * Reads position and duration on each tick and writes them as "position/duration | size". It
     * reschedules itself every 1000 ms only while the player is playing, so the loop stops after a
     * pause, and startPlayback or a seek must start it again.
     */
    private val progressUpdater: Runnable = object : Runnable {
        override fun run() {
            val position = player.getPosition()
            val duration = player.getDuration()
            
            binding.progressView.setMax(duration)
            binding.progressView.setProgress(position)
            binding.progressText.text = 
                "${AudioUtils.formatTime(position)}/${AudioUtils.formatTime(duration)} | $durationText"
            
            if (player.isPlaying()) {
                handler.postDelayed(this, 1000)
            }
        }
    }
    
    /**
     * 将保存后的文件加载到播放器
     */
    private fun saveClip() {
        if (path == null) return
        
        val file = File(path)
        // Computed on the calling thread before the coroutine starts; File.length returns 0 for a
        // missing file, so the size text then shows zero.
        durationText = AudioUtils.formatSize(file.length())
        
        saveJob?.cancel()
        // lifecycleScope belongs to the fragment, so this job also ends with the fragment; the
        // progress loop starts on the main thread only after saveTo returns.
        saveJob = lifecycleScope.launch(Dispatchers.IO) {
            player.saveTo(path!!)
            withContext(Dispatchers.Main) {
                startProgressUpdates()
            }
        }
    }
    
    /**
     * 设置广告
     */
    private fun setupAds() {
        // 礼物按钮
        adController?.loadGift(requireActivity(), binding.toolbarGift)
        
        // 广告加载
        adController?.loadBanner(this, requireActivity(), binding.adLayout)
        // Loaded as soon as the view exists, so closeScreen has a chance to show it when the user
        // leaves.
        adController?.loadInterstitial(requireActivity())
        
        // 初始化UI
        binding.titleText.text = title
        // Matches the 0 to 100 percentages the progress observer sends while saving, before the
        // updater switches the bar to the player's duration.
        binding.progressView.setMax(100)
        binding.progressText.text = "0%"
    }
    
    // PlayerListener 实现
    override fun onPlayerStateChanged(player: CutterPlayer, state: Int, playStateChanged: Boolean) {
        // Posted through the main-thread handler so the button is touched on the main thread
        // whatever thread reports the change; calls with playStateChanged false leave the button
        // as it is.
        handler.post {
            if (playStateChanged) {
                binding.playButton.isSelected = player.isPlaying()
            }
        }
    }
}
