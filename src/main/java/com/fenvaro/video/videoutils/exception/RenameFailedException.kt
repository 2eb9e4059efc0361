package com.fenvaro.video.videoutils.exception

class RenameFailedException(message: String? = null) : Exception(message)
