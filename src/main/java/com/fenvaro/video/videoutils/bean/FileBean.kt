package com.fenvaro.video.videoutils.bean

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

/** A file an operation works on or produced: MediaStore id, path, content uri and names. */
class FileBean(
    var id: Long = 0,
    filePath: String = "",
    fileUri: Uri? = null,
    fileName: String? = null,
    var thumbnail: String? = null,
    var displayName: String? = null,
    var isFileUri: Boolean = false,
) : Parcelable {
    var path: String = filePath
    var uri: Uri? = fileUri
    var title: String? = fileName
    var isSelfFile = false
    var isSdCardPath = false

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(path)
        dest.writeParcelable(uri, flags)
        dest.writeString(title)
        dest.writeString(thumbnail)
        dest.writeString(displayName)
        dest.writeInt((if (isFileUri) 1 else 0) or (if (isSelfFile) 2 else 0) or (if (isSdCardPath) 4 else 0))
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<FileBean> {
        override fun createFromParcel(source: Parcel): FileBean {
            val bean = FileBean(
                source.readLong(), source.readString() ?: "",
                source.readParcelable(Uri::class.java.classLoader), source.readString(),
                source.readString(), source.readString()
            )
            val flags = source.readInt()
            bean.isFileUri = flags and 1 != 0
            bean.isSelfFile = flags and 2 != 0
            bean.isSdCardPath = flags and 4 != 0
            return bean
        }

        override fun newArray(size: Int) = arrayOfNulls<FileBean>(size)
    }
}
