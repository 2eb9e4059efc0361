/*
 * Stores and loads VideoEntity objects in the `video` table of a Room database, mapping each
 * entity field to a column and back. Writes go through insertion, update and deletion adapters or
 * shared statements that the constructor sets up once. Each write opens a transaction that commits
 * only if setTransactionSuccessful runs before endTransaction. Reads bind a pooled RoomSQLiteQuery
 * or run a caller-supplied SupportSQLiteQuery, walk the Cursor row by row, and always close it in
 * a finally block. Two methods return LiveData that re-runs its query whenever Room's invalidation
 * tracker reports a change to `video`; every other method first calls
 * assertNotSuspendingTransaction.
 */
package com.fenvaro.video.mediadiscoverer.data.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fenvaro.video.mediadiscoverer.data.entity.VideoEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements every VideoDao operation against the one database passed to the constructor. The five
 * write helpers below are final fields, so all calls on one instance share them and their cached
 * statements.
 */
public final class VideoDao_Impl implements VideoDao {
  /**
   * Database used by every query, transaction and invalidation-tracker call in this class; all
   * transactions below begin and end on it.
   */
  private final RoomDatabase __db;

  /**
   * Writes whole entities with INSERT OR REPLACE, so inserting an entity whose id matches an
   * existing row replaces that row instead of failing with a conflict.
   */
  private final EntityInsertionAdapter<VideoEntity> __insertionAdapterOfVideoEntity;

  /**
   * Deletes rows by primary key only; the other fields of the passed entity are ignored.
   */
  private final EntityDeletionOrUpdateAdapter<VideoEntity> __deletionAdapterOfVideoEntity;

  /**
   * Rewrites every column of the row whose `video_id` equals the entity's id; UPDATE OR ABORT
   * makes a constraint violation throw and undo only that statement.
   */
  private final EntityDeletionOrUpdateAdapter<VideoEntity> __updateAdapterOfVideoEntity;

  /**
   * Partial update that changes only title and path for one id, leaving play counts, watch
   * progress and the other columns untouched.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdate;

  /**
   * Deletes one row by id without needing a full entity; it runs the same delete as the deletion
   * adapter.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  /**
   * Each helper captures the same database and supplies its SQL through createQuery. The positions
   * that each bind method fills must stay in step with the `?` order in that SQL; a column added
   * to one side only shifts every later value into the wrong column.
   */
  public VideoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVideoEntity = new EntityInsertionAdapter<VideoEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so an entity that has not been given an id yet
        // is written with a NULL key instead of a literal 0. Any nonzero id is written as is and,
        // with OR REPLACE, overwrites the row that already has it.
        return "INSERT OR REPLACE INTO `video` (`video_id`,`folder_id`,`video_size`,`date_modified`,`video_duration`,`video_last_watch_time`,`video_last_watch_progress`,`video_width`,`video_height`,`audio_track`,`video_audio_track_index`,`thumbnail_error_count`,`video_play_count`,`video_title`,`video_ext`,`video_thumbnail`,`video_path`,`folder_path`,`video_private_path`,`video_is_private`,`recycle_bin_path`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills positions 1 to 21 in the same order as the column list above, for example 1 is
      // video_id, 13 is video_play_count, 14 is video_title and 21 is recycle_bin_path.
      @Override
      public void bind(SupportSQLiteStatement statement, VideoEntity entity) {
        // An id of 0 bound here becomes NULL through nullif in the INSERT text; every other
        // numeric field is stored unchanged.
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
        // Each text field is bound as SQL NULL when its getter returns null and as text otherwise;
        // the same pattern repeats for positions 15 to 21.
        if (entity.getTitle() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getTitle());
        }
        if (entity.getExt() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getExt());
        }
        if (entity.getThumbnail() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getThumbnail());
        }
        if (entity.getPath() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getPath());
        }
        if (entity.getFolderPath() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.getFolderPath());
        }
        if (entity.getPrivatePath() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.getPrivatePath());
        }
        // The boolean is stored as 1 or 0; readers map any nonzero value back to true, so a stored
        // 2 would also read as private.
        final int _tmp;
        _tmp = entity.isPrivate() ? 1 : 0;
        statement.bindLong(20, _tmp);
        if (entity.getRecycleBinPath() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getRecycleBinPath());
        }
      }
    };
    // Used by both bulk delete methods. A row with no matching id is simply not deleted, and no
    // error is raised.
    this.__deletionAdapterOfVideoEntity = new EntityDeletionOrUpdateAdapter<VideoEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `video` WHERE `video_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, VideoEntity entity) {
        // Only the primary key is bound, so a stale entity whose other fields differ from the
        // stored row still deletes it.
        statement.bindLong(1, entity.getId());
      }
    };
    // Used by the List and varargs update methods. The SET list writes the id column too, but with
    // the same value the WHERE clause matches, so the key never changes through this path.
    this.__updateAdapterOfVideoEntity = new EntityDeletionOrUpdateAdapter<VideoEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `video` SET `video_id` = ?,`folder_id` = ?,`video_size` = ?,`date_modified` = ?,`video_duration` = ?,`video_last_watch_time` = ?,`video_last_watch_progress` = ?,`video_width` = ?,`video_height` = ?,`audio_track` = ?,`video_audio_track_index` = ?,`thumbnail_error_count` = ?,`video_play_count` = ?,`video_title` = ?,`video_ext` = ?,`video_thumbnail` = ?,`video_path` = ?,`folder_path` = ?,`video_private_path` = ?,`video_is_private` = ?,`recycle_bin_path` = ? WHERE `video_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, VideoEntity entity) {
        // Positions 1 to 21 mirror the insertion binder exactly; position 22 is the WHERE id.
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
        if (entity.getTitle() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getTitle());
        }
        if (entity.getExt() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getExt());
        }
        if (entity.getThumbnail() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getThumbnail());
        }
        if (entity.getPath() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getPath());
        }
        if (entity.getFolderPath() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.getFolderPath());
        }
        if (entity.getPrivatePath() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.getPrivatePath());
        }
        final int _tmp;
        _tmp = entity.isPrivate() ? 1 : 0;
        statement.bindLong(20, _tmp);
        if (entity.getRecycleBinPath() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getRecycleBinPath());
        }
        // The WHERE id is bound last, at position 22. If no row has this id, the statement changes
        // nothing and reports no error.
        statement.bindLong(22, entity.getId());
      }
    };
    // Bound by update(long, String, String) in the order title, path, id, matching the three
    // placeholders here.
    this.__preparedStmtOfUpdate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE video SET video_title = ?, video_path = ? WHERE video_id = ?";
        return _query;
      }
    };
    // Bound by delete(long) with the id at position 1.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM video WHERE video_id = ?";
        return _query;
      }
    };
  }

  /**
   * Builds one entity from the cursor's current row, tolerating a projection that lacks some
   * columns. getColumnIndex returns -1 for a missing column, and the code then uses 0 or null for
   * constructor arguments and skips the setter for the rest. The methods that take a
   * caller-supplied query use it because those queries may select only some columns.
   */
  private VideoEntity __entityCursorConverter_comFenvaroVideoMediadiscovererDataEntityVideoEntity(
      Cursor cursor) {
    final int _cursorIndexOfId = cursor.getColumnIndex("video_id");
    final int _cursorIndexOfFolderId = cursor.getColumnIndex("folder_id");
    final int _cursorIndexOfSize = cursor.getColumnIndex("video_size");
    final int _cursorIndexOfDateModified = cursor.getColumnIndex("date_modified");
    final int _cursorIndexOfDuration = cursor.getColumnIndex("video_duration");
    final int _cursorIndexOfLastWatchTime = cursor.getColumnIndex("video_last_watch_time");
    final int _cursorIndexOfLastWatchProgress = cursor.getColumnIndex("video_last_watch_progress");
    final int _cursorIndexOfWidth = cursor.getColumnIndex("video_width");
    final int _cursorIndexOfHeight = cursor.getColumnIndex("video_height");
    final int _cursorIndexOfAudioTrack = cursor.getColumnIndex("audio_track");
    final int _cursorIndexOfAudioTrackIndex = cursor.getColumnIndex("video_audio_track_index");
    final int _cursorIndexOfThumbnailErrorCount = cursor.getColumnIndex("thumbnail_error_count");
    final int _cursorIndexOfPlayCount = cursor.getColumnIndex("video_play_count");
    final int _cursorIndexOfTitle = cursor.getColumnIndex("video_title");
    final int _cursorIndexOfExt = cursor.getColumnIndex("video_ext");
    final int _cursorIndexOfThumbnail = cursor.getColumnIndex("video_thumbnail");
    final int _cursorIndexOfPath = cursor.getColumnIndex("video_path");
    final int _cursorIndexOfFolderPath = cursor.getColumnIndex("folder_path");
    final int _cursorIndexOfPrivatePath = cursor.getColumnIndex("video_private_path");
    final int _cursorIndexOfIsPrivate = cursor.getColumnIndex("video_is_private");
    final int _cursorIndexOfRecycleBinPath = cursor.getColumnIndex("recycle_bin_path");
    // Constructor inputs fall back to 0 for numbers and null for strings when their column is
    // absent. For example, a query selecting only video_id and video_title yields size 0, duration
    // 0, width 0 and a null path.
    final long _tmpSize;
    if(_cursorIndexOfSize == -1) {
      _tmpSize = 0;
    } else {
      _tmpSize = cursor.getLong(_cursorIndexOfSize);
    }
    final long _tmpDateModified;
    if(_cursorIndexOfDateModified == -1) {
      _tmpDateModified = 0;
    } else {
      _tmpDateModified = cursor.getLong(_cursorIndexOfDateModified);
    }
    final long _tmpDuration;
    if(_cursorIndexOfDuration == -1) {
      _tmpDuration = 0;
    } else {
      _tmpDuration = cursor.getLong(_cursorIndexOfDuration);
    }
    final int _tmpWidth;
    if(_cursorIndexOfWidth == -1) {
      _tmpWidth = 0;
    } else {
      _tmpWidth = cursor.getInt(_cursorIndexOfWidth);
    }
    final int _tmpHeight;
    if(_cursorIndexOfHeight == -1) {
      _tmpHeight = 0;
    } else {
      _tmpHeight = cursor.getInt(_cursorIndexOfHeight);
    }
    final String _tmpTitle;
    if(_cursorIndexOfTitle == -1) {
      _tmpTitle = null;
    } else {
      _tmpTitle = cursor.getString(_cursorIndexOfTitle);
    }
    final String _tmpThumbnail;
    if(_cursorIndexOfThumbnail == -1) {
      _tmpThumbnail = null;
    } else {
      _tmpThumbnail = cursor.getString(_cursorIndexOfThumbnail);
    }
    final String _tmpPath;
    if(_cursorIndexOfPath == -1) {
      _tmpPath = null;
    } else {
      _tmpPath = cursor.getString(_cursorIndexOfPath);
    }
    final String _tmpFolderPath;
    if(_cursorIndexOfFolderPath == -1) {
      _tmpFolderPath = null;
    } else {
      _tmpFolderPath = cursor.getString(_cursorIndexOfFolderPath);
    }
    // Only these nine values go through the constructor; the remaining fields are set afterwards
    // through setters, each guarded on its own column being present.
    final VideoEntity _entity = new VideoEntity(_tmpSize,_tmpDateModified,_tmpDuration,_tmpWidth,_tmpHeight,_tmpTitle,_tmpThumbnail,_tmpPath,_tmpFolderPath);
    // When a column is missing, its setter is never called, so that field keeps whatever the
    // constructor left in it, not a value read from the row.
    if(_cursorIndexOfId != -1) {
      final long _tmp;
      _tmp = cursor.getLong(_cursorIndexOfId);
      _entity.setId(_tmp);
    }
    if(_cursorIndexOfFolderId != -1) {
      final long _tmp_1;
      _tmp_1 = cursor.getLong(_cursorIndexOfFolderId);
      _entity.setFolderId(_tmp_1);
    }
    if(_cursorIndexOfLastWatchTime != -1) {
      final long _tmp_2;
      _tmp_2 = cursor.getLong(_cursorIndexOfLastWatchTime);
      _entity.setLastWatchTime(_tmp_2);
    }
    if(_cursorIndexOfLastWatchProgress != -1) {
      final int _tmp_3;
      _tmp_3 = cursor.getInt(_cursorIndexOfLastWatchProgress);
      _entity.setLastWatchProgress(_tmp_3);
    }
    if(_cursorIndexOfAudioTrack != -1) {
      final int _tmp_4;
      _tmp_4 = cursor.getInt(_cursorIndexOfAudioTrack);
      _entity.setAudioTrack(_tmp_4);
    }
    if(_cursorIndexOfAudioTrackIndex != -1) {
      final int _tmp_5;
      _tmp_5 = cursor.getInt(_cursorIndexOfAudioTrackIndex);
      _entity.setAudioTrackIndex(_tmp_5);
    }
    if(_cursorIndexOfThumbnailErrorCount != -1) {
      final int _tmp_6;
      _tmp_6 = cursor.getInt(_cursorIndexOfThumbnailErrorCount);
      _entity.setThumbnailErrorCount(_tmp_6);
    }
    if(_cursorIndexOfPlayCount != -1) {
      final int _tmp_7;
      _tmp_7 = cursor.getInt(_cursorIndexOfPlayCount);
      _entity.setPlayCount(_tmp_7);
    }
    if(_cursorIndexOfExt != -1) {
      final String _tmp_8;
      _tmp_8 = cursor.getString(_cursorIndexOfExt);
      _entity.setExt(_tmp_8);
    }
    if(_cursorIndexOfPrivatePath != -1) {
      final String _tmp_9;
      _tmp_9 = cursor.getString(_cursorIndexOfPrivatePath);
      _entity.setPrivatePath(_tmp_9);
    }
    // Integer-to-boolean conversion: 0 reads as false, and any other stored value reads as true.
    if(_cursorIndexOfIsPrivate != -1) {
      final boolean _tmp_10;
      final int _tmp_11;
      _tmp_11 = cursor.getInt(_cursorIndexOfIsPrivate);
      _tmp_10 = _tmp_11 != 0;
      _entity.setPrivate(_tmp_10);
    }
    if(_cursorIndexOfRecycleBinPath != -1) {
      final String _tmp_12;
      _tmp_12 = cursor.getString(_cursorIndexOfRecycleBinPath);
      _entity.setRecycleBinPath(_tmp_12);
    }
    return _entity;
  }

  /**
   * Deletes all given entities inside one transaction. If any delete throws, endTransaction runs
   * without setTransactionSuccessful and every delete in the batch is rolled back; an empty array
   * commits with no change.
   */
  @Override
  public void delete(final VideoEntity... videos) {
    // Room check that fails fast if this blocking call is made on a thread that is inside a
    // suspending (coroutine) transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfVideoEntity.handleMultiple(videos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Loads every row of `video` with no filter or ordering, so row order is whatever SQLite
   * returns. Column lookups use getColumnIndexOrThrow, because SELECT * must contain every mapped
   * column; a missing one throws before any row is read.
   */
  @Override
  public List<VideoEntity> getAllVideos() {
    final String _sql = "SELECT * FROM video";
    // Pooled query with zero arguments; it is released in the finally block so the pool can reuse
    // it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "video_id");
      final int _cursorIndexOfFolderId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "folder_id");
      final int _cursorIndexOfSize = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "video_size");
      final int _cursorIndexOfDateModified = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
      final int _cursorIndexOfDuration = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "video_duration");
      final int _cursorIndexOfLastWatchTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "video_last_watch_time");
      final int _cursorIndexOfLastWatchProgress = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "video_last_watch_progress");
      final int _cursorIndexOfWidth = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "video_width");
      final int _cursorIndexOfHeight = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "video_height");
      final int _cursorIndexOfAudioTrack = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "audio_track");
      final int _cursorIndexOfAudioTrackIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "video_audio_track_index");
      final int _cursorIndexOfThumbnailErrorCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_error_count");
      final int _cursorIndexOfPlayCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "video_play_count");
      final int _cursorIndexOfTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "video_title");
      final int _cursorIndexOfExt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "video_ext");
      final int _cursorIndexOfThumbnail = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "video_thumbnail");
      final int _cursorIndexOfPath = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "video_path");
      final int _cursorIndexOfFolderPath = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "folder_path");
      final int _cursorIndexOfPrivatePath = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "video_private_path");
      final int _cursorIndexOfIsPrivate = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "video_is_private");
      final int _cursorIndexOfRecycleBinPath = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "recycle_bin_path");
      // Pre-sizing to getCount avoids regrowing the list. An empty table returns an empty list,
      // never null.
      final List<VideoEntity> _result = new ArrayList<VideoEntity>(_cursor.getCount());
      // Per row, the nine constructor values are read first, the entity is built, and then the
      // remaining columns are applied through setters, mirroring the cursor converter but without
      // the missing-column fallbacks.
      while(_cursor.moveToNext()) {
        final VideoEntity _item;
        final long _tmpSize;
        _tmpSize = _cursor.getLong(_cursorIndexOfSize);
        final long _tmpDateModified;
        _tmpDateModified = _cursor.getLong(_cursorIndexOfDateModified);
        final long _tmpDuration;
        _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpThumbnail;
        _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfPath);
        final String _tmpFolderPath;
        _tmpFolderPath = _cursor.getString(_cursorIndexOfFolderPath);
        _item = new VideoEntity(_tmpSize,_tmpDateModified,_tmpDuration,_tmpWidth,_tmpHeight,_tmpTitle,_tmpThumbnail,_tmpPath,_tmpFolderPath);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpFolderId;
        _tmpFolderId = _cursor.getLong(_cursorIndexOfFolderId);
        _item.setFolderId(_tmpFolderId);
        final long _tmpLastWatchTime;
        _tmpLastWatchTime = _cursor.getLong(_cursorIndexOfLastWatchTime);
        _item.setLastWatchTime(_tmpLastWatchTime);
        final int _tmpLastWatchProgress;
        _tmpLastWatchProgress = _cursor.getInt(_cursorIndexOfLastWatchProgress);
        _item.setLastWatchProgress(_tmpLastWatchProgress);
        final int _tmpAudioTrack;
        _tmpAudioTrack = _cursor.getInt(_cursorIndexOfAudioTrack);
        _item.setAudioTrack(_tmpAudioTrack);
        final int _tmpAudioTrackIndex;
        _tmpAudioTrackIndex = _cursor.getInt(_cursorIndexOfAudioTrackIndex);
        _item.setAudioTrackIndex(_tmpAudioTrackIndex);
        final int _tmpThumbnailErrorCount;
        _tmpThumbnailErrorCount = _cursor.getInt(_cursorIndexOfThumbnailErrorCount);
        _item.setThumbnailErrorCount(_tmpThumbnailErrorCount);
        final int _tmpPlayCount;
        _tmpPlayCount = _cursor.getInt(_cursorIndexOfPlayCount);
        _item.setPlayCount(_tmpPlayCount);
        final String _tmpExt;
        _tmpExt = _cursor.getString(_cursorIndexOfExt);
        _item.setExt(_tmpExt);
        final String _tmpPrivatePath;
        _tmpPrivatePath = _cursor.getString(_cursorIndexOfPrivatePath);
        _item.setPrivatePath(_tmpPrivatePath);
        final boolean _tmpIsPrivate;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsPrivate);
        // Stored 1/0 becomes a boolean; any nonzero value counts as private.
        _tmpIsPrivate = _tmp != 0;
        _item.setPrivate(_tmpIsPrivate);
        final String _tmpRecycleBinPath;
        _tmpRecycleBinPath = _cursor.getString(_cursorIndexOfRecycleBinPath);
        _item.setRecycleBinPath(_tmpRecycleBinPath);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cursor close comes before statement release, and both run even when reading a row throws,
      // so neither the cursor nor the pooled query leaks.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns LiveData over a caller-built query. Room runs the Callable when the LiveData becomes
   * active and again after each invalidation of `video`. The caller's query object is reused on
   * every run and is not released here.
   */
  @Override
  public LiveData<List<VideoEntity>> getAllVideosObserver(final SupportSQLiteQuery _internalQuery) {
    // Only the `video` table is watched, so changes to any other table a custom query reads do not
    // refresh this LiveData. The false flag runs the Callable outside a database transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"video"},false,new Callable<List<VideoEntity>>() {
      @Override
      public List<VideoEntity> call() throws Exception {
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _internalQuery, false, null);
        try {
          final List<VideoEntity> _result = new ArrayList<VideoEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final VideoEntity _item;
            // Uses the tolerant converter because the caller's projection may omit columns.
            _item = __entityCursorConverter_comFenvaroVideoMediadiscovererDataEntityVideoEntity(_cursor);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed on every run, including when iteration throws; the Exception then propagates
          // out of call.
          _cursor.close();
        }
      }
    });
  }

  /**
   * Collection variant of the bulk delete, with the same single-transaction, all-or-nothing
   * behaviour as the varargs version.
   */
  @Override
  public void delete(final Collection<VideoEntity> videos) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfVideoEntity.handleMultiple(videos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Inserts or replaces all entities in one transaction and returns their row ids in input order.
   * A failure partway rolls back the whole batch, and the exception propagates without returning.
   */
  @Override
  public long[] insert(final VideoEntity... videos) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Ids are computed inside the transaction but returned only after it is marked successful;
      // endTransaction in finally then commits.
      long[] _result = __insertionAdapterOfVideoEntity.insertAndReturnIdsArray(videos);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Updates each entity's row by id within one transaction. Entities with no matching row are
   * skipped silently, and a constraint violation throws and rolls back the whole batch.
   */
  @Override
  public void update(final VideoEntity... videos) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfVideoEntity.handleMultiple(videos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns every row whose folder_id equals the argument, or an empty list when none match.
   * Columns are resolved strictly, as in getAllVideos.
   */
  @Override
  public List<VideoEntity> getVideoByFolderId(final long folderId) {
    final String _sql = "SELECT * FROM video WHERE folder_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // SQLite bind positions are 1-based; folderId fills the only placeholder.
    int _argIndex = 1;
    _statement.bindLong(_argIndex, folderId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "video_id");
      final int _cursorIndexOfFolderId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "folder_id");
      final int _cursorIndexOfSize = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "video_size");
      final int _cursorIndexOfDateModified = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
      final int _cursorIndexOfDuration = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "video_duration");
      final int _cursorIndexOfLastWatchTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "video_last_watch_time");
      final int _cursorIndexOfLastWatchProgress = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "video_last_watch_progress");
      final int _cursorIndexOfWidth = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "video_width");
      final int _cursorIndexOfHeight = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "video_height");
      final int _cursorIndexOfAudioTrack = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "audio_track");
      final int _cursorIndexOfAudioTrackIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "video_audio_track_index");
      final int _cursorIndexOfThumbnailErrorCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_error_count");
      final int _cursorIndexOfPlayCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "video_play_count");
      final int _cursorIndexOfTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "video_title");
      final int _cursorIndexOfExt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "video_ext");
      final int _cursorIndexOfThumbnail = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "video_thumbnail");
      final int _cursorIndexOfPath = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "video_path");
      final int _cursorIndexOfFolderPath = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "folder_path");
      final int _cursorIndexOfPrivatePath = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "video_private_path");
      final int _cursorIndexOfIsPrivate = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "video_is_private");
      final int _cursorIndexOfRecycleBinPath = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "recycle_bin_path");
      // The row-to-entity mapping below repeats the one in getAllVideos; a column change must be
      // made in each copy and in the converter.
      final List<VideoEntity> _result = new ArrayList<VideoEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final VideoEntity _item;
        final long _tmpSize;
        _tmpSize = _cursor.getLong(_cursorIndexOfSize);
        final long _tmpDateModified;
        _tmpDateModified = _cursor.getLong(_cursorIndexOfDateModified);
        final long _tmpDuration;
        _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpThumbnail;
        _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfPath);
        final String _tmpFolderPath;
        _tmpFolderPath = _cursor.getString(_cursorIndexOfFolderPath);
        _item = new VideoEntity(_tmpSize,_tmpDateModified,_tmpDuration,_tmpWidth,_tmpHeight,_tmpTitle,_tmpThumbnail,_tmpPath,_tmpFolderPath);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpFolderId;
        _tmpFolderId = _cursor.getLong(_cursorIndexOfFolderId);
        _item.setFolderId(_tmpFolderId);
        final long _tmpLastWatchTime;
        _tmpLastWatchTime = _cursor.getLong(_cursorIndexOfLastWatchTime);
        _item.setLastWatchTime(_tmpLastWatchTime);
        final int _tmpLastWatchProgress;
        _tmpLastWatchProgress = _cursor.getInt(_cursorIndexOfLastWatchProgress);
        _item.setLastWatchProgress(_tmpLastWatchProgress);
        final int _tmpAudioTrack;
        _tmpAudioTrack = _cursor.getInt(_cursorIndexOfAudioTrack);
        _item.setAudioTrack(_tmpAudioTrack);
        final int _tmpAudioTrackIndex;
        _tmpAudioTrackIndex = _cursor.getInt(_cursorIndexOfAudioTrackIndex);
        _item.setAudioTrackIndex(_tmpAudioTrackIndex);
        final int _tmpThumbnailErrorCount;
        _tmpThumbnailErrorCount = _cursor.getInt(_cursorIndexOfThumbnailErrorCount);
        _item.setThumbnailErrorCount(_tmpThumbnailErrorCount);
        final int _tmpPlayCount;
        _tmpPlayCount = _cursor.getInt(_cursorIndexOfPlayCount);
        _item.setPlayCount(_tmpPlayCount);
        final String _tmpExt;
        _tmpExt = _cursor.getString(_cursorIndexOfExt);
        _item.setExt(_tmpExt);
        final String _tmpPrivatePath;
        _tmpPrivatePath = _cursor.getString(_cursorIndexOfPrivatePath);
        _item.setPrivatePath(_tmpPrivatePath);
        final boolean _tmpIsPrivate;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsPrivate);
        _tmpIsPrivate = _tmp != 0;
        _item.setPrivate(_tmpIsPrivate);
        final String _tmpRecycleBinPath;
        _tmpRecycleBinPath = _cursor.getString(_cursorIndexOfRecycleBinPath);
        _item.setRecycleBinPath(_tmpRecycleBinPath);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up one entity by id and returns null when no row matches.
   */
  @Override
  public VideoEntity getVideoById(final long videoId) {
    final String _sql = "SELECT * FROM video WHERE video_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, videoId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "video_id");
      final int _cursorIndexOfFolderId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "folder_id");
      final int _cursorIndexOfSize = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "video_size");
      final int _cursorIndexOfDateModified = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
      final int _cursorIndexOfDuration = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "video_duration");
      final int _cursorIndexOfLastWatchTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "video_last_watch_time");
      final int _cursorIndexOfLastWatchProgress = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "video_last_watch_progress");
      final int _cursorIndexOfWidth = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "video_width");
      final int _cursorIndexOfHeight = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "video_height");
      final int _cursorIndexOfAudioTrack = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "audio_track");
      final int _cursorIndexOfAudioTrackIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "video_audio_track_index");
      final int _cursorIndexOfThumbnailErrorCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_error_count");
      final int _cursorIndexOfPlayCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "video_play_count");
      final int _cursorIndexOfTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "video_title");
      final int _cursorIndexOfExt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "video_ext");
      final int _cursorIndexOfThumbnail = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "video_thumbnail");
      final int _cursorIndexOfPath = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "video_path");
      final int _cursorIndexOfFolderPath = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "folder_path");
      final int _cursorIndexOfPrivatePath = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "video_private_path");
      final int _cursorIndexOfIsPrivate = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "video_is_private");
      final int _cursorIndexOfRecycleBinPath = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "recycle_bin_path");
      final VideoEntity _result;
      // Only the first row is read; moveToFirst returns false on an empty result, which leads to
      // the null branch.
      if(_cursor.moveToFirst()) {
        final long _tmpSize;
        _tmpSize = _cursor.getLong(_cursorIndexOfSize);
        final long _tmpDateModified;
        _tmpDateModified = _cursor.getLong(_cursorIndexOfDateModified);
        final long _tmpDuration;
        _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpThumbnail;
        _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfPath);
        final String _tmpFolderPath;
        _tmpFolderPath = _cursor.getString(_cursorIndexOfFolderPath);
        _result = new VideoEntity(_tmpSize,_tmpDateModified,_tmpDuration,_tmpWidth,_tmpHeight,_tmpTitle,_tmpThumbnail,_tmpPath,_tmpFolderPath);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final long _tmpFolderId;
        _tmpFolderId = _cursor.getLong(_cursorIndexOfFolderId);
        _result.setFolderId(_tmpFolderId);
        final long _tmpLastWatchTime;
        _tmpLastWatchTime = _cursor.getLong(_cursorIndexOfLastWatchTime);
        _result.setLastWatchTime(_tmpLastWatchTime);
        final int _tmpLastWatchProgress;
        _tmpLastWatchProgress = _cursor.getInt(_cursorIndexOfLastWatchProgress);
        _result.setLastWatchProgress(_tmpLastWatchProgress);
        final int _tmpAudioTrack;
        _tmpAudioTrack = _cursor.getInt(_cursorIndexOfAudioTrack);
        _result.setAudioTrack(_tmpAudioTrack);
        final int _tmpAudioTrackIndex;
        _tmpAudioTrackIndex = _cursor.getInt(_cursorIndexOfAudioTrackIndex);
        _result.setAudioTrackIndex(_tmpAudioTrackIndex);
        final int _tmpThumbnailErrorCount;
        _tmpThumbnailErrorCount = _cursor.getInt(_cursorIndexOfThumbnailErrorCount);
        _result.setThumbnailErrorCount(_tmpThumbnailErrorCount);
        final int _tmpPlayCount;
        _tmpPlayCount = _cursor.getInt(_cursorIndexOfPlayCount);
        _result.setPlayCount(_tmpPlayCount);
        final String _tmpExt;
        _tmpExt = _cursor.getString(_cursorIndexOfExt);
        _result.setExt(_tmpExt);
        final String _tmpPrivatePath;
        _tmpPrivatePath = _cursor.getString(_cursorIndexOfPrivatePath);
        _result.setPrivatePath(_tmpPrivatePath);
        final boolean _tmpIsPrivate;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsPrivate);
        _tmpIsPrivate = _tmp != 0;
        _result.setPrivate(_tmpIsPrivate);
        final String _tmpRecycleBinPath;
        _tmpRecycleBinPath = _cursor.getString(_cursorIndexOfRecycleBinPath);
        _result.setRecycleBinPath(_tmpRecycleBinPath);
      } else {
        // Callers must handle null here; the method throws only on database errors, never for a
        // missing id.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up an entity by exact path match. A null path binds SQL NULL, and because `= NULL`
   * matches no row in SQL, the call then returns null.
   */
  @Override
  public VideoEntity getVideoByPath(final String path) {
    final String _sql = "SELECT * FROM video WHERE video_path = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (path == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, path);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "video_id");
      final int _cursorIndexOfFolderId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "folder_id");
      final int _cursorIndexOfSize = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "video_size");
      final int _cursorIndexOfDateModified = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
      final int _cursorIndexOfDuration = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "video_duration");
      final int _cursorIndexOfLastWatchTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "video_last_watch_time");
      final int _cursorIndexOfLastWatchProgress = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "video_last_watch_progress");
      final int _cursorIndexOfWidth = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "video_width");
      final int _cursorIndexOfHeight = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "video_height");
      final int _cursorIndexOfAudioTrack = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "audio_track");
      final int _cursorIndexOfAudioTrackIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "video_audio_track_index");
      final int _cursorIndexOfThumbnailErrorCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_error_count");
      final int _cursorIndexOfPlayCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "video_play_count");
      final int _cursorIndexOfTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "video_title");
      final int _cursorIndexOfExt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "video_ext");
      final int _cursorIndexOfThumbnail = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "video_thumbnail");
      final int _cursorIndexOfPath = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "video_path");
      final int _cursorIndexOfFolderPath = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "folder_path");
      final int _cursorIndexOfPrivatePath = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "video_private_path");
      final int _cursorIndexOfIsPrivate = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "video_is_private");
      final int _cursorIndexOfRecycleBinPath = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "recycle_bin_path");
      final VideoEntity _result;
      // If several rows share this path, only the first one the cursor yields is returned, and the
      // rest are ignored.
      if(_cursor.moveToFirst()) {
        final long _tmpSize;
        _tmpSize = _cursor.getLong(_cursorIndexOfSize);
        final long _tmpDateModified;
        _tmpDateModified = _cursor.getLong(_cursorIndexOfDateModified);
        final long _tmpDuration;
        _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpThumbnail;
        _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfPath);
        final String _tmpFolderPath;
        _tmpFolderPath = _cursor.getString(_cursorIndexOfFolderPath);
        _result = new VideoEntity(_tmpSize,_tmpDateModified,_tmpDuration,_tmpWidth,_tmpHeight,_tmpTitle,_tmpThumbnail,_tmpPath,_tmpFolderPath);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final long _tmpFolderId;
        _tmpFolderId = _cursor.getLong(_cursorIndexOfFolderId);
        _result.setFolderId(_tmpFolderId);
        final long _tmpLastWatchTime;
        _tmpLastWatchTime = _cursor.getLong(_cursorIndexOfLastWatchTime);
        _result.setLastWatchTime(_tmpLastWatchTime);
        final int _tmpLastWatchProgress;
        _tmpLastWatchProgress = _cursor.getInt(_cursorIndexOfLastWatchProgress);
        _result.setLastWatchProgress(_tmpLastWatchProgress);
        final int _tmpAudioTrack;
        _tmpAudioTrack = _cursor.getInt(_cursorIndexOfAudioTrack);
        _result.setAudioTrack(_tmpAudioTrack);
        final int _tmpAudioTrackIndex;
        _tmpAudioTrackIndex = _cursor.getInt(_cursorIndexOfAudioTrackIndex);
        _result.setAudioTrackIndex(_tmpAudioTrackIndex);
        final int _tmpThumbnailErrorCount;
        _tmpThumbnailErrorCount = _cursor.getInt(_cursorIndexOfThumbnailErrorCount);
        _result.setThumbnailErrorCount(_tmpThumbnailErrorCount);
        final int _tmpPlayCount;
        _tmpPlayCount = _cursor.getInt(_cursorIndexOfPlayCount);
        _result.setPlayCount(_tmpPlayCount);
        final String _tmpExt;
        _tmpExt = _cursor.getString(_cursorIndexOfExt);
        _result.setExt(_tmpExt);
        final String _tmpPrivatePath;
        _tmpPrivatePath = _cursor.getString(_cursorIndexOfPrivatePath);
        _result.setPrivatePath(_tmpPrivatePath);
        final boolean _tmpIsPrivate;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsPrivate);
        _tmpIsPrivate = _tmp != 0;
        _result.setPrivate(_tmpIsPrivate);
        final String _tmpRecycleBinPath;
        _tmpRecycleBinPath = _cursor.getString(_cursorIndexOfRecycleBinPath);
        _result.setRecycleBinPath(_tmpRecycleBinPath);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Behaves the same as getAllVideosObserver: LiveData over the caller's query that re-runs on any
   * change to `video`, with rows built by the tolerant converter.
   */
  @Override
  public LiveData<List<VideoEntity>> queryVideo(final SupportSQLiteQuery _internalQuery) {
    return __db.getInvalidationTracker().createLiveData(new String[]{"video"},false,new Callable<List<VideoEntity>>() {
      @Override
      public List<VideoEntity> call() throws Exception {
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _internalQuery, false, null);
        try {
          final List<VideoEntity> _result = new ArrayList<VideoEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final VideoEntity _item;
            _item = __entityCursorConverter_comFenvaroVideoMediadiscovererDataEntityVideoEntity(_cursor);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  /**
   * List variant of the bulk entity update, with the same single-transaction, all-or-nothing
   * behaviour.
   */
  @Override
  public void update(final List<VideoEntity> videos) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfVideoEntity.handleMultiple(videos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * List variant of the bulk insert; the returned ids follow the list's order.
   */
  @Override
  public long[] insert(final List<VideoEntity> videos) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long[] _result = __insertionAdapterOfVideoEntity.insertAndReturnIdsArray(videos);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Changes only title and path for one id. The shared statement is acquired and bound before the
   * transaction starts, and it is released after endTransaction in finally so it goes back for
   * reuse even when execution throws.
   */
  @Override
  public void update(final long videoId, final String title, final String path) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the cached compiled statement when it is free; release below must always
    // pair with it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdate.acquire();
    int _argIndex = 1;
    // A null title or path is written as SQL NULL, clearing that column rather than leaving it
    // unchanged.
    if (title == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, title);
    }
    _argIndex = 2;
    if (path == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, path);
    }
    _argIndex = 3;
    _stmt.bindLong(_argIndex, videoId);
    __db.beginTransaction();
    try {
      // The affected-row count is discarded, so an unknown id silently changes nothing.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdate.release(_stmt);
    }
  }

  /**
   * Inserts or replaces a single entity and returns its row id. With an entity id of 0, nullif
   * makes the key NULL and the returned value is the id the database assigned.
   */
  @Override
  public long insert(final VideoEntity video) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfVideoEntity.insertAndReturnId(video);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes one row by id through the shared statement. Binding, transaction and release follow
   * the same order as update(long, String, String), and a missing id deletes nothing.
   */
  @Override
  public void delete(final long videoId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, videoId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  /**
   * Runs the caller's query through the read path and returns column 0 of the first row as a long.
   * It returns 0 when the query yields no rows; any further rows or columns are ignored.
   */
  @Override
  public long update(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, query, false, null);
    try {
      final long _result;
      if(_cursor.moveToFirst()) {
        // getLong reads column 0 regardless of its name; for example, a query whose first row
        // begins with 7 returns 7.
        _result = _cursor.getLong(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  /**
   * Runs an arbitrary caller query and maps each row with the tolerant converter. Columns missing
   * from the projection come back as 0, null or the entity's default instead of throwing.
   */
  @Override
  public List<VideoEntity> getAllVideos(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, query, false, null);
    try {
      // Pre-sized from getCount; an empty result gives an empty list.
      final List<VideoEntity> _result = new ArrayList<VideoEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final VideoEntity _item;
        _item = __entityCursorConverter_comFenvaroVideoMediadiscovererDataEntityVideoEntity(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  /**
   * Same mapping as getAllVideos(SupportSQLiteQuery); any filtering by folder depends entirely on
   * the query the caller passes in, since nothing is bound here.
   */
  @Override
  public List<VideoEntity> getVideoByFolderId(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, query, false, null);
    try {
      final List<VideoEntity> _result = new ArrayList<VideoEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final VideoEntity _item;
        _item = __entityCursorConverter_comFenvaroVideoMediadiscovererDataEntityVideoEntity(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed whether or not mapping succeeds; the caller's query object is left
      // untouched.
      _cursor.close();
    }
  }
}
