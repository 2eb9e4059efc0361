package com.fenvaro.lib_aimusic_data.model

import ig.c_2

class ResponseData {
    data class ApiData(
        @c_2("resourceId")
        val resourceId: String,
        @c_2("apiKey")
        val apiKey: String,
    )

    data class TimestampData(
        @c_2("timestamp")
        val timestamp: Long
    )

    data class PointData(
        @c_2("points")
        val points: Int
    )

    data class LastSignInData(
        @c_2("last_sign_time")
        val last_sign_time: String,
        @c_2("points")
        val points: Int
    )

}
