/*
 * Room DAO for the cache table: adds or replaces rows, deletes single rows or every row at or
 * before a time index, and fetches the oldest row.
 */
package app.cache;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

@Dao
public interface LocalCacheDao {

  @Query("DELETE FROM LocalCache WHERE time_index <= :timeIndex")
  int deleteBefore(long timeIndex);

  /**
   * Yields null when the table is empty.
   */
  @Query("SELECT * FROM LocalCache ORDER BY time_index ASC LIMIT 1")
  LocalCache getFirst();

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  void insert(LocalCache cacheEntity);

  @Delete
  void delete(LocalCache cacheEntity);
}
