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

import com.raldebex.md.database.entity.Playlist;
import com.raldebex.md.database.entity.PlaylistCrossRef;
import com.raldebex.md.database.entity.audio.AudioInfo;
import com.raldebex.md.database.entity.audio.AudioInfoAndPlayListCrossRef;
import com.raldebex.md.database.entity.video.VideoInfo;
import com.raldebex.md.database.entity.video.VideoInfoAndPlayListCrossRef;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO for video_play_list and playlist_video_cross_ref. Every write runs in its own
 * transaction; every read closes its cursor and releases its query.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PlaylistDaoImpl implements PlaylistDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Playlist> __insertionAdapterOfPlaylist;

  private final EntityInsertionAdapter<PlaylistCrossRef> __insertionAdapterOfPlaylistCrossRef;

  private final EntityDeletionOrUpdateAdapter<Playlist> __updateAdapterOfPlaylist;

  public PlaylistDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPlaylist = new EntityInsertionAdapter<Playlist>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `video_play_list` (`id`,`name`,`cover`,`dateAdd`,`sortType`,`is_desc`,`last_play_video_id`,`file_type`,`description`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final Playlist entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getName());
        }
        if (entity.getCover() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getCover());
        }
        statement.bindLong(4, entity.getDateAdd());
        statement.bindLong(5, entity.getSortType());
        statement.bindLong(6, entity.isDesc() ? 1 : 0);
        if (entity.getLastPlayVideoId() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getLastPlayVideoId());
        }
        if (entity.getMediaType() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getMediaType());
        }
        if (entity.getDescription() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getDescription());
        }
      }
    };
    this.__insertionAdapterOfPlaylistCrossRef = new EntityInsertionAdapter<PlaylistCrossRef>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `playlist_video_cross_ref` (`playlistId`,`videoId`,`addDate`,`playOrder`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final PlaylistCrossRef entity) {
        if (entity.getPlaylistId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getPlaylistId());
        }
        if (entity.getVideoId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getVideoId());
        }
        statement.bindLong(3, entity.getAddDate());
        statement.bindLong(4, entity.getPlayOrder());
      }
    };
    this.__updateAdapterOfPlaylist = new EntityDeletionOrUpdateAdapter<Playlist>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `video_play_list` SET `id` = ?,`name` = ?,`cover` = ?,`dateAdd` = ?,`sortType` = ?,`is_desc` = ?,`last_play_video_id` = ?,`file_type` = ?,`description` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final Playlist entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getName());
        }
        if (entity.getCover() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getCover());
        }
        statement.bindLong(4, entity.getDateAdd());
        statement.bindLong(5, entity.getSortType());
        statement.bindLong(6, entity.isDesc() ? 1 : 0);
        if (entity.getLastPlayVideoId() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getLastPlayVideoId());
        }
        if (entity.getMediaType() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getMediaType());
        }
        if (entity.getDescription() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getDescription());
        }
        if (entity.getId() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getId());
        }
      }
    };
  }

  @Override
  public List<Playlist> getPlaylistsByFileType(final int fileType) {
    final String _sql = "SELECT * FROM video_play_list where file_type = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, fileType);
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Playlist> _result = new ArrayList<Playlist>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_Playlist(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Playlist getPlaylistById(final String playlistId) {
    final String _sql = "SELECT * FROM video_play_list where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (playlistId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, playlistId);
    }
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Playlist _result = _cursor.moveToFirst() ? __entityCursorConverter_Playlist(_cursor) : null;
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public PlaylistCrossRef getCrossRefByPlaylistAndVideo(final String playlistId, final String videoId) {
    final String _sql = "SELECT * FROM playlist_video_cross_ref where playlistId = ? AND videoId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (playlistId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, playlistId);
    }
    _argIndex++;
    if (videoId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, videoId);
    }
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final PlaylistCrossRef _result = _cursor.moveToFirst() ? __entityCursorConverter_PlaylistCrossRef(_cursor) : null;
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int countPlaylistsContainingVideo(final String fileId) {
    final String _sql = "SELECT count(*) FROM playlist_video_cross_ref where videoId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (fileId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, fileId);
    }
    _argIndex++;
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
  public void insertPlaylist(final Playlist newPlaylist) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPlaylist.insert(newPlaylist);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updatePlaylists(final Playlist... playlists) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfPlaylist.handleMultiple(playlists);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deletePlaylistById(final String playlistId) {
    final String _sql = "DELETE FROM video_play_list WHERE id = ?";
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    if (playlistId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, playlistId);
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
  public List<PlaylistCrossRef> getCrossRefsByPlaylistId(final String playlistId) {
    final String _sql = "SELECT * FROM playlist_video_cross_ref where playlistId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (playlistId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, playlistId);
    }
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<PlaylistCrossRef> _result = new ArrayList<PlaylistCrossRef>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_PlaylistCrossRef(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteCrossRefsByPlaylistId(final String playlistId) {
    final String _sql = "DELETE FROM playlist_video_cross_ref WHERE playlistId = ?";
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    if (playlistId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, playlistId);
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
  public void insertCrossRefs(final PlaylistCrossRef... crossRef) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPlaylistCrossRef.insert(crossRef);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<VideoInfoAndPlayListCrossRef> getVideosInPlaylist(final String playlistId) {
    final String _sql = "SELECT * FROM video_info\n            INNER JOIN playlist_video_cross_ref \n            ON video_info.id=playlist_video_cross_ref.videoId \n            WHERE playlist_video_cross_ref.playlistId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (playlistId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, playlistId);
    }
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<VideoInfoAndPlayListCrossRef> _result = new ArrayList<VideoInfoAndPlayListCrossRef>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(new VideoInfoAndPlayListCrossRef(__entityCursorConverter_VideoInfo(_cursor), __entityCursorConverter_PlaylistCrossRef(_cursor)));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AudioInfoAndPlayListCrossRef> getAudioInPlaylist(final String playlistId) {
    final String _sql = "SELECT * FROM audio_info\n            INNER JOIN playlist_video_cross_ref \n            ON audio_info.id=playlist_video_cross_ref.videoId \n            WHERE playlist_video_cross_ref.playlistId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (playlistId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, playlistId);
    }
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<AudioInfoAndPlayListCrossRef> _result = new ArrayList<AudioInfoAndPlayListCrossRef>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(new AudioInfoAndPlayListCrossRef(__entityCursorConverter_AudioInfo(_cursor), __entityCursorConverter_PlaylistCrossRef(_cursor)));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void updatePlaylist(final Playlist playlistUpdate) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfPlaylist.handle(playlistUpdate);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteCrossRefsByVideoIds(final String playlist, final String... videoIds) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM playlist_video_cross_ref WHERE playlistId = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND videoId IN (");
    StringUtil.appendPlaceholders(_stringBuilder, videoIds.length);
    _stringBuilder.append(") ");
    final String _sql = _stringBuilder.toString();
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    if (playlist == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, playlist);
    }
    _argIndex++;
    for (String _item : videoIds) {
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

  private Playlist __entityCursorConverter_Playlist(final Cursor cursor) {
    // Columns the query did not select keep their defaults.
    final int _indexId = CursorUtil.getColumnIndex(cursor, "id");
    final String _tmpId = _indexId == -1 ? null : cursor.isNull(_indexId) ? null : cursor.getString(_indexId);
    final int _indexName = CursorUtil.getColumnIndex(cursor, "name");
    final String _tmpName = _indexName == -1 ? null : cursor.isNull(_indexName) ? null : cursor.getString(_indexName);
    final int _indexCover = CursorUtil.getColumnIndex(cursor, "cover");
    final String _tmpCover = _indexCover == -1 ? null : cursor.isNull(_indexCover) ? null : cursor.getString(_indexCover);
    final int _indexDateAdd = CursorUtil.getColumnIndex(cursor, "dateAdd");
    final long _tmpDateAdd = _indexDateAdd == -1 ? 0L : cursor.getLong(_indexDateAdd);
    final int _indexSortType = CursorUtil.getColumnIndex(cursor, "sortType");
    final int _tmpSortType = _indexSortType == -1 ? 0 : cursor.getInt(_indexSortType);
    final int _indexIsDesc = CursorUtil.getColumnIndex(cursor, "is_desc");
    final boolean _tmpIsDesc = _indexIsDesc == -1 ? false : cursor.getInt(_indexIsDesc) != 0;
    final int _indexLastPlayVideoId = CursorUtil.getColumnIndex(cursor, "last_play_video_id");
    final String _tmpLastPlayVideoId = _indexLastPlayVideoId == -1 ? null : cursor.isNull(_indexLastPlayVideoId) ? null : cursor.getString(_indexLastPlayVideoId);
    final int _indexFileType = CursorUtil.getColumnIndex(cursor, "file_type");
    final Integer _tmpFileType = _indexFileType == -1 ? null : cursor.isNull(_indexFileType) ? null : cursor.getInt(_indexFileType);
    final int _indexDescription = CursorUtil.getColumnIndex(cursor, "description");
    final String _tmpDescription = _indexDescription == -1 ? null : cursor.isNull(_indexDescription) ? null : cursor.getString(_indexDescription);
    final Playlist _entity = new Playlist(_tmpId, _tmpName, _tmpCover, _tmpDateAdd, _tmpSortType, _tmpIsDesc, _tmpLastPlayVideoId, _tmpFileType, _tmpDescription);
    return _entity;
  }

  private PlaylistCrossRef __entityCursorConverter_PlaylistCrossRef(final Cursor cursor) {
    // Columns the query did not select keep their defaults.
    final int _indexPlaylistId = CursorUtil.getColumnIndex(cursor, "playlistId");
    final String _tmpPlaylistId = _indexPlaylistId == -1 ? null : cursor.isNull(_indexPlaylistId) ? null : cursor.getString(_indexPlaylistId);
    final int _indexVideoId = CursorUtil.getColumnIndex(cursor, "videoId");
    final String _tmpVideoId = _indexVideoId == -1 ? null : cursor.isNull(_indexVideoId) ? null : cursor.getString(_indexVideoId);
    final int _indexAddDate = CursorUtil.getColumnIndex(cursor, "addDate");
    final long _tmpAddDate = _indexAddDate == -1 ? 0L : cursor.getLong(_indexAddDate);
    final int _indexPlayOrder = CursorUtil.getColumnIndex(cursor, "playOrder");
    final int _tmpPlayOrder = _indexPlayOrder == -1 ? 0 : cursor.getInt(_indexPlayOrder);
    final PlaylistCrossRef _entity = new PlaylistCrossRef(_tmpPlaylistId, _tmpVideoId, _tmpAddDate, _tmpPlayOrder);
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
