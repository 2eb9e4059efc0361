/*
 * Builds a song update request: the constructor always sets song_id and author_id, and the methods
 * add optional keys.
 */
package com.fenvaro.lib_aimusic_data.model

class UpSongBuilder(songId: String, authorId: String) : RequestBuilder() {
    init {
        set("song_id", songId)
        set("author_id", authorId)
    }

    fun changeCover(coverArt: String): RequestBuilder {
        return this.set("cover_art", coverArt)
    }
    fun publish(isPublish: Boolean): UpSongBuilder {
        // Sent as 1 or 0, not as a boolean.
        this.set("is_published", if (isPublish) 1 else 0)
        return this
    }
}
