/*
 * Room access to DbDownloadInfo rows: single-row lookup and deletion by task key, replacing
 * insert, whole-entity delete, and a state-filtered list.
 */
package app.download3;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface DbDownloadInfoDao {

    @Query("DELETE FROM DbDownloadInfo WHERE task_key = :taskKey")
    void deleteByTaskKey(String taskKey);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(DbDownloadInfo downloadInfo);

    @Query("SELECT * FROM DbDownloadInfo WHERE task_key = :taskKey")
    DbDownloadInfo queryByTaskKey(String taskKey);

    /**
     * Returns every row whose state matches any given value, newest updateTime first.
     */
    @Query("SELECT * FROM DbDownloadInfo WHERE state in (:stateCondition) ORDER BY update_time DESC")
    List<DbDownloadInfo> queryByStates(String... stateCondition);

    @Delete
    void delete(DbDownloadInfo downloadInfo);
}
