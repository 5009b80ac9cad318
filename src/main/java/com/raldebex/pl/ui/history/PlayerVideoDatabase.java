package com.raldebex.pl.ui.history;

import android.database.Cursor;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import app.dao.PlayerVideoDao;
import app.dao.TranslateContentDao;
import app.dao.TranslateLanguageDao;
import app.player3.PlayerVideoInfo;

import com.raldebex.pl.ui.model.LanguageModel;
import com.raldebex.pl.ui.model.TranslateContentModel;

import java.util.HashSet;
import java.util.Set;

/**
 * The player's own database: each video's play position and subtitle choice (PlayerVideoInfo)
 * and the subtitle translation caches. PlayerVideoDatabase_Impl is its Room implementation.
 */
@Database(entities = {PlayerVideoInfo.class, LanguageModel.class, TranslateContentModel.class}, version = 10)
public abstract class PlayerVideoDatabase extends RoomDatabase {

    public abstract PlayerVideoDao getLocalVideoDao();

    public abstract TranslateLanguageDao getLanguageModelDao();

    public abstract TranslateContentDao getTranslateContentModelDao();

    /** PlayerVideoInfo's columns besides its key, with the type each is added with when missing. */
    private static final String[][] PLAYER_VIDEO_COLUMNS = {
            {"thumbnail_path", "TEXT"}, {"videoid", "TEXT"}, {"current_pos", "INTEGER NOT NULL DEFAULT 0"},
            {"type", "INTEGER NOT NULL DEFAULT 0"}, {"title", "TEXT"}, {"duration_time", "INTEGER NOT NULL DEFAULT 0"},
            {"play_time", "INTEGER NOT NULL DEFAULT 0"}, {"decoder_type", "INTEGER NOT NULL DEFAULT 0"},
            {"subbtitle_path", "TEXT"}, {"subbtitle_offset", "INTEGER NOT NULL DEFAULT 0"},
            {"subbtitle_text_size", "INTEGER NOT NULL DEFAULT 0"}, {"subbtitle_color", "INTEGER NOT NULL DEFAULT 0"},
            {"selectedSubtitleIdOrPath", "TEXT"}, {"video_mode", "INTEGER NOT NULL DEFAULT 0"}, {"site_info", "TEXT"},
            {"page_url", "TEXT"}, {"parse_fid", "TEXT"}, {"referrer", "TEXT"}, {"header", "TEXT"}, {"audio_track_id", "TEXT"}
    };

    public static final Migration MIGRATION_1_2 = new StepMigration(1, 2);
    public static final Migration MIGRATION_2_3 = new StepMigration(2, 3);
    public static final Migration MIGRATION_3_4 = new StepMigration(3, 4);
    public static final Migration MIGRATION_4_5 = new StepMigration(4, 5);
    public static final Migration MIGRATION_5_6 = new StepMigration(5, 6);
    public static final Migration MIGRATION_6_7 = new StepMigration(6, 7);
    public static final Migration MIGRATION_7_8 = new StepMigration(7, 8);
    public static final Migration MIGRATION_8_9 = new StepMigration(8, 9);
    public static final Migration MIGRATION_9_10 = new StepMigration(9, 10);

    /**
     * What each version changed is not recorded, so every step brings the tables it finds to the
     * current schema: missing tables are created and missing PlayerVideoInfo columns added.
     */
    static final class StepMigration extends Migration {
        StepMigration(int startVersion, int endVersion) {
            super(startVersion, endVersion);
        }

        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS `PlayerVideoInfo` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
            database.execSQL("CREATE TABLE IF NOT EXISTS `translate_language_model` (`languageCode` TEXT NOT NULL, `languageName` TEXT NOT NULL, `languageLocalName` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`languageCode`))");
            database.execSQL("CREATE TABLE IF NOT EXISTS `translate_content_model` (`id` TEXT NOT NULL, `translateLangMap` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`id`))");
            Set<String> present = new HashSet<>();
            Cursor cursor = database.query("PRAGMA table_info(`PlayerVideoInfo`)");
            try {
                while (cursor.moveToNext()) {
                    present.add(cursor.getString(cursor.getColumnIndexOrThrow("name")));
                }
            } finally {
                cursor.close();
            }
            for (String[] column : PLAYER_VIDEO_COLUMNS) {
                if (!present.contains(column[0])) {
                    database.execSQL("ALTER TABLE `PlayerVideoInfo` ADD COLUMN `" + column[0] + "` " + column[1]);
                }
            }
        }
    }
}
