package com.fenvaro.video.videoutils.enum_

/** Whether an operation works on videos or on folders. */
enum class OperateModeEnum { VIDEO, FOLDER }
