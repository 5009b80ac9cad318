/*
 * Keeps in-memory maps of the cross-ref rows for two fixed favorites playlists, keyed by videoId:
 * audio favorites live in videoCache and video favorites live in audioCache. Loading a map first
 * creates its playlist row if it is missing, then fills the map from the database. The first
 * creation of the video favorites playlist also moves rows over from the older collection table.
 * CachedPlaylistDao wraps the database DAO, so inserts and deletes on those two playlists also
 * update the matching map, and playlist reads clear stale lastPlayVideoId values. Callers should
 * run ensureAudioLoaded or ensureVideoLoaded before lookups, because the getters return null while
 * a map is null.
 */
package app.audio

import app.database.dao.PlaylistDao
import app.ignore.MediaPrefs
import com.raldebex.md.database.MediaDatabase
import com.raldebex.md.database.entity.Playlist
import com.raldebex.md.database.entity.PlaylistCrossRef
import com.raldebex.md.database.entity.audio.AudioInfoAndPlayListCrossRef
import com.raldebex.md.database.entity.video.VideoInfoAndPlayListCrossRef
import media.MediaType

object PlaylistCache {
    /**
     * Both database DAOs come from the one database instance, fetched when this object is first
     * accessed.
     */
    private val videoPlaylistDao = MediaDatabase.getDatabaseInstance().videoPlaylistDao()
    private val collectionVideoInfoDao = MediaDatabase.getDatabaseInstance().collectionVideoInfoDao()
    
    // 收藏音频列表的关联记录，按 videoId 索引
    private var videoCache: MutableMap<String, PlaylistCrossRef>? = null
    // 收藏视频列表的关联记录，按 videoId 索引
    private var audioCache: MutableMap<String, PlaylistCrossRef>? = null

    /**
     * Single wrapper returned by getDao; its methods read and write the private maps of this
     * object.
     */
    private val dao : CachedPlaylistDao = CachedPlaylistDao()

    /**
     * videoLock guards loadVideoCache, which fills audioCache, and audioLock guards
     * loadAudioCache, which fills videoCache; insertCrossRefs takes both locks, audioLock first.
     */
    private val videoLock = Any()
    private val audioLock = Any()

    /**
     * Loads only while the map is still null; an empty map left after loading counts as loaded.
     */
    fun ensureAudioLoaded() {
        if (videoCache == null) {
            loadAudioCache()
        }
    }

    fun ensureVideoLoaded() {
        if (audioCache == null) {
            loadVideoCache()
        }
    }

    /**
     * Changes only the in-memory map, not the database, and does nothing before the map is loaded.
     */
    fun removeFromAudioCache(vararg ids: String) {
        ids.forEach {
            videoCache?.remove(it)
        }
    }

    fun removeFromVideoCache(vararg ids: String) {
        ids.forEach {
            audioCache?.remove(it)
        }
    }


    // 过滤单个播放列表，清除已失效的最近播放记录
    fun filterValidPlaylist(playlist: Playlist?): Playlist? {
        // Wraps the playlist in a one-element list. filterValidPlaylists returns that same list,
        // so the result is the input playlist with lastPlayVideoId possibly cleared, and null for
        // null input.
        return playlist?.let { filterValidPlaylists(mutableListOf(it)).let { list -> list.ifEmpty { null }?.get(0) } }
    }

    // 清除已不在列表中的最近播放视频 ID，并保存修改
    fun filterValidPlaylists(playlists: List<Playlist>) : List<Playlist> {
        val removes = mutableListOf<Playlist>()

        // Example: a playlist with lastPlayVideoId "v1" and no cross ref for (its id, "v1") gets
        // the field set to null and is queued for saving; a null or empty id is left alone.
        for (it in playlists) {
            if(it.lastPlayVideoId?.isNotEmpty() == true &&
                dao.getCrossRefByPlaylistAndVideo(it.id, it.lastPlayVideoId!!) == null) {
                it.lastPlayVideoId = null
                removes.add(it)
            }
        }
        // Only changed playlists are written back, in one batch call; the returned list is the
        // input list, changed in place.
        if(removes.isNotEmpty()) {
            dao.updatePlaylists(*removes.toTypedArray())
        }
        return playlists
    }

    /**
     * Returns null both when the map is not loaded and when the id is absent.
     */
    fun getAudioCrossRef(id: String): PlaylistCrossRef? {
        return videoCache?.get(id)
    }

    fun getVideoCrossRef(id: String): PlaylistCrossRef? {
        return audioCache?.get(id)
    }

    fun loadAudioCache() {
        synchronized(audioLock) {
            // The map is replaced before the query, so a reader during a reload sees an empty or
            // partial map rather than the old one.
            videoCache = mutableMapOf()

            val dao = videoPlaylistDao
            // Creates the audio favorites playlist on first load and tags it with the AUDIO media
            // type.
            if (dao.getPlaylistById("collection_audio_palylist_id") == null) {
                dao.insertPlaylist(
                    Playlist(
                        id = "collection_audio_palylist_id",
                        name = "My Favorite Audios",
                        description = "",
                        mediaType = MediaType.AUDIO.value
                    )
                )
            }
            dao.getCrossRefsByPlaylistId("collection_audio_palylist_id").forEach {
                videoCache!!.put(it.videoId, it)
            }
        }
    }

    fun loadVideoCache() {
        synchronized(videoLock) {
            audioCache = mutableMapOf()
            val dao = videoPlaylistDao
            // Only when the video favorites playlist is first created are old collection entries
            // moved: each entry whose video VideoRepository still finds becomes a cross ref that
            // keeps its collectionTime.
            if (dao.getPlaylistById("collection_palylist_id") == null) {
                dao.insertPlaylist(
                    Playlist(id = "collection_palylist_id", name = "My Favorite Videos", description = "")
                )

                val xrefs = mutableListOf<PlaylistCrossRef>()
                val oldCollections = collectionVideoInfoDao.getAll()
                oldCollections.forEach {
                    if (VideoRepository.instance.videoInfoRepo.getVideoById(it.videoId) != null) {
                        xrefs.add(PlaylistCrossRef("collection_palylist_id", it.videoId, it.collectionTime))
                    }
                }
                // The flag is set when old entries existed, even if none passed the existence
                // check.
                if (oldCollections.isNotEmpty()) {
                    MediaPrefs.setHasOldCollection(true)
                }
                videoPlaylistDao.insertCrossRefs(*xrefs.toTypedArray())
                // The old table is emptied after the move, so a later creation of the playlist
                // finds nothing left to move.
                collectionVideoInfoDao.deleteAll()
            }
            // The map is filled after the move, so migrated refs appear in it.
            dao.getCrossRefsByPlaylistId("collection_palylist_id").forEach {
                audioCache!!.put(it.videoId, it)
            }
        }
    }

    fun getDao(): CachedPlaylistDao {
        return dao
    }

    fun reloadAudioCache() {
        loadAudioCache()
    }

    /**
     * Delegates to videoPlaylistDao. Calls that change refs of the two favorites playlists also
     * update the maps, and playlist reads pass through filterValidPlaylist(s).
     */
    class CachedPlaylistDao : PlaylistDao {
        override fun deleteCrossRefsByPlaylistId(playlistId: String) {
            // The map is cleared before the database delete; other playlist ids only reach the
            // database.
            if (playlistId == "collection_palylist_id") {
                audioCache?.clear()
            }
            if (playlistId == "collection_audio_palylist_id") {
                videoCache?.clear()
            }
            videoPlaylistDao.deleteCrossRefsByPlaylistId(playlistId)
        }

        override fun updatePlaylists(vararg videoPlaylist: Playlist) {
            videoPlaylistDao.updatePlaylists(*videoPlaylist)
        }

        override fun updatePlaylist(videoPlaylist: Playlist) {
            videoPlaylistDao.updatePlaylist(videoPlaylist)
        }

        override fun getCrossRefsByPlaylistId(playlistId: String): List<PlaylistCrossRef> {
            return videoPlaylistDao.getCrossRefsByPlaylistId(playlistId)
        }

        /**
         * Deletes the playlist row, then its cross refs; neither map is touched here.
         */
        override fun deletePlaylistById(playlistId: String) {
            videoPlaylistDao.deletePlaylistById(playlistId)
            videoPlaylistDao.deleteCrossRefsByPlaylistId(playlistId)
        }

        override fun getVideosInPlaylist(playlistId: String): List<VideoInfoAndPlayListCrossRef> {
            // Drops rows whose videoInfo VideoRepository cannot find.
            return videoPlaylistDao.getVideosInPlaylist(playlistId).filter {
                VideoRepository.instance.findVideoInfo(it.videoInfo) != null
            }.toMutableList()
        }

        override fun deleteCrossRefsByVideoIds(playlist: String, vararg videoIds: String) {
            if(playlist == "collection_palylist_id") {
                videoIds.forEach {
                    audioCache?.remove(it)
                }
            }
            if(playlist == "collection_audio_palylist_id") {
                videoIds.forEach {
                    videoCache?.remove(it)
                }
            }
            videoPlaylistDao.deleteCrossRefsByVideoIds(playlist, *videoIds)
        }

        override fun getCrossRefByPlaylistAndVideo(playlistId: String, videoId: String): PlaylistCrossRef? {
            return videoPlaylistDao.getCrossRefByPlaylistAndVideo(playlistId, videoId)
        }

        override fun getPlaylistById(playlistId: String): Playlist? {
            // A read can write back to the database when it clears a stale lastPlayVideoId.
            return filterValidPlaylist(videoPlaylistDao.getPlaylistById(playlistId))
        }

        override fun countPlaylistsContainingVideo(fileId: String): Int {
            return videoPlaylistDao.countPlaylistsContainingVideo(fileId)
        }

        override fun insertPlaylist(videoPlaylist: Playlist) {
            videoPlaylistDao.insertPlaylist(videoPlaylist)
        }

        override fun getAudioInPlaylist(playlistId: String): List<AudioInfoAndPlayListCrossRef> {
           return videoPlaylistDao.getAudioInPlaylist(playlistId).filter {
                AudioRepository.findValidAudioInfo(it.audioInfo) != null
            }.toMutableList()
        }

        override fun getPlaylistsByFileType(mediaType: Int): List<Playlist> {
            return filterValidPlaylists(videoPlaylistDao.getPlaylistsByFileType(mediaType))
        }

        /**
         * Holding both locks makes a concurrent load wait until the maps are updated. Maps are
         * only updated if already loaded; refs to other playlists go only to the database.
         */
        override fun insertCrossRefs(vararg crossRefs: PlaylistCrossRef) {
            synchronized(audioLock) {
                synchronized(videoLock) {
                    for (ref in crossRefs) {
                        if (ref.playlistId == "collection_palylist_id") {
                            audioCache?.put(ref.videoId, ref)
                        }

                        if (ref.playlistId == "collection_audio_palylist_id") {
                            videoCache?.put(ref.videoId, ref)
                        }
                    }
                    videoPlaylistDao.insertCrossRefs(*crossRefs)
                }
            }
        }
    }
}
