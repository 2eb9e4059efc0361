package com.fenvaro.videolibrary.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.fenvaro.videostore.po.Video
import musicplayer.online.R

object CollectionUtils {
    /** Shares the videos through the system chooser. */
    @JvmStatic
    fun shareVideos(context: Context, videos: ArrayList<Video?>) {
        val uris = ArrayList<Uri>(videos.mapNotNull { it?.uri?.let(Uri::parse) })
        if (uris.isEmpty()) return
        val intent = Intent(Intent.ACTION_SEND_MULTIPLE)
            .setType("video/*")
            .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.fenvaro_video_share)))
    }
}
