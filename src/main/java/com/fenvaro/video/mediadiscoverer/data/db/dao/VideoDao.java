/*
 * Declares reads and writes on video rows, with overloads taking fixed arguments, varargs, lists
 * or a caller-built SupportSQLiteQuery; only the two LiveData methods hand results to observers
 * instead of returning them.
 */
package com.fenvaro.video.mediadiscoverer.data.db.dao;

import androidx.lifecycle.LiveData;
import androidx.sqlite.db.SupportSQLiteQuery;

import com.fenvaro.video.mediadiscoverer.data.entity.VideoEntity;

import java.util.Collection;
import java.util.List;

/**
 * Data access for the `video` table; VideoDao_Impl holds the SQL.
 */
public interface VideoDao {

    List<VideoEntity> getAllVideos();

    /**
     * The query-taking forms run whatever SQL the caller passes, so the rows returned and their
     * order come entirely from that query.
     */
    List<VideoEntity> getAllVideos(SupportSQLiteQuery query);

    LiveData<List<VideoEntity>> getAllVideosObserver(SupportSQLiteQuery query);

    LiveData<List<VideoEntity>> queryVideo(SupportSQLiteQuery query);

    List<VideoEntity> getVideoByFolderId(long folderId);

    List<VideoEntity> getVideoByFolderId(SupportSQLiteQuery query);

    VideoEntity getVideoById(long videoId);

    VideoEntity getVideoByPath(String path);

    long insert(VideoEntity video);

    long[] insert(VideoEntity... videos);

    long[] insert(List<VideoEntity> videos);

    void update(VideoEntity... videos);

    void update(List<VideoEntity> videos);

    void update(long videoId, String title, String path);

    long update(SupportSQLiteQuery query);

    void delete(VideoEntity... videos);

    void delete(Collection<VideoEntity> videos);

    void delete(long videoId);
}
