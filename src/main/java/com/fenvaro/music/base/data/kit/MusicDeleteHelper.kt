/*
 * Deletes songs from the device media store and reports progress and results to a
 * DeleteMusicListener, with an Activity or Fragment passed as the host. deleteMusicList is the
 * shared entry; deleteByAlbum and deleteByArtist first look up the song ids and then pass them to
 * it. Below API 30, deleteByResolver removes each row and its file directly. From API 30,
 * requestSystemDelete shows the system confirmation and stores pendingCallback, whose onConfirmed
 * must be called afterwards to remove the stored records. Every listener call is posted to the
 * main thread.
 */
package com.fenvaro.music.base.data.kit

import android.app.Activity
import android.content.ContentUris
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.fragment.app.Fragment
import com.fenvaro.music.base.data.utils.MusicStoreUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import media.MediaPathQuery

/**
 * Unified deletion entry point:
 * Depending on the system version, deletes songs through [android.content.ContentResolver]
 * or through a system delete confirmation request.
 */
object MusicDeleteHelper {

    /**
     * Receives the progress and the result of a deletion.
     */
    interface DeleteMusicListener {
        fun onSuccess(ids: List<Long>)
        fun onProgress(index: Int, total: Int, id: Long)
        fun onFailed()
    }

    /**
     * Callback handle used to resume deletion after the user confirmed the
     * system delete request (API ≥ 30). Call [onConfirmed] once confirmed.
     */
    interface DeleteConfirmCallback {
        fun onConfirmed()
    }

    /**
     * Shared state between requestSystemDelete and the host. Each new API 30+ request replaces it,
     * so only the most recent request can be resumed.
     */
    var pendingCallback: DeleteConfirmCallback? = null

    private fun deleteByResolver(
        any: Any,
        ids: List<Long>,
        deleteMusicListener: DeleteMusicListener
    ) {
        // Becomes true only if the loop ends without an exception. A row whose delete affects no
        // rows is skipped and still counts toward success.
        var deleted = false
        val context = when (any) {
            is Activity -> any.applicationContext
            is androidx.fragment.app.Fragment -> any.requireContext()
            else -> null
        }
        context?.let {
            // Each entry is used as a pair of id (first) and file path (second). If it comes back
            // empty, nothing is deleted and the listener gets onFailed.
            val infos = MediaPathQuery.queryIdAndPath(it, ids.toLongArray())
            if (infos.isNotEmpty()) {
                try {
                    for (i in infos.indices) {
                        val uri = ContentUris.withAppendedId(
                            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, infos[i].first
                        )
                        val rows = it.contentResolver.delete(uri, null, null)
                        if (rows > 0) {
                            val f = File(infos[i].second)
                            // The file is removed only after the media store reports that the row
                            // was deleted.
                            if (f.exists()) f.delete()
                            // Records are removed by the id of the row just deleted, taken from
                            // infos rather than from ids.
                            deleteSingle(any, infos[i].first)
                            // Progress counts over infos, not ids. For example, 5 requested ids
                            // with 3 found give progress 0, 1, 2 of 3, while onSuccess still
                            // receives all 5 ids.
                            GlobalScope.launch(Dispatchers.Main) {
                                deleteMusicListener.onProgress(i, infos.size, infos[i].first)
                            }
                        }
                    }
                    deleted = true
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Runs whenever a context exists. An exception partway through gives onFailed, even
            // though progress for rows already deleted has been posted.
            GlobalScope.launch(Dispatchers.Main) {
                if (deleted) deleteMusicListener.onSuccess(ids) else deleteMusicListener.onFailed()
            }
        }
    }

    /**
     * Delete via **system UI confirmation** – API≥30.
     *
     * 1. Call [android.provider.MediaStore.createDeleteRequest] to create a PendingIntent.
     * 2. Start its IntentSender for result – the user sees a confirmation dialog.
     * 3. After confirmation [pendingCallback] removes the records.
     */
    private fun requestSystemDelete(
        any: Any,
        ids: List<Long>,
        deleteMusicListener: DeleteMusicListener
    ) {
        // 1. Transform MediaStore IDs to Uri list.
        val uriList = mutableListOf<Uri>()
        try {
            ids.forEach { id ->
                val uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id)
                uriList.add(uri)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // 2. Register async callback
        try {
            // Captures the host, ids and listener so the records can be removed once the user
            // confirms.
            pendingCallback = object : DeleteConfirmCallback{
                override fun onConfirmed() {
                    // 3. Remove the records after confirmation
                    GlobalScope.launch(Dispatchers.Main) {
                        // Every requested id has its records removed in order, with progress i of
                        // ids.size, because the system has already deleted the confirmed items.
                        for (i in ids.indices) {
                            deleteSingle(any,ids[ i])
                            deleteMusicListener.onProgress(i,ids.size,ids[i])
                        }
                        deleteMusicListener.onSuccess(ids)
                    }
                }
            }
            when (any) {
                is Activity -> {
                    val pendingIntent =
                        MediaStore.createDeleteRequest(any.contentResolver, uriList)
                    // The confirmation result comes back to the host under request code 1026. Its
                    // handler is expected to call pendingCallback.onConfirmed.
                    any.startIntentSenderForResult(
                        pendingIntent.intentSender,
                        1026,
                        null,
                        0,
                        0,
                        0,
                    )
                }
                is Fragment -> {
                    // A fragment with no context returns here without sending a request or calling
                    // the listener, although pendingCallback has already been set.
                    val context = any.context ?: return
                    val pendingIntent =
                        MediaStore.createDeleteRequest(context.contentResolver, uriList)
                    any.startIntentSenderForResult(
                        pendingIntent.intentSender,
                        1026,
                        null,
                        0,
                        0,
                        0,
                        null
                    )
                }
                else -> {
                    return
                }
            }
        } catch (e: Exception) {
            // Failures from creating the delete request or starting its sender are reported as
            // onFailed.
            e.printStackTrace()
            GlobalScope.launch(Dispatchers.Main) {
                deleteMusicListener.onFailed()
            }
        }

    }

    /**
     * Removes the stored records of the song with the given id.
     */
    private fun deleteSingle(
        any: Any,
        id: Long
    ) {
        // Uses the nullable Fragment.context, so a fragment with no context simply skips record
        // removal.
        val context = when (any) {
            is Activity -> {
                any.applicationContext
            }

            is Fragment -> {
                any.context
            }

            else -> null
        }
        context?.let {
            // On API 29 and above, audio references are removed first. deleteAudioRows runs on
            // every version.
            if(Build.VERSION.SDK_INT>=29){
                com.fenvaro.music.base.data.utils.MusicStoreUtils.removeAudioReferences(it, id)
            }
            val ids = mutableListOf<Long>()
            ids.add(id)
            com.fenvaro.music.base.data.utils.MusicStoreUtils.deleteAudioRows(it, ids.toLongArray())
        }
    }

    fun deleteByAlbum(any: Any, albumId: Long, deleteMusicListener: DeleteMusicListener) {
        val context = when (any) {
            is Activity -> {
                any.applicationContext
            }

            is Fragment -> {
                any.requireContext()
            }

            else -> null
        }
        context?.let {
            // The original host is passed on so deleteMusicList can pick the same deletion path.
            val ids = MusicStoreUtils.getAlbumAudioIds(it,albumId)
            deleteMusicList(any, ids, deleteMusicListener)
        }
    }

    fun deleteByArtist(any:Any, artistId: Long, deleteMusicListener: DeleteMusicListener) {
        val context = when (any) {
            is Activity -> {
                any.applicationContext
            }

            is Fragment -> {
                any.requireContext()
            }

            else -> null
        }
        context?.let {
            // Same flow as deleteByAlbum, using the artist's song ids.
            val ids = MusicStoreUtils.getArtistAudioIds(it,artistId)
            deleteMusicList(any, ids, deleteMusicListener)
        }
    }

    fun deleteMusicList(any: Any, ids: List<Long>, deleteMusicListener: DeleteMusicListener) {
        // The deletion work runs on the IO dispatcher. Listener calls return to the main thread
        // through their own launches.
        GlobalScope.launch(Dispatchers.Main) {
            withContext(Dispatchers.IO) {
                // For example, API 33 goes through the system confirmation, while API 29 deletes
                // directly through the resolver.
                if (Build.VERSION.SDK_INT >= 30) {
                    requestSystemDelete(any, ids, deleteMusicListener)
                }else{
                    deleteByResolver(any, ids, deleteMusicListener)
                }
            }
        }
    }
}
