/*
 * Implements PlayerVideoDao over a RoomDatabase. deleteAll runs one pooled DELETE statement inside
 * a transaction. getAll runs the ordered SELECT and copies each row into a new PlayerVideoInfo.
 * Both methods first assert that they are not inside a suspending transaction, so they are meant
 * for blocking callers. The siteInfoConverter field is the one piece of state shared by the row
 * binders and getAll: it turns what getSiteInfo returns into site_info column text and turns that
 * text back. In both methods the pooled statement, query and cursor are handed back in finally
 * blocks.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.raldebex.pl.ui.model.SiteInfoConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.player3.PlayerVideoInfo;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PlayerVideoDaoImpl implements PlayerVideoDao {

    // Every statement and query runs against this database, and deleteAll also uses it to open and
    // close its transaction.
    public final RoomDatabase __db;

    // Each DAO gets its own converter instance. The insert and update binders use it to write
    // getSiteInfo as column text, and getAll uses it to read that text back.
    public final SiteInfoConverter siteInfoConverter = new SiteInfoConverter();

    // A pooled DELETE that deleteAll borrows with acquire, and every acquire there is matched by a
    // release in its finally block.
    public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    // Stores the database before anything else so the adapters and statements built next can be
    // tied to it. Of these, only the delete-all statement ends up in a field.
    public PlayerVideoDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        // Adapters and statements for operations this DAO does not expose are created but not kept.
        new EntityInsertionAdapter<PlayerVideoInfo>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) sends an id of 0 to the id column as NULL, and any other id is
                // stored as given. The column order in this list fixes bind indexes 1 to 21 below.
                return "INSERT OR REPLACE INTO `PlayerVideoInfo` (`thumbnail_path`,`id`,`videoid`,`current_pos`,`type`,`title`,`duration_time`,`play_time`,`decoder_type`,`subbtitle_path`,`subbtitle_offset`,`subbtitle_text_size`,`subbtitle_color`,`selectedSubtitleIdOrPath`,`video_mode`,`site_info`,`page_url`,`parse_fid`,`referrer`,`header`,`audio_track_id`) VALUES (?,nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Each string property is null-checked and bound with bindNull or bindString, while
            // long and int properties go straight to bindLong. Adding or removing a column shifts
            // every index after it, here and in the update binder.
            @Override
            public void bind(final SupportSQLiteStatement statement,
                    final PlayerVideoInfo entity) {
                if (entity.getThumbnailPath() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getThumbnailPath());
                }
                statement.bindLong(2, entity.getId());
                if (entity.getIdentifier() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getIdentifier());
                }
                statement.bindLong(4, entity.getCurrentPosition());
                statement.bindLong(5, entity.getType());
                if (entity.getTitle() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getTitle());
                }
                statement.bindLong(7, entity.getDurationTime());
                statement.bindLong(8, entity.getPlayTime());
                statement.bindLong(9, entity.getDecoderType());
                if (entity.getSubtitlePath() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.getSubtitlePath());
                }
                statement.bindLong(11, entity.getSubtitleOffset());
                statement.bindLong(12, entity.getSubtitleTextSize());
                statement.bindLong(13, entity.getSubtitleColor());
                // Index 14 is the selectedSubtitleIdOrPath column and is filled from the
                // audioTrackId2 field, the same property that getAll sets from this column.
                if (entity.audioTrackId2 == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, entity.audioTrackId2);
                }
                // video_mode is written from getVideoMode2, and getAll reads it back through
                // setVideoMode.
                statement.bindLong(15, entity.getVideoMode2());
                // The converter result, not the property, decides null here: if fromSiteInfo
                // returns null, the column is bound as NULL.
                final String _tmp = PlayerVideoDaoImpl.this.siteInfoConverter
                        .fromSiteInfo(entity.getSiteInfo());
                if (_tmp == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, _tmp);
                }
                if (entity.getPageUrl() == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, entity.getPageUrl());
                }
                if (entity.getParseFid() == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, entity.getParseFid());
                }
                if (entity.getReferrer() == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, entity.getReferrer());
                }
                // Index 20 is the header column, written from getPlayerReferrer, and getAll reads
                // header back into setPlayerReferrer.
                if (entity.getPlayerReferrer() == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, entity.getPlayerReferrer());
                }
                if (entity.getAudioTrackId() == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindString(21, entity.getAudioTrackId());
                }
            }
        };
        // Deletes by primary key, so only the entity's id is bound.
        new EntityDeletionOrUpdateAdapter<PlayerVideoInfo>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `PlayerVideoInfo` WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement,
                    final PlayerVideoInfo entity) {
                statement.bindLong(1, entity.getId());
            }
        };
        // UPDATE OR ABORT rewrites every column of the row whose id matches, and a constraint
        // conflict aborts the statement.
        new EntityDeletionOrUpdateAdapter<PlayerVideoInfo>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `PlayerVideoInfo` SET `thumbnail_path` = ?,`id` = ?,`videoid` = ?,`current_pos` = ?,`type` = ?,`title` = ?,`duration_time` = ?,`play_time` = ?,`decoder_type` = ?,`subbtitle_path` = ?,`subbtitle_offset` = ?,`subbtitle_text_size` = ?,`subbtitle_color` = ?,`selectedSubtitleIdOrPath` = ?,`video_mode` = ?,`site_info` = ?,`page_url` = ?,`parse_fid` = ?,`referrer` = ?,`header` = ?,`audio_track_id` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement,
                    final PlayerVideoInfo entity) {
                if (entity.getThumbnailPath() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getThumbnailPath());
                }
                statement.bindLong(2, entity.getId());
                if (entity.getIdentifier() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getIdentifier());
                }
                statement.bindLong(4, entity.getCurrentPosition());
                statement.bindLong(5, entity.getType());
                if (entity.getTitle() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getTitle());
                }
                statement.bindLong(7, entity.getDurationTime());
                statement.bindLong(8, entity.getPlayTime());
                statement.bindLong(9, entity.getDecoderType());
                if (entity.getSubtitlePath() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.getSubtitlePath());
                }
                statement.bindLong(11, entity.getSubtitleOffset());
                statement.bindLong(12, entity.getSubtitleTextSize());
                statement.bindLong(13, entity.getSubtitleColor());
                if (entity.audioTrackId2 == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, entity.audioTrackId2);
                }
                statement.bindLong(15, entity.getVideoMode2());
                final String _tmp = PlayerVideoDaoImpl.this.siteInfoConverter
                        .fromSiteInfo(entity.getSiteInfo());
                if (_tmp == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, _tmp);
                }
                if (entity.getPageUrl() == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, entity.getPageUrl());
                }
                if (entity.getParseFid() == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, entity.getParseFid());
                }
                if (entity.getReferrer() == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, entity.getReferrer());
                }
                if (entity.getPlayerReferrer() == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, entity.getPlayerReferrer());
                }
                if (entity.getAudioTrackId() == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindString(21, entity.getAudioTrackId());
                }
                // Index 22 is the WHERE id placeholder. It gets the same value as index 2, so the
                // updated row keeps its key.
                statement.bindLong(22, entity.getId());
            }
        };
        // Its SQL has no placeholders, so deleteAll binds nothing before running it.
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM PlayerVideoInfo";
                return _query;
            }
        };
        new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The single placeholder takes the videoid to match.
                final String _query = "DELETE FROM PlayerVideoInfo WHERE videoid = ?";
                return _query;
            }
        };
    }

    // Returns an empty list: the only converter used here, siteInfoConverter, is created by the
    // DAO itself rather than supplied from outside.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void deleteAll() {
        // Fails fast when the caller is inside a suspending transaction, since this method blocks.
        __db.assertNotSuspendingTransaction();
        // The statement is taken before the transaction opens, and the finally block returns it
        // only after endTransaction.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            // The count of deleted rows is ignored. An empty table deletes nothing and still
            // commits.
            _stmt.executeUpdateDelete();
            // Success is marked only after the delete returns. If executeUpdateDelete throws,
            // endTransaction runs without this mark and the delete is rolled back.
            __db.setTransactionSuccessful();
        } finally {
            // The transaction is closed before the statement goes back to the pool.
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public List<PlayerVideoInfo> getAll() {
        // Same SQL as the @Query on the interface, so rows come newest play_time first.
        final String _sql = "SELECT * FROM PlayerVideoInfo ORDER BY play_time DESC";
        // Takes zero bind arguments. The query object comes from a pool and goes back through
        // release in the finally block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // false requests no in-memory copy of the cursor, and null passes no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Every column index is looked up by name once, before the loop. If any of the 21
            // names is missing, getColumnIndexOrThrow throws before a single row is read.
            final int _cursorIndexOfThumbnailPath = CursorUtil
                    .getColumnIndexOrThrow(_cursor, "thumbnail_path");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfVideoIdentifier = CursorUtil
                    .getColumnIndexOrThrow(_cursor, "videoid");
            final int _cursorIndexOfCurrentPosition = CursorUtil
                    .getColumnIndexOrThrow(_cursor, "current_pos");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfDurationTime = CursorUtil
                    .getColumnIndexOrThrow(_cursor, "duration_time");
            final int _cursorIndexOfPlayTime = CursorUtil
                    .getColumnIndexOrThrow(_cursor, "play_time");
            final int _cursorIndexOfDecoderType = CursorUtil
                    .getColumnIndexOrThrow(_cursor, "decoder_type");
            final int _cursorIndexOfSubtitlePath = CursorUtil
                    .getColumnIndexOrThrow(_cursor, "subbtitle_path");
            final int _cursorIndexOfSubtitleOffset = CursorUtil
                    .getColumnIndexOrThrow(_cursor, "subbtitle_offset");
            final int _cursorIndexOfSubtitleTextSize = CursorUtil
                    .getColumnIndexOrThrow(_cursor, "subbtitle_text_size");
            final int _cursorIndexOfSubtitleColor = CursorUtil
                    .getColumnIndexOrThrow(_cursor, "subbtitle_color");
            final int _cursorIndexOfSelectedSubtitleIdOrPath = CursorUtil
                    .getColumnIndexOrThrow(_cursor, "selectedSubtitleIdOrPath");
            final int _cursorIndexOfVideoMode = CursorUtil
                    .getColumnIndexOrThrow(_cursor, "video_mode");
            final int _cursorIndexOfSiteInfo = CursorUtil
                    .getColumnIndexOrThrow(_cursor, "site_info");
            final int _cursorIndexOfPageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "page_url");
            final int _cursorIndexOfParseFid = CursorUtil
                    .getColumnIndexOrThrow(_cursor, "parse_fid");
            final int _cursorIndexOfReferrer = CursorUtil
                    .getColumnIndexOrThrow(_cursor, "referrer");
            final int _cursorIndexOfHeader = CursorUtil.getColumnIndexOrThrow(_cursor, "header");
            final int _cursorIndexOfAudioTrackId = CursorUtil
                    .getColumnIndexOrThrow(_cursor, "audio_track_id");
            // Presized from the row count. An empty table yields an empty list, never null.
            final List<PlayerVideoInfo> _result = new ArrayList<PlayerVideoInfo>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final PlayerVideoInfo _item;
                // A fresh object is made for each row and filled only through setters.
                _item = new PlayerVideoInfo();
                final String _tmpThumbnailPath;
                // String columns are tested with isNull before getString, while numeric columns
                // are read with getLong or getInt without such a test.
                if (_cursor.isNull(_cursorIndexOfThumbnailPath)) {
                    _tmpThumbnailPath = null;
                } else {
                    _tmpThumbnailPath = _cursor.getString(_cursorIndexOfThumbnailPath);
                }
                _item.setThumbnailPath(_tmpThumbnailPath);
                _item.setId(_cursor.getLong(_cursorIndexOfId));
                final String _tmpVideoIdentifier;
                if (_cursor.isNull(_cursorIndexOfVideoIdentifier)) {
                    _tmpVideoIdentifier = null;
                } else {
                    _tmpVideoIdentifier = _cursor.getString(_cursorIndexOfVideoIdentifier);
                }
                // videoid goes into setVideoId, while the binders write this column from
                // getIdentifier.
                _item.setVideoId(_tmpVideoIdentifier);
                _item.setCurrentPosition(_cursor.getLong(_cursorIndexOfCurrentPosition));
                _item.setType(_cursor.getInt(_cursorIndexOfType));
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                _item.setTitle(_tmpTitle);
                // duration_time is stored through setDurationTime2, while the binders read it with
                // getDurationTime.
                _item.setDurationTime2(_cursor.getLong(_cursorIndexOfDurationTime));
                _item.setPlayTime(_cursor.getLong(_cursorIndexOfPlayTime));
                _item.setDecoderType(_cursor.getInt(_cursorIndexOfDecoderType));
                final String _tmpSubtitlePath;
                if (_cursor.isNull(_cursorIndexOfSubtitlePath)) {
                    _tmpSubtitlePath = null;
                } else {
                    _tmpSubtitlePath = _cursor.getString(_cursorIndexOfSubtitlePath);
                }
                _item.setSubtitlePath(_tmpSubtitlePath);
                _item.setSubtitleOffset(_cursor.getLong(_cursorIndexOfSubtitleOffset));
                _item.setSubtitleTextSize(_cursor.getInt(_cursorIndexOfSubtitleTextSize));
                _item.setSubtitleColor(_cursor.getInt(_cursorIndexOfSubtitleColor));
                final String _tmpSelectedSubtitleIdOrPath;
                if (_cursor.isNull(_cursorIndexOfSelectedSubtitleIdOrPath)) {
                    _tmpSelectedSubtitleIdOrPath = null;
                } else {
                    _tmpSelectedSubtitleIdOrPath = _cursor
                            .getString(_cursorIndexOfSelectedSubtitleIdOrPath);
                }
                // selectedSubtitleIdOrPath is loaded into setAudioTrackId2, matching bind index
                // 14. This property is separate from the audio_track_id column that
                // setAudioTrackId receives below.
                _item.setAudioTrackId2(_tmpSelectedSubtitleIdOrPath);
                _item.setVideoMode(_cursor.getInt(_cursorIndexOfVideoMode));
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfSiteInfo)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfSiteInfo);
                }
                // toSiteInfo receives the raw text, which may be null, and its result is stored as
                // is.
                _item.setSiteInfo(siteInfoConverter.toSiteInfo(_tmp));
                final String _tmpPageUrl;
                if (_cursor.isNull(_cursorIndexOfPageUrl)) {
                    _tmpPageUrl = null;
                } else {
                    _tmpPageUrl = _cursor.getString(_cursorIndexOfPageUrl);
                }
                _item.setPageUrl(_tmpPageUrl);
                final String _tmpParseFid;
                if (_cursor.isNull(_cursorIndexOfParseFid)) {
                    _tmpParseFid = null;
                } else {
                    _tmpParseFid = _cursor.getString(_cursorIndexOfParseFid);
                }
                _item.setParseFid(_tmpParseFid);
                final String _tmpReferrer;
                if (_cursor.isNull(_cursorIndexOfReferrer)) {
                    _tmpReferrer = null;
                } else {
                    _tmpReferrer = _cursor.getString(_cursorIndexOfReferrer);
                }
                _item.setReferrer(_tmpReferrer);
                final String _tmpHeader;
                if (_cursor.isNull(_cursorIndexOfHeader)) {
                    _tmpHeader = null;
                } else {
                    _tmpHeader = _cursor.getString(_cursorIndexOfHeader);
                }
                // The header column goes into setPlayerReferrer, the reverse of bind index 20.
                _item.setPlayerReferrer(_tmpHeader);
                final String _tmpAudioTrackId;
                if (_cursor.isNull(_cursorIndexOfAudioTrackId)) {
                    _tmpAudioTrackId = null;
                } else {
                    _tmpAudioTrackId = _cursor.getString(_cursorIndexOfAudioTrackId);
                }
                _item.setAudioTrackId(_tmpAudioTrackId);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the query released whether mapping finishes or throws, and
            // the returned list keeps neither.
            _cursor.close();
            _statement.release();
        }
    }
}
