/*
 * Declares Room access to ignored paths: reading one path type newest first, inserting a list with
 * replace on key clashes, and deleting by path.
 */
package app.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.raldebex.md.database.entity.IgnorePath;

import java.util.List;

/**
 * 存储忽略路径
 */
@Dao
public interface IgnorePathDao {

    @Query("SELECT * FROM ignore_path where path_type = :pathType ORDER BY add_date DESC")
    List<IgnorePath> getByPathType(int pathType);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(List<IgnorePath> list);

    /**
     * Only the stored paths are lowercased, so callers must pass lowercase strings to get a match.
     */
    @Query("Delete FROM ignore_path WHERE LOWER(path) IN (:paths)")
    void deleteByPaths(List<String> paths);

}
