/*
 * Describes one track by media id, title and path, plus mutable duration, position and handle
 * fields, and makes it Parcelable. Equality, hashing and parcelling use only the three constructor
 * values. The mutable fields are therefore neither compared nor carried across a parcel.
 */
package com.fenvaro.basslib.cutter

import android.os.Parcel
import android.os.Parcelable

class MergerMusic(val mediaId: Long, val title: String, val path: String) : Parcelable {
    var duration = 0
    /**
     * Both positions default to -1, unlike the 0 used by the other mutable fields.
     */
    var startPosition = -1
    var endPosition = -1
    var playHandle = 0
    var startPositionInList = 0
    var endPositionInList = 0
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Only the constructor values are written, and createFromParcel must read them back in the
     * same order. Every other field comes back at its default.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(mediaId)
        dest.writeString(title)
        dest.writeString(path)
    }

    /**
     * Two instances with the same id, title and path are equal even when their positions or
     * playHandle differ, which matches hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MergerMusic) return false

        if (mediaId != other.mediaId) return false
        if (title != other.title) return false
        if (path != other.path) return false

        return true
    }

    override fun hashCode(): Int {
        var result = mediaId.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + path.hashCode()
        return result
    }

    override fun toString(): String {
        return "MergerMusic(id=$mediaId, title='$title', path='$path', duration=$duration, startPosition=$startPosition, endPosition=$endPosition, playHandle=$playHandle, startPositionInList=$startPositionInList, endPositionInList=$endPositionInList)"
    }

    companion object CREATOR : Parcelable.Creator<MergerMusic> {
        override fun createFromParcel(parcel: Parcel): MergerMusic {
            // This throws a NullPointerException if either string was written as null.
            return MergerMusic(parcel.readLong(), parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<MergerMusic?> {
            return arrayOfNulls(size)
        }
    }
}
