package app.db.skin;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.raldebex.player.room.entity.VideoCollectionInfo;

import java.util.ArrayList;
import java.util.List;

/** Room's implementation of VideoCollectionDao over the old local database. */
public final class VideoCollectionDao_Impl implements VideoCollectionDao {
    private final RoomDatabase __db;
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public VideoCollectionDao_Impl(RoomDatabase database) {
        this.__db = database;
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM VideoCollectionInfo";
            }
        };
    }

    @Override
    public List<VideoCollectionInfo> getAll() {
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM VideoCollectionInfo ORDER BY collection_time DESC", 0);
        __db.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(__db, statement, false, null);
        try {
            final int pathIndex = cursor.getColumnIndexOrThrow("path");
            final int timeIndex = cursor.getColumnIndexOrThrow("collection_time");
            final List<VideoCollectionInfo> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                final VideoCollectionInfo info = new VideoCollectionInfo();
                info.setPath(cursor.isNull(pathIndex) ? "" : cursor.getString(pathIndex));
                info.setCollectionTime(cursor.getLong(timeIndex));
                result.add(info);
            }
            return result;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement statement = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            statement.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(statement);
        }
    }
}
