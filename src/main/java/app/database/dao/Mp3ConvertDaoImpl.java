/*
 * Room data-access code linking converted MP3 audio records to their source videos. It stores a
 * videoId–audioId pair with a date, and it fetches each audio_info row joined to a given video
 * through that link table. Inserts go through an adapter prepared in the constructor and run
 * inside a transaction. The lookup binds the video id, walks the joined cursor and maps each row
 * into an AudioInfo, then frees the cursor and the pooled query.
 */
package app.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.raldebex.md.database.entity.audio.AudioInfo;
import com.raldebex.md.database.entity.audio.Mp3ConvertInfo;

import java.util.ArrayList;
import java.util.List;

public final class Mp3ConvertDaoImpl implements Mp3ConvertDao {
  public final RoomDatabase __db;

  /**
   * Prepared once; INSERT OR REPLACE means a pair that conflicts with an existing row overwrites
   * it instead of throwing.
   */
  public final EntityInsertionAdapter<Mp3ConvertInfo> __insertionAdapterOfMp3ConvertInfo;

  public Mp3ConvertDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMp3ConvertInfo = new EntityInsertionAdapter<Mp3ConvertInfo>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `mp3_convert_info` (`videoId`,`audioId`,`addDate`) VALUES (?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final Mp3ConvertInfo entity) {
        // Both id columns accept null: since bindString needs a value, a missing id is bound as
        // SQL NULL.
        if (entity.getVideoId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getVideoId());
        }
        if (entity.getAudioId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getAudioId());
        }
        statement.bindLong(3, entity.getAddDate());
      }
    };
  }

  @Override
  public void insert(final Mp3ConvertInfo mp3ConvertInfo) {
    __db.assertNotSuspendingTransaction();
    // The single insert still runs in a transaction; endTransaction in the finally block rolls
    // back if the adapter throws before setTransactionSuccessful.
    __db.beginTransaction();
    try {
      __insertionAdapterOfMp3ConvertInfo.insert(mp3ConvertInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<AudioInfo> getAudioInfoByVideoId(final String videoId) {
    final String _sql = " SELECT * FROM audio_info INNER JOIN mp3_convert_info ON audio_info.id=mp3_convert_info.audioId WHERE mp3_convert_info.videoId=? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null videoId is bound as NULL, and because NULL = NULL is not true in SQL, the WHERE
    // clause then matches no rows and the list is empty.
    if (videoId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, videoId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are resolved by name and only audio_info columns are read, so the link table's
      // videoId, audioId and addDate values in each joined row are ignored.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDurationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "duration_time");
      final int _cursorIndexOfParentFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_folder");
      final int _cursorIndexOfDateModify = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modify");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mime_type");
      final int _cursorIndexOfIsExternalSd = CursorUtil.getColumnIndexOrThrow(_cursor, "is_external_sd");
      final int _cursorIndexOfIsNew = CursorUtil.getColumnIndexOrThrow(_cursor, "is_new");
      final int _cursorIndexOfIsHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "is_hidden");
      final int _cursorIndexOfArtist = CursorUtil.getColumnIndexOrThrow(_cursor, "artist");
      final int _cursorIndexOfArtistId = CursorUtil.getColumnIndexOrThrow(_cursor, "artist_id");
      final int _cursorIndexOfAlbum = CursorUtil.getColumnIndexOrThrow(_cursor, "album");
      final int _cursorIndexOfAlbumId = CursorUtil.getColumnIndexOrThrow(_cursor, "album_id");
      final int _cursorIndexOfNoMeida = CursorUtil.getColumnIndexOrThrow(_cursor, "no_meida");
      final int _cursorIndexOfIsLoadDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "is_load_detail");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "media_id");
      final int _cursorIndexOfExt = CursorUtil.getColumnIndexOrThrow(_cursor, "ext");
      final int _cursorIndexOfInsertTime = CursorUtil.getColumnIndexOrThrow(_cursor, "insert_time");
      // The list is presized to the row count; an empty cursor yields an empty list.
      final List<AudioInfo> _result = new ArrayList<AudioInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AudioInfo _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final long _tmpDurationTime;
        _tmpDurationTime = _cursor.getLong(_cursorIndexOfDurationTime);
        final String _tmpParentFolder;
        _tmpParentFolder = _cursor.getString(_cursorIndexOfParentFolder);
        final long _tmpDateModify;
        _tmpDateModify = _cursor.getLong(_cursorIndexOfDateModify);
        final long _tmpSize;
        _tmpSize = _cursor.getLong(_cursorIndexOfSize);
        final String _tmpMimeType;
        _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
        final boolean _tmpIsExternalSd;
        // SQLite has no boolean type, so flags stored as integers become booleans by treating any
        // nonzero value as true, while is_hidden and no_meida stay raw ints.
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsExternalSd);
        _tmpIsExternalSd = _tmp != 0;
        final boolean _tmpIsNew;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsNew);
        _tmpIsNew = _tmp_1 != 0;
        final int _tmpIsHidden;
        _tmpIsHidden = _cursor.getInt(_cursorIndexOfIsHidden);
        final String _tmpArtist;
        _tmpArtist = _cursor.getString(_cursorIndexOfArtist);
        final long _tmpArtistId;
        _tmpArtistId = _cursor.getLong(_cursorIndexOfArtistId);
        final String _tmpAlbum;
        _tmpAlbum = _cursor.getString(_cursorIndexOfAlbum);
        final long _tmpAlbumId;
        _tmpAlbumId = _cursor.getLong(_cursorIndexOfAlbumId);
        final int _tmpNoMeida;
        _tmpNoMeida = _cursor.getInt(_cursorIndexOfNoMeida);
        final boolean _tmpIsLoadDetail;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsLoadDetail);
        _tmpIsLoadDetail = _tmp_2 != 0;
        // The constructor takes fifteen columns. The other five (path, title, media id, extension
        // and insert time) are not constructor parameters, so they are set through setters right
        // after construction.
        _item = new AudioInfo(_tmpId,_tmpDurationTime,_tmpParentFolder,_tmpDateModify,_tmpSize,_tmpMimeType,_tmpIsExternalSd,_tmpIsNew,_tmpIsHidden,_tmpArtist,_tmpArtistId,_tmpAlbum,_tmpAlbumId,_tmpNoMeida,_tmpIsLoadDetail);
        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfPath);
        _item.setPath(_tmpPath);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final String _tmpMediaId;
        _tmpMediaId = _cursor.getString(_cursorIndexOfMediaId);
        _item.setMediaId(_tmpMediaId);
        final String _tmpExt;
        _tmpExt = _cursor.getString(_cursorIndexOfExt);
        _item.setExt(_tmpExt);
        final long _tmpInsertTime;
        _tmpInsertTime = _cursor.getLong(_cursorIndexOfInsertTime);
        _item.setInsertTime(_tmpInsertTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cleanup runs even if a column lookup or a mapping step throws, and it returns the query
      // object to Room's pool.
      _cursor.close();
      _statement.release();
    }
  }
}
