/*
 * Supplies the Room machinery behind AppDatabase: an open helper that creates, validates and opens
 * the RecentDevice schema, an invalidation tracker for that one table, table clearing, and a
 * lazily made RecentDeviceDao_Impl. Room calls createOpenHelper and createInvalidationTracker
 * while building the database. The delegate's callbacks then run as SQLite creates, migrates or
 * opens the file. onOpen stores the live connection in mDatabase before any DAO work uses it.
 */
package database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import dao.RecentDeviceDao;
import dao.RecentDeviceDao_Impl;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Written in the form Room's annotation processor generates for AppDatabase. */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // volatile so that the unlocked read in recentDeviceDao sees a fully constructed DAO made by
  // another thread.
  private volatile RecentDeviceDao _recentDeviceDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // Delegate(1) carries schema version 1, which has to match the version in AppDatabase's
    // @Database annotation.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // This DDL must produce exactly the columns that onValidateSchema expects, or opening an
        // existing file fails validation.
        db.execSQL("CREATE TABLE IF NOT EXISTS `RecentDevice` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `ip` TEXT NOT NULL, `udn` TEXT NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The value stored here is the same string passed to RoomOpenHelper below; on open, Room
        // compares the stored value with it to detect a schema this code does not expect.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'cb7ee71eacf4f87599d8fbb58c573825')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `RecentDevice`");
        // The list is read into a local once; the null check skips the loop when no callbacks were
        // registered.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // The connection is stored first, and the tracker is then set up on the same db, before
        // user onOpen callbacks run.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        // Builds the expected shape of RecentDevice: four NOT NULL columns, with id as primary-key
        // position 1 and no foreign keys or indices. It then compares that shape with what
        // TableInfo.read finds in the file, and any difference fails with both shapes in the
        // message.
        final HashMap<String, TableInfo.Column> _columnsRecentDevice = new HashMap<String, TableInfo.Column>(4);
        _columnsRecentDevice.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentDevice.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentDevice.put("ip", new TableInfo.Column("ip", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentDevice.put("udn", new TableInfo.Column("udn", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecentDevice = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRecentDevice = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRecentDevice = new TableInfo("RecentDevice", _columnsRecentDevice, _foreignKeysRecentDevice, _indicesRecentDevice);
        final TableInfo _existingRecentDevice = TableInfo.read(db, "RecentDevice");
        if (!_infoRecentDevice.equals(_existingRecentDevice)) {
          return new RoomOpenHelper.ValidationResult(false, "RecentDevice(entity.RecentDevice).\n"
                  + " Expected:\n" + _infoRecentDevice + "\n"
                  + " Found:\n" + _existingRecentDevice);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "cb7ee71eacf4f87599d8fbb58c573825", "cb7ee71eacf4f87599d8fbb58c573825");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables or views, so both maps are empty and only RecentDevice is watched
    // for changes.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "RecentDevice");
  }

  @Override
  public void clearAllTables() {
    // Refused on the main thread, since deleting, checkpointing and vacuuming are disk work.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `RecentDevice`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint and VACUUM run in finally, so they follow even a failed delete; VACUUM is
      // skipped while an outer transaction is still open, because SQLite cannot vacuum inside a
      // transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public RecentDeviceDao recentDeviceDao() {
    // Same double-checked pattern as AppDatabase.getInstance: one RecentDeviceDao_Impl per
    // database instance.
    if (_recentDeviceDao != null) {
      return _recentDeviceDao;
    } else {
      synchronized(this) {
        if(_recentDeviceDao == null) {
          _recentDeviceDao = new RecentDeviceDao_Impl(this);
        }
        return _recentDeviceDao;
      }
    }
  }
}
