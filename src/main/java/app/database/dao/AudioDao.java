/*
 * Room DAO for the audio_info table: bulk writes, targeted column updates, and reads for track
 * lists, albums, artists and folders. Most list queries share one filter: allowed is_hidden and
 * no_meida values, a minimum duration that a zero duration always passes, folders to ignore
 * compared in lowercase, and a non-empty, non-null parent_folder. Several queries also read
 * ignore_path, whose path_type 2 rows are matched against a file's path and type 3 rows against
 * its parent folder. Ids found in mp3_convert_info let a track pass the duration limit.
 */
package app.database.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.raldebex.md.database.entity.PathCountEntry;
import com.raldebex.md.database.entity.audio.AlbumInfo;
import com.raldebex.md.database.entity.audio.ArtistInfo;
import com.raldebex.md.database.entity.audio.AudioFolderInfo;
import com.raldebex.md.database.entity.audio.AudioInfo;

import java.util.List;

@Dao
public interface AudioDao {

    /**
     * A row whose key conflicts is replaced by the new one instead of failing the insert, and the
     * varargs let one call write many rows.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAudios(AudioInfo... audioInfos);

    /**
     * Room matches rows by primary key and returns how many it changed, so entities with no stored
     * row make the count smaller than the number passed.
     */
    @Update
    int updateAudios(AudioInfo... audioInfos);

    /**
     * The match on oldPath is exact and case-sensitive, unlike the LOWER comparisons elsewhere;
     * the result is the number of rows changed, 0 when oldPath is not stored.
     */
    @Query("UPDATE audio_info SET path = :newPath, title = :title, parent_folder = :parentFolder  WHERE path = :oldPath")
    int updatePathInfo(String newPath,String title,String parentFolder,String oldPath);

    @Delete
    void deleteAudios(AudioInfo... audioInfos);

    /**
     * There is no WHERE clause, so every row gets the flag; updateNoMediaInFolders limits it to
     * given folders.
     */
    @Query("UPDATE audio_info SET no_meida = :noMedia")
    int updateNoMedia(int noMedia);

    /**
     * Keeps tracks whose album equals album or whose artist equals artist. With duration 30000,
     * rows with duration 0 or 45000 pass and a row with 10000 is dropped. sortKey must be one of
     * the four names in the CASE; any other value gives NULL for each row, which leaves the order
     * unspecified. The ignoreFolder values must be lowercase to match.
     */
    @Query("" +
            "\n        SELECT * FROM audio_info where (is_hidden IN (:isHidden)) AND ( duration_time = 0 OR duration_time >= :duration)\n" +
            "        AND LOWER(parent_folder) NOT IN (:ignoreFolder)\n" +
            "        AND no_meida IN (:noMedia)\n" +
            "        AND (album = :album OR  artist = :artist)\n" +
            "        AND parent_folder != '' AND parent_folder is NOT NULL\n" +
            "        ORDER BY \n" +
            "        CASE :sortKey  \n" +
            "            WHEN 'date_modify' THEN date_modify \n" +
            "            WHEN 'duration_time' THEN duration_time \n" +
            "            WHEN 'title' THEN LOWER(title) \n" +
            "            WHEN 'size' THEN size \n" +
            "        END\n" +
            "        DESC LIMIT :limit\n" +
            "    ")
    List<AudioInfo> findFilteredDesc(long duration, String album, String artist, List<Integer> isHidden, String sortKey, int limit, List<String> ignoreFolder,List<Integer> noMedia);

    /**
     * Same filter as findFilteredDesc, in ascending order; under 'title' rows compare by
     * lowercased title, so "apple" sorts before "Banana".
     */
    @Query("" +
            "\n        SELECT * FROM audio_info where (is_hidden IN (:isHidden)) AND ( duration_time = 0 OR duration_time >= :duration)\n" +
            "        AND LOWER(parent_folder) NOT IN (:ignoreFolder)\n" +
            "        AND no_meida IN (:noMedia)\n" +
            "        AND (album = :album OR  artist = :artist)\n" +
            "        AND parent_folder != '' AND parent_folder is NOT NULL\n" +
            "        ORDER BY \n" +
            "        CASE :sortKey  \n" +
            "            WHEN 'date_modify' THEN date_modify \n" +
            "            WHEN 'duration_time' THEN duration_time \n" +
            "            WHEN 'title' THEN LOWER(title) \n" +
            "            WHEN 'size' THEN size \n" +
            "        END\n" +
            "        ASC LIMIT :limit\n" +
            "    ")
    List<AudioInfo> findFilteredAsc(long duration, String album, String artist, List<Integer> isHidden, String sortKey, int limit, List<String> ignoreFolder,List<Integer> noMedia);

    /**
     * The ids are bound as an IN list; ids with no row are simply absent, and with no ORDER BY the
     * result order is not tied to the argument order.
     */
    @Query("SELECT * FROM audio_info WHERE id IN (:id)")
    List<AudioInfo> findByIds(String... id);

    /**
     * Stored paths are lowercased before the compare, so each entry of paths must already be
     * lowercase to match; the returned paths keep their stored case.
     */
    @Query("SELECT path FROM audio_info WHERE LOWER(path) IN (:paths)")
    List<String> findPathsIn(List<String> paths);

    /**
     * path must be lowercase; Room returns null when no row matches, and only the first row when
     * several stored paths differ only in case.
     */
    @Query("SELECT * FROM audio_info WHERE LOWER(path) = :path")
    AudioInfo findByPath(String path);

    /**
     * The path match is exact and case-sensitive.
     */
    @Query("UPDATE audio_info SET media_id = :mediaId WHERE path = :path")
    void updateMediaId(String mediaId, String path);

    /**
     * Groups on the lowercased path, so a count above 1 means the same file is stored under paths
     * that differ only in case.
     */
    @Query("SELECT LOWER(path) as path, count(*) as count FROM audio_info group by LOWER(path)")
    List<PathCountEntry> findPathCounts();

    /**
     * Each argument must be lowercase, as the stored path is lowercased before comparing.
     */
    @Query("SELECT * FROM audio_info WHERE LOWER(path) IN (:paths)")
    List<AudioInfo> findByPaths(String... paths);

    /**
     * parent_folder is compared exactly here, not lowercased, so parentPaths must match the stored
     * case; returns the number of rows changed.
     */
    @Query("UPDATE audio_info SET no_meida = :noMedia  WHERE parent_folder IN (:parentPaths)")
    int updateNoMediaInFolders(int noMedia, List<String> parentPaths);

    /**
     * Files listed in ignore_path with type 2, joined case-insensitively on the full path, most
     * recently added first.
     */
    @Query("SELECT * FROM audio_info INNER JOIN ignore_path ON LOWER(audio_info.path) = LOWER(ignore_path.path) WHERE ignore_path.path_type = 2 ORDER BY ignore_path.add_date DESC")
    List<AudioInfo> findIgnoredPathAudios();

    /**
     * A String return makes Room hand back only the first matching path, or null when the album
     * has no tracks.
     */
    @Query("SELECT path FROM audio_info where album = :album")
    String findPathByAlbum(String album);

    /**
     * One row per album with its track count. Ignored files and folders are read from ignore_path
     * in subqueries rather than passed in, and is_hidden is not filtered. album_id is a bare
     * column under GROUP BY, so SQLite takes it from one of the grouped rows.
     */
    @Query("select album as name, album_id as id, count(*) as audioCount from audio_info " +
            "where ( duration_time = 0 OR duration_time >= :duration) AND LOWER(path) not in " +
            "(select LOWER(ignore_path.path) from ignore_path WHERE ignore_path.path_type = 2) " +
            "AND LOWER(parent_folder) not in (select LOWER(ignore_path.path) from ignore_path WHERE ignore_path.path_type = 3) " +
            "AND parent_folder != '' AND parent_folder is NOT NULL " +
            "AND no_meida IN (:noMedia) " +
            "group by album ORDER BY name ASC")
    List<AlbumInfo> findAlbums(long duration,List<Integer> noMedia);

    /**
     * Same filters as findAlbums, grouped by artist; artist_id is likewise taken from one row of
     * each group.
     */
    @Query("select artist as name, artist_id as id, count(*) as audioCount from audio_info " +
            "where ( duration_time = 0 OR duration_time >= :duration) AND LOWER(path) not in " +
            "(select LOWER(ignore_path.path) from ignore_path WHERE ignore_path.path_type = 2) " +
            "AND LOWER(parent_folder) not in (select LOWER(ignore_path.path) from ignore_path WHERE ignore_path.path_type = 3) " +
            "AND parent_folder != '' AND parent_folder is NOT NULL " +
            "AND no_meida IN (:noMedia) " +
            "group by artist ORDER BY name ASC")
    List<ArtistInfo> findArtists(long duration,List<Integer> noMedia);

    /**
     * offset skips that many rows before limit applies, so limit 20 with offset 40 returns the
     * third page of 20. Tracks listed in mp3_convert_info pass even when shorter than duration.
     */
    @Query("\n" +
            "        SELECT * FROM audio_info where (is_hidden IN (:isHidden)) AND ( duration_time = 0 OR duration_time >= :duration OR audio_info.id IN (SELECT mp3_convert_info.audioId FROM mp3_convert_info))\n" +
            "        AND LOWER(parent_folder) NOT IN (:ignoreFolder)\n" +
            "        AND parent_folder != '' AND parent_folder is NOT NULL\n" +
            "        AND no_meida IN (:noMedia)\n" +
            "        ORDER BY \n" +
            "        CASE :sortKey  \n" +
            "            WHEN 'date_modify' THEN date_modify \n" +
            "            WHEN 'duration_time' THEN duration_time \n" +
            "            WHEN 'title' THEN LOWER(title) \n" +
            "            WHEN 'size' THEN size \n" +
            "        END\n" +
            "        DESC LIMIT :limit offset :offset\n" +
            "    ")
    List<AudioInfo> findPagedDesc(long duration, List<Integer> isHidden, String sortKey, int limit, int offset, List<String> ignoreFolder,List<Integer> noMedia);

    /**
     * One row per parent folder with its track count. A folder in whitelistFolder (lowercase)
     * keeps its tracks whatever their is_hidden and no_meida values, but the duration,
     * ignoreFolder and type 2 checks still apply. The type 2 path compare here is case-sensitive,
     * and id comes from one row of each group.
     */
    @Query(
            "\n        SELECT id , parent_folder as path, count(*) as audioCount FROM audio_info where ( duration_time = 0 OR duration_time >= :duration)\n" +
                    "        AND LOWER(parent_folder) NOT IN (:ignoreFolder)\n" +
                    "        AND parent_folder != '' AND parent_folder is NOT NULL\n" +
                    "        AND ((is_hidden IN (:isHidden) AND no_meida IN (:noMedia)) OR LOWER(parent_folder) in(:whitelistFolder))\n" +
                    "        AND path not in (select ignore_path.path from ignore_path WHERE ignore_path.path_type = 2)\n" +
                    "        group by parent_folder\n" +
                    "        ORDER BY parent_folder\n" +
                    "    "
    )
    List<AudioFolderInfo> findFolders(long duration,List<Integer> isHidden, List<String> ignoreFolder,List<Integer> noMedia,List<String> whitelistFolder);


    /**
     * Ascending twin of findPagedDesc with the same filter and paging.
     */
    @Query("\n" +
            "        SELECT * FROM audio_info where (is_hidden IN (:isHidden)) AND ( duration_time = 0 OR duration_time >= :duration OR audio_info.id IN (SELECT mp3_convert_info.audioId FROM mp3_convert_info))\n" +
            "        AND LOWER(parent_folder) NOT IN (:ignoreFolder)\n" +
            "        AND parent_folder != '' AND parent_folder is NOT NULL\n" +
            "        AND no_meida IN (:noMedia)\n" +
            "        ORDER BY \n" +
            "        CASE :sortKey  \n" +
            "            WHEN 'date_modify' THEN date_modify \n" +
            "            WHEN 'duration_time' THEN duration_time \n" +
            "            WHEN 'title' THEN LOWER(title) \n" +
            "            WHEN 'size' THEN size \n" +
            "        END\n" +
            "        ASC LIMIT :limit offset :offset\n" +
            "    ")
    List<AudioInfo> findPagedAsc(long duration, List<Integer> isHidden, String sortKey, int limit, int offset, List<String> ignoreFolder,List<Integer> noMedia);

    /**
     * The CASE maps a null media_id to 0 and any other value to 1, then compares it with
     * isMediaVideo: 1 keeps rows that have a media_id, 0 keeps rows without one. Folders in
     * parentFolder skip that test and folders in whitelistFolder skip the is_hidden and no_meida
     * test; both lists must be lowercase. No ignoreFolder or ignore_path filter applies here.
     */
    @Query(
            "SELECT * FROM audio_info where  ((is_hidden IN (:isHidden) AND no_meida IN (:noMedia)) OR LOWER(parent_folder) in(:whitelistFolder))\n" +
                    "            AND ( duration_time = 0 OR duration_time >= :duration OR audio_info.id IN (SELECT mp3_convert_info.audioId FROM mp3_convert_info))\n" +
                    "            AND parent_folder != '' AND parent_folder is NOT NULL AND  \n" +
                    "            ((CASE  \n" +
                    "            WHEN media_id IS NULL THEN 0  \n" +
                    "            ELSE  1  \n" +
                    "            END) = :isMediaVideo  \n" +
                    "            OR LOWER(parent_folder) IN (:parentFolder))  \n" +
                    "            ORDER BY  \n" +
                    "            CASE :sortKey   \n" +
                    "            WHEN 'date_modify' THEN date_modify  \n" +
                    "            WHEN 'duration_time' THEN duration_time  \n" +
                    "            WHEN 'title' THEN LOWER(title)  \n" +
                    "            WHEN 'size' THEN size  \n" +
                    "            END  \n" +
                    "            DESC LIMIT :limit offset :offset")
    List<AudioInfo> findMediaPagedDesc(List<Integer> isHidden, int isMediaVideo, List<String> whitelistFolder, String sortKey, int limit, int offset, long duration,List<Integer> noMedia,
                                       List<String> parentFolder
    );

    /**
     * Ascending twin of findMediaPagedDesc with the same filter and paging.
     */
    @Query(
            "SELECT * FROM audio_info where ((is_hidden IN (:isHidden) AND no_meida IN (:noMedia)) OR LOWER(parent_folder) in(:whitelistFolder))\n" +
                    "            AND ( duration_time = 0 OR duration_time >= :duration OR audio_info.id IN (SELECT mp3_convert_info.audioId FROM mp3_convert_info))\n" +
                    "            AND parent_folder != '' AND parent_folder is NOT NULL AND  \n" +
                    "            ((CASE  \n" +
                    "            WHEN media_id IS NULL THEN 0  \n" +
                    "            ELSE  1  \n" +
                    "            END) = :isMediaVideo  \n" +
                    "            OR LOWER(parent_folder) IN (:parentFolder))  \n" +
                    "            ORDER BY  \n" +
                    "            CASE :sortKey   \n" +
                    "            WHEN 'date_modify' THEN date_modify  \n" +
                    "            WHEN 'duration_time' THEN duration_time  \n" +
                    "            WHEN 'title' THEN LOWER(title)  \n" +
                    "            WHEN 'size' THEN size  \n" +
                    "            END  \n" +
                    "            ASC LIMIT :limit offset :offset")
    List<AudioInfo> findMediaPagedAsc(List<Integer> isHidden, int isMediaVideo, List<String> whitelistFolder, String sortKey, int limit, int offset, long duration,List<Integer> noMedia,
                                      List<String> parentFolder
    );

    /**
     * Counts every row, including those with an empty parent_folder that the list queries drop.
     */
    @Query("SELECT count(*) FROM audio_info")
    int countAudios();

    /**
     * keyword is used as the LIKE pattern as given, so the caller supplies wildcards, for example
     * "%rain%" for titles containing rain; SQLite's LIKE ignores case for ASCII letters.
     */
    @Query("SELECT * FROM audio_info WHERE title LIKE :keyword AND parent_folder != '' AND parent_folder is NOT NULL ORDER BY LOWER(title) ASC LIMIT :limit")
    List<AudioInfo> searchByTitle(String keyword, int limit);

    /**
     * Counts tracks in each folder listed in ignore_path as type 3, newest entry first; the inner
     * join leaves out listed folders that hold no tracks.
     */
    @Query(
            "SELECT id , parent_folder as path, count(*) as audioCount FROM audio_info INNER JOIN ignore_path ON LOWER(audio_info.parent_folder) = LOWER(ignore_path.path) WHERE ignore_path.path_type = 3 group by parent_folder ORDER BY ignore_path.add_date DESC"
    )
    List<AudioFolderInfo> findFolderCounts();

    /**
     * Both columns match exactly and case-sensitively; Room returns null when nothing matches.
     */
    @Query("SELECT * FROM audio_info WHERE parent_folder = :parentFolderPath and title= :title")
    AudioInfo findByFolderAndTitle(String parentFolderPath, String title);
}
