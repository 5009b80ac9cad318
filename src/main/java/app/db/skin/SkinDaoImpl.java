/*
 * Implements the Skin table access declared by SkinDao on top of Room. The constructor builds one
 * insert-or-replace adapter and one delete-by-id adapter. The read methods run SQL through pooled
 * RoomSQLiteQuery objects and copy each cursor row into a new Skin field by field. Writes run
 * inside an explicit transaction within CoroutinesRoom.execute, so callers suspend until the
 * commit. Suspending reads carry a cancellation signal, and getByRealName is the one blocking
 * method, running on the caller's thread. The column order in the insert SQL, the bind indexes and
 * the column names read back must all stay in step.
 */
package app.db.skin;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import com.raldebex.player.common.skin.Skin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Holds the database and the two statement adapters for the life of the DAO. Each instance method
 * goes through the database field, so one instance serves every call.
 */
public final class SkinDaoImpl implements SkinDao {
    /**
     * Every query and transaction here runs against this database, and both adapters are built
     * against the same one.
     */
    public final RoomDatabase database;

    /**
     * Writes Skin rows with INSERT OR REPLACE. It is shared by insert and insertAll, so both
     * follow the same conflict rule: a row that clashes on a unique or primary key is deleted and
     * the new row is written in its place.
     */
    public final EntityInsertionAdapter<Skin> insertionAdapter;

    /**
     * Deletes by primary key only; no other field of the passed Skin is looked at.
     */
    public final EntityDeletionOrUpdateAdapter<Skin> deletionAdapter;

    /**
     * Only builds the adapters from SQL text and bind logic; nothing is queried or written during
     * construction.
     */
    public SkinDaoImpl(final RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<Skin>(database) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so a Skin with id 0 is inserted without
                // an explicit key and the key is left to the database. Any other id is written as
                // given and, through OR REPLACE, overwrites the row that already holds it.
                return "INSERT OR REPLACE INTO `Skin` (`id`,`previewStartColor`,`previewEndColor`,`smallPreviewUrl`,`previewUrl`,`remoteSourceUrl`,`remoteSourceMd5`,`price`,`vip`,`local`,`displayName`,`realName`,`type`,`position`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Skin value) {
                statement.bindLong(1, value.getId());
                // Each nullable text column is bound with bindNull when its getter returns null,
                // because bindString rejects null.
                if (value.getPreviewStartColor() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getPreviewStartColor());
                }
                if (value.getPreviewEndColor() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getPreviewEndColor());
                }
                if (value.getSmallPreviewUrl() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getSmallPreviewUrl());
                }
                if (value.getPreviewUrl() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getPreviewUrl());
                }
                if (value.getRemoteSourceUrl() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getRemoteSourceUrl());
                }
                if (value.getRemoteSourceMd5() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getRemoteSourceMd5());
                }
                // Price is a primitive value and is bound as an integer, so it is never written as
                // NULL.
                statement.bindLong(8, value.getPrice());
                // SQLite has no boolean type, so vip is stored as 1 for true and 0 for false. The
                // readers below turn any non-zero value back into true.
                final int _tmp = value.getVip() ? 1 : 0;
                statement.bindLong(9, _tmp);
                // local uses the same 1 or 0 encoding as vip.
                final int _tmp_1 = value.getLocal() ? 1 : 0;
                statement.bindLong(10, _tmp_1);
                if (value.getDisplayName() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, value.getDisplayName());
                }
                // realName can be stored as NULL here. Such a row can never be found by the
                // realName lookups, because an equality test against NULL is never true in SQL.
                if (value.getRealName() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, value.getRealName());
                }
                // type and position fill the last two slots, 13 and 14, as plain integers.
                statement.bindLong(13, value.getType());
                statement.bindLong(14, value.getPosition());
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<Skin>(database) {
            @Override
            public String createQuery() {
                // Matches on id alone, so a Skin whose id is not in the table deletes nothing and
                // raises no error.
                return "DELETE FROM `Skin` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Skin value) {
                // The single placeholder receives the key of the row to remove.
                statement.bindLong(1, value.getId());
            }
        };
    }

    /**
     * Lists the type converters this DAO needs. It is empty because each column maps to a long,
     * int, boolean or String, and the bind and cursor code handles these directly.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public Object delete(final Skin skin, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The order begin, setTransactionSuccessful, end matters. endTransaction commits
                // only if setTransactionSuccessful ran first, so an exception from handle skips
                // that call and the finally block rolls the delete back.
                database.beginTransaction();
                try {
                    // Executes the prepared DELETE once, with this Skin's id bound.
                    deletionAdapter.handle(skin);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, $completion);
    }

    @Override
    public Object insert(final Skin skin, Continuation<? super Long> $completion) {
        return CoroutinesRoom.execute(database, true, new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                database.beginTransaction();
                try {
                    // Executes the prepared INSERT OR REPLACE once and returns the id of the row
                    // just inserted. If an old row was replaced, the value is the id of the new
                    // row.
                    long _result = insertionAdapter.insertAndReturnId(skin);
                    // Marking the transaction successful before returning is what lets
                    // endTransaction commit. Without this call, the insert would be rolled back in
                    // the finally block.
                    database.setTransactionSuccessful();
                    return _result;
                } finally {
                    database.endTransaction();
                }
            }
        }, $completion);
    }

    @Override
    public Object getVipSkins(Continuation<? super List<Skin>> $completion) {
        final String _sql = "SELECT * FROM Skin WHERE vip = 1";
        // acquire takes the SQL and its argument count (0 here) and hands out a pooled query
        // object. It must be released once, which the finally block does after closing the cursor.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The signal is handed to CoroutinesRoom.execute, which ties it to the calling coroutine
        // so a cancelled caller can stop the work.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // false keeps this read out of a transaction; only the write methods pass true.
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<Skin>>() {
            @Override
            public List<Skin> call() throws Exception {
                // false asks DBUtil not to copy the cursor, so rows are read straight from the
                // database cursor while the loop runs.
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    // Column positions are looked up once by name, before the loop.
                    // getColumnIndexOrThrow throws if the result lacks a column rather than
                    // returning -1.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfPreviewStartColor = CursorUtil.getColumnIndexOrThrow(_cursor, "previewStartColor");
                    final int _cursorIndexOfPreviewEndColor = CursorUtil.getColumnIndexOrThrow(_cursor, "previewEndColor");
                    final int _cursorIndexOfSmallPreviewUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "smallPreviewUrl");
                    final int _cursorIndexOfPreviewUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "previewUrl");
                    final int _cursorIndexOfRemoteSourceUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteSourceUrl");
                    final int _cursorIndexOfRemoteSourceMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteSourceMd5");
                    final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
                    final int _cursorIndexOfVip = CursorUtil.getColumnIndexOrThrow(_cursor, "vip");
                    final int _cursorIndexOfLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "local");
                    final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
                    final int _cursorIndexOfRealName = CursorUtil.getColumnIndexOrThrow(_cursor, "realName");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
                    // Presized to the row count. An empty table gives an empty list, never null.
                    final List<Skin> _result = new ArrayList<Skin>(_cursor.getCount());
                    // The cursor starts before the first row, so moveToNext visits each row once
                    // and returns false after the last.
                    while(_cursor.moveToNext()) {
                        final Skin _item;
                        _item = new Skin();
                        final long _tmpId;
                        // id is read as a long, the same width it is bound with on insert, so
                        // large ids survive the round trip.
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        _item.setId(_tmpId);
                        final String _tmpPreviewStartColor;
                        // Each nullable text column is checked with isNull first, so a NULL in the
                        // table becomes a null field on the Skin.
                        if (_cursor.isNull(_cursorIndexOfPreviewStartColor)) {
                            _tmpPreviewStartColor = null;
                        } else {
                            _tmpPreviewStartColor = _cursor.getString(_cursorIndexOfPreviewStartColor);
                        }
                        _item.setPreviewStartColor(_tmpPreviewStartColor);
                        final String _tmpPreviewEndColor;
                        if (_cursor.isNull(_cursorIndexOfPreviewEndColor)) {
                            _tmpPreviewEndColor = null;
                        } else {
                            _tmpPreviewEndColor = _cursor.getString(_cursorIndexOfPreviewEndColor);
                        }
                        _item.setPreviewEndColor(_tmpPreviewEndColor);
                        final String _tmpSmallPreviewUrl;
                        if (_cursor.isNull(_cursorIndexOfSmallPreviewUrl)) {
                            _tmpSmallPreviewUrl = null;
                        } else {
                            _tmpSmallPreviewUrl = _cursor.getString(_cursorIndexOfSmallPreviewUrl);
                        }
                        _item.setSmallPreviewUrl(_tmpSmallPreviewUrl);
                        final String _tmpPreviewUrl;
                        if (_cursor.isNull(_cursorIndexOfPreviewUrl)) {
                            _tmpPreviewUrl = null;
                        } else {
                            _tmpPreviewUrl = _cursor.getString(_cursorIndexOfPreviewUrl);
                        }
                        _item.setPreviewUrl(_tmpPreviewUrl);
                        final String _tmpRemoteSourceUrl;
                        if (_cursor.isNull(_cursorIndexOfRemoteSourceUrl)) {
                            _tmpRemoteSourceUrl = null;
                        } else {
                            _tmpRemoteSourceUrl = _cursor.getString(_cursorIndexOfRemoteSourceUrl);
                        }
                        _item.setRemoteSourceUrl(_tmpRemoteSourceUrl);
                        final String _tmpRemoteSourceMd5;
                        if (_cursor.isNull(_cursorIndexOfRemoteSourceMd5)) {
                            _tmpRemoteSourceMd5 = null;
                        } else {
                            _tmpRemoteSourceMd5 = _cursor.getString(_cursorIndexOfRemoteSourceMd5);
                        }
                        _item.setRemoteSourceMd5(_tmpRemoteSourceMd5);
                        final int _tmpPrice;
                        _tmpPrice = _cursor.getInt(_cursorIndexOfPrice);
                        _item.setPrice(_tmpPrice);
                        final boolean _tmpVip;
                        final int _tmp;
                        // Any non-zero stored value becomes true: 1 gives true, 0 gives false, and
                        // 2 would also give true.
                        _tmp = _cursor.getInt(_cursorIndexOfVip);
                        _tmpVip = _tmp != 0;
                        _item.setVip(_tmpVip);
                        final boolean _tmpLocal;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfLocal);
                        _tmpLocal = _tmp_1 != 0;
                        _item.setLocal(_tmpLocal);
                        final String _tmpDisplayName;
                        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
                            _tmpDisplayName = null;
                        } else {
                            _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
                        }
                        _item.setDisplayName(_tmpDisplayName);
                        final String _tmpRealName;
                        if (_cursor.isNull(_cursorIndexOfRealName)) {
                            _tmpRealName = null;
                        } else {
                            _tmpRealName = _cursor.getString(_cursorIndexOfRealName);
                        }
                        _item.setRealName(_tmpRealName);
                        final int _tmpType;
                        _tmpType = _cursor.getInt(_cursorIndexOfType);
                        _item.setType(_tmpType);
                        final int _tmpPosition;
                        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
                        _item.setPosition(_tmpPosition);
                        // Each row becomes its own new Skin, appended in cursor order.
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The cursor is closed before the statement goes back to the pool, on success
                    // and on exception alike.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    @Override
    public Object insertAll(final List<Skin> skins, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                database.beginTransaction();
                try {
                    // The ids chosen for rows inserted with id 0 are not collected, so those Skin
                    // objects keep id 0 after the call.
                    insertionAdapter.insert(skins);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, $completion);
    }

    @Override
    public Object getByRealNameSuspend(final String realName,
            Continuation<? super Skin> $completion) {
        final String _sql = "SELECT * FROM Skin WHERE realName = ?";
        // One argument slot, bound right away before execute is called, so the name is captured at
        // call time and the callable only runs the finished query.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null name binds SQL NULL. Because realName = NULL is never true, a null name always
        // yields null, even when rows hold a NULL realName.
        if (realName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, realName);
        }
        // A new signal is created per call, like the pooled statement, so concurrent lookups share
        // neither.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<Skin>() {
            @Override
            public Skin call() throws Exception {
                // The callable may run on a Room background thread rather than the caller's, so
                // everything it uses is either final or owned by this call.
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfPreviewStartColor = CursorUtil.getColumnIndexOrThrow(_cursor, "previewStartColor");
                    final int _cursorIndexOfPreviewEndColor = CursorUtil.getColumnIndexOrThrow(_cursor, "previewEndColor");
                    final int _cursorIndexOfSmallPreviewUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "smallPreviewUrl");
                    final int _cursorIndexOfPreviewUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "previewUrl");
                    final int _cursorIndexOfRemoteSourceUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteSourceUrl");
                    final int _cursorIndexOfRemoteSourceMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteSourceMd5");
                    final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
                    final int _cursorIndexOfVip = CursorUtil.getColumnIndexOrThrow(_cursor, "vip");
                    final int _cursorIndexOfLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "local");
                    final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
                    final int _cursorIndexOfRealName = CursorUtil.getColumnIndexOrThrow(_cursor, "realName");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
                    final Skin _result;
                    // moveToFirst returns false on an empty result, which leads to the null
                    // branch. Only the first row is mapped.
                    if (_cursor.moveToFirst()) {
                        _result = new Skin();
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        _result.setId(_tmpId);
                        final String _tmpPreviewStartColor;
                        if (_cursor.isNull(_cursorIndexOfPreviewStartColor)) {
                            _tmpPreviewStartColor = null;
                        } else {
                            _tmpPreviewStartColor = _cursor.getString(_cursorIndexOfPreviewStartColor);
                        }
                        _result.setPreviewStartColor(_tmpPreviewStartColor);
                        final String _tmpPreviewEndColor;
                        if (_cursor.isNull(_cursorIndexOfPreviewEndColor)) {
                            _tmpPreviewEndColor = null;
                        } else {
                            _tmpPreviewEndColor = _cursor.getString(_cursorIndexOfPreviewEndColor);
                        }
                        _result.setPreviewEndColor(_tmpPreviewEndColor);
                        final String _tmpSmallPreviewUrl;
                        if (_cursor.isNull(_cursorIndexOfSmallPreviewUrl)) {
                            _tmpSmallPreviewUrl = null;
                        } else {
                            _tmpSmallPreviewUrl = _cursor.getString(_cursorIndexOfSmallPreviewUrl);
                        }
                        _result.setSmallPreviewUrl(_tmpSmallPreviewUrl);
                        final String _tmpPreviewUrl;
                        if (_cursor.isNull(_cursorIndexOfPreviewUrl)) {
                            _tmpPreviewUrl = null;
                        } else {
                            _tmpPreviewUrl = _cursor.getString(_cursorIndexOfPreviewUrl);
                        }
                        _result.setPreviewUrl(_tmpPreviewUrl);
                        final String _tmpRemoteSourceUrl;
                        if (_cursor.isNull(_cursorIndexOfRemoteSourceUrl)) {
                            _tmpRemoteSourceUrl = null;
                        } else {
                            _tmpRemoteSourceUrl = _cursor.getString(_cursorIndexOfRemoteSourceUrl);
                        }
                        _result.setRemoteSourceUrl(_tmpRemoteSourceUrl);
                        final String _tmpRemoteSourceMd5;
                        if (_cursor.isNull(_cursorIndexOfRemoteSourceMd5)) {
                            _tmpRemoteSourceMd5 = null;
                        } else {
                            _tmpRemoteSourceMd5 = _cursor.getString(_cursorIndexOfRemoteSourceMd5);
                        }
                        _result.setRemoteSourceMd5(_tmpRemoteSourceMd5);
                        final int _tmpPrice;
                        _tmpPrice = _cursor.getInt(_cursorIndexOfPrice);
                        _result.setPrice(_tmpPrice);
                        final boolean _tmpVip;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfVip);
                        _tmpVip = _tmp != 0;
                        _result.setVip(_tmpVip);
                        final boolean _tmpLocal;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfLocal);
                        _tmpLocal = _tmp_1 != 0;
                        _result.setLocal(_tmpLocal);
                        final String _tmpDisplayName;
                        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
                            _tmpDisplayName = null;
                        } else {
                            _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
                        }
                        _result.setDisplayName(_tmpDisplayName);
                        final String _tmpRealName;
                        if (_cursor.isNull(_cursorIndexOfRealName)) {
                            _tmpRealName = null;
                        } else {
                            _tmpRealName = _cursor.getString(_cursorIndexOfRealName);
                        }
                        _result.setRealName(_tmpRealName);
                        final int _tmpType;
                        _tmpType = _cursor.getInt(_cursorIndexOfType);
                        _result.setType(_tmpType);
                        final int _tmpPosition;
                        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
                        _result.setPosition(_tmpPosition);
                    } else {
                        // No match resolves the lookup to null rather than throwing.
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    @Override
    public Skin getByRealName(final String realName) {
        final String _sql = "SELECT * FROM Skin WHERE realName = ?";
        // The query is acquired, bound, run and released entirely on the calling thread.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (realName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, realName);
        }
        // Room throws here when the caller is inside a suspending transaction, where a blocking
        // query is not allowed, instead of letting the query run outside that transaction.
        database.assertNotSuspendingTransaction();
        // Runs synchronously with no cancellation signal, so the query cannot be interrupted once
        // started.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfPreviewStartColor = CursorUtil.getColumnIndexOrThrow(_cursor, "previewStartColor");
            final int _cursorIndexOfPreviewEndColor = CursorUtil.getColumnIndexOrThrow(_cursor, "previewEndColor");
            final int _cursorIndexOfSmallPreviewUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "smallPreviewUrl");
            final int _cursorIndexOfPreviewUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "previewUrl");
            final int _cursorIndexOfRemoteSourceUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteSourceUrl");
            final int _cursorIndexOfRemoteSourceMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteSourceMd5");
            final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
            final int _cursorIndexOfVip = CursorUtil.getColumnIndexOrThrow(_cursor, "vip");
            final int _cursorIndexOfLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "local");
            final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
            final int _cursorIndexOfRealName = CursorUtil.getColumnIndexOrThrow(_cursor, "realName");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
            final Skin _result;
            // The mapping matches the suspend version field for field; when columns change, both
            // must be updated together.
            if (_cursor.moveToFirst()) {
                _result = new Skin();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _result.setId(_tmpId);
                final String _tmpPreviewStartColor;
                if (_cursor.isNull(_cursorIndexOfPreviewStartColor)) {
                    _tmpPreviewStartColor = null;
                } else {
                    _tmpPreviewStartColor = _cursor.getString(_cursorIndexOfPreviewStartColor);
                }
                _result.setPreviewStartColor(_tmpPreviewStartColor);
                final String _tmpPreviewEndColor;
                if (_cursor.isNull(_cursorIndexOfPreviewEndColor)) {
                    _tmpPreviewEndColor = null;
                } else {
                    _tmpPreviewEndColor = _cursor.getString(_cursorIndexOfPreviewEndColor);
                }
                _result.setPreviewEndColor(_tmpPreviewEndColor);
                final String _tmpSmallPreviewUrl;
                if (_cursor.isNull(_cursorIndexOfSmallPreviewUrl)) {
                    _tmpSmallPreviewUrl = null;
                } else {
                    _tmpSmallPreviewUrl = _cursor.getString(_cursorIndexOfSmallPreviewUrl);
                }
                _result.setSmallPreviewUrl(_tmpSmallPreviewUrl);
                final String _tmpPreviewUrl;
                if (_cursor.isNull(_cursorIndexOfPreviewUrl)) {
                    _tmpPreviewUrl = null;
                } else {
                    _tmpPreviewUrl = _cursor.getString(_cursorIndexOfPreviewUrl);
                }
                _result.setPreviewUrl(_tmpPreviewUrl);
                final String _tmpRemoteSourceUrl;
                if (_cursor.isNull(_cursorIndexOfRemoteSourceUrl)) {
                    _tmpRemoteSourceUrl = null;
                } else {
                    _tmpRemoteSourceUrl = _cursor.getString(_cursorIndexOfRemoteSourceUrl);
                }
                _result.setRemoteSourceUrl(_tmpRemoteSourceUrl);
                final String _tmpRemoteSourceMd5;
                if (_cursor.isNull(_cursorIndexOfRemoteSourceMd5)) {
                    _tmpRemoteSourceMd5 = null;
                } else {
                    _tmpRemoteSourceMd5 = _cursor.getString(_cursorIndexOfRemoteSourceMd5);
                }
                _result.setRemoteSourceMd5(_tmpRemoteSourceMd5);
                final int _tmpPrice;
                _tmpPrice = _cursor.getInt(_cursorIndexOfPrice);
                _result.setPrice(_tmpPrice);
                final boolean _tmpVip;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfVip);
                _tmpVip = _tmp != 0;
                _result.setVip(_tmpVip);
                final boolean _tmpLocal;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfLocal);
                _tmpLocal = _tmp_1 != 0;
                _result.setLocal(_tmpLocal);
                final String _tmpDisplayName;
                if (_cursor.isNull(_cursorIndexOfDisplayName)) {
                    _tmpDisplayName = null;
                } else {
                    _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
                }
                _result.setDisplayName(_tmpDisplayName);
                final String _tmpRealName;
                if (_cursor.isNull(_cursorIndexOfRealName)) {
                    _tmpRealName = null;
                } else {
                    _tmpRealName = _cursor.getString(_cursorIndexOfRealName);
                }
                _result.setRealName(_tmpRealName);
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                _result.setType(_tmpType);
                final int _tmpPosition;
                _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
                _result.setPosition(_tmpPosition);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Reached even when mapping throws, for example from getColumnIndexOrThrow, so the
            // cursor and the pooled statement are not leaked.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public Object getAll(Continuation<? super List<Skin>> $completion) {
        // ORDER BY id ASC makes this the only list read here with a fixed order; the vip query has
        // none.
        final String _sql = "SELECT * FROM Skin ORDER BY id ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<Skin>>() {
            @Override
            public List<Skin> call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfPreviewStartColor = CursorUtil.getColumnIndexOrThrow(_cursor, "previewStartColor");
                    final int _cursorIndexOfPreviewEndColor = CursorUtil.getColumnIndexOrThrow(_cursor, "previewEndColor");
                    final int _cursorIndexOfSmallPreviewUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "smallPreviewUrl");
                    final int _cursorIndexOfPreviewUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "previewUrl");
                    final int _cursorIndexOfRemoteSourceUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteSourceUrl");
                    final int _cursorIndexOfRemoteSourceMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteSourceMd5");
                    final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
                    final int _cursorIndexOfVip = CursorUtil.getColumnIndexOrThrow(_cursor, "vip");
                    final int _cursorIndexOfLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "local");
                    final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
                    final int _cursorIndexOfRealName = CursorUtil.getColumnIndexOrThrow(_cursor, "realName");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
                    // Each call builds fresh Skin objects, so callers never share instances
                    // between calls.
                    final List<Skin> _result = new ArrayList<Skin>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final Skin _item;
                        _item = new Skin();
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        _item.setId(_tmpId);
                        final String _tmpPreviewStartColor;
                        if (_cursor.isNull(_cursorIndexOfPreviewStartColor)) {
                            _tmpPreviewStartColor = null;
                        } else {
                            _tmpPreviewStartColor = _cursor.getString(_cursorIndexOfPreviewStartColor);
                        }
                        _item.setPreviewStartColor(_tmpPreviewStartColor);
                        final String _tmpPreviewEndColor;
                        if (_cursor.isNull(_cursorIndexOfPreviewEndColor)) {
                            _tmpPreviewEndColor = null;
                        } else {
                            _tmpPreviewEndColor = _cursor.getString(_cursorIndexOfPreviewEndColor);
                        }
                        _item.setPreviewEndColor(_tmpPreviewEndColor);
                        final String _tmpSmallPreviewUrl;
                        if (_cursor.isNull(_cursorIndexOfSmallPreviewUrl)) {
                            _tmpSmallPreviewUrl = null;
                        } else {
                            _tmpSmallPreviewUrl = _cursor.getString(_cursorIndexOfSmallPreviewUrl);
                        }
                        _item.setSmallPreviewUrl(_tmpSmallPreviewUrl);
                        final String _tmpPreviewUrl;
                        if (_cursor.isNull(_cursorIndexOfPreviewUrl)) {
                            _tmpPreviewUrl = null;
                        } else {
                            _tmpPreviewUrl = _cursor.getString(_cursorIndexOfPreviewUrl);
                        }
                        _item.setPreviewUrl(_tmpPreviewUrl);
                        final String _tmpRemoteSourceUrl;
                        if (_cursor.isNull(_cursorIndexOfRemoteSourceUrl)) {
                            _tmpRemoteSourceUrl = null;
                        } else {
                            _tmpRemoteSourceUrl = _cursor.getString(_cursorIndexOfRemoteSourceUrl);
                        }
                        _item.setRemoteSourceUrl(_tmpRemoteSourceUrl);
                        final String _tmpRemoteSourceMd5;
                        if (_cursor.isNull(_cursorIndexOfRemoteSourceMd5)) {
                            _tmpRemoteSourceMd5 = null;
                        } else {
                            _tmpRemoteSourceMd5 = _cursor.getString(_cursorIndexOfRemoteSourceMd5);
                        }
                        _item.setRemoteSourceMd5(_tmpRemoteSourceMd5);
                        final int _tmpPrice;
                        _tmpPrice = _cursor.getInt(_cursorIndexOfPrice);
                        _item.setPrice(_tmpPrice);
                        final boolean _tmpVip;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfVip);
                        _tmpVip = _tmp != 0;
                        _item.setVip(_tmpVip);
                        final boolean _tmpLocal;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfLocal);
                        _tmpLocal = _tmp_1 != 0;
                        _item.setLocal(_tmpLocal);
                        final String _tmpDisplayName;
                        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
                            _tmpDisplayName = null;
                        } else {
                            _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
                        }
                        _item.setDisplayName(_tmpDisplayName);
                        final String _tmpRealName;
                        if (_cursor.isNull(_cursorIndexOfRealName)) {
                            _tmpRealName = null;
                        } else {
                            _tmpRealName = _cursor.getString(_cursorIndexOfRealName);
                        }
                        _item.setRealName(_tmpRealName);
                        final int _tmpType;
                        _tmpType = _cursor.getInt(_cursorIndexOfType);
                        _item.setType(_tmpType);
                        final int _tmpPosition;
                        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
                        _item.setPosition(_tmpPosition);
                        _result.add(_item);
                    }
                    // The finished list is delivered through the continuation once the cursor is
                    // exhausted.
                    return _result;
                } finally {
                    // Releasing returns the query object to the pool; it must not be used after
                    // this point.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }
}
