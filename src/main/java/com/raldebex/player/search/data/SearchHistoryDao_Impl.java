/*
 * Room's implementation of the search history DAO. The constructor prepares one insert adapter and
 * two reusable delete statements tied to the shared database. Each method wraps its SQL in a
 * Callable that CoroutinesRoom.execute runs, and the Callable's result resumes the coroutine.
 * Writes run inside an explicit transaction that is ended on both success and failure, and each
 * statement or query a method acquires is released afterwards.
 */
package com.raldebex.player.search.data;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.raldebex.player.room.entity.SearchHistoryInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class SearchHistoryDao_Impl implements SearchHistoryDao {
    public final RoomDatabase __db;
    public final EntityInsertionAdapter<SearchHistoryInfo> __insertionAdapterOfSearchHistoryInfo;
    public final SharedSQLiteStatement __preparedStmtOfDeleteAll;
    public final SharedSQLiteStatement __preparedStmtOfDeleteBySearchKey;

    public SearchHistoryDao_Impl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        // Binds parameter 1 to searchKey and parameter 2 to id; this order must match the column
        // list in createQuery.
        this.__insertionAdapterOfSearchHistoryInfo = new EntityInsertionAdapter<SearchHistoryInfo>(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, SearchHistoryInfo searchHistoryInfo) {
                if (searchHistoryInfo.getSearchKey() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, searchHistoryInfo.getSearchKey());
                }
                supportSQLiteStatement.bindLong(2, searchHistoryInfo.getId());
            }

            @Override
            public String createQuery() {
                // nullif(?, 0) turns an unsaved id of 0 into NULL so SQLite assigns a new id: new
                // SearchHistoryInfo("cats") with id 0 gets a fresh id, while a nonzero id replaces
                // that row. OR REPLACE also removes any row with the same searchKey.
                return "INSERT OR REPLACE INTO `SearchHistoryInfo` (`searchKey`,`id`) VALUES (?,nullif(?, 0))";
            }
        };
        // Shared statements are compiled once and reused; each acquire must be paired with a
        // release so the next call can reuse the statement.
        this.__preparedStmtOfDeleteBySearchKey = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM SearchHistoryInfo WHERE searchKey = ?";
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM SearchHistoryInfo";
            }
        };
    }

    /**
     * No type converters are needed, since the columns are one string and one long.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public Object deleteAll(Continuation<? super Unit> continuation) {
        // true marks this as a write that runs in a transaction context.
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // Acquired before the transaction starts and released on both the success path and
                // the error path, after the transaction ends.
                SupportSQLiteStatement acquire = SearchHistoryDao_Impl.this.__preparedStmtOfDeleteAll.acquire();
                SearchHistoryDao_Impl.this.__db.beginTransaction();
                try {
                    acquire.executeUpdateDelete();
                    // Only this call lets endTransaction commit; if executeUpdateDelete throws,
                    // endTransaction rolls the delete back.
                    SearchHistoryDao_Impl.this.__db.setTransactionSuccessful();
                    Unit unit = Unit.INSTANCE;
                    SearchHistoryDao_Impl.this.__db.endTransaction();
                    SearchHistoryDao_Impl.this.__preparedStmtOfDeleteAll.release(acquire);
                    return unit;
                } catch (Throwable throwable) {
                    SearchHistoryDao_Impl.this.__db.endTransaction();
                    SearchHistoryDao_Impl.this.__preparedStmtOfDeleteAll.release(acquire);
                    throw throwable;
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteBySearchKey(String searchKey, Continuation<? super Integer> continuation) {
        final String key = searchKey;
        Callable<Integer> callable = new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                SupportSQLiteStatement acquire = SearchHistoryDao_Impl.this.__preparedStmtOfDeleteBySearchKey.acquire();
                String value = key;
                // A null key binds SQL NULL, and searchKey = NULL matches no row, so the call then
                // returns 0.
                if (value == null) {
                    acquire.bindNull(1);
                } else {
                    acquire.bindString(1, value);
                }
                SearchHistoryDao_Impl.this.__db.beginTransaction();
                try {
                    // Number of rows deleted: 1 when the key exists and 0 otherwise, given the
                    // unique index on searchKey.
                    Integer valueOf = Integer.valueOf(acquire.executeUpdateDelete());
                    SearchHistoryDao_Impl.this.__db.setTransactionSuccessful();
                    SearchHistoryDao_Impl.this.__db.endTransaction();
                    SearchHistoryDao_Impl.this.__preparedStmtOfDeleteBySearchKey.release(acquire);
                    return valueOf;
                } catch (Throwable throwable) {
                    SearchHistoryDao_Impl.this.__db.endTransaction();
                    SearchHistoryDao_Impl.this.__preparedStmtOfDeleteBySearchKey.release(acquire);
                    throw throwable;
                }
            }
        };
        return CoroutinesRoom.execute(this.__db, true, callable, continuation);
    }

    @Override
    public Object getAll(Continuation<? super List<SearchHistoryInfo>> continuation) {
        // The query has no bind arguments (count 0); it is released in the finally block after the
        // cursor closes.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM SearchHistoryInfo ORDER BY id DESC LIMIT 15", 0);
        // false means a plain read outside a transaction; the cancellation signal lets a cancelled
        // coroutine abort the running query.
        return CoroutinesRoom.execute(this.__db, false, DBUtil.createCancellationSignal(), new Callable<List<SearchHistoryInfo>>() {
            @Override
            public List<SearchHistoryInfo> call() throws Exception {
                Cursor query = DBUtil.query(SearchHistoryDao_Impl.this.__db, acquire, false, null);
                try {
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "searchKey");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "id");
                    // Sized to the cursor's row count, at most 15 because of the LIMIT.
                    ArrayList<SearchHistoryInfo> arrayList = new ArrayList<>(query.getCount());
                    while (query.moveToNext()) {
                        SearchHistoryInfo searchHistoryInfo = new SearchHistoryInfo(query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow));
                        // The constructor takes only the key, so the id is set separately from the
                        // id column.
                        searchHistoryInfo.setId(query.getLong(columnIndexOrThrow2));
                        arrayList.add(searchHistoryInfo);
                    }
                    return arrayList;
                } finally {
                    query.close();
                    acquire.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object insert(final SearchHistoryInfo searchHistoryInfo, Continuation<? super Long> continuation) {
        Callable<Long> callable = new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                SearchHistoryDao_Impl.this.__db.beginTransaction();
                try {
                    // Returns the row id of the inserted row; after a replace this is the new
                    // row's id.
                    Long valueOf = Long.valueOf(SearchHistoryDao_Impl.this.__insertionAdapterOfSearchHistoryInfo.insertAndReturnId(searchHistoryInfo));
                    SearchHistoryDao_Impl.this.__db.setTransactionSuccessful();
                    return valueOf;
                } finally {
                    // Runs on every path; it commits only if setTransactionSuccessful was reached
                    // and otherwise rolls back.
                    SearchHistoryDao_Impl.this.__db.endTransaction();
                }
            }
        };
        return CoroutinesRoom.execute(this.__db, true, callable, continuation);
    }
}
