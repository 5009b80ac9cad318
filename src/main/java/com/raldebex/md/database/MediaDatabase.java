/*
 * Defines the app's Room database over nine entities, builds its single instance in a static
 * initializer when the class is first loaded, and registers nine migrations that carry a stored
 * schema from version 1 to 10. On opening the file media_data_database, Room reads the stored
 * version and runs the matching migrations in order, then checks the tables against the entities;
 * a file at version 4, for example, runs 4→5 through 9→10. The DAO accessors are generated by Room
 * and reached through the shared instance, which getInstance, getDatabaseInstance and Companion
 * all return.
 */
package com.raldebex.md.database;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import app.context.AppContext;
import app.database.dao.AudioDao;
import app.database.dao.AudioHistoryDao;
import app.database.dao.IgnorePathDao;
import app.database.dao.Mp3ConvertDao;
import app.database.dao.PlaylistDao;
import app.database.dao.VideoCollectionDao;
import app.database.dao.VideoHistoryDao;
import app.database.dao.VideoInfoDao;

import com.raldebex.md.database.entity.IgnorePath;
import com.raldebex.md.database.entity.Playlist;
import com.raldebex.md.database.entity.PlaylistCrossRef;
import com.raldebex.md.database.entity.audio.AudioHistoryInfo;
import com.raldebex.md.database.entity.audio.AudioInfo;
import com.raldebex.md.database.entity.audio.Mp3ConvertInfo;
import com.raldebex.md.database.entity.video.VideoCollectionInfo;
import com.raldebex.md.database.entity.video.VideoHistoryInfo;
import com.raldebex.md.database.entity.video.VideoInfo;

/**
 * Version 10 equals the end of the last migration. Raising it needs a new Migration from 10 added
 * to the builder, since no destructive fallback is set and Room throws when it finds no migration
 * path.
 */
@Database(entities = {
        VideoInfo.class, VideoHistoryInfo.class, VideoCollectionInfo.class, Playlist.class,
        PlaylistCrossRef.class, AudioInfo.class, AudioHistoryInfo.class, Mp3ConvertInfo.class, IgnorePath.class
}, version = 10)
public abstract class MediaDatabase extends RoomDatabase {
    // Gives object-style access to the same static instance and holds no state of its own.
    public static final class Companion {

        public final MediaDatabase getDatabaseInstance() {
            return databaseInstance;
        }

        public Companion() {
        }
    }

    // Room generates every accessor below, and the method names do not follow the DAO types:
    // historyVideoInfoDao, for example, returns VideoHistoryDao.
    public abstract VideoInfoDao videoInfoDao();

    public abstract VideoHistoryDao historyVideoInfoDao();

    public abstract VideoCollectionDao collectionVideoInfoDao();

    public abstract PlaylistDao videoPlaylistDao();

    public abstract AudioDao audioInfoDao();

    public abstract AudioHistoryDao historyAudioInfoDao();

    public abstract Mp3ConvertDao mp3ConvertInfoDao();

    public abstract IgnorePathDao ignorePathDao();

    public static final Companion Companion = new Companion();

    // Adds the playlist table and its link table to videos. Deleting a playlist or a video_info
    // row cascades to its links, and the two indexes serve those foreign-key lookups.
    private static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(final SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS `video_play_list` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `cover` TEXT NOT NULL, `dateAdd` INTEGER NOT NULL, `sortType` INTEGER NOT NULL, `is_desc` INTEGER NOT NULL, `last_play_video_id` TEXT, PRIMARY KEY(`id`))");
            database.execSQL("CREATE TABLE IF NOT EXISTS `playlist_video_cross_ref` (`playlistId` TEXT NOT NULL, `videoId` TEXT NOT NULL, `addDate` INTEGER NOT NULL, `playOrder` INTEGER NOT NULL, PRIMARY KEY(`playlistId`, `videoId`), FOREIGN KEY(`playlistId`) REFERENCES `video_play_list`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`videoId`) REFERENCES `video_info`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
            database.execSQL("CREATE INDEX IF NOT EXISTS `index_playlist_video_cross_ref_playlistId` ON `playlist_video_cross_ref` (`playlistId`)");
            database.execSQL("CREATE INDEX IF NOT EXISTS `index_playlist_video_cross_ref_videoId` ON `playlist_video_cross_ref` (`videoId`)");
        }

    };
    // Adds the audio tables and the conversion links, and adds two columns to playlists. It also
    // rebuilds the playlist link table without its foreign key to video_info: SQLite cannot drop a
    // constraint with ALTER TABLE, so the steps rename, recreate, copy and drop.
    private static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(final SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS `audio_info` (`id` TEXT NOT NULL, `duration_time` INTEGER NOT NULL, `parent_folder` TEXT, `date_modify` INTEGER NOT NULL, `size` INTEGER NOT NULL, `mime_type` TEXT, `is_external_sd` INTEGER NOT NULL, `is_new` INTEGER NOT NULL, `is_hidden` INTEGER NOT NULL, `artist` TEXT, `artist_id` INTEGER NOT NULL, `album` TEXT, `album_id` INTEGER NOT NULL, `path` TEXT, `title` TEXT, `media_id` TEXT, `ext` TEXT, PRIMARY KEY(`id`))");
            database.execSQL("CREATE INDEX IF NOT EXISTS `index_audio_info_path` ON `audio_info` (`path`)");
            database.execSQL("CREATE INDEX IF NOT EXISTS `index_audio_info_parent_folder` ON `audio_info` (`parent_folder`)");
            database.execSQL("CREATE TABLE IF NOT EXISTS `audio_folder_info` (`id` TEXT NOT NULL, `audio_count` INTEGER NOT NULL, `path` TEXT, PRIMARY KEY(`id`))");
            database.execSQL("CREATE TABLE IF NOT EXISTS `audio_history_info` (`audioId` TEXT NOT NULL, `play_time` INTEGER NOT NULL, PRIMARY KEY(`audioId`))");
            database.execSQL("CREATE TABLE IF NOT EXISTS `mp3_convert_info` (`videoId` TEXT NOT NULL, `audioId` TEXT NOT NULL, `addDate` INTEGER NOT NULL, PRIMARY KEY(`audioId`), FOREIGN KEY(`audioId`) REFERENCES `audio_info`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");

            // Existing playlists get file_type 0 and a NULL description, and both new columns
            // allow NULL.
            database.execSQL("ALTER TABLE video_play_list ADD COLUMN  file_type INTEGER DEFAULT 0");
            database.execSQL("ALTER TABLE video_play_list ADD COLUMN  description TEXT");

            // 1. 重命名旧表
            database.execSQL("ALTER TABLE playlist_video_cross_ref RENAME TO  `playlist_video_cross_ref_old`");
            // Indexes keep their names when SQLite renames their table, so the old ones must be
            // dropped before the same names can be created on the new table.
            database.execSQL("DROP INDEX `index_playlist_video_cross_ref_playlistId`");
            database.execSQL("DROP INDEX `index_playlist_video_cross_ref_videoId`");

            // 2. 创建最新结构的新表
            database.execSQL("CREATE TABLE IF NOT EXISTS `playlist_video_cross_ref` (`playlistId` TEXT NOT NULL, `videoId` TEXT NOT NULL, `addDate` INTEGER NOT NULL, `playOrder` INTEGER NOT NULL, PRIMARY KEY(`playlistId`, `videoId`), FOREIGN KEY(`playlistId`) REFERENCES `video_play_list`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
            database.execSQL("CREATE INDEX IF NOT EXISTS `index_playlist_video_cross_ref_playlistId` ON `playlist_video_cross_ref` (`playlistId`)");
            database.execSQL("CREATE INDEX IF NOT EXISTS `index_playlist_video_cross_ref_videoId` ON `playlist_video_cross_ref` (`videoId`)");

            // 4. 迁移数据（只取需要的字段）
            database.execSQL("INSERT INTO playlist_video_cross_ref (`playlistId`, `videoId`, `addDate`, `playOrder`) SELECT `playlistId`, `videoId`, `addDate`, `playOrder` FROM `playlist_video_cross_ref_old`");

            // 5. 删除旧表
            database.execSQL("DROP TABLE `playlist_video_cross_ref_old`");
        }

    };

    // SQLite only accepts a NOT NULL column on an existing table when it has a non-null default,
    // so every existing audio and video row reads 0.
    private static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(final SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE audio_info ADD COLUMN no_meida INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE video_info ADD COLUMN no_meida INTEGER NOT NULL DEFAULT 0");
        }

    };


    private static final Migration MIGRATION_4_5 = new Migration(4, 5) {
        @Override
        public void migrate(final SupportSQLiteDatabase database) {
           // Existing history rows get NULL, since the column has no default.
           database.execSQL("ALTER TABLE video_history_info ADD COLUMN position_key_value TEXT");
        }

    };

  private static final Migration MIGRATION_5_6 = new Migration(5, 6) {
        @Override
        public void migrate(final SupportSQLiteDatabase database) {
            // Drops both folder tables outright, and their rows are not copied anywhere.
            database.execSQL("DROP TABLE `audio_folder_info`");
            database.execSQL("DROP TABLE `video_folder_info`");
        }

    };


    private static final Migration MIGRATION_6_7 = new Migration(6, 7) {
        @Override
        public void migrate(final SupportSQLiteDatabase database) {
            // The path is the primary key, so each ignored path can appear only once.
            database.execSQL("CREATE TABLE IF NOT EXISTS `ignore_path` (`path` TEXT NOT NULL, `path_type` INTEGER NOT NULL, `add_date` INTEGER NOT NULL, PRIMARY KEY(`path`))");
        }

    };

     private static final Migration MIGRATION_7_8 = new Migration(7, 8) {
        @Override
        public void migrate(final SupportSQLiteDatabase database) {
            // Existing audio rows start with is_load_detail 0.
            database.execSQL("ALTER TABLE audio_info ADD COLUMN is_load_detail INTEGER NOT NULL DEFAULT 0");
           }
     };

    private static final Migration MIGRATION_8_9 = new Migration(8, 9) {
        @Override
        public void migrate(final SupportSQLiteDatabase database) {
            // The time is read once, so if it is t, every existing row in both video_info and
            // audio_info gets insert_time t.
            final long time = System.currentTimeMillis();
            // All existing history entries become enabled through the default 1.
            database.execSQL("ALTER TABLE video_history_info ADD COLUMN is_enable INTEGER NOT NULL DEFAULT 1");
            // Concatenation writes the number into the SQL as a literal default, so it stays fixed
            // at the moment this migration ran.
            database.execSQL("ALTER TABLE video_info ADD COLUMN insert_time INTEGER NOT NULL DEFAULT "+time);
            database.execSQL("ALTER TABLE audio_info ADD COLUMN insert_time INTEGER NOT NULL DEFAULT "+time);
        }
    };
    private static final Migration MIGRATION_9_10 = new Migration(9, 10) {
        @Override
        public void migrate(final SupportSQLiteDatabase database) {
            // Clears the new flag on every video row present at upgrade time.
            database.execSQL("UPDATE video_info SET is_new = 0");
        }
    };
    // Assigned once by the static block below and never replaced.
    public static final MediaDatabase databaseInstance;

    public static MediaDatabase getInstance() {
        return databaseInstance;
    }

    public static MediaDatabase getDatabaseInstance() {
        return databaseInstance;
    }

    static {
        // Runs on the first use of the class, so AppContext.getContext() must already return a
        // context by then. build() does not open the file; that happens on the first database
        // access. Room picks migrations by their start and end versions, so the order of these
        // calls does not matter.
        RoomDatabase database = Room.databaseBuilder(AppContext.getContext(),
                MediaDatabase.class, "media_data_database")
                .addMigrations(MIGRATION_1_2)
                .addMigrations(MIGRATION_2_3)
                .addMigrations(MIGRATION_3_4)
                .addMigrations(MIGRATION_4_5)
                .addMigrations(MIGRATION_5_6)
                .addMigrations(MIGRATION_6_7)
                .addMigrations(MIGRATION_7_8)
                .addMigrations(MIGRATION_8_9)
                .addMigrations(MIGRATION_9_10)
                .build();
        databaseInstance = (MediaDatabase) database;
    }
}
