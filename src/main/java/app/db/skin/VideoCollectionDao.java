/*
 * Room queries for saved video collection entries: read all of them with the newest
 * collection_time first, or delete every entry. Both calls block.
 */
package app.db.skin;

import androidx.room.Dao;
import androidx.room.Query;

import com.raldebex.player.room.entity.VideoCollectionInfo;

import java.util.List;

@Dao
public interface VideoCollectionDao {

    @Query("SELECT * FROM VideoCollectionInfo ORDER BY collection_time DESC")
    List<VideoCollectionInfo> getAll();

    /**
     * 删除视频收藏
     *
     */
    @Query("DELETE FROM VideoCollectionInfo")
    void deleteAll();
}
