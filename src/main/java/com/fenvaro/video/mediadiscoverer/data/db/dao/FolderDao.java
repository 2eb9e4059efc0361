/*
 * Declares the data-access operations for folder records: LiveData queries built from
 * caller-supplied SQL, direct lookups by id or path, and insert, update and delete calls, most of
 * which come in single-item, varargs and list or collection forms.
 */
package com.fenvaro.video.mediadiscoverer.data.db.dao;

import androidx.lifecycle.LiveData;

import androidx.sqlite.db.SupportSQLiteQuery;

import com.fenvaro.video.mediadiscoverer.data.entity.FolderEntity;
import com.fenvaro.video.mediadiscoverer.data.entity.FolderWithVideoEntity;

import java.util.Collection;
import java.util.List;

public interface FolderDao {

    /**
     * The caller builds the full query, so filtering and sort order are set at each call site.
     */
    LiveData<List<FolderEntity>> getFoldersObserver(SupportSQLiteQuery sql);

    LiveData<List<FolderWithVideoEntity>> getFoldersWithVideoObserver(SupportSQLiteQuery sql);

    long insert(FolderEntity record);

    long[] insert(FolderEntity... records);

    long[] insert(List<FolderEntity> record);

    List<FolderEntity> getFolders();

    List<FolderEntity> listFolder(SupportSQLiteQuery query);

    /**
     * Takes a plain path string, unlike the overload above, which takes a prebuilt query.
     */
    List<FolderEntity> listFolder(String path);

    FolderEntity getFolderById(long id);

    FolderEntity getFolderByPath(String path);

    void update(FolderEntity... folder);

    void update(List<FolderEntity> folder);

    /**
     * Changes path and name by id alone, so no loaded entity is needed.
     */
    void update(long id, String path, String name);

    void delete(Collection<FolderEntity> records);

    void delete(FolderEntity... records);

    void delete(long id);
}
