package com.fenvaro.videostore.po

/** A row of the `videoPlayList` table: one video in one play list. */
data class VideoPlayList(
    var videoId: Long,
    var playListId: Long,
    var updateTime: Long,
)
