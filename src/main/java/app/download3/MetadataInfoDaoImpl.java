package app.download3;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Room implementation of MetadataInfoDao; the header map is stored as JSON text.
 */
public final class MetadataInfoDaoImpl implements MetadataInfoDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<JsonIndexParser> __insertionAdapterOfMetadata;

  public final SharedSQLiteStatement __preparedStmtOfDeleteByTaskKey;

  public MetadataInfoDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMetadata = new EntityInsertionAdapter<JsonIndexParser>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `DbMetadataInfo` (`key`,`file_name`,`content_length`,`content_type`,`headers`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, JsonIndexParser value) {
        stmt.bindString(1, value.getKey());
        stmt.bindString(2, value.getFileName());
        stmt.bindLong(3, value.getContentLength());
        stmt.bindString(4, value.getContentType());
        final String _headers = DownloadConverters.fromHeaders(value.getHeaders());
        if (_headers == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _headers);
        }
      }
    };
    this.__preparedStmtOfDeleteByTaskKey = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM DbMetadataInfo WHERE `key` = ?";
      }
    };
  }

  @Override
  public void save(JsonIndexParser metadata) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMetadata.insert(metadata);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public JsonIndexParser findByKey(String key) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM DbMetadataInfo WHERE `key` = ?", 1);
    if (key == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, key);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      if (!_cursor.moveToFirst()) {
        return null;
      }
      final int _headers = CursorUtil.getColumnIndexOrThrow(_cursor, "headers");
      return new JsonIndexParser(
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "key")),
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "file_name")),
          _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "content_length")),
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "content_type")),
          DownloadConverters.toHeaders(_cursor.isNull(_headers) ? null : _cursor.getString(_headers)));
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
