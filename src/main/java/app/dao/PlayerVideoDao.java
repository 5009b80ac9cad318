/*
 * Room DAO for PlayerVideoInfo rows: list all with the latest play_time first, or delete every
 * row.
 */
package app.dao;

import androidx.room.Dao;
import androidx.room.Query;

import java.util.List;

import app.player3.PlayerVideoInfo;

@Dao
public interface PlayerVideoDao {

    @Query("SELECT * FROM PlayerVideoInfo ORDER BY play_time DESC")
    public List<PlayerVideoInfo> getAll();

    @Query("DELETE FROM PlayerVideoInfo")
    void deleteAll();
}
