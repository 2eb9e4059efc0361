package com.fenvaro.videolibrary.utils

/** How the library runs in the host app. */
object VideoLibraryConfig {
    /** The video lists live inside the host's home screen (its video tab), not in their own screen. */
    @JvmStatic
    fun isEmbedded(): Boolean = true
}
