/*
 * Stores TranslateContentModel rows in the translate_content_model table, with the
 * translateLangMap column holding the map as JSON text that SubtitleTranslateConverter writes and
 * reads. Every public method hands a Callable to CoroutinesRoom.execute and returns that call's
 * result for the given Continuation. The three write paths pass true and each opens its own
 * transaction, marking it successful only after its statement has run, so an exception ends it
 * unmarked. The two reads pass false with a cancellation signal and find cursor columns by name.
 * The insert and delete statements are built once in the constructor and shared by every call on
 * this instance.
 */
package com.raldebex.pl.ui.history;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.raldebex.pl.ui.model.SubtitleTranslateConverter;
import com.raldebex.pl.ui.model.TranslateContentModel;

import kotlin.coroutines.Continuation;

import kotlin.Unit;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class TranslateContentDao implements app.dao.TranslateContentDao {
    /**
     * Database that every statement, transaction and query in this class runs against.
     */
    public final RoomDatabase __db;
    /**
     * Binds a model's three fields to the INSERT OR REPLACE statement; insert uses it to write one
     * row and get back its row id.
     */
    public final EntityInsertionAdapter<TranslateContentModel> __insertionAdapterOfTranslateContentModel;
    /**
     * Shared delete statements: each call acquires one, binds its argument and releases it after
     * the transaction ends so the next call can reuse it.
     */
    public final SharedSQLiteStatement __preparedStmtOfDeleteById;
    public final SharedSQLiteStatement __preparedStmtOfDeleteOldest;

    public TranslateContentDao(RoomDatabase database) {
        this.__db = database;
        this.__insertionAdapterOfTranslateContentModel = new EntityInsertionAdapter<TranslateContentModel>(database) {
            @Override
            public String createQuery() {
                // OR REPLACE makes a row that clashes with an existing row on a unique constraint
                // overwrite that row instead of failing.
                return "INSERT OR REPLACE INTO `translate_content_model` (`id`,`translateLangMap`,`timestamp`) VALUES (?,?,?)";
            }

            @Override // androidx.room.EntityInsertionAdapter
            public void bind(SupportSQLiteStatement statement, TranslateContentModel value) {
                // Placeholder indexes 1, 2 and 3 follow the column order in the INSERT above; a
                // null id is bound as SQL NULL.
                if (value.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getId());
                }
                // The map is stored as the JSON text the converter returns, and the null branch
                // below binds NULL.
                String tmp = SubtitleTranslateConverter.converterTranslateLangMap(value.getTranslateLangMap());
                if (tmp == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, tmp);
                }
                statement.bindLong(3, value.getTimestamp());
            }
        };
        this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM translate_content_model WHERE id = ?";
            }
        };
        this.__preparedStmtOfDeleteOldest = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // The subquery takes the N oldest timestamps.
                // Every row sharing one of those timestamps is also deleted, so more than N rows
                // can go. The limit is bound as text and must read as an integer. A negative value
                // sets no bound, so every row is removed.
                return "DELETE FROM translate_content_model WHERE timestamp IN (SELECT timestamp FROM translate_content_model ORDER BY timestamp ASC LIMIT ?)";
            }
        };
    }

    /**
     * Reports that this DAO needs no converter classes.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public Object insert(final TranslateContentModel translateContentModel, Continuation<? super Long> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                // The insert runs in its own transaction; if insertAndReturnId throws,
                // setTransactionSuccessful is skipped and endTransaction rolls the write back.
                TranslateContentDao.this.__db.beginTransaction();
                try {
                    // The value returned is the row id SQLite reports for the inserted row.
                    long flag = TranslateContentDao.this.__insertionAdapterOfTranslateContentModel.insertAndReturnId(translateContentModel);
                    TranslateContentDao.this.__db.setTransactionSuccessful();
                    return Long.valueOf(flag);
                } finally {
                    TranslateContentDao.this.__db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteById(final String id, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The statement is bound before the transaction begins; releasing it after
                // endTransaction in the finally block returns it to the shared slot even when the
                // delete throws.
                SupportSQLiteStatement stmt = TranslateContentDao.this.__preparedStmtOfDeleteById.acquire();
                String str = id;
                // A null id binds NULL, and since id = NULL is never true in SQL, no row is
                // deleted.
                if (str == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, str);
                }
                TranslateContentDao.this.__db.beginTransaction();
                try {
                    stmt.executeUpdateDelete();
                    TranslateContentDao.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    TranslateContentDao.this.__db.endTransaction();
                    TranslateContentDao.this.__preparedStmtOfDeleteById.release(stmt);
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteOldest(final String limit, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The limit string is bound straight to the LIMIT placeholder; the note on the
                // query tells how its value is read.
                SupportSQLiteStatement stmt = TranslateContentDao.this.__preparedStmtOfDeleteOldest.acquire();
                String str = limit;
                if (str == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, str);
                }
                TranslateContentDao.this.__db.beginTransaction();
                try {
                    stmt.executeUpdateDelete();
                    TranslateContentDao.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    TranslateContentDao.this.__db.endTransaction();
                    TranslateContentDao.this.__preparedStmtOfDeleteOldest.release(stmt);
                }
            }
        }, continuation);
    }

    @Override
    public Object getById(String id, Continuation<? super TranslateContentModel> continuation) {
        // The query has one placeholder, so the pooled RoomSQLiteQuery is acquired with one bind
        // slot and released only after the cursor closes.
        final String _sql = "SELECT * FROM translate_content_model WHERE id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (id == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, id);
        }
        // The signal lets the query stop when the calling coroutine is cancelled.
        CancellationSignal signal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.__db, false, signal, new Callable<TranslateContentModel>() {
            @Override
            public TranslateContentModel call() throws Exception {
                Cursor _cursor = DBUtil.query(TranslateContentDao.this.__db, _statement, false, null);
                try {
                    // Columns are found by name, so the order of SELECT * does not matter, and a
                    // missing column throws.
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    int _cursorIndexOfTranslateLangMap = CursorUtil.getColumnIndexOrThrow(_cursor, "translateLangMap");
                    int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
                    TranslateContentModel entity = null;
                    // Only the first row is read; when no row matches, entity stays null and null
                    // is the result.
                    if (_cursor.moveToFirst()) {
                        String _tmpId = null;
                        if (!_cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = _cursor.getString(_cursorIndexOfId);
                        }
                        String _tmp = null;
                        if (!_cursor.isNull(_cursorIndexOfTranslateLangMap)) {
                            _tmp = _cursor.getString(_cursorIndexOfTranslateLangMap);
                        }
                        // The timestamp is read with no null check, and the stored JSON text is
                        // turned back into a HashMap by the converter.
                        entity = new TranslateContentModel(_tmpId, SubtitleTranslateConverter.getTranslateLangMap(_tmp), _cursor.getLong(_cursorIndexOfTimestamp));
                    }
                    return entity;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object count(Continuation<? super Integer> continuation) {
        final String _sql = "SELECT COUNT(*) FROM translate_content_model";
        // The query has no bind arguments, so it is acquired with zero slots.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        CancellationSignal signal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.__db, false, signal, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                Integer _result = null;
                Cursor _cursor = DBUtil.query(TranslateContentDao.this.__db, _statement, false, null);
                try {
                    // COUNT(*) yields one row, whose first column becomes the result; it stays
                    // null only if the cursor has no row or that value is NULL.
                    if (_cursor.moveToFirst()) {
                        if (!_cursor.isNull(0)) {
                            _result = Integer.valueOf(_cursor.getInt(0));
                        }
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }
}
