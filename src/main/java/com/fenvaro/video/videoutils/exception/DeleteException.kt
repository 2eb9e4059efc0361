package com.fenvaro.video.videoutils.exception

class DeleteException(message: String?) : Exception(message)
