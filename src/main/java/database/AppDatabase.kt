/*
 * Keeps one lazily built Room database, stored in the file cast.db, for the RecentDevice table,
 * and exposes its DAO.
 */
package database

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import caststate.CastStateManager
import dao.RecentDeviceDao
import entity.RecentDevice

/** The cast screens' database (recent devices); opened on the context CastStateManager holds. */
@Database(entities = [RecentDevice::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun recentDeviceDao(): RecentDeviceDao

    companion object {
        @Volatile
        private var instance: AppDatabase? = null

        /**
         * Double-checked locking: the volatile read skips the lock once the database is built, and
         * the second check inside synchronized stops two threads from building two databases;
         * CastStateManager.context must already be usable on the first call.
         */
        fun getInstance(): AppDatabase = instance ?: synchronized(this) {
            instance ?: Room.databaseBuilder(CastStateManager.context, AppDatabase::class.java, "cast.db")
                .build().also { instance = it }
        }
    }
}
