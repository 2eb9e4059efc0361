/*
 * Holds one playlist row as a Parcelable. writeToParcel and createFromParcel must keep the same
 * field order: long, string, string, int, long, long.
 */
package com.fenvaro.videostore.po

import android.os.Parcel
import android.os.Parcelable

/** A row of the `playlist` table. */
data class PlayList(
    var playListId: Long = 0,
    var title: String = "",
    var coverPath: String? = null,
    var videoCount: Int = 0,
    var videoSize: Long = 0,
    var dateAdded: Long = 0,
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(playListId)
        dest.writeString(title)
        dest.writeString(coverPath)
        dest.writeInt(videoCount)
        dest.writeLong(videoSize)
        dest.writeLong(dateAdded)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<PlayList> {
        /**
         * The nullable result of readString becomes "" for the non-null title, while coverPath may
         * stay null.
         */
        override fun createFromParcel(source: Parcel) = PlayList(
            source.readLong(), source.readString() ?: "", source.readString(),
            source.readInt(), source.readLong(), source.readLong()
        )

        override fun newArray(size: Int) = arrayOfNulls<PlayList>(size)
    }
}
