/*
 * Builds a signed task request: the constructor copies each field into the inherited parameter
 * map, so build() can be called right away.
 */
package com.fenvaro.lib_aimusic_data.model

import com.fenvaro.lib_aimusic_data.utils.Md5Utils

data class GenTaskBuilder(
    val user_id: String,
    val title: String,
    val lyrics: String,
    val descriptionValue: DescriptionValue?,
    val descriptions: String,
    val gen_type: String,
    val cover_art: String,
    val duration: Int,
    val model: String,
    val points: Int,
    val utype: String,
    val ts: String
) : RequestBuilder() {
    init {
        set("user_id", user_id)
        set("title", title)
        set("lyrics", lyrics)
        // Style keys are written only when descriptionValue is non-null.
        descriptionValue?.let {
            set("gender", it.gender)
            set("timbre", it.timbre)
            set("genre", it.genre)
            set("emotion", it.emotion)
            set("instrument", it.instrument)
        }
        set("descriptions", descriptions)
        set("gen_type", gen_type)
        set("cover_art", cover_art)
        set("duration", duration)
        set("model", model)
        set("cost", points)
        set("utype", utype)
        set("ts", ts)
        set("sign", Md5Utils.md5Hex("YOUR_SIGN_SALT" + user_id + points + ts))
    }
}
