package com.fenvaro.lib_aimusic_data.model

import ig.c_2

data class UserRequest(
    @c_2("user_id")
    val user_id: String
)
