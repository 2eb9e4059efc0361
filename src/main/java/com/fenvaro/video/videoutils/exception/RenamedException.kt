package com.fenvaro.video.videoutils.exception

class RenamedException(message: String? = null) : Exception(message)
