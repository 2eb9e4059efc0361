/*
 * Implements VideoDao on top of Room. Writes go through three entity adapters (insert-or-replace,
 * update-or-abort and delete, the last two keyed by video_id) and through seven shared
 * one-statement updates run by execute. Reads go through query, live or count, and all of them
 * build Video objects with readVideos. Every blocking write and one-shot read first asserts that
 * no suspending transaction is open, and every write runs in its own transaction. The LiveData
 * lists rerun whenever the video table is invalidated, and the suspend counters run their blocking
 * query through CoroutinesRoom.
 */
package com.fenvaro.videostore.db

import android.database.Cursor
import androidx.lifecycle.LiveData
import androidx.room.CoroutinesRoom
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteQuery
import androidx.sqlite.db.SupportSQLiteStatement
import com.fenvaro.videostore.po.Video
import java.util.concurrent.Callable

/** Room-generated form of VideoDao. */
class VideoDao_Impl(private val __db: RoomDatabase) : VideoDao {
    /**
     * OR REPLACE means that inserting a Video whose video_id already exists overwrites that whole
     * row instead of failing. All twenty slots are filled by bindVideo in table order.
     */
    private val __insertionAdapterOfVideo = object : EntityInsertionAdapter<Video>(__db) {
        override fun createQuery() = "INSERT OR REPLACE INTO `video` (`video_id`,`uri`,`path`,`display_name`,`title`,`extension`,`size`,`duration`,`width`,`height`,`mime_type`,`date_taken`,`date_modified`,`folder_name`,`folder_path`,`recent_added`,`last_playback_time`,`thumbnail`,`is_private_video`,`last_watch_time`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
        override fun bind(statement: SupportSQLiteStatement, entity: Video) = bindVideo(statement, entity)
    }

    /**
     * Reuses bindVideo for the twenty SET slots, so video_id is rewritten from the same entity
     * that supplies the WHERE key, and the key never changes here. OR ABORT makes a constraint
     * failure undo just this statement.
     */
    private val __updateAdapterOfVideo = object : EntityDeletionOrUpdateAdapter<Video>(__db) {
        override fun createQuery() = "UPDATE OR ABORT `video` SET `video_id` = ?,`uri` = ?,`path` = ?,`display_name` = ?,`title` = ?,`extension` = ?,`size` = ?,`duration` = ?,`width` = ?,`height` = ?,`mime_type` = ?,`date_taken` = ?,`date_modified` = ?,`folder_name` = ?,`folder_path` = ?,`recent_added` = ?,`last_playback_time` = ?,`thumbnail` = ?,`is_private_video` = ?,`last_watch_time` = ? WHERE `video_id` = ?"
        override fun bind(statement: SupportSQLiteStatement, entity: Video) {
            bindVideo(statement, entity)
            // Slot 21 is the WHERE placeholder; bindVideo has already filled slots 1 to 20.
            statement.bindLong(21, entity.videoId)
        }
    }

    private val __deletionAdapterOfVideo = object : EntityDeletionOrUpdateAdapter<Video>(__db) {
        override fun createQuery() = "DELETE FROM `video` WHERE `video_id` = ?"
        // Only the key is read from the entity; every other field of the passed Video is ignored.
        override fun bind(statement: SupportSQLiteStatement, entity: Video) = statement.bindLong(1, entity.videoId)
    }

    /**
     * Wraps fixed SQL in a SharedSQLiteStatement, which compiles it once and hands out the same
     * statement while it is free. Every acquire must be paired with a release, as execute does.
     */
    private fun statement(sql: String) = object : SharedSQLiteStatement(__db) {
        override fun createQuery() = sql
    }

    /**
     * Besides the new path this also sets is_private_video to 1, so a moved video drops out of
     * reads that ask for is_private_video = 0, such as getPlayedVideos.
     */
    private val __preparedStmtOfMoveVideo = statement("UPDATE video SET path = ?, is_private_video = 1 WHERE video_id = ?")
    private val __preparedStmtOfUpdateVideoInfo = statement("UPDATE video SET title = ?, display_name = ?, path = ? WHERE video_id = ?")
    private val __preparedStmtOfDeleteAllVideos = statement("DELETE FROM video")
    private val __preparedStmtOfDeleteByFolderPath = statement("DELETE FROM video WHERE folder_path = ?")
    /**
     * Resets every row at once, so getPlayedVideos, which needs last_playback_time > 0, returns
     * nothing until a new time is written.
     */
    private val __preparedStmtOfClearPlaybackTime = statement("UPDATE video SET last_playback_time = 0")
    private val __preparedStmtOfUpdatePlaybackTime = statement("UPDATE video SET last_playback_time = ? WHERE video_id = ?")
    private val __preparedStmtOfUpdateWatchTime = statement("UPDATE video SET last_watch_time = ? WHERE video_id = ?")

    /**
     * Runs one shared statement in its own transaction. The statement is acquired and bound before
     * the transaction begins, and the outer finally hands it back even if beginTransaction or the
     * update throws. A statement that matches no row is not an error, because the affected-row
     * count is dropped.
     */
    private fun execute(stmt: SharedSQLiteStatement, bind: (SupportSQLiteStatement) -> Unit) {
        __db.assertNotSuspendingTransaction()
        val s = stmt.acquire()
        bind(s)
        try {
            __db.beginTransaction()
            try {
                s.executeUpdateDelete()
                // Only a completed update marks the transaction successful; if executeUpdateDelete
                // throws, endTransaction rolls it back.
                __db.setTransactionSuccessful()
            } finally {
                __db.endTransaction()
            }
        } finally {
            stmt.release(s)
        }
    }

    /**
     * Runs a one-shot read on the calling thread. acquire binds the arguments, read consumes the
     * cursor, and the finally closes the cursor and returns the pooled RoomSQLiteQuery. So read
     * must not keep the cursor or anything that reads from it later.
     */
    private fun <T> query(sql: String, args: Array<Any>, read: (Cursor) -> T): T {
        val statement = acquire(sql, args)
        __db.assertNotSuspendingTransaction()
        // With four arguments this call resolves to Room's util query, not to this three-argument
        // helper.
        val cursor = query(__db, statement, false, null)
        try {
            return read(cursor)
        } finally {
            cursor.close()
            statement.release()
        }
    }

    /**
     * Builds LiveData whose Callable reruns the whole query each time one of the given tables is
     * invalidated while the LiveData is observed; false means the Callable runs outside a
     * transaction. The same SupportSQLiteQuery is reused on every rerun.
     */
    private fun live(query: SupportSQLiteQuery, vararg tables: String): LiveData<List<Video>> =
        __db.invalidationTracker.createLiveData(arrayOf(*tables), false, Callable {
            // The parameter named query shadows nothing here; it is the caller's
            // SupportSQLiteQuery, passed to Room's util query.
            val cursor = query(__db, query, false, null)
            try {
                readVideos(cursor)
            } finally {
                cursor.close()
            }
        })

    /**
     * Moves the blocking count onto Room's executor, so a suspend caller is not blocked. An empty
     * cursor yields 0.
     */
    private suspend fun count(sql: String, vararg args: Any): Int = CoroutinesRoom.execute(__db, false, Callable {
        query(sql, arrayOf(*args)) { if (it.moveToFirst()) it.getInt(0) else 0 }
    })

    override suspend fun getVideoCountByPrivacy(isPrivate: Int) =
        count("SELECT COUNT(*) FROM video WHERE is_private_video = ?", isPrivate)

    /**
     * All four list queries watch only the video table and take their SQL from the caller.
     * readVideos tolerates missing columns, which lets getFolders return aggregated rows through
     * the same reader.
     */
    override fun queryVideos(query: SupportSQLiteQuery) = live(query, "video")
    override fun queryFolderVideos(query: SupportSQLiteQuery) = live(query, "video")
    override fun searchVideos(query: SupportSQLiteQuery) = live(query, "video")
    override fun getFolders(query: SupportSQLiteQuery) = live(query, "video")

    /**
     * Leaves out private rows and rows whose playback time is 0 (never played or cleared), orders
     * them newest first and returns at most limit rows. The Int limit is bound as a long by
     * acquire.
     */
    override fun getPlayedVideos(limit: Int) = query(
        "SELECT * FROM video WHERE last_playback_time > 0 AND is_private_video = 0 ORDER BY last_playback_time DESC LIMIT ?",
        arrayOf(limit), ::readVideos
    )

    override fun getVideosByFolderPath(folderPath: String) =
        query("SELECT * FROM video WHERE folder_path = ?", arrayOf(folderPath), ::readVideos)

    /**
     * video_id is the primary key, so there is at most one row; the result is null when there is
     * none.
     */
    override fun getVideoById(videoId: Long) =
        query("SELECT * FROM video WHERE video_id = ?", arrayOf(videoId)) { readVideos(it).firstOrNull() }

    /**
     * uri is not unique in the schema, so if several rows share it, only the first one the cursor
     * returns is kept.
     */
    override fun getVideoByUri(uri: String) =
        query("SELECT * FROM video WHERE uri = ?", arrayOf(uri)) { readVideos(it).firstOrNull() }

    override suspend fun getVideoCountById(videoId: Long) = count("SELECT COUNT(*) FROM video WHERE video_id = ?", videoId)

    /**
     * Runs the blocking lookup through CoroutinesRoom. The Int id is widened to Long, so a
     * negative Int stays the same negative number.
     */
    override suspend fun findVideo(videoId: Int) =
        CoroutinesRoom.execute(__db, false, Callable { getVideoById(videoId.toLong()) })

    override suspend fun getVideoCount() = count("SELECT COUNT(*) FROM video")

    override fun insertVideo(video: Video) {
        __db.assertNotSuspendingTransaction()
        __db.beginTransaction()
        try {
            __insertionAdapterOfVideo.insert(video)
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
        }
    }

    /**
     * Only video.videoId is read. The passed object keeps its old path and privacy flag; only the
     * row changes.
     */
    override fun moveVideo(video: Video, path: String) = execute(__preparedStmtOfMoveVideo) {
        it.bindString(1, path)
        it.bindLong(2, video.videoId)
    }

    override fun updateVideoInfo(videoId: Long, title: String, displayName: String, path: String) =
        execute(__preparedStmtOfUpdateVideoInfo) {
            it.bindString(1, title)
            it.bindString(2, displayName)
            it.bindString(3, path)
            it.bindLong(4, videoId)
        }

    /**
     * handle runs the UPDATE keyed by video.videoId; a Video with no stored row changes nothing
     * and raises no error.
     */
    override fun updateVideo(video: Video) {
        __db.assertNotSuspendingTransaction()
        __db.beginTransaction()
        try {
            __updateAdapterOfVideo.handle(video)
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
        }
    }

    override fun getAllVideos() = query("SELECT * FROM video", arrayOf(), ::readVideos)

    /**
     * Same single-row lookup as getVideoById, under a second name.
     */
    override fun queryVideoById(videoId: Long) = getVideoById(videoId)

    override fun deleteVideo(video: Video) {
        __db.assertNotSuspendingTransaction()
        __db.beginTransaction()
        try {
            __deletionAdapterOfVideo.handle(video)
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
        }
    }

    /**
     * The bind step is empty because the SQL has no placeholders; every row is removed.
     */
    override fun deleteAllVideos() = execute(__preparedStmtOfDeleteAllVideos) {}

    /**
     * Exact match on folder_path, so rows in subfolders, whose paths are longer, stay.
     */
    override fun deleteByFolderPath(folderPath: String) = execute(__preparedStmtOfDeleteByFolderPath) {
        it.bindString(1, folderPath)
    }

    /**
     * is_private_video is compared as an integer: 1 gives private rows and 0 public ones. Rows
     * holding NULL match neither value.
     */
    override fun getVideosByPrivate(isPrivate: Int) =
        query("SELECT * FROM video WHERE is_private_video = ?", arrayOf(isPrivate), ::readVideos)

    override fun clearPlaybackTime() = execute(__preparedStmtOfClearPlaybackTime) {}

    override fun updatePlaybackTime(videoId: Long, time: Long) = execute(__preparedStmtOfUpdatePlaybackTime) {
        it.bindLong(1, time)
        it.bindLong(2, videoId)
    }

    override fun updateWatchTime(videoId: Long, time: Long) = execute(__preparedStmtOfUpdateWatchTime) {
        it.bindLong(1, time)
        it.bindLong(2, videoId)
    }

    companion object {
        /**
         * Binds positional arguments starting at 1. Strings are bound as text; any Number goes
         * through toLong, so a Double 2.9 is bound as 2. An argument of any other type leaves its
         * slot unbound, which SQLite reads as NULL.
         */
        internal fun acquire(sql: String, args: Array<Any>): RoomSQLiteQuery {
            val statement = RoomSQLiteQuery.acquire(sql, args.size)
            args.forEachIndexed { i, arg ->
                when (arg) {
                    is String -> statement.bindString(i + 1, arg)
                    is Number -> statement.bindLong(i + 1, arg.toLong())
                }
            }
            return statement
        }

        /**
         * Keeps null strings as SQL NULL instead of failing in bindString.
         */
        private fun bindString(statement: SupportSQLiteStatement, index: Int, value: String?) =
            if (value == null) statement.bindNull(index) else statement.bindString(index, value)

        /**
         * Fills slots 1 to 20 in the column order of the INSERT and UPDATE text. A new column
         * means changing both SQL strings, this method and COLUMNS together. Booleans are stored
         * as 1 or 0.
         */
        internal fun bindVideo(statement: SupportSQLiteStatement, entity: Video) {
            statement.bindLong(1, entity.videoId)
            bindString(statement, 2, entity.uri)
            bindString(statement, 3, entity.path)
            bindString(statement, 4, entity.displayName)
            bindString(statement, 5, entity.title)
            bindString(statement, 6, entity.extension)
            statement.bindLong(7, entity.size)
            statement.bindLong(8, entity.duration)
            statement.bindLong(9, entity.width.toLong())
            statement.bindLong(10, entity.height.toLong())
            bindString(statement, 11, entity.mimeType)
            statement.bindLong(12, entity.dateTaken)
            statement.bindLong(13, entity.dateModified)
            bindString(statement, 14, entity.folderName)
            bindString(statement, 15, entity.folderPath)
            statement.bindLong(16, if (entity.recentAdded) 1 else 0)
            statement.bindLong(17, entity.lastPlaybackTime)
            bindString(statement, 18, entity.thumbnail)
            val isPrivate = entity.isPrivateVideo
            // is_private_video is the only nullable boolean: null binds SQL NULL, so the three
            // states stay distinct in the table.
            if (isPrivate == null) statement.bindNull(19) else statement.bindLong(19, if (isPrivate) 1 else 0)
            statement.bindLong(20, entity.lastWatchTime)
        }

        /** Reads the columns a query returned; the folder query returns only some of them. */
        internal fun readVideos(cursor: Cursor): List<Video> {
            // Indexes are looked up by name once per cursor, in COLUMNS order. The numbers passed
            // to str and long below are positions in COLUMNS, and -1 marks a column the query did
            // not select.
            val c = IntArray(COLUMNS.size) { cursor.getColumnIndex(COLUMNS[it]) }
            fun str(i: Int) = if (c[i] == -1 || cursor.isNull(c[i])) null else cursor.getString(c[i])
            // A missing or NULL column gives def, which is 0 unless the caller passes another
            // default.
            fun long(i: Int, def: Long = 0) = if (c[i] == -1 || cursor.isNull(c[i])) def else cursor.getLong(c[i])
            // Sized from the row count, so filling the list never needs to grow it.
            val result = ArrayList<Video>(cursor.count)
            while (cursor.moveToNext()) {
                val video = Video(
                    long(0), str(1), str(2), str(3), str(4), str(5), long(6), long(7),
                    long(8).toInt(), long(9).toInt(), str(10), long(11), long(12), str(13), str(14),
                    long(15) != 0L, long(16)
                )
                // A missing or NULL thumbnail becomes "", matching the Video default.
                video.thumbnail = str(17) ?: ""
                // There are three outcomes. If the column is absent the value is false, if it is
                // SQL NULL the value is null, and otherwise any nonzero value is true. So a query
                // that does not select is_private_video reads every row as public.
                video.isPrivateVideo = if (c[18] == -1) false else if (cursor.isNull(c[18])) null else cursor.getLong(c[18]) != 0L
                // A missing or NULL last_watch_time reads as Long.MIN_VALUE, the same value a
                // fresh Video starts with.
                video.lastWatchTime = long(19, Long.MIN_VALUE)
                // These three are not table columns. They get a value only when a query selects
                // columns under these names, and are 0 otherwise.
                video.videoCount = long(20).toInt()
                video.videoRecentAddedCount = long(21).toInt()
                video.folderSize = long(22)
                result.add(video)
            }
            return result
        }

        /**
         * The order here fixes the indexes used by readVideos. The first twenty names match the
         * table, and the last three are names only aggregate queries supply.
         */
        private val COLUMNS = arrayOf(
            "video_id", "uri", "path", "display_name", "title", "extension", "size", "duration", "width",
            "height", "mime_type", "date_taken", "date_modified", "folder_name", "folder_path", "recent_added",
            "last_playback_time", "thumbnail", "is_private_video", "last_watch_time", "video_count",
            "video_recent_added_count", "folder_size"
        )
    }
}
