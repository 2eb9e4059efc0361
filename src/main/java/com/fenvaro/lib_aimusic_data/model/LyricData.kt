/*
 * Carries a song's lyrics, style description, title, generation type and model, built from an
 * AISong, from TaskData or from JSON, and written back to JSON with Gson; parse failures yield the
 * default instance.
 */
package com.fenvaro.lib_aimusic_data.model

import android.util.Log
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

data class LyricData(
    @SerializedName("lyrics")
    val lyrics: String = "",

    @SerializedName("descriptions")
    val descriptions: DescriptionValue = DescriptionValue(),

    @SerializedName("title")
    val title: String = "",

    @SerializedName("genType")
    val genType: String = "mixed",

    @SerializedName("model")
    val model: String = "Ve4.3",

    @SerializedName("style")
    val style: String = descriptions.toStyle()
) {
    companion object {
        fun AISong.getLyricData(): LyricData {
            return LyricData(
                lyrics = lyrics ?: "",
                descriptions = descriptionValue,
                title = title,
                genType = gen_type,
                model = model,
                style = descriptions ?: ""
            )
        }

        fun TaskData.getLyricData(): LyricData {
            return LyricData(
                lyrics = lyrics ?: "",
                descriptions = descriptionValue,
                title = title,
                genType = gen_type,
                model = model,
                style = descriptions ?: ""
            )
        }

        /**
         * The receiver is nullable, and Gson turns null into the string null.
         */
        fun LyricData?.toJson(): String {
            return Gson().toJson(this)
        }

        fun String.toLyricData(): LyricData {
            return try {
                Gson().fromJson(this, LyricData::class.java) ?: LyricData()
            }catch (e: Exception) {
                Log.d("xxx", "toLyricData: error=$e, string=$this")
                LyricData()
            }
        }
    }
}
