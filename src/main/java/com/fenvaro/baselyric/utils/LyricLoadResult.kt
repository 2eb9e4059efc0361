/*
 * Four plain outcome codes with no data attached; callers compare them by identity.
 */
package com.fenvaro.baselyric.utils

/** How LyricCacheManager.load found the lyric. */
enum class LyricLoadResult {
    LYRIC_EXISTS,
    COPY_SUCCEED,
    DOWNLOAD_FAILED,
    DOWNLOAD_SUCCEED
}
