/*
 * Runs RecentDeviceDao's two statements on a RoomDatabase. insert binds a RecentDevice into a
 * prepared INSERT inside its own transaction and returns the new row id. findDevice binds name and
 * udn into a pooled query and maps at most one cursor row back to a RecentDevice. The constructor
 * builds the insertion adapter once, and every insert reuses it.
 */
package dao;

import android.database.Cursor;
import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import entity.RecentDevice;

/** Written in the form Room's annotation processor generates for RecentDeviceDao. */
@SuppressWarnings({"unchecked", "deprecation"})
public final class RecentDeviceDao_Impl implements RecentDeviceDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<RecentDevice> __insertionAdapterOfRecentDevice;

  public RecentDeviceDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // The adapter compiles createQuery's SQL and calls bind for each entity; the ? slots are
    // 1-based and follow the column order in the statement.
    this.__insertionAdapterOfRecentDevice = new EntityInsertionAdapter<RecentDevice>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so an entity built with id 0 gets the next
        // AUTOINCREMENT key; any other id is inserted as given, and a clash aborts the insert.
        return "INSERT OR ABORT INTO `RecentDevice` (`id`,`name`,`ip`,`udn`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final RecentDevice entity) {
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getName());
        statement.bindString(3, entity.getIp());
        statement.bindString(4, entity.getUdn());
      }
    };
  }

  @Override
  public long insert(final RecentDevice device) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfRecentDevice.insertAndReturnId(device);
      // Only after this call does endTransaction commit; an exception from the insert skips it, so
      // a failed insert leaves nothing written.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public RecentDevice findDevice(final String name, final String udn) {
    final String _sql = "SELECT * FROM RecentDevice WHERE name = ? AND udn = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, name);
    _argIndex = 2;
    _statement.bindString(_argIndex, udn);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfIp = CursorUtil.getColumnIndexOrThrow(_cursor, "ip");
      final int _cursorIndexOfUdn = CursorUtil.getColumnIndexOrThrow(_cursor, "udn");
      final RecentDevice _result;
      // No match returns null; LIMIT 1 with moveToFirst means several rows sharing a name and udn
      // yield only the first row SQLite returns.
      if (_cursor.moveToFirst()) {
        final long _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpIp = _cursor.getString(_cursorIndexOfIp);
        final String _tmpUdn = _cursor.getString(_cursorIndexOfUdn);
        _result = new RecentDevice(_tmpId, _tmpName, _tmpIp, _tmpUdn);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the statement goes back to RoomSQLiteQuery's pool even when
      // mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
