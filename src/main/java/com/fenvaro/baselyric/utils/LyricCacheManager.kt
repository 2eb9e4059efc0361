/*
 * Tracks one current song id and resolves its lyrics on an IO coroutine, handing the result to
 * LrcManager. The result is reported through an optional callback. Each load call cancels the
 * previous job and records the new id. Asynchronous network results are applied only if their id
 * still equals currentId. A network result is saved to the per-id cache file, so a later load of
 * the same id is served from cache.
 */
package com.fenvaro.baselyric.utils

import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Environment
import model.LyricScriptResult
import com.fenvaro.lyriclibrary.utils.LrcManager
import com.fenvaro.music.base.netease.lyric.script.NetEaseLyricScript
import java.io.File
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Loads, caches, and purges lyrics for the currently playing song.
 *
 * Lookup order:
 *   1. Local file cache (cacheDir/lrc/<id>.lrc)
 *   2. External lyric file matching title/artist
 *   3. Network (NetEase lyric script)
 */
class LyricCacheManager private constructor() {

    /**
     * Lazily creates a single shared instance.
     */
    companion object {
        private var instance: LyricCacheManager? = null

        fun getInstance(): LyricCacheManager {
            if (instance == null) {
                synchronized(LyricCacheManager::class.java) {
                    instance = LyricCacheManager()
                }
            }
            return instance!!
        }
    }

    private val scope = object : CoroutineScope {
        override val coroutineContext: CoroutineContext
            get() = SupervisorJob() + Dispatchers.Main
    }

    /**
     * The id whose lyrics are being loaded or shown; -1 means none. Network callbacks compare
     * against it.
     */
    private var currentId     = -1L
    private var scriptResult: LyricScriptResult? = null
    private var job: Job? = null

    fun load(
        context: Context,
        id: Long,
        title: String,
        artist: String,
        force: Boolean,
        writeToExternal: Boolean,
        callback: ((LyricLoadResult) -> Unit)?,
        delayTimeMillis: Long
    ) {
        // A repeat call for the same id is ignored unless force is true. For example, load(id=5)
        // twice returns early the second time, while force=true reloads.
        if (currentId == id && !force) return
        currentId = id
        scriptResult = null
        // Notifies LrcManager that loading has started before any delay or file work begins.
        LrcManager.getInstance().notifyLoading(context, id)
        // Cancelling stops an earlier job that is still delaying or reading files. A network
        // callback already requested can still arrive, which is why the currentId checks below
        // exist.
        job?.cancel()
        job = scope.launch(Dispatchers.IO) {
            // delay is cancellable, so rapid song switches cancel the job here before any lookup
            // starts.
            if (delayTimeMillis>0) delay(delayTimeMillis)
            val lrcFile = LyricFileHelper.getLrcFile(context, id)

            if (lrcFile.exists()) {
                LrcManager.getInstance().setLyricFile(context, id, lrcFile)
                // This runs inside the IO coroutine, so the callback is not on the main thread
                // here.
                callback?.invoke(LyricLoadResult.LYRIC_EXISTS)

            } else {
                val externalPath = LyricQueryHelper.findLyricPath(context, title, artist)
                if (!externalPath.isNullOrEmpty()) {
                    // Argument order is (target, source): the external file is copied into the
                    // per-id cache file.
                    LyricFileHelper.copyFile(lrcFile, File(externalPath))
                    LrcManager.getInstance().setLyricFile(context, id, lrcFile)
                    callback?.invoke(LyricLoadResult.COPY_SUCCEED)

                } else {
                    NetEaseLyricScript.requestLyric(
                        context, id, title, artist,
                        object : NetEaseLyricScript.LyricScriptCallBack {
                            override fun onNoLyric(callbackId: Long) {
                                // Drops the result if the user has moved on to another song since
                                // the request.
                                if (currentId == callbackId) {
                                    LrcManager.getInstance().notifyNoLyric(context, callbackId)
                                    callback?.invoke(LyricLoadResult.DOWNLOAD_FAILED)
                                }
                            }

                            override fun onLyricFound(callbackId: Long, result: LyricScriptResult) {
                                if (currentId == callbackId) {
                                    scriptResult = result
                                    // Saving under the callback id makes the next load of this id
                                    // hit the cache-file branch.
                                    LyricFileHelper.saveLyric(context, callbackId, result.lyric)
                                    LrcManager.getInstance().setLyricText(context, callbackId, result.lyric)
                                    callback?.invoke(LyricLoadResult.DOWNLOAD_SUCCEED)

                                    if (writeToExternal) {
                                        val downloadDir = File(Environment.getExternalStorageDirectory(), "Download")
                                        val path = "${Environment.getExternalStorageDirectory().path}" +
                                                "${File.separator}Download${File.separator}$title.lrc"
                                        val targetFile = File(path)
                                        // The title is inserted into the path as-is. A title such
                                        // as "../x" resolves outside Download, and the write is
                                        // then skipped.
                                        if (isInsideDir(downloadDir, targetFile)) {
                                            val paths = arrayOf(path)
                                            LyricFileHelper.writeLyricText(targetFile, result.lyric)
                                            // The scan makes the new file visible in MediaStore,
                                            // which findLyricPath queries.
                                            MediaScannerConnection.scanFile(
                                                context.applicationContext,
                                                paths, null,
                                                this@LyricCacheManager::onScanCompleted
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    )
                }
            }
        }
    }

    /**
     * Resetting currentId to -1 lets the next load proceed even for the same id without force.
     */
    fun clear(context: Context) {
        currentId = -1
        scriptResult = null
        LrcManager.getInstance().clear(context)
    }

    /**
     * Removing the cache file sends the next load of this id to the external or network step.
     */
    fun delete(context: Context, id: Long) {
        val lrcFile = LyricFileHelper.getLrcFile(context, id)
        if (lrcFile.exists()) lrcFile.delete()
        clear(context)
    }

    private fun isInsideDir(dir: File, file: File): Boolean = try {
        // Appending the separator stops a sibling such as "Downloads" from passing as a prefix
        // match.
        file.canonicalPath.startsWith(dir.canonicalPath + File.separator)
    } catch (e: Exception) {
        e.printStackTrace(); false
    }

    private fun onScanCompleted(path: String?, uri: Uri?) {
        // Nothing to do once the scan completes
    }
}
