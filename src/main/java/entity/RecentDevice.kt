package entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A renderer connected before, known by name and udn. */
@Entity
data class RecentDevice(
    @PrimaryKey(autoGenerate = true) val id: Long,
    val name: String,
    val ip: String,
    val udn: String
)
