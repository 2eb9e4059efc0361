/*
 * Collects a user's song-deletion parameters at construction; setSign then adds an MD5 over salt,
 * user_id, song_id and ts, concatenated without separators.
 */
package com.fenvaro.lib_aimusic_data.model

import com.fenvaro.lib_aimusic_data.utils.Md5Utils

import java.security.NoSuchAlgorithmException

class DelSongBuilder(
    private val user_id: String,
    private val song_id: String,
    private val ts: String
) : RequestBuilder() {

    init {
        set("user_id", user_id)
        set("song_id", song_id)
        set("ts", ts)
    }

    // Signs the request with a hash of the salt and all request parameters.
    @Throws(NoSuchAlgorithmException::class)
    fun setSign(): DelSongBuilder {
        set("sign", Md5Utils.md5Hex("YOUR_SIGN_SALT" + user_id + song_id + ts))
        // Chainable, like the account builder.
        return this
    }

}
