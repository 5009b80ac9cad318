/*
 * Reads and writes rows of the translate_language_model table through Room, each row mapping to a
 * LanguageModel keyed by language code. Every operation is wrapped in CoroutinesRoom.execute and
 * returns an Object for a suspending caller, with the result delivered through the given
 * Continuation. Writes go through a prepared insertion adapter inside a transaction. Reads acquire
 * a pooled query, map cursor columns by name, and then close the cursor and release the query.
 */
package com.raldebex.pl.ui.history;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.dao.TranslateLanguageDao;

import com.raldebex.pl.ui.model.LanguageModel;

import kotlin.coroutines.Continuation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class LanguageModelDaoImpl implements TranslateLanguageDao {
    /**
     * The database every statement runs against; insert also opens and ends its transactions on
     * it.
     */
    public final RoomDatabase db;
    /**
     * Built once in the constructor and reused for every insert, so its statement is shared across
     * calls instead of being rebuilt each time.
     */
    public final EntityInsertionAdapter<LanguageModel> insertionAdapter;

    public LanguageModelDaoImpl(RoomDatabase roomDatabase) {
        this.db = roomDatabase;
        this.insertionAdapter = new EntityInsertionAdapter<LanguageModel>(roomDatabase) {

            @Override
            public String createQuery() {
                // OR REPLACE deletes any row whose languageCode already exists and writes the new
                // one, so saving a language again refreshes its names and timestamp instead of
                // failing on the primary key.
                return "INSERT OR REPLACE INTO `translate_language_model` (`languageCode`,`languageName`,`languageLocalName`,`timestamp`) VALUES (?,?,?,?)";
            }

            // Binds the fields to the four placeholders in column order, and null strings become
            // SQL NULL. The table declares these columns NOT NULL, so a row with a null field is
            // rejected by the database.
            public void bind(SupportSQLiteStatement supportSQLiteStatement, LanguageModel languageModel) {
                if (languageModel.getLanguageCode() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, languageModel.getLanguageCode());
                }
                if (languageModel.getLanguageName() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, languageModel.getLanguageName());
                }
                if (languageModel.getLanguageLocalName() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, languageModel.getLanguageLocalName());
                }
                // timestamp is a primitive long, so it is bound directly with no null check.
                supportSQLiteStatement.bindLong(4, languageModel.getTimestamp());
            }
        };
        new SharedSQLiteStatement(roomDatabase) {

            @Override
            public String createQuery() {
                return "DELETE FROM translate_language_model WHERE languageCode = ?";
            }
        };
    }

    @Override
    public Object insert(final LanguageModel languageModel, Continuation<? super Long> continuation) {
        // Passing true runs the callable in Room's transaction context rather than on the calling
        // thread.
        return CoroutinesRoom.execute(this.db, true, new Callable<Long>() {

            @Override
            public Long call() throws Exception {
                // If insertAndReturnId throws, endTransaction runs without the success mark and
                // the write is rolled back.
                LanguageModelDaoImpl.this.db.beginTransaction();
                try {
                    // Yields the SQLite row id of the inserted row.
                    long insertAndReturnId = LanguageModelDaoImpl.this.insertionAdapter.insertAndReturnId(languageModel);
                    LanguageModelDaoImpl.this.db.setTransactionSuccessful();
                    return Long.valueOf(insertAndReturnId);
                } finally {
                    LanguageModelDaoImpl.this.db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object getAll(Continuation<? super List<LanguageModel>> continuation) {
        // Takes no bind arguments and orders by newest timestamp first, so the most recently saved
        // language is at index 0.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM translate_language_model ORDER BY timestamp DESC", 0);
        // The cancellation signal lets the running query be aborted if the coroutine is cancelled.
        return CoroutinesRoom.execute(this.db, false, DBUtil.createCancellationSignal(), new Callable<List<LanguageModel>>() {

            @Override
            public List<LanguageModel> call() throws Exception {
                Cursor query = DBUtil.query(LanguageModelDaoImpl.this.db, acquire, false, null);
                try {
                    // Column indexes are looked up by name once, before the loop, so the column
                    // order of SELECT * does not matter; a missing column throws.
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "languageCode");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "languageName");
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "languageLocalName");
                    int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "timestamp");
                    // Sized to the row count; an empty table gives an empty list, not null.
                    ArrayList arrayList = new ArrayList(query.getCount());
                    while (query.moveToNext()) {
                        String string = query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow);
                        String string2 = query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2);
                        String string3 = query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3);
                        long j = query.getLong(columnIndexOrThrow4);
                        arrayList.add(new LanguageModel(string, string2, string3, j));
                    }
                    return arrayList;
                } finally {
                    // The cursor is closed first, and only then is the pooled query handed back
                    // for reuse.
                    query.close();
                    acquire.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object getByLanguageCode(String str, Continuation<? super LanguageModel> continuation) {
        // The single argument is bound here, before execution, so the callable only runs and reads
        // the query.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM translate_language_model WHERE languageCode = ?", 1);
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        return CoroutinesRoom.execute(this.db, false, DBUtil.createCancellationSignal(), new Callable<LanguageModel>() {

            @Override
            public LanguageModel call() throws Exception {
                Cursor query = DBUtil.query(LanguageModelDaoImpl.this.db, acquire, false, null);
                try {
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "languageCode");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "languageName");
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "languageLocalName");
                    int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "timestamp");
                    LanguageModel languageModel = null;
                    // Only the first row is read; languageCode is the primary key, so at most one
                    // row matches. With no match the result is null.
                    if (query.moveToFirst()) {
                        String string = query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow);
                        String string2 = query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2);
                        String string3 = query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3);
                        long j = query.getLong(columnIndexOrThrow4);
                        languageModel = new LanguageModel(string, string2, string3, j);
                    }
                    return languageModel;
                } finally {
                    query.close();
                    acquire.release();
                }
            }
        }, continuation);
    }

    /**
     * Every column is a String or a long, so no type converters are needed; the database's
     * converter map registers this empty list.
     */
    public static List<Class<?>> getTypeConverters() {
        return Collections.emptyList();
    }
}
