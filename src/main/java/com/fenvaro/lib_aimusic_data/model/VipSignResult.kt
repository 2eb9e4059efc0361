/*
 * Holds a last VIP sign timestamp and a points count, and builds a signed request from the user,
 * order, points and timestamp values.
 */
package com.fenvaro.lib_aimusic_data.model

import com.google.gson.annotations.SerializedName
import com.fenvaro.lib_aimusic_data.utils.md5Hex
import com.google.gson.JsonObject

data class VipSignResult(
    @field:SerializedName("last_vip_sign_ts")
    val last_vip_sign_ts: Long = 0L,
    @field:SerializedName("points")
    val points: Int = 0,
) {
    companion object {
        fun getRequest(
            userId: String, orderId: String, points: Int, ts: String
        ): JsonObject {
            val builder = RequestBuilder()
            builder.set("user_id", userId)
            builder.set("order_id", orderId)
            builder.set("points", points)
            builder.set("ts", ts)
            // Points is written in decimal inside the signed string; for example, userId u1,
            // orderId o2, points 5 and ts 9 sign the prefix followed by u1o259.
            builder.set(
                "sign", "<SIGN_SALT>$userId$orderId$points$ts".md5Hex()
            )
            return builder.build()
        }
    }
}
