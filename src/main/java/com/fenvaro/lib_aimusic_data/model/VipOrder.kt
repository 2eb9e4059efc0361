/*
 * Holds an order id and the last VIP sign timestamp, and builds the signed JSON request that
 * carries an order id and timestamp.
 */
package com.fenvaro.lib_aimusic_data.model

import com.google.gson.annotations.SerializedName
import com.fenvaro.lib_aimusic_data.utils.md5Hex
import com.google.gson.JsonObject

data class VipOrder(
    val orderId: String? = null,
    @field:SerializedName("last_vip_sign_ts")
    val last_vip_sign_ts: Long = 0L,
) {
    companion object {
        fun getRequest(orderId: String, ts: String): JsonObject {
            val builder = RequestBuilder()
            builder.set("order_id", orderId)
            builder.set("ts", ts)
            // The sign is the MD5 hex of a fixed prefix, then orderId, then ts, with no
            // separators, so the concatenation order must not change.
            builder.set("sign", "<SIGN_SALT>$orderId$ts".md5Hex())
            return builder.build()
        }
    }
}
