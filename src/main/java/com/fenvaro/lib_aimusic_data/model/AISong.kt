/*
 * Describes a generated song as Gson maps it from JSON, with defaults for fields the JSON omits.
 * It derives a style label from either the structured descriptors or the free-text descriptions,
 * and classifies the song by its publish status, author, cover, duration and generation type.
 * Companion extensions apply one-field edits to song lists through the generic update helper, so
 * callers get new copies rather than mutated songs.
 */
package com.fenvaro.lib_aimusic_data.model

import android.content.Context

import com.google.gson.annotations.SerializedName

import app.style.StyleLabels

data class AISong(
    @SerializedName("id") val id: String = "",
    @SerializedName("title") val title: String = "",
    @SerializedName("cover_art") val cover_art: String? = null,
    @SerializedName("url") val url: String = "",
    @SerializedName("author_id") val author_id: String = "",
    @SerializedName("author_name") val author_name: String? = null,
    @SerializedName("author_picture") val author_picture: String? = null,
    @SerializedName("lyrics") val lyrics: String? = null,
    @SerializedName("lyrics_parts") val lyrics_parts: String? = null,
    @SerializedName("descriptions") val descriptions: String? = null,
    @SerializedName("gen_type") val gen_type: String = "mixed",
    @SerializedName("gender") val gender: String? = null,
    @SerializedName("timbre") val timbre: String? = null,
    @SerializedName("genre") val genre: String? = null,
    @SerializedName("emotion") val emotion: String? = null,
    @SerializedName("instrument") val instrument: String? = null,
    @SerializedName("bpm") val bpm: Int? = null,
    @SerializedName("is_published") val is_published: Int = 0,
    @SerializedName("date_added") val date_added: Long = 0,
    @SerializedName("fav_num") val fav_num: Int = 0,
    @SerializedName("listen_num") val listen_num: Int = 0,
    @SerializedName("duration") val duration: Int = 0,
    @SerializedName("model") val model: String = "Ve4.3",
    @SerializedName("taskId") val taskId: String = "",
    @SerializedName("coverList") val coverList: List<String> = emptyList()
) {
    // Built anew on each read; a missing descriptor becomes "Auto" and a missing bpm becomes 0.
    val descriptionValue: DescriptionValue
        get() = DescriptionValue(
            gender ?: "Auto",
            timbre ?: "Auto",
            genre ?: "Auto",
            emotion ?: "Auto",
            instrument ?: "Auto",
            bpm ?: 0
        )

    // Only model "Ve4.3" uses the structured descriptors; any other model shows the free-text
    // descriptions, or the auto label when they are null or empty.
    fun getStyleValue(context: Context): String = if (model == "Ve4.3")
        descriptionValue.toStyleValue(context)
    else descriptions.takeIf { !it.isNullOrEmpty() } ?: StyleLabels.getAutoLabel(context)

    // Only status 0 (unpublished) and 1 (published) count as existing
    fun isExist(): Boolean =
        is_published == 0 || is_published == 1

    fun isPublished(): Boolean = is_published == 1

    fun isMySong(userId: String) = author_id == userId
    // True when cover_art is not among the listed covers, so an empty coverList always counts as
    // custom.
    fun isCustomCover() = !coverList.contains(cover_art)
    fun hasExclusiveCover() = coverList.isNotEmpty()

    // Duration must be exactly 30 or 60, so a 61-second non-bgm song is not a demo.
    fun isDemo() = !isBgm() && (duration == 30 || duration == 60)

    fun isBgm() = gen_type == "bgm"

    // Logs only identity, status, author, media and counter fields, leaving out lyrics and style
    // descriptors.
    override fun toString(): String {
        return "AiSong(" +
                "id=$id, " +
                "title=$title, " +
                "is_published=$is_published, " +
                "author_id=$author_id, " +
                "author_name=$author_name, " +
                "cover_art=$cover_art, " +
                "url=$url, " +
                "listen_num=$listen_num, " +
                "fav_num=$fav_num, " +
                "model=$model, " +
                ")"
    }

    companion object {
        /**
         * Decrement is floored at zero: fav_num 0 with isAdd false stays 0.
         */
        fun List<AISong>.updateFavNum(songId: String, isAdd: Boolean): List<AISong> = update(
            { id == songId },
            { copy(fav_num = if (isAdd) fav_num + 1 else (fav_num - 1).coerceAtLeast(0)) })

        fun List<AISong>.updateListenNum(songId: String): List<AISong> =
            update({ id == songId }, { copy(listen_num = listen_num + 1) })

        /**
         * Matches on author_id, so every song by that author gets the new name and picture.
         */
        fun List<AISong>.updateUser(id: String, name: String, picture: String): List<AISong> =
            update({ author_id == id }, { copy(author_name = name, author_picture = picture) })

        fun List<AISong>.updatePublish(songId: String, isPublish: Boolean): List<AISong> =
            update(
                { id == songId },
                { copy(is_published = if (isPublish) 1 else 0) })

        fun List<AISong>.changeCover(songId: String, coverArt: String): List<AISong> =
            update({ id == songId }, { copy(cover_art = coverArt) })
    }
}
