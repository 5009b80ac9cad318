package app.download3;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

@Dao
public interface MetadataInfoDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void save(JsonIndexParser metadata);

    @Query("SELECT * FROM DbMetadataInfo WHERE `key` = :key")
    JsonIndexParser findByKey(String key);

    @Query("DELETE FROM DbMetadataInfo WHERE `key` = :taskKey")
    void deleteByTaskKey(String taskKey);
}
