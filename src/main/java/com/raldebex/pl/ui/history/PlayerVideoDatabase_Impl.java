/*
 * Room database implementation holding three tables: PlayerVideoInfo, translate_language_model and
 * translate_content_model. createOpenHelper supplies the callbacks Room uses to create, drop, open
 * and validate the schema at version 10, and wires them into the configured SQLite open helper.
 * onOpen stores the opened database and starts the invalidation tracker, which
 * createInvalidationTracker set up for the same three tables. The DAO getters build each DAO
 * lazily and then share it. clearAllTables empties every table and compacts the file.
 */
package com.raldebex.pl.ui.history;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.dao.PlayerVideoDao;
import app.dao.PlayerVideoDaoImpl;
import app.dao.TranslateContentDao;
import app.dao.TranslateLanguageDao;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public final class PlayerVideoDatabase_Impl extends PlayerVideoDatabase {
    /**
     * The three DAO fields are volatile, so a DAO published inside the synchronized block is seen
     * fully built by threads that take the unlocked fast path.
     */
    private volatile TranslateLanguageDao _languageModelDao;
    private volatile PlayerVideoDao _playerVideoInfoDao;
    private volatile TranslateContentDao _translateContentModelDao;

    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration databaseConfiguration) {
        // 10 is the schema version; when the stored version differs, Room runs migrations or, when
        // that is allowed, the destructive path in dropAllTables.
        SupportSQLiteOpenHelper.Callback roomOpenHelper = new RoomOpenHelper(databaseConfiguration, new RoomOpenHelper.Delegate(10) {

            public void createAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Column types, nullability and primary keys here must match onValidateSchema
                // exactly, or validation fails on the next open.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `PlayerVideoInfo` (`thumbnail_path` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `videoid` TEXT, `current_pos` INTEGER NOT NULL, `type` INTEGER NOT NULL, `title` TEXT, `duration_time` INTEGER NOT NULL, `play_time` INTEGER NOT NULL, `decoder_type` INTEGER NOT NULL, `subbtitle_path` TEXT, `subbtitle_offset` INTEGER NOT NULL, `subbtitle_text_size` INTEGER NOT NULL, `subbtitle_color` INTEGER NOT NULL, `selectedSubtitleIdOrPath` TEXT, `video_mode` INTEGER NOT NULL, `site_info` TEXT, `page_url` TEXT, `parse_fid` TEXT, `referrer` TEXT, `header` TEXT, `audio_track_id` TEXT)");
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `translate_language_model` (`languageCode` TEXT NOT NULL, `languageName` TEXT NOT NULL, `languageLocalName` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`languageCode`))");
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `translate_content_model` (`id` TEXT NOT NULL, `translateLangMap` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // room_master_table stores the identity hash under id 42; RoomOpenHelper compares
                // it with the hash passed below to detect a schema change that came without a
                // version bump.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                supportSQLiteDatabase.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ed0e1597611935c47ce1279169c575e7')");
            }

            // Used for destructive migration: it drops all three tables and then notifies each
            // registered callback, after which Room rebuilds the tables through createAllTables.
            public void dropAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `PlayerVideoInfo`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `translate_language_model`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `translate_content_model`");
                // mCallbacks is null when none were registered, and the loop is then skipped.
                if (PlayerVideoDatabase_Impl.this.mCallbacks != null) {
                    int size = PlayerVideoDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        PlayerVideoDatabase_Impl.this.mCallbacks.get(i).onDestructiveMigration(supportSQLiteDatabase);
                    }
                }
            }

            // Runs after the tables are first created on a fresh database and forwards the event
            // to every registered callback.
            public void onCreate(SupportSQLiteDatabase supportSQLiteDatabase) {
                if (PlayerVideoDatabase_Impl.this.mCallbacks != null) {
                    int size = PlayerVideoDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        PlayerVideoDatabase_Impl.this.mCallbacks.get(i).onCreate(supportSQLiteDatabase);
                    }
                }
            }

            public void onOpen(SupportSQLiteDatabase supportSQLiteDatabase) {
                // The database reference is stored before the tracker is initialized, because the
                // tracker and later queries use it.
                PlayerVideoDatabase_Impl.this.mDatabase = supportSQLiteDatabase;
                PlayerVideoDatabase_Impl.this.internalInitInvalidationTracker(supportSQLiteDatabase);
                if (PlayerVideoDatabase_Impl.this.mCallbacks != null) {
                    int size = PlayerVideoDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        PlayerVideoDatabase_Impl.this.mCallbacks.get(i).onOpen(supportSQLiteDatabase);
                    }
                }
            }

            public void onPreMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Runs before any migration, so the triggers Room keeps for FTS tables are dropped
                // first.
                DBUtil.dropFtsSyncTriggers(supportSQLiteDatabase);
            }

            public void onPostMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
            }

            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase supportSQLiteDatabase) {
                // The capacity of 21 equals the number of columns expected in PlayerVideoInfo.
                HashMap hashMap = new HashMap(21);
                hashMap.put("thumbnail_path", new TableInfo.Column("thumbnail_path", "TEXT", false, 0, null, 1));
                // The Column arguments are name, type, not-null flag, primary key position (1 for
                // the key, 0 otherwise), default value and creation source.
                hashMap.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                hashMap.put("videoid", new TableInfo.Column("videoid", "TEXT", false, 0, null, 1));
                hashMap.put("current_pos", new TableInfo.Column("current_pos", "INTEGER", true, 0, null, 1));
                hashMap.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
                hashMap.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
                hashMap.put("duration_time", new TableInfo.Column("duration_time", "INTEGER", true, 0, null, 1));
                hashMap.put("play_time", new TableInfo.Column("play_time", "INTEGER", true, 0, null, 1));
                hashMap.put("decoder_type", new TableInfo.Column("decoder_type", "INTEGER", true, 0, null, 1));
                hashMap.put("subbtitle_path", new TableInfo.Column("subbtitle_path", "TEXT", false, 0, null, 1));
                hashMap.put("subbtitle_offset", new TableInfo.Column("subbtitle_offset", "INTEGER", true, 0, null, 1));
                hashMap.put("subbtitle_text_size", new TableInfo.Column("subbtitle_text_size", "INTEGER", true, 0, null, 1));
                hashMap.put("subbtitle_color", new TableInfo.Column("subbtitle_color", "INTEGER", true, 0, null, 1));
                hashMap.put("selectedSubtitleIdOrPath", new TableInfo.Column("selectedSubtitleIdOrPath", "TEXT", false, 0, null, 1));
                hashMap.put("video_mode", new TableInfo.Column("video_mode", "INTEGER", true, 0, null, 1));
                hashMap.put("site_info", new TableInfo.Column("site_info", "TEXT", false, 0, null, 1));
                hashMap.put("page_url", new TableInfo.Column("page_url", "TEXT", false, 0, null, 1));
                hashMap.put("parse_fid", new TableInfo.Column("parse_fid", "TEXT", false, 0, null, 1));
                hashMap.put("referrer", new TableInfo.Column("referrer", "TEXT", false, 0, null, 1));
                hashMap.put("header", new TableInfo.Column("header", "TEXT", false, 0, null, 1));
                hashMap.put("audio_track_id", new TableInfo.Column("audio_track_id", "TEXT", false, 0, null, 1));
                TableInfo tableInfo = new TableInfo("PlayerVideoInfo", hashMap, new HashSet(0), new HashSet(0));
                TableInfo read = TableInfo.read(supportSQLiteDatabase, "PlayerVideoInfo");
                // The tables are checked in order, and the first mismatch returns false with the
                // expected and found layouts. Validation succeeds only when all three match.
                if (tableInfo.equals(read)) {
                    HashMap hashMap2 = new HashMap(4);
                    hashMap2.put("languageCode", new TableInfo.Column("languageCode", "TEXT", true, 1, null, 1));
                    hashMap2.put("languageName", new TableInfo.Column("languageName", "TEXT", true, 0, null, 1));
                    hashMap2.put("languageLocalName", new TableInfo.Column("languageLocalName", "TEXT", true, 0, null, 1));
                    hashMap2.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
                    TableInfo tableInfo2 = new TableInfo("translate_language_model", hashMap2, new HashSet(0), new HashSet(0));
                    TableInfo read2 = TableInfo.read(supportSQLiteDatabase, "translate_language_model");
                    if (tableInfo2.equals(read2)) {
                        HashMap hashMap3 = new HashMap(3);
                        hashMap3.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                        hashMap3.put("translateLangMap", new TableInfo.Column("translateLangMap", "TEXT", true, 0, null, 1));
                        hashMap3.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
                        TableInfo tableInfo3 = new TableInfo("translate_content_model", hashMap3, new HashSet(0), new HashSet(0));
                        TableInfo read3 = TableInfo.read(supportSQLiteDatabase, "translate_content_model");
                        if (!tableInfo3.equals(read3)) {
                            return new RoomOpenHelper.ValidationResult(false, "translate_content_model(com.heflash.feature.player.ui.model.TranslateContentModel).\n Expected:\n" + tableInfo3 + "\n Found:\n" + read3);
                        }
                        return new RoomOpenHelper.ValidationResult(true, null);
                    }
                    return new RoomOpenHelper.ValidationResult(false, "translate_language_model(com.heflash.feature.player.ui.model.LanguageModel).\n Expected:\n" + tableInfo2 + "\n Found:\n" + read2);
                }
                return new RoomOpenHelper.ValidationResult(false, "PlayerVideoInfo(com.heflash.feature.player.ui.PlayerVideoInfo).\n Expected:\n" + tableInfo + "\n Found:\n" + read);
            }
        }, "ed0e1597611935c47ce1279169c575e7", "0704fb543855cd99e0009c31a3d8fb0c");
        SupportSQLiteOpenHelper.Configuration.Builder builder = SupportSQLiteOpenHelper.Configuration.builder(databaseConfiguration.context);
        builder.name(databaseConfiguration.name);
        builder.callback(roomOpenHelper);
        // The builder carries the database name and the Room callback, and the configured factory
        // decides which concrete helper is built.
        return databaseConfiguration.sqliteOpenHelperFactory.create(builder.build());
    }

    public void clearAllTables() {
        // Fails fast on the main thread, since the deletes and VACUUM block.
        super.assertNotMainThread();
        SupportSQLiteDatabase writableDatabase = super.getOpenHelper().getWritableDatabase();
        try {
            // All three deletes share one transaction, so either every table is emptied or, on
            // failure, none is.
            super.beginTransaction();
            writableDatabase.execSQL("DELETE FROM `PlayerVideoInfo`");
            writableDatabase.execSQL("DELETE FROM `translate_language_model`");
            writableDatabase.execSQL("DELETE FROM `translate_content_model`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Once the transaction has ended, a full WAL checkpoint writes pending pages back to
            // the main file before VACUUM; the returned cursor is closed at once.
            writableDatabase.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction
            // is still open on this connection.
            if (!writableDatabase.inTransaction()) {
                writableDatabase.execSQL("VACUUM");
            }
        }
    }

    public InvalidationTracker createInvalidationTracker() {
        // The two empty maps mean there are no shadow tables or views; observers can watch only
        // the three tables listed.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "PlayerVideoInfo", "translate_language_model", "translate_content_model");
    }

    public PlayerVideoDao getLocalVideoDao() {
        PlayerVideoDao playerVideoDao;
        // Double-checked locking: the first read skips the lock once the DAO exists, and the
        // second check inside the lock stops two threads from each building an instance.
        if (this._playerVideoInfoDao != null) {
            return this._playerVideoInfoDao;
        }
        synchronized (this) {
            if (this._playerVideoInfoDao == null) {
                this._playerVideoInfoDao = new PlayerVideoDaoImpl(this);
            }
            playerVideoDao = this._playerVideoInfoDao;
        }
        return playerVideoDao;
    }

    public TranslateLanguageDao getLanguageModelDao() {
        TranslateLanguageDao translateLanguageDao;
        if (this._languageModelDao != null) {
            return this._languageModelDao;
        }
        synchronized (this) {
            if (this._languageModelDao == null) {
                this._languageModelDao = new LanguageModelDaoImpl(this);
            }
            translateLanguageDao = this._languageModelDao;
        }
        return translateLanguageDao;
    }

    public TranslateContentDao getTranslateContentModelDao() {
        TranslateContentDao translateContentDao;
        if (this._translateContentModelDao != null) {
            return this._translateContentModelDao;
        }
        synchronized (this) {
            if (this._translateContentModelDao == null) {
                // Written fully qualified because the interface and this implementation share the
                // simple name TranslateContentDao.
                this._translateContentModelDao = new com.raldebex.pl.ui.history.TranslateContentDao(this);
            }
            translateContentDao = this._translateContentModelDao;
        }
        return translateContentDao;
    }

    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Maps each DAO interface to the converter classes its implementation needs;
        // LanguageModelDaoImpl reports none.
        HashMap hashMap = new HashMap();
        hashMap.put(PlayerVideoDao.class, PlayerVideoDaoImpl.getRequiredConverters());
        hashMap.put(TranslateLanguageDao.class, LanguageModelDaoImpl.getTypeConverters());
        hashMap.put(TranslateContentDao.class, com.raldebex.pl.ui.history.TranslateContentDao.getRequiredConverters());
        return hashMap;
    }
}
