/*
 * Declares the reads and writes on the `private` table that PrivateDao_Impl carries out: LiveData
 * for a caller-built query, lookup by private path, and insert, update and delete by entity or id.
 */
package com.fenvaro.video.mediadiscoverer.data.db.dao;

import androidx.lifecycle.LiveData;
import androidx.sqlite.db.SupportSQLiteQuery;

import com.fenvaro.video.mediadiscoverer.data.entity.PrivateVideoEntity;

import java.util.List;

/**
 * Data access for the `private` table (hidden videos).
 */
public interface PrivateDao {

    /**
     * The LiveData refreshes only on changes to `private`, so the query should read from that
     * table alone.
     */
    LiveData<List<PrivateVideoEntity>> getPrivateVideosObserver(SupportSQLiteQuery query);

    /**
     * Looks a hidden video up by its private path (a file path or a document uri).
     */
    PrivateVideoEntity getVideoByPath(String privatePath);

    /**
     * Returns the row id; an id of 0 gets a newly assigned one and an existing id replaces that
     * row.
     */
    long insert(PrivateVideoEntity video);

    void update(PrivateVideoEntity... videos);

    void update(List<PrivateVideoEntity> videos);

    void delete(PrivateVideoEntity video);

    void delete(long id);
}
