/*
 * Keeps audio play history in the audio_history_info table, one row per audio id with its play
 * time. The three writes (insert, entity delete and delete by id list) each run in their own
 * transaction on the shared __db and commit only when their statement finishes without throwing.
 * The two reads bind their arguments into a pooled query, walk the cursor to build
 * AudioHistoryInfo objects, and then close the cursor and release the query. findRecent pages
 * through the history newest first, and findByAudioId returns one row or null.
 */
package app.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.raldebex.md.database.entity.audio.AudioHistoryInfo;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AudioHistoryDaoImpl implements AudioHistoryDao  {
  // Every method uses this database for transactions, statement compilation and queries, and the
  // adapters below are built against it as well.
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<AudioHistoryInfo> __insertionAdapterOfAudioHistoryInfo;

  public final EntityDeletionOrUpdateAdapter<AudioHistoryInfo> __deletionAdapterOfAudioHistoryInfo;

  public AudioHistoryDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Writes each entity with INSERT OR REPLACE, so a row that clashes on a key is overwritten and
    // the insert does not fail.
    this.__insertionAdapterOfAudioHistoryInfo = new EntityInsertionAdapter<AudioHistoryInfo>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `audio_history_info` (`audioId`,`play_time`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AudioHistoryInfo value) {
        // A null id is bound as SQL NULL. The play time is a primitive long and is always bound.
        if (value.getAudioId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAudioId());
        }
        stmt.bindLong(2, value.getPlayTime());
      }
    };
    // Rows are matched on audioId alone, so the play time on the passed entity has no effect on
    // which row is deleted.
    this.__deletionAdapterOfAudioHistoryInfo = new EntityDeletionOrUpdateAdapter<AudioHistoryInfo>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `audio_history_info` WHERE `audioId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AudioHistoryInfo value) {
        if (value.getAudioId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAudioId());
        }
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM audio_history_info";
        return _query;
      }
    };
  }

  @Override
  public void insertHistory(final AudioHistoryInfo... info) {
    // All entities are inserted in one transaction, so either every row is stored or none is:
    // endTransaction rolls back when setTransactionSuccessful was never reached.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAudioHistoryInfo.insert(info);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteHistory(final AudioHistoryInfo... info) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the delete once per entity. The per-row counts it produces are not passed back to the
      // caller.
      __deletionAdapterOfAudioHistoryInfo.handleMultiple(info);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteByAudioIds(final String... audioIds) {
    __db.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Adds one placeholder per id, so three ids give IN (?,?,?) bound to positions 1 to 3 in array
    // order. An empty array gives IN (), which SQLite accepts and which matches no row.
    _stringBuilder.append("Delete FROM audio_history_info WHERE audioId IN (");
    final int _inputSize = audioIds.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (String _item : audioIds) {
      // A null id is bound as NULL. Because audioId IN (NULL) is never true in SQL, that entry
      // deletes nothing.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public AudioHistoryInfo findByAudioId(final String audioId) {
    final String _sql = "SELECT * FROM audio_history_info WHERE audioId = ?";
    // The pooled query has a single argument slot, and the finally block hands it back to the pool
    // after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // With a null id the = ? test is never true, so the method returns null.
    if (audioId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, audioId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfAudioId = CursorUtil.getColumnIndexOrThrow(_cursor, "audioId");
      final int _cursorIndexOfPlayTime = CursorUtil.getColumnIndexOrThrow(_cursor, "play_time");
      final AudioHistoryInfo _result;
      // Only the first row is read. When nothing matches, the result is null and no exception is
      // thrown.
      if(_cursor.moveToFirst()) {
        final String _tmpAudioId;
        _tmpAudioId = _cursor.getString(_cursorIndexOfAudioId);
        final long _tmpPlayTime;
        _tmpPlayTime = _cursor.getLong(_cursorIndexOfPlayTime);
        _result = new AudioHistoryInfo(_tmpAudioId,_tmpPlayTime);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AudioHistoryInfo> findRecent(final int limit, final int offset) {
    // Newest plays come first. For example, limit 20 with offset 40 returns the 41st to 60th most
    // recent rows, and SQLite treats a negative limit as having no upper bound.
    final String _sql = "SELECT * FROM audio_history_info ORDER BY play_time DESC LIMIT ? OFFSET ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, limit);
    _argIndex = 2;
    _statement.bindLong(_argIndex, offset);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfAudioId = CursorUtil.getColumnIndexOrThrow(_cursor, "audioId");
      final int _cursorIndexOfPlayTime = CursorUtil.getColumnIndexOrThrow(_cursor, "play_time");
      // The list is sized from the row count so it never has to grow. moveToNext starts before the
      // first row, so each row is visited once.
      final List<AudioHistoryInfo> _result = new ArrayList<AudioHistoryInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AudioHistoryInfo _item;
        final String _tmpAudioId;
        _tmpAudioId = _cursor.getString(_cursorIndexOfAudioId);
        final long _tmpPlayTime;
        _tmpPlayTime = _cursor.getLong(_cursorIndexOfPlayTime);
        _item = new AudioHistoryInfo(_tmpAudioId,_tmpPlayTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
