/*
 * Declares the recent-device lookup by name and udn, and the insert that RecentDeviceDao_Impl runs
 * against AppDatabase's RecentDevice table.
 */
package dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import entity.RecentDevice

@Dao
interface RecentDeviceDao {
    @Query("SELECT * FROM RecentDevice WHERE name = :name AND udn = :udn LIMIT 1")
    fun findDevice(name: String, udn: String): RecentDevice?

    @Insert
    fun insert(device: RecentDevice): Long
}
