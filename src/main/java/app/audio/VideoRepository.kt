package app.audio

import app.database.dao.VideoHistoryDao
import app.media.MediaFolderScanner
import app.media.MediaVideoDataSource
import app.media3.MediaInfoFactory
import app.media3.StorageHelper
import app.prisaza.isDocumentUri
import app.prisaza.uriStringToDocumentFile
import app.storage2.ScopedStorageManager
import com.raldebex.md.database.MediaDatabase
import com.raldebex.md.database.entity.PathCountEntry
import com.raldebex.md.database.entity.video.VideoFolderInfo
import com.raldebex.md.database.entity.video.VideoInfo
import java.io.File
import java.util.Locale

/**
 * The video side of AudioRepository: wraps the video Room DAOs, checks that the files of the rows
 * it reads still exist (rows of missing files are deleted and handed to the listener), and attaches
 * the favourite entry and the play history to each video.
 */
class VideoRepository private constructor() {

    companion object {
        val instance: VideoRepository by lazy { VideoRepository() }
    }

    /** What classifyMediaVideos made of a MediaStore listing. */
    class ClassifyResult(
        /** New rows to insert. */
        val updateList: List<VideoInfo>,
        /** Items whose path is stored already: only their media id is refreshed. */
        val documentFileList: List<MediaVideoDataSource.MediaVideoData>,
        /** Items stored under another path with the same folder and name: relinked to this path. */
        val historyList: List<MediaVideoDataSource.MediaVideoData>
    )

    private val cacheLock = Any()
    private val mediaLock = Any()
    private var listener: ((List<VideoInfo>) -> Unit)? = null
    private val mediaDataSource = MediaVideoDataSource()

    private val videoInfoDao = MediaDatabase.getInstance().videoInfoDao()
    private val historyVideoInfoDao = MediaDatabase.getInstance().historyVideoInfoDao()

    val videoInfoRepo = VideoInfoDaoDelegate()
    val historyRepo: VideoHistoryDao = HistoryDaoDelegate()

    /** Held while rows are classified and inserted, so two scans cannot insert the same file. */
    fun getCacheLock(): Any = cacheLock

    /** Called with the rows dropped because their files are gone. */
    fun setListener(listener: ((List<VideoInfo>) -> Unit)?) {
        this.listener = listener
    }

    /**
     * The video DAO as the repositories use it: paths and titles are lowercased here for the
     * LOWER() comparisons of the queries, and every read is checked against the files.
     */
    inner class VideoInfoDaoDelegate {
        fun insertVideos(vararg videos: VideoInfo) = videoInfoDao.insertVideos(*videos)

        fun deleteVideos(vararg videos: VideoInfo) {
            PlaylistCache.removeFromVideoCache(*videos.map { it.id }.toTypedArray())
            videoInfoDao.deleteVideos(*videos)
        }

        fun updateVideos(vararg videos: VideoInfo): Int = videoInfoDao.updateVideos(*videos)

        fun getAll(): List<VideoInfo> = validateVideoInfos(videoInfoDao.getAll())

        /** Reads the rows with these ids (the DAO's name for it). */
        fun deleteByIds(vararg ids: String): List<VideoInfo> = validateVideoInfos(videoInfoDao.deleteByIds(*ids))

        fun deleteByPaths(vararg paths: String): Int = videoInfoDao.deleteVideosByPaths(*lower(paths))

        fun getVideosByPaths(vararg paths: String): List<VideoInfo> = videoInfoDao.getVideosByPaths(*lower(paths))

        fun getVideosMatchingPaths(vararg paths: String): List<VideoInfo> =
            videoInfoDao.getVideosMatchingPaths(*lower(paths))

        fun getPathCounts(): List<PathCountEntry> = videoInfoDao.getPathCounts()

        fun getById(path: String): VideoInfo? = findVideoInfo(videoInfoDao.getById(path.lowercase(Locale.ENGLISH)))

        fun getVideoById(id: String): VideoInfo? = findVideoInfo(videoInfoDao.getVideoById(id))

        fun updateNoMediaForAll(noMedia: Int): Int = videoInfoDao.updateNoMediaForAll(noMedia)

        fun updateNoMediaByParentFolders(noMedia: Int, parentPaths: List<String>): Int =
            videoInfoDao.updateNoMediaByParentFolders(noMedia, parentPaths)

        fun updatePathTitleFolderByMediaId(mediaId: String, path: String, title: String, parentFolder: String): Int =
            videoInfoDao.updatePathTitleFolderByMediaId(path, title, parentFolder, mediaId)

        fun updatePathTitleFolderByPath(oldPath: String, newPath: String, title: String, parentFolder: String): Int =
            videoInfoDao.updatePathTitleFolderByPath(newPath, title, parentFolder, oldPath)

        fun updateMediaIdByPath(mediaId: String, path: String): Int = videoInfoDao.updateMediaIdByPath(mediaId, path)

        fun getSortedVideosDesc(
            isHidden: List<Int>, sortKey: String, limit: Int, whitelistFolder: List<String>,
            noMedia: List<Int>, ignoreFolder: List<String>
        ): List<VideoInfo> = validateVideoInfos(
            videoInfoDao.getSortedVideosDesc(isHidden, sortKey, limit, lower(whitelistFolder), noMedia, lower(ignoreFolder))
        )

        fun getSortedVideosAsc(
            isHidden: List<Int>, sortKey: String, limit: Int, whitelistFolder: List<String>,
            noMedia: List<Int>, ignoreFolder: List<String>
        ): List<VideoInfo> = validateVideoInfos(
            videoInfoDao.getSortedVideosAsc(isHidden, sortKey, limit, lower(whitelistFolder), noMedia, lower(ignoreFolder))
        )

        fun getFilteredVideosAsc(
            isHidden: List<Int>, isMediaVideo: Int, parentFolder: List<String>, sortKey: String, limit: Int,
            whitelistFolder: List<String>, noMedia: List<Int>, ignoreFolder: List<String>
        ): List<VideoInfo> = validateVideoInfos(
            videoInfoDao.getFilteredVideosAsc(
                isHidden, limit, lower(whitelistFolder), sortKey, isMediaVideo, lower(ignoreFolder), noMedia, lower(parentFolder)
            )
        )

        fun getFilteredVideosDesc(
            isHidden: List<Int>, isMediaVideo: Int, parentFolder: List<String>, sortKey: String, limit: Int,
            whitelistFolder: List<String>, noMedia: List<Int>, ignoreFolder: List<String>
        ): List<VideoInfo> = validateVideoInfos(
            videoInfoDao.getFilteredVideosDesc(
                isHidden, limit, lower(whitelistFolder), sortKey, isMediaVideo, lower(ignoreFolder), noMedia, lower(parentFolder)
            )
        )

        fun disableAll(): List<VideoFolderInfo> = videoInfoDao.disableAll()

        fun getVideosOfIgnoredPaths(): List<VideoInfo> = validateVideoInfos(videoInfoDao.getVideosOfIgnoredPaths())

        /** VideoRepo passes the ignored folders second and the whitelist last. */
        fun getVisibleFolderInfos(
            isHidden: List<Int>, ignoreFolder: List<String>, noMedia: List<Int>, whitelistFolder: List<String>
        ): List<VideoFolderInfo> =
            videoInfoDao.getVisibleFolderInfos(isHidden, lower(whitelistFolder), noMedia, lower(ignoreFolder))

        fun getVideoByFolderAndTitle(parentFolder: String, title: String): VideoInfo? =
            videoInfoDao.getVideoByFolderAndTitle(parentFolder.lowercase(Locale.ENGLISH), title.lowercase(Locale.ENGLISH))

        fun updateDurationById(videoId: String, duration: Long): Int = videoInfoDao.updateDurationById(videoId, duration)

        fun searchVideosByTitle(keyword: String, limit: Int): List<VideoInfo> =
            validateVideoInfos(videoInfoDao.searchVideosByTitle(keyword, limit))

        fun updatePathAndMediaIdByTitleAndFolder(parentFolder: String, title: String, path: String, mediaId: String) =
            videoInfoDao.updatePathAndMediaIdByTitleAndFolder(
                path, mediaId, title.lowercase(Locale.ENGLISH), parentFolder.lowercase(Locale.ENGLISH)
            )

        fun updateExtById(videoId: String, ext: String): Int = videoInfoDao.updateExtById(ext, videoId)

        private fun lower(values: Array<out String>) = values.map { it.lowercase(Locale.ENGLISH) }.toTypedArray()

        private fun lower(values: List<String>) = values.map { it.lowercase(Locale.ENGLISH) }
    }

    class HistoryDaoDelegate : VideoHistoryDao by MediaDatabase.getInstance().historyVideoInfoDao()

    /** Ids of the videos with an enabled history entry, most recently played first. */
    fun getCachedVideoIds(): List<String> =
        historyVideoInfoDao.getByEnable(true).sortedByDescending { it.playTime }.map { it.videoId }

    /** The ids among idLists that have a row, asked 20 at a time. */
    fun filterExistingIds(idLists: List<String>): List<String> {
        val result = mutableListOf<String>()
        for (ids in idLists.chunked(20)) {
            result.addAll(videoInfoDao.deleteByIds(*ids.toTypedArray()).map { it.id })
        }
        return result
    }

    fun findVideoInfo(entry: VideoInfo?): VideoInfo? {
        if (entry == null) return null
        return validateVideoInfos(listOf(entry)).firstOrNull()
    }

    /**
     * Keeps the rows whose files exist and attaches their favourite entry and history. A missing
     * file with a media id is looked up in MediaStore and the row moved to its new path; other
     * missing files lose their rows.
     */
    fun validateVideoInfos(videoInfos: List<VideoInfo>): List<VideoInfo> {
        val result = mutableListOf<VideoInfo>()
        val toDelete = mutableListOf<VideoInfo>()
        PlaylistCache.ensureVideoLoaded()
        for (video in videoInfos) {
            val path = video.path ?: continue
            if (isDocumentUri(path)) {
                if (uriStringToDocumentFile(path)?.exists() == false) {
                    toDelete.add(video)
                    continue
                }
            } else if (!StorageHelper.isContentUri(path) && !StorageHelper.isHttpUrl(path) &&
                !StorageHelper.isExistingFile(File(path))
            ) {
                val mediaId = video.mediaId
                if (mediaId.isNullOrEmpty()) {
                    toDelete.add(video)
                    continue
                }
                val removed = synchronized(mediaLock) {
                    val corrected = mediaDataSource.queryVideoById(mediaId, path)
                    if (corrected == null || corrected.path == path) {
                        toDelete.add(video)
                        return@synchronized true
                    }
                    val existing = videoInfoDao.getById(corrected.path.lowercase(Locale.ENGLISH))
                    video.path = corrected.path
                    video.parentFolder = File(corrected.path).parent
                    video.title = corrected.path.substring(corrected.path.lastIndexOf("/") + 1)
                    videoInfoDao.updateVideos(video)
                    if (existing != null && existing.id != video.id) {
                        videoInfoDao.deleteVideos(existing)
                    }
                    false
                }
                if (removed) continue
            }
            video.collectionInfo = PlaylistCache.getVideoCrossRef(video.id)
            result.add(video)
        }
        if (toDelete.isNotEmpty()) {
            videoInfoRepo.deleteVideos(*toDelete.toTypedArray())
            listener?.invoke(toDelete)
        }
        if (result.isNotEmpty()) {
            val histories = result.map { it.id }.chunked(20).flatMap { ids ->
                ids.mapNotNull { historyVideoInfoDao.getById(it) }
            }.associateBy { it.videoId }
            result.forEach { it.historyInfo = histories[it.id] }
        }
        return result
    }

    /** Splits a MediaStore listing into new rows, rows to refresh and rows to relink. */
    fun classifyMediaVideos(mediaVideos: List<MediaVideoDataSource.MediaVideoData>): ClassifyResult {
        val updateList = mutableListOf<VideoInfo>()
        val documentFileList = mutableListOf<MediaVideoDataSource.MediaVideoData>()
        val historyList = mutableListOf<MediaVideoDataSource.MediaVideoData>()
        for (chunk in mediaVideos.chunked(20)) {
            val stored = videoInfoDao.getExistingPaths(chunk.map { it.path.lowercase(Locale.ENGLISH) })
                .map { it.lowercase(Locale.ENGLISH) }.toHashSet()
            for (item in chunk) {
                if (stored.contains(item.path.lowercase(Locale.ENGLISH))) {
                    documentFileList.add(item)
                    continue
                }
                val info = MediaInfoFactory.videoInfoFromMediaData(item)
                val folder = info.parentFolder ?: ""
                val title = info.title ?: ""
                if (videoInfoRepo.getVideoByFolderAndTitle(folder, title) != null) {
                    historyList.add(item)
                } else {
                    updateList.add(info)
                }
            }
        }
        return ClassifyResult(updateList, documentFileList, historyList)
    }

    /** A row for a network or content path that is not stored yet. */
    fun getVideoInfoByPath(path: String): VideoInfo? {
        val info = VideoInfo(app.ignore.MediaPrefs.randomUuid())
        info.path = path
        info.title = titleOf(path)
        return info
    }

    private fun titleOf(path: String): String {
        val name = android.net.Uri.parse(path).lastPathSegment
        return if (name.isNullOrEmpty()) path else name
    }

    fun getVideoInfoFromFile(file: File): VideoInfo? =
        MediaInfoFactory.videoInfoFromFile(file, MediaInfoFactory.isHiddenPath(file))

    /** Rows for the files at these paths that exist and are not stored yet. */
    fun getVideosFromPaths(paths: List<String>): List<VideoInfo> {
        val result = mutableListOf<VideoInfo>()
        for (chunk in paths.chunked(20)) {
            val stored = videoInfoDao.getExistingPaths(chunk.map { it.lowercase(Locale.ENGLISH) })
                .map { it.lowercase(Locale.ENGLISH) }.toHashSet()
            chunk.filter { !stored.contains(it.lowercase(Locale.ENGLISH)) }
                .map { File(it) }
                .filter { StorageHelper.isExistingFile(it) }
                .mapNotNullTo(result) { getVideoInfoFromFile(it) }
        }
        return result
    }

    /** Rows for the scanned files of these folders that are not stored yet. */
    fun getVideosFromFileFolders(folders: List<MediaFolderScanner.MediaFileFolder>): List<VideoInfo> {
        val result = mutableListOf<VideoInfo>()
        for (folder in folders) {
            for (chunk in folder.mediaFiles.chunked(20)) {
                val stored = videoInfoDao.getExistingPaths(chunk.map { it.absolutePath.lowercase(Locale.ENGLISH) })
                    .map { it.lowercase(Locale.ENGLISH) }.toHashSet()
                chunk.filter { !stored.contains(it.absolutePath.lowercase(Locale.ENGLISH)) }
                    .mapTo(result) { MediaInfoFactory.videoInfoFromFile(it, folder.isHidden) }
            }
        }
        return result
    }

    /** Rows for the documents of these folders that are stored neither by URI nor by path. */
    fun getVideosFromDocumentFolders(folders: List<MediaFolderScanner.MediaDocumentFileFolder>): List<VideoInfo> {
        val result = mutableListOf<VideoInfo>()
        for (folder in folders) {
            for (chunk in folder.mediaFiles.chunked(20)) {
                val keys = chunk.map { it.uri.toString() to (ScopedStorageManager.fileApi().uriToPath(it.uri) ?: "") }
                val stored = videoInfoDao.getExistingPaths(
                    keys.flatMap { listOf(it.first, it.second) }.filter { it.isNotEmpty() }.map { it.lowercase(Locale.ENGLISH) }
                ).map { it.lowercase(Locale.ENGLISH) }.toHashSet()
                chunk.zip(keys).filter { (_, key) ->
                    !stored.contains(key.first.lowercase(Locale.ENGLISH)) && !stored.contains(key.second.lowercase(Locale.ENGLISH))
                }.map { (file, _) -> MediaInfoFactory.videoInfoFromDocument(file) }
                    .filterTo(result) { videoInfoRepo.getVideoByFolderAndTitle(it.parentFolder ?: "", it.title ?: "") == null }
            }
        }
        return result
    }
}
