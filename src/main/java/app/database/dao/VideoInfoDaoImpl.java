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
import com.raldebex.md.database.entity.video.VideoFolderInfo;
import com.raldebex.md.database.entity.video.VideoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO for video_info. Every write runs in its own transaction; every read closes its cursor and
 * releases its query.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class VideoInfoDaoImpl implements VideoInfoDao {
  private final RoomDatabase __db;

  private final EntityDeletionOrUpdateAdapter<VideoInfo> __deleteAdapterOfVideoInfo;

  private final EntityInsertionAdapter<VideoInfo> __insertionAdapterOfVideoInfo;

  private final EntityDeletionOrUpdateAdapter<VideoInfo> __updateAdapterOfVideoInfo;

  public VideoInfoDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__deleteAdapterOfVideoInfo = new EntityDeletionOrUpdateAdapter<VideoInfo>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `video_info` WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final VideoInfo entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
      }
    };
    this.__insertionAdapterOfVideoInfo = new EntityInsertionAdapter<VideoInfo>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `video_info` (`id`,`duration_time`,`parent_folder`,`date_modify`,`resolution`,`width`,`height`,`rotation_degrees`,`size`,`mime_type`,`is_external_sd`,`thumbnail_path`,`is_new`,`is_load_detail`,`audio_path`,`encode_type`,`is_hidden`,`no_meida`,`path`,`title`,`media_id`,`ext`,`insert_time`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final VideoInfo entity) {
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
        if (entity.getResolution() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getResolution());
        }
        statement.bindLong(6, entity.getWidth());
        statement.bindLong(7, entity.getHeight());
        statement.bindLong(8, entity.getRotationDegrees());
        statement.bindLong(9, entity.getSize());
        if (entity.getMimeType() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getMimeType());
        }
        statement.bindLong(11, entity.getExternalSD() ? 1 : 0);
        if (entity.getThumbnailPath() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getThumbnailPath());
        }
        statement.bindLong(13, entity.isNew() ? 1 : 0);
        statement.bindLong(14, entity.isLoadDetail() ? 1 : 0);
        if (entity.getAudioPath() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getAudioPath());
        }
        if (entity.getEncodeType() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getEncodeType());
        }
        statement.bindLong(17, entity.getHidden());
        statement.bindLong(18, entity.getNoMeida());
        if (entity.getPath() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.getPath());
        }
        if (entity.getTitle() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.getTitle());
        }
        if (entity.getMediaId() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getMediaId());
        }
        if (entity.getExt() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, entity.getExt());
        }
        statement.bindLong(23, entity.getInsertTime());
      }
    };
    this.__updateAdapterOfVideoInfo = new EntityDeletionOrUpdateAdapter<VideoInfo>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `video_info` SET `id` = ?,`duration_time` = ?,`parent_folder` = ?,`date_modify` = ?,`resolution` = ?,`width` = ?,`height` = ?,`rotation_degrees` = ?,`size` = ?,`mime_type` = ?,`is_external_sd` = ?,`thumbnail_path` = ?,`is_new` = ?,`is_load_detail` = ?,`audio_path` = ?,`encode_type` = ?,`is_hidden` = ?,`no_meida` = ?,`path` = ?,`title` = ?,`media_id` = ?,`ext` = ?,`insert_time` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final VideoInfo entity) {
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
        if (entity.getResolution() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getResolution());
        }
        statement.bindLong(6, entity.getWidth());
        statement.bindLong(7, entity.getHeight());
        statement.bindLong(8, entity.getRotationDegrees());
        statement.bindLong(9, entity.getSize());
        if (entity.getMimeType() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getMimeType());
        }
        statement.bindLong(11, entity.getExternalSD() ? 1 : 0);
        if (entity.getThumbnailPath() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getThumbnailPath());
        }
        statement.bindLong(13, entity.isNew() ? 1 : 0);
        statement.bindLong(14, entity.isLoadDetail() ? 1 : 0);
        if (entity.getAudioPath() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getAudioPath());
        }
        if (entity.getEncodeType() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getEncodeType());
        }
        statement.bindLong(17, entity.getHidden());
        statement.bindLong(18, entity.getNoMeida());
        if (entity.getPath() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.getPath());
        }
        if (entity.getTitle() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.getTitle());
        }
        if (entity.getMediaId() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getMediaId());
        }
        if (entity.getExt() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, entity.getExt());
        }
        statement.bindLong(23, entity.getInsertTime());
        if (entity.getId() == null) {
          statement.bindNull(24);
        } else {
          statement.bindString(24, entity.getId());
        }
      }
    };
  }

  @Override
  public void insertVideos(final VideoInfo... videos) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfVideoInfo.insert(videos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteVideos(final VideoInfo... videos) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deleteAdapterOfVideoInfo.handleMultiple(videos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateVideos(final VideoInfo... videos) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final int _result = __updateAdapterOfVideoInfo.handleMultiple(videos);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<VideoInfo> getAll() {
    final String _sql = "SELECT * FROM video_info";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<VideoInfo> _result = new ArrayList<VideoInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_VideoInfo(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<VideoInfo> deleteByIds(final String... id) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM video_info WHERE id IN (");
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
      final List<VideoInfo> _result = new ArrayList<VideoInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_VideoInfo(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<VideoInfo> getVideosByPaths(final String... paths) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM video_info WHERE LOWER(path) IN (");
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
      final List<VideoInfo> _result = new ArrayList<VideoInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_VideoInfo(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<VideoInfo> getVideosMatchingPaths(final String... paths) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM video_info WHERE LOWER(path) IN (");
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
      final List<VideoInfo> _result = new ArrayList<VideoInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_VideoInfo(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<PathCountEntry> getPathCounts() {
    final String _sql = "SELECT LOWER(path) as path, count(*) as count FROM video_info group by LOWER(path)";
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
  public int deleteVideosByPaths(final String... paths) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM video_info WHERE LOWER(path) IN (");
    StringUtil.appendPlaceholders(_stringBuilder, paths.length);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    __db.assertNotSuspendingTransaction();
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
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public VideoInfo getById(final String path) {
    final String _sql = "SELECT * FROM video_info WHERE LOWER(path) = ?";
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
      final VideoInfo _result = _cursor.moveToFirst() ? __entityCursorConverter_VideoInfo(_cursor) : null;
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public VideoInfo getVideoById(final String id) {
    final String _sql = "SELECT * FROM video_info WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final VideoInfo _result = _cursor.moveToFirst() ? __entityCursorConverter_VideoInfo(_cursor) : null;
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<String> getExistingPaths(final List<String> paths) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT path FROM video_info WHERE LOWER(path) IN (");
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
  public int updateNoMediaForAll(final int noMedia) {
    final String _sql = "UPDATE video_info SET no_meida = ?";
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
  public int updateNoMediaByParentFolders(final int noMedia, final List<String> parentPaths) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("UPDATE video_info SET no_meida = ");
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
  public int updatePathTitleFolderByMediaId(final String path, final String title, final String parentFolder, final String mediaId) {
    final String _sql = "UPDATE video_info SET path = ?, title = ?, parent_folder = ?  WHERE media_id = ?";
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    if (path == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, path);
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
    if (mediaId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, mediaId);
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
  public int updatePathTitleFolderByPath(final String newPath, final String title, final String parentFolder, final String oldPath) {
    final String _sql = "UPDATE video_info SET path = ?, title = ?, parent_folder = ?  WHERE path = ?";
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
  public int updateMediaIdByPath(final String mediaId, final String path) {
    final String _sql = "UPDATE video_info SET media_id = ? WHERE path = ?";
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
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<VideoInfo> getSortedVideosDesc(final List<Integer> isHidden, final String sortKey, final int limit, final List<String> whitelistFolder, final List<Integer> noMedia, final List<String> ignoreFolder) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM video_info where ((is_hidden IN (");
    StringUtil.appendPlaceholders(_stringBuilder, isHidden.size());
    _stringBuilder.append(") AND no_meida IN (");
    StringUtil.appendPlaceholders(_stringBuilder, noMedia.size());
    _stringBuilder.append(")) OR LOWER(parent_folder) in(");
    StringUtil.appendPlaceholders(_stringBuilder, whitelistFolder.size());
    _stringBuilder.append(")) AND LOWER(parent_folder) NOT IN (");
    StringUtil.appendPlaceholders(_stringBuilder, ignoreFolder.size());
    _stringBuilder.append(")\n            AND parent_folder != '' AND parent_folder is NOT NULL\n            ORDER BY\n            CASE ");
    _stringBuilder.append("?");
    _stringBuilder.append("  \n            WHEN 'date_modify' THEN date_modify \n            WHEN 'duration_time' THEN duration_time \n            WHEN 'title' THEN LOWER(title) \n            WHEN 'size' THEN size \n            END \n            DESC LIMIT ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n        \n    ");
    final String _sql = _stringBuilder.toString();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2 + isHidden.size() + noMedia.size() + whitelistFolder.size() + ignoreFolder.size());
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
    for (String _item : ignoreFolder) {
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
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<VideoInfo> _result = new ArrayList<VideoInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_VideoInfo(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<VideoInfo> getSortedVideosAsc(final List<Integer> isHidden, final String sortKey, final int limit, final List<String> whitelistFolder, final List<Integer> noMedia, final List<String> ignoreFolder) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM video_info where ((is_hidden IN (");
    StringUtil.appendPlaceholders(_stringBuilder, isHidden.size());
    _stringBuilder.append(") AND no_meida IN (");
    StringUtil.appendPlaceholders(_stringBuilder, noMedia.size());
    _stringBuilder.append(")) OR LOWER(parent_folder) in(");
    StringUtil.appendPlaceholders(_stringBuilder, whitelistFolder.size());
    _stringBuilder.append(")) AND LOWER(parent_folder) NOT IN (");
    StringUtil.appendPlaceholders(_stringBuilder, ignoreFolder.size());
    _stringBuilder.append(")\n            AND parent_folder != '' AND parent_folder is NOT NULL\n            ORDER BY\n            CASE ");
    _stringBuilder.append("?");
    _stringBuilder.append("  \n            WHEN 'date_modify' THEN date_modify \n            WHEN 'duration_time' THEN duration_time \n            WHEN 'title' THEN LOWER(title) \n            WHEN 'size' THEN size \n            END \n            ASC LIMIT ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n        \n    ");
    final String _sql = _stringBuilder.toString();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2 + isHidden.size() + noMedia.size() + whitelistFolder.size() + ignoreFolder.size());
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
    for (String _item : ignoreFolder) {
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
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<VideoInfo> _result = new ArrayList<VideoInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_VideoInfo(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<VideoInfo> getFilteredVideosAsc(final List<Integer> isHidden, final int limit, final List<String> whitelistFolder, final String sortKey, final int isMediaVideo, final List<String> ignoreFolder, final List<Integer> noMedia, final List<String> parentFolder) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM video_info where ((is_hidden IN (");
    StringUtil.appendPlaceholders(_stringBuilder, isHidden.size());
    _stringBuilder.append(") AND no_meida IN (");
    StringUtil.appendPlaceholders(_stringBuilder, noMedia.size());
    _stringBuilder.append(")) OR LOWER(parent_folder) in(");
    StringUtil.appendPlaceholders(_stringBuilder, whitelistFolder.size());
    _stringBuilder.append(")) AND LOWER(parent_folder) NOT IN (");
    StringUtil.appendPlaceholders(_stringBuilder, ignoreFolder.size());
    _stringBuilder.append(") AND\n            ((CASE\n            WHEN media_id IS NULL THEN 0\n            ELSE  1\n            END) = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" \n            OR LOWER(parent_folder) IN (");
    StringUtil.appendPlaceholders(_stringBuilder, parentFolder.size());
    _stringBuilder.append("))\n            ORDER BY\n            CASE ");
    _stringBuilder.append("?");
    _stringBuilder.append("  \n            WHEN 'date_modify' THEN date_modify \n            WHEN 'duration_time' THEN duration_time \n            WHEN 'title' THEN LOWER(title) \n            WHEN 'size' THEN size \n            END \n            ASC LIMIT ");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3 + isHidden.size() + noMedia.size() + whitelistFolder.size() + ignoreFolder.size() + parentFolder.size());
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
    for (String _item : ignoreFolder) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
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
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<VideoInfo> _result = new ArrayList<VideoInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_VideoInfo(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<VideoInfo> getFilteredVideosDesc(final List<Integer> isHidden, final int limit, final List<String> whitelistFolder, final String sortKey, final int isMediaVideo, final List<String> ignoreFolder, final List<Integer> noMedia, final List<String> parentFolder) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM video_info where ((is_hidden IN (");
    StringUtil.appendPlaceholders(_stringBuilder, isHidden.size());
    _stringBuilder.append(") AND no_meida IN (");
    StringUtil.appendPlaceholders(_stringBuilder, noMedia.size());
    _stringBuilder.append(")) OR LOWER(parent_folder) in(");
    StringUtil.appendPlaceholders(_stringBuilder, whitelistFolder.size());
    _stringBuilder.append(")) AND LOWER(parent_folder) NOT IN (");
    StringUtil.appendPlaceholders(_stringBuilder, ignoreFolder.size());
    _stringBuilder.append(") AND\n            ((CASE\n            WHEN media_id IS NULL THEN 0\n            ELSE  1\n            END) = ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n            OR LOWER(parent_folder) IN (");
    StringUtil.appendPlaceholders(_stringBuilder, parentFolder.size());
    _stringBuilder.append("))\n            ORDER BY\n            CASE ");
    _stringBuilder.append("?");
    _stringBuilder.append(" \n            WHEN 'date_modify' THEN date_modify\n            WHEN 'duration_time' THEN duration_time\n            WHEN 'title' THEN LOWER(title)\n            WHEN 'size' THEN size\n            END\n            DESC LIMIT ");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3 + isHidden.size() + noMedia.size() + whitelistFolder.size() + ignoreFolder.size() + parentFolder.size());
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
    for (String _item : ignoreFolder) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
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
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<VideoInfo> _result = new ArrayList<VideoInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_VideoInfo(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<VideoFolderInfo> disableAll() {
    final String _sql = "SELECT id , parent_folder as path, count(*) as videoCount, sum(is_new) as newCount FROM video_info INNER JOIN ignore_path ON LOWER(video_info.parent_folder) = LOWER(ignore_path.path) WHERE ignore_path.path_type = 1 group by parent_folder  ORDER BY ignore_path.add_date DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<VideoFolderInfo> _result = new ArrayList<VideoFolderInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_VideoFolderInfo(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<VideoInfo> getVideosOfIgnoredPaths() {
    final String _sql = "SELECT * FROM video_info INNER JOIN ignore_path ON LOWER(video_info.path) = LOWER(ignore_path.path) WHERE ignore_path.path_type = 0 ORDER BY ignore_path.add_date DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<VideoInfo> _result = new ArrayList<VideoInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_VideoInfo(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<VideoFolderInfo> getVisibleFolderInfos(final List<Integer> isHidden, final List<String> whitelistFolder, final List<Integer> noMedia, final List<String> ignoreFolder) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("\n        SELECT id , parent_folder as path, count(*) as videoCount, sum(is_new) as newCount FROM video_info where \n        ((is_hidden IN (");
    StringUtil.appendPlaceholders(_stringBuilder, isHidden.size());
    _stringBuilder.append(") AND no_meida IN (");
    StringUtil.appendPlaceholders(_stringBuilder, noMedia.size());
    _stringBuilder.append(")) OR LOWER(parent_folder) in(");
    StringUtil.appendPlaceholders(_stringBuilder, whitelistFolder.size());
    _stringBuilder.append("))\n        AND LOWER(parent_folder) NOT IN (");
    StringUtil.appendPlaceholders(_stringBuilder, ignoreFolder.size());
    _stringBuilder.append(")\n        AND parent_folder != '' AND parent_folder is NOT NULL\n        AND LOWER(path) not in (select LOWER(ignore_path.path) from ignore_path WHERE ignore_path.path_type = 0)\n        group by parent_folder\n        ORDER BY parent_folder\n    ");
    final String _sql = _stringBuilder.toString();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0 + isHidden.size() + noMedia.size() + whitelistFolder.size() + ignoreFolder.size());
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
    for (String _item : ignoreFolder) {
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
      final List<VideoFolderInfo> _result = new ArrayList<VideoFolderInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_VideoFolderInfo(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public VideoInfo getVideoByFolderAndTitle(final String parentFolderPath, final String title) {
    final String _sql = "SELECT * FROM video_info WHERE LOWER(parent_folder) = ? and LOWER(title)= ?";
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
      final VideoInfo _result = _cursor.moveToFirst() ? __entityCursorConverter_VideoInfo(_cursor) : null;
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int updateDurationById(final String videoId, final long duration) {
    final String _sql = "UPDATE video_info SET duration_time = ? WHERE id = ?";
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, duration);
    _argIndex++;
    if (videoId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, videoId);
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
  public List<VideoInfo> searchVideosByTitle(final String keyword, final int limit) {
    final String _sql = "SELECT * FROM video_info WHERE title LIKE ? AND parent_folder != '' AND parent_folder is NOT NULL ORDER BY LOWER(title) ASC LIMIT ?";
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
      final List<VideoInfo> _result = new ArrayList<VideoInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_VideoInfo(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void updatePathAndMediaIdByTitleAndFolder(final String path, final String mediaId, final String title, final String parentFolderPath) {
    final String _sql = "UPDATE video_info SET path = ?, media_id = ? WHERE LOWER(title) = ? and LOWER(parent_folder) = ?";
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    if (path == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, path);
    }
    _argIndex++;
    if (mediaId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, mediaId);
    }
    _argIndex++;
    if (title == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, title);
    }
    _argIndex++;
    if (parentFolderPath == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, parentFolderPath);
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
  public int updateExtById(final String ext, final String id) {
    final String _sql = "UPDATE video_info SET ext = ? WHERE id = ?";
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    if (ext == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, ext);
    }
    _argIndex++;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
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

  private PathCountEntry __entityCursorConverter_PathCountEntry(final Cursor cursor) {
    // Columns the query did not select keep their defaults.
    final int _indexPath = CursorUtil.getColumnIndex(cursor, "path");
    final String _tmpPath = _indexPath == -1 ? null : cursor.isNull(_indexPath) ? null : cursor.getString(_indexPath);
    final int _indexCount = CursorUtil.getColumnIndex(cursor, "count");
    final int _tmpCount = _indexCount == -1 ? 0 : cursor.getInt(_indexCount);
    final PathCountEntry _entity = new PathCountEntry(_tmpPath, _tmpCount);
    return _entity;
  }

  private VideoFolderInfo __entityCursorConverter_VideoFolderInfo(final Cursor cursor) {
    // Columns the query did not select keep their defaults.
    final int _indexId = CursorUtil.getColumnIndex(cursor, "id");
    final String _tmpId = _indexId == -1 ? null : cursor.isNull(_indexId) ? null : cursor.getString(_indexId);
    final int _indexVideoCount = CursorUtil.getColumnIndex(cursor, "videoCount");
    final int _tmpVideoCount = _indexVideoCount == -1 ? 0 : cursor.getInt(_indexVideoCount);
    final int _indexPath = CursorUtil.getColumnIndex(cursor, "path");
    final String _tmpPath = _indexPath == -1 ? null : cursor.isNull(_indexPath) ? null : cursor.getString(_indexPath);
    final int _indexNewCount = CursorUtil.getColumnIndex(cursor, "newCount");
    final int _tmpNewCount = _indexNewCount == -1 ? 0 : cursor.getInt(_indexNewCount);
    final VideoFolderInfo _entity = new VideoFolderInfo(_tmpId, _tmpVideoCount, _tmpPath, _tmpNewCount);
    return _entity;
  }

  private VideoInfo __entityCursorConverter_VideoInfo(final Cursor cursor) {
    // Columns the query did not select keep their defaults.
    final int _indexId = CursorUtil.getColumnIndex(cursor, "id");
    final String _tmpId = _indexId == -1 ? null : cursor.isNull(_indexId) ? null : cursor.getString(_indexId);
    final int _indexDurationTime = CursorUtil.getColumnIndex(cursor, "duration_time");
    final long _tmpDurationTime = _indexDurationTime == -1 ? 0L : cursor.getLong(_indexDurationTime);
    final int _indexParentFolder = CursorUtil.getColumnIndex(cursor, "parent_folder");
    final String _tmpParentFolder = _indexParentFolder == -1 ? null : cursor.isNull(_indexParentFolder) ? null : cursor.getString(_indexParentFolder);
    final int _indexDateModify = CursorUtil.getColumnIndex(cursor, "date_modify");
    final long _tmpDateModify = _indexDateModify == -1 ? 0L : cursor.getLong(_indexDateModify);
    final int _indexResolution = CursorUtil.getColumnIndex(cursor, "resolution");
    final String _tmpResolution = _indexResolution == -1 ? null : cursor.isNull(_indexResolution) ? null : cursor.getString(_indexResolution);
    final int _indexWidth = CursorUtil.getColumnIndex(cursor, "width");
    final int _tmpWidth = _indexWidth == -1 ? 0 : cursor.getInt(_indexWidth);
    final int _indexHeight = CursorUtil.getColumnIndex(cursor, "height");
    final int _tmpHeight = _indexHeight == -1 ? 0 : cursor.getInt(_indexHeight);
    final int _indexRotationDegrees = CursorUtil.getColumnIndex(cursor, "rotation_degrees");
    final int _tmpRotationDegrees = _indexRotationDegrees == -1 ? 0 : cursor.getInt(_indexRotationDegrees);
    final int _indexSize = CursorUtil.getColumnIndex(cursor, "size");
    final long _tmpSize = _indexSize == -1 ? 0L : cursor.getLong(_indexSize);
    final int _indexMimeType = CursorUtil.getColumnIndex(cursor, "mime_type");
    final String _tmpMimeType = _indexMimeType == -1 ? null : cursor.isNull(_indexMimeType) ? null : cursor.getString(_indexMimeType);
    final int _indexIsExternalSd = CursorUtil.getColumnIndex(cursor, "is_external_sd");
    final boolean _tmpIsExternalSd = _indexIsExternalSd == -1 ? false : cursor.getInt(_indexIsExternalSd) != 0;
    final int _indexThumbnailPath = CursorUtil.getColumnIndex(cursor, "thumbnail_path");
    final String _tmpThumbnailPath = _indexThumbnailPath == -1 ? null : cursor.isNull(_indexThumbnailPath) ? null : cursor.getString(_indexThumbnailPath);
    final int _indexIsNew = CursorUtil.getColumnIndex(cursor, "is_new");
    final boolean _tmpIsNew = _indexIsNew == -1 ? false : cursor.getInt(_indexIsNew) != 0;
    final int _indexIsLoadDetail = CursorUtil.getColumnIndex(cursor, "is_load_detail");
    final boolean _tmpIsLoadDetail = _indexIsLoadDetail == -1 ? false : cursor.getInt(_indexIsLoadDetail) != 0;
    final int _indexAudioPath = CursorUtil.getColumnIndex(cursor, "audio_path");
    final String _tmpAudioPath = _indexAudioPath == -1 ? null : cursor.isNull(_indexAudioPath) ? null : cursor.getString(_indexAudioPath);
    final int _indexEncodeType = CursorUtil.getColumnIndex(cursor, "encode_type");
    final String _tmpEncodeType = _indexEncodeType == -1 ? null : cursor.isNull(_indexEncodeType) ? null : cursor.getString(_indexEncodeType);
    final int _indexIsHidden = CursorUtil.getColumnIndex(cursor, "is_hidden");
    final int _tmpIsHidden = _indexIsHidden == -1 ? 0 : cursor.getInt(_indexIsHidden);
    final int _indexNoMeida = CursorUtil.getColumnIndex(cursor, "no_meida");
    final int _tmpNoMeida = _indexNoMeida == -1 ? 0 : cursor.getInt(_indexNoMeida);
    final VideoInfo _entity = new VideoInfo(_tmpId, _tmpDurationTime, _tmpParentFolder, _tmpDateModify, _tmpResolution, _tmpWidth, _tmpHeight, _tmpRotationDegrees, _tmpSize, _tmpMimeType, _tmpIsExternalSd, _tmpThumbnailPath, _tmpIsNew, _tmpIsLoadDetail, _tmpAudioPath, _tmpEncodeType, _tmpIsHidden, _tmpNoMeida);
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
}
