/*
 * Builds a user update request keyed by user_id. Name and picture are plain fields, while both
 * points methods also set ts and an MD5 sign built from the same values they send.
 */
package com.fenvaro.lib_aimusic_data.model

import com.fenvaro.lib_aimusic_data.utils.Md5Utils
import java.security.NoSuchAlgorithmException

class UpUserBuilder(private val user_id: String) : RequestBuilder() {

    init {
        set("user_id", user_id)
    }

    fun setName(name: String): UpUserBuilder {
        this.set("name", name)
        return this
    }

    fun setPicture(picture: String): UpUserBuilder {
        this.set("picture", picture)
        return this
    }

    @Throws(NoSuchAlgorithmException::class)
    fun updatePoints(points: Int, ftype: Int, orderid: String? = null,ts:String): UpUserBuilder {
        this.set("points", points)
        this.set("ftype", ftype)
        this.set("ts",ts)
        if (orderid!=null){
            this.set("orderid", orderid)
            // The sign input is the fixed prefix followed by user_id, points, ftype, orderid and
            // ts, with no separators; for example, user "u1", points 10, ftype 2, orderid "o5" and
            // ts "100" give prefix + "u1102o5100".
            this.set("sign", Md5Utils.md5Hex("SIGN_SALT_PLACEHOLDER$user_id$points$ftype$orderid$ts"))
        }else{
            // Without an orderid, the key is not sent and is also left out of the sign input.
            this.set("sign", Md5Utils.md5Hex("SIGN_SALT_PLACEHOLDER$user_id$points$ftype$ts"))
        }
        return this
    }

    @Throws(NoSuchAlgorithmException::class)
    fun dailySignIn(points: Int,ts: String): UpUserBuilder {
        this.set("points", points)
        this.set("ts",ts)
        // Same scheme without ftype: prefix, user_id, points, ts.
        this.set("sign", Md5Utils.md5Hex("SIGN_SALT_PLACEHOLDER${user_id}$points$ts"))
        return this
    }
}
