/*
 * Media record passed between components as a Parcelable. writeToParcel and CREATOR must read and
 * write the fields in the same order. A field added to the class must be added at the same place
 * on both sides, or later values are read into the wrong fields.
 */
package com.fenvaro.ui.cast.data.bean

import android.os.Parcel
import android.os.Parcelable

data class MediaBean(
    val fileName: String,
    val artisName: String? = null,
    val filePath: String,
    var duration: Long = 0,
    val fileSize: Long = 0,
    val audioAlbumId: Long = 0,
    val fileCoverUrl: String? = null,
    val uniqueKey: String? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // fileName and filePath are non-null types, which is what lets the reader assert them with
        // !!.
        dest.writeString(fileName)
        dest.writeString(artisName)
        dest.writeString(filePath)
        dest.writeLong(duration)
        dest.writeLong(fileSize)
        dest.writeLong(audioAlbumId)
        dest.writeString(fileCoverUrl)
        dest.writeString(uniqueKey)
    }

    companion object {
        /**
         * Exposed as a static field, which is where Android looks for a Parcelable's CREATOR.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<MediaBean> = object : Parcelable.Creator<MediaBean> {
            override fun createFromParcel(parcel: Parcel): MediaBean {
                return MediaBean(
                    parcel.readString()!!,     // fileName
                    parcel.readString(),       // artisName
                    parcel.readString()!!,     // filePath
                    parcel.readLong(),         // duration
                    parcel.readLong(),         // fileSize
                    parcel.readLong(),         // audioAlbumId
                    parcel.readString(),       // fileCoverUrl
                    parcel.readString()        // uniqueKey
                )
            }

            override fun newArray(size: Int): Array<MediaBean?> {
                // Returns an array of the requested size with every slot null.
                return arrayOfNulls(size)
            }
        }
    }
}
