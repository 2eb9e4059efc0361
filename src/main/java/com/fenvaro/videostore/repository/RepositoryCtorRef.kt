/*
 * Function object that builds a new VideoRepository for a given Application.
 */
package com.fenvaro.videostore.repository

import android.app.Application

internal object RepositoryCtorRef : (Application) -> VideoRepository {
    override fun invoke(p1: Application): VideoRepository = VideoRepository(p1)
}
