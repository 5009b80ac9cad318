/*
 * Implements VideoCollectionDao directly against a RoomDatabase. getAll runs a pooled
 * RoomSQLiteQuery, walks its cursor and builds one VideoCollectionInfo per row from videoId and
 * collection_time. deleteAll runs a shared prepared statement inside a transaction. Both release
 * what they acquire in finally blocks, so a failing query still gives back its cursor, query
 * object and statement.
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
import androidx.sqlite.db.SupportSQLiteStatement;

import com.raldebex.md.database.entity.video.VideoCollectionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频收藏相关数据库操作
 */

public final class VideoCollectionDaoImpl implements VideoCollectionDao {
    /**
     * The database every statement here runs on; set once in the constructor.
     */
    public final RoomDatabase __db;

    /**
     * Built once; acquire hands out the cached compiled statement when it is free, and release
     * returns it for the next deleteAll.
     */
    public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public VideoCollectionDaoImpl(RoomDatabase database) {
        this.__db = database;
        new EntityInsertionAdapter<VideoCollectionInfo>(database) {
            @Override
            public void bind(SupportSQLiteStatement stmt, VideoCollectionInfo value) {
                // A null video id is bound as SQL NULL; indexes 1 and 2 follow the column order in
                // createQuery.
                if (value.getVideoId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getVideoId());
                }
                stmt.bindLong(2, value.getCollectionTime());
            }

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `video_collection_info` (`videoId`,`collection_time`) VALUES (?,?)";
            }
        };
        new EntityDeletionOrUpdateAdapter<VideoCollectionInfo>(database) {
            @Override
            public void bind(SupportSQLiteStatement stmt, VideoCollectionInfo value) {
                if (value.getVideoId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getVideoId());
                }
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `video_collection_info` WHERE `videoId` = ?";
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                String query = "Delete FROM video_collection_info";
                return query;
            }
        };
    }


    @Override
    public List<VideoCollectionInfo> getAll() {
        // Pooled query with zero bound arguments; it must be released after use, which the finally
        // block does.
        RoomSQLiteQuery roomSQLiteQuery = RoomSQLiteQuery.acquire("SELECT * FROM video_collection_info", 0);
        this.__db.assertNotSuspendingTransaction();
        // false asks for the cursor without first copying it into memory, and null passes no
        // cancellation signal.
        Cursor _cursor = DBUtil.query(this.__db, roomSQLiteQuery, false, null);
        try {
            // Column indexes are looked up once before the loop; a missing column throws instead
            // of reading a wrong one.
            int _cursorIndexOfVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "videoId");
            int _cursorIndexOfCollectionTime = CursorUtil.getColumnIndexOrThrow(_cursor, "collection_time");
            // Sized to the row count so the list does not grow while filling.
            List<VideoCollectionInfo> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                String _tmpVideoId = _cursor.getString(_cursorIndexOfVideoId);
                long _tmpCollectionTime = _cursor.getLong(_cursorIndexOfCollectionTime);
                VideoCollectionInfo _item = new VideoCollectionInfo(_tmpVideoId, _tmpCollectionTime);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            roomSQLiteQuery.release();
        }
    }

    @Override
    public void deleteAll() {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteAll.acquire();
        // If executeUpdateDelete throws, setTransactionSuccessful is skipped and endTransaction
        // rolls the delete back.
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            // Released only after the transaction ends, so the statement is back in the shared
            // slot for the next call.
            this.__preparedStmtOfDeleteAll.release(_stmt);
        }
    }

}
