/*
 * After an encryption step, an empty success string runs the video through encryptVideo again,
 * while any other string calls showEncryptSuccess for it.
 */
package com.fenvaro.videolibrary.ui.video

import android.text.TextUtils
import com.fenvaro.videostore.po.Video

private suspend fun VideoListFragment.postEncrypt(
    success: String,
    video: Video,
    isNightMode: Int
) {
    if (TextUtils.isEmpty(success)) {
        encryptVideo(video, isNightMode)
    } else {
        showEncryptSuccess(video)
    }
}
