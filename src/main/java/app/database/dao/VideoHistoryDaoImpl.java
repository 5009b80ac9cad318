/*
 * Maps per-video playback history between VideoHistoryInfo objects and the video_history_info
 * table, including position, play time, subtitle settings, mode, decoder, selected tracks and an
 * enable flag. Each write runs in its own transaction on the shared __db and commits only when its
 * statement completes. disableAll reuses one shared prepared statement, while the id-list methods
 * compile a fresh statement sized to their input. The readers bind arguments into a pooled query,
 * look up each column index once, turn every row into an entity, and then close the cursor and
 * release the query.
 */
package app.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.raldebex.md.database.entity.video.VideoHistoryInfo;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class VideoHistoryDaoImpl implements VideoHistoryDao  {
  // The adapter, the prepared statement and every query method share this database.
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<VideoHistoryInfo> __insertionAdapterOfVideoHistoryInfo;

  // Holds one compiled UPDATE that is reused across disableAll calls. Each use must acquire it and
  // release it afterwards so the next call can take it again.
  public final SharedSQLiteStatement __preparedStmtOfDisableAll;

  public VideoHistoryDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE makes a second insert for an existing key overwrite the whole row, so
    // every column, including is_enable, takes the new entity's values.
    this.__insertionAdapterOfVideoHistoryInfo = new EntityInsertionAdapter<VideoHistoryInfo>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `video_history_info` (`videoId`,`current_pos`,`play_time`,`subbtitle_path`,`subbtitle_offset`,`subbtitle_text_size`,`subttitle_color`,`video_mode`,`decoder_type`,`select_subtitle_id_or_path`,`audio_track_id`,`position_key_value`,`is_enable`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VideoHistoryInfo value) {
        if (value.getVideoId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getVideoId());
        }
        // Current position and play time are primitive longs and are always bound.
        stmt.bindLong(2, value.getCurrentPos());
        stmt.bindLong(3, value.getPlayTime());
        if (value.getSubbtitlePath() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSubbtitlePath());
        }
        // Absent boxed numeric fields are bound as NULL, which keeps "not set" distinct from a
        // real zero.
        if (value.getSubbtitleOffset() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getSubbtitleOffset());
        }
        if (value.getSubbtitleTextSize() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getSubbtitleTextSize());
        }
        if (value.getSubttitleColor() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getSubttitleColor());
        }
        if (value.getVideoMode() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getVideoMode());
        }
        if (value.getDecoderType() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getDecoderType());
        }
        // The selected subtitle, audio track and position-key strings are bound as NULL when
        // absent.
        if (value.getSelectSubtitleIdOrPath() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getSelectSubtitleIdOrPath());
        }
        if (value.getAudioTrackId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getAudioTrackId());
        }
        if (value.getPositionKeyValue() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getPositionKeyValue());
        }
        final int _tmp;
        // The flag is stored as an integer: true becomes 1 and false becomes 0.
        _tmp = value.isEnable() ? 1 : 0;
        stmt.bindLong(13, _tmp);
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM VIDEO_HISTORY_INFO";
        return _query;
      }
    };
    this.__preparedStmtOfDisableAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE video_history_info SET is_enable = 0";
        return _query;
      }
    };
  }

  @Override
  public void insert(final VideoHistoryInfo... info) {
    // Every entity is inserted inside one transaction, so a failure on any of them rolls them all
    // back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfVideoHistoryInfo.insert(info);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void disableAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally, after
    // endTransaction, so it goes back even when the update throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDisableAll.acquire();
    __db.beginTransaction();
    try {
      // Sets the flag to 0 on every row. The rows are kept and getAll still returns them.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDisableAll.release(_stmt);
    }
  }

  @Override
  public List<VideoHistoryInfo> getAll() {
    final String _sql = "SELECT * FROM video_history_info";
    // The query takes no arguments, so it has zero slots. Rows come back in no stated order.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once, before the loop. A missing column throws rather
      // than letting the loop read the wrong data.
      final int _cursorIndexOfVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "videoId");
      final int _cursorIndexOfCurrentPos = CursorUtil.getColumnIndexOrThrow(_cursor, "current_pos");
      final int _cursorIndexOfPlayTime = CursorUtil.getColumnIndexOrThrow(_cursor, "play_time");
      final int _cursorIndexOfSubbtitlePath = CursorUtil.getColumnIndexOrThrow(_cursor, "subbtitle_path");
      final int _cursorIndexOfSubbtitleOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "subbtitle_offset");
      final int _cursorIndexOfSubbtitleTextSize = CursorUtil.getColumnIndexOrThrow(_cursor, "subbtitle_text_size");
      final int _cursorIndexOfSubttitleColor = CursorUtil.getColumnIndexOrThrow(_cursor, "subttitle_color");
      final int _cursorIndexOfVideoMode = CursorUtil.getColumnIndexOrThrow(_cursor, "video_mode");
      final int _cursorIndexOfDecoderType = CursorUtil.getColumnIndexOrThrow(_cursor, "decoder_type");
      final int _cursorIndexOfSelectSubtitleIdOrPath = CursorUtil.getColumnIndexOrThrow(_cursor, "select_subtitle_id_or_path");
      final int _cursorIndexOfAudioTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "audio_track_id");
      final int _cursorIndexOfPositionKeyValue = CursorUtil.getColumnIndexOrThrow(_cursor, "position_key_value");
      final int _cursorIndexOfIsEnable = CursorUtil.getColumnIndexOrThrow(_cursor, "is_enable");
      // Capacity comes from the row count, and the loop visits each row once, starting from before
      // the first.
      final List<VideoHistoryInfo> _result = new ArrayList<VideoHistoryInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final VideoHistoryInfo _item;
        final String _tmpVideoId;
        _tmpVideoId = _cursor.getString(_cursorIndexOfVideoId);
        final long _tmpCurrentPos;
        _tmpCurrentPos = _cursor.getLong(_cursorIndexOfCurrentPos);
        final long _tmpPlayTime;
        _tmpPlayTime = _cursor.getLong(_cursorIndexOfPlayTime);
        final String _tmpSubbtitlePath;
        _tmpSubbtitlePath = _cursor.getString(_cursorIndexOfSubbtitlePath);
        final Long _tmpSubbtitleOffset;
        // isNull is checked first so that a stored NULL stays null and is not read as a number.
        if (_cursor.isNull(_cursorIndexOfSubbtitleOffset)) {
          _tmpSubbtitleOffset = null;
        } else {
          _tmpSubbtitleOffset = _cursor.getLong(_cursorIndexOfSubbtitleOffset);
        }
        final Integer _tmpSubbtitleTextSize;
        if (_cursor.isNull(_cursorIndexOfSubbtitleTextSize)) {
          _tmpSubbtitleTextSize = null;
        } else {
          // Text size, colour, mode and decoder type are read as int, while the offset is read as
          // long, matching the boxed types the entity takes.
          _tmpSubbtitleTextSize = _cursor.getInt(_cursorIndexOfSubbtitleTextSize);
        }
        final Integer _tmpSubttitleColor;
        if (_cursor.isNull(_cursorIndexOfSubttitleColor)) {
          _tmpSubttitleColor = null;
        } else {
          _tmpSubttitleColor = _cursor.getInt(_cursorIndexOfSubttitleColor);
        }
        final Integer _tmpVideoMode;
        if (_cursor.isNull(_cursorIndexOfVideoMode)) {
          _tmpVideoMode = null;
        } else {
          _tmpVideoMode = _cursor.getInt(_cursorIndexOfVideoMode);
        }
        final Integer _tmpDecoderType;
        if (_cursor.isNull(_cursorIndexOfDecoderType)) {
          _tmpDecoderType = null;
        } else {
          _tmpDecoderType = _cursor.getInt(_cursorIndexOfDecoderType);
        }
        final String _tmpSelectSubtitleIdOrPath;
        _tmpSelectSubtitleIdOrPath = _cursor.getString(_cursorIndexOfSelectSubtitleIdOrPath);
        final String _tmpAudioTrackId;
        _tmpAudioTrackId = _cursor.getString(_cursorIndexOfAudioTrackId);
        final String _tmpPositionKeyValue;
        _tmpPositionKeyValue = _cursor.getString(_cursorIndexOfPositionKeyValue);
        final boolean _tmpIsEnable;
        final int _tmp;
        // Any nonzero value reads as true, so a stored 2, for example, becomes enabled.
        _tmp = _cursor.getInt(_cursorIndexOfIsEnable);
        _tmpIsEnable = _tmp != 0;
        // The constructor arguments follow the same column order as the insert binding.
        _item = new VideoHistoryInfo(_tmpVideoId,_tmpCurrentPos,_tmpPlayTime,_tmpSubbtitlePath,_tmpSubbtitleOffset,_tmpSubbtitleTextSize,_tmpSubttitleColor,_tmpVideoMode,_tmpDecoderType,_tmpSelectSubtitleIdOrPath,_tmpAudioTrackId,_tmpPositionKeyValue,_tmpIsEnable);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<VideoHistoryInfo> getByEnable(final boolean isEnable) {
    // The flag is bound as 1 or 0, so only rows holding exactly that value match. The writers in
    // this class store only 0 or 1.
    final String _sql = "SELECT * FROM video_history_info WHERE is_enable = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    _tmp = isEnable ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    __db.assertNotSuspendingTransaction();
    // Runs the query with no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "videoId");
      final int _cursorIndexOfCurrentPos = CursorUtil.getColumnIndexOrThrow(_cursor, "current_pos");
      final int _cursorIndexOfPlayTime = CursorUtil.getColumnIndexOrThrow(_cursor, "play_time");
      final int _cursorIndexOfSubbtitlePath = CursorUtil.getColumnIndexOrThrow(_cursor, "subbtitle_path");
      final int _cursorIndexOfSubbtitleOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "subbtitle_offset");
      final int _cursorIndexOfSubbtitleTextSize = CursorUtil.getColumnIndexOrThrow(_cursor, "subbtitle_text_size");
      final int _cursorIndexOfSubttitleColor = CursorUtil.getColumnIndexOrThrow(_cursor, "subttitle_color");
      final int _cursorIndexOfVideoMode = CursorUtil.getColumnIndexOrThrow(_cursor, "video_mode");
      final int _cursorIndexOfDecoderType = CursorUtil.getColumnIndexOrThrow(_cursor, "decoder_type");
      final int _cursorIndexOfSelectSubtitleIdOrPath = CursorUtil.getColumnIndexOrThrow(_cursor, "select_subtitle_id_or_path");
      final int _cursorIndexOfAudioTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "audio_track_id");
      final int _cursorIndexOfPositionKeyValue = CursorUtil.getColumnIndexOrThrow(_cursor, "position_key_value");
      final int _cursorIndexOfIsEnable = CursorUtil.getColumnIndexOrThrow(_cursor, "is_enable");
      // The mapping repeats getAll row for row, so any column change must be made in all three
      // readers.
      final List<VideoHistoryInfo> _result = new ArrayList<VideoHistoryInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final VideoHistoryInfo _item;
        final String _tmpVideoId;
        _tmpVideoId = _cursor.getString(_cursorIndexOfVideoId);
        final long _tmpCurrentPos;
        _tmpCurrentPos = _cursor.getLong(_cursorIndexOfCurrentPos);
        final long _tmpPlayTime;
        _tmpPlayTime = _cursor.getLong(_cursorIndexOfPlayTime);
        final String _tmpSubbtitlePath;
        _tmpSubbtitlePath = _cursor.getString(_cursorIndexOfSubbtitlePath);
        final Long _tmpSubbtitleOffset;
        if (_cursor.isNull(_cursorIndexOfSubbtitleOffset)) {
          _tmpSubbtitleOffset = null;
        } else {
          _tmpSubbtitleOffset = _cursor.getLong(_cursorIndexOfSubbtitleOffset);
        }
        final Integer _tmpSubbtitleTextSize;
        if (_cursor.isNull(_cursorIndexOfSubbtitleTextSize)) {
          _tmpSubbtitleTextSize = null;
        } else {
          _tmpSubbtitleTextSize = _cursor.getInt(_cursorIndexOfSubbtitleTextSize);
        }
        final Integer _tmpSubttitleColor;
        if (_cursor.isNull(_cursorIndexOfSubttitleColor)) {
          _tmpSubttitleColor = null;
        } else {
          _tmpSubttitleColor = _cursor.getInt(_cursorIndexOfSubttitleColor);
        }
        final Integer _tmpVideoMode;
        if (_cursor.isNull(_cursorIndexOfVideoMode)) {
          _tmpVideoMode = null;
        } else {
          _tmpVideoMode = _cursor.getInt(_cursorIndexOfVideoMode);
        }
        final Integer _tmpDecoderType;
        if (_cursor.isNull(_cursorIndexOfDecoderType)) {
          _tmpDecoderType = null;
        } else {
          _tmpDecoderType = _cursor.getInt(_cursorIndexOfDecoderType);
        }
        final String _tmpSelectSubtitleIdOrPath;
        _tmpSelectSubtitleIdOrPath = _cursor.getString(_cursorIndexOfSelectSubtitleIdOrPath);
        final String _tmpAudioTrackId;
        _tmpAudioTrackId = _cursor.getString(_cursorIndexOfAudioTrackId);
        final String _tmpPositionKeyValue;
        _tmpPositionKeyValue = _cursor.getString(_cursorIndexOfPositionKeyValue);
        final boolean _tmpIsEnable;
        final int _tmp_1;
        // Named _tmp_1 because _tmp already holds the bound flag in this method.
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsEnable);
        _tmpIsEnable = _tmp_1 != 0;
        _item = new VideoHistoryInfo(_tmpVideoId,_tmpCurrentPos,_tmpPlayTime,_tmpSubbtitlePath,_tmpSubbtitleOffset,_tmpSubbtitleTextSize,_tmpSubttitleColor,_tmpVideoMode,_tmpDecoderType,_tmpSelectSubtitleIdOrPath,_tmpAudioTrackId,_tmpPositionKeyValue,_tmpIsEnable);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int deleteByIds(final String... videoId) {
    __db.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Adds one placeholder per id, so two ids give IN (?,?) bound to positions 1 and 2. An empty
    // array gives IN (), which SQLite accepts and which matches no row.
    _stringBuilder.append("Delete FROM video_history_info WHERE videoId IN (");
    final int _inputSize = videoId.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The statement is compiled on each call because its placeholder count depends on the input
    // length.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (String _item : videoId) {
      // A null id is bound as NULL and never matches, since videoId IN (NULL) is not true for any
      // row.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.beginTransaction();
    try {
      // Returns the number of rows deleted. Ids with no stored row add nothing to the count.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int disableByIds(final String... videoId) {
    // Builds the statement the same way as deleteByIds, but the rows are kept and their flag is
    // set to 0.
    __db.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("UPDATE video_history_info SET is_enable = 0 WHERE videoId IN (");
    final int _inputSize = videoId.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (String _item : videoId) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // Arguments are bound before the transaction starts, and only the execution runs inside it.
    __db.beginTransaction();
    try {
      // The count includes matched rows that were already disabled, because SQLite counts every
      // row that the UPDATE's WHERE clause selects.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public VideoHistoryInfo getById(final String videoId) {
    final String _sql = "SELECT * FROM video_history_info WHERE videoId = ?";
    // One argument slot holds the id, and the query goes back to the pool in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id makes videoId = ? false for every row, so the result is null.
    if (videoId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, videoId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "videoId");
      final int _cursorIndexOfCurrentPos = CursorUtil.getColumnIndexOrThrow(_cursor, "current_pos");
      final int _cursorIndexOfPlayTime = CursorUtil.getColumnIndexOrThrow(_cursor, "play_time");
      final int _cursorIndexOfSubbtitlePath = CursorUtil.getColumnIndexOrThrow(_cursor, "subbtitle_path");
      final int _cursorIndexOfSubbtitleOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "subbtitle_offset");
      final int _cursorIndexOfSubbtitleTextSize = CursorUtil.getColumnIndexOrThrow(_cursor, "subbtitle_text_size");
      final int _cursorIndexOfSubttitleColor = CursorUtil.getColumnIndexOrThrow(_cursor, "subttitle_color");
      final int _cursorIndexOfVideoMode = CursorUtil.getColumnIndexOrThrow(_cursor, "video_mode");
      final int _cursorIndexOfDecoderType = CursorUtil.getColumnIndexOrThrow(_cursor, "decoder_type");
      final int _cursorIndexOfSelectSubtitleIdOrPath = CursorUtil.getColumnIndexOrThrow(_cursor, "select_subtitle_id_or_path");
      final int _cursorIndexOfAudioTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "audio_track_id");
      final int _cursorIndexOfPositionKeyValue = CursorUtil.getColumnIndexOrThrow(_cursor, "position_key_value");
      final int _cursorIndexOfIsEnable = CursorUtil.getColumnIndexOrThrow(_cursor, "is_enable");
      final VideoHistoryInfo _result;
      // Only the first row is mapped. When nothing matches, the method returns null.
      if(_cursor.moveToFirst()) {
        final String _tmpVideoId;
        _tmpVideoId = _cursor.getString(_cursorIndexOfVideoId);
        final long _tmpCurrentPos;
        _tmpCurrentPos = _cursor.getLong(_cursorIndexOfCurrentPos);
        final long _tmpPlayTime;
        _tmpPlayTime = _cursor.getLong(_cursorIndexOfPlayTime);
        final String _tmpSubbtitlePath;
        _tmpSubbtitlePath = _cursor.getString(_cursorIndexOfSubbtitlePath);
        final Long _tmpSubbtitleOffset;
        if (_cursor.isNull(_cursorIndexOfSubbtitleOffset)) {
          _tmpSubbtitleOffset = null;
        } else {
          _tmpSubbtitleOffset = _cursor.getLong(_cursorIndexOfSubbtitleOffset);
        }
        final Integer _tmpSubbtitleTextSize;
        if (_cursor.isNull(_cursorIndexOfSubbtitleTextSize)) {
          _tmpSubbtitleTextSize = null;
        } else {
          _tmpSubbtitleTextSize = _cursor.getInt(_cursorIndexOfSubbtitleTextSize);
        }
        final Integer _tmpSubttitleColor;
        if (_cursor.isNull(_cursorIndexOfSubttitleColor)) {
          _tmpSubttitleColor = null;
        } else {
          _tmpSubttitleColor = _cursor.getInt(_cursorIndexOfSubttitleColor);
        }
        final Integer _tmpVideoMode;
        if (_cursor.isNull(_cursorIndexOfVideoMode)) {
          _tmpVideoMode = null;
        } else {
          _tmpVideoMode = _cursor.getInt(_cursorIndexOfVideoMode);
        }
        final Integer _tmpDecoderType;
        if (_cursor.isNull(_cursorIndexOfDecoderType)) {
          _tmpDecoderType = null;
        } else {
          _tmpDecoderType = _cursor.getInt(_cursorIndexOfDecoderType);
        }
        final String _tmpSelectSubtitleIdOrPath;
        _tmpSelectSubtitleIdOrPath = _cursor.getString(_cursorIndexOfSelectSubtitleIdOrPath);
        final String _tmpAudioTrackId;
        _tmpAudioTrackId = _cursor.getString(_cursorIndexOfAudioTrackId);
        final String _tmpPositionKeyValue;
        _tmpPositionKeyValue = _cursor.getString(_cursorIndexOfPositionKeyValue);
        final boolean _tmpIsEnable;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsEnable);
        _tmpIsEnable = _tmp != 0;
        _result = new VideoHistoryInfo(_tmpVideoId,_tmpCurrentPos,_tmpPlayTime,_tmpSubbtitlePath,_tmpSubbtitleOffset,_tmpSubbtitleTextSize,_tmpSubttitleColor,_tmpVideoMode,_tmpDecoderType,_tmpSelectSubtitleIdOrPath,_tmpAudioTrackId,_tmpPositionKeyValue,_tmpIsEnable);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
