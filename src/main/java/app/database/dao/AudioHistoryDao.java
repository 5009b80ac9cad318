/*
 * Room queries for audio_history_info: newest-first paged reads by play_time, lookup by audio id,
 * insert that replaces on conflict, and deletes.
 */
package app.database.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.raldebex.md.database.entity.audio.AudioHistoryInfo;

import java.util.List;

@Dao
public interface AudioHistoryDao {

    /**
     * offset counts rows to skip, so limit 10 with offset 10 returns the 11th to 20th most recent
     * plays.
     */
    @Query("SELECT * FROM audio_history_info ORDER BY play_time DESC LIMIT :limit OFFSET :offset")
    List<AudioHistoryInfo> findRecent(int limit, int offset);

    /**
     * Compares the argument with the audioId column; Room returns null when no row matches.
     */
    @Query("SELECT * FROM audio_history_info WHERE audioId = :videoId")
    AudioHistoryInfo findByAudioId(String videoId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertHistory(AudioHistoryInfo... historyInfos);

    @Delete
    void deleteHistory(AudioHistoryInfo... historyInfos);

    /**
     * Returns how many rows were deleted; ids with no history row add nothing.
     */
    @Query("Delete FROM audio_history_info WHERE audioId IN (:audioIds)")
    int deleteByAudioIds(String... audioIds);
}
