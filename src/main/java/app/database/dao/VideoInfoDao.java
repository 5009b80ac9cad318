/*
 * Room query contract for the video_info table. It covers bulk insert, update and delete of
 * videos, path and folder maintenance, and filtered, sorted listings and per-folder summaries.
 * Most listings share one visibility filter: hidden and no-media flags, a folder whitelist that
 * overrides them, and an ignore list that excludes rows anyway. Several queries also read
 * ignore_path, where path_type 1 rows are matched against folders and path_type 0 rows against
 * single file paths. Path comparisons lower-case the stored column, so arguments must be lower
 * case to match.
 */
package app.database.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.raldebex.md.database.entity.PathCountEntry;
import com.raldebex.md.database.entity.video.VideoFolderInfo;
import com.raldebex.md.database.entity.video.VideoInfo;

import java.util.List;

@Dao public interface VideoInfoDao {

  /**
   * onConflict = 1 is Room's REPLACE, so inserting a video that conflicts with a stored row
   * overwrites it.
   */
  @Insert(onConflict = 1) void insertVideos(VideoInfo... videos);

  @Delete void deleteVideos(VideoInfo... videos);

  @Update int updateVideos(VideoInfo... videos);

  @Query("SELECT * FROM video_info") List<VideoInfo> getAll();

  @Query("SELECT * FROM video_info WHERE id IN (:id)") List<VideoInfo> deleteByIds(String... id);

  @Query("SELECT * FROM video_info WHERE LOWER(path) IN (:paths)")
  List<VideoInfo> getVideosByPaths(String... paths);

  @Query("SELECT * FROM video_info WHERE LOWER(path) IN (:paths)")
  List<VideoInfo> getVideosMatchingPaths(String... paths);

  /**
   * Counts rows per lower-cased path; a count above 1 means the same file is stored under paths
   * that differ only in letter case.
   */
  @Query("SELECT LOWER(path) as path, count(*) as count FROM video_info group by LOWER(path)")
  List<PathCountEntry> getPathCounts();

  @Query("DELETE FROM video_info WHERE LOWER(path) IN (:paths)") int deleteVideosByPaths(
      String... paths);

  @Query("SELECT * FROM video_info WHERE LOWER(path) = :path") VideoInfo getById(String path);

  @Query("SELECT * FROM video_info WHERE id = :id") VideoInfo getVideoById(String id);

  @Query("SELECT path FROM video_info WHERE LOWER(path) IN (:paths)")
  List<String> getExistingPaths(List<String> paths);

  /**
   * There is no WHERE clause, so every video gets the same no_meida value; the number of changed
   * rows is returned.
   */
  @Query("UPDATE video_info SET no_meida = :noMedia") int updateNoMediaForAll(int noMedia);

  @Query("UPDATE video_info SET no_meida = :noMedia  WHERE parent_folder IN (:parentPaths)")
  int updateNoMediaByParentFolders(int noMedia, List<String> parentPaths);

  /**
   * Finds rows by media_id, gives each the new path, title and folder, and returns how many rows
   * changed.
   */
  @Query("UPDATE video_info SET path = :path, title = :title, parent_folder = :parentFolder  WHERE"
      + " media_id = :mediaId") int updatePathTitleFolderByMediaId(String path, String title,
      String parentFolder, String mediaId);

  @Query("UPDATE video_info SET path = :newPath, title = :title, parent_folder = :parentFolder  "
      + "WHERE path = :oldPath") int updatePathTitleFolderByPath(String newPath, String title,
      String parentFolder, String oldPath);
  @Query("UPDATE video_info SET media_id = :mediaId WHERE path = :path") int updateMediaIdByPath(
      String mediaId, String path);
  /**
   * A row passes when its is_hidden and no_meida values are both in the allowed lists, or when its
   * lower-cased folder is whitelisted; an ignored folder, or an empty or null folder, then
   * excludes it anyway. For example, isHidden=[0], noMedia=[0] and whitelistFolder=["/a"] keep
   * unhidden rows with no_meida 0 plus everything in /a, unless /a is also in ignoreFolder.
   */
  @Query("SELECT * FROM video_info where ((is_hidden IN (:isHidden) AND no_meida IN (:noMedia)) "
          + "OR LOWER(parent_folder) in(:whitelistFolder)) AND LOWER(parent_folder) NOT IN "
          + "(:ignoreFolder)\n"
          + "            AND parent_folder != '' AND parent_folder is NOT NULL\n"
          + "            ORDER BY\n"
          + "            CASE :sortKey  \n"
          + "            WHEN 'date_modify' THEN date_modify \n"
          + "            WHEN 'duration_time' THEN duration_time \n"
          + "            WHEN 'title' THEN LOWER(title) \n"
          + "            WHEN 'size' THEN size \n"
          + "            END \n"
          + "            DESC LIMIT :limit\n"
          + "        \n"
          + "    ") List<VideoInfo> getSortedVideosDesc(List<Integer> isHidden, String sortKey,
      int limit, List<String> whitelistFolder, List<Integer> noMedia, List<String> ignoreFolder);

  /**
   * The sort key picks one column through CASE; any key outside the four named ones makes the sort
   * value NULL for every row, so no ordering applies. A negative limit lifts the cap in SQLite.
   */
  @Query("SELECT * FROM video_info where ((is_hidden IN (:isHidden) AND no_meida IN (:noMedia)) "
          + "OR LOWER(parent_folder) in(:whitelistFolder)) AND LOWER(parent_folder) NOT IN "
          + "(:ignoreFolder)\n"
          + "            AND parent_folder != '' AND parent_folder is NOT NULL\n"
          + "            ORDER BY\n"
          + "            CASE :sortKey  \n"
          + "            WHEN 'date_modify' THEN date_modify \n"
          + "            WHEN 'duration_time' THEN duration_time \n"
          + "            WHEN 'title' THEN LOWER(title) \n"
          + "            WHEN 'size' THEN size \n"
          + "            END \n"
          + "            ASC LIMIT :limit\n"
          + "        \n"
          + "    ") List<VideoInfo> getSortedVideosAsc(List<Integer> isHidden, String sortKey,
      int limit, List<String> whitelistFolder, List<Integer> noMedia, List<String> ignoreFolder);

  /**
   * Adds a media-id test: the CASE maps a null media_id to 0 and any other value to 1, so
   * isMediaVideo=1 keeps rows that have a media_id and 0 keeps the rest, while folders in
   * parentFolder pass either way. Empty or null folders are not excluded here.
   */
  @Query("SELECT * FROM video_info where ((is_hidden IN (:isHidden) AND no_meida IN (:noMedia)) "
          + "OR LOWER(parent_folder) in(:whitelistFolder)) AND LOWER(parent_folder) NOT IN "
          + "(:ignoreFolder) AND\n"
          + "            ((CASE\n"
          + "            WHEN media_id IS NULL THEN 0\n"
          + "            ELSE  1\n"
          + "            END) = :isMediaVideo \n"
          + "            OR LOWER(parent_folder) IN (:parentFolder))\n"
          + "            ORDER BY\n"
          + "            CASE :sortKey  \n"
          + "            WHEN 'date_modify' THEN date_modify \n"
          + "            WHEN 'duration_time' THEN duration_time \n"
          + "            WHEN 'title' THEN LOWER(title) \n"
          + "            WHEN 'size' THEN size \n"
          + "            END \n"
          + "            ASC LIMIT :limit") List<VideoInfo> getFilteredVideosAsc(List<Integer> isHidden,
      int limit, List<String> whitelistFolder, String sortKey, int isMediaVideo,
      List<String> ignoreFolder, List<Integer> noMedia, List<String> parentFolder);

  @Query("SELECT * FROM video_info where ((is_hidden IN (:isHidden) AND no_meida IN (:noMedia)) "
          + "OR LOWER(parent_folder) in(:whitelistFolder)) AND LOWER(parent_folder) NOT IN "
          + "(:ignoreFolder) AND\n"
          + "            ((CASE\n"
          + "            WHEN media_id IS NULL THEN 0\n"
          + "            ELSE  1\n"
          + "            END) = :isMediaVideo\n"
          + "            OR LOWER(parent_folder) IN (:parentFolder))\n"
          + "            ORDER BY\n"
          + "            CASE :sortKey \n"
          + "            WHEN 'date_modify' THEN date_modify\n"
          + "            WHEN 'duration_time' THEN duration_time\n"
          + "            WHEN 'title' THEN LOWER(title)\n"
          + "            WHEN 'size' THEN size\n"
          + "            END\n"
          + "            DESC LIMIT :limit") List<VideoInfo> getFilteredVideosDesc(List<Integer> isHidden,
      int limit, List<String> whitelistFolder, String sortKey, int isMediaVideo,
      List<String> ignoreFolder, List<Integer> noMedia, List<String> parentFolder);

  /**
   * Lists folders ignored as a whole (path_type 1), with each folder's video count and sum(is_new)
   * as its new count, newest ignore entries first; id comes from one row of each group.
   */
  @Query("SELECT id , parent_folder as path, count(*) as videoCount, sum(is_new) as newCount FROM "
          + "video_info INNER JOIN ignore_path ON LOWER(video_info.parent_folder) = LOWER"
          + "(ignore_path.path) WHERE ignore_path.path_type = 1 group by parent_folder  ORDER BY ignore_path.add_date DESC")
  List<VideoFolderInfo> disableAll();

  /**
   * Returns the files ignored one by one (path_type 0), joined case-insensitively on the full
   * path.
   */
  @Query("SELECT * FROM video_info INNER JOIN ignore_path ON LOWER(video_info.path) = LOWER"
          + "(ignore_path.path) WHERE ignore_path.path_type = 0 ORDER BY ignore_path.add_date DESC")
  List<VideoInfo> getVideosOfIgnoredPaths();

  /**
   * Per-folder summary of visible videos: the shared visibility filter, minus files ignored
   * individually through path_type 0 rows, grouped by folder and sorted by path; id comes from one
   * row in each group.
   */
  @Query("\n"
          + "        SELECT id , parent_folder as path, count(*) as videoCount, sum(is_new) as newCount FROM video_info where \n"
          + "        ((is_hidden IN (:isHidden) AND no_meida IN (:noMedia)) OR LOWER(parent_folder) "
          + "in(:whitelistFolder))\n"
          + "        AND LOWER(parent_folder) NOT IN (:ignoreFolder)\n"
          + "        AND parent_folder != '' AND parent_folder is NOT NULL\n"
          + "        AND LOWER(path) not in (select LOWER(ignore_path.path) from ignore_path WHERE ignore_path.path_type = 0)\n"
          + "        group by parent_folder\n"
          + "        ORDER BY parent_folder\n"
          + "    ") List<VideoFolderInfo> getVisibleFolderInfos(List<Integer> isHidden,
      List<String> whitelistFolder, List<Integer> noMedia, List<String> ignoreFolder);

  @Query(
      "SELECT * FROM video_info WHERE LOWER(parent_folder) = :parentFolderPath and LOWER(title)= "
          + ":title") VideoInfo getVideoByFolderAndTitle(String parentFolderPath, String title);

  @Query("UPDATE video_info SET duration_time = :duration " + "WHERE id = :videoId")
  int updateDurationById(String videoId, long duration);

  /**
   * keyword goes straight into LIKE, so the caller supplies wildcards; "%trip%" finds any title
   * containing trip, and SQLite's LIKE ignores ASCII case.
   */
  @Query("SELECT * FROM video_info WHERE title LIKE :keyword "
      + "AND parent_folder != '' AND parent_folder is NOT NULL "
      + "ORDER BY LOWER(title) ASC LIMIT :limit") List<VideoInfo> searchVideosByTitle(String keyword,
      int limit);

  /**
   * Rows are found by lower-cased title and folder, so both arguments must already be lower case;
   * every match gets the new path and media id.
   */
  @Query("UPDATE video_info SET path = :path, media_id = :mediaId WHERE LOWER(title) = :title and "
      + "LOWER(parent_folder) = :parentFolderPath") void updatePathAndMediaIdByTitleAndFolder(
      String path, String mediaId, String title, String parentFolderPath);

  @Query("UPDATE video_info SET ext = :ext WHERE id = :id") int updateExtById(String ext, String id);
}
