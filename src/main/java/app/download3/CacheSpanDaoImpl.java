/*
 * Implements CacheSpanDao on a RoomDatabase by binding CacheSpanEntity fields to prepared SQL. The
 * constructor builds one insertion adapter, one deletion adapter and one shared delete-by-key
 * statement, and the methods reuse them. Each write runs in its own transaction, which is
 * committed only when the statement finishes without throwing. getAll reads the whole table
 * through a cursor and rebuilds entities with the six-argument constructor. Every method first
 * asserts that it is not inside a suspending transaction.
 */
package app.download3;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class CacheSpanDaoImpl implements CacheSpanDao {
  /**
   * Database shared by all statements; every method opens and ends its transactions on it.
   */
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<CacheSpanEntity> __insertionAdapterOfCacheSpanEntity;

  public final EntityDeletionOrUpdateAdapter<CacheSpanEntity> __deletionAdapterOfCacheSpanEntity;

  public final SharedSQLiteStatement __preparedStmtOfDeleteByTaskKey;

  public CacheSpanDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Binds the six values in the order of the column list. A null task key or file path is bound
    // as SQL NULL instead of being passed to bindString.
    this.__insertionAdapterOfCacheSpanEntity = new EntityInsertionAdapter<CacheSpanEntity>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE makes a row whose primary key (task_key, file_path, pos_in_file)
        // already exists overwrite the old row instead of failing.
        return "INSERT OR REPLACE INTO `DbCacheDlSpan` (`task_key`,`file_path`,`pos_in_file`,`pos_in_task`,`span_length`,`time`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CacheSpanEntity value) {
        if (value.getTaskKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTaskKey());
        }
        if (value.getFilePath() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFilePath());
        }
        stmt.bindLong(3, value.getPositionInFile());
        stmt.bindLong(4, value.getPositionInTask());
        stmt.bindLong(5, value.getSpanLength());
        stmt.bindLong(6, value.getTime());
      }
    };
    this.__deletionAdapterOfCacheSpanEntity = new EntityDeletionOrUpdateAdapter<CacheSpanEntity>(__db) {
      @Override
      public String createQuery() {
        // Matches rows by the full primary key only, so positionInTask, spanLength and time of the
        // passed entity play no part in choosing which row is deleted.
        return "DELETE FROM `DbCacheDlSpan` WHERE `task_key` = ? AND `file_path` = ? AND `pos_in_file` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CacheSpanEntity value) {
        if (value.getTaskKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTaskKey());
        }
        if (value.getFilePath() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFilePath());
        }
        stmt.bindLong(3, value.getPositionInFile());
      }
    };
    // Acquired and released on each call so that one compiled statement is reused across calls.
    this.__preparedStmtOfDeleteByTaskKey = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM DbCacheDlSpan WHERE task_key = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(CacheSpanEntity... cacheSpanEntities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Inserts the whole vararg array in one transaction. If any insert throws,
      // setTransactionSuccessful is never reached and none of the spans are committed.
      __insertionAdapterOfCacheSpanEntity.insert(cacheSpanEntities);
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction in finally rolls back whenever the success mark was not set, and commits
      // otherwise.
      __db.endTransaction();
    }
  }

  @Override
  public void deleteSpan(CacheSpanEntity cacheSpanEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes at most one row, because the WHERE clause covers the whole primary key; an entity
      // with no matching row leaves the table unchanged.
      __deletionAdapterOfCacheSpanEntity.handle(cacheSpanEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByTaskKey(String taskKey) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByTaskKey.acquire();
    int _argIndex = 1;
    // A null key is bound as NULL, and in SQL "task_key = NULL" is never true, so the delete then
    // removes nothing.
    if (taskKey == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, taskKey);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released only after the transaction has ended, which returns the statement for the next
      // call.
      __preparedStmtOfDeleteByTaskKey.release(_stmt);
    }
  }

  @Override
  public List<CacheSpanEntity> getAll() {
    final String _sql = "SELECT * FROM DbCacheDlSpan";
    // The acquired query has zero bind arguments because the SQL has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once, before the loop; a missing column throws
      // instead of reading a wrong index.
      final int _cursorIndexOfTaskKey = CursorUtil.getColumnIndexOrThrow(_cursor, "task_key");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
      final int _cursorIndexOfPositionInFile = CursorUtil.getColumnIndexOrThrow(_cursor, "pos_in_file");
      final int _cursorIndexOfPositionInTask = CursorUtil.getColumnIndexOrThrow(_cursor, "pos_in_task");
      final int _cursorIndexOfSpanLength = CursorUtil.getColumnIndexOrThrow(_cursor, "span_length");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      // Sized to the row count up front; an empty table yields an empty list, never null.
      final List<CacheSpanEntity> _result = new ArrayList<CacheSpanEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CacheSpanEntity _item;
        final String _tmpTaskKey;
        _tmpTaskKey = _cursor.getString(_cursorIndexOfTaskKey);
        final String _tmpFilePath;
        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        final long _tmpPositionInFile;
        _tmpPositionInFile = _cursor.getLong(_cursorIndexOfPositionInFile);
        final long _tmpPositionInTask;
        _tmpPositionInTask = _cursor.getLong(_cursorIndexOfPositionInTask);
        final long _tmpSpanLength;
        _tmpSpanLength = _cursor.getLong(_cursorIndexOfSpanLength);
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        _item = new CacheSpanEntity(_tmpTaskKey,_tmpFilePath,_tmpPositionInFile,_tmpPositionInTask,_tmpSpanLength,_tmpTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even if reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
