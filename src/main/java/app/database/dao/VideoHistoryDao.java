/*
 * Declares Room access to per-video playback history in video_history_info. It reads all rows, one
 * row by id or the rows with a given enable flag, and inserts with replace. Rows can be deleted
 * outright or kept with only their is_enable flag cleared.
 */
package app.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.raldebex.md.database.entity.video.VideoHistoryInfo;

import java.util.List;

@Dao
public interface VideoHistoryDao {

    @Query("SELECT * FROM video_history_info")
    List<VideoHistoryInfo> getAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(VideoHistoryInfo... info);

    @Query("SELECT * FROM video_history_info WHERE is_enable = :isEnable")
    List<VideoHistoryInfo> getByEnable(boolean isEnable);

    @Query("UPDATE video_history_info SET is_enable = 0")
    void disableAll();

    /**
     * Both id-list methods return how many rows their statement affected.
     */
    @Query("Delete FROM video_history_info WHERE videoId IN (:videoIds)")
    int deleteByIds(String... videoIds);

    @Query("UPDATE video_history_info SET is_enable = 0 WHERE videoId IN (:videoIds)")
    int disableByIds(String... videoIds);

    @Query("SELECT * FROM video_history_info WHERE videoId = :videoId")
    VideoHistoryInfo getById(String videoId);

}
