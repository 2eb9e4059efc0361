/*
 * Parses a JSON array of Video objects with Gson, using VideoListTypeToken to keep the element
 * type, and passes the list to the player helper. A null result, such as from empty input, skips
 * that call.
 */
package com.fenvaro.videoplayer

import com.fenvaro.video.videoplayercore.player.PlayerHelper
import com.fenvaro.videostore.po.Video
import com.google.gson.Gson

import kotlinx.coroutines.CoroutineScope

class LoadVideoListJob(
    private val toJson: String,
    private val playerHelper: PlayerHelper
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        val type = VideoListTypeToken().getType()
        val gson = Gson()
        val data = gson.fromJson<List<Video>>(toJson, type)
        if (data != null) {
            playerHelper.setVideoList(data)
        }
    }
}
