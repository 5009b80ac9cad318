package com.raldebex.pl.ui.history;

import android.database.Cursor;

import androidx.annotation.NonNull;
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
 * The player's database (version 10): the play records of the player screens and the translation
 * caches of the subtitle translator. Each migration brings an older file up to version 10: the
 * columns the play record table lacks are added and the missing tables are made.
 */
@Database(entities = {PlayerVideoInfo.class, LanguageModel.class, TranslateContentModel.class}, version = 10, exportSchema = false)
public abstract class PlayerVideoDatabase extends RoomDatabase {

    public abstract PlayerVideoDao getLocalVideoDao();

    public abstract TranslateLanguageDao getLanguageModelDao();

    public abstract TranslateContentDao getTranslateContentModelDao();

    /** The version-10 columns of PlayerVideoInfo besides its key, with their definitions. */
    private static final String[][] PLAYER_VIDEO_COLUMNS = {
            {"thumbnail_path", "TEXT"}, {"videoid", "TEXT"}, {"current_pos", "INTEGER NOT NULL DEFAULT 0"},
            {"type", "INTEGER NOT NULL DEFAULT 0"}, {"title", "TEXT"}, {"duration_time", "INTEGER NOT NULL DEFAULT 0"},
            {"play_time", "INTEGER NOT NULL DEFAULT 0"}, {"decoder_type", "INTEGER NOT NULL DEFAULT 0"},
            {"subbtitle_path", "TEXT"}, {"subbtitle_offset", "INTEGER NOT NULL DEFAULT 0"},
            {"subbtitle_text_size", "INTEGER NOT NULL DEFAULT 0"}, {"subbtitle_color", "INTEGER NOT NULL DEFAULT 0"},
            {"selectedSubtitleIdOrPath", "TEXT"}, {"video_mode", "INTEGER NOT NULL DEFAULT 0"}, {"site_info", "TEXT"},
            {"page_url", "TEXT"}, {"parse_fid", "TEXT"}, {"referrer", "TEXT"}, {"header", "TEXT"},
            {"audio_track_id", "TEXT"}};

    static void upgrade(SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `PlayerVideoInfo` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        Set<String> present = new HashSet<>();
        try (Cursor cursor = db.query("PRAGMA table_info(`PlayerVideoInfo`)")) {
            int nameIndex = cursor.getColumnIndexOrThrow("name");
            while (cursor.moveToNext()) {
                present.add(cursor.getString(nameIndex));
            }
        }
        for (String[] column : PLAYER_VIDEO_COLUMNS) {
            if (!present.contains(column[0])) {
                db.execSQL("ALTER TABLE `PlayerVideoInfo` ADD COLUMN `" + column[0] + "` " + column[1]);
            }
        }
        db.execSQL("CREATE TABLE IF NOT EXISTS `translate_language_model` (`languageCode` TEXT NOT NULL, `languageName` TEXT NOT NULL, `languageLocalName` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`languageCode`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `translate_content_model` (`id` TEXT NOT NULL, `translateLangMap` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`id`))");
    }

    private static Migration step(int from) {
        return new Migration(from, from + 1) {
            @Override
            public void migrate(@NonNull SupportSQLiteDatabase db) {
                upgrade(db);
            }
        };
    }

    public static final Migration MIGRATION_1_2 = step(1);
    public static final Migration MIGRATION_2_3 = step(2);
    public static final Migration MIGRATION_3_4 = step(3);
    public static final Migration MIGRATION_4_5 = step(4);
    public static final Migration MIGRATION_5_6 = step(5);
    public static final Migration MIGRATION_6_7 = step(6);
    public static final Migration MIGRATION_7_8 = step(7);
    public static final Migration MIGRATION_8_9 = step(8);
    public static final Migration MIGRATION_9_10 = step(9);
}
