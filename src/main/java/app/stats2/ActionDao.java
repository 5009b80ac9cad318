package app.stats2;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

/**
 * @task NAME    : ActionDao
 * @task USE     : 对记录 ActionRecord 的插入与查询，
 * @task NOTICE  : public
 */

@Dao
public interface ActionDao {
    /**
     * Strategy 1 is REPLACE, so inserting a record for an existing action overwrites that row.
     */
    @Insert(onConflict = 1) void insert(ActionRecord record);

    /**
     * Returns null when no row has this action.
     */
    @Query("SELECT * FROM ActionRecord WHERE `action` = :action")
    ActionRecord query(String action);
}
