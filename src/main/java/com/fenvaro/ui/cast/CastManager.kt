/*
 * Keeps at most one CastControl and the path last loaded into it, shared by every caller of this
 * singleton. initControl either builds a new control or re-runs configure on the kept builder with
 * new callbacks. In both cases it attaches the control to the given lifecycle on the main
 * dispatcher and loads the path. castVideo marks the global cast state as VIDEO and sets the
 * current media. It then opens the controller at once if a device is connected, otherwise after a
 * successful device search. release stops and drops the control, so the next initControl builds a
 * fresh one.
 */
package com.fenvaro.ui.cast

import android.app.Activity
import android.content.Intent
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import caststate.CastStateManager
import enums.CastStateType
import com.fenvaro.cast_component.CastControl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import castmedia.CastMediaManager
import com.fenvaro.ui.cast.ui.activity.controller.MediaControllerActivity
import com.fenvaro.ui.cast.ui.activity.search.SearchDeviceActivity
import utils.ActivityResultHelper

object CastManager {

    // --- 投屏组件 ---
    var castComponent: CastControl? = null
        /**
         * Only this object assigns it: initControl builds it and release clears it.
         */
        private set

    // 记录当前播放的路径
    var currentPath: String? = null

    // 用于构建 CastControl 的 Builder
    private var controlBuilder: CastControl.CastControlBuilder? = null

    /**
     * 释放投屏资源
     * @param resetState 是否重置全局投屏状态（默认为 true）
     */
    fun release(resetState: Boolean = true) {
        // With resetState false the global media type and current media survive, and only the
        // control is stopped.
        if (resetState) {
            CastStateManager.mediaType = CastStateType.NONE
            CastMediaManager.setCurrentMedia(null)
        }
        // Once the reference is null, isInitialized turns false, so the next initControl takes the
        // build branch.
        castComponent?.stop()
        castComponent = null
    }

    /**
     * Casts a video file from the video list: it becomes the current media and its controller
     * opens, after the device search when no device is connected yet.
     */
    fun castVideo(activity: AppCompatActivity, resultHelper: ActivityResultHelper, path: String) {
        CastStateManager.initialize(activity.application)
        CastStateManager.mediaType = CastStateType.VIDEO
        CastMediaManager.setCurrentMedia(CastMediaManager.loadMedia(activity, path))
        // A connected device skips the search screen.
        if (CastStateManager.currentDevice != null) {
            MediaControllerActivity.launch(activity)
            return
        }
        val intent = Intent(activity, SearchDeviceActivity::class.java)
        // The media just chosen is kept when the device connects.
        intent.putExtra("clear_media_data", false)
        resultHelper.launch(intent) {
            // Any other result, such as leaving the search, opens nothing but keeps the media just
            // set.
            if (it.resultCode == Activity.RESULT_OK) MediaControllerActivity.launch(activity)
        }
    }

    /**
     * Clearing the path makes the next initControl on an existing control reload even the same
     * file.
     */
    fun clearPath() {
        currentPath = null
    }

    fun isInitialized(): Boolean {
        return castComponent != null
    }

    /**
     * 设置要投屏的媒体文件路径
     */
    private fun setPlayPath(path: String) {
        // If no control exists, loading is skipped but the path is still recorded.
        castComponent?.loadMedia(path)
        currentPath = path
    }

    /**
     * 初始化投屏组件并自动设置路径
     * @param filePath 要投屏的文件路径
     * @param lifecycle 生命周期
     * @param result 结果回调
     */
    fun initControl(
        filePath: String?,
        lifecycle: Lifecycle?,
        result: (CastControl.CastControlCallbacks) -> Unit
    ) {
        // A null path leaves everything untouched: no callbacks are configured and no observer is
        // added.
        if (filePath == null) return

        val isInitiator = isInitialized()
        if (isInitiator) {
            controlBuilder?.configure(result)
            // The observer is added in a coroutine on the main thread, which addObserver needs; a
            // null lifecycle adds nothing.
            CoroutineScope(Dispatchers.Main).launch {
                castComponent?.let {
                    lifecycle?.addObserver(it)
                }
            }
            Log.d("CastTag", "initControl: currentPath -> $currentPath, filePath -> $filePath")
            // Both branches reload, so the file is skipped only when it matches: with currentPath
            // "a.mp4", filePath "a.mp4" loads nothing, while "b.mp4" loads b.mp4.
            if (currentPath == null) {
                setPlayPath(filePath)
            } else if (currentPath != filePath) {
                setPlayPath(filePath)
            }
        } else {
            controlBuilder = CastControl.CastControlBuilder().apply {
                configure(result)
            }
            // The builder is kept so a later initControl can reconfigure it without rebuilding.
            castComponent = controlBuilder?.build()
            CoroutineScope(Dispatchers.Main).launch {
                castComponent?.let {
                    lifecycle?.addObserver(it)
                }
            }
            // A new control always loads the path, even if currentPath already equals it, because
            // release leaves currentPath set.
            setPlayPath(filePath)
        }
    }
}
