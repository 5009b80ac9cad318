package app.db.skin;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import com.raldebex.player.room.entity.VideoInfo;

/** Room's implementation of VideoInfoDao over the old local database. */
public final class VideoInfoDao_Impl implements VideoInfoDao {
    private final RoomDatabase __db;

    public VideoInfoDao_Impl(RoomDatabase database) {
        this.__db = database;
    }

    @Override
    public VideoInfo findById(long id) {
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM VideoInfo WHERE video_id = ?", 1);
        statement.bindLong(1, id);
        __db.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(__db, statement, false, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            final VideoInfo info = new VideoInfo();
            info.setVideoId(cursor.getLong(cursor.getColumnIndexOrThrow("video_id")));
            info.setPath(string(cursor, "path"));
            info.setTitle(string(cursor, "title"));
            info.setVideoFolderName(string(cursor, "folder_name"));
            info.setAudioPath(string(cursor, "audio_path"));
            info.setEncodeType(string(cursor, "encode_type"));
            info.setMimeType(string(cursor, "mime_type"));
            info.setResolution(string(cursor, "resolution"));
            info.setThumbnailPath(string(cursor, "thumbnail_path"));
            info.setVideoType(string(cursor, "video_type"));
            info.setCreatFileTime(cursor.getLong(cursor.getColumnIndexOrThrow("add_time")));
            info.setDurationTime(cursor.getLong(cursor.getColumnIndexOrThrow("duration_time")));
            info.setLastTime(cursor.getLong(cursor.getColumnIndexOrThrow("last_time")));
            info.setMediaId(cursor.getLong(cursor.getColumnIndexOrThrow("media_id")));
            info.setSize(cursor.getLong(cursor.getColumnIndexOrThrow("size")));
            info.setWidth(cursor.getInt(cursor.getColumnIndexOrThrow("width")));
            info.setHeight(cursor.getInt(cursor.getColumnIndexOrThrow("height")));
            info.setRotationDegrees(cursor.getInt(cursor.getColumnIndexOrThrow("rotation_degrees")));
            info.setHasLoad(cursor.getInt(cursor.getColumnIndexOrThrow("has_load")) != 0);
            info.setEncrypted(cursor.getInt(cursor.getColumnIndexOrThrow("is_encrypted")) != 0);
            info.setExternalSD(cursor.getInt(cursor.getColumnIndexOrThrow("external_sdcard")) != 0);
            info.setMediaVideo(cursor.getInt(cursor.getColumnIndexOrThrow("is_media_video")) != 0);
            info.setNew(cursor.getInt(cursor.getColumnIndexOrThrow("is_new")) != 0);
            return info;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    private static String string(Cursor cursor, String column) {
        final int index = cursor.getColumnIndexOrThrow(column);
        return cursor.isNull(index) ? null : cursor.getString(index);
    }
}
