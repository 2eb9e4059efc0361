/*
 * Keeps a Room video table in step with the device's MediaStore and serves sorted, filtered and
 * grouped views of that table, plus playlists built over it. scanVideos and scanVideo read
 * MediaStore rows into a map of known ids, insert ids that are not yet stored and update fields
 * that changed; only the full scan deletes public rows whose ids did not come back. After a full
 * scan the class launches jobs that move files from a private folder and a recycle-bin folder back
 * into MediaStore. Each job records progress in a DataStore string set and a completion flag, so a
 * later run skips work that has already finished. Read methods mostly build raw SQL and return
 * Room LiveData, while writes either launch fire-and-forget coroutines or emit once from liveData
 * blocks on Dispatchers.IO.
 */
package com.fenvaro.videostore.repository

import android.app.Application
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.database.DatabaseUtils
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringSetPreferencesKey
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import androidx.sqlite.db.SimpleSQLiteQuery
import callback.ScanCallback
import com.fenvaro.videostore.db.VideoStoreDatabase
import com.fenvaro.videostore.po.PlayList
import com.fenvaro.videostore.po.Video
import com.fenvaro.videostore.po.VideoPlayList
import com.squareup.moshi.Moshi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.newFixedThreadPoolContext
import media.MediaFileUtils
import okio.buffer
import okio.source
import result.ErrorResult
import util.DefaultValueAdapterFactory
import util.SingletonHolder
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.net.URLDecoder
import java.util.Calendar
import java.util.Locale

/**
 * The only state is the Application, the database handle taken from it and a worker pool, so all
 * data lives in the database, MediaStore, DataStore and files.
 */
class VideoRepository constructor(
    private val mApplication: Application
) {
    /**
     * Internal, so other classes in the module can reach the DAOs directly and bypass the
     * coroutine handling used here.
     */
    internal val database = VideoStoreDatabase.getInstance(mApplication)

    // 视频信息处理使用的线程池
    private val videoInfoContext = newFixedThreadPoolContext(5, "video info")

    /**
     * Privacy is passed as 1 or 0 because the raw queries below compare is_private_video with
     * those integers.
     */
    suspend fun getVideoCountByPrivacy(isPrivate: Boolean) =
        database.videoDao().getVideoCountByPrivacy(if (isPrivate) 1 else 0)

    /**
     * Returns Room LiveData for every public or every private row, sorted by the column named in
     * order. order is spliced into the SQL text unchanged, so it must be a column or expression of
     * the video table. If building the query or the DAO call throws, the caller gets an empty
     * MutableLiveData that never emits.
     */
    fun getVideosOrdered(order: String, isAscending: Boolean, showPrivateVideos: Boolean) =
        try {
            val sort = if (isAscending) "ASC" else "DESC"
            val showPrivateOrder = if (showPrivateVideos) "1" else "0"
            // Example: order "date_taken", isAscending false and showPrivateVideos false give
            // "SELECT * FROM video WHERE is_private_video = 0 ORDER BY date_taken DESC".
            val sql = "SELECT * " +
                    "FROM video " +
                    "WHERE is_private_video = $showPrivateOrder " +
                    "ORDER BY $order $sort"
            database.videoDao().queryVideos(SimpleSQLiteQuery(sql))
        } catch (e: Exception) {
            e.printStackTrace()
            // The fallback keeps the return type LiveData, so observers see no value at all rather
            // than an empty list.
            MutableLiveData<List<Video>>()
        }

    /**
     * Returns rows whose date_taken falls within the last 30 days. The scans store date_taken in
     * milliseconds, which is the unit getCutoffMillis returns.
     */
    fun getRecentVideos(
        folderPath: String,
        order: String,
        isAscending: Boolean,
        showPrivateVideos: Boolean,
    ): LiveData<List<Video>> {
        // The cutoff is computed once per call, so the LiveData keeps the same 30-day boundary for
        // as long as it is observed.
        val date = getCutoffMillis()
        val sort = if (isAscending) "ASC" else "DESC"
        val showPrivateOrder = if (showPrivateVideos) "1" else "0"
        val sql = "SELECT * " +
                "FROM video " +
                "WHERE date_taken >= $date and is_private_video = $showPrivateOrder " +
                "ORDER BY $order $sort"
        return database.videoDao().queryFolderVideos(SimpleSQLiteQuery(sql))
    }

    /**
     * Searches titles by substring within one privacy class. SQLite LIKE ignores case for ASCII
     * letters, and any % or _ in query still acts as a wildcard because only quotes are escaped.
     */
    fun searchVideos(
        query: String,
        order: String,
        isAscending: Boolean,
        showPrivateVideos: Boolean,
    ) = try {
        val sort = if (isAscending) "ASC" else "DESC"
        val showPrivateOrder = if (showPrivateVideos) "1" else "0"
        // sqlEscapeString wraps the pattern in single quotes and doubles any quote inside it, so
        // the query "cat's" becomes LIKE '%cat''s%'.
        val sql = "SELECT * " +
                "FROM video " +
                "WHERE title LIKE ${
                    DatabaseUtils.sqlEscapeString(
                        "%$query%"
                    )
                } and is_private_video = $showPrivateOrder " +
                "ORDER BY $order $sort"
        database.videoDao().searchVideos(SimpleSQLiteQuery(sql))

    } catch (e: Exception) {
        e.printStackTrace()
        MutableLiveData<List<Video>>()
    }

    /**
     * Builds one row per folder from the video table and returns it as Video objects carrying the
     * folder fields and aggregates. Note the two flags have opposite senses: isAscending true
     * means ASC, while videoIsDescending true means DESC.
     */
    fun getFoldersLive(
        folderOrder: String,
        isAscending: Boolean,
        videoOrder: String,
        videoIsDescending: Boolean,
        showPrivateVideos: Boolean,
    ): LiveData<List<Video>> {
        val order = if (isAscending) "ASC" else "DESC"
        val videoSort = if (videoIsDescending) "DESC" else "ASC"
        val showPrivateOrder = if (showPrivateVideos) "1" else "0"
        // Per folder_path group, COUNT gives the number of videos, SUM(recent_added) counts rows
        // flagged recent (Room stores Booleans as 0 or 1) and SUM(size) gives total bytes. For
        // example, three rows with recent_added 1, 0, 1 and sizes 100, 200, 300 give 3, 2 and 600.
        // folder_name, thumbnail and date_modified are bare columns, which SQLite fills from one
        // row of the group.
        val sql = "SELECT folder_path," +
                " folder_name," +
                " thumbnail," +
                " date_modified," +
                " COUNT(*) AS video_count," +
                " SUM(recent_added) AS video_recent_added_count," +
                " SUM(size) AS folder_size " +
                "FROM (SELECT * FROM video WHERE is_private_video = $showPrivateOrder ORDER BY $videoOrder $videoSort) " +
                "GROUP BY folder_path " +
                "ORDER BY $folderOrder $order"
        return database.videoDao().getFolders(SimpleSQLiteQuery(sql))
    }

    /**
     * Calls the DAO once per path and concatenates the results in the order of the list. It emits
     * a single value with no privacy filter and no later updates; an empty list emits an empty
     * list.
     */
    fun getVideosInFolders(folderPathList: List<String>) = liveData(Dispatchers.IO) {
        val videos = folderPathList.flatMap {
            database.videoDao().getVideosByFolderPath(it)
        }
        emit(videos)
    }

    /**
     * Matches folder_path exactly, so videos in subfolders are not included. The path is quoted
     * with sqlEscapeString, while order is inserted as given.
     */
    fun getVideosByFolder(
        folderPath: String,
        order: String,
        isAscending: Boolean,
        showPrivateVideos: Boolean,
    ): LiveData<List<Video>> {
        val sort = if (isAscending) "ASC" else "DESC"
        val showPrivateOrder = if (showPrivateVideos) "1" else "0"
        val sql = "SELECT * " +
                "FROM video " +
                "WHERE folder_path = ${DatabaseUtils.sqlEscapeString(folderPath)} and is_private_video = $showPrivateOrder " +
                "ORDER BY $order $sort"
        return database.videoDao().queryFolderVideos(SimpleSQLiteQuery(sql))
    }

    /**
     * Lists the public videos linked to one playlist, oldest link first. updateTime is the time
     * the add methods below stamp on each link, so videos appear in the order they were added; for
     * example, links stamped 50 and 100 list the video stamped 50 first. The WHERE test on
     * playlist.pId drops rows whose joins found no playlist.
     */
    fun getPlayListVideos(playlistId: Long): LiveData<List<Video>> {
        val sql = "select video.video_id,video.title,video.uri,video.path,video.display_name," +
                "video.extension,video.size,video.duration,video.mime_type,video.date_taken," +
                "video.date_modified,video.thumbnail,video.is_private_video," +
                "video.last_watch_time,video.last_playback_time," +
                "video.height,video.width,video.folder_path from video " +
                "left join videoPlayList on video.video_id=videoPlayList.vId " +
                "left join playlist on videoPlayList.pId=playlist.pId " +
                "where playlist.pId = $playlistId and video.is_private_video = 0 " +
                "order by videoPlayList.updateTime asc"
        return database.videoPlayListDao().getPlayListVideos(SimpleSQLiteQuery(sql))
    }

    /**
     * One-shot LiveData: the DAO result is read once on IO and emitted without further updates.
     */
    fun getVideoById(videoId: Long) = liveData(Dispatchers.IO) {
        val video = database.videoDao().getVideoById(videoId)
        emit(video)
    }

    /**
     * Looks the row up by the uri string; the scans store it as EXTERNAL_CONTENT_URI with the
     * MediaStore _ID appended.
     */
    fun getVideoByUri(uri: Uri) = liveData(Dispatchers.IO) {
        val video = database.videoDao().getVideoByUri(uri.toString())
        emit(video)
    }

    /**
     * A count of 0 means the id is not stored.
     */
    suspend fun checkVideoExists(video: Video) = database.videoDao().getVideoCountById(video.videoId)

    suspend fun getVideoByIdAsync(id: Int) = database.videoDao().findVideo(id)

    suspend fun getTotalVideoCount() = database.videoDao().getVideoCount()

    /**
     * Returns at once; the inserts run later on IO, one DAO call per video in list order, and the
     * caller cannot wait for them or see their errors.
     */
    fun insertVideos(videoList: List<Video>) {
        if (videoList.isEmpty())
            return
        MainScope().launch(Dispatchers.IO) {
            videoList.forEach {
                database.videoDao().insertVideo(it)
            }
        }
    }

    /**
     * Same launch pattern as insertVideos; each video is passed to moveVideo together with the
     * same target path.
     */
    fun moveVideos(videoList: List<Video>, path: String) {
        if (videoList.isEmpty())
            return
        MainScope().launch(Dispatchers.IO) {
            videoList.forEach {
                database.videoDao().moveVideo(it, path)
            }
        }
    }

    fun updateVideoInfo(videoId: Long, title: String, displayName: String, path: String) {
        MainScope().launch(Dispatchers.IO) {
            database.videoDao().updateVideoInfo(videoId, title, displayName, path)
        }
    }

    /**
     * The title is assigned inside the coroutine, so the caller's Video object changes only after
     * this method has returned.
     */
    fun renameVideo(video: Video, title: String) {
        MainScope().launch(Dispatchers.IO) {
            video.title = title
            database.videoDao().updateVideo(video)
        }
    }

    /**
     * Does nothing when uri is null. insertVideos and scanVideo both return after launching their
     * work, so this catch sees only errors raised while launching.
     */
    fun addVideo(video: Video, uri: Uri?) {
        if (uri != null) {
            try {
                insertVideos(mutableListOf(video))
                scanVideo(uri)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * These three MIME types are skipped by both scans, so such files are never inserted.
     * TextUtils.equals treats null as different from every string, so a null type is not excluded.
     */
    private fun isExcludedMimeType(mimeType: String): Boolean {
        return TextUtils.equals(mimeType,"video/avi")
                || TextUtils.equals(mimeType,"video/x-flv")
                || TextUtils.equals(mimeType,"video/x-ms-wmv")
    }

    /**
     * Opens and at once closes a stream to the uri. Any exception, such as a missing file or a
     * denied permission, yields false. The scans use this to skip entries whose content cannot be
     * read.
     */
    fun canOpenUri(context: Context, uri: Uri) =
        try {
            val fileInputStream: InputStream? = context.contentResolver.openInputStream(uri)
            if (fileInputStream != null) {
                fileInputStream.close()
                true
            } else false
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }

    /**
     * Subtracts 30 calendar days in the default time zone, keeping the time of day; at 10:00 on
     * the 31st of a month the result is 10:00 on the 1st.
     */
    private fun getCutoffMillis(): Long {
        val instance = Calendar.getInstance()
        instance.add(Calendar.DATE, -30)
        return instance.timeInMillis
    }

    /**
     * Writes the whole Video again on the worker pool without waiting, so the object is stored in
     * whatever state it has when the coroutine runs.
     */
    private fun persistVideo(video: Video) {
        GlobalScope.launch(videoInfoContext) {
            database.videoDao().updateVideo(video)
        }
    }

    /**
     * Full resynchronisation with MediaStore. The LiveData emits null on success or the caught
     * Exception on failure, and emits nothing when the query returns a null cursor. A MediaStore
     * row that is skipped keeps its stored id in diffMap, so a stored video whose file becomes
     * unreadable or whose type is excluded is later deleted like a vanished one.
     */
    fun scanVideos() = liveData<Exception?>(Dispatchers.IO) {
        Log.e("video", "scanVideo")
        try {
            val projection = arrayOf(
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.WIDTH,
                MediaStore.Video.Media.HEIGHT,
                MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.DATE_TAKEN,
                MediaStore.Video.Media.DATE_ADDED,
                MediaStore.Video.VideoColumns.DATE_MODIFIED,
            )
            // No selection, so every external video is returned, ordered by title.
            val cursor = mApplication.contentResolver.query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection,
                null,
                null,
                MediaStore.Video.Media.TITLE
            )
            if (cursor != null) {
                // An empty result takes the else branch below and deletes every public row.
                if (cursor.moveToFirst()) {
                    // videoId-Video
                    val diffMap = LinkedHashMap<Long, Video>()
                    // Every id seen in the cursor is removed from this map, so the ids still in it
                    // after the loop have no MediaStore entry any more.
                    database.videoDao().getAllVideos().forEach {
                        diffMap[it.videoId] = it
                    }
                    Log.e("video", "getAllVideos:$diffMap")
                    do {
                        // 不支持的格式过滤
                        val mimeType =
                            cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE))
                        if (isExcludedMimeType(mimeType))
                            // In a Kotlin do-while, continue jumps to the moveToNext condition, so
                            // a skipped row still advances the cursor.
                            continue
                        val videoId = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID))
                        val path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA))
                        val videoUri = ContentUris.withAppendedId(
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            videoId
                        )
                        //视频文件损坏过滤
                        if (!canOpenUri(mApplication, videoUri) || TextUtils.isEmpty(path))
                            // A row with an unreadable uri or an empty DATA path is skipped before
                            // anything is read or written.
                            continue
                        val displayName =
                            cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME))
                        // The title is the display name up to its last dot: "clip.final.mp4" gives
                        // "clip.final", and a name with no dot is kept whole.
                        val title = displayName.substringBeforeLast(".")
                        val dateModified =
                            cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED))
                        var size = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE))
                        // File.length returns 0 for a missing file, so size can stay 0 after this
                        // fallback.
                        if (size <= 0) {
                            // 获取不到大小时通过File读取
                            size = File(path).length()
                        }
                        val existing = diffMap[videoId]
                        if (existing == null) {
                            // db中没有的视频，需要插入
                            val parentFile = File(path).parentFile
                            // A path with no parent directory, such as a bare file name, is never
                            // inserted.
                            if (parentFile != null) {
                                // "Clip.MP4" gives "mp4"; a name with no dot yields the whole name
                                // in lower case.
                                val extension =
                                    displayName.substringAfterLast(".").lowercase(Locale.US)
                                val duration =
                                    cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION))
                                val width = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.WIDTH))
                                val height = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.HEIGHT))
                                val date =
                                    cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN))
                                val dateAdded =
                                    cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED))
                                // DATE_TAKEN is in milliseconds and DATE_ADDED in seconds, so the
                                // fallback multiplies by 1000; a DATE_ADDED of 1,000 becomes
                                // 1,000,000 ms.
                                val milliSeconds = if (date > 0) {
                                    date
                                } else {
                                    dateAdded * 1000
                                }
                                val now = System.currentTimeMillis()
                                // 1000*60*60*24 is 86,400,000 and still fits an Int; multiplying
                                // by 7L makes the product a Long, 604,800,000 ms.
                                val dateBefore7D = now - 1000 * 60 * 60 * 24 * 7L
                                // Recent means taken within the last seven days and not in the
                                // future.
                                val recentAdded = dateBefore7D <= milliSeconds && milliSeconds <= now
                                val video = Video(
                                    videoId,
                                    videoUri.toString(),
                                    path,
                                    displayName,
                                    title,
                                    extension,
                                    size,
                                    duration,
                                    width,
                                    height,
                                    mimeType,
                                    milliSeconds,
                                    dateModified,
                                    parentFile.name,
                                    parentFile.path,
                                    recentAdded,
                                    0L
                                )
                                Log.e("video", "insert:$video")
                                database.videoDao().insertVideo(video)
                                // For rows with a non-zero size an extra updateVideo of the same
                                // object is queued on the worker pool after the insert.
                                if (size != 0L) {
                                    persistVideo(video)
                                }
                            }
                        } else {
                            // Removing the id marks it as still present in MediaStore, so it
                            // survives the deletion pass below.
                            diffMap.remove(videoId)
                            var isNeedUpdate = false
                            // A new path also refreshes folderName and folderPath, but only when
                            // the parent directory itself changed.
                            if (!TextUtils.equals(existing.path, path)) {
                                existing.path = path
                                val parentFile = File(path).parentFile
                                if (parentFile != null) {
                                    if (!TextUtils.equals(parentFile.path, existing.folderPath)) {
                                        existing.folderPath = parentFile.path
                                        existing.folderName = parentFile.name
                                    }
                                }
                                isNeedUpdate = true
                            }
                            if (!TextUtils.equals(existing.displayName, displayName)) {
                                existing.displayName = displayName
                                isNeedUpdate = true
                            }
                            if (!TextUtils.equals(existing.title, title)) {
                                existing.title = title
                                isNeedUpdate = true
                            }
                            if (existing.dateModified != dateModified) {
                                existing.dateModified = dateModified
                                isNeedUpdate = true
                            }
                            if (existing.size != size) {
                                existing.size = size
                                isNeedUpdate = true
                            }
                            // Any lastWatchTime other than Long.MIN_VALUE clears the recent flag.
                            // With Long.MIN_VALUE the seven-day window is recomputed from
                            // dateTaken, so an unwatched video taken eight days ago loses the flag
                            // on the next scan.
                            if (existing.lastWatchTime != Long.MIN_VALUE && existing.recentAdded) {
                                existing.recentAdded = false
                                isNeedUpdate = true
                            } else if (existing.lastWatchTime == Long.MIN_VALUE) {
                                val now = System.currentTimeMillis()
                                val dateBefore7D = now - 1000 * 60 * 60 * 24 * 7L
                                val recentAdded =
                                    dateBefore7D <= existing.dateTaken && existing.dateTaken <= now
                                if (recentAdded != existing.recentAdded) {
                                    existing.recentAdded = recentAdded
                                    isNeedUpdate = true
                                }
                            }
                            // Rows with a null privacy flag are set to public here, which the
                            // deletion test below relies on, since it only removes rows whose flag
                            // is a non-null false.
                            if (existing.isPrivateVideo == null) {
                                existing.isPrivateVideo = false
                                isNeedUpdate = true
                            }
                            Log.e("video", "isNeedUpdate:$isNeedUpdate")
                            if (isNeedUpdate) {
                                database.videoDao().updateVideo(existing)
                            }
                            // Runs even when nothing changed, so every row with a non-zero size is
                            // written again on the worker pool.
                            if (size != 0L) {
                                persistVideo(existing)
                            }
                        }
                    } while (cursor.moveToNext())
                    // 移除媒体库中已不存在的视频
                    if (diffMap.isNotEmpty()) {
                        for (video in diffMap.values) {
                            // The row is read again from the database, so a privacy change made
                            // after the map was built is honoured.
                            val dbVideo = database.videoDao().queryVideoById(video.videoId)
                            // Private rows and rows with a null flag are kept even though
                            // MediaStore no longer lists them.
                            if (dbVideo != null && dbVideo.isPrivateVideo != null && !dbVideo.isPrivateVideo) {
                                database.videoDao().deleteVideo(dbVideo)
                                // The thumbnail file is removed together with its row; a row with
                                // no thumbnail only loses its row.
                                if (!TextUtils.isEmpty(dbVideo.thumbnail)) {
                                    val file = File(dbVideo.thumbnail)
                                    if (file.exists()) {
                                        file.delete()
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // An empty MediaStore result removes every non-private row. Like the per-row
                    // deletion above, this spares private videos.
                    database.videoDao().getAllVideos().forEach { dbVideo ->
                        if (dbVideo.isPrivateVideo != null && !dbVideo.isPrivateVideo) {
                            database.videoDao().deleteVideo(dbVideo)
                        }
                    }
                }
                // The cursor is closed only on this path; the restore steps that follow each
                // launch their own work and return at once.
                cursor.close()
                restorePrivateVideos()
                restoreRecycleBin()
                scheduleRestore()
                // Success is signalled before the launched restore jobs have finished.
                emit(null)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            emit(e)
        }
    }

    /**
     * Processes the rows behind scanUri, which may be a single item uri, in the same way as
     * scanVideos, with these differences: the title comes from the TITLE column, persistVideo runs
     * for every matched row, null privacy flags are left as they are, and no row is ever deleted.
     * It runs in GlobalScope, and errors are only printed.
     */
    fun scanVideo(scanUri: Uri, onScanVideo: ScanCallback? = null) {
        Log.e("video", "scanVideo2")
        GlobalScope.launch(Dispatchers.IO) {
            try {
                // The stored uri is rebuilt below from EXTERNAL_CONTENT_URI and _ID, not taken
                // from scanUri.
                val collection = scanUri
                val selection = arrayOf(
                    MediaStore.Video.Media._ID,
                    MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.DISPLAY_NAME,
                    MediaStore.Video.Media.TITLE,
                    MediaStore.Video.Media.SIZE,
                    MediaStore.Video.Media.DURATION,
                    MediaStore.Video.Media.WIDTH,
                    MediaStore.Video.Media.HEIGHT,
                    MediaStore.Video.Media.MIME_TYPE,
                    MediaStore.Video.Media.DATE_TAKEN,
                    MediaStore.Video.Media.DATE_ADDED,
                    MediaStore.Video.VideoColumns.DATE_MODIFIED,
                )
                // Display videos in alphabetical order based on their title.
                val sortOrder = "${MediaStore.Video.Media.TITLE}"
                mApplication.contentResolver.query(
                    collection,
                    selection,
                    null,
                    null,
                    sortOrder
                )?.apply {
                    if (moveToFirst()) {
                        // 遍历数据，获取存在的视频信息
                        // 遍历数据库，获取没有的视频信息
                        val videos = database.videoDao().getAllVideos()
                        // videoId-Video
                        val diffMap = mutableMapOf<Long, Video>()
                        videos.forEach {
                            diffMap[it.videoId] = it
                        }
                        do {
                            // 不支持的格式过滤
                            val mimeType =
                                getString(getColumnIndex(MediaStore.Video.Media.MIME_TYPE))
                            if (isExcludedMimeType(mimeType))
                                // As in scanVideos, continue moves on to moveToNext.
                                continue

                            val videoId =
                                getLong(getColumnIndex(MediaStore.Video.Media._ID))
                            val path = getString(getColumnIndex(MediaStore.Video.Media.DATA))
                            val videoUri = ContentUris.withAppendedId(
                                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                videoId
                            )
                            //视频文件损坏过滤
                            if (!canOpenUri(mApplication, videoUri) || TextUtils.isEmpty(path))
                                continue
                            val displayName =
                                getString(getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME))
                            // Unlike scanVideos, the title is the MediaStore TITLE, so the two
                            // scans can overwrite each other's title for the same video.
                            val title =
                                getString(getColumnIndex(MediaStore.Video.Media.TITLE))
                            val dateModified =
                                getLong(getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED))
                            var size =
                                getLong(getColumnIndex(MediaStore.Video.Media.SIZE))
                            if (size <= 0) {
                                // 获取不到大小时通过File读取
                                val videoFile = File(path)
                                size = videoFile.length()
                            }
                            val existing = diffMap[videoId]
                            if (existing == null) {
                                // db中没有的视频，需要插入
                                var parentFile = File(path)
                                parentFile = parentFile.parentFile
                                if (parentFile != null) {
                                    val folder =
                                        parentFile.name
                                    val folderPath = parentFile.path
                                    val extension =
                                        displayName.substringAfterLast(".")
                                            .lowercase(Locale.US)
                                    val duration =
                                        getLong(getColumnIndex(MediaStore.Video.Media.DURATION))
                                    val width =
                                        getInt(getColumnIndex(MediaStore.Video.Media.WIDTH))
                                    val height =
                                        getInt(getColumnIndex(MediaStore.Video.Media.HEIGHT))
                                    val date =
                                        getLong(getColumnIndex(MediaStore.Video.Media.DATE_TAKEN))
                                    val dateAdded =
                                        getLong(getColumnIndex(MediaStore.Video.Media.DATE_ADDED))
                                    val milliSeconds = if (date > 0) {
                                        date
                                    } else {
                                        dateAdded * 1000
                                    }
                                    val now = System.currentTimeMillis()
                                    val dateBefore7D = now - 1000 * 60 * 60 * 24 * 7L
                                    val recentAdded =
                                        dateBefore7D <= milliSeconds && milliSeconds <= now
                                    val video = Video(
                                        videoId,
                                        videoUri.toString(),
                                        path,
                                        displayName,
                                        title,
                                        extension,
                                        size,
                                        duration,
                                        width,
                                        height,
                                        mimeType,
                                        milliSeconds,
                                        dateModified,
                                        folder,
                                        folderPath,
                                        recentAdded,
                                        0L
                                    )
                                    Log.e("video", "insert2:$video")
                                    database.videoDao().insertVideo(video)

                                    // Queued even when size is 0, unlike in the full scan.
                                    persistVideo(video)
                                }
                            } else {
                                var isNeedUpdate = false
                                if (!TextUtils.equals(existing.path, path)) {
                                    existing.path = path
                                    val parentFile = File(path).parentFile
                                    if (parentFile != null && !TextUtils.equals(parentFile.path, existing.folderPath)) {
                                        existing.folderPath = parentFile.path
                                        existing.folderName = parentFile.name
                                    }
                                    isNeedUpdate = true
                                }
                                if (!TextUtils.equals(existing.displayName, displayName)) {
                                    existing.displayName = displayName
                                    isNeedUpdate = true
                                }
                                if (!TextUtils.equals(existing.title, title)) {
                                    existing.title = title
                                    isNeedUpdate = true
                                }
                                if (existing.size != size) {
                                    existing.size = size
                                    isNeedUpdate = true
                                }
                                if (existing.dateModified != dateModified) {
                                    existing.dateModified = dateModified
                                    isNeedUpdate = true
                                }
                                if (existing.lastWatchTime != Long.MIN_VALUE && existing.recentAdded) {
                                    existing.recentAdded = false
                                    isNeedUpdate = true
                                } else if (existing.lastWatchTime == Long.MIN_VALUE) {
                                    val now = System.currentTimeMillis()
                                    val dateBefore7D = now - 1000 * 60 * 60 * 24 * 7L
                                    val recentAdded =
                                        dateBefore7D <= existing.dateTaken && existing.dateTaken <= now
                                    if (recentAdded != existing.recentAdded) {
                                        existing.recentAdded = recentAdded
                                        isNeedUpdate = true
                                    }
                                }
                                Log.e("video", "isNeedUpdate2:$isNeedUpdate")
                                if (isNeedUpdate) {
                                    database.videoDao().updateVideo(existing)
                                }
                                persistVideo(existing)
                            }
                        } while (moveToNext())
                    }
                    // Reached only for a non-null cursor, because apply runs only then.
                    close()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * A null or empty list emits null at once; otherwise each row is deleted in list order. Files
     * on disk are not touched.
     */
    fun deleteVideos(videoList: List<Video>) = liveData(Dispatchers.IO) {
        if (videoList.isNullOrEmpty()) {
            emit(null)
            return@liveData
        }
        videoList.forEach {
            database.videoDao().deleteVideo(it)
        }
    }

    /** The last [limit] played videos (not private), most recent first. */
    fun getVideos(limit: Int): List<Video> = database.videoDao().getPlayedVideos(limit)

    /**
     * Runs on the caller's thread and returns the rows whose privacy value is 1.
     */
    fun getPrivateVideos(): List<Video> = database.videoDao().getVideosByPrivate(1)

    /**
     * Synchronous delete of one row, with no thumbnail cleanup.
     */
    fun removeVideo(video: Video) = database.videoDao().deleteVideo(video)

    /** The most recently played video of the public or the private list. */
    fun getLatest(isPrivate: Boolean): Video? =
        database.videoDao().getVideosByPrivate(if (isPrivate) 1 else 0).maxByOrNull { it.lastPlaybackTime }
            ?.takeIf { it.lastPlaybackTime > 0 }

    /** Clears the play history. */
    fun deleteVideos() = database.videoDao().clearPlaybackTime()

    /**
     * Synchronous update for one id.
     */
    fun updatePlaybackTime(videoId: Long, time: Long) = database.videoDao().updatePlaybackTime(videoId, time)

    /**
     * Synchronous update for one id. The scans read this field, and any value other than
     * Long.MIN_VALUE clears recentAdded.
     */
    fun updateWatchTime(videoId: Long, time: Long) = database.videoDao().updateWatchTime(videoId, time)

    /**
     * Deletes the rows of each listed folder path on IO; the files themselves stay. A null or
     * empty list emits null and returns.
     */
    fun deleteFolders(folderPathList: List<String>) = liveData(Dispatchers.IO) {
        if (folderPathList.isNullOrEmpty()) {
            emit(null)
            return@liveData
        }
        folderPathList.forEach {
            database.videoDao().deleteByFolderPath(it)
        }
    }

    fun trashFolders(folderPathList: List<String>) = liveData(Dispatchers.IO) {
        if (folderPathList.isNullOrEmpty())
            emit(null) // 无效操作的回调
    }

    fun exportVideo(video: Video, title: String) = liveData(Dispatchers.IO) {
        emit(null) // 无效操作的回调
    }

    fun exportVideos(videos: List<Video>, path: String) = liveData(Dispatchers.IO) {
        emit(null) // 无效操作的回调
    }

    /**
     * Looks for Movies/VPrivate/<packageName> in public external storage. If a .config map exists
     * there, files are restored by that map; otherwise they are restored by file name. On API 29
     * and above this runs only while the app has legacy external storage.
     */
    private fun restorePrivateVideos() {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val defaultFile = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_MOVIES
                )
                val privateFile = File(defaultFile, "VPrivate")
                val appPrivateFile = File(privateFile, mApplication.packageName)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (Environment.isExternalStorageLegacy()) {
                        if (privateFile.exists() && appPrivateFile.exists()) {
                            val map = readConfigMap(appPrivateFile)
                            // A missing or empty config falls back to restoring every plain file
                            // in the folder.
                            if (map.isNullOrEmpty()) {
                                // 没有配置文件时按目录恢复
                                restoreFolderFiles(appPrivateFile, false)
                            } else {
                                restoreFromMap(appPrivateFile, map)
                            }
                        }
                    }
                } else {
                    if (privateFile.exists() && appPrivateFile.exists()) {
                        val map = readConfigMap(appPrivateFile)
                        if (map.isNullOrEmpty()) {
                            restoreFolderFiles(appPrivateFile, false)
                        } else {
                            restoreFromMap(appPrivateFile, map)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Moves the files named by the thumbnail field of private rows into MediaStore's Movies
     * collection. This happens only on API 29 and above with legacy storage; on older releases
     * nothing is moved. Progress shares the private_restore_list set and the
     * private_restore_completed flag with restoreFromMap and restoreFolderFiles.
     */
    private fun scheduleRestore() {
        database.runInTransaction(Runnable {
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    // 数据已恢复，不需要再恢复
                    val isRestoreCompleted = mApplication.settingsDataStore.data
                        .map { it[booleanPreferencesKey("private_restore_completed")] ?: false }
                        .first()
                    // Once any of the private restore paths has set the flag, this job stops at
                    // once.
                    if (isRestoreCompleted) {
                        return@launch
                    }
                    // 保存记录
                    val restoreVideoList = HashSet(
                        mApplication.settingsDataStore.data
                            .map { it[stringSetPreferencesKey("private_restore_list")] ?: emptySet() }
                            .first()
                    )
                    // Every private row is considered, including rows whose thumbnail is empty or
                    // missing; those are skipped below but still count toward the total.
                    val videos = database.videoDao().getVideosByPrivate(1)
                    if (!videos.isNullOrEmpty()) {
                        for (video in videos) {
                            if (video.thumbnail.isNullOrEmpty())
                                continue
                            val srcFile = File(video.thumbnail)
                            if (srcFile.exists()) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    if (Environment.isExternalStorageLegacy()) {
                                        val values = ContentValues()
                                        values.put(MediaStore.Video.Media.DISPLAY_NAME, srcFile.name)
                                        // A non-null uri is taken as success, and only then is the
                                        // path added to the set.
                                        val uri = MediaFileUtils.moveToMediaStore(
                                            mApplication.contentResolver,
                                            srcFile.path,
                                            Environment.DIRECTORY_MOVIES,
                                            values
                                        )
                                        uri?.let {
                                            // 更新列表信息
                                            restoreVideoList.add(srcFile.path)
                                            // The set is saved after each file, so progress made
                                            // before a crash is kept and the next run skips those
                                            // paths.
                                            mApplication.settingsDataStore.edit { settings ->
                                                settings[stringSetPreferencesKey("private_restore_list")] =
                                                    restoreVideoList
                                            }
                                            // 触发媒体扫描
                                            scanVideo(it)
                                        }
                                    }
                                }
                            }
                        }
                        // The set may also hold paths written by the other private restore paths,
                        // so the size test counts those entries too.
                        if (restoreVideoList.size != videos.size)
                            return@launch
                        // 数据恢复成功，设置标记不再恢复
                        var isRestoreComplete = true
                        // The first thumbnail missing from the set leaves the launch without
                        // writing, so the flag written below is true whenever it is reached.
                        videos.forEach { video ->
                            if (!restoreVideoList.contains(video.thumbnail)) {
                                isRestoreComplete = false
                                return@launch
                            }
                        }

                        mApplication.settingsDataStore.edit { data ->
                            data[booleanPreferencesKey("private_restore_completed")] = isRestoreComplete
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Returns null when the folder has no .config file; otherwise the JSON is parsed as a map.
     * Keys are used as destination paths and values as source paths or encoded names. The
     * unchecked cast assumes every key and value is a string.
     */
    private fun readConfigMap(folder: File): Map<String, String>? {
        val configFile = File(folder, ".config")
        if (!configFile.exists()) {
            return null
        }
        @Suppress("UNCHECKED_CAST")
        return Moshi.Builder()
            .add(DefaultValueAdapterFactory.create(Map::class.java, HashMap<Any, Any>()))
            .build()
            .adapter(Map::class.java)
            .fromJson(FileInputStream(configFile).source().buffer()) as Map<String, String>?
    }

    /**
     * Restores each config entry whose value is not yet in the progress set. The source is found
     * from the value and the destination comes from the key. Completion is flagged only when every
     * value has been recorded, and then the folder is deleted.
     */
    private suspend fun restoreFromMap(folder: File, map: Map<String, String>) {
        try {
            // 使用Map恢复文件
            val isRestoreCompleted = mApplication.settingsDataStore.data
                .map { it[booleanPreferencesKey("private_restore_completed")] ?: false }
                .first()
            if (isRestoreCompleted)
                return

            // 保存记录
            val restoreValues: HashSet<String> = HashSet(
                mApplication.settingsDataStore.data
                    .map { it[stringSetPreferencesKey("private_restore_list")] ?: emptySet() }
                    .first()
            )

            // In this inline forEach, return@forEach moves on to the next entry.
            map.forEach {
                if (restoreValues.contains(it.value))
                    return@forEach
                // On API 29 and above a value containing "%2F" is read as an encoded path; the
                // part after the last "%2F" is URL-decoded and looked up inside folder. For
                // example, "x%2Fmy%20clip.mp4" becomes folder/"my clip.mp4". A value without "%2F"
                // is used as a plain path.
                val earlyFile =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // 先处理带encode的文件名
                        var fileName = it.value.substringAfterLast("%2F", "")
                        if (TextUtils.isEmpty(fileName)) {
                            File(it.value)
                        } else {
                            try {
                                fileName = URLDecoder.decode(
                                    fileName,
                                    "UTF-8"
                                )
                            } catch (e: Exception) {
                                // A decoding failure keeps the undecoded name, which is then
                                // looked up in folder.
                                e.printStackTrace()
                            }
                            File(folder, fileName)
                        }
                    } else {
                        File(it.value)
                    }
                // Entries whose source file is gone are skipped and never recorded, so completion
                // cannot be flagged while they stay in the map.
                if (!earlyFile.exists())
                    return@forEach

                val desFile = File(it.key)
                // On API 29 and above the source is handed to moveToMediaStore under the
                // destination's file name; without legacy storage the entry is skipped. In both
                // cases the copy branch below is not reached.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (Environment.isExternalStorageLegacy()) {
                        val values = ContentValues()
                        values.put(MediaStore.Video.Media.DISPLAY_NAME, desFile.name)
                        val uri = MediaFileUtils.moveToMediaStore(
                            mApplication.contentResolver,
                            earlyFile.path,
                            Environment.DIRECTORY_MOVIES,
                            values
                        )
                        // 检查是否恢复成功
                        uri?.apply {
                            restoreValues.add(it.value)
                            mApplication.settingsDataStore.edit { settings ->
                                settings[stringSetPreferencesKey("private_restore_list")] =
                                    restoreValues
                            }
                            scanVideo(this)
                        }
                    }
                    return@forEach
                }
                // Below API 29 the destination must resolve inside the external storage root, or
                // the entry is skipped.
                if (!isInsideDirectory(desFile, Environment.getExternalStorageDirectory()))
                    return@forEach
                val sourceInputStream = FileInputStream(earlyFile)
                val desFileOutputStream = FileOutputStream(desFile)
                val result: Boolean = MediaFileUtils.copyFile(sourceInputStream, desFileOutputStream)
                if (result) {
                    // The path is recorded only when the scanner reports back on a new coroutine,
                    // which can happen after the size check below. Such entries are then skipped
                    // on a later run, once the stored set lists them.
                    MediaScannerConnection.scanFile(
                        mApplication,
                        arrayOf(desFile.path),
                        arrayOf(
                            "video/*"
                        )
                    ) { _, uri ->
                        CoroutineScope(Dispatchers.IO).launch {
                            // 记录恢复成功的文件
                            restoreValues.add(it.value)
                            mApplication.settingsDataStore.edit { settings ->
                                settings[stringSetPreferencesKey("private_restore_list")] =
                                    restoreValues
                            }
                            uri?.let { scannedUri -> scanVideo(scannedUri) }
                        }
                    }
                }
            }
            // Fewer recorded values than map values means the restore is not finished, so the flag
            // and the folder are left alone.
            if (restoreValues.size != map.values.size)
                return
            // 检查是否恢复成功
            var isRestoreComplete = true
            map.values.forEach { file ->
                if (!restoreValues.contains(file)) {
                    isRestoreComplete = false
                    // A non-local return from the inline forEach, so restoreFromMap exits without
                    // writing the flag.
                    return
                }
            }

            mApplication.settingsDataStore.edit { data ->
                data[booleanPreferencesKey("private_restore_completed")] =
                    isRestoreComplete
            }

            // File.delete removes a directory only when it is empty, and its result is not
            // checked.
            folder.delete()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Compares canonical paths, so ".." and symbolic links are resolved first. Adding a separator
     * after the base means "/storage/emulated/0/Movies/a.mp4" is inside "/storage/emulated/0",
     * while "/storage/emulated/01/a.mp4" and the directory itself are not.
     */
    private fun isInsideDirectory(file: File, directory: File): Boolean {
        val basePath = directory.canonicalPath
        val filePath = file.canonicalPath
        return filePath.startsWith(basePath.trimEnd(File.separatorChar) + File.separator)
    }

    /**
     * The recycle bin is the folder ".<packageName>/.nomedia/video/recycleBin" under the external
     * storage root; on API 29 and above it is restored only with legacy storage.
     */
    private fun restoreRecycleBin() {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val earlyFile = File(
                    Environment.getExternalStorageDirectory(),
                    ".${mApplication.packageName}/.nomedia/video/recycleBin"
                )
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (Environment.isExternalStorageLegacy()) {
                        restoreFolderFiles(earlyFile, true)
                    }
                } else {
                    restoreFolderFiles(earlyFile, true)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Shared by the private and recycle-bin restores; isRecycleBin selects which DataStore flag
     * and set are used. Each plain file in folder is restored once, and the folder is deleted once
     * every file has been recorded.
     */
    private suspend fun restoreFolderFiles(folder: File, isRecycleBin: Boolean) {
        if (!folder.exists())
            return
        var archive = "private_restore_completed"
        var restore = "private_restore_list"

        if (isRecycleBin) {
            archive = "recycle_bin_restore_completed"
            restore = "recycle_bin_restore_list"
        }
        // 数据已恢复，不需要再恢复
        val isRestoreCompleted = mApplication.settingsDataStore.data
            .map { it[booleanPreferencesKey(archive)] ?: false }
            .first()
        if (isRestoreCompleted)
            return

        // Only regular files are taken, so subdirectories are ignored; a missing or empty listing
        // returns without writing anything.
        val folderFiles = folder.listFiles { file -> file.isFile }
        if (folderFiles.isNullOrEmpty())
            return

        // 保存记录
        val restoreValues: HashSet<String> = HashSet(
            mApplication.settingsDataStore.data
                .map { it[stringSetPreferencesKey(restore)] ?: emptySet() }
                .first()
        )
        folderFiles.forEach {
            if (!it.exists())
                return@forEach
            // 保存的记录，跳过恢复
            if (restoreValues.contains(it.path))
                return@forEach
            var desFile = it
            // 私密视频恢复到原路径
            if (!isRecycleBin) {
                val path = it.path
                val fileName = path.substringBeforeLast("_", "")
                if (TextUtils.isEmpty(fileName))
                    return@forEach
                desFile = File(fileName)
            }

            // On API 29 and above the file is moved into MediaStore under the destination's name
            // and recorded on success; the copy branch below then does not run.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (Environment.isExternalStorageLegacy()) {
                    val values = ContentValues()
                    values.put(MediaStore.Video.Media.DISPLAY_NAME, desFile.name)
                    val uri = MediaFileUtils.moveToMediaStore(
                        mApplication.contentResolver,
                        it.path,
                        Environment.DIRECTORY_MOVIES,
                        values
                    )
                    // 检查是否恢复成功
                    uri?.apply {
                        restoreValues.add(it.path)
                        mApplication.settingsDataStore.edit { settings ->
                            settings[stringSetPreferencesKey(restore)] =
                                restoreValues
                        }
                        scanVideo(this)
                    }
                }
                return@forEach
            }
            val fis = FileInputStream(it)
            val fos = FileOutputStream(desFile)
            val result: Boolean = MediaFileUtils.copyFile(fis, fos)
            if (result) {
                // As in restoreFromMap, the path is added and saved only when the scanner reports
                // back, which may be after the completion check below.
                MediaScannerConnection.scanFile(
                    mApplication,
                    arrayOf(desFile.path),
                    arrayOf(
                        "video/*"
                    )
                ) { _, uri ->
                    CoroutineScope(Dispatchers.IO).launch {
                        // 记录恢复成功的文件
                        restoreValues.add(it.path)
                        mApplication.settingsDataStore.edit { settings ->
                            settings[stringSetPreferencesKey(restore)] =
                                restoreValues
                        }
                        uri?.let { scannedUri -> scanVideo(scannedUri) }
                    }
                }
            }
        }
        // 恢复完毕后，移除文件夹
        if (restoreValues.size == folderFiles.size) {
            // 检查是否恢复成功
            var isRestoreComplete = true
            // This runs only when the record count matches the file count; the flag is then
            // written as true only if every listed path is in the set.
            folderFiles.forEach { file ->
                if (!restoreValues.contains(file.path)) {
                    isRestoreComplete = false
                }
            }
            // 数据恢复成功，设置标记不再恢复
            mApplication.settingsDataStore.edit { data ->
                data[booleanPreferencesKey(archive)] = isRestoreComplete
            }
            // The folder is removed only if it is empty by now, and the result is not checked.
            folder.delete()
        }
    }

    /**
     * Emits ErrorResult when a playlist with the same title already exists, null after a
     * successful insert, or the caught exception.
     */
    fun createPlayList(pid: Long, title: String) = liveData<Any?>(Dispatchers.IO) {
        try {
            val playList = database.playListDao().getPlayListByTitle(title)
            if (playList == null) {
                database.playListDao().insertPlayList(pid, title)
            } else {
                emit(ErrorResult())
                return@liveData
            }
            emit(null)
        } catch (e: Exception) {
            e.printStackTrace()
            emit(e)
        }
    }

    fun getAllPlayLists() = database.playListDao().getAll()

    /**
     * Adds the given videos to a playlist and emits the passed playlist's title with the number of
     * videos newly linked. A video that is already linked is skipped; a video that appears twice
     * in the list is linked once, because the second lookup finds the link just inserted. For
     * example, a playlist holding 2 videos totalling 300 bytes, given A (100 bytes, new) and B
     * (already linked), ends with 3 videos, 400 bytes and an emitted count of 1.
     */
    fun addVideosToPlayList(videoLists: List<Video>, playList: PlayList) = liveData(Dispatchers.IO) {
        // 从数据库中获取最新数据
        val playListInfo = database.playListDao().getPlayList(playList.playListId)
        var videoCount = 0
        var videoSize = 0L
        var coverPath = ""
        var addCount = 0
        videoLists.forEach {
            // The candidate cover is the first video's thumbnail even if that video is already
            // linked.
            if (coverPath.isEmpty()) {
                coverPath = it.thumbnail
            }
            // 不能重复添加同一个视频
            val videoPlayList = database.videoPlayListDao().getVideoPlayList(
                playListInfo.playListId,
                it.videoId
            )
            if (videoPlayList.isEmpty()) {
                addCount++
                videoCount++
                videoSize += it.size
                val videoPlayListVo = VideoPlayList(
                    videoId = it.videoId,
                    playListId = playListInfo.playListId,
                    updateTime = System.currentTimeMillis()
                )
                database.videoPlayListDao().insertVideoPlayList(videoPlayListVo)
            }
        }
        // An existing cover is kept unless it is null; an empty string counts as set.
        playListInfo.coverPath = playListInfo.coverPath ?: coverPath
        playListInfo.videoCount = playListInfo.videoCount + videoCount
        playListInfo.videoSize = playListInfo.videoSize + videoSize
        database.playListDao().updatePlayList(playListInfo)
        emit(Pair(playList.title, addCount))
    }

    /**
     * Recomputes count, total size and cover of every playlist from the links whose video row
     * still exists and is public. Playlists left with no such videos are deleted. Link rows
     * pointing at missing or private videos stay in the link table and are only left out of the
     * totals. One Unit is emitted after all playlists are done.
     */
    fun updatePlayListStats() = liveData<Unit>(Dispatchers.IO) {
        val playLists = database.playListDao().getPlayLists()
        playLists.forEach { playList ->
            val mutableVideos = database.videoPlayListDao()
                .getVideoPlayLists(playList.playListId).toMutableList()
            val noVideos = mutableListOf<VideoPlayList>()
            var size = 0L
            var coverPath = ""
            mutableVideos.forEach {
                val video = database.videoDao().queryVideoById(it.videoId)
                // 数据库中有视频信息
                if (video != null && !video.isPrivateVideo) {
                    size += video.size
                    if (coverPath.isEmpty()) {
                        // The cover becomes the thumbnail of the first qualifying link in the
                        // order the DAO returns links.
                        coverPath = video.thumbnail
                    }
                } else {
                    noVideos.add(it)
                }
            }
            // 移除没有的视频
            mutableVideos.removeAll(noVideos)

            playList.videoSize = size
            playList.videoCount = mutableVideos.size
            if (!TextUtils.equals(playList.coverPath, coverPath)) {
                playList.coverPath = coverPath
            }
            // Only the playlist row is deleted here; its link rows are kept.
            if (playList.videoCount == 0) {
                database.playListDao().deletePlayList(playList)
            } else {
                database.playListDao().updatePlayList(playList)
            }
        }
        emit(Unit)
    }

    /**
     * Same recomputation as updatePlayListStats for one playlist, run in the caller's coroutine
     * context; the passed object is changed in place before it is saved or deleted.
     */
    suspend fun refreshPlayList(playList: PlayList) {
        // 刷新当前的播放列表数据
        val mutableVideos = database.videoPlayListDao()
            .getVideoPlayLists(playList.playListId).toMutableList()
        val noVideos = mutableListOf<VideoPlayList>()
        var size = 0L
        var coverPath = ""
        mutableVideos.forEach {
            val video = database.videoDao().queryVideoById(it.videoId)
            // 数据库中有视频信息
            if (video != null && !video.isPrivateVideo) {
                size += video.size
                if (coverPath.isEmpty()) {
                    coverPath = video.thumbnail
                }
            } else {
                noVideos.add(it)
            }
        }
        // 移除没有的视频
        mutableVideos.removeAll(noVideos)
        playList.videoSize = size
        playList.videoCount = mutableVideos.size
        if (!TextUtils.equals(playList.coverPath, coverPath)) {
            playList.coverPath = coverPath
        }
        if (playList.videoCount == 0) {
            database.playListDao().deletePlayList(playList)
        } else {
            database.playListDao().updatePlayList(playList)
        }
    }

    /**
     * Same as addVideosToPlayList but found by id, and the emitted title is the one read from the
     * database rather than from a passed object.
     */
    fun addVideosToPlaylist(pId: Long, videoList: List<Video>) = liveData(Dispatchers.IO) {
        // 从数据库中获取最新数据
        val playList = database.playListDao().getPlayList(pId)
        var videoCount = 0
        var videoSize = 0L
        var coverPath = ""
        var addCount = 0
        videoList.forEach {
            if (coverPath.isEmpty()) {
                coverPath = it.thumbnail
            }
            // 不能重复添加同一个视频
            val videoPlayList = database.videoPlayListDao().getVideoPlayList(
                playList.playListId,
                it.videoId
            )
            if (videoPlayList.isEmpty()) {
                videoSize += it.size
                addCount++
                videoCount++
                val videoPlayListVo = VideoPlayList(
                    videoId = it.videoId,
                    playListId = playList.playListId,
                    updateTime = System.currentTimeMillis()
                )
                database.videoPlayListDao().insertVideoPlayList(videoPlayListVo)
            }
        }
        playList.coverPath = playList.coverPath ?: coverPath
        playList.videoCount = playList.videoCount + videoCount
        playList.videoSize = playList.videoSize + videoSize
        database.playListDao().updatePlayList(playList)
        emit(Pair(playList.title, addCount))
    }

    /**
     * Deletes the playlist row first and then its link rows. It emits null when both steps finish,
     * or the exception that stopped them.
     */
    fun deletePlayList(playList: PlayList) = liveData(Dispatchers.IO) {
        try {
            database.playListDao().deletePlayList(playList)
            // 移除关联关系
            val videoPlayList = database.videoPlayListDao().getVideoPlayLists(playList.playListId)
            database.videoPlayListDao().deleteVideoPlayLists(videoPlayList)
            emit(null)
        } catch (e: Exception) {
            e.printStackTrace()
            emit(e)
        }
    }

    /**
     * One-shot lookup that emits null when no playlist has that title.
     */
    fun getPlayListByTitle(title: String) = liveData<PlayList?>(Dispatchers.IO) {
        val databaseResult = database.playListDao().getPlayListByTitle(title)
        emit(databaseResult)
    }

    /**
     * The companion passes the constructor reference to SingletonHolder, with Application as the
     * argument type.
     */
    companion object : SingletonHolder<VideoRepository, Application>(::VideoRepository)
}
