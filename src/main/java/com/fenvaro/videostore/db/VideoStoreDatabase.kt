/*
 * Keeps one VideoStoreDatabase per process, built lazily by Room's builder under the file name
 * NAME, and exposes the three DAOs.
 */
package com.fenvaro.videostore.db

import android.app.Application
import androidx.room.Room
import androidx.room.RoomDatabase

/** The videostore Room database: tables video, playlist and videoPlayList. */
abstract class VideoStoreDatabase : RoomDatabase() {
    abstract fun videoDao(): VideoDao
    abstract fun playListDao(): PlayListDao
    abstract fun videoPlayListDao(): VideoPlayListDao

    companion object {
        const val NAME = "video_store.db"

        /**
         * Volatile plus the second null check inside synchronized means concurrent first callers
         * build only one database.
         */
        @Volatile
        private var instance: VideoStoreDatabase? = null

        @JvmStatic
        fun getInstance(app: Application): VideoStoreDatabase =
            instance ?: synchronized(this) {
                instance ?: Room.databaseBuilder(app, VideoStoreDatabase::class.java, NAME)
                    .build().also { instance = it }
            }
    }
}
