/*
 * Holds the generic type List<Video?> at runtime so Gson can read each element as a Video.
 */
package com.fenvaro.videoplayer

import com.fenvaro.videostore.po.Video
import com.google.gson.reflect.TypeToken

class VideoListTypeToken : TypeToken<List<Video?>?>()
