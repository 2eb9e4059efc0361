/*
 * Drives the video library screens. Each list is a switchMap over a private trigger LiveData, so
 * setting a new Query or limit swaps in a fresh repository LiveData and the old one is no longer
 * observed. Delete, move into the private folder and rename act on MediaStore or disk, then update
 * the rows through VideoRepository and report through deleteResult, deleteAll and the error
 * LiveData. On Android 11 and later public files are removed only after the system's confirmation.
 * In that case these paths post a PendingIntent instead of finishing, and moves are completed
 * later through updatePrivateVideos.
 */
package com.fenvaro.videostore.viewmodel

import android.app.Application
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import com.fenvaro.video.videoutils.FileOperateUtils
import com.fenvaro.video.videoutils.bean.FileBean
import com.fenvaro.video.videoutils.enum_.OperateEnum
import com.fenvaro.video.videoutils.enum_.OperateModeEnum
import com.fenvaro.video.videoutils.listener.OnOperateListener
import com.fenvaro.videolibrary.viewmodel.SingleLiveEvent
import com.fenvaro.videostore.po.Video
import com.fenvaro.videostore.repository.VideoRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/** The video lists of the library screens over VideoRepository, and the delete/move/rename of videos. */
class VideoStoreViewModel(application: Application) : AndroidViewModel(application) {
    private val repository = VideoRepository.getInstance(application)

    /**
     * key is a folder path or search text, and empty for the full list. sort goes to the
     * repository unchanged, and encrypted selects private rows.
     */
    private class Query(val key: String, val sort: Pair<String, Boolean>, val encrypted: Boolean)

    private val allQuery = MutableLiveData<Query>()
    private val folderQuery = MutableLiveData<Query>()
    private val searchQuery = MutableLiveData<Query>()
    private val recentLimit = MutableLiveData<Int>()
    private val errorLiveData = MutableLiveData<Exception?>()
    private val selected = MutableLiveData<Video>()

    /** All (or all private) videos in the chosen order. */
    val allVideos: LiveData<List<Video>> =
        allQuery.switchMap { repository.getVideosOrdered(it.sort.first, it.sort.second, it.encrypted) }

    /** The videos of one folder (the key is its path). */
    val folderVideos: LiveData<List<Video>> =
        folderQuery.switchMap { repository.getVideosByFolder(it.key, it.sort.first, it.sort.second, it.encrypted) }

    /** Videos whose title contains the key. */
    val searchResult: LiveData<List<Video>> =
        searchQuery.switchMap { repository.searchVideos(it.key, it.sort.first, it.sort.second, it.encrypted) }

    /** The last played videos. */
    val recentVideos: LiveData<List<Video>> = recentLimit.switchMap { limit ->
        androidx.lifecycle.liveData(Dispatchers.IO) { emit(repository.getVideos(limit)) }
    }

    /** The list an unkeyed recent page shows: the recent list, refreshed by refresh(). */
    val videoList: LiveData<List<Video>> get() = recentVideos

    /** null when deleted; a PendingIntent when the system must confirm (Android 11+); else an Exception. */
    val deleteResult = SingleLiveEvent<Any?>()

    /** Same contract as deleteResult, for the original of a video moved into the private folder. */
    val deleteAll = SingleLiveEvent<Any?>()

    /**
     * Each call emits a new Query, so switchMap asks the repository again even when the arguments
     * repeat.
     */
    fun loadAllVideos(sort: Pair<String, Boolean>, encrypted: Boolean) {
        allQuery.value = Query("", sort, encrypted)
    }

    /**
     * Sets folderQuery, so results arrive on folderVideos with key used as the folder path;
     * searchResult is fed only by searchByKey.
     */
    fun search(key: String, sort: Pair<String, Boolean>, encrypted: Boolean) {
        folderQuery.value = Query(key, sort, encrypted)
    }

    fun searchByKey(key: String, sort: Pair<String, Boolean>, encrypted: Boolean) {
        searchQuery.value = Query(key, sort, encrypted)
    }

    /**
     * Every emitted limit starts a new liveData block that loads the recent list once on IO.
     */
    fun loadRecentVideos(limit: Int) {
        recentLimit.value = limit
    }

    /**
     * Re-emits the current limit, or RECENT_LIMIT (5) if none was set. The liveData builder for
     * recentVideos runs once per new value, so this is what reloads it.
     */
    fun refresh() {
        recentLimit.value = recentLimit.value ?: RECENT_LIMIT
    }

    fun selectVideo(video: Video) {
        selected.value = video
    }

    fun getScanLiveData(): LiveData<Exception?> = repository.scanVideos()

    fun getErrorLiveData(): LiveData<Exception?> = errorLiveData

    /** Drops private videos whose file is gone, then shows the private list again. */
    fun loadEncryptedVideos() {
        // Errors are caught inside the IO block and returned as a value, so the main-thread steps
        // below always run.
        viewModelScope.launch {
            val error = withContext(Dispatchers.IO) {
                try {
                    repository.getPrivateVideos().filter { !File(it.path).exists() }
                        .forEach { repository.removeVideo(it) }
                    null
                } catch (e: Exception) {
                    e
                }
            }
            // Reissues the all-videos query as the private list with its old sort; if
            // loadAllVideos was never called, nothing reloads.
            allQuery.value?.let { allQuery.value = Query("", it.sort, true) }
            // A null here clears an earlier error.
            errorLiveData.value = error
        }
    }

    /** The most recently played video (private or not). */
    suspend fun getLatest(encrypted: Boolean): Video? = withContext(Dispatchers.IO) {
        repository.getLatest(encrypted)
    }

    /** Deletes the files; on Android 11+ public videos need the system's confirmation first. */
    fun delete(videos: List<Video>) {
        // On Android 11 and later each file is addressed by its content uri, and on older versions
        // by its path; a null value becomes "".
        val beans = videos.map { video ->
            FileBean(video.id, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) video.uri ?: "" else video.path ?: "")
                .apply {
                    thumbnail = video.thumbnail
                    // Private videos are flagged as own files and always carry their path,
                    // whatever the Android version.
                    isSelfFile = video.isPrivateVideo == true
                    if (isSelfFile) path = video.path ?: ""
                }
        }
        FileOperateUtils.delete(getApplication(), OperateModeEnum.VIDEO, beans, object : OnOperateListener {
            override fun onOperateSuccess(mode: OperateEnum, fileBeans: MutableList<FileBean>) {
                // Only videos whose id comes back in fileBeans lose their rows. For example, if
                // three are selected and two are reported deleted, two rows are removed.
                val ids = fileBeans.map { it.id }.toSet()
                removeVideos(videos.filter { it.id in ids })
                deleteResult.postValue(null)
            }

            override fun onOperateError(mode: OperateEnum, fileBeans: MutableList<FileBean>) {
                deleteResult.postValue(Exception("delete failed"))
            }

            override fun onOperateError(
                mode: OperateEnum, e: Exception, pendingIntent: android.app.PendingIntent?, fileBeans: MutableList<FileBean>?
            ) {
                // A PendingIntent wins over the exception when present, so an observer can tell a
                // needed confirmation from a failure by the value's type.
                deleteResult.postValue(pendingIntent ?: e)
            }
        })
    }

    /** Removes the rows of videos whose files are gone. */
    fun removeVideos(videos: List<Video>) {
        // Rows are removed one at a time on IO, and no result is reported.
        viewModelScope.launch(Dispatchers.IO) { videos.forEach { repository.removeVideo(it) } }
    }

    /**
     * A video was copied into the private folder at [path]: its public original is deleted (on
     * Android 11+ after the system's confirmation, see updatePrivateVideos) and the row moves there.
     */
    fun moveVideos(videos: List<Video>, path: String) {
        // On Android 11 and later only the delete request is posted; files and rows stay as they
        // are until updatePrivateVideos is called. Videos with a null uri are left out of the
        // request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val uris = videos.mapNotNull { it.uri?.let(Uri::parse) }
            deleteAll.value = MediaStore.createDeleteRequest(getApplication<Application>().contentResolver, uris)
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // Each MediaStore entry is deleted by _ID and then its file, before any row moves.
                // An exception stops the loop and posts the error, so videos already handled keep
                // their old rows.
                videos.forEach { video ->
                    getApplication<Application>().contentResolver.delete(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media._ID + "=?",
                        arrayOf(video.id.toString())
                    )
                    video.path?.let { File(it).delete() }
                }
                repository.moveVideos(videos, path)
                deleteAll.postValue(null)
            } catch (e: Exception) {
                deleteAll.postValue(e)
            }
        }
    }

    /** The system deleted the originals: each video's row now points at its private copy. */
    fun updatePrivateVideos(videos: List<Video>, paths: List<String>) {
        // Pairs videos and paths by index. A video without a matching path is skipped, and extra
        // paths are ignored.
        videos.forEachIndexed { i, video -> paths.getOrNull(i)?.let { repository.moveVideos(listOf(video), it) } }
    }

    /** A video file was renamed to [title] (its extension kept). */
    fun updateTitle(video: Video, title: String) {
        // Keeps the old extension, so title "clip" with extension "mp4" gives "clip.mp4"; with no
        // extension the name is just the title.
        val displayName = if (video.extension.isNullOrEmpty()) title else "$title.${video.extension}"
        // The new path joins folderPath and the name, so "/sdcard/Movies" and "clip.mp4" give
        // "/sdcard/Movies/clip.mp4".
        val path = File(video.folderPath ?: "", displayName).path
        // The passed Video is changed in place as well as the row, so holders of this object see
        // the new name directly.
        video.title = title
        video.displayName = displayName
        video.path = path
        repository.updateVideoInfo(video.id, title, displayName, path)
    }

    fun updateVideoInfo(videoId: Long, title: String, displayName: String, path: String) =
        repository.updateVideoInfo(videoId, title, displayName, path)

    companion object {
        // Used only by refresh when no limit has been set yet.
        private const val RECENT_LIMIT = 5
    }
}

/**
 * Builds any ViewModel class that has a public constructor taking only an Application, by
 * reflection; a class without one makes getConstructor throw NoSuchMethodException.
 */
class VideoStoreViewModelFactory(private val application: Application) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        modelClass.getConstructor(Application::class.java).newInstance(application)
}
