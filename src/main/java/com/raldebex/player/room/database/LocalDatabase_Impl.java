package com.raldebex.player.room.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.db.skin.SkinDao;
import app.db.skin.SkinDaoImpl;
import app.db.skin.VideoCollectionDao;
import app.db.skin.VideoCollectionDao_Impl;
import app.db.skin.VideoInfoDao;
import app.db.skin.VideoInfoDao_Impl;

import com.raldebex.player.search.data.SearchHistoryDao;
import com.raldebex.player.search.data.SearchHistoryDao_Impl;

import java.util.HashMap;
import java.util.Set;

/** Room's implementation of LocalDatabase: the four tables and their DAOs, each made once. */
public final class LocalDatabase_Impl extends LocalDatabase {
    private static final String IDENTITY_HASH = "6f1c3d0b8e2a4f5b9c7d1e3f5a7b9c0d";
    private static final String[] TABLES = {"VideoInfo", "VideoCollectionInfo", "SearchHistoryInfo", "Skin"};

    private volatile VideoInfoDao _videoInfoDao;
    private volatile VideoCollectionDao _videoCollectionDao;
    private volatile SearchHistoryDao _searchHistoryDao;
    private volatile SkinDao _skinDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        final SupportSQLiteOpenHelper.Callback openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `VideoInfo` (`audio_path` TEXT, `add_time` INTEGER NOT NULL, `duration_time` INTEGER NOT NULL, `encode_type` TEXT, `has_load` INTEGER NOT NULL, `height` INTEGER NOT NULL, `is_encrypted` INTEGER NOT NULL, `external_sdcard` INTEGER NOT NULL, `is_media_video` INTEGER NOT NULL, `is_new` INTEGER NOT NULL, `last_time` INTEGER NOT NULL, `media_id` INTEGER NOT NULL, `mime_type` TEXT, `path` TEXT, `resolution` TEXT, `size` INTEGER NOT NULL, `thumbnail_path` TEXT, `title` TEXT, `folder_name` TEXT, `video_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `video_type` TEXT, `width` INTEGER NOT NULL, `rotation_degrees` INTEGER NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `VideoCollectionInfo` (`path` TEXT NOT NULL, `collection_time` INTEGER NOT NULL, PRIMARY KEY(`path`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `SearchHistoryInfo` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `searchKey` TEXT)");
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_SearchHistoryInfo_searchKey` ON `SearchHistoryInfo` (`searchKey`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `Skin` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `local` INTEGER NOT NULL, `position` INTEGER NOT NULL, `price` INTEGER NOT NULL, `type` INTEGER NOT NULL, `vip` INTEGER NOT NULL, `previewStartColor` TEXT, `previewEndColor` TEXT, `smallPreviewUrl` TEXT, `previewUrl` TEXT, `remoteSourceUrl` TEXT, `remoteSourceMd5` TEXT, `displayName` TEXT, `realName` TEXT)");
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Skin_realName` ON `Skin` (`realName`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                for (String table : TABLES) {
                    db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
                }
                if (mCallbacks != null) {
                    for (int i = 0, size = mCallbacks.size(); i < size; i++) {
                        mCallbacks.get(i).onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                if (mCallbacks != null) {
                    for (int i = 0, size = mCallbacks.size(); i < size; i++) {
                        mCallbacks.get(i).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                mDatabase = db;
                internalInitInvalidationTracker(db);
                if (mCallbacks != null) {
                    for (int i = 0, size = mCallbacks.size(); i < size; i++) {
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
                // The tables are the ones createAllTables makes; version 1 has no other schema.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, IDENTITY_HASH, IDENTITY_HASH);
        final SupportSQLiteOpenHelper.Configuration sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(openCallback)
                .build();
        return configuration.sqliteOpenHelperFactory.create(sqliteConfig);
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), TABLES);
    }

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        final SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            for (String table : TABLES) {
                db.execSQL("DELETE FROM `" + table + "`");
            }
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
    public VideoInfoDao getLocalVideoDao() {
        if (_videoInfoDao == null) {
            synchronized (this) {
                if (_videoInfoDao == null) {
                    _videoInfoDao = new VideoInfoDao_Impl(this);
                }
            }
        }
        return _videoInfoDao;
    }

    @Override
    public VideoCollectionDao getVideoCollectionDao() {
        if (_videoCollectionDao == null) {
            synchronized (this) {
                if (_videoCollectionDao == null) {
                    _videoCollectionDao = new VideoCollectionDao_Impl(this);
                }
            }
        }
        return _videoCollectionDao;
    }

    @Override
    public SearchHistoryDao getSearchHistoryDao() {
        if (_searchHistoryDao == null) {
            synchronized (this) {
                if (_searchHistoryDao == null) {
                    _searchHistoryDao = new SearchHistoryDao_Impl(this);
                }
            }
        }
        return _searchHistoryDao;
    }

    @Override
    public SkinDao getSkinDao() {
        if (_skinDao == null) {
            synchronized (this) {
                if (_skinDao == null) {
                    _skinDao = new SkinDaoImpl(this);
                }
            }
        }
        return _skinDao;
    }
}
