/*
 * Implements the recycle bin DAO on Room. Two statement adapters, built once in the constructor,
 * handle the writes. The list query is wrapped in LiveData, which reruns it whenever Room's
 * invalidation tracker reports that recycle_bin changed. The column list, value binding and row
 * reading all come from PrivateDao_Impl, so this table's columns must match what those helpers
 * expect.
 */
package com.fenvaro.video.mediadiscoverer.data.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fenvaro.video.mediadiscoverer.data.entity.RecycleBinEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO for the `recycle_bin` table, in the form of VideoDao_Impl.
 */
public final class RecycleBinDao_Impl implements RecycleBinDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<RecycleBinEntity> __insertionAdapterOfRecycleBinEntity;

  private final EntityDeletionOrUpdateAdapter<RecycleBinEntity> __deletionAdapterOfRecycleBinEntity;

  public RecycleBinDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRecycleBinEntity = new EntityInsertionAdapter<RecycleBinEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif turns a first bound value of 0 into NULL, and the 21 placeholders must match the
        // number of columns in PrivateDao_Impl.COLUMNS. OR REPLACE makes a row with a clashing key
        // overwrite the old one instead of failing.
        return "INSERT OR REPLACE INTO `recycle_bin` (" + PrivateDao_Impl.COLUMNS + ") VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, RecycleBinEntity entity) {
        PrivateDao_Impl.bindVideo(statement, entity);
      }
    };
    this.__deletionAdapterOfRecycleBinEntity = new EntityDeletionOrUpdateAdapter<RecycleBinEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `recycle_bin` WHERE `video_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, RecycleBinEntity entity) {
        // Deletion matches only on video_id, using the entity's id; an id with no row deletes
        // nothing.
        statement.bindLong(1, entity.getId());
      }
    };
  }

  @Override
  public LiveData<List<RecycleBinEntity>> getAllRecycleBinEntity() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM recycle_bin", 0);
    // Room runs this callable on its query executor while the LiveData has active observers and
    // again after each invalidation of recycle_bin; an empty table yields an empty list.
    return __db.getInvalidationTracker().createLiveData(new String[]{"recycle_bin"}, false, () -> {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final List<RecycleBinEntity> _result = new ArrayList<RecycleBinEntity>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          _result.add(PrivateDao_Impl.readVideo(_cursor, new RecycleBinEntity()));
        }
        return _result;
      } finally {
        _cursor.close();
      }
    });
  }

  @Override
  public long insert(final RecycleBinEntity entity) {
    __db.assertNotSuspendingTransaction();
    // Room's beginTransaction also refuses the main thread unless main-thread queries are allowed.
    // If the adapter throws, setTransactionSuccessful is skipped and endTransaction rolls the
    // insert back.
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfRecycleBinEntity.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final RecycleBinEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfRecycleBinEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
