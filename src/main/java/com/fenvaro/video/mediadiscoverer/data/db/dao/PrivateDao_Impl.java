/*
 * Stores hidden videos as rows of the `private` table and reads them back as PrivateVideoEntity.
 * bindVideo and readVideo hold the whole mapping between VideoEntity fields and the 21 shared
 * columns. Both are package-visible and generic, so FolderDao_Impl reads plain video rows with
 * readVideo. Insert, update and delete each run in their own transaction. getPrivateVideosObserver
 * yields LiveData that re-queries when the table changes.
 */
package com.fenvaro.video.mediadiscoverer.data.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fenvaro.video.mediadiscoverer.data.entity.PrivateVideoEntity;
import com.fenvaro.video.mediadiscoverer.data.entity.VideoEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO for the `private` table, in the form of VideoDao_Impl.
 */
public final class PrivateDao_Impl implements PrivateDao {
  /**
   * Must list the columns in the same order as MediaDatabase_Impl's VIDEO_COLUMNS and as
   * bindVideo's indices 1 to 21; changing one without the others shifts values into the wrong
   * columns.
   */
  static final String COLUMNS = "`video_id`,`folder_id`,`video_size`,`date_modified`,`video_duration`,`video_last_watch_time`,`video_last_watch_progress`,`video_width`,`video_height`,`audio_track`,`video_audio_track_index`,`thumbnail_error_count`,`video_play_count`,`video_title`,`video_ext`,`video_thumbnail`,`video_path`,`folder_path`,`video_private_path`,`video_is_private`,`recycle_bin_path`";

  /**
   * Same 21 columns in the same order, so bindVideo fills the SET part and the WHERE placeholder
   * becomes index 22.
   */
  static final String UPDATE_SET = "`video_id` = ?,`folder_id` = ?,`video_size` = ?,`date_modified` = ?,`video_duration` = ?,`video_last_watch_time` = ?,`video_last_watch_progress` = ?,`video_width` = ?,`video_height` = ?,`audio_track` = ?,`video_audio_track_index` = ?,`thumbnail_error_count` = ?,`video_play_count` = ?,`video_title` = ?,`video_ext` = ?,`video_thumbnail` = ?,`video_path` = ?,`folder_path` = ?,`video_private_path` = ?,`video_is_private` = ?,`recycle_bin_path` = ?";

  private final RoomDatabase __db;

  private final EntityInsertionAdapter<PrivateVideoEntity> __insertionAdapterOfPrivateVideoEntity;

  private final EntityDeletionOrUpdateAdapter<PrivateVideoEntity> __deletionAdapterOfPrivateVideoEntity;

  private final EntityDeletionOrUpdateAdapter<PrivateVideoEntity> __updateAdapterOfPrivateVideoEntity;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public PrivateDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPrivateVideoEntity = new EntityInsertionAdapter<PrivateVideoEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif maps an id of 0 to NULL so SQLite assigns a new id; OR REPLACE overwrites a row
        // that already has the given id.
        return "INSERT OR REPLACE INTO `private` (" + COLUMNS + ") VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, PrivateVideoEntity entity) {
        bindVideo(statement, entity);
      }
    };
    this.__deletionAdapterOfPrivateVideoEntity = new EntityDeletionOrUpdateAdapter<PrivateVideoEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `private` WHERE `video_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, PrivateVideoEntity entity) {
        // Only video_id is bound, so deletion ignores every other field of the entity.
        statement.bindLong(1, entity.getId());
      }
    };
    this.__updateAdapterOfPrivateVideoEntity = new EntityDeletionOrUpdateAdapter<PrivateVideoEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `private` SET " + UPDATE_SET + " WHERE `video_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, PrivateVideoEntity entity) {
        bindVideo(statement, entity);
        // The id goes to index 22 for the WHERE clause after bindVideo has also bound it at 1, so
        // the row keeps its id.
        statement.bindLong(22, entity.getId());
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM private WHERE video_id = ?";
      }
    };
  }

  /**
   * Binds the 21 columns in COLUMNS order; text columns bind NULL for a null value.
   */
  static void bindVideo(SupportSQLiteStatement statement, VideoEntity entity) {
    statement.bindLong(1, entity.getId());
    statement.bindLong(2, entity.getFolderId());
    statement.bindLong(3, entity.getSize());
    statement.bindLong(4, entity.getDateModified());
    statement.bindLong(5, entity.getDuration());
    statement.bindLong(6, entity.getLastWatchTime());
    statement.bindLong(7, entity.getLastWatchProgress());
    statement.bindLong(8, entity.getWidth());
    statement.bindLong(9, entity.getHeight());
    statement.bindLong(10, entity.getAudioTrack());
    statement.bindLong(11, entity.getAudioTrackIndex());
    statement.bindLong(12, entity.getThumbnailErrorCount());
    statement.bindLong(13, entity.getPlayCount());
    // These six texts take indices 14 to 19 in this order: title, ext, thumbnail, path, folder
    // path, private path.
    String[] texts = {entity.getTitle(), entity.getExt(), entity.getThumbnail(), entity.getPath(),
        entity.getFolderPath(), entity.getPrivatePath()};
    for (int i = 0; i < texts.length; i++) {
      if (texts[i] == null) {
        statement.bindNull(14 + i);
      } else {
        statement.bindString(14 + i, texts[i]);
      }
    }
    // The flag is stored as 1 or 0 in an INTEGER column; readVideo turns any non-zero value back
    // into true.
    statement.bindLong(20, entity.isPrivate() ? 1 : 0);
    // recycle_bin_path sits after the flag in column order, so it is bound on its own at 21 rather
    // than in the loop.
    if (entity.getRecycleBinPath() == null) {
      statement.bindNull(21);
    } else {
      statement.bindString(21, entity.getRecycleBinPath());
    }
  }

  /**
   * Fills an entity from a cursor of any shape; absent columns keep their defaults.
   */
  static <T extends VideoEntity> T readVideo(Cursor cursor, T item) {
    int index;
    // Column lookup is by name, so a cursor from any of the three video tables, or one selecting
    // fewer columns, fills what it has.
    if ((index = cursor.getColumnIndex("video_id")) != -1) item.setId(cursor.getLong(index));
    if ((index = cursor.getColumnIndex("folder_id")) != -1) item.setFolderId(cursor.getLong(index));
    if ((index = cursor.getColumnIndex("video_size")) != -1) item.setSize(cursor.getLong(index));
    if ((index = cursor.getColumnIndex("date_modified")) != -1) item.setDateModified(cursor.getLong(index));
    if ((index = cursor.getColumnIndex("video_duration")) != -1) item.setDuration(cursor.getLong(index));
    if ((index = cursor.getColumnIndex("video_last_watch_time")) != -1) item.setLastWatchTime(cursor.getLong(index));
    if ((index = cursor.getColumnIndex("video_last_watch_progress")) != -1) item.setLastWatchProgress(cursor.getInt(index));
    if ((index = cursor.getColumnIndex("video_width")) != -1) item.setWidth(cursor.getInt(index));
    if ((index = cursor.getColumnIndex("video_height")) != -1) item.setHeight(cursor.getInt(index));
    if ((index = cursor.getColumnIndex("audio_track")) != -1) item.setAudioTrack(cursor.getInt(index));
    if ((index = cursor.getColumnIndex("video_audio_track_index")) != -1) item.setAudioTrackIndex(cursor.getInt(index));
    if ((index = cursor.getColumnIndex("thumbnail_error_count")) != -1) item.setThumbnailErrorCount(cursor.getInt(index));
    if ((index = cursor.getColumnIndex("video_play_count")) != -1) item.setPlayCount(cursor.getInt(index));
    if ((index = cursor.getColumnIndex("video_title")) != -1) item.setTitle(cursor.getString(index));
    if ((index = cursor.getColumnIndex("video_ext")) != -1) item.setExt(cursor.getString(index));
    if ((index = cursor.getColumnIndex("video_thumbnail")) != -1) item.setThumbnail(cursor.getString(index));
    if ((index = cursor.getColumnIndex("video_path")) != -1) item.setPath(cursor.getString(index));
    if ((index = cursor.getColumnIndex("folder_path")) != -1) item.setFolderPath(cursor.getString(index));
    if ((index = cursor.getColumnIndex("video_private_path")) != -1) item.setPrivatePath(cursor.getString(index));
    if ((index = cursor.getColumnIndex("video_is_private")) != -1) item.setPrivate(cursor.getInt(index) != 0);
    if ((index = cursor.getColumnIndex("recycle_bin_path")) != -1) item.setRecycleBinPath(cursor.getString(index));
    return item;
  }

  @Override
  public LiveData<List<PrivateVideoEntity>> getPrivateVideosObserver(final SupportSQLiteQuery _internalQuery) {
    // false runs the query outside a transaction; it is re-run on each change to `private`.
    return __db.getInvalidationTracker().createLiveData(new String[]{"private"}, false, () -> {
      final Cursor _cursor = DBUtil.query(__db, _internalQuery, false, null);
      try {
        final List<PrivateVideoEntity> _result = new ArrayList<PrivateVideoEntity>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          // A fresh entity per row, so rows never share state.
          _result.add(readVideo(_cursor, new PrivateVideoEntity()));
        }
        return _result;
      } finally {
        _cursor.close();
      }
    });
  }

  @Override
  public PrivateVideoEntity getVideoByPath(final String privatePath) {
    // A null path binds NULL, which the `=` test never matches, so the method then returns null.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM private WHERE video_private_path = ?", 1);
    if (privatePath == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, privatePath);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Only the first matching row is read; if several rows share the private path, the rest are
      // ignored.
      return _cursor.moveToFirst() ? readVideo(_cursor, new PrivateVideoEntity()) : null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long insert(final PrivateVideoEntity video) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id from the insert.
      long _result = __insertionAdapterOfPrivateVideoEntity.insertAndReturnId(video);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final PrivateVideoEntity... videos) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each entity is updated by its own video_id; those without a matching row change nothing.
      __updateAdapterOfPrivateVideoEntity.handleMultiple(videos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final List<PrivateVideoEntity> videos) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfPrivateVideoEntity.handleMultiple(videos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final PrivateVideoEntity video) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The number of deleted rows is ignored, so an entity with no row is a silent no-op.
      __deletionAdapterOfPrivateVideoEntity.handle(video);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final long id) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is bound before the transaction and released in finally after it ends,
    // so it can be reused on the next call.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    _stmt.bindLong(1, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }
}
