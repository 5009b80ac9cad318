/*
 * Wraps the Room audio, history and MP3-convert DAOs behind delegate objects so that audio queries
 * pass through validateAudioInfos before they reach callers. That step drops rows whose file is
 * gone, or moves them to a corrected MediaStore path. It also attaches playlist cross-refs and
 * play-history entries. The history map is built lazily from the 50 most recent history rows and
 * rebuilt after history writes, and each rebuild removes older history rows. The scan helpers turn
 * folder, document and MediaStore results into new AudioInfo rows for files whose path is not yet
 * in the database.
 */
package app.audio

import app.database.dao.AudioDao
import app.database.dao.AudioHistoryDao
import app.database.dao.Mp3ConvertDao
import app.media.MediaFolderScanner
import app.media.MediaStoreAudioSource
import app.media3.MediaInfoFactory
import app.media3.StorageHelper
import app.prisaza.chunked
import app.media3.categoryExistPaths
import app.storage2.ScopedStorageManager
import app.ignore.MediaPrefs
import app.prisaza.isDocumentUri
import app.prisaza.uriStringToDocumentFile
import com.raldebex.md.database.MediaDatabase
import com.raldebex.md.database.entity.PathCountEntry
import com.raldebex.md.database.entity.audio.AlbumInfo
import com.raldebex.md.database.entity.audio.ArtistInfo
import com.raldebex.md.database.entity.audio.AudioFolderInfo
import com.raldebex.md.database.entity.audio.AudioHistoryInfo
import com.raldebex.md.database.entity.audio.AudioInfo
import com.raldebex.md.database.entity.audio.Mp3ConvertInfo
import java.io.File
import java.util.Locale

/**
 * 音频数据存储仓库
 * - 包装 Room DAO，查询结果做文件存在性校验，并注入播放列表与播放历史信息
 */
object AudioRepository {

    /** 用于同步 MediaStore 路径修正操作 */
    val mediaLock = Any()

    /** 文件不存在时的通知监听器（对应记录已从数据库删除） */
    fun setMissingFileListener(listener: ((List<AudioInfo>) -> Unit)?) {
        missingFileListener = listener
    }
    /**
     * Only one listener is held, and each set call replaces the last. validateAudioInfos calls it
     * with the batch it has just deleted, after the delete. When it is null, deletions happen with
     * no notice.
     */
    private var missingFileListener: ((List<AudioInfo>) -> Unit)? = null

    /** MediaStore 音频查询 */
    private val mediaDataCache = MediaStoreAudioSource()

    // === 底层 DAO ===
    private val audioInfoDao: AudioDao = MediaDatabase.getInstance().audioInfoDao()
    /**
     * All three raw DAOs come from the same database singleton and are fetched once, when this
     * object is first touched.
     */
    private val historyAudioInfoDao = MediaDatabase.getInstance().historyAudioInfoDao()
    private val mp3ConvertInfoDao = MediaDatabase.getInstance().mp3ConvertInfoDao()

    // === 内存缓存：历史数据（最近 50 条） ===
    private var historyCache: Map<String, AudioHistoryInfo>? = null
    /**
     * Guards only the rebuild of historyCache. historyCache maps audioId to history row, stays
     * null until the first ensureHistoryLoaded, and readers in validateAudioInfos do not take this
     * lock.
     */
    private val historyLock = Any()

    // === 委托 DAO ===
    val audioDao: AudioDao = AudioDaoDelegate()
    /**
     * Callers use these delegates rather than the private raw DAOs, so query results pass through
     * the file check and history/playlist injection.
     */
    val historyDao: AudioHistoryDao = HistoryDaoDelegate()
    val mp3Dao: Mp3ConvertDao = Mp3DaoDelegate()

    // ═════════════════════════════════════════════════════════════
    //  AudioDao 委托（含校验/文件验证逻辑）
    // ═════════════════════════════════════════════════════════════

    class AudioDaoDelegate : AudioDao {

        // ─── 写入操作（直接委托，无需校验） ───

        override fun insertAudios(vararg audioInfo: AudioInfo) {
            audioInfoDao.insertAudios(*audioInfo)
        }

        override fun updateMediaId(mediaId: String, path: String) {
            audioInfoDao.updateMediaId(mediaId, path)
        }

        override fun updatePathInfo(oldPath: String, newPath: String, title: String, parentFolder: String): Int {
            return audioInfoDao.updatePathInfo(oldPath, newPath, title, parentFolder)
        }

        override fun updateNoMedia(noMediaValue: Int): Int {
            return audioInfoDao.updateNoMedia(noMediaValue)
        }

        override fun updateNoMediaInFolders(noMediaValue: Int, parentPaths: List<String>): Int {
            return audioInfoDao.updateNoMediaInFolders(noMediaValue, parentPaths)
        }

        // ─── 写入 + 缓存同步 ───

        override fun deleteAudios(vararg audioInfo: AudioInfo) {
            // 先清除播放列表缓存与播放历史
            val ids = audioInfo.map { it.id }
            // Playlist cache entries and history rows are cleared in groups of 20 ids; for 45
            // deletions that gives groups of 20, 20 and 5. The history rows go through the raw
            // DAO, so historyCache is not rebuilt here.
            for (batch in ids.chunked(20)) {
                PlaylistCache.removeFromAudioCache(*batch.toTypedArray())
                historyAudioInfoDao.deleteByAudioIds(*batch.toTypedArray())
            }
            // The audio rows are removed last, after their playlist and history references have
            // been cleared.
            audioInfoDao.deleteAudios(*audioInfo)
        }

        override fun updateAudios(vararg audioInfo: AudioInfo): Int {
            return audioInfoDao.updateAudios(*audioInfo)
        }

        // ─── 查询操作 ───

        override fun findByIds(vararg id: String): List<AudioInfo> {
            // Ids missing from the table simply yield no row. Rows whose file is gone are deleted
            // by validateAudioInfos and left out of the result.
            return validateAudioInfos(audioInfoDao.findByIds(*id))
        }

        // The lookup key is lowercased with Locale.ENGLISH, so the result does not depend on the
        // device locale (for example, Turkish dotted and dotless I).
        override fun findByPath(path: String): AudioInfo? =
            findValidAudioInfo(audioInfoDao.findByPath(path.lowercase(Locale.ENGLISH)))

        override fun findByPaths(vararg paths: String): List<AudioInfo> {
            return validateAudioInfos(audioInfoDao.findByPaths(*paths.map { it.lowercase(Locale.ENGLISH) }.toTypedArray()))
        }

        // Paths pass through unchanged and unvalidated. categoryIsExist relies on this call to
        // split lists by presence in the table.
        override fun findPathsIn(paths: List<String>): List<String> =
            audioInfoDao.findPathsIn(paths)

        // Returned as stored, with no file check. The scan helpers use it only to test for an
        // existing folder and title pair.
        override fun findByFolderAndTitle(parentFolderPath: String, title: String): AudioInfo? {
            return audioInfoDao.findByFolderAndTitle(parentFolderPath, title)
        }

        override fun findFolderCounts(): List<AudioFolderInfo> {
            return audioInfoDao.findFolderCounts()
        }

        override fun findIgnoredPathAudios(): List<AudioInfo> {
            return audioInfoDao.findIgnoredPathAudios()
        }

        override fun searchByTitle(keyword: String, limit: Int): List<AudioInfo> {
            return validateAudioInfos(audioInfoDao.searchByTitle(keyword, limit))
        }

        override fun findPathCounts(): List<PathCountEntry> {
            return audioInfoDao.findPathCounts()
        }

        override fun findFilteredDesc(
            ignoreDuration: Long, album: String, artist: String,
            isHidden: List<Int>, sortKey: String,
            limit: Int, ignoreFolder: List<String>, noMedia: List<Int>
        ): List<AudioInfo> {
            // Only ignoreFolder is lowercased; album, artist and the other filters reach the query
            // as given.
            return validateAudioInfos(audioInfoDao.findFilteredDesc(
                ignoreDuration, album, artist, isHidden, sortKey,
                limit, ignoreFolder.map { it.lowercase(Locale.ENGLISH) }, noMedia))
        }

        override fun findFilteredAsc(
            ignoreDuration: Long, album: String, artist: String,
            isHidden: List<Int>, sortKey: String,
            limit: Int, ignoreFolder: List<String>, noMedia: List<Int>
        ): List<AudioInfo> {
            return validateAudioInfos(audioInfoDao.findFilteredAsc(
                ignoreDuration, album, artist, isHidden, sortKey,
                limit, ignoreFolder.map { it.lowercase(Locale.ENGLISH) }, noMedia))
        }

        override fun findPagedDesc(
            ignoreDuration: Long, isHidden: List<Int>, sortKey: String,
            pageSize: Int, offset: Int, ignoreFolder: List<String>, noMedia: List<Int>
        ): List<AudioInfo> {
            // Used both as the slice size and as the query limit, in either branch below.
            val batchSize = 500
            val totalSize = audioInfoDao.countAudios()
            // With 1,200 rows, offsets 0, 500 and 1,000 are queried and appended, so the result
            // gathers every matching row across slices. At 500 rows or fewer, a single query runs.
            if (totalSize > batchSize) {
                // 大数据集分片加载
                val list = mutableListOf<AudioInfo>()
                for (i in 0 until totalSize step batchSize) {
                    list.addAll(audioInfoDao.findPagedDesc(
                        ignoreDuration, isHidden, sortKey,
                        batchSize, i, ignoreFolder.map { it.lowercase(Locale.ENGLISH) }, noMedia))
                }
                return validateAudioInfos(list)
            } else {
                // Small tables run one query with limit 500 and the caller's offset.
                return validateAudioInfos(audioInfoDao.findPagedDesc(
                    ignoreDuration, isHidden, sortKey,
                    batchSize, offset, ignoreFolder.map { it.lowercase(Locale.ENGLISH) }, noMedia))
            }
        }

        override fun findPagedAsc(
            ignoreDuration: Long, isHidden: List<Int>, sortKey: String,
            pageSize: Int, offset: Int, ignoreFolder: List<String>, noMedia: List<Int>
        ): List<AudioInfo> {
            val batchSize = 500
            val totalSize = audioInfoDao.countAudios()
            // Same slicing as findPagedDesc, with ascending order.
            if (totalSize > batchSize) {
                // 大数据集分片加载
                val list = mutableListOf<AudioInfo>()
                for (i in 0 until totalSize step batchSize) {
                    list.addAll(audioInfoDao.findPagedAsc(
                        ignoreDuration, isHidden, sortKey,
                        batchSize, i, ignoreFolder.map { it.lowercase(Locale.ENGLISH) }, noMedia))
                }
                return validateAudioInfos(list)
            } else {
                return validateAudioInfos(audioInfoDao.findPagedAsc(
                    ignoreDuration, isHidden, sortKey,
                    batchSize, offset, ignoreFolder.map { it.lowercase(Locale.ENGLISH) }, noMedia))
            }
        }

        override fun findMediaPagedDesc(
            isHidden: List<Int>, mediaType: Int, parentFolder: List<String>,
            sortKey: String, pageSize: Int, offset: Int,
            ignoreDuration: Long, noMedia: List<Int>, whitelistFolder: List<String>
        ): List<AudioInfo> {
            val batchSize = 500
            val totalSize = audioInfoDao.countAudios()
            // parentFolder and whitelistFolder are passed without lowercasing, unlike ignoreFolder
            // in the other paged queries.
            if (totalSize > batchSize) {
                // 大数据集分片加载
                val list = mutableListOf<AudioInfo>()
                for (i in 0 until totalSize step batchSize) {
                    list.addAll(audioInfoDao.findMediaPagedDesc(
                        isHidden, mediaType, parentFolder,
                        sortKey, batchSize, i, ignoreDuration, noMedia, whitelistFolder))
                }
                return validateAudioInfos(list)
            } else {
                // In the small case the caller's pageSize is the limit and the offset is fixed at
                // 0.
                return validateAudioInfos(audioInfoDao.findMediaPagedDesc(
                    isHidden, mediaType, parentFolder,
                    sortKey, pageSize, 0, ignoreDuration, noMedia, whitelistFolder))
            }
        }

        override fun findMediaPagedAsc(
            isHidden: List<Int>, mediaType: Int, parentFolder: List<String>,
            sortKey: String, pageSize: Int, offset: Int,
            ignoreDuration: Long, noMedia: List<Int>, whitelistFolder: List<String>
        ): List<AudioInfo> {
            val batchSize = 500
            val totalSize = audioInfoDao.countAudios()
            // Mirrors findMediaPagedDesc with ascending order; the row count alone picks the
            // sliced branch.
            if (totalSize > batchSize) {
                // 大数据集分片加载
                val list = mutableListOf<AudioInfo>()
                for (i in 0 until totalSize step batchSize) {
                    list.addAll(audioInfoDao.findMediaPagedAsc(
                        isHidden, mediaType, parentFolder,
                        sortKey, batchSize, i, ignoreDuration, noMedia, whitelistFolder))
                }
                return validateAudioInfos(list)
            } else {
                return validateAudioInfos(audioInfoDao.findMediaPagedAsc(
                    isHidden, mediaType, parentFolder,
                    sortKey, pageSize, 0, ignoreDuration, noMedia, whitelistFolder))
            }
        }

        // Folder counts are returned without the file check, so they can include folders whose
        // files are gone.
        override fun findFolders(
            ignoreDuration: Long, isHidden: List<Int>, ignoreFolder: List<String>,
            noMedia: List<Int>, whitelistFolder: List<String>
        ): List<AudioFolderInfo> = audioInfoDao.findFolders(
            ignoreDuration, isHidden, ignoreFolder.map { it.lowercase(Locale.ENGLISH) }, noMedia, whitelistFolder)

        override fun findPathByAlbum(album: String): String = audioInfoDao.findPathByAlbum(album)

        override fun findAlbums(ignoreDuration: Long, noMedia: List<Int>): List<AlbumInfo> {
            // Null or empty album names are replaced in place on the returned entities, so the UI
            // never shows a blank name.
            return audioInfoDao.findAlbums(ignoreDuration, noMedia).map {
                if (it.name.isNullOrEmpty()) it.name = "<unknow>"
                it
            }
        }

        override fun findArtists(ignoreDuration: Long, noMedia: List<Int>): List<ArtistInfo> {
            // Same placeholder substitution as findAlbums, applied to artist names.
            return audioInfoDao.findArtists(ignoreDuration, noMedia).map {
                if (it.name.isNullOrEmpty()) it.name = "<unknow>"
                it
            }
        }

        // The paged queries above also call this to choose between one query and slices of 500.
        override fun countAudios(): Int = audioInfoDao.countAudios()
    }

    // ═════════════════════════════════════════════════════════════
    //  AudioHistoryDao 委托
    // ═════════════════════════════════════════════════════════════

    class HistoryDaoDelegate : AudioHistoryDao {
        override fun insertHistory(vararg historyVideo: AudioHistoryInfo) {
            // The cache is reloaded after the write, so it reflects the rows this call inserted.
            historyAudioInfoDao.insertHistory(*historyVideo)
            refreshHistory()
        }
        override fun deleteHistory(vararg historyVideo: AudioHistoryInfo) {
            refreshHistory()
            historyAudioInfoDao.deleteHistory(*historyVideo)
        }
        override fun deleteByAudioIds(vararg audioIds: String): Int {
            // The history map is rebuilt before the rows are deleted through the raw DAO.
            refreshHistory()
            return historyAudioInfoDao.deleteByAudioIds(*audioIds)
        }
        override fun findByAudioId(videoId: String): AudioHistoryInfo? = historyAudioInfoDao.findByAudioId(videoId)
        override fun findRecent(limit: Int, offset: Int): List<AudioHistoryInfo> =
            historyAudioInfoDao.findRecent(limit, offset)
    }

    // ═════════════════════════════════════════════════════════════
    //  Mp3ConvertDao 委托
    // ═════════════════════════════════════════════════════════════

    class Mp3DaoDelegate : Mp3ConvertDao {
        override fun insert(mp3ConvertInfo: Mp3ConvertInfo) {
            mp3ConvertInfoDao.insert(mp3ConvertInfo)
        }
        override fun getAudioInfoByVideoId(videoId: String): List<AudioInfo> {
            // Returns the AudioInfo rows linked to the given video id, with no file check.
            return mp3ConvertInfoDao.getAudioInfoByVideoId(videoId)
        }
    }

    // ═════════════════════════════════════════════════════════════
    //  内部工具方法
    // ═════════════════════════════════════════════════════════════

    /** 历史缓存中的音频 ID 列表 */
    fun getHistoryIdList(): List<String> {
        // After loading, the keys are the audio ids of up to 50 recent entries, in the order
        // findRecent returned them, since associateBy keeps insertion order. The empty list covers
        // a null cache.
        ensureHistoryLoaded()
        return historyCache?.keys?.toList() ?: ArrayList()
    }

    /** 按路径把列表分为数据库中不存在（第一项）与其余（第二项）两部分 */
    fun <T> List<T>.categoryIsExist(getPath: (T) -> String): Pair<List<T>, List<T>> =
        categoryExistPaths(getPath) { audioInfoDao.findPathsIn(it) }

    fun ensureHistoryLoaded() {
        // Loads only on first use; later writes refresh through HistoryDaoDelegate.
        if (historyCache == null) reloadHistoryCache()
    }
    fun reloadHistoryCache() {
        // If two history rows share an audioId, associateBy keeps the later one in the list.
        synchronized(historyLock) {
            // 加载最近 50 条播放历史
            val historyList = historyAudioInfoDao.findRecent(50, 0)
            historyCache = historyList.associateBy { it.audioId }
        }
        // 清理超过 50 条的旧记录
        val allRecords = historyAudioInfoDao.findRecent(Int.MAX_VALUE, 50)
        // Runs outside the lock. Every row from offset 50 on is removed: with 57 rows, the 7 past
        // the newest 50 are deleted, so the table is trimmed to the same 50 the cache holds.
        historyAudioInfoDao.deleteHistory(*allRecords.toTypedArray())
    }
    fun refreshHistory() = reloadHistoryCache()

    /**
     * 单个 AudioInfo 文件存在性校验（注入 PlaylistCache + HistoryCache）。
     * 文件不存在时删除数据库记录。
     * @return AudioInfo（注入 PlaylistInfo + HistoryInfo 后的实体），文件不存在返回 null
     */
    fun findValidAudioInfo(entry: AudioInfo?): AudioInfo? {
        if (entry == null) return null
        // Runs the single entry through the batch check, so a missing file is also deleted and
        // reported to the listener.
        return validateAudioInfos(listOf(entry)).firstOrNull()
    }

    /**校验 AudioInfo 集合（注入 PlaylistCache + HistoryCache）
     */
    fun validateAudioInfos(audioInfos: List<AudioInfo>): List<AudioInfo> {
        val result = mutableListOf<AudioInfo>()
        val toDelete = mutableListOf<AudioInfo>()
        // Both caches must be loaded before the loop, because every kept entry gets its playlist
        // and history info injected from them.
        PlaylistCache.ensureAudioLoaded()
        ensureHistoryLoaded()
        for (audio in audioInfos) {
            // An entry with a null path is skipped: it is neither returned nor deleted.
            val path = audio.path ?: continue
            if (isDocumentUri(path)) {
                // document Uri 用 DocumentFile.exists() 验证可访问性
                if (uriStringToDocumentFile(path)?.exists() == false) {
                    toDelete.add(audio)
                    continue
                }
            } else {
                val file = File(path)
                // Content URIs and HTTP URLs skip the existence check and are always kept. Only
                // plain file paths that do not exist go on to repair.
                if (!StorageHelper.isContentUri(path) && !StorageHelper.isHttpUrl(path) && !StorageHelper.isExistingFile(file)) {
                    // 无 mediaId 时直接标记删除
                    if (audio.mediaId.isNullOrEmpty()) {
                        // With no MediaStore id there is no way to look up a new location, so the
                        // row is dropped.
                        toDelete.add(audio)
                        continue
                    }
                    // mediaLock serializes MediaStore lookups and the row rewrite, so concurrent
                    // checks do not correct the same row twice. The block yields true when the
                    // entry was queued for deletion.
                    val removed = synchronized(mediaLock) {
                        // The id is known to be non-empty here because of the check above.
                        val correctedData = mediaDataCache.queryMediaById(audio.mediaId!!, path)
                        // A result with the same path means MediaStore still points at the missing
                        // file, so no repair is possible.
                        if (correctedData == null || correctedData.path == audio.path) {
                            // 未找到或路径未变化，视为文件不存在，直接删除记录
                            toDelete.add(audio)
                            return@synchronized true
                        }
                        // Looked up before the update, so a different row already stored at the
                        // corrected path can be found and removed below.
                        val existing = audioInfoDao.findByPath(correctedData.path.lowercase(Locale.ENGLISH))
                        audio.path = correctedData.path
                        val correctedFile = File(correctedData.path)
                        // The parent folder and title are rebuilt from the corrected path. For
                        // "/storage/Music/a.mp3" the title becomes "a.mp3" and the parent folder
                        // "/storage/Music".
                        audio.parentFolder = correctedFile.parentFile.absolutePath
                        audio.title = if (isDocumentUri(correctedData.path)) {
                            // For a document URI the title is the DocumentFile display name, or ""
                            // when none can be resolved.
                            uriStringToDocumentFile(correctedData.path)?.name ?: ""
                        } else {
                            // A path with no "/" is used whole as the title.
                            if (correctedData.path.isNotEmpty() && correctedData.path.contains("/")) {
                                correctedData.path.substring(correctedData.path.lastIndexOf("/") + 1)
                            } else correctedData.path
                        }
                        audioInfoDao.updateAudios(audio)
                        // Keeps one row per path: the row that already held the corrected path is
                        // deleted when it is not this entry.
                        if (existing != null && existing.id != audio.id) {
                            audioInfoDao.deleteAudios(existing)
                        }
                        false
                    }
                    // Entries queued for deletion get no injection and are not returned.
                    if (removed) continue
                }
            }
            // The entity is changed in place, so callers see the injected playlist and history
            // info on the same objects they passed in.
            audio.collectionInfo = PlaylistCache.getAudioCrossRef(audio.id)
            audio.historyInfo = historyCache!![audio.id]
            result.add(audio)
        }
        // 批量删除效验不通过的媒体文件
        if (toDelete.isNotEmpty()) {
            // All failures are deleted in one call, and then the listener gets that same list.
            audioInfoDao.deleteAudios(*toDelete.toTypedArray())
            missingFileListener?.invoke(toDelete)
        }
        return result
    }

    /**根据媒体文件夹创建 AudioFolderInfo
     * @param mediaFolder 媒体文件夹
     */
    fun createAudioFolderInfo(mediaFolder: MediaFolderScanner.MediaFileFolder): AudioFolderInfo {
        // Each folder entry gets a fresh random id, and its count is the number of media files
        // found in the folder.
        val info = AudioFolderInfo(MediaPrefs.randomUuid(), mediaFolder.mediaFiles.size)
        info.path = mediaFolder.folderFile.absolutePath
        return info
    }

    /**创建 AudioInfo 实例
     * @param file 音频文件
     */
    fun createAudioInfo(file: File): AudioInfo? {
        return MediaInfoFactory.audioInfoFromFile(file, MediaInfoFactory.isHiddenPath(file))
    }

    /**扫描文档媒体文件
     * @param mediaFolderList 媒体文件夹列表
     * @return 返回数据库中尚不存在的AudioInfo集合
     */
    fun scanMediaFileInfos(mediaFolderList: List<MediaFolderScanner.MediaDocumentFileFolder>): List<AudioInfo> {
        val results = mutableListOf<AudioInfo>()
        for (item in mediaFolderList) {
            val mediaFiles = item.mediaFiles
            // The first pass drops documents whose URI string is already stored as a path; only
            // the first part (not in the database) is kept.
            val (distinctMediaFiles) = mediaFiles.categoryIsExist { it.uri.toString() }
            // The second pass drops documents whose resolved file path is already stored. A URI
            // that cannot be resolved is matched as "".
            val (newUris) = distinctMediaFiles.categoryIsExist { documentFile ->
                ScopedStorageManager.fileApi().uriToPath(documentFile.uri) ?: ""
            }
            val mediaAudioInfos = newUris.mapNotNull { documentFile ->
                MediaInfoFactory.audioInfoFromDocument(documentFile)
            }.filter {
                // The last filter drops parsed entries whose parent folder and title pair already
                // exists, which catches the same file stored under another path form.
                audioInfoDao.findByFolderAndTitle(it.parentFolder ?: "", it.title ?: "") == null
            }
            results.addAll(mediaAudioInfos)
        }
        return results
    }

    /**扫描文件夹中的媒体文件
     * @param mediaFolderList 媒体文件夹列表
     * @return 返回数据库中尚不存在的AudioInfo集合
     */
    fun scanFolderAudioInfos(mediaFolderList: List<MediaFolderScanner.MediaFileFolder>): List<AudioInfo> {
        val results = mutableListOf<AudioInfo>()
        for (folder in mediaFolderList) {
            // Only files whose absolute path is not in the table are parsed; files that fail to
            // parse are dropped by mapNotNull.
            val (newFiles) = folder.mediaFiles.categoryIsExist { it.absolutePath }
            val folderAudios = newFiles.mapNotNull { mediaFile ->
                MediaInfoFactory.audioInfoFromFile(mediaFile, folder.isHidden)
            }
            results.addAll(folderAudios)
        }
        return results
    }

    /**将MediaStore数据转换为AudioInfo
     * @param mediaVideoDataList MediaStore 查询到的音频数据
     * @return 第一项为已经转换为AudioInfo的数据，第二项为未转换为AudioInfo的数据
     */
    fun toAudioInfoPage(mediaVideoDataList: List<MediaStoreAudioSource.MediaAudioData>): Pair<List<AudioInfo>, List<MediaStoreAudioSource.MediaAudioData>> {
        // Split by path: the first part is not yet stored and is converted, and the second part is
        // already stored and is returned unchanged.
        val (newMediaAudios, existingMediaAudios) = mediaVideoDataList.categoryIsExist { it.path }
        val newAudios = newMediaAudios.map { MediaInfoFactory.audioInfoFromMediaData(it) }
        return Pair(newAudios, existingMediaAudios)
    }

    /**分批查询数据库，筛选出存在于数据库中的id
     * @param idLists 音频id列表
     * @return 返回参数idLists中存在数据库中的id列表
     */
    fun fetchAudioIdsInChunks(idLists: List<String>): List<String> {
        val idList: MutableList<String> = ArrayList()
        // Ids are checked in groups of 20, and each group is one findByIds call.
        for (ids in idLists.chunked(20)) {
            val mediaAudios: List<AudioInfo> =
                audioInfoDao.findByIds(*ids.toTypedArray())
            // A group where every id was found contributes its input ids in order. Otherwise only
            // the found rows' ids are added: if 18 of 20 exist, those 18 are added, in query
            // order.
            if (mediaAudios.size != ids.size) {
                idList.addAll(mediaAudios.map { it.id })
            } else {
                idList.addAll(ids)
            }
        }
        return idList
    }
}
