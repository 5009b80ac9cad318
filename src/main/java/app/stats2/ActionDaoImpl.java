/*
 * Hand-written Room DAO for ActionRecord rows, all routed through one shared RoomDatabase. The
 * constructor builds an insertion adapter whose INSERT OR REPLACE statement is filled from a
 * record's three fields, and insert runs that adapter inside a transaction. query binds an action
 * key into a SELECT, maps the first cursor row to a new ActionRecord, and returns null when no row
 * matches. Both methods call assertNotSuspendingTransaction before they touch the database.
 */
package app.stats2;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * @task NAME    : ActionDaoImpl
 * @task USE     : 获取，作为活动记录表的抽象数据类型实例，
 * @task NOTICE  : public
 *
 *                 更新，对活动记录 ActionRecord 的操作，
 */

public final class ActionDaoImpl implements ActionDao {
    public final RoomDatabase database;
    /**
     * Reused for every insert; the adapter compiles the statement text from createQuery and binds
     * each record into it through bind.
     */
    public final EntityInsertionAdapter<ActionRecord> insertionAdapter;

    public ActionDaoImpl(final RoomDatabase database) {
       this.database = database;
        
       this.insertionAdapter = new EntityInsertionAdapter<ActionRecord>(database) {

            /**
             * @task NAME    : createQuery
             * @task USE     : 获取，数据库语句，
             * @task NOTICE  : 重写父类函数，
             */
            @Override
            public String createQuery() {
                // INSERT OR REPLACE means inserting a record whose action already exists
                // overwrites that row's value and utime instead of failing, which agrees with
                // onConflict = 1 on the interface.
                return "INSERT OR REPLACE INTO `ActionRecord` (`action`,`value`,`utime`) VALUES (?,?,?)";
            }

            /**
             * @task NAME    : bind
             * @task USE     : 设置，原生语句的相关值，以之更新数据库的值，（参数传入的其中一个就是相关数据）
             * @task NOTICE  : 重写父类函数，
             */
            @Override
            public void bind(SupportSQLiteStatement statement, ActionRecord entity) {
                // Placeholder positions 1 to 3 follow the column order in the INSERT text. A null
                // action is bound as SQL NULL rather than a string.
                if (entity.getAction() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getAction());
                }

                    statement.bindLong(2, entity.getValue());

                    statement.bindLong(3, entity.getUtime());
            }
         };
       // 删除语句（创建后未被使用）
       new SharedSQLiteStatement(database) {
          @Override
          public String createQuery() {
             return "DELETE FROM ActionRecord WHERE `action` = ?";
          }
       };
    }

    /**
     * @task NAME    : insert
     * @task USE     : 更新，对将函数传入的值 插入数据库，
     * @task NOTICE  : 重写接口函数，
     */
    @Override
    public void insert(ActionRecord record) {
       // The finally block ends the transaction even if insert throws. Only when
       // setTransactionSuccessful was reached does endTransaction commit; otherwise the insert is
       // rolled back.
       this.database.assertNotSuspendingTransaction();
       this.database.beginTransaction();
       try {
          this.insertionAdapter.insert(record);
          this.database.setTransactionSuccessful();
       } finally {
          this.database.endTransaction();
       }

    }

    /**
     * @task NAME    : query
     * @task USE     : 获取，按 action 查询记录，未找到时返回 null，
     * @task NOTICE  : 重写接口函数，
     */
    @Override public ActionRecord query(String act) {
       RoomDatabase _db              = this.database;
       // The statement comes from a shared pool sized for one argument; the release in the finally
       // block returns it to that pool.
       RoomSQLiteQuery _statement     = RoomSQLiteQuery.acquire("SELECT * FROM ActionRecord WHERE `action` = ?", 1);

       int      _argIndex   = 1;
       if ((act) == null) {
          _statement.bindNull(_argIndex);
       } else {
          _statement.bindString(_argIndex, act);
       }
       this.database.assertNotSuspendingTransaction();
       // Runs the query synchronously on the calling thread with no cancellation signal.
       Cursor _cursor = DBUtil.query(_db, _statement, false, null);

       ActionRecord _result = null;
       try {
         // Columns are looked up by name, so the mapping does not depend on the column order of
         // SELECT *. A missing column throws here, before any row is read.
         int      _argIndex1 = CursorUtil.getColumnIndexOrThrow(_cursor, "action");
         int      _argIndex2 = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
         int      _argIndex3 = CursorUtil.getColumnIndexOrThrow(_cursor, "utime");

         // Only the first row is read. Because action is the table's primary key, at most one row
         // can match.
         if (_cursor.moveToFirst()) {
           final String  _tmpAction;
           _tmpAction     = _cursor.getString(_argIndex1);
           final long    _tmpValue;
           _tmpValue      = _cursor.getLong(_argIndex2);
           final long    _tmpUtime;
           _tmpUtime      = _cursor.getLong(_argIndex3);

           _result        = new ActionRecord(_tmpAction,_tmpValue,_tmpUtime);
         }
       } finally {
         // The cursor is closed and the pooled statement released whether mapping succeeds or
         // throws.
         _cursor.close();
         _statement.release();
       }
         return _result;
       
    }
}
