/*
 * Fills in a video's missing duration, width, height and thumbnail, then saves them. One
 * MediaMetadataRetriever is created lazily by whichever step first needs it, shared by the later
 * steps and released at the end. Each value filled in sets isPersist, so the database is written
 * only when something changed and only after the retriever work succeeded; an exception there
 * stops the method without saving. Thumbnails are WebP files in a thumbnail folder under the app's
 * external pictures directory.
 */
package com.fenvaro.videostore.repository

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import com.fenvaro.videostore.po.Video
import java.io.File
import java.io.FileOutputStream

/**
 * Fills in a video's missing duration and size, creates its thumbnail and
 * stores the changes in the database.
 */
private class ThumbnailGenerator(
    private val video: Video,
    private val repository: VideoRepository
) {

    fun generate() {
        var mmr: MediaMetadataRetriever? = null
        var isPersist = false
        try {
            if (video.getDuration() == 0L) {
                if (mmr == null) {
                    mmr = MediaMetadataRetriever()
                    mmr.setDataSource(repository.context, Uri.parse(video.getUri()))
                }
                val durationValue = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                durationValue?.let {
                    // A non-numeric string throws here and, through the catch below, skips every
                    // remaining step, including the save.
                    video.setDuration(durationValue.toLong())
                    isPersist = true
                }
            }

            if (video.getWidth() == 0) {
                if (mmr == null) {
                    mmr = MediaMetadataRetriever()
                    mmr.setDataSource(repository.context, Uri.parse(video.getUri()))
                }
                val widthValue = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
                widthValue?.let {
                    video.setWidth(widthValue.toInt())
                    isPersist = true
                }
            }

            if (video.getHeight() == 0) {
                if (mmr == null) {
                    mmr = MediaMetadataRetriever()
                    mmr.setDataSource(repository.context, Uri.parse(video.getUri()))
                }
                val heightValue = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
                heightValue?.let {
                    video.setHeight(heightValue.toInt())
                    isPersist = true
                }
            }

            val fileDir = File(
                repository.context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                "thumbnail"
            )
            if (!fileDir.exists()) {
                fileDir.mkdir()
            }

            // A video without a thumbnail path gets a new file named by the current time in
            // milliseconds; if an existing thumbnail file is still on disk, no frame is extracted.
            val file = if (TextUtils.isEmpty(video.getThumbnail())) {
                File(fileDir, System.currentTimeMillis().toString())
            } else {
                File(video.getThumbnail())
            }
            if (!file.exists()) {
                if (mmr == null) {
                    mmr = MediaMetadataRetriever()
                    mmr.setDataSource(repository.context, Uri.parse(video.getUri()))
                }
                // Videos with width at least height get a 720 by 480 bound, others 480 by 720; for
                // 1920x1080, w is true and 720x480 is requested.
                val w = video.getWidth() >= video.getHeight()
                val thumbnailBitmap = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                    mmr.getScaledFrameAtTime(
                        -1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC,
                        if (w) 720 else 480,
                        if (w) 480 else 720,
                    )
                } else {
                    val bitmap = mmr.getFrameAtTime(-1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                    bitmap?.let {
                        ThumbnailUtils.extractThumbnail(it, if (w) 720 else 480, if (w) 480 else 720)
                    }
                }

                thumbnailBitmap?.let { bitmap ->
                    val fileOutputStream = FileOutputStream(file)
                    // R and later use lossy WebP at quality 50; older versions use the WEBP
                    // format, marked deprecated, at quality 75.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        bitmap.compress(Bitmap.CompressFormat.WEBP_LOSSY, 50, fileOutputStream)
                    } else {
                        @Suppress("DEPRECATION")
                        bitmap.compress(Bitmap.CompressFormat.WEBP, 75, fileOutputStream)
                    }
                    fileOutputStream.flush()
                    fileOutputStream.close()
                    // The path is recorded only after the file is written, so a null frame leaves
                    // the thumbnail unset.
                    video.setThumbnail(file.path)
                    isPersist = true
                }
            }
            mmr?.release()
        } catch (e: Exception) {
            e.printStackTrace()
            // Released here too because the release at the end of the try is skipped when an
            // exception is thrown.
            mmr?.release()
            return
        }
        // The save has its own try, so a database failure is only logged and the in-memory video
        // keeps its new values.
        if (isPersist) {
            try {
                repository.database.videoDao().updateMetadata(
                    video.getId(),
                    video.getDuration(),
                    video.getWidth(),
                    video.getHeight(),
                    video.getThumbnail()
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
