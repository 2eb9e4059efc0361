/*
 * Supplies what Room needs to open VideoStoreDatabase. The open helper creates the three tables at
 * schema version 1 and stores the identity hash, and an invalidation tracker covers those tables.
 * The DAO instances are built lazily. Room calls createOpenHelper and createInvalidationTracker
 * while the database is being set up, and onOpen then hands the open connection to the tracker.
 * That handoff is what lets the LiveData queries in VideoDao_Impl refresh after writes.
 */
package com.fenvaro.videostore.db

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper

/** What Room's compiler writes for VideoStoreDatabase (no annotation processor in this build). */
class VideoStoreDatabase_Impl : VideoStoreDatabase() {
    @Volatile private var _videoDao: VideoDao? = null
    @Volatile private var _playListDao: PlayListDao? = null
    @Volatile private var _videoPlayListDao: VideoPlayListDao? = null

    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        // Version 1, with the same hash passed as identity and legacy hash. There are no migration
        // hooks, and onValidateSchema always reports valid, so an existing file is accepted
        // whatever its layout.
        val openCallback = RoomOpenHelper(config, object : RoomOpenHelper.Delegate(1) {
            override fun createAllTables(db: SupportSQLiteDatabase) {
                // The video columns match the INSERT order in VideoDao_Impl. Only the TEXT columns
                // and is_private_video allow NULL, and video_id is the key for updates and
                // deletes.
                db.execSQL("CREATE TABLE IF NOT EXISTS `video` (`video_id` INTEGER NOT NULL, `uri` TEXT, `path` TEXT, `display_name` TEXT, `title` TEXT, `extension` TEXT, `size` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `mime_type` TEXT, `date_taken` INTEGER NOT NULL, `date_modified` INTEGER NOT NULL, `folder_name` TEXT, `folder_path` TEXT, `recent_added` INTEGER NOT NULL, `last_playback_time` INTEGER NOT NULL, `thumbnail` TEXT, `is_private_video` INTEGER, `last_watch_time` INTEGER NOT NULL, PRIMARY KEY(`video_id`))")
                db.execSQL("CREATE TABLE IF NOT EXISTS `playlist` (`pId` INTEGER NOT NULL, `title` TEXT NOT NULL, `coverPath` TEXT, `videoCount` INTEGER NOT NULL, `videoSize` INTEGER NOT NULL, `dateAdded` INTEGER NOT NULL, PRIMARY KEY(`pId`))")
                // The composite key (vId, pId) lets a video appear in each play list at most once.
                db.execSQL("CREATE TABLE IF NOT EXISTS `videoPlayList` (`vId` INTEGER NOT NULL, `pId` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, PRIMARY KEY(`vId`, `pId`))")
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                // Stores the identity hash, which RoomOpenHelper compares against on later opens.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '$IDENTITY_HASH')")
            }

            override fun dropAllTables(db: SupportSQLiteDatabase) {
                db.execSQL("DROP TABLE IF EXISTS `video`")
                db.execSQL("DROP TABLE IF EXISTS `playlist`")
                db.execSQL("DROP TABLE IF EXISTS `videoPlayList`")
            }

            override fun onCreate(db: SupportSQLiteDatabase) {}

            override fun onOpen(db: SupportSQLiteDatabase) {
                // mDatabase must be set before the tracker is initialised on this connection.
                mDatabase = db
                internalInitInvalidationTracker(db)
            }

            override fun onPreMigrate(db: SupportSQLiteDatabase) {}
            override fun onPostMigrate(db: SupportSQLiteDatabase) {}
            override fun onValidateSchema(db: SupportSQLiteDatabase) = RoomOpenHelper.ValidationResult(true, null)
        }, IDENTITY_HASH, IDENTITY_HASH)
        val sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
            .name(config.name).callback(openCallback).build()
        return config.sqliteOpenHelperFactory.create(sqliteConfig)
    }

    /**
     * Tracks the three tables and no shadow tables or views, since both maps are empty. Only these
     * names can be watched by createLiveData.
     */
    override fun createInvalidationTracker() =
        InvalidationTracker(this, HashMap(0), HashMap(0), "video", "playlist", "videoPlayList")

    /**
     * Empties all three tables in one transaction, then checkpoints the WAL and vacuums to shrink
     * the file. VACUUM is skipped while an outer transaction is still open, since SQLite cannot
     * vacuum inside one. The schema and room_master_table remain.
     */
    override fun clearAllTables() {
        assertNotMainThread()
        val db = openHelper.writableDatabase
        try {
            beginTransaction()
            db.execSQL("DELETE FROM `video`")
            db.execSQL("DELETE FROM `playlist`")
            db.execSQL("DELETE FROM `videoPlayList`")
            setTransactionSuccessful()
        } finally {
            endTransaction()
            db.query("PRAGMA wal_checkpoint(FULL)").close()
            if (!db.inTransaction()) db.execSQL("VACUUM")
        }
    }

    /**
     * Double-checked creation keeps one DAO per database instance, and the same pattern is used
     * for the other two DAOs.
     */
    override fun videoDao(): VideoDao =
        _videoDao ?: synchronized(this) { _videoDao ?: VideoDao_Impl(this).also { _videoDao = it } }

    override fun playListDao(): PlayListDao =
        _playListDao ?: synchronized(this) { _playListDao ?: PlayListDao_Impl(this).also { _playListDao = it } }

    override fun videoPlayListDao(): VideoPlayListDao =
        _videoPlayListDao ?: synchronized(this) {
            _videoPlayListDao ?: VideoPlayListDao_Impl(this).also { _videoPlayListDao = it }
        }

    private companion object {
        const val IDENTITY_HASH = "6b1c0e1f4a7d2e9c8b3a5f0d7e6c4b21"
    }
}
