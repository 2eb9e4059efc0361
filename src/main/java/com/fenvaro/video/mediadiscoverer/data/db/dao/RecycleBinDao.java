/*
 * Declares the recycle bin's observable full listing and its single-row insert and delete;
 * RecycleBinDao_Impl runs each write in its own transaction.
 */
package com.fenvaro.video.mediadiscoverer.data.db.dao;

import androidx.lifecycle.LiveData;

import com.fenvaro.video.mediadiscoverer.data.entity.RecycleBinEntity;

import java.util.List;

/**
 * Data access for the `recycle_bin` table.
 */
public interface RecycleBinDao {

    LiveData<List<RecycleBinEntity>> getAllRecycleBinEntity();

    long insert(RecycleBinEntity entity);

    void delete(RecycleBinEntity entity);
}
