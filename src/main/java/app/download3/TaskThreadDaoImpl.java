package app.download3;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * Room implementation of TaskThreadDao; each write runs in its own transaction.
 */
public final class TaskThreadDaoImpl implements TaskThreadDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<DbTaskThread> __insertionAdapterOfDbTaskThread;

  public final SharedSQLiteStatement __preparedStmtOfDeleteByTaskKey;

  public TaskThreadDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDbTaskThread = new EntityInsertionAdapter<DbTaskThread>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `DbTaskThread` (`task_key`,`position`,`length`,`ready_len`,`time`,`retry_count`,`ext_url`,`ext_filename`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbTaskThread value) {
        stmt.bindString(1, value.getTaskKey());
        stmt.bindLong(2, value.getStartOffset());
        stmt.bindLong(3, value.getLength());
        stmt.bindLong(4, value.getReadySize());
        stmt.bindLong(5, value.getLastSaveTime());
        stmt.bindLong(6, value.getRetryCount());
        stmt.bindString(7, value.getUrl());
        stmt.bindString(8, value.getFileName());
      }
    };
    this.__preparedStmtOfDeleteByTaskKey = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM DbTaskThread WHERE task_key = ?";
      }
    };
  }

  @Override
  public void insert(DbTaskThread taskThread) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDbTaskThread.insert(taskThread);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(DbTaskThread taskThread) {
    insert(taskThread);
  }

  @Override
  public List<DbTaskThread> getByTaskKey(String taskKey) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM DbTaskThread WHERE task_key = ?", 1);
    if (taskKey == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, taskKey);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _key = CursorUtil.getColumnIndexOrThrow(_cursor, "task_key");
      final int _position = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _length = CursorUtil.getColumnIndexOrThrow(_cursor, "length");
      final int _readyLen = CursorUtil.getColumnIndexOrThrow(_cursor, "ready_len");
      final int _time = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _retryCount = CursorUtil.getColumnIndexOrThrow(_cursor, "retry_count");
      final int _extUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "ext_url");
      final int _extFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "ext_filename");
      final List<DbTaskThread> _result = new ArrayList<>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(new DbTaskThread(_cursor.getString(_key), _cursor.getLong(_position),
            _cursor.getLong(_length), _cursor.getLong(_readyLen), _cursor.getLong(_time),
            _cursor.getInt(_retryCount), _cursor.getString(_extUrl), _cursor.getString(_extFilename)));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteByTaskKey(String taskKey) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByTaskKey.acquire();
    if (taskKey == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, taskKey);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByTaskKey.release(_stmt);
    }
  }
}
