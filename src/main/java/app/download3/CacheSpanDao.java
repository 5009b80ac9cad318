/*
 * Declares the Room operations that store, remove and list cached download spans in the
 * DbCacheDlSpan table, whose rows are identified by task key, file path and position in file.
 */
package app.download3;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

/**
 * to handle the serialize of cached span
 */
@Dao
public interface CacheSpanDao {

    /**
     * A span with the same task key, file path and position in file overwrites the stored row
     * instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(CacheSpanEntity... cacheSpanEntities);

    @Delete
    void deleteSpan(CacheSpanEntity cacheSpanEntity);

    @Query("DELETE FROM DbCacheDlSpan WHERE task_key = :taskKey")
    void deleteByTaskKey(String taskKey);

    @Query("SELECT * FROM DbCacheDlSpan")
    List<CacheSpanEntity> getAll();
}
