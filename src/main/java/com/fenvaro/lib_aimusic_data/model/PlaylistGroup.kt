/*
 * Fixed string keys naming the four playlist groups: featured, emotions, genres and scenes.
 */
package com.fenvaro.lib_aimusic_data.model

object PlaylistGroup {
    /**
     * Featured群组
     */
    const val FEATURED = "featured"

    /**
     * 情绪群组
     */
    const val EMOTIONS = "emotions"

    /**
     * 风格群组
     */
    const val GENRES = "genres"

    /**
     * 场景群组
     */
    const val SCENES = "scenes"

}
