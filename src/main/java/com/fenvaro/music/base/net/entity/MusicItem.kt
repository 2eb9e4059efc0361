/*
 * Defines parcelable music records: MusicItem holds no data and parcels as one marker int, while
 * the nested Detail holds one track's metadata. Detail.writeToParcel and
 * Detail.CREATOR.createFromParcel are a matched pair that must handle the same fields in the same
 * order and widths. Nested subItems recurse through that same pair, and the optional bpm uses a
 * presence flag. ExploreData only bundles Detail lists with category maps.
 */
package com.fenvaro.music.base.net.entity

import android.os.Parcel
import android.os.Parcelable

class MusicItem : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // createFromParcel reads this int and discards it, so both sides must stay in step or
        // later reads in the same parcel shift.
        dest.writeInt(1)
    }

    companion object CREATOR : Parcelable.Creator<MusicItem> {
        override fun createFromParcel(parcel: Parcel): MusicItem {
            parcel.readInt()
            return MusicItem()
        }

        override fun newArray(size: Int): Array<MusicItem?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Every property has a default, so Detail() builds an empty record; only descriptions, bpm and
     * subType may be null.
     */
    data class Detail constructor(
        val rank_date: String = "", val yesterday_growth: Int = 0, val rank: Int = 0,
        val itemId: String = "", val title: String = "", val coverArt: String = "",
        val url: String = "", val authorId: String = "", val lyrics: String = "",
        val lyricsParts: String = "", val descriptions: String? = null, val gen_type: String = "",
        val gender: String = "", val timbre: String = "", val genre: String = "",
        val emotion: String = "", val instrument: String = "", val bpm: Int? = 0,
        val duration: Int = 0, val is_published: Int = 0, val createtime: String = "",
        val updatetime: String = "", val date_added: Long = 0L, val favNum: Int = 0,
        val listenNum: Int = 0, val tos_path: String = "", val authorName: String = "",
        val authorPicture: String = "", val subItems: List<Detail> = emptyList(),
        val subType: SectionType? = null, val genTypeName: String = "mixed", val model: String = "Ve4.3",
        val serverDataId:String = ""
    ) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * This order is the wire format, so adding, removing or reordering a field needs the same
         * change in createFromParcel.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(rank_date)
            dest.writeInt(yesterday_growth)
            dest.writeInt(rank)
            dest.writeString(itemId)
            dest.writeString(title)
            dest.writeString(coverArt)
            dest.writeString(url)
            dest.writeString(authorId)
            dest.writeString(lyrics)
            dest.writeString(lyricsParts)
            dest.writeString(descriptions)
            dest.writeString(gen_type)
            dest.writeString(gender)
            dest.writeString(timbre)
            dest.writeString(genre)
            dest.writeString(emotion)
            dest.writeString(instrument)
            // A bpm of 120 is written as the ints 1 then 120, while null is written as a single 0.
            var bpmTemp = 0
            if (bpm != null) {
                dest.writeInt(1)
                bpmTemp = bpm
            }
            dest.writeInt(bpmTemp)
            dest.writeInt(duration)
            dest.writeInt(is_published)
            dest.writeString(createtime)
            dest.writeString(updatetime)
            // date_added must be read back with readLong, because mixing int and long widths
            // misaligns every later field.
            dest.writeLong(date_added)
            dest.writeInt(favNum)
            dest.writeInt(listenNum)
            dest.writeString(tos_path)
            dest.writeString(authorName)
            dest.writeString(authorPicture)
            // Children are written inline as a count followed by each child's fields, recursing
            // depth-first.
            dest.writeInt(subItems.size)
            subItems.forEach {
                it.writeToParcel(dest, flags)
            }
            // A null subType round-trips as null.
            dest.writeParcelable(subType, flags)
            dest.writeString(genTypeName)
            dest.writeString(model)
            dest.writeString(serverDataId)
        }

        companion object CREATOR : Parcelable.Creator<Detail> {
            override fun createFromParcel(parcel: Parcel): Detail {
                val rankDate = parcel.readString()
                val yesterdayGrowth = parcel.readInt()
                val rank = parcel.readInt()
                val itemId = parcel.readString()
                val title = parcel.readString()
                val coverArt = parcel.readString()
                val url = parcel.readString()
                val authorId = parcel.readString()
                val lyrics = parcel.readString()
                val lyricsParts = parcel.readString()
                val descriptions = parcel.readString()
                val gen_type = parcel.readString()
                val gender = parcel.readString()
                val timbre = parcel.readString()
                val genre = parcel.readString()
                val emotion = parcel.readString()
                val instrument = parcel.readString()
                var bpmTemp: Int? = null
                // Zero leaves bpm null without reading a value, and any other flag means the next
                // int is the bpm.
                if (parcel.readInt() != 0) {
                    bpmTemp = parcel.readInt()
                }
                val bpm = bpmTemp
                val duration = parcel.readInt()
                val published = parcel.readInt()
                val createTime = parcel.readString()
                val updateTime = parcel.readString()
                val dateAdded = parcel.readLong()
                val favCount = parcel.readInt()
                val listenCount = parcel.readInt()
                val tosPath = parcel.readString()
                val authorName = parcel.readString()
                val authorPicture = parcel.readString()
                // MutableList runs the builder size times in index order, so children are parsed
                // in the order they were written; a size of 0 reads nothing.
                val size = parcel.readInt()
                val subItems = MutableList(size) {
                    CREATOR.createFromParcel(parcel)
                }
                val subType = parcel.readParcelable<SectionType>(Detail::class.java.classLoader)
                val genType = parcel.readString()
                val model = parcel.readString()
                val serverDataId=parcel.readString()
                // The !! assertions hold because writeToParcel writes only non-null Strings for
                // these properties; descriptions, bpm and subType pass through as nullable.
                return Detail(
                    rankDate!!,
                    yesterdayGrowth,
                    rank,
                    itemId!!,
                    title!!,
                    coverArt!!,
                    url!!,
                    authorId!!,
                    lyrics!!,
                    lyricsParts!!,
                    descriptions,
                    gen_type!!,
                    gender!!,
                    timbre!!,
                    genre!!,
                    emotion!!,
                    instrument!!,
                    bpm,
                    duration,
                    published,
                    createTime!!,
                    updateTime!!,
                    dateAdded,
                    favCount,
                    listenCount,
                    tosPath!!,
                    authorName!!,
                    authorPicture!!,
                    subItems,
                    subType,
                    genType!!,
                    model!!,
                    serverDataId!!

                )
            }

            override fun newArray(size: Int): Array<Detail?> {
                return arrayOfNulls(size)
            }

        }
    }

    /**
     * Implements neither Parcelable nor Serializable, unlike Detail.
     */
    data class ExploreData(
        val trending: List<MusicItem.Detail>,
        val hotSongs: List<MusicItem.Detail>,
        val popularSongs: List<MusicItem.Detail>,
        val newSongs: List<MusicItem.Detail>,
        val genres: Map<String, Category>,
        val featured: Map<String, Category>,
        val emotion: Map<String, Category>,
        val scenes: Map<String, Category>,
        val pureVibesSongs: List<MusicItem.Detail>
    )
}
