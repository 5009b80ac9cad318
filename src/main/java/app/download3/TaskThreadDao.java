package app.download3;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface TaskThreadDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(DbTaskThread taskThread);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void update(DbTaskThread taskThread);

    @Query("SELECT * FROM DbTaskThread WHERE task_key = :taskKey")
    List<DbTaskThread> getByTaskKey(String taskKey);

    @Query("DELETE FROM DbTaskThread WHERE task_key = :taskKey")
    void deleteByTaskKey(String taskKey);
}
