/*
 * Builds and opens the SQLite file behind MediaDatabase and hands out one DAO of each kind.
 * createOpenHelper wraps a RoomOpenHelper delegate that creates the four tables at version 4,
 * records IDENTITY_HASH in room_master_table, and on open stores the database and starts the
 * invalidation tracker. The tracker watches the same four table names the DAOs pass to
 * createLiveData, so a write through any DAO refreshes LiveData bound to that table. The DAO
 * getters create their instance lazily and share it through volatile fields.
 */
package com.fenvaro.video.mediadiscoverer.data.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.fenvaro.video.mediadiscoverer.data.db.dao.FolderDao;
import com.fenvaro.video.mediadiscoverer.data.db.dao.FolderDao_Impl;
import com.fenvaro.video.mediadiscoverer.data.db.dao.PrivateDao;
import com.fenvaro.video.mediadiscoverer.data.db.dao.PrivateDao_Impl;
import com.fenvaro.video.mediadiscoverer.data.db.dao.RecycleBinDao;
import com.fenvaro.video.mediadiscoverer.data.db.dao.RecycleBinDao_Impl;
import com.fenvaro.video.mediadiscoverer.data.db.dao.VideoDao;
import com.fenvaro.video.mediadiscoverer.data.db.dao.VideoDao_Impl;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Room implementation of MediaDatabase (schema version 4), in the form Room generates.
 */
public final class MediaDatabase_Impl extends MediaDatabase {
  /**
   * One column list for `video`, `private` and `recycle_bin`, so the three tables always have the
   * same columns in the same order. PrivateDao_Impl's COLUMNS, UPDATE_SET and bindVideo indices
   * depend on this order.
   */
  private static final String VIDEO_COLUMNS = "(`video_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `folder_id` INTEGER NOT NULL, `video_size` INTEGER NOT NULL, `date_modified` INTEGER NOT NULL, `video_duration` INTEGER NOT NULL, `video_last_watch_time` INTEGER NOT NULL, `video_last_watch_progress` INTEGER NOT NULL, `video_width` INTEGER NOT NULL, `video_height` INTEGER NOT NULL, `audio_track` INTEGER NOT NULL, `video_audio_track_index` INTEGER NOT NULL, `thumbnail_error_count` INTEGER NOT NULL, `video_play_count` INTEGER NOT NULL, `video_title` TEXT, `video_ext` TEXT, `video_thumbnail` TEXT, `video_path` TEXT, `folder_path` TEXT, `video_private_path` TEXT, `video_is_private` INTEGER NOT NULL, `recycle_bin_path` TEXT)";

  /**
   * Passed to RoomOpenHelper both as the identity hash and as the legacy hash, and written to
   * room_master_table so the value can be compared with what is stored on later opens.
   */
  private static final String IDENTITY_HASH = "c0f1a7e2b3d4c5e6f708192a3b4c5d6e";

  /**
   * Volatile so a DAO published by one thread inside the synchronized block is seen fully built by
   * others reading it outside the lock.
   */
  private volatile VideoDao _videoDao;

  private volatile FolderDao _folderDao;

  private volatile PrivateDao _privateDao;

  private volatile RecycleBinDao _recycleBinDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // IF NOT EXISTS lets this run on a file that already has some of the tables without
        // failing.
        db.execSQL("CREATE TABLE IF NOT EXISTS `video` " + VIDEO_COLUMNS);
        db.execSQL("CREATE TABLE IF NOT EXISTS `folder` (`folder_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `date_modified` INTEGER NOT NULL, `video_count` INTEGER NOT NULL, `folder_name` TEXT, `folder_path` TEXT, `folder_cover` TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `private` " + VIDEO_COLUMNS);
        db.execSQL("CREATE TABLE IF NOT EXISTS `recycle_bin` " + VIDEO_COLUMNS);
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // Drops only the tables, then tells every registered callback about the destructive
        // migration; room_master_table is left in place.
        db.execSQL("DROP TABLE IF EXISTS `video`");
        db.execSQL("DROP TABLE IF EXISTS `folder`");
        db.execSQL("DROP TABLE IF EXISTS `private`");
        db.execSQL("DROP TABLE IF EXISTS `recycle_bin`");
        final List<? extends Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        final List<? extends Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // mDatabase and the invalidation tracker are set before the callbacks run, so a callback's
        // onOpen can already query and observe.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    // The file name comes from the configuration given to the builder; the open callback above is
    // what creates or upgrades it.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // The two empty maps mean no shadow tables and no views; the four names listed are the only
    // tables whose changes can trigger LiveData refreshes.
    return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0),
        "video", "folder", "private", "recycle_bin");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread, since clearing four tables is blocking disk work.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All four deletes share one transaction, so an exception in any of them leaves every table
      // as it was. DELETE keeps the AUTOINCREMENT counters, so ids after a clear continue above
      // the highest id used before.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `video`");
      _db.execSQL("DELETE FROM `folder`");
      _db.execSQL("DELETE FROM `private`");
      _db.execSQL("DELETE FROM `recycle_bin`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public VideoDao videoDao() {
    // Double-checked locking: the outer check skips the lock once the DAO exists, the inner one
    // stops two threads that both saw null from building two instances.
    if (_videoDao == null) {
      synchronized (this) {
        if (_videoDao == null) {
          _videoDao = new VideoDao_Impl(this);
        }
      }
    }
    return _videoDao;
  }

  @Override
  public FolderDao folderDao() {
    if (_folderDao == null) {
      synchronized (this) {
        if (_folderDao == null) {
          _folderDao = new FolderDao_Impl(this);
        }
      }
    }
    return _folderDao;
  }

  @Override
  public PrivateDao privateDao() {
    if (_privateDao == null) {
      synchronized (this) {
        if (_privateDao == null) {
          _privateDao = new PrivateDao_Impl(this);
        }
      }
    }
    return _privateDao;
  }

  @Override
  public RecycleBinDao recycleBinDao() {
    if (_recycleBinDao == null) {
      synchronized (this) {
        if (_recycleBinDao == null) {
          _recycleBinDao = new RecycleBinDao_Impl(this);
        }
      }
    }
    return _recycleBinDao;
  }
}
