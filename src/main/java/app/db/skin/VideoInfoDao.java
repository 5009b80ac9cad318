package app.db.skin;

import androidx.room.Dao;
import androidx.room.Query;

import com.raldebex.player.room.entity.VideoInfo;

/** The videos of the old local database, looked up by id when their history is migrated. */
@Dao
public interface VideoInfoDao {

    @Query("SELECT * FROM VideoInfo WHERE video_id = :id")
    VideoInfo findById(long id);
}
