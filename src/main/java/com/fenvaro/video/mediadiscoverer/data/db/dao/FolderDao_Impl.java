/*
 * Maps FolderEntity to rows of the `folder` table and back, and builds the folder-with-videos
 * relation. Writes go through Room adapters or shared statements, each wrapped in its own
 * transaction, so a batch either lands whole or rolls back. Reads funnel through queryFolders and
 * readFolder, which match columns by name, so queries passed in may select any subset of columns.
 * Video rows are filled by PrivateDao_Impl.readVideo, which also reads by name. LiveData readers
 * re-run whenever the invalidation tracker reports a change to the tables they name.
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

import com.fenvaro.video.mediadiscoverer.data.entity.FolderEntity;
import com.fenvaro.video.mediadiscoverer.data.entity.FolderWithVideoEntity;
import com.fenvaro.video.mediadiscoverer.data.entity.VideoEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Room DAO for the `folder` table, in the form of VideoDao_Impl.
 */
public final class FolderDao_Impl implements FolderDao {
  private final RoomDatabase __db;

  /**
   * Insert uses INSERT OR REPLACE, so inserting a folder whose id already exists replaces that row
   * instead of failing.
   */
  private final EntityInsertionAdapter<FolderEntity> __insertionAdapterOfFolderEntity;

  private final EntityDeletionOrUpdateAdapter<FolderEntity> __deletionAdapterOfFolderEntity;

  private final EntityDeletionOrUpdateAdapter<FolderEntity> __updateAdapterOfFolderEntity;

  /**
   * Shared statements are compiled once and reused; each use must acquire and later release them,
   * which the update and delete methods do in finally.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdate;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public FolderDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFolderEntity = new EntityInsertionAdapter<FolderEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL so SQLite assigns a new AUTOINCREMENT id; for example,
        // a new entity with id 0 gets the next free id, while one with id 5 replaces row 5.
        return "INSERT OR REPLACE INTO `folder` (`folder_id`,`date_modified`,`video_count`,`folder_name`,`folder_path`,`folder_cover`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, FolderEntity entity) {
        bindFolder(statement, entity);
      }
    };
    this.__deletionAdapterOfFolderEntity = new EntityDeletionOrUpdateAdapter<FolderEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `folder` WHERE `folder_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, FolderEntity entity) {
        // Only the id is bound, so deletion matches on folder_id alone and ignores every other
        // field of the entity.
        statement.bindLong(1, entity.getId());
      }
    };
    this.__updateAdapterOfFolderEntity = new EntityDeletionOrUpdateAdapter<FolderEntity>(__db) {
      @Override
      public String createQuery() {
        // The id is bound twice: at 1 as the new value and at 7 in the WHERE clause, so an update
        // never moves a row to another id.
        return "UPDATE OR ABORT `folder` SET `folder_id` = ?,`date_modified` = ?,`video_count` = ?,`folder_name` = ?,`folder_path` = ?,`folder_cover` = ? WHERE `folder_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, FolderEntity entity) {
        bindFolder(statement, entity);
        statement.bindLong(7, entity.getId());
      }
    };
    this.__preparedStmtOfUpdate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Changes only path and name, leaving date_modified, video_count and folder_cover
        // untouched.
        return "UPDATE folder SET folder_path = ?, folder_name = ? WHERE folder_id = ?";
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM folder WHERE folder_id = ?";
      }
    };
  }

  private static void bindFolder(SupportSQLiteStatement statement, FolderEntity entity) {
    // Binds the six columns in the insert's column order; the update statement reuses it and adds
    // the WHERE id at index 7.
    statement.bindLong(1, entity.getId());
    statement.bindLong(2, entity.getDateModified());
    statement.bindLong(3, entity.getVideoCount());
    // Text columns go to indices 4 to 6, in order name, path, cover; the entity's thumbnail is
    // stored in folder_cover.
    String[] texts = {entity.getFolderName(), entity.getFolderPath(), entity.getThumbnail()};
    for (int i = 0; i < texts.length; i++) {
      if (texts[i] == null) {
        // A null text is bound as SQL NULL rather than left unbound.
        statement.bindNull(4 + i);
      } else {
        statement.bindString(4 + i, texts[i]);
      }
    }
  }

  private static FolderEntity readFolder(Cursor cursor) {
    final FolderEntity item = new FolderEntity();
    int index;
    // getColumnIndex returns -1 for a column the cursor lacks, so a narrower query still works and
    // the skipped fields keep the values the entity starts with.
    if ((index = cursor.getColumnIndex("folder_id")) != -1) item.setId(cursor.getLong(index));
    if ((index = cursor.getColumnIndex("date_modified")) != -1) item.setDateModified(cursor.getLong(index));
    if ((index = cursor.getColumnIndex("video_count")) != -1) item.setVideoCount(cursor.getInt(index));
    if ((index = cursor.getColumnIndex("folder_name")) != -1) item.setFolderName(cursor.getString(index));
    if ((index = cursor.getColumnIndex("folder_path")) != -1) item.setFolderPath(cursor.getString(index));
    if ((index = cursor.getColumnIndex("folder_cover")) != -1) item.setThumbnail(cursor.getString(index));
    return item;
  }

  private List<FolderEntity> queryFolders(SupportSQLiteQuery query) {
    // The cursor is closed in finally, even when reading a row throws.
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      // Sizing the list from getCount avoids growing it while rows are added.
      final List<FolderEntity> _result = new ArrayList<FolderEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(readFolder(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  /**
   * Runs a one-argument query and returns only its first row, or null when there is none.
   */
  private FolderEntity queryFolder(String sql, Object arg) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 1);
    // A Long is bound as an integer and anything else is cast to String; a null argument binds
    // NULL, which an `=` comparison never matches, so the result is then null.
    if (arg == null) {
      _statement.bindNull(1);
    } else if (arg instanceof Long) {
      _statement.bindLong(1, (Long) arg);
    } else {
      _statement.bindString(1, (String) arg);
    }
    __db.assertNotSuspendingTransaction();
    try {
      List<FolderEntity> list = queryFolders(_statement);
      return list.isEmpty() ? null : list.get(0);
    } finally {
      // Releasing returns the pooled query object for reuse; it must not be touched after this.
      _statement.release();
    }
  }

  @Override
  public LiveData<List<FolderEntity>> getFoldersObserver(final SupportSQLiteQuery sql) {
    // false means the query runs outside a transaction; it is re-run on every change to `folder`.
    return __db.getInvalidationTracker().createLiveData(new String[]{"folder"}, false, () -> queryFolders(sql));
  }

  /**
   * The relation: each folder of the query with the videos whose folder_id is its id.
   */
  @Override
  public LiveData<List<FolderWithVideoEntity>> getFoldersWithVideoObserver(final SupportSQLiteQuery sql) {
    // Watches both tables, so adding or removing a video also refreshes the folder list; true asks
    // Room to run the computation in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"video", "folder"}, true, () -> {
      // The transaction keeps the folder list and each folder's video query consistent with one
      // another while other threads write.
      __db.beginTransaction();
      try {
        final List<FolderWithVideoEntity> _result = new ArrayList<FolderWithVideoEntity>();
        // One extra query per folder: with three folders this runs the folder query plus three
        // video queries.
        for (FolderEntity folder : queryFolders(sql)) {
          final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM video WHERE folder_id = ?", 1);
          _statement.bindLong(1, folder.getId());
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          final List<VideoEntity> videos = new ArrayList<VideoEntity>();
          try {
            while (_cursor.moveToNext()) {
              // readVideo fills a plain VideoEntity by column name, so any video column missing
              // from the cursor keeps its default.
              videos.add(PrivateDao_Impl.readVideo(_cursor, new VideoEntity()));
            }
          } finally {
            _cursor.close();
            _statement.release();
          }
          final FolderWithVideoEntity _item = new FolderWithVideoEntity();
          _item.setFolderEntity(folder);
          _item.setVideoEntities(videos);
          _result.add(_item);
        }
        // Marked successful only after every folder is read; an exception ends the transaction
        // without it.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    });
  }

  @Override
  public long insert(final FolderEntity record) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new row id; for an entity with id 0 that is the id SQLite assigned.
      long _result = __insertionAdapterOfFolderEntity.insertAndReturnId(record);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long[] insert(final FolderEntity... records) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The ids come back in the same order as the records; the single transaction means a failure
      // in one record rolls back all of them.
      long[] _result = __insertionAdapterOfFolderEntity.insertAndReturnIdsArray(records);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long[] insert(final List<FolderEntity> record) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long[] _result = __insertionAdapterOfFolderEntity.insertAndReturnIdsArray(record);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<FolderEntity> getFolders() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM folder", 0);
    __db.assertNotSuspendingTransaction();
    try {
      return queryFolders(_statement);
    } finally {
      _statement.release();
    }
  }

  @Override
  public List<FolderEntity> listFolder(final SupportSQLiteQuery query) {
    // No transaction is opened and no pooled statement is released; the caller owns the query
    // object.
    __db.assertNotSuspendingTransaction();
    return queryFolders(query);
  }

  /**
   * The folder at the path and every folder below it.
   */
  @Override
  public List<FolderEntity> listFolder(final String path) {
    // For example, "/sdcard/Movies" matches "/sdcard/Movies" and "/sdcard/Movies/Kids" but not
    // "/sdcard/MoviesOld", because the LIKE pattern requires the slash. LIKE in SQLite ignores
    // ASCII case and treats % and _ in the path as wildcards.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM folder WHERE folder_path = ? OR folder_path LIKE ? || '/%'", 2);
    if (path == null) {
      // With a null path both comparisons yield NULL, so no rows come back.
      _statement.bindNull(1);
      _statement.bindNull(2);
    } else {
      _statement.bindString(1, path);
      _statement.bindString(2, path);
    }
    __db.assertNotSuspendingTransaction();
    try {
      return queryFolders(_statement);
    } finally {
      _statement.release();
    }
  }

  @Override
  public FolderEntity getFolderById(final long id) {
    // The long id is boxed to Long, so queryFolder binds it as an integer.
    return queryFolder("SELECT * FROM folder WHERE folder_id = ?", id);
  }

  @Override
  public FolderEntity getFolderByPath(final String path) {
    // A null path returns null, because the NULL comparison matches no row.
    return queryFolder("SELECT * FROM folder WHERE folder_path = ?", path);
  }

  @Override
  public void update(final FolderEntity... folder) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each entity is updated by its own folder_id; entities whose id has no row change nothing
      // and raise no error.
      __updateAdapterOfFolderEntity.handleMultiple(folder);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final List<FolderEntity> folder) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfFolderEntity.handleMultiple(folder);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final long id, final String path, final String name) {
    __db.assertNotSuspendingTransaction();
    // All arguments are bound before the transaction starts; the statement is released only after
    // the transaction has ended.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdate.acquire();
    if (path == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, path);
    }
    if (name == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, name);
    }
    _stmt.bindLong(3, id);
    __db.beginTransaction();
    try {
      // The count of changed rows is ignored, so an unknown id is a silent no-op.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdate.release(_stmt);
    }
  }

  @Override
  public void delete(final Collection<FolderEntity> records) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes by folder_id only; videos that point at the folder through folder_id are not
      // touched.
      __deletionAdapterOfFolderEntity.handleMultiple(records);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final FolderEntity... records) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfFolderEntity.handleMultiple(records);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final long id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    _stmt.bindLong(1, id);
    __db.beginTransaction();
    try {
      // An id with no row deletes nothing and raises no error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }
}
