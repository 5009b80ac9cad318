/*
 * Concrete JsDatabase for Room. createOpenHelper builds a RoomOpenHelper whose delegate creates,
 * drops and validates the single p_jsver table and passes open, create and destructive-migration
 * events to the registered callbacks. The configured factory creates the final helper. The
 * invalidation tracker watches only p_jsver, clearAllTables empties it, and jsDao builds the DAO
 * lazily, once per database.
 */
package com.raldebex.videoplayer.bwsr.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import dao.JsVersionDao;
import dao.JsVersionDao_Impl;

@SuppressWarnings(value = {"unchecked", "deprecation"})
public final class JsDatabase_Impl extends JsDatabase {
    private volatile JsVersionDao _jsVersionDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Delegate version 1 matches the @Database version. RoomOpenHelper compares the two hash
        // arguments below with the hash stored in room_master_table to detect schema changes.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // id is the primary key, and lasttime and type are required on every row.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `p_jsver` (`id` TEXT NOT NULL, `lasttime` INTEGER NOT NULL, `type` TEXT NOT NULL, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_p_jsver_id_type` ON `p_jsver` (`id`, `type`)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row 42 holds the identity hash that later opens check against the expected hash.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4d5ebf322a08bacde6a9e614fdf87ff5')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Runs on a destructive migration: the table is dropped and every registered
                // callback is told before the tables are recreated.
                _db.execSQL("DROP TABLE IF EXISTS `p_jsver`");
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
                // mDatabase and the invalidation tracker are set up before user callbacks run, so
                // those callbacks see a ready database.
                mDatabase = _db;
                JsDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Removes Room's FTS sync triggers before any migration step runs.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Expected layout built from the entity: id is primary-key position 1 and the
                // other columns are 0, all three are non-null, there are no foreign keys, and
                // there is one unique index on (id, type).
                final HashMap<String, TableInfo.Column> _columnsPJsver = new HashMap<String, TableInfo.Column>(3);
                _columnsPJsver.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPJsver.put("lasttime", new TableInfo.Column("lasttime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPJsver.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysPJsver = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesPJsver = new HashSet<TableInfo.Index>(1);
                _indicesPJsver.add(new TableInfo.Index("index_p_jsver_id_type", true, Arrays.asList("id", "type")));
                final TableInfo _infoPJsver = new TableInfo("p_jsver", _columnsPJsver, _foreignKeysPJsver, _indicesPJsver);
                final TableInfo _existingPJsver = TableInfo.read(_db, "p_jsver");
                // Any difference, such as lasttime being nullable on disk, returns an invalid
                // result carrying both descriptions, and opening the database then fails.
                if (! _infoPJsver.equals(_existingPJsver)) {
                    return new RoomOpenHelper.ValidationResult(false, "p_jsver(com.lib.browser.db.entity.DBJsUpdateRecord).\n"
                            + " Expected:\n" + _infoPJsver + "\n"
                            + " Found:\n" + _existingPJsver);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "4d5ebf322a08bacde6a9e614fdf87ff5", "4ad396c71c1d730aab5decdc61f4b017");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        // The factory taken from the configuration chooses the SQLite implementation that backs
        // the helper.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // The empty maps mean there are no FTS shadow tables or views, so observers are notified
        // only for p_jsver.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "p_jsver");
    }

    @Override
    public void clearAllTables() {
        // Throws if called on the main thread.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The delete runs inside a transaction, so the table is either fully emptied or left
            // unchanged.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `p_jsver`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // These run after the transaction ends. VACUUM cannot run inside a transaction, so it
            // is skipped while an outer transaction is still open.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public JsVersionDao jsDao() {
        // Double-checked locking: the volatile field makes the published DAO visible to all
        // threads, and the lock ensures at most one JsVersionDao_Impl is built.
        if (_jsVersionDao != null) {
            return _jsVersionDao;
        } else {
            synchronized(this) {
                if(_jsVersionDao == null) {
                    _jsVersionDao = new JsVersionDao_Impl(this);
                }
                return _jsVersionDao;
            }
        }
    }
}
