/*
 * Lists the kinds of explore section, made Parcelable by writing and reading each constant's name
 * as a string.
 */
package com.fenvaro.music.base.net.entity

import android.os.Parcel
import android.os.Parcelable

enum class SectionType : Parcelable {
    NEW,
    TRENDING,
    FEATURED,
    POPULAR,
    HOT,
    RANKINGS,
    GENRES,
    EMOTION,
    MOOD,
    PURE_VIBES,
    NONE,
    SEARCH;

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SectionType?> = object : Parcelable.Creator<SectionType?> {
            override fun createFromParcel(parcel: Parcel): SectionType? {
                // valueOf throws if the string names no constant, and !! throws if none was
                // written, so renaming a constant changes what gets written and what can be read
                // back.
                return SectionType.valueOf(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<SectionType?> {
                return arrayOfNulls(size)
            }
        }
    }
}
