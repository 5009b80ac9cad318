/*
 * Implements LocalCacheDao on a RoomDatabase, using statements defined once in the constructor and
 * reused. Each write runs in its own transaction, which is marked successful only after its
 * statement finishes, so an exception rolls it back. The single read runs without a transaction.
 * Every method first asserts it is not inside a suspending transaction, so these calls block their
 * thread.
 */
package app.cache;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings("unchecked")
public final class LocalCacheDaoImpl implements LocalCacheDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<LocalCache> __insertionAdapterOfLocalCache;

  public final EntityDeletionOrUpdateAdapter<LocalCache> __deletionAdapterOfLocalCache;

  public final SharedSQLiteStatement __preparedStmtOfDeleteBefore;

  public LocalCacheDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // The insert adapter binds time_index to slot 1 and data_json to slot 2, matching the column
    // order in the INSERT statement.
    this.__insertionAdapterOfLocalCache = new EntityInsertionAdapter<LocalCache>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `LocalCache` (`time_index`,`data_json`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocalCache value) {
        stmt.bindLong(1, value.getTimeIndex());
        // A null payload is stored as SQL NULL through bindNull instead of bindString.
        if (value.getDataJson() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDataJson());
        }
      }
    };
    // Deletion matches on the primary key alone, so the entity's JSON is ignored, and an entity
    // whose time index has no row deletes nothing.
    this.__deletionAdapterOfLocalCache = new EntityDeletionOrUpdateAdapter<LocalCache>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `LocalCache` WHERE `time_index` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocalCache value) {
        stmt.bindLong(1, value.getTimeIndex());
      }
    };
    // SharedSQLiteStatement lends this compiled query out through acquire, and each use must be
    // followed by release so the statement can be reused.
    this.__preparedStmtOfDeleteBefore = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM LocalCache WHERE time_index <= ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(LocalCache cacheEntity) {
    __db.assertNotSuspendingTransaction();
    // setTransactionSuccessful is reached only if the insert does not throw; endTransaction in
    // finally then commits or rolls back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfLocalCache.insert(cacheEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(LocalCache cacheEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfLocalCache.handle(cacheEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteBefore(long timeIndex) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBefore.acquire();
    int _argIndex = 1;
    // The bound value is inclusive: with rows at 100, 200 and 300, deleteBefore(200) removes two
    // rows and returns 2.
    _stmt.bindLong(_argIndex, timeIndex);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // The transaction ends before the statement is released, and both happen even when the
      // update throws.
      __db.endTransaction();
      __preparedStmtOfDeleteBefore.release(_stmt);
    }
  }

  @Override
  public LocalCache getFirst() {
    final String _sql = "SELECT * FROM LocalCache ORDER BY time_index ASC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name, and the lookup throws if the result lacks either column
      // rather than reading a wrong index.
      final int _cursorIndexOfTimeIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "time_index");
      final int _cursorIndexOfDataJson = CursorUtil.getColumnIndexOrThrow(_cursor, "data_json");
      final LocalCache _result;
      // Only one row is read; the ascending order with LIMIT 1 makes it the smallest time index,
      // and an empty result yields null.
      if(_cursor.moveToFirst()) {
        _result = new LocalCache();
        final long _tmpTimeIndex;
        _tmpTimeIndex = _cursor.getLong(_cursorIndexOfTimeIndex);
        _result.setTimeIndex(_tmpTimeIndex);
        final String _tmpDataJson;
        _tmpDataJson = _cursor.getString(_cursorIndexOfDataJson);
        _result.setDataJson(_tmpDataJson);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor and the pooled query object are released even when reading throws.
      _cursor.close();
      _statement.release();
    }
  }
}
