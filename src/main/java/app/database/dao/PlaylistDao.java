/*
 * Room query contract for playlists and their membership links. Playlists live in video_play_list,
 * and membership is stored as playlistId–videoId pairs in playlist_video_cross_ref, which both the
 * video join and the audio join read. Lookups, counts and deletes all key on these two id columns.
 */
package app.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.raldebex.md.database.entity.Playlist;
import com.raldebex.md.database.entity.PlaylistCrossRef;
import com.raldebex.md.database.entity.audio.AudioInfoAndPlayListCrossRef;
import com.raldebex.md.database.entity.video.VideoInfoAndPlayListCrossRef;

import java.util.List;

@Dao public interface PlaylistDao {

  @Query("SELECT * FROM video_play_list where file_type = :fileType")
  List<Playlist> getPlaylistsByFileType(int fileType);

  @Query("SELECT * FROM video_play_list where id = :playlistId") Playlist getPlaylistById(
      String playlistId);

  @Query("SELECT * FROM playlist_video_cross_ref where playlistId = :playlistId AND videoId = "
      + ":videoId") PlaylistCrossRef getCrossRefByPlaylistAndVideo(String playlistId, String videoId);

  /**
   * Counts how many playlists list this id as a member; 0 means it belongs to none.
   */
  @Query("SELECT count(*) FROM playlist_video_cross_ref where videoId = :fileId")
  int countPlaylistsContainingVideo(String fileId);

  /**
   * onConflict = 1 is Room's REPLACE, so inserting a playlist or cross-ref that conflicts with a
   * stored row overwrites it.
   */
  @Insert(onConflict = 1) void insertPlaylist(Playlist newPlaylist);

  @Update void updatePlaylists(Playlist... playlists);

  @Query("DELETE FROM video_play_list WHERE id = :playlistId") void deletePlaylistById(
      String playlistId);

  @Query("SELECT * FROM playlist_video_cross_ref where playlistId = :playlistId")
  List<PlaylistCrossRef> getCrossRefsByPlaylistId(String playlistId);

  @Query("DELETE FROM playlist_video_cross_ref WHERE playlistId = :playlistId")
  void deleteCrossRefsByPlaylistId(String playlistId);

  @Insert(onConflict = 1) void insertCrossRefs(PlaylistCrossRef... crossRef);

  @Query("SELECT * FROM video_info\n"
      + "            INNER JOIN playlist_video_cross_ref \n"
      + "            ON video_info.id=playlist_video_cross_ref.videoId \n"
      + "            WHERE playlist_video_cross_ref.playlistId=:playlistId")
  List<VideoInfoAndPlayListCrossRef> getVideosInPlaylist(String playlistId);

  /**
   * Audio members share the same link table, matched through its videoId column against audio_info
   * ids.
   */
  @Query("SELECT * FROM audio_info\n"
      + "            INNER JOIN playlist_video_cross_ref \n"
      + "            ON audio_info.id=playlist_video_cross_ref.videoId \n"
      + "            WHERE playlist_video_cross_ref.playlistId=:playlistId")
  List<AudioInfoAndPlayListCrossRef> getAudioInPlaylist(String playlistId);

  @Update void updatePlaylist(Playlist playlistUpdate);

  /**
   * Room expands :videoIds into one placeholder per vararg, so only the listed members of that one
   * playlist are unlinked.
   */
  @Query("DELETE FROM playlist_video_cross_ref WHERE playlistId = :playlist AND videoId IN "
      + "(:videoIds) ")
  void deleteCrossRefsByVideoIds(String playlist, String... videoIds);
}
