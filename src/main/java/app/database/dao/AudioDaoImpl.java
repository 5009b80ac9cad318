package app.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.raldebex.md.database.entity.PathCountEntry;
import com.raldebex.md.database.entity.audio.AlbumInfo;
import com.raldebex.md.database.entity.audio.ArtistInfo;
import com.raldebex.md.database.entity.audio.AudioFolderInfo;
import com.raldebex.md.database.entity.audio.AudioInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO for audio_info. Every write runs in its own transaction; every read closes its cursor and
 * releases its query.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AudioDaoImpl implements AudioDao {
  private final RoomDatabase __db;

  private final EntityDeletionOrUpdateAdapter<AudioInfo> __deleteAdapterOfAudioInfo;

  private final EntityInsertionAdapter<AudioInfo> __insertionAdapterOfAudioInfo;

  private final EntityDeletionOrUpdateAdapter<AudioInfo> __updateAdapterOfAudioInfo;

  public AudioDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__deleteAdapterOfAudioInfo = new EntityDeletionOrUpdateAdapter<AudioInfo>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `audio_info` WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final AudioInfo entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
      }
    };
    this.__insertionAdapterOfAudioInfo = new EntityInsertionAdapter<AudioInfo>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `audio_info` (`id`,`duration_time`,`parent_folder`,`date_modify`,`size`,`mime_type`,`is_external_sd`,`is_new`,`is_hidden`,`artist`,`artist_id`,`album`,`album_id`,`no_meida`,`is_load_detail`,`path`,`title`,`media_id`,`ext`,`insert_time`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final AudioInfo entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
        statement.bindLong(2, entity.getDurationTime());
        if (entity.getParentFolder() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getParentFolder());
        }
        statement.bindLong(4, entity.getDateModify());
        statement.bindLong(5, entity.getSize());
        if (entity.getMimeType() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getMimeType());
        }
        statement.bindLong(7, entity.getExternalSD() ? 1 : 0);
        statement.bindLong(8, entity.isNew() ? 1 : 0);
        statement.bindLong(9, entity.getHidden());
        if (entity.getArtist() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getArtist());
        }
        statement.bindLong(11, entity.getArtistId());
        if (entity.getAlbum() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getAlbum());
        }
        statement.bindLong(13, entity.getAlbumId());
        statement.bindLong(14, entity.getNoMeida());
        statement.bindLong(15, entity.isLoadDetail() ? 1 : 0);
        if (entity.getPath() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getPath());
        }
        if (entity.getTitle() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getTitle());
        }
        if (entity.getMediaId() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.getMediaId());
        }
        if (entity.getExt() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.getExt());
        }
        statement.bindLong(20, entity.getInsertTime());
      }
    };
    this.__updateAdapterOfAudioInfo = new EntityDeletionOrUpdateAdapter<AudioInfo>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `audio_info` SET `id` = ?,`duration_time` = ?,`parent_folder` = ?,`date_modify` = ?,`size` = ?,`mime_type` = ?,`is_external_sd` = ?,`is_new` = ?,`is_hidden` = ?,`artist` = ?,`artist_id` = ?,`album` = ?,`album_id` = ?,`no_meida` = ?,`is_load_detail` = ?,`path` = ?,`title` = ?,`media_id` = ?,`ext` = ?,`insert_time` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final AudioInfo entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
        statement.bindLong(2, entity.getDurationTime());
        if (entity.getParentFolder() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getParentFolder());
        }
        statement.bindLong(4, entity.getDateModify());
        statement.bindLong(5, entity.getSize());
        if (entity.getMimeType() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getMimeType());
        }
        statement.bindLong(7, entity.getExternalSD() ? 1 : 0);
        statement.bindLong(8, entity.isNew() ? 1 : 0);
        statement.bindLong(9, entity.getHidden());
        if (entity.getArtist() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getArtist());
        }
        statement.bindLong(11, entity.getArtistId());
        if (entity.getAlbum() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getAlbum());
        }
        statement.bindLong(13, entity.getAlbumId());
        statement.bindLong(14, entity.getNoMeida());
        statement.bindLong(15, entity.isLoadDetail() ? 1 : 0);
        if (entity.getPath() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getPath());
        }
        if (entity.getTitle() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getTitle());
        }
        if (entity.getMediaId() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.getMediaId());
        }
        if (entity.getExt() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.getExt());
        }
        statement.bindLong(20, entity.getInsertTime());
        if (entity.getId() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getId());
        }
      }
    };
  }

  @Override
  public void insertAudios(final AudioInfo... audioInfos) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAudioInfo.insert(audioInfos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateAudios(final AudioInfo... audioInfos) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final int _result = __updateAdapterOfAudioInfo.handleMultiple(audioInfos);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updatePathInfo(final String newPath, final String title, final String parentFolder, final String oldPath) {
    final String _sql = "UPDATE audio_info SET path = ?, title = ?, parent_folder = ?  WHERE path = ?";
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    if (newPath == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, newPath);
    }
    _argIndex++;
    if (title == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, title);
    }
    _argIndex++;
    if (parentFolder == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, parentFolder);
    }
    _argIndex++;
    if (oldPath == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, oldPath);
    }
    _argIndex++;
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
  public void deleteAudios(final AudioInfo... audioInfos) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deleteAdapterOfAudioInfo.handleMultiple(audioInfos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateNoMedia(final int noMedia) {
    final String _sql = "UPDATE audio_info SET no_meida = ?";
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, noMedia);
    _argIndex++;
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
  public List<AudioInfo> findFilteredDesc(final long duration, final String album, final String artist, final List<Integer> isHidden, final String sortKey, final int limit, final List<String> ignoreFolder, final List<Integer> noMedia) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("\n        SELECT * FROM audio_info where (is_hidden IN (");
    StringUtil.appendPlaceholders(_stringBuilder, isHidden.size());
    _stringBuilder.append(")) AND ( duration_time = 0 OR duration_time >= ");
    _stringBuilder.append("?");
    _stringBuilder.append(")\n        AND LOWER(parent_folder) NOT IN (");
    StringUtil.appendPlaceholders(_stringBuilder, ignoreFolder.size());
    _stringBuilder.append(")\n        AND no_meida IN (");
    StringUtil.appendPlaceholders(_stringBuilder, noMedia.size());
    _stringBuilder.append(")\n        AND (album = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" OR  artist = ");
    _stringBuilder.append("?");
    _stringBuilder.append(")\n        AND parent_folder != '' AND parent_folder is NOT NULL\n        ORDER BY \n        CASE ");
    _stringBuilder.append("?");
    _stringBuilder.append("  \n            WHEN 'date_modify' THEN date_modify \n            WHEN 'duration_time' THEN duration_time \n            WHEN 'title' THEN LOWER(title) \n            WHEN 'size' THEN size \n        END\n        DESC LIMIT ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n    ");
    final String _sql = _stringBuilder.toString();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5 + isHidden.size() + ignoreFolder.size() + noMedia.size());
    int _argIndex = 1;
    for (Integer _item : isHidden) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    _statement.bindLong(_argIndex, duration);
    _argIndex++;
    for (String _item : ignoreFolder) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    for (Integer _item : noMedia) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    if (album == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, album);
    }
    _argIndex++;
    if (artist == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, artist);
    }
    _argIndex++;
    if (sortKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sortKey);
    }
    _argIndex++;
    _statement.bindLong(_argIndex, limit);
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<AudioInfo> _result = new ArrayList<AudioInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_AudioInfo(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AudioInfo> findFilteredAsc(final long duration, final String album, final String artist, final List<Integer> isHidden, final String sortKey, final int limit, final List<String> ignoreFolder, final List<Integer> noMedia) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("\n        SELECT * FROM audio_info where (is_hidden IN (");
    StringUtil.appendPlaceholders(_stringBuilder, isHidden.size());
    _stringBuilder.append(")) AND ( duration_time = 0 OR duration_time >= ");
    _stringBuilder.append("?");
    _stringBuilder.append(")\n        AND LOWER(parent_folder) NOT IN (");
    StringUtil.appendPlaceholders(_stringBuilder, ignoreFolder.size());
    _stringBuilder.append(")\n        AND no_meida IN (");
    StringUtil.appendPlaceholders(_stringBuilder, noMedia.size());
    _stringBuilder.append(")\n        AND (album = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" OR  artist = ");
    _stringBuilder.append("?");
    _stringBuilder.append(")\n        AND parent_folder != '' AND parent_folder is NOT NULL\n        ORDER BY \n        CASE ");
    _stringBuilder.append("?");
    _stringBuilder.append("  \n            WHEN 'date_modify' THEN date_modify \n            WHEN 'duration_time' THEN duration_time \n            WHEN 'title' THEN LOWER(title) \n            WHEN 'size' THEN size \n        END\n        ASC LIMIT ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n    ");
    final String _sql = _stringBuilder.toString();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5 + isHidden.size() + ignoreFolder.size() + noMedia.size());
    int _argIndex = 1;
    for (Integer _item : isHidden) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    _statement.bindLong(_argIndex, duration);
    _argIndex++;
    for (String _item : ignoreFolder) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    for (Integer _item : noMedia) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    if (album == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, album);
    }
    _argIndex++;
    if (artist == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, artist);
    }
    _argIndex++;
    if (sortKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sortKey);
    }
    _argIndex++;
    _statement.bindLong(_argIndex, limit);
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<AudioInfo> _result = new ArrayList<AudioInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_AudioInfo(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AudioInfo> findByIds(final String... id) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM audio_info WHERE id IN (");
    StringUtil.appendPlaceholders(_stringBuilder, id.length);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0 + id.length);
    int _argIndex = 1;
    for (String _item : id) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<AudioInfo> _result = new ArrayList<AudioInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_AudioInfo(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<String> findPathsIn(final List<String> paths) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT path FROM audio_info WHERE LOWER(path) IN (");
    StringUtil.appendPlaceholders(_stringBuilder, paths.size());
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0 + paths.size());
    int _argIndex = 1;
    for (String _item : paths) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(_cursor.isNull(0) ? null : _cursor.getString(0));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public AudioInfo findByPath(final String path) {
    final String _sql = "SELECT * FROM audio_info WHERE LOWER(path) = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (path == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, path);
    }
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final AudioInfo _result = _cursor.moveToFirst() ? __entityCursorConverter_AudioInfo(_cursor) : null;
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void updateMediaId(final String mediaId, final String path) {
    final String _sql = "UPDATE audio_info SET media_id = ? WHERE path = ?";
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    if (mediaId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, mediaId);
    }
    _argIndex++;
    if (path == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, path);
    }
    _argIndex++;
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<PathCountEntry> findPathCounts() {
    final String _sql = "SELECT LOWER(path) as path, count(*) as count FROM audio_info group by LOWER(path)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<PathCountEntry> _result = new ArrayList<PathCountEntry>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_PathCountEntry(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AudioInfo> findByPaths(final String... paths) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM audio_info WHERE LOWER(path) IN (");
    StringUtil.appendPlaceholders(_stringBuilder, paths.length);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0 + paths.length);
    int _argIndex = 1;
    for (String _item : paths) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<AudioInfo> _result = new ArrayList<AudioInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_AudioInfo(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int updateNoMediaInFolders(final int noMedia, final List<String> parentPaths) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("UPDATE audio_info SET no_meida = ");
    _stringBuilder.append("?");
    _stringBuilder.append("  WHERE parent_folder IN (");
    StringUtil.appendPlaceholders(_stringBuilder, parentPaths.size());
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, noMedia);
    _argIndex++;
    for (String _item : parentPaths) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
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
  public List<AudioInfo> findIgnoredPathAudios() {
    final String _sql = "SELECT * FROM audio_info INNER JOIN ignore_path ON LOWER(audio_info.path) = LOWER(ignore_path.path) WHERE ignore_path.path_type = 2 ORDER BY ignore_path.add_date DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<AudioInfo> _result = new ArrayList<AudioInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_AudioInfo(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public String findPathByAlbum(final String album) {
    final String _sql = "SELECT path FROM audio_info where album = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (album == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, album);
    }
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return _cursor.moveToFirst() && !_cursor.isNull(0) ? _cursor.getString(0) : null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AlbumInfo> findAlbums(final long duration, final List<Integer> noMedia) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("select album as name, album_id as id, count(*) as audioCount from audio_info where ( duration_time = 0 OR duration_time >= ");
    _stringBuilder.append("?");
    _stringBuilder.append(") AND LOWER(path) not in (select LOWER(ignore_path.path) from ignore_path WHERE ignore_path.path_type = 2) AND LOWER(parent_folder) not in (select LOWER(ignore_path.path) from ignore_path WHERE ignore_path.path_type = 3) AND parent_folder != '' AND parent_folder is NOT NULL AND no_meida IN (");
    StringUtil.appendPlaceholders(_stringBuilder, noMedia.size());
    _stringBuilder.append(") group by album ORDER BY name ASC");
    final String _sql = _stringBuilder.toString();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1 + noMedia.size());
    int _argIndex = 1;
    _statement.bindLong(_argIndex, duration);
    _argIndex++;
    for (Integer _item : noMedia) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<AlbumInfo> _result = new ArrayList<AlbumInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_AlbumInfo(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ArtistInfo> findArtists(final long duration, final List<Integer> noMedia) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("select artist as name, artist_id as id, count(*) as audioCount from audio_info where ( duration_time = 0 OR duration_time >= ");
    _stringBuilder.append("?");
    _stringBuilder.append(") AND LOWER(path) not in (select LOWER(ignore_path.path) from ignore_path WHERE ignore_path.path_type = 2) AND LOWER(parent_folder) not in (select LOWER(ignore_path.path) from ignore_path WHERE ignore_path.path_type = 3) AND parent_folder != '' AND parent_folder is NOT NULL AND no_meida IN (");
    StringUtil.appendPlaceholders(_stringBuilder, noMedia.size());
    _stringBuilder.append(") group by artist ORDER BY name ASC");
    final String _sql = _stringBuilder.toString();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1 + noMedia.size());
    int _argIndex = 1;
    _statement.bindLong(_argIndex, duration);
    _argIndex++;
    for (Integer _item : noMedia) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<ArtistInfo> _result = new ArrayList<ArtistInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_ArtistInfo(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AudioInfo> findPagedDesc(final long duration, final List<Integer> isHidden, final String sortKey, final int limit, final int offset, final List<String> ignoreFolder, final List<Integer> noMedia) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("\n        SELECT * FROM audio_info where (is_hidden IN (");
    StringUtil.appendPlaceholders(_stringBuilder, isHidden.size());
    _stringBuilder.append(")) AND ( duration_time = 0 OR duration_time >= ");
    _stringBuilder.append("?");
    _stringBuilder.append(" OR audio_info.id IN (SELECT mp3_convert_info.audioId FROM mp3_convert_info))\n        AND LOWER(parent_folder) NOT IN (");
    StringUtil.appendPlaceholders(_stringBuilder, ignoreFolder.size());
    _stringBuilder.append(")\n        AND parent_folder != '' AND parent_folder is NOT NULL\n        AND no_meida IN (");
    StringUtil.appendPlaceholders(_stringBuilder, noMedia.size());
    _stringBuilder.append(")\n        ORDER BY \n        CASE ");
    _stringBuilder.append("?");
    _stringBuilder.append("  \n            WHEN 'date_modify' THEN date_modify \n            WHEN 'duration_time' THEN duration_time \n            WHEN 'title' THEN LOWER(title) \n            WHEN 'size' THEN size \n        END\n        DESC LIMIT ");
    _stringBuilder.append("?");
    _stringBuilder.append(" offset ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n    ");
    final String _sql = _stringBuilder.toString();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4 + isHidden.size() + ignoreFolder.size() + noMedia.size());
    int _argIndex = 1;
    for (Integer _item : isHidden) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    _statement.bindLong(_argIndex, duration);
    _argIndex++;
    for (String _item : ignoreFolder) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    for (Integer _item : noMedia) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    if (sortKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sortKey);
    }
    _argIndex++;
    _statement.bindLong(_argIndex, limit);
    _argIndex++;
    _statement.bindLong(_argIndex, offset);
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<AudioInfo> _result = new ArrayList<AudioInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_AudioInfo(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AudioFolderInfo> findFolders(final long duration, final List<Integer> isHidden, final List<String> ignoreFolder, final List<Integer> noMedia, final List<String> whitelistFolder) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("\n        SELECT id , parent_folder as path, count(*) as audioCount FROM audio_info where ( duration_time = 0 OR duration_time >= ");
    _stringBuilder.append("?");
    _stringBuilder.append(")\n        AND LOWER(parent_folder) NOT IN (");
    StringUtil.appendPlaceholders(_stringBuilder, ignoreFolder.size());
    _stringBuilder.append(")\n        AND parent_folder != '' AND parent_folder is NOT NULL\n        AND ((is_hidden IN (");
    StringUtil.appendPlaceholders(_stringBuilder, isHidden.size());
    _stringBuilder.append(") AND no_meida IN (");
    StringUtil.appendPlaceholders(_stringBuilder, noMedia.size());
    _stringBuilder.append(")) OR LOWER(parent_folder) in(");
    StringUtil.appendPlaceholders(_stringBuilder, whitelistFolder.size());
    _stringBuilder.append("))\n        AND path not in (select ignore_path.path from ignore_path WHERE ignore_path.path_type = 2)\n        group by parent_folder\n        ORDER BY parent_folder\n    ");
    final String _sql = _stringBuilder.toString();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1 + ignoreFolder.size() + isHidden.size() + noMedia.size() + whitelistFolder.size());
    int _argIndex = 1;
    _statement.bindLong(_argIndex, duration);
    _argIndex++;
    for (String _item : ignoreFolder) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    for (Integer _item : isHidden) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    for (Integer _item : noMedia) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    for (String _item : whitelistFolder) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<AudioFolderInfo> _result = new ArrayList<AudioFolderInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_AudioFolderInfo(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AudioInfo> findPagedAsc(final long duration, final List<Integer> isHidden, final String sortKey, final int limit, final int offset, final List<String> ignoreFolder, final List<Integer> noMedia) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("\n        SELECT * FROM audio_info where (is_hidden IN (");
    StringUtil.appendPlaceholders(_stringBuilder, isHidden.size());
    _stringBuilder.append(")) AND ( duration_time = 0 OR duration_time >= ");
    _stringBuilder.append("?");
    _stringBuilder.append(" OR audio_info.id IN (SELECT mp3_convert_info.audioId FROM mp3_convert_info))\n        AND LOWER(parent_folder) NOT IN (");
    StringUtil.appendPlaceholders(_stringBuilder, ignoreFolder.size());
    _stringBuilder.append(")\n        AND parent_folder != '' AND parent_folder is NOT NULL\n        AND no_meida IN (");
    StringUtil.appendPlaceholders(_stringBuilder, noMedia.size());
    _stringBuilder.append(")\n        ORDER BY \n        CASE ");
    _stringBuilder.append("?");
    _stringBuilder.append("  \n            WHEN 'date_modify' THEN date_modify \n            WHEN 'duration_time' THEN duration_time \n            WHEN 'title' THEN LOWER(title) \n            WHEN 'size' THEN size \n        END\n        ASC LIMIT ");
    _stringBuilder.append("?");
    _stringBuilder.append(" offset ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n    ");
    final String _sql = _stringBuilder.toString();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4 + isHidden.size() + ignoreFolder.size() + noMedia.size());
    int _argIndex = 1;
    for (Integer _item : isHidden) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    _statement.bindLong(_argIndex, duration);
    _argIndex++;
    for (String _item : ignoreFolder) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    for (Integer _item : noMedia) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    if (sortKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sortKey);
    }
    _argIndex++;
    _statement.bindLong(_argIndex, limit);
    _argIndex++;
    _statement.bindLong(_argIndex, offset);
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<AudioInfo> _result = new ArrayList<AudioInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_AudioInfo(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AudioInfo> findMediaPagedDesc(final List<Integer> isHidden, final int isMediaVideo, final List<String> whitelistFolder, final String sortKey, final int limit, final int offset, final long duration, final List<Integer> noMedia, final List<String> parentFolder) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM audio_info where  ((is_hidden IN (");
    StringUtil.appendPlaceholders(_stringBuilder, isHidden.size());
    _stringBuilder.append(") AND no_meida IN (");
    StringUtil.appendPlaceholders(_stringBuilder, noMedia.size());
    _stringBuilder.append(")) OR LOWER(parent_folder) in(");
    StringUtil.appendPlaceholders(_stringBuilder, whitelistFolder.size());
    _stringBuilder.append("))\n            AND ( duration_time = 0 OR duration_time >= ");
    _stringBuilder.append("?");
    _stringBuilder.append(" OR audio_info.id IN (SELECT mp3_convert_info.audioId FROM mp3_convert_info))\n            AND parent_folder != '' AND parent_folder is NOT NULL AND  \n            ((CASE  \n            WHEN media_id IS NULL THEN 0  \n            ELSE  1  \n            END) = ");
    _stringBuilder.append("?");
    _stringBuilder.append("  \n            OR LOWER(parent_folder) IN (");
    StringUtil.appendPlaceholders(_stringBuilder, parentFolder.size());
    _stringBuilder.append("))  \n            ORDER BY  \n            CASE ");
    _stringBuilder.append("?");
    _stringBuilder.append("   \n            WHEN 'date_modify' THEN date_modify  \n            WHEN 'duration_time' THEN duration_time  \n            WHEN 'title' THEN LOWER(title)  \n            WHEN 'size' THEN size  \n            END  \n            DESC LIMIT ");
    _stringBuilder.append("?");
    _stringBuilder.append(" offset ");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5 + isHidden.size() + noMedia.size() + whitelistFolder.size() + parentFolder.size());
    int _argIndex = 1;
    for (Integer _item : isHidden) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    for (Integer _item : noMedia) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    for (String _item : whitelistFolder) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    _statement.bindLong(_argIndex, duration);
    _argIndex++;
    _statement.bindLong(_argIndex, isMediaVideo);
    _argIndex++;
    for (String _item : parentFolder) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    if (sortKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sortKey);
    }
    _argIndex++;
    _statement.bindLong(_argIndex, limit);
    _argIndex++;
    _statement.bindLong(_argIndex, offset);
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<AudioInfo> _result = new ArrayList<AudioInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_AudioInfo(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AudioInfo> findMediaPagedAsc(final List<Integer> isHidden, final int isMediaVideo, final List<String> whitelistFolder, final String sortKey, final int limit, final int offset, final long duration, final List<Integer> noMedia, final List<String> parentFolder) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM audio_info where ((is_hidden IN (");
    StringUtil.appendPlaceholders(_stringBuilder, isHidden.size());
    _stringBuilder.append(") AND no_meida IN (");
    StringUtil.appendPlaceholders(_stringBuilder, noMedia.size());
    _stringBuilder.append(")) OR LOWER(parent_folder) in(");
    StringUtil.appendPlaceholders(_stringBuilder, whitelistFolder.size());
    _stringBuilder.append("))\n            AND ( duration_time = 0 OR duration_time >= ");
    _stringBuilder.append("?");
    _stringBuilder.append(" OR audio_info.id IN (SELECT mp3_convert_info.audioId FROM mp3_convert_info))\n            AND parent_folder != '' AND parent_folder is NOT NULL AND  \n            ((CASE  \n            WHEN media_id IS NULL THEN 0  \n            ELSE  1  \n            END) = ");
    _stringBuilder.append("?");
    _stringBuilder.append("  \n            OR LOWER(parent_folder) IN (");
    StringUtil.appendPlaceholders(_stringBuilder, parentFolder.size());
    _stringBuilder.append("))  \n            ORDER BY  \n            CASE ");
    _stringBuilder.append("?");
    _stringBuilder.append("   \n            WHEN 'date_modify' THEN date_modify  \n            WHEN 'duration_time' THEN duration_time  \n            WHEN 'title' THEN LOWER(title)  \n            WHEN 'size' THEN size  \n            END  \n            ASC LIMIT ");
    _stringBuilder.append("?");
    _stringBuilder.append(" offset ");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5 + isHidden.size() + noMedia.size() + whitelistFolder.size() + parentFolder.size());
    int _argIndex = 1;
    for (Integer _item : isHidden) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    for (Integer _item : noMedia) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    for (String _item : whitelistFolder) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    _statement.bindLong(_argIndex, duration);
    _argIndex++;
    _statement.bindLong(_argIndex, isMediaVideo);
    _argIndex++;
    for (String _item : parentFolder) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    if (sortKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sortKey);
    }
    _argIndex++;
    _statement.bindLong(_argIndex, limit);
    _argIndex++;
    _statement.bindLong(_argIndex, offset);
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<AudioInfo> _result = new ArrayList<AudioInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_AudioInfo(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int countAudios() {
    final String _sql = "SELECT count(*) FROM audio_info";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AudioInfo> searchByTitle(final String keyword, final int limit) {
    final String _sql = "SELECT * FROM audio_info WHERE title LIKE ? AND parent_folder != '' AND parent_folder is NOT NULL ORDER BY LOWER(title) ASC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex++;
    _statement.bindLong(_argIndex, limit);
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<AudioInfo> _result = new ArrayList<AudioInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_AudioInfo(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AudioFolderInfo> findFolderCounts() {
    final String _sql = "SELECT id , parent_folder as path, count(*) as audioCount FROM audio_info INNER JOIN ignore_path ON LOWER(audio_info.parent_folder) = LOWER(ignore_path.path) WHERE ignore_path.path_type = 3 group by parent_folder ORDER BY ignore_path.add_date DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<AudioFolderInfo> _result = new ArrayList<AudioFolderInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_AudioFolderInfo(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public AudioInfo findByFolderAndTitle(final String parentFolderPath, final String title) {
    final String _sql = "SELECT * FROM audio_info WHERE parent_folder = ? and title= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (parentFolderPath == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, parentFolderPath);
    }
    _argIndex++;
    if (title == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, title);
    }
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final AudioInfo _result = _cursor.moveToFirst() ? __entityCursorConverter_AudioInfo(_cursor) : null;
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private AlbumInfo __entityCursorConverter_AlbumInfo(final Cursor cursor) {
    // Columns the query did not select keep their defaults.
    final int _indexName = CursorUtil.getColumnIndex(cursor, "name");
    final String _tmpName = _indexName == -1 ? null : cursor.isNull(_indexName) ? null : cursor.getString(_indexName);
    final int _indexId = CursorUtil.getColumnIndex(cursor, "id");
    final long _tmpId = _indexId == -1 ? 0L : cursor.getLong(_indexId);
    final int _indexAudioCount = CursorUtil.getColumnIndex(cursor, "audioCount");
    final int _tmpAudioCount = _indexAudioCount == -1 ? 0 : cursor.getInt(_indexAudioCount);
    final AlbumInfo _entity = new AlbumInfo(_tmpName, _tmpId, _tmpAudioCount);
    return _entity;
  }

  private ArtistInfo __entityCursorConverter_ArtistInfo(final Cursor cursor) {
    // Columns the query did not select keep their defaults.
    final int _indexName = CursorUtil.getColumnIndex(cursor, "name");
    final String _tmpName = _indexName == -1 ? null : cursor.isNull(_indexName) ? null : cursor.getString(_indexName);
    final int _indexId = CursorUtil.getColumnIndex(cursor, "id");
    final long _tmpId = _indexId == -1 ? 0L : cursor.getLong(_indexId);
    final int _indexAudioCount = CursorUtil.getColumnIndex(cursor, "audioCount");
    final int _tmpAudioCount = _indexAudioCount == -1 ? 0 : cursor.getInt(_indexAudioCount);
    final ArtistInfo _entity = new ArtistInfo(_tmpName, _tmpId, _tmpAudioCount);
    return _entity;
  }

  private AudioFolderInfo __entityCursorConverter_AudioFolderInfo(final Cursor cursor) {
    // Columns the query did not select keep their defaults.
    final int _indexId = CursorUtil.getColumnIndex(cursor, "id");
    final String _tmpId = _indexId == -1 ? null : cursor.isNull(_indexId) ? null : cursor.getString(_indexId);
    final int _indexAudioCount = CursorUtil.getColumnIndex(cursor, "audioCount");
    final int _tmpAudioCount = _indexAudioCount == -1 ? 0 : cursor.getInt(_indexAudioCount);
    final int _indexPath = CursorUtil.getColumnIndex(cursor, "path");
    final String _tmpPath = _indexPath == -1 ? null : cursor.isNull(_indexPath) ? null : cursor.getString(_indexPath);
    final AudioFolderInfo _entity = new AudioFolderInfo(_tmpId, _tmpAudioCount, _tmpPath);
    return _entity;
  }

  private AudioInfo __entityCursorConverter_AudioInfo(final Cursor cursor) {
    // Columns the query did not select keep their defaults.
    final int _indexId = CursorUtil.getColumnIndex(cursor, "id");
    final String _tmpId = _indexId == -1 ? null : cursor.isNull(_indexId) ? null : cursor.getString(_indexId);
    final int _indexDurationTime = CursorUtil.getColumnIndex(cursor, "duration_time");
    final long _tmpDurationTime = _indexDurationTime == -1 ? 0L : cursor.getLong(_indexDurationTime);
    final int _indexParentFolder = CursorUtil.getColumnIndex(cursor, "parent_folder");
    final String _tmpParentFolder = _indexParentFolder == -1 ? null : cursor.isNull(_indexParentFolder) ? null : cursor.getString(_indexParentFolder);
    final int _indexDateModify = CursorUtil.getColumnIndex(cursor, "date_modify");
    final long _tmpDateModify = _indexDateModify == -1 ? 0L : cursor.getLong(_indexDateModify);
    final int _indexSize = CursorUtil.getColumnIndex(cursor, "size");
    final long _tmpSize = _indexSize == -1 ? 0L : cursor.getLong(_indexSize);
    final int _indexMimeType = CursorUtil.getColumnIndex(cursor, "mime_type");
    final String _tmpMimeType = _indexMimeType == -1 ? null : cursor.isNull(_indexMimeType) ? null : cursor.getString(_indexMimeType);
    final int _indexIsExternalSd = CursorUtil.getColumnIndex(cursor, "is_external_sd");
    final boolean _tmpIsExternalSd = _indexIsExternalSd == -1 ? false : cursor.getInt(_indexIsExternalSd) != 0;
    final int _indexIsNew = CursorUtil.getColumnIndex(cursor, "is_new");
    final boolean _tmpIsNew = _indexIsNew == -1 ? false : cursor.getInt(_indexIsNew) != 0;
    final int _indexIsHidden = CursorUtil.getColumnIndex(cursor, "is_hidden");
    final int _tmpIsHidden = _indexIsHidden == -1 ? 0 : cursor.getInt(_indexIsHidden);
    final int _indexArtist = CursorUtil.getColumnIndex(cursor, "artist");
    final String _tmpArtist = _indexArtist == -1 ? null : cursor.isNull(_indexArtist) ? null : cursor.getString(_indexArtist);
    final int _indexArtistId = CursorUtil.getColumnIndex(cursor, "artist_id");
    final long _tmpArtistId = _indexArtistId == -1 ? 0L : cursor.getLong(_indexArtistId);
    final int _indexAlbum = CursorUtil.getColumnIndex(cursor, "album");
    final String _tmpAlbum = _indexAlbum == -1 ? null : cursor.isNull(_indexAlbum) ? null : cursor.getString(_indexAlbum);
    final int _indexAlbumId = CursorUtil.getColumnIndex(cursor, "album_id");
    final long _tmpAlbumId = _indexAlbumId == -1 ? 0L : cursor.getLong(_indexAlbumId);
    final int _indexNoMeida = CursorUtil.getColumnIndex(cursor, "no_meida");
    final int _tmpNoMeida = _indexNoMeida == -1 ? 0 : cursor.getInt(_indexNoMeida);
    final int _indexIsLoadDetail = CursorUtil.getColumnIndex(cursor, "is_load_detail");
    final boolean _tmpIsLoadDetail = _indexIsLoadDetail == -1 ? false : cursor.getInt(_indexIsLoadDetail) != 0;
    final AudioInfo _entity = new AudioInfo(_tmpId, _tmpDurationTime, _tmpParentFolder, _tmpDateModify, _tmpSize, _tmpMimeType, _tmpIsExternalSd, _tmpIsNew, _tmpIsHidden, _tmpArtist, _tmpArtistId, _tmpAlbum, _tmpAlbumId, _tmpNoMeida, _tmpIsLoadDetail);
    final int _indexPath = CursorUtil.getColumnIndex(cursor, "path");
    if (_indexPath != -1) {
      _entity.setPath(cursor.isNull(_indexPath) ? null : cursor.getString(_indexPath));
    }
    final int _indexTitle = CursorUtil.getColumnIndex(cursor, "title");
    if (_indexTitle != -1) {
      _entity.setTitle(cursor.isNull(_indexTitle) ? null : cursor.getString(_indexTitle));
    }
    final int _indexMediaId = CursorUtil.getColumnIndex(cursor, "media_id");
    if (_indexMediaId != -1) {
      _entity.setMediaId(cursor.isNull(_indexMediaId) ? null : cursor.getString(_indexMediaId));
    }
    final int _indexExt = CursorUtil.getColumnIndex(cursor, "ext");
    if (_indexExt != -1) {
      _entity.setExt(cursor.isNull(_indexExt) ? null : cursor.getString(_indexExt));
    }
    final int _indexInsertTime = CursorUtil.getColumnIndex(cursor, "insert_time");
    if (_indexInsertTime != -1) {
      _entity.setInsertTime(cursor.getLong(_indexInsertTime));
    }
    return _entity;
  }

  private PathCountEntry __entityCursorConverter_PathCountEntry(final Cursor cursor) {
    // Columns the query did not select keep their defaults.
    final int _indexPath = CursorUtil.getColumnIndex(cursor, "path");
    final String _tmpPath = _indexPath == -1 ? null : cursor.isNull(_indexPath) ? null : cursor.getString(_indexPath);
    final int _indexCount = CursorUtil.getColumnIndex(cursor, "count");
    final int _tmpCount = _indexCount == -1 ? 0 : cursor.getInt(_indexCount);
    final PathCountEntry _entity = new PathCountEntry(_tmpPath, _tmpCount);
    return _entity;
  }
}
