package app.download3;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * Room implementation of DbDownloadInfoDao; the link is stored as JSON text.
 */
public final class DbDownloadInfoDaoImpl implements DbDownloadInfoDao {
  private static final String COLUMNS = "`task_key`,`url`,`file_dir`,`file_name`,`thread_count`,`part_support`,`state`,`content_length`,`content_type`,`error_code`,`error_reason`,`create_time`,`update_time`,`retry_count`,`download_duration`,`request_range_align`,`request_range_length`,`ext_info_data`,`download_source`,`referrer`,`limit_bytes_per_sec`";

  public final RoomDatabase __db;

  public final EntityInsertionAdapter<DbDownloadInfo> __insertionAdapterOfDbDownloadInfo;

  public final EntityDeletionOrUpdateAdapter<DbDownloadInfo> __deletionAdapterOfDbDownloadInfo;

  public final SharedSQLiteStatement __preparedStmtOfDeleteByTaskKey;

  public DbDownloadInfoDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDbDownloadInfo = new EntityInsertionAdapter<DbDownloadInfo>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `DbDownloadInfo` (" + COLUMNS + ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbDownloadInfo value) {
        stmt.bindString(1, value.taskKey);
        stmt.bindString(2, DownloadConverters.fromDownloadUrl(value.downloadUrl));
        stmt.bindString(3, value.fileDir);
        stmt.bindString(4, value.fileName);
        stmt.bindLong(5, value.threadCount);
        stmt.bindLong(6, value.partSupport ? 1 : 0);
        stmt.bindString(7, value.state);
        stmt.bindLong(8, value.contentLength);
        stmt.bindString(9, value.contentType);
        stmt.bindLong(10, value.errorCode);
        bindText(stmt, 11, value.errorReason);
        stmt.bindLong(12, value.createTime);
        stmt.bindLong(13, value.updateTime);
        stmt.bindLong(14, value.retryCount);
        stmt.bindLong(15, value.downloadDuration);
        stmt.bindLong(16, value.requestRangeAlign ? 1 : 0);
        stmt.bindLong(17, value.requestRangeLength);
        bindText(stmt, 18, value.extInfoData);
        bindText(stmt, 19, value.downloadSource);
        bindText(stmt, 20, value.referrer);
        if (value.limitBytesPerSec == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindLong(21, value.limitBytesPerSec);
        }
      }
    };
    this.__deletionAdapterOfDbDownloadInfo = new EntityDeletionOrUpdateAdapter<DbDownloadInfo>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `DbDownloadInfo` WHERE `task_key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbDownloadInfo value) {
        stmt.bindString(1, value.taskKey);
      }
    };
    this.__preparedStmtOfDeleteByTaskKey = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM DbDownloadInfo WHERE task_key = ?";
      }
    };
  }

  private static void bindText(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  private static String text(Cursor cursor, int index) {
    return cursor.isNull(index) ? null : cursor.getString(index);
  }

  @Override
  public void deleteByTaskKey(String taskKey) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByTaskKey.acquire();
    bindText(_stmt, 1, taskKey);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByTaskKey.release(_stmt);
    }
  }

  @Override
  public void insert(DbDownloadInfo downloadInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDbDownloadInfo.insert(downloadInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(DbDownloadInfo downloadInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfDbDownloadInfo.handle(downloadInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public DbDownloadInfo queryByTaskKey(String taskKey) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT " + COLUMNS + " FROM DbDownloadInfo WHERE task_key = ?", 1);
    if (taskKey == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, taskKey);
    }
    List<DbDownloadInfo> rows = query(_statement);
    return rows.isEmpty() ? null : rows.get(0);
  }

  @Override
  public List<DbDownloadInfo> queryByStates(String... stateCondition) {
    StringBuilder places = new StringBuilder();
    for (int i = 0; i < stateCondition.length; i++) {
      places.append(i == 0 ? "?" : ",?");
    }
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT " + COLUMNS
        + " FROM DbDownloadInfo WHERE state in (" + places + ") ORDER BY update_time DESC", stateCondition.length);
    for (int i = 0; i < stateCondition.length; i++) {
      if (stateCondition[i] == null) {
        _statement.bindNull(i + 1);
      } else {
        _statement.bindString(i + 1, stateCondition[i]);
      }
    }
    return query(_statement);
  }

  /** Columns are read by position, in the order of COLUMNS. */
  private List<DbDownloadInfo> query(RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor c = DBUtil.query(__db, _statement, false, null);
    try {
      final List<DbDownloadInfo> _result = new ArrayList<>(c.getCount());
      while (c.moveToNext()) {
        _result.add(new DbDownloadInfo(c.getString(0), DownloadConverters.toDownloadUrl(c.getString(1)),
            c.getString(2), c.getString(3), c.getInt(4), c.getInt(5) != 0, c.getString(6), c.getLong(7),
            c.getString(8), c.getInt(9), text(c, 10), c.getLong(11), c.getLong(12), c.getInt(13),
            c.getLong(14), c.getInt(15) != 0, c.getLong(16), text(c, 17), text(c, 18), text(c, 19),
            c.isNull(20) ? null : c.getLong(20)));
      }
      return _result;
    } finally {
      c.close();
      _statement.release();
    }
  }
}
