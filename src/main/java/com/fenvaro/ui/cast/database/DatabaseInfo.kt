/*
 * Room database type whose one member hands out the MediaDao.
 */
package com.fenvaro.ui.cast.database

import androidx.room.RoomDatabase
import dao.MediaDao

abstract class DatabaseInfo : RoomDatabase() {
    abstract fun getMediaDao(): MediaDao
}
