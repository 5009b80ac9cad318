/*
 * Room query contract for the link between a video and the MP3 audio converted from it.
 */
package app.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.raldebex.md.database.entity.audio.AudioInfo;
import com.raldebex.md.database.entity.audio.Mp3ConvertInfo;

import java.util.List;

@Dao public interface Mp3ConvertDao {

  /**
   * onConflict = 1 is Room's REPLACE, so a conflicting link overwrites the stored row.
   */
  @Insert(onConflict = 1) void insert(Mp3ConvertInfo mp3ConvertInfo);

  @Query(" SELECT * FROM audio_info INNER JOIN mp3_convert_info ON "
      + "audio_info.id=mp3_convert_info.audioId WHERE mp3_convert_info.videoId=:videoId ")
  List<AudioInfo> getAudioInfoByVideoId(String videoId);
}
