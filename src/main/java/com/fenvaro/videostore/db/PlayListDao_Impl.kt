/*
 * Implements the playlist and playlist-membership DAOs over a RoomDatabase with hand-bound SQLite
 * statements. Blocking reads go through small helpers: each acquires a statement, asserts no
 * suspending transaction is open, reads the cursor and closes it in finally. Writes run between
 * beginTransaction and endTransaction, so a thrown error rolls them back. The LiveData queries
 * instead register the tables they read with the invalidation tracker, which re-runs their
 * Callable on each change.
 */
package com.fenvaro.videostore.db

import android.database.Cursor
import androidx.lifecycle.LiveData
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteQuery
import androidx.sqlite.db.SupportSQLiteStatement
import com.fenvaro.videostore.po.PlayList
import com.fenvaro.videostore.po.VideoPlayList
import java.util.concurrent.Callable

/** Room-generated form of PlayListDao. */
class PlayListDao_Impl(private val __db: RoomDatabase) : PlayListDao {
    private val __updateAdapterOfPlayList = object : EntityDeletionOrUpdateAdapter<PlayList>(__db) {
        // The UPDATE matches on pId and also writes pId, so the id is bound at 1 and again at 7
        // for the WHERE clause. OR ABORT makes a constraint failure abort this statement.
        override fun createQuery() = "UPDATE OR ABORT `playlist` SET `pId` = ?,`title` = ?,`coverPath` = ?,`videoCount` = ?,`videoSize` = ?,`dateAdded` = ? WHERE `pId` = ?"
        override fun bind(statement: SupportSQLiteStatement, entity: PlayList) {
            statement.bindLong(1, entity.playListId)
            statement.bindString(2, entity.title)
            // A null coverPath is stored as SQL NULL instead of being bound as a string.
            entity.coverPath?.let { statement.bindString(3, it) } ?: statement.bindNull(3)
            statement.bindLong(4, entity.videoCount.toLong())
            statement.bindLong(5, entity.videoSize)
            statement.bindLong(6, entity.dateAdded)
            statement.bindLong(7, entity.playListId)
        }
    }

    private val __deletionAdapterOfPlayList = object : EntityDeletionOrUpdateAdapter<PlayList>(__db) {
        override fun createQuery() = "DELETE FROM `playlist` WHERE `pId` = ?"
        override fun bind(statement: SupportSQLiteStatement, entity: PlayList) = statement.bindLong(1, entity.playListId)
    }

    private val __preparedStmtOfInsertPlayList = object : SharedSQLiteStatement(__db) {
        override fun createQuery() =
            "INSERT INTO playlist (pId, title, videoCount, videoSize, dateAdded) VALUES (?, ?, 0, 0, ?)"
    }

    /**
     * Shared read path: the cursor and statement are released in finally, so a throw inside read
     * still frees both.
     */
    private fun <T> query(sql: String, args: Array<Any>, read: (Cursor) -> T): T {
        val statement = VideoDao_Impl.acquire(sql, args)
        __db.assertNotSuspendingTransaction()
        val cursor = query(__db, statement, false, null)
        try {
            return read(cursor)
        } finally {
            cursor.close()
            statement.release()
        }
    }

    override fun getPlayListByTitle(title: String) =
        query("SELECT * FROM playlist WHERE title = ?", arrayOf(title), ::readPlayLists).firstOrNull()

    override fun insertPlayList(pid: Long, title: String) {
        __db.assertNotSuspendingTransaction()
        val s = __preparedStmtOfInsertPlayList.acquire()
        s.bindLong(1, pid)
        s.bindString(2, title)
        // dateAdded is the insert time in epoch milliseconds, which getAll sorts by.
        s.bindLong(3, System.currentTimeMillis())
        try {
            __db.beginTransaction()
            try {
                s.executeInsert()
                __db.setTransactionSuccessful()
            } finally {
                __db.endTransaction()
            }
        } finally {
            // The shared statement is handed back even when the insert or transaction throws, so
            // it can be acquired again.
            __preparedStmtOfInsertPlayList.release(s)
        }
    }

    override fun getAll(): LiveData<List<PlayList>> {
        val statement = VideoDao_Impl.acquire("SELECT * FROM playlist ORDER BY dateAdded DESC", arrayOf())
        // Newest playlists come first. The Callable re-runs on every change to the playlist table;
        // false means it runs outside a transaction.
        return __db.invalidationTracker.createLiveData(arrayOf("playlist"), false, Callable {
            val cursor = query(__db, statement, false, null)
            try {
                readPlayLists(cursor)
            } finally {
                cursor.close()
            }
        })
    }

    override fun getPlayList(pId: Long) =
        query("SELECT * FROM playlist WHERE pId = ?", arrayOf(pId), ::readPlayLists).first()

    override fun getPlayLists() = query("SELECT * FROM playlist", arrayOf(), ::readPlayLists)

    override fun updatePlayList(playList: PlayList) = inTransaction { __updateAdapterOfPlayList.handle(playList) }

    override fun deletePlayList(playList: PlayList) = inTransaction { __deletionAdapterOfPlayList.handle(playList) }

    /**
     * Commits only when block returns. If it throws, setTransactionSuccessful is skipped and
     * endTransaction rolls the work back.
     */
    private fun inTransaction(block: () -> Unit) {
        __db.assertNotSuspendingTransaction()
        __db.beginTransaction()
        try {
            block()
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
        }
    }

    /**
     * Columns are looked up by name, so the column order of SELECT * does not matter; a missing
     * column throws IllegalArgumentException.
     */
    private fun readPlayLists(cursor: Cursor): List<PlayList> {
        val result = ArrayList<PlayList>()
        while (cursor.moveToNext()) {
            result.add(
                PlayList(
                    cursor.getLong(cursor.getColumnIndexOrThrow("pId")),
                    cursor.getString(cursor.getColumnIndexOrThrow("title")),
                    cursor.getString(cursor.getColumnIndexOrThrow("coverPath")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("videoCount")),
                    cursor.getLong(cursor.getColumnIndexOrThrow("videoSize")),
                    cursor.getLong(cursor.getColumnIndexOrThrow("dateAdded")),
                )
            )
        }
        return result
    }
}

/** Room-generated form of VideoPlayListDao. */
class VideoPlayListDao_Impl(private val __db: RoomDatabase) : VideoPlayListDao {
    private val __insertionAdapterOfVideoPlayList = object : EntityInsertionAdapter<VideoPlayList>(__db) {
        // OR REPLACE means a membership that clashes on a key replaces the old row instead of
        // failing, so re-adding a video can refresh its updateTime.
        override fun createQuery() = "INSERT OR REPLACE INTO `videoPlayList` (`vId`,`pId`,`updateTime`) VALUES (?,?,?)"
        override fun bind(statement: SupportSQLiteStatement, entity: VideoPlayList) {
            statement.bindLong(1, entity.videoId)
            statement.bindLong(2, entity.playListId)
            statement.bindLong(3, entity.updateTime)
        }
    }

    private val __deletionAdapterOfVideoPlayList = object : EntityDeletionOrUpdateAdapter<VideoPlayList>(__db) {
        // Deletes by the (vId, pId) pair, so the same video stays in its other playlists.
        override fun createQuery() = "DELETE FROM `videoPlayList` WHERE `vId` = ? AND `pId` = ?"
        override fun bind(statement: SupportSQLiteStatement, entity: VideoPlayList) {
            statement.bindLong(1, entity.videoId)
            statement.bindLong(2, entity.playListId)
        }
    }

    override fun getPlayListVideos(query: SupportSQLiteQuery) =
        __db.invalidationTracker.createLiveData(arrayOf("video", "videoPlayList", "playlist"), false, Callable {
            val cursor = query(__db, query, false, null)
            try {
                VideoDao_Impl.readVideos(cursor)
            } finally {
                cursor.close()
            }
        })

    /**
     * Follows the same release-in-finally pattern as the playlist reads, with the vararg args
     * spread into an array.
     */
    private fun select(sql: String, vararg args: Any): List<VideoPlayList> {
        val statement = VideoDao_Impl.acquire(sql, arrayOf(*args))
        __db.assertNotSuspendingTransaction()
        val cursor = query(__db, statement, false, null)
        try {
            val result = ArrayList<VideoPlayList>()
            while (cursor.moveToNext()) {
                result.add(
                    VideoPlayList(
                        cursor.getLong(cursor.getColumnIndexOrThrow("vId")),
                        cursor.getLong(cursor.getColumnIndexOrThrow("pId")),
                        cursor.getLong(cursor.getColumnIndexOrThrow("updateTime")),
                    )
                )
            }
            return result
        } finally {
            cursor.close()
            statement.release()
        }
    }

    /**
     * Returns an empty list when the video is not in that playlist.
     */
    override fun getVideoPlayList(pId: Long, vId: Long) = select("SELECT * FROM videoPlayList WHERE pId = ? AND vId = ?", pId, vId)

    override fun getVideoPlayLists(pId: Long) = select("SELECT * FROM videoPlayList WHERE pId = ?", pId)

    override fun insertVideoPlayList(videoPlayList: VideoPlayList) {
        __db.assertNotSuspendingTransaction()
        __db.beginTransaction()
        try {
            __insertionAdapterOfVideoPlayList.insert(videoPlayList)
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
        }
    }

    override fun deleteVideoPlayLists(list: List<VideoPlayList>) {
        __db.assertNotSuspendingTransaction()
        __db.beginTransaction()
        try {
            // All deletions share one transaction, so if one fails none of them are kept.
            __deletionAdapterOfVideoPlayList.handleMultiple(list)
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
        }
    }
}
