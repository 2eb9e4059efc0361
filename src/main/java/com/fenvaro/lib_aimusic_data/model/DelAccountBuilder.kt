/*
 * Collects account-deletion parameters at construction; callers then chain setSign, which adds an
 * MD5 signature over salt, username, password and ts in that order.
 */
package com.fenvaro.lib_aimusic_data.model

import com.fenvaro.lib_aimusic_data.utils.Md5Utils

import java.security.NoSuchAlgorithmException

class DelAccountBuilder(
    private val username: String,
    private val password: String = "YOUR_PASSWORD",
    private val ts: String
) : RequestBuilder() {

    init {
        set("username", username)
        set("password", password)
        set("ts", ts)
    }

    // Signs the request with a hash of the salt and all request parameters.
    @Throws(NoSuchAlgorithmException::class)
    fun setSign(): DelAccountBuilder {
        set("sign", Md5Utils.md5Hex("YOUR_SIGN_SALT" + username + password + ts))
        // Returns itself so further builder calls can chain.
        return this
    }

}
