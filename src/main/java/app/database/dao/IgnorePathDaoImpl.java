/*
 * Room data-access code for the ignore_path table. It saves ignored paths inside a transaction,
 * lists them by type, and deletes them by path. Every method goes through the shared RoomDatabase
 * in __db. Inserts reuse the adapter built once in the constructor, while the query and the delete
 * bind their arguments into a fresh statement on each call.
 */
package app.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.raldebex.md.database.entity.IgnorePath;

import java.util.ArrayList;
import java.util.List;

public final class IgnorePathDaoImpl implements IgnorePathDao {
  public final RoomDatabase __db;

  /**
   * Prepared once with INSERT OR REPLACE, so a row that conflicts with a stored one overwrites it
   * instead of raising an error.
   */
  public final EntityInsertionAdapter<IgnorePath> __insertionAdapterOfIgnorePath;

  public IgnorePathDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfIgnorePath = new EntityInsertionAdapter<IgnorePath>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `ignore_path` (`path`,`path_type`,`add_date`) VALUES (?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final IgnorePath entity) {
        // bindString needs a value, so a missing path is stored as SQL NULL instead.
        if (entity.getPath() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getPath());
        }
        statement.bindLong(2, entity.getPathType());
        statement.bindLong(3, entity.getAddDate());
      }
    };
  }

  @Override
  public void insert(final List<IgnorePath> ignorePaths) {
    __db.assertNotSuspendingTransaction();
    // The whole list is written in one transaction. If any row throws, setTransactionSuccessful is
    // never reached and endTransaction rolls back every row.
    __db.beginTransaction();
    try {
      __insertionAdapterOfIgnorePath.insert(ignorePaths);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<IgnorePath> getByPathType(final int pathType) {
    // Rows come back newest add_date first; a pathType with no rows gives an empty list.
    final String _sql = "SELECT * FROM ignore_path where path_type = ? ORDER BY add_date DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, pathType);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfPathType = CursorUtil.getColumnIndexOrThrow(_cursor, "path_type");
      final int _cursorIndexOfAddDate = CursorUtil.getColumnIndexOrThrow(_cursor, "add_date");
      final List<IgnorePath> _result = new ArrayList<IgnorePath>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final IgnorePath _item;
        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfPath);
        final int _tmpPathType;
        _tmpPathType = _cursor.getInt(_cursorIndexOfPathType);
        final long _tmpAddDate;
        _tmpAddDate = _cursor.getLong(_cursorIndexOfAddDate);
        _item = new IgnorePath(_tmpPath,_tmpPathType,_tmpAddDate);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteByPaths(final List<String> paths) {
    __db.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Stored paths are lower-cased before the comparison but the arguments are not, so only
    // lower-case input can match; "/sdcard/movies" matches a stored "/SDCard/Movies", while
    // "/SDCard/Movies" matches nothing.
    _stringBuilder.append("Delete FROM ignore_path WHERE LOWER(path) IN (");
    final int _inputSize = paths.size();
    // One placeholder is appended per path, so three paths give IN (?,?,?), which the loop below
    // fills in list order starting at index 1.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (String _item : paths) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
