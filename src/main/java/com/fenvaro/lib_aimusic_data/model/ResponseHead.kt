package com.fenvaro.lib_aimusic_data.model

import ig.c_2

data class ResponseHead(
    @c_2("code")
    val code: Int,
    @c_2("msg")
    val msg: String
) {
    val isSuccess: Boolean get() = code == 200
}
