/*
 * Implements ResumeDataDao on a RoomDatabase, using one insertion adapter and one shared delete
 * statement built in the constructor. Each write runs in its own transaction and is committed only
 * if the statement finishes without throwing. findByTaskKey binds the key, maps at most the first
 * row back to a ResumeData, and returns null when no row matches.
 */
package app.download3;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings("unchecked")
public final class ResumeDataDaoImpl implements ResumeDataDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<ResumeData> __insertionAdapterOfResumeData;

  public final SharedSQLiteStatement __preparedStmtOfDeleteByTaskKey;

  public ResumeDataDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfResumeData = new EntityInsertionAdapter<ResumeData>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means that saving data for a task key that already has a row replaces that
        // row's blob.
        return "INSERT OR REPLACE INTO `DbBtResumeData` (`task_key`,`resume_data`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ResumeData value) {
        if (value.getTaskKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTaskKey());
        }
        // A null blob is stored as SQL NULL instead of being passed to bindBlob.
        if (value.getResumeData() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindBlob(2, value.getResumeData());
        }
      }
    };
    this.__preparedStmtOfDeleteByTaskKey = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM DbBtResumeData WHERE task_key = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(ResumeData resumeData) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfResumeData.insert(resumeData);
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
    // A null key is bound as NULL, and equality with NULL is never true in SQL, so the delete then
    // removes nothing.
    if (taskKey == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, taskKey);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      // Marked successful only after executeUpdateDelete returns; a throw there leaves the
      // transaction to roll back in finally.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Returned for reuse only after the transaction has ended.
      __preparedStmtOfDeleteByTaskKey.release(_stmt);
    }
  }

  @Override
  public ResumeData findByTaskKey(String taskKey) {
    final String _sql = "SELECT * FROM DbBtResumeData WHERE task_key = ?";
    // One bind slot, for the task_key placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (taskKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, taskKey);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTaskKey = CursorUtil.getColumnIndexOrThrow(_cursor, "task_key");
      final int _cursorIndexOfResumeData = CursorUtil.getColumnIndexOrThrow(_cursor, "resume_data");
      final ResumeData _result;
      // task_key is the primary key, so at most one row can match. When moveToFirst returns false
      // there is no row and the method returns null.
      if(_cursor.moveToFirst()) {
        final String _tmpTaskKey;
        _tmpTaskKey = _cursor.getString(_cursorIndexOfTaskKey);
        final byte[] _tmpResumeData;
        _tmpResumeData = _cursor.getBlob(_cursorIndexOfResumeData);
        _result = new ResumeData(_tmpTaskKey,_tmpResumeData);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even if reading the row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
