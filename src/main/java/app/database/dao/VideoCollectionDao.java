/*
 * Declares two queries on video_collection_info: read every row, and delete every row.
 */
package app.database.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.raldebex.md.database.entity.video.VideoCollectionInfo;

import java.util.List;

@Dao
public interface VideoCollectionDao {

    @Query("SELECT * FROM video_collection_info")
    List<VideoCollectionInfo> getAll();

    @Query("Delete FROM video_collection_info")
    void deleteAll();
}
