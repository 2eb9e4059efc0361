package com.fenvaro.video.videoutils.enum_

/** The file operation a result belongs to. */
enum class OperateEnum { DELETE, RENAME, ENCRYPTED, DECRYPT }
