/*
 * Declares the DAO contracts the store uses for videos, playlists and the links between them.
 * Methods marked suspend are called from coroutines; the others run on the caller's thread, or,
 * for LiveData, when observed.
 */
package com.fenvaro.videostore.db

import androidx.lifecycle.LiveData
import androidx.sqlite.db.SupportSQLiteQuery
import com.fenvaro.videostore.po.PlayList
import com.fenvaro.videostore.po.Video
import com.fenvaro.videostore.po.VideoPlayList

/** Queries of the video table (the raw-query methods take the repository's SQL). */
interface VideoDao {
    suspend fun getVideoCountByPrivacy(isPrivate: Int): Int
    fun queryVideos(query: SupportSQLiteQuery): LiveData<List<Video>>
    fun queryFolderVideos(query: SupportSQLiteQuery): LiveData<List<Video>>
    fun searchVideos(query: SupportSQLiteQuery): LiveData<List<Video>>
    fun getFolders(query: SupportSQLiteQuery): LiveData<List<Video>>
    fun getVideosByFolderPath(folderPath: String): List<Video>
    fun getVideoById(videoId: Long): Video?
    fun getVideoByUri(uri: String): Video?
    suspend fun getVideoCountById(videoId: Long): Int
    suspend fun findVideo(videoId: Int): Video?
    suspend fun getVideoCount(): Int
    fun insertVideo(video: Video)
    fun moveVideo(video: Video, path: String)
    fun updateVideoInfo(videoId: Long, title: String, displayName: String, path: String)
    fun updateVideo(video: Video)
    fun getAllVideos(): List<Video>
    fun queryVideoById(videoId: Long): Video?
    fun deleteVideo(video: Video)
    fun deleteAllVideos()
    fun deleteByFolderPath(folderPath: String)
    fun getVideosByPrivate(isPrivate: Int): List<Video>
    fun getPlayedVideos(limit: Int): List<Video>
    fun clearPlaybackTime()
    fun updatePlaybackTime(videoId: Long, time: Long)
    fun updateWatchTime(videoId: Long, time: Long)
}

/**
 * Playlist rows. insertPlayList takes the caller's id and title, and the implementation stamps the
 * current time.
 */
interface PlayListDao {
    fun getPlayListByTitle(title: String): PlayList?
    fun insertPlayList(pid: Long, title: String)
    fun getAll(): LiveData<List<PlayList>>
    /**
     * Unlike getPlayListByTitle, this has no null on a miss: PlayListDao_Impl throws
     * NoSuchElementException.
     */
    fun getPlayList(pId: Long): PlayList
    fun getPlayLists(): List<PlayList>
    fun updatePlayList(playList: PlayList)
    fun deletePlayList(playList: PlayList)
}

/**
 * Links between videos and playlists. Each link is a (vId, pId) pair with an update time, and
 * deleting links leaves the video and playlist rows in place.
 */
interface VideoPlayListDao {
    fun getPlayListVideos(query: SupportSQLiteQuery): LiveData<List<Video>>
    fun getVideoPlayList(pId: Long, vId: Long): List<VideoPlayList>
    fun getVideoPlayLists(pId: Long): List<VideoPlayList>
    fun insertVideoPlayList(videoPlayList: VideoPlayList)
    fun deleteVideoPlayLists(list: List<VideoPlayList>)
}
