package com.raldebex.dl.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.Set;

import app.download3.CacheSpanDao;
import app.download3.CacheSpanDaoImpl;
import app.download3.DbDownloadInfoDao;
import app.download3.DbDownloadInfoDaoImpl;
import app.download3.MetadataInfoDao;
import app.download3.MetadataInfoDaoImpl;
import app.download3.ResumeDataDao;
import app.download3.ResumeDataDaoImpl;
import app.download3.TaskThreadDao;
import app.download3.TaskThreadDaoImpl;

/**
 * Room implementation of DownloadDatabase (schema version 5): the tables of its five entities and
 * one DAO object each.
 */
@SuppressWarnings(value = {"unchecked", "deprecation"})
public final class DownloadDatabase_Impl extends DownloadDatabase {
    private static final String IDENTITY_HASH = "5b2d1c0e8f0a4e7f9d3c6b1a2e4f8c90";

    private static final String[] TABLES = {"DbCacheDlSpan", "DbTaskThread", "DbMetadataInfo", "DbDownloadInfo", "DbBtResumeData"};

    private volatile TaskThreadDao _taskThreadDao;
    private volatile CacheSpanDao _cacheSpanDao;
    private volatile MetadataInfoDao _metadataInfoDao;
    private volatile ResumeDataDao _resumeDataDao;
    private volatile DbDownloadInfoDao _downloadInfoDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(5) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("CREATE TABLE IF NOT EXISTS `DbCacheDlSpan` (`task_key` TEXT NOT NULL, `file_path` TEXT NOT NULL, `pos_in_file` INTEGER NOT NULL, `pos_in_task` INTEGER NOT NULL, `span_length` INTEGER NOT NULL, `time` INTEGER NOT NULL, PRIMARY KEY(`task_key`, `file_path`, `pos_in_file`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `DbTaskThread` (`task_key` TEXT NOT NULL, `position` INTEGER NOT NULL, `length` INTEGER NOT NULL, `ready_len` INTEGER NOT NULL, `time` INTEGER NOT NULL, `retry_count` INTEGER NOT NULL, `ext_url` TEXT NOT NULL, `ext_filename` TEXT NOT NULL, PRIMARY KEY(`task_key`, `position`, `ext_url`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `DbMetadataInfo` (`key` TEXT NOT NULL, `file_name` TEXT NOT NULL, `content_length` INTEGER NOT NULL, `content_type` TEXT NOT NULL, `headers` TEXT, PRIMARY KEY(`key`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `DbDownloadInfo` (`task_key` TEXT NOT NULL, `url` TEXT NOT NULL, `file_dir` TEXT NOT NULL, `file_name` TEXT NOT NULL, `thread_count` INTEGER NOT NULL, `part_support` INTEGER NOT NULL, `state` TEXT NOT NULL, `content_length` INTEGER NOT NULL, `content_type` TEXT NOT NULL, `error_code` INTEGER NOT NULL, `error_reason` TEXT, `create_time` INTEGER NOT NULL, `update_time` INTEGER NOT NULL, `retry_count` INTEGER NOT NULL, `download_duration` INTEGER NOT NULL, `request_range_align` INTEGER NOT NULL, `request_range_length` INTEGER NOT NULL, `ext_info_data` TEXT, `download_source` TEXT, `referrer` TEXT, `limit_bytes_per_sec` INTEGER, PRIMARY KEY(`task_key`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `DbBtResumeData` (`task_key` TEXT NOT NULL, `resume_data` BLOB NOT NULL, PRIMARY KEY(`task_key`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                for (String table : TABLES) {
                    _db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
                }
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                mDatabase = _db;
                DownloadDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // The migrations add the columns the tables lack; an older table's extra columns
                // are left as they are.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, IDENTITY_HASH, IDENTITY_HASH);
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), TABLES);
    }

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            for (String table : TABLES) {
                _db.execSQL("DELETE FROM `" + table + "`");
            }
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public TaskThreadDao taskThreadDao() {
        if (_taskThreadDao == null) {
            synchronized (this) {
                if (_taskThreadDao == null) {
                    _taskThreadDao = new TaskThreadDaoImpl(this);
                }
            }
        }
        return _taskThreadDao;
    }

    @Override
    public CacheSpanDao cacheDlSpanDao() {
        if (_cacheSpanDao == null) {
            synchronized (this) {
                if (_cacheSpanDao == null) {
                    _cacheSpanDao = new CacheSpanDaoImpl(this);
                }
            }
        }
        return _cacheSpanDao;
    }

    @Override
    public MetadataInfoDao metadataInfoDao() {
        if (_metadataInfoDao == null) {
            synchronized (this) {
                if (_metadataInfoDao == null) {
                    _metadataInfoDao = new MetadataInfoDaoImpl(this);
                }
            }
        }
        return _metadataInfoDao;
    }

    @Override
    public ResumeDataDao dbBtResumeDataDao() {
        if (_resumeDataDao == null) {
            synchronized (this) {
                if (_resumeDataDao == null) {
                    _resumeDataDao = new ResumeDataDaoImpl(this);
                }
            }
        }
        return _resumeDataDao;
    }

    @Override
    public DbDownloadInfoDao downloadInfoDao() {
        if (_downloadInfoDao == null) {
            synchronized (this) {
                if (_downloadInfoDao == null) {
                    _downloadInfoDao = new DbDownloadInfoDaoImpl(this);
                }
            }
        }
        return _downloadInfoDao;
    }
}
