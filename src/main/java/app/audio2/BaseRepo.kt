/*
 * Base repository for one media type: subclasses supply the type, path counts, ID filtering and
 * rename bookkeeping, while this class runs duplicate cleanup, one-time migration and playlist
 * access through the PlaylistCache DAO. Playlist queries are scoped by getMediaType().value.
 * Renaming asks ScopedStorageManager to rename the file on disk first, and only then lets the
 * subclass update its records through onRenamed. setMigrateListener must be called before migrate,
 * or migration does nothing.
 */
package app.audio2

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.audio.PlaylistCache
import app.log.PLog
import app.migrate.MigrateCallback
import app.storage2.ScopedStorageManager
import app.storage2.MediaType as StorageMediaType
import com.raldebex.md.database.entity.FileInfo
import com.raldebex.md.database.entity.PathCountEntry
import com.raldebex.md.database.entity.Playlist
import com.raldebex.md.database.entity.PlaylistCrossRef
import media.MediaType
import media.ResultCode
import app.ignore.MediaPrefs

abstract class BaseRepo<T : FileInfo, M : MigrateCallback> {

    companion object {
        /**
         * Lives in the companion, so every BaseRepo subclass shares this one lock and migrations
         * of different media types never run at the same time.
         */
        private val LOCK = Any()
    }

    private var migrateListener: M? = null

    /**
     * 去除重复文件
     */
    fun cleanDuplicates() {
        // Only paths recorded more than once are passed on, and removeEntries is skipped when
        // there are none.
        val duplicates = this.getPathCounts().filter { it.count > 1 }
        if (duplicates.isNotEmpty()) {
            this.removeEntries(duplicates)

        }
    }

    abstract fun getPathCounts(): List<PathCountEntry>

    abstract fun removeEntries(entries: List<PathCountEntry>)

    abstract fun onRenamed(path: String, newPath: String, newName: String)


    fun setMigrateListener(listener: M) {
        migrateListener = listener
    }

    // 每种媒体类型只迁移一次
    fun migrate() {
        // The migrated flag is written only after execute and onMigrate return, so if either
        // throws, the flag stays false and the next call retries. With no listener set, nothing
        // runs and the flag also stays false.
        synchronized(LOCK) {
            if (!MediaPrefs.isMigrated(getMediaType())) {
                if (migrateListener != null) {
                    migrateListener!!.execute()
                    onMigrate(migrateListener!!)
                    MediaPrefs.setMigrated(true, getMediaType())
                    migrateListener!!.reset()
                }
            }
        }
    }


    abstract fun filterIds(ids: List<String>): List<String>

    abstract fun getMediaType(): MediaType

    abstract fun onMigrate(migrateManager: M)

    open fun insertPlaylist(videoPlaylist: Playlist) {
        // Its callers save playlists that exist: an update keeps their videos, which the DAO's
        // REPLACE would delete with the row.
        PlaylistCache.getDao().updatePlaylist(videoPlaylist)
    }

    open fun getPlaylists(): List<Playlist> {
        return PlaylistCache.getDao().getPlaylistsByFileType(getMediaType().value)
    }

    open fun deletePlaylist(playlistId: String) {
        PlaylistCache.getDao().deletePlaylistById(playlistId)
    }

    open fun addFilesToPlaylist(playlistId: String, vararg fileIds: String) {
        val filterIds: List<String> = this.filterIds(fileIds.toList())
        val crossRefs = mutableListOf<PlaylistCrossRef>()
        // Each cross-ref gets a timestamp one millisecond after the one before, so the filtered
        // IDs keep their order: three IDs added at 1000 get 1000, 1001 and 1002.
        var insertTime = System.currentTimeMillis()
        for (id in filterIds) {
            crossRefs.add(PlaylistCrossRef(playlistId, id, insertTime))
            insertTime++
        }
        PlaylistCache.getDao().insertCrossRefs(*crossRefs.toTypedArray())
    }

    open fun removeFiles(playlistId: String, vararg fileIds: String) {
        PlaylistCache.getDao().deleteCrossRefsByVideoIds(playlistId, *fileIds)

    }

    private suspend fun renameImpl(
        repo: BaseRepo<T, M>,
        context: FragmentActivity,
        fileInfo: T,
        newName: String
    ): ResultCode {
        // A null or empty path fails before any storage call is made.
        val path = fileInfo.path ?: return ResultCode.ERROR
        PLog.verbose("xmedia", "rename path = $path  newName = $newName")
        if (TextUtils.isEmpty(path)) return ResultCode.ERROR
        // Any type other than VIDEO is renamed as AUDIO.
        val mediaType =
            if (repo.getMediaType() == MediaType.VIDEO) StorageMediaType.VIDEO else StorageMediaType.AUDIO
        val newPath = ScopedStorageManager.renameFile(context, mediaType, path, newName)
        // onRenamed runs only when storage returned a non-empty new path, so a failed rename
        // leaves the repository's records unchanged.
        return if (newPath == null || newPath.isEmpty()) {
            ResultCode.ERROR
        } else {
            repo.onRenamed(path, newPath, newName)
            ResultCode.SUCCESS
        }
    }

    open fun getPlaylist(playlistId: String): Playlist? {
        return PlaylistCache.getDao().getPlaylistById(playlistId)
    }

    open fun findCrossRef(playlistId: String, videoId: String): PlaylistCrossRef? {
        return PlaylistCache.getDao().getCrossRefByPlaylistAndVideo(playlistId, videoId)
    }

    /**
     * 重命名
     */
    open suspend fun rename(context: FragmentActivity, fileInfo: T, newName: String): ResultCode {
        return this.renameImpl(this, context, fileInfo, newName)
    }

}
