package com.raldebex.md.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.database.dao.AudioDao;
import app.database.dao.AudioDaoImpl;
import app.database.dao.AudioHistoryDao;
import app.database.dao.AudioHistoryDaoImpl;
import app.database.dao.IgnorePathDao;
import app.database.dao.IgnorePathDaoImpl;
import app.database.dao.Mp3ConvertDao;
import app.database.dao.Mp3ConvertDaoImpl;
import app.database.dao.PlaylistDao;
import app.database.dao.PlaylistDaoImpl;
import app.database.dao.VideoCollectionDao;
import app.database.dao.VideoCollectionDaoImpl;
import app.database.dao.VideoHistoryDao;
import app.database.dao.VideoHistoryDaoImpl;
import app.database.dao.VideoInfoDao;
import app.database.dao.VideoInfoDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The Room implementation of MediaDatabase (schema version 10), found by Room.databaseBuilder. Each
 * DAO is created on first request and reused after that.
 */
public final class MediaDatabase_Impl extends MediaDatabase {
    private volatile VideoInfoDao _videoInfoDao;
    private volatile VideoHistoryDao _historyVideoInfoDao;
    private volatile VideoCollectionDao _collectionVideoInfoDao;
    private volatile PlaylistDao _videoPlaylistDao;
    private volatile AudioDao _audioInfoDao;
    private volatile AudioHistoryDao _historyAudioInfoDao;
    private volatile Mp3ConvertDao _mp3ConvertInfoDao;
    private volatile IgnorePathDao _ignorePathDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        final SupportSQLiteOpenHelper.Callback callback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(10) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `video_info` (`id` TEXT NOT NULL, `duration_time` INTEGER NOT NULL, `parent_folder` TEXT, `date_modify` INTEGER NOT NULL, `resolution` TEXT, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `rotation_degrees` INTEGER NOT NULL, `size` INTEGER NOT NULL, `mime_type` TEXT, `is_external_sd` INTEGER NOT NULL, `thumbnail_path` TEXT, `is_new` INTEGER NOT NULL, `is_load_detail` INTEGER NOT NULL, `audio_path` TEXT, `encode_type` TEXT, `is_hidden` INTEGER NOT NULL, `no_meida` INTEGER NOT NULL, `path` TEXT, `title` TEXT, `media_id` TEXT, `ext` TEXT, `insert_time` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_video_info_path` ON `video_info` (`path`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_video_info_parent_folder` ON `video_info` (`parent_folder`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `video_history_info` (`videoId` TEXT NOT NULL, `current_pos` INTEGER NOT NULL, `play_time` INTEGER NOT NULL, `subbtitle_path` TEXT, `subbtitle_offset` INTEGER, `subbtitle_text_size` INTEGER, `subttitle_color` INTEGER, `video_mode` INTEGER, `decoder_type` INTEGER, `select_subtitle_id_or_path` TEXT, `audio_track_id` TEXT, `position_key_value` TEXT, `is_enable` INTEGER NOT NULL, PRIMARY KEY(`videoId`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `video_collection_info` (`videoId` TEXT NOT NULL, `collection_time` INTEGER NOT NULL, PRIMARY KEY(`videoId`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `video_play_list` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `cover` TEXT NOT NULL, `dateAdd` INTEGER NOT NULL, `sortType` INTEGER NOT NULL, `is_desc` INTEGER NOT NULL, `last_play_video_id` TEXT, `file_type` INTEGER, `description` TEXT, PRIMARY KEY(`id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `playlist_video_cross_ref` (`playlistId` TEXT NOT NULL, `videoId` TEXT NOT NULL, `addDate` INTEGER NOT NULL, `playOrder` INTEGER NOT NULL, PRIMARY KEY(`playlistId`, `videoId`), FOREIGN KEY(`playlistId`) REFERENCES `video_play_list`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_playlist_video_cross_ref_playlistId` ON `playlist_video_cross_ref` (`playlistId`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_playlist_video_cross_ref_videoId` ON `playlist_video_cross_ref` (`videoId`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `audio_info` (`id` TEXT NOT NULL, `duration_time` INTEGER NOT NULL, `parent_folder` TEXT, `date_modify` INTEGER NOT NULL, `size` INTEGER NOT NULL, `mime_type` TEXT, `is_external_sd` INTEGER NOT NULL, `is_new` INTEGER NOT NULL, `is_hidden` INTEGER NOT NULL, `artist` TEXT, `artist_id` INTEGER NOT NULL, `album` TEXT, `album_id` INTEGER NOT NULL, `no_meida` INTEGER NOT NULL, `is_load_detail` INTEGER NOT NULL, `path` TEXT, `title` TEXT, `media_id` TEXT, `ext` TEXT, `insert_time` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_audio_info_path` ON `audio_info` (`path`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_audio_info_parent_folder` ON `audio_info` (`parent_folder`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `audio_history_info` (`audioId` TEXT NOT NULL, `play_time` INTEGER NOT NULL, PRIMARY KEY(`audioId`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `mp3_convert_info` (`videoId` TEXT NOT NULL, `audioId` TEXT NOT NULL, `addDate` INTEGER NOT NULL, PRIMARY KEY(`audioId`), FOREIGN KEY(`audioId`) REFERENCES `audio_info`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                db.execSQL("CREATE TABLE IF NOT EXISTS `ignore_path` (`path` TEXT NOT NULL, `path_type` INTEGER NOT NULL, `add_date` INTEGER NOT NULL, PRIMARY KEY(`path`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '9578665de49d26a223e9b5f23f6f9724')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `video_info`");
                db.execSQL("DROP TABLE IF EXISTS `video_history_info`");
                db.execSQL("DROP TABLE IF EXISTS `video_collection_info`");
                db.execSQL("DROP TABLE IF EXISTS `video_play_list`");
                db.execSQL("DROP TABLE IF EXISTS `playlist_video_cross_ref`");
                db.execSQL("DROP TABLE IF EXISTS `audio_info`");
                db.execSQL("DROP TABLE IF EXISTS `audio_history_info`");
                db.execSQL("DROP TABLE IF EXISTS `mp3_convert_info`");
                db.execSQL("DROP TABLE IF EXISTS `ignore_path`");
                if (mCallbacks != null) {
                    for (int i = 0; i < mCallbacks.size(); i++) {
                        mCallbacks.get(i).onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                if (mCallbacks != null) {
                    for (int i = 0; i < mCallbacks.size(); i++) {
                        mCallbacks.get(i).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                mDatabase = db;
                // The cross-ref and mp3 tables cascade on delete.
                db.execSQL("PRAGMA foreign_keys = ON");
                internalInitInvalidationTracker(db);
                if (mCallbacks != null) {
                    for (int i = 0; i < mCallbacks.size(); i++) {
                        mCallbacks.get(i).onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                final HashMap<String, TableInfo.Column> _columns0 = new HashMap<>(23);
                _columns0.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columns0.put("duration_time", new TableInfo.Column("duration_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns0.put("parent_folder", new TableInfo.Column("parent_folder", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns0.put("date_modify", new TableInfo.Column("date_modify", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns0.put("resolution", new TableInfo.Column("resolution", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns0.put("width", new TableInfo.Column("width", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns0.put("height", new TableInfo.Column("height", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns0.put("rotation_degrees", new TableInfo.Column("rotation_degrees", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns0.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns0.put("mime_type", new TableInfo.Column("mime_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns0.put("is_external_sd", new TableInfo.Column("is_external_sd", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns0.put("thumbnail_path", new TableInfo.Column("thumbnail_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns0.put("is_new", new TableInfo.Column("is_new", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns0.put("is_load_detail", new TableInfo.Column("is_load_detail", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns0.put("audio_path", new TableInfo.Column("audio_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns0.put("encode_type", new TableInfo.Column("encode_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns0.put("is_hidden", new TableInfo.Column("is_hidden", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns0.put("no_meida", new TableInfo.Column("no_meida", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns0.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns0.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns0.put("media_id", new TableInfo.Column("media_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns0.put("ext", new TableInfo.Column("ext", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns0.put("insert_time", new TableInfo.Column("insert_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeys0 = new HashSet<>(0);
                final HashSet<TableInfo.Index> _indices0 = new HashSet<>(2);
                _indices0.add(new TableInfo.Index("index_video_info_path", false, Arrays.asList("path"), Arrays.asList("ASC")));
                _indices0.add(new TableInfo.Index("index_video_info_parent_folder", false, Arrays.asList("parent_folder"), Arrays.asList("ASC")));
                final TableInfo _info0 = new TableInfo("video_info", _columns0, _foreignKeys0, _indices0);
                final TableInfo _existing0 = TableInfo.read(db, "video_info");
                if (!_info0.equals(_existing0)) {
                    return new RoomOpenHelper.ValidationResult(false, "video_info.\n Expected:\n" + _info0 + "\n Found:\n" + _existing0);
                }
                final HashMap<String, TableInfo.Column> _columns1 = new HashMap<>(13);
                _columns1.put("videoId", new TableInfo.Column("videoId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columns1.put("current_pos", new TableInfo.Column("current_pos", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns1.put("play_time", new TableInfo.Column("play_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns1.put("subbtitle_path", new TableInfo.Column("subbtitle_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns1.put("subbtitle_offset", new TableInfo.Column("subbtitle_offset", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns1.put("subbtitle_text_size", new TableInfo.Column("subbtitle_text_size", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns1.put("subttitle_color", new TableInfo.Column("subttitle_color", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns1.put("video_mode", new TableInfo.Column("video_mode", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns1.put("decoder_type", new TableInfo.Column("decoder_type", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns1.put("select_subtitle_id_or_path", new TableInfo.Column("select_subtitle_id_or_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns1.put("audio_track_id", new TableInfo.Column("audio_track_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns1.put("position_key_value", new TableInfo.Column("position_key_value", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns1.put("is_enable", new TableInfo.Column("is_enable", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeys1 = new HashSet<>(0);
                final HashSet<TableInfo.Index> _indices1 = new HashSet<>(0);
                final TableInfo _info1 = new TableInfo("video_history_info", _columns1, _foreignKeys1, _indices1);
                final TableInfo _existing1 = TableInfo.read(db, "video_history_info");
                if (!_info1.equals(_existing1)) {
                    return new RoomOpenHelper.ValidationResult(false, "video_history_info.\n Expected:\n" + _info1 + "\n Found:\n" + _existing1);
                }
                final HashMap<String, TableInfo.Column> _columns2 = new HashMap<>(2);
                _columns2.put("videoId", new TableInfo.Column("videoId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columns2.put("collection_time", new TableInfo.Column("collection_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeys2 = new HashSet<>(0);
                final HashSet<TableInfo.Index> _indices2 = new HashSet<>(0);
                final TableInfo _info2 = new TableInfo("video_collection_info", _columns2, _foreignKeys2, _indices2);
                final TableInfo _existing2 = TableInfo.read(db, "video_collection_info");
                if (!_info2.equals(_existing2)) {
                    return new RoomOpenHelper.ValidationResult(false, "video_collection_info.\n Expected:\n" + _info2 + "\n Found:\n" + _existing2);
                }
                final HashMap<String, TableInfo.Column> _columns3 = new HashMap<>(9);
                _columns3.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columns3.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns3.put("cover", new TableInfo.Column("cover", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns3.put("dateAdd", new TableInfo.Column("dateAdd", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns3.put("sortType", new TableInfo.Column("sortType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns3.put("is_desc", new TableInfo.Column("is_desc", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns3.put("last_play_video_id", new TableInfo.Column("last_play_video_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns3.put("file_type", new TableInfo.Column("file_type", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns3.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeys3 = new HashSet<>(0);
                final HashSet<TableInfo.Index> _indices3 = new HashSet<>(0);
                final TableInfo _info3 = new TableInfo("video_play_list", _columns3, _foreignKeys3, _indices3);
                final TableInfo _existing3 = TableInfo.read(db, "video_play_list");
                if (!_info3.equals(_existing3)) {
                    return new RoomOpenHelper.ValidationResult(false, "video_play_list.\n Expected:\n" + _info3 + "\n Found:\n" + _existing3);
                }
                final HashMap<String, TableInfo.Column> _columns4 = new HashMap<>(4);
                _columns4.put("playlistId", new TableInfo.Column("playlistId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columns4.put("videoId", new TableInfo.Column("videoId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
                _columns4.put("addDate", new TableInfo.Column("addDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns4.put("playOrder", new TableInfo.Column("playOrder", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeys4 = new HashSet<>(1);
                _foreignKeys4.add(new TableInfo.ForeignKey("video_play_list", "CASCADE", "NO ACTION", Arrays.asList("playlistId"), Arrays.asList("id")));
                final HashSet<TableInfo.Index> _indices4 = new HashSet<>(2);
                _indices4.add(new TableInfo.Index("index_playlist_video_cross_ref_playlistId", false, Arrays.asList("playlistId"), Arrays.asList("ASC")));
                _indices4.add(new TableInfo.Index("index_playlist_video_cross_ref_videoId", false, Arrays.asList("videoId"), Arrays.asList("ASC")));
                final TableInfo _info4 = new TableInfo("playlist_video_cross_ref", _columns4, _foreignKeys4, _indices4);
                final TableInfo _existing4 = TableInfo.read(db, "playlist_video_cross_ref");
                if (!_info4.equals(_existing4)) {
                    return new RoomOpenHelper.ValidationResult(false, "playlist_video_cross_ref.\n Expected:\n" + _info4 + "\n Found:\n" + _existing4);
                }
                final HashMap<String, TableInfo.Column> _columns5 = new HashMap<>(20);
                _columns5.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columns5.put("duration_time", new TableInfo.Column("duration_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns5.put("parent_folder", new TableInfo.Column("parent_folder", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns5.put("date_modify", new TableInfo.Column("date_modify", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns5.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns5.put("mime_type", new TableInfo.Column("mime_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns5.put("is_external_sd", new TableInfo.Column("is_external_sd", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns5.put("is_new", new TableInfo.Column("is_new", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns5.put("is_hidden", new TableInfo.Column("is_hidden", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns5.put("artist", new TableInfo.Column("artist", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns5.put("artist_id", new TableInfo.Column("artist_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns5.put("album", new TableInfo.Column("album", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns5.put("album_id", new TableInfo.Column("album_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns5.put("no_meida", new TableInfo.Column("no_meida", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns5.put("is_load_detail", new TableInfo.Column("is_load_detail", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns5.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns5.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns5.put("media_id", new TableInfo.Column("media_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns5.put("ext", new TableInfo.Column("ext", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns5.put("insert_time", new TableInfo.Column("insert_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeys5 = new HashSet<>(0);
                final HashSet<TableInfo.Index> _indices5 = new HashSet<>(2);
                _indices5.add(new TableInfo.Index("index_audio_info_path", false, Arrays.asList("path"), Arrays.asList("ASC")));
                _indices5.add(new TableInfo.Index("index_audio_info_parent_folder", false, Arrays.asList("parent_folder"), Arrays.asList("ASC")));
                final TableInfo _info5 = new TableInfo("audio_info", _columns5, _foreignKeys5, _indices5);
                final TableInfo _existing5 = TableInfo.read(db, "audio_info");
                if (!_info5.equals(_existing5)) {
                    return new RoomOpenHelper.ValidationResult(false, "audio_info.\n Expected:\n" + _info5 + "\n Found:\n" + _existing5);
                }
                final HashMap<String, TableInfo.Column> _columns6 = new HashMap<>(2);
                _columns6.put("audioId", new TableInfo.Column("audioId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columns6.put("play_time", new TableInfo.Column("play_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeys6 = new HashSet<>(0);
                final HashSet<TableInfo.Index> _indices6 = new HashSet<>(0);
                final TableInfo _info6 = new TableInfo("audio_history_info", _columns6, _foreignKeys6, _indices6);
                final TableInfo _existing6 = TableInfo.read(db, "audio_history_info");
                if (!_info6.equals(_existing6)) {
                    return new RoomOpenHelper.ValidationResult(false, "audio_history_info.\n Expected:\n" + _info6 + "\n Found:\n" + _existing6);
                }
                final HashMap<String, TableInfo.Column> _columns7 = new HashMap<>(3);
                _columns7.put("videoId", new TableInfo.Column("videoId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns7.put("audioId", new TableInfo.Column("audioId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columns7.put("addDate", new TableInfo.Column("addDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeys7 = new HashSet<>(1);
                _foreignKeys7.add(new TableInfo.ForeignKey("audio_info", "CASCADE", "NO ACTION", Arrays.asList("audioId"), Arrays.asList("id")));
                final HashSet<TableInfo.Index> _indices7 = new HashSet<>(0);
                final TableInfo _info7 = new TableInfo("mp3_convert_info", _columns7, _foreignKeys7, _indices7);
                final TableInfo _existing7 = TableInfo.read(db, "mp3_convert_info");
                if (!_info7.equals(_existing7)) {
                    return new RoomOpenHelper.ValidationResult(false, "mp3_convert_info.\n Expected:\n" + _info7 + "\n Found:\n" + _existing7);
                }
                final HashMap<String, TableInfo.Column> _columns8 = new HashMap<>(3);
                _columns8.put("path", new TableInfo.Column("path", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columns8.put("path_type", new TableInfo.Column("path_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns8.put("add_date", new TableInfo.Column("add_date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeys8 = new HashSet<>(0);
                final HashSet<TableInfo.Index> _indices8 = new HashSet<>(0);
                final TableInfo _info8 = new TableInfo("ignore_path", _columns8, _foreignKeys8, _indices8);
                final TableInfo _existing8 = TableInfo.read(db, "ignore_path");
                if (!_info8.equals(_existing8)) {
                    return new RoomOpenHelper.ValidationResult(false, "ignore_path.\n Expected:\n" + _info8 + "\n Found:\n" + _existing8);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "9578665de49d26a223e9b5f23f6f9724", "f77d93dec8ab4721e6d48aa5bc4b0e0c");
        final SupportSQLiteOpenHelper.Configuration config = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name).callback(callback).build();
        return configuration.sqliteOpenHelperFactory.create(config);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "video_info", "video_history_info", "video_collection_info", "video_play_list", "playlist_video_cross_ref", "audio_info", "audio_history_info", "mp3_convert_info", "ignore_path");
    }

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        final SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            db.execSQL("PRAGMA defer_foreign_keys = TRUE");
            db.execSQL("DELETE FROM `video_info`");
            db.execSQL("DELETE FROM `video_history_info`");
            db.execSQL("DELETE FROM `video_collection_info`");
            db.execSQL("DELETE FROM `video_play_list`");
            db.execSQL("DELETE FROM `playlist_video_cross_ref`");
            db.execSQL("DELETE FROM `audio_info`");
            db.execSQL("DELETE FROM `audio_history_info`");
            db.execSQL("DELETE FROM `mp3_convert_info`");
            db.execSQL("DELETE FROM `ignore_path`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        return new HashMap<>();
    }

    @Override
    public VideoInfoDao videoInfoDao() {
        if (_videoInfoDao != null) {
            return _videoInfoDao;
        }
        synchronized (this) {
            if (_videoInfoDao == null) {
                _videoInfoDao = new VideoInfoDaoImpl(this);
            }
            return _videoInfoDao;
        }
    }

    @Override
    public VideoHistoryDao historyVideoInfoDao() {
        if (_historyVideoInfoDao != null) {
            return _historyVideoInfoDao;
        }
        synchronized (this) {
            if (_historyVideoInfoDao == null) {
                _historyVideoInfoDao = new VideoHistoryDaoImpl(this);
            }
            return _historyVideoInfoDao;
        }
    }

    @Override
    public VideoCollectionDao collectionVideoInfoDao() {
        if (_collectionVideoInfoDao != null) {
            return _collectionVideoInfoDao;
        }
        synchronized (this) {
            if (_collectionVideoInfoDao == null) {
                _collectionVideoInfoDao = new VideoCollectionDaoImpl(this);
            }
            return _collectionVideoInfoDao;
        }
    }

    @Override
    public PlaylistDao videoPlaylistDao() {
        if (_videoPlaylistDao != null) {
            return _videoPlaylistDao;
        }
        synchronized (this) {
            if (_videoPlaylistDao == null) {
                _videoPlaylistDao = new PlaylistDaoImpl(this);
            }
            return _videoPlaylistDao;
        }
    }

    @Override
    public AudioDao audioInfoDao() {
        if (_audioInfoDao != null) {
            return _audioInfoDao;
        }
        synchronized (this) {
            if (_audioInfoDao == null) {
                _audioInfoDao = new AudioDaoImpl(this);
            }
            return _audioInfoDao;
        }
    }

    @Override
    public AudioHistoryDao historyAudioInfoDao() {
        if (_historyAudioInfoDao != null) {
            return _historyAudioInfoDao;
        }
        synchronized (this) {
            if (_historyAudioInfoDao == null) {
                _historyAudioInfoDao = new AudioHistoryDaoImpl(this);
            }
            return _historyAudioInfoDao;
        }
    }

    @Override
    public Mp3ConvertDao mp3ConvertInfoDao() {
        if (_mp3ConvertInfoDao != null) {
            return _mp3ConvertInfoDao;
        }
        synchronized (this) {
            if (_mp3ConvertInfoDao == null) {
                _mp3ConvertInfoDao = new Mp3ConvertDaoImpl(this);
            }
            return _mp3ConvertInfoDao;
        }
    }

    @Override
    public IgnorePathDao ignorePathDao() {
        if (_ignorePathDao != null) {
            return _ignorePathDao;
        }
        synchronized (this) {
            if (_ignorePathDao == null) {
                _ignorePathDao = new IgnorePathDaoImpl(this);
            }
            return _ignorePathDao;
        }
    }
}
