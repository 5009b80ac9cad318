/*
 * Keeps the video table of the media database in step with the device and answers the app's video
 * queries. Videos come from two sources: the media store, read through mediaLoader from the last
 * recorded scan time, and a walk of the storage roots and granted document trees through
 * folderLoader. Each batch found is inserted while holding the cache lock of
 * VideoRepository.instance, the same lock the other writers here take. The three ignore lists
 * start empty, are built by setup and rebuilt on the IO scope whenever the library holders change,
 * and queries either pass them to the DAO or filter results through excludeIgnoredVideos. Scans
 * and queries report their timing and counts to the analytics service.
 */
package app.audio2

import analytics.ServiceLocator
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.text.format.DateUtils
import androidx.documentfile.provider.DocumentFile
import androidx.fragment.app.FragmentActivity
import com.raldebex.filehelper.ExtFileHelper
import com.raldebex.library.encrypt.EncryptIndex
import com.raldebex.md.database.MediaDatabase
import com.raldebex.md.database.entity.PathCountEntry
import com.raldebex.md.database.entity.PlaylistCrossRef
import com.raldebex.md.database.entity.video.VideoFolderInfo
import com.raldebex.md.database.entity.video.VideoHistoryInfo
import com.raldebex.md.database.entity.video.VideoInfo
import media2.MediaConfig.VideoConfig
import app.audio.AudioRepository
import app.audio.PlaylistCache
import app.audio.VideoRepository
import app.prisaza.isDocumentUri
import app.prisaza.uriStringToDocumentFile
import app.media4.EncryptHelper
import app.context.AppContext
import app.media3.MediaInfoFactory
import app.media3.MediaSorter
import app.media3.StorageHelper
import app.prisaza.chunked
import kotlinx.coroutines.launch
import app.log.PLog
import media.MediaFormats
import media.MediaType
import media.QueryCondition
import media.SortType
import app.migrate.MigrateVideoData
import app.media.MediaFolderScanner
import app.media.MediaFolderScanner.MediaDocumentFileFolder
import app.media.MediaFolderScanner.MediaFileFolder
import app.media.MediaVideoDataSource
import scope.IoScopeHolder
import app.ignore.MediaLibraryHolder
import app.ignore.MediaPrefs
import app.storage2.ScopedStorageManager
import app.storage2.MediaType as StorageMediaType
import util.CacheHelper
import app.util2.FormatUtils
import app.util2.IoUtils
import app.util2.JsonUtils
import java.io.File
import java.io.FileFilter
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 视频存储库实现
 */
class VideoRepo :
    BaseRepo<VideoInfo, MigrateVideoData>(), VideoInfoRepository {
    /**
     * Lowercased paths of single ignored video files, compared with a video's own path in
     * excludeIgnoredVideos. updateIgnoreList replaces the whole list from the IO scope, so a
     * reader may still see the previous list for a moment.
     */
    private var ignoredFolders: List<String> = emptyList()
    /**
     * Ignored folders, lowercased, with document URIs turned into file paths. They are compared
     * with a video's parent folder, passed to getVisibleFolderInfos, and checked before each
     * granted document tree is scanned.
     */
    private var ignoredPaths: List<String> = emptyList()
    /**
     * Lowercased paths of the whitelist folders, set directly by the observer in setup and passed
     * as the last argument of the DAO list queries.
     */
    private var ignoredFilePaths: List<String> = emptyList()
    /**
     * Built with the preference values at construction time; setup reads the same preferences
     * again, so values changed since then take effect.
     */
    private val folderLoader : MediaFolderScanner = MediaFolderScanner(
        MediaPrefs.getMaxDepth(MediaType.VIDEO),
        MediaPrefs.getIgnoreScanDirNum(MediaType.VIDEO),
        MediaPrefs.getFocusFolders()
    )
    private val mediaLoader : MediaVideoDataSource = MediaVideoDataSource()

    /**
     * A video is dropped when its own path is in ignoredFolders or its parent folder is in
     * ignoredPaths, with both sides lowercased in the English locale so case is ignored. For
     * example, parent "/sdcard/DCIM" becomes "/sdcard/dcim" and matches that entry in
     * ignoredPaths. A null path or parent never matches, so that check keeps the video.
     */
    private fun excludeIgnoredVideos(videos: List<VideoInfo>) =
        videos.filter { !ignoredFolders.contains(it.path?.lowercase(Locale.ENGLISH)) && !ignoredPaths.contains(it.parentFolder?.lowercase(Locale.ENGLISH)) }

    fun excludeIgnored(videoList: List<VideoInfo>): List<VideoInfo> {
        return excludeIgnoredVideos(videoList)
    }

    /**
     * Returns the stored folder paths covered by pathList. A storage root in pathList matches only
     * itself. Any other entry matches every folder path that starts with it, so
     * "/storage/emulated/0/Movies" matches both that folder and ".../Movies/Trips".
     */
    fun queryFoldersInPaths(pathList: List<String>): List<String> {
        val selectPaths = mutableListOf<String>()
        val externalPath = ExtFileHelper.externalStoragePath
        selectPaths.add(externalPath)
        selectPaths.addAll(ExtFileHelper.getExternalPaths(AppContext.getContext()))
        val result = mutableListOf<String>()
        // Both privacy values and both order values are passed and the ignore lists are left
        // empty, so hidden and ignored folders are also candidates.
        val allFolder = VideoRepository.instance.videoInfoRepo.getVisibleFolderInfos(
            listOf(0, 1),
            listOf(),
            listOf(0, 1),
            listOf())
        for (folder in allFolder) {
            val path = folder.path ?: continue
            // Storage roots must match exactly, other entries match as a path prefix
            val matched = pathList.any { entry ->
                if (selectPaths.contains(entry)) path == entry
                else path.startsWith(entry)
            }
            if (matched) {
                result.add(path)
            }
        }
        return result
    }

    /**
     * Synchronized so two scans cannot read the same previous time. It stores the current time in
     * seconds and returns the previous value. Callers treat 0 as no earlier scan.
     */
    @Synchronized
    fun getAndUpdateScanTime(): Long {
        val lastTime = MediaPrefs.getPrepareTime(MediaType.VIDEO)
        MediaPrefs.setPrepareTime(System.currentTimeMillis() / 1000, MediaType.VIDEO)
        return lastTime
    }

    /**
     * Refreshes the scanner settings and builds the ignore lists once, then registers observers
     * that rebuild them on every change. observeForever must be called on the main thread and
     * these observers are never removed, so each further call to setup adds another set.
     */
    fun setup(videoConfig: VideoConfig) {
        folderLoader.setMaxDepth(MediaPrefs.getMaxDepth(MediaType.VIDEO))
        folderLoader.setMaxMisses(MediaPrefs.getIgnoreScanDirNum(MediaType.VIDEO))
        folderLoader.setFocusFolders(MediaPrefs.getFocusFolders())
        updateIgnoreList()
        MediaLibraryHolder.videoFile.getLiveData().observeForever {
            updateIgnoreList()
        }
        MediaLibraryHolder.videoFolder.getLiveData().observeForever {
            updateIgnoreList()
        }
        MediaLibraryHolder.whitelistVideoFolder.getLiveData().observeForever {
            // The !! throws if any whitelist item has a null path. A null list value clears the
            // whitelist.
            ignoredFilePaths = it?.map { item -> item.path!!.lowercase(Locale.ENGLISH) } ?: emptyList()
        }
        MediaLibraryHolder.videoPaths.observeForever {
            updateIgnoreList()
        }
    }

    /**
     * Full walk: the primary external storage and the other storage paths are scanned recursively,
     * then every granted document tree not in ignoredPaths. After that the no-media flags are
     * rebuilt, duplicates are cleaned and the walk time is stored. Failures inside a folder are
     * caught by loadFolderVideoToDb, so this returns true whenever it finishes.
     */
    fun scanFoldersToDb(): Boolean {
        val startTime = System.currentTimeMillis()
        PLog.verbose("xmedia", "loadAllFolderToDb...")

        migrate()
        val folderList = arrayListOf<VideoFolderInfo>()
        // Ordered set, so a folder holding several ".nomedia" files is recorded once.
        val noMediaPaths = LinkedHashSet<String>()
        // A set, so a root that StorageHelper also returns is walked only once.
        val scanFolders = LinkedHashSet<String>().apply {
            add(ExtFileHelper.externalStoragePath)
            if (AppContext.getContext() != null) {
                addAll(StorageHelper.getStoragePaths(AppContext.getContext(), 4))
            }
        }
        for (scanPath in scanFolders) {
            // The callback is called for every file the filter is asked about, so a ".nomedia"
            // file anywhere in the tree records its folder even though the filter itself rejects
            // it.
            folderList.addAll(loadFolderVideoToDb(scanPath, true) { file ->
                if (file.name == ".nomedia") {
                    noMediaPaths.add(file.parentFile!!.absolutePath)
                }
            })
        }
        val safFolders = ScopedStorageManager.safPermissionQuery().getAllPermissions()
        for (entry in safFolders.entries) {
            // The tree URI is resolved to a path before comparing it with ignoredPaths. A URI that
            // does not resolve gives null, which is never in the list, so that tree is scanned.
            if (ScopedStorageManager.fileApi().resolveUriString(entry.value.uri.toString()) !in ignoredPaths) {
                folderList.addAll(loadFolderVideoToDb(entry.value.uri.toString(), true, null))
            }
        }
        // The count is used only for the analytics report.
        var count = 0
        for (folder in folderList) {
            count += folder.videoInfoList?.size ?: 0
        }
        // Runs after every scan so that rows inserted by this walk also get their no-media flag.
        clearAndSaveFolders(noMediaPaths)
        cleanDuplicates()
        // Stored in milliseconds, unlike the prepare time, which is in seconds. A non-zero value
        // means a full walk has completed, which buildFolderInfo and scanLatestFiles both check.
        MediaPrefs.setSyncData(System.currentTimeMillis(), MediaType.VIDEO)
        ServiceLocator.getService("xmedia_data_to_db")
            .put(
                "act",
                "folder"
            ).put(
                "used_time",
                (System.currentTimeMillis() - startTime).toString()
            ).put(
                "count",
                count.toString()
            ).put(
                "type",
                "video"
            ).report(MediaPrefs.getReportPercent())
        return true
    }

    /**
     * Reads the media store entries changed since the last scan time, classifies them against the
     * cache, and inserts the ones to update. It then repairs media ids in two transactions.
     * Returns the inserted list, or an empty list on IOException, after the scan time has already
     * been advanced.
     */
    fun loadMediaVideosToDb(): List<VideoInfo> {
        val startTime = System.currentTimeMillis()
        PLog.verbose("xmedia", "loadMediaVideoToDb...")
        return try {
            migrate()
            val lastScanTime = getAndUpdateScanTime()
            val allVideoList = mediaLoader.loadMediaData(lastScanTime, false)
            // isNew is set only when an earlier scan time existed, so the first scan inserts every
            // video with isNew false.
            val hasScanInfo = lastScanTime != 0L
            // Classification and insert happen in one lock, so no other writer holding the lock
            // can add the same videos between the two steps.
            val classifyResult = synchronized(VideoRepository.instance.getCacheLock()) {
                val result = VideoRepository.instance.classifyMediaVideos(allVideoList)
                if (result.updateList.isNotEmpty()) {
                    result.updateList.forEach { it.isNew = hasScanInfo  }
                    VideoRepository.instance.videoInfoRepo.insertVideos(*result.updateList.toTypedArray())
                }
                result
            }
            // Every entry in documentFileList that has a media id writes that id to the row with
            // the same path, all inside one transaction.
            if (classifyResult.documentFileList.isNotEmpty()) {
                MediaDatabase.getInstance().runInTransaction {
                    for (updateInfo in classifyResult.documentFileList) {
                        updateInfo.mediaId?.let {
                            VideoRepository.instance.videoInfoRepo.updateMediaIdByPath(it, updateInfo.path)
                        }
                    }
                }
            }

            // For each history entry with a media id, the row found by parent folder and file name
            // gets the new path and media id. An entry whose path has no parent folder is skipped.
            if (classifyResult.historyList.isNotEmpty()) {
                MediaDatabase.getInstance().runInTransaction {
                    for (updateInfo in classifyResult.historyList) {
                        updateInfo.mediaId?.let {
                            val file = File(updateInfo.path)
                            file.parent?.let {folderPath ->
                                VideoRepository.instance.videoInfoRepo.updatePathAndMediaIdByTitleAndFolder(folderPath, file.name, updateInfo.path, it)
                            }
                        }
                    }
                }
            }

            ServiceLocator.getService("xmedia_data_to_db")
                .put(
                    "act",
                    "media"
                ).put(
                    "used_time",
                    (System.currentTimeMillis() - startTime).toString()
                ).put(
                    "count",
                    classifyResult.updateList.size.toString()
                ).put(
                    "type",
                    "video"
                ).report(MediaPrefs.getReportPercent())
            classifyResult.updateList
        } catch (e: IOException) {
            PLog.warnThrowable("xmedia", "loadMediaVideoToDb error ", e)
            emptyList()
        }
    }

    /**
     * Reads the videos of one document folder and inserts them under the cache lock. The result
     * carries an empty path, the video count and the list. isNew is true only once a full walk has
     * been recorded, so videos found by the first walk are not flagged.
     */
    private fun buildFolderInfo(folder: MediaDocumentFileFolder): VideoFolderInfo {
        synchronized(VideoRepository.instance.getCacheLock()) {
            val hasSyncData = MediaPrefs.getSyncData(MediaType.VIDEO) != 0L
            val videos = VideoRepository.instance.getVideosFromDocumentFolders(listOf(folder))
            if (videos.isNotEmpty()) {
                videos.forEach { it.isNew = hasSyncData }
                VideoRepository.instance.videoInfoRepo.insertVideos(*videos.toTypedArray())
            }
            val info = VideoFolderInfo("", videos.size)
            info.videoInfoList = videos
            return info
        }
    }

    /**
     * Same as buildFolderInfo, for a folder found by walking java.io.File directories.
     */
    private fun buildFolderInfoFromFile(folder: MediaFileFolder): VideoFolderInfo {
        synchronized(VideoRepository.instance.getCacheLock()) {
            val hasSyncData = MediaPrefs.getSyncData(MediaType.VIDEO) != 0L
            val videos = VideoRepository.instance.getVideosFromFileFolders(listOf(folder))
            if (videos.isNotEmpty()) {
                videos.forEach { it.isNew = hasSyncData }
                VideoRepository.instance.videoInfoRepo.insertVideos(*videos.toTypedArray())
            }
            val info = VideoFolderInfo("", videos.size)
            info.videoInfoList = videos
            return info
        }
    }

    /**
     * Moves an existing row to a new file while keeping its id; every other field is read again
     * from the new file. Returns null when the new file is missing or the id is unknown.
     */
    fun updateVideoPath(videoId: String, newPath: String): VideoInfo? {
        val newPathFile = File(newPath)
        if (!CacheHelper.isFileExists(newPathFile)) return null
        synchronized(VideoRepository.instance.getCacheLock()) {
            if (VideoRepository.instance.videoInfoRepo.getVideoById(videoId) == null) return null
            // When the cache yields no video for the new path, rows stored under the lowercased
            // new path are deleted before the update.
            if (VideoRepository.instance.getVideosFromPaths(listOf(newPath)).isEmpty()) {
                VideoRepository.instance.videoInfoRepo.deleteByPaths(newPath.lowercase(Locale.ENGLISH))
            }
            val info = MediaInfoFactory.videoInfoFromFile(newPathFile, MediaInfoFactory.isHiddenPath(newPathFile))
            info.id = videoId
            VideoRepository.instance.videoInfoRepo.updateVideos(info)
            return info
        }
    }

    /**
     * Moves old histories and collections into the new tables. Each path is resolved to a video
     * id, inserting videos found on disk, then the histories are written and each collection
     * becomes a playlist link.
     */
    override fun onMigrate(onMigrateListener: MigrateVideoData) {
        PLog.warn("xmedia", "video onStartMigrate")
        val videoHistories = onMigrateListener.videoHistories
        val videoCollections = onMigrateListener.videoCollections
        try {
            // Paths that appear in both the histories and the collections are looked up only once.
            val allPath = (videoHistories.map { it.path }.toHashSet() + videoCollections.map { it.path }.toHashSet()).toList()
            val existVideos = synchronized(VideoRepository.instance.getCacheLock()) {
                val videos = VideoRepository.instance.getVideosFromPaths(allPath)
                if (videos.isNotEmpty()) {
                    VideoRepository.instance.videoInfoRepo.insertVideos(*videos.toTypedArray())
                }
                videos
            }
            val map = mutableMapOf<String, String>()
            allPath.forEach { path ->
                var videoId = existVideos.firstOrNull { it.path == path }?.id
                if (videoId == null || videoId.isEmpty()) {
                    videoId = (VideoRepository.instance.videoInfoRepo.getById(path)?.id) ?: return@forEach
                }
                map[path] = videoId
            }
            // A history whose path has no id is still inserted, with an empty videoId.
            val histories = videoHistories.map {
                it.historyInfo.apply {
                    this.videoId = map[it.path] ?: ""
                }
            }
            val collections = videoCollections.map {
                it.collection.apply {
                    this.videoId = map[it.path] ?: ""
                }
            }
            VideoRepository.instance.historyRepo.insert(*histories.toTypedArray())
            PlaylistCache.ensureVideoLoaded()
            val collectionItems = collections.map {
                // Every collection becomes a link to the fixed playlist id
                // "collection_palylist_id", and keeps its collection time as the link's time.
                PlaylistCrossRef(
                    "collection_palylist_id",
                    it.videoId,
                    it.collectionTime
                )
            }
            PlaylistCache.getDao().insertCrossRefs(*collectionItems.toTypedArray())
        } catch (e: Exception) {
            PLog.warnThrowable("xmedia", "migrate ", e)
        }
    }

    /**
     * Visible folders for the folder list, honoring the hidden-file preference, the sort options
     * and both ignore lists.
     */
    fun queryAllFolderList(): List<VideoFolderInfo> {
        val ignoreTempFile = MediaPrefs.isIgnoreHideFile(getMediaType())
        // When hidden files are ignored, only privacy value 0 is passed; otherwise both 0 and 1
        // are.
        val ignorePrivacyMode = if (ignoreTempFile) {
            listOf(0)
        } else {
            listOf(0, 1)
        }
        val orderOptions = MediaPrefs.getSortOrderOptions(getMediaType())
        val allFolder = VideoRepository.instance.videoInfoRepo.getVisibleFolderInfos(
            ignorePrivacyMode,
            ignoredPaths,
            orderOptions,
            ignoredFilePaths)
        // ignoredPaths is already passed to the DAO. This second set catches folders stored as
        // document URIs, whose ignored form is a file path.
        val ignoredPathSet = ignoredPaths.mapNotNull {
            if (isDocumentUri(it)) {
                ScopedStorageManager.fileApi().uriToPath(Uri.parse(it))?.lowercase(Locale.ENGLISH)
            } else it.lowercase(Locale.ENGLISH)
        }
        // Folders stored as plain paths and URIs that do not resolve are kept. A document URI
        // folder is dropped when its resolved, lowercased path is ignored.
        val folders = allFolder.filter {
            val folderPath = it.path
            if (folderPath == null ||
                !isDocumentUri(folderPath)
            ) return@filter true

            val fullPath = ScopedStorageManager.fileApi().uriToPath(Uri.parse(folderPath))
                ?.lowercase(Locale.ENGLISH)

            fullPath == null || fullPath !in ignoredPathSet
        }
        PLog.verbose("xmedia", "queryAllFolderList    allFolder.size = ${folders.size}")
        return folders
    }

    /**
     * Every visible folder, with no hidden-file, sort or ignore filtering.
     */
    fun queryFolderList(): List<VideoFolderInfo> {
        return VideoRepository.instance.videoInfoRepo.getVisibleFolderInfos(
            listOf(0, 1),
            emptyList(),
            listOf(0, 1),
            emptyList())
    }

    /**
     * Loads all history rows and fetches their videos by id in groups of 20. A video is kept only
     * when a history row has its id, and that row is attached. The ignore lists are applied last.
     */
    fun queryHistoryVideos(): List<VideoInfo> {
        val videoHistories = VideoRepository.instance.historyRepo.getAll()
        val ids = videoHistories.map { it.videoId }
        val videos = queryVideoInfosByPaths(ids)
        val result = mutableListOf<VideoInfo>()
        videos.forEach {
            val info = videoHistories.firstOrNull { history -> it.id == history.videoId }
            it.historyInfo = info
            if (info != null) {
                result.add(it)
            }
        }
        return excludeIgnoredVideos(result)
    }

    /**
     * Finds the row by path used as id, else by the folder and name of the resolved path, and
     * returns null when neither exists. Details are loaded once, from the encryption index or from
     * MediaMetadataRetriever, and saved. videoToAudio is recomputed on every call.
     */
    fun queryVideoInfoByPath(path: String): VideoInfo? {
        var info = VideoRepository.instance.videoInfoRepo.getById(path)
        PLog.debug("queryAndDetailVideoInfoByPath", "path = $path dbVideo = $info")
        val filePath = ScopedStorageManager.fileApi().resolveUriString(path)
        if (info == null && filePath != null) {
            val safFile = File(filePath)
            info = VideoRepository.instance.videoInfoRepo.getVideoByFolderAndTitle(safFile.parent ?: "", safFile.name)
        }
        val resolveFile = info ?: return null
        // Details are read only when the path is an existing file or a document URI; otherwise the
        // row is returned as stored.
        if (CacheHelper.isFileExists(File(path))
            || isDocumentUri(path)
        ) {
            val loadDetail = resolveFile.isLoadDetail
            if (!loadDetail) {
                // An encrypted file carries its size, type, rotation and duration in its index, so
                // the retriever is not used for it.
                val encryptIndex: EncryptIndex? = EncryptHelper.loadIndex(resolveFile.path, false, AppContext.getContext())
                if (encryptIndex != null) {
                    resolveFile.width = encryptIndex.videoWidth
                    resolveFile.height = encryptIndex.videoHeight
                    resolveFile.mimeType = encryptIndex.videoMimeType
                    resolveFile.rotationDegrees = encryptIndex.videoDegree
                    resolveFile.resolution = "${encryptIndex.videoWidth}x${encryptIndex.videoHeight}"
                    resolveFile.durationTime = encryptIndex.videoDuration.toLong()
                } else {
                    val videoPath = resolveFile.path ?: return null
                    val metadataRetriever = MediaMetadataRetriever()
                    try {
                        metadataRetriever.setDataSource(
                            AppContext.getContext(), if (CacheHelper.isFileExists(File(videoPath))) {
                                Uri.fromFile(File(videoPath))
                            } else Uri.parse(videoPath))
                        metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.let {
                            resolveFile.durationTime = it.toLong()
                        }
                        // A missing width or height reads as 0. For example, 1920 and 1080 give
                        // the resolution "1920x1080".
                        val w = (metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
                            ?: "0").toInt()
                        resolveFile.width = w
                        val h = (metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
                            ?: "0").toInt()
                        resolveFile.height = h
                        resolveFile.resolution = "${w}x${h}"
                        // Rotation is set only when present. A value that is not a number throws,
                        // and that is caught below like any other failure.
                        val rotation = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION) ?: ""
                        if (!FormatUtils.isEmpty(rotation)) {
                            resolveFile.rotationDegrees = rotation.toInt()
                        }
                    } catch (e: Exception) {
                        // Metadata is optional, keep whatever was read so far
                    } finally {
                        metadataRetriever.release()
                    }
                }
                // The row is marked as loaded even when extraction failed part way, so the
                // retriever is not run again for it.
                resolveFile.isEncrpypted = encryptIndex != null
                resolveFile.isLoadDetail = true
                VideoRepository.instance.videoInfoRepo.updateVideos(resolveFile)
            }
            // True when any audio row refers to this video's id.
            resolveFile.videoToAudio = AudioRepository.mp3Dao.getAudioInfoByVideoId(resolveFile.id).isNotEmpty()
            PLog.verbose(
                "xmedia",
                "queryVideoInfoByPath isLoadDetail = $loadDetail isEncrpypted = ${resolveFile.isEncrpypted}"
            )
        }
        return resolveFile
    }

    /**
     * Uses the ids cached in VideoRepository, sorted by history time with the flag true, then
     * applies the ignore lists.
     */
    fun queryRecentPlayVideos(): List<VideoInfo> =
        excludeIgnoredVideos(
            MediaSorter.sortVideo(
                queryVideoInfosByPaths(VideoRepository.instance.getCachedVideoIds()),
                SortType.HISTORY_TIME,
                true
            )
        )


    fun queryAllVideos(): List<VideoInfo> {
        return VideoRepository.instance.videoInfoRepo.getVideosOfIgnoredPaths()
    }

    fun queryFolderInfoList(): List<VideoFolderInfo> {
        return VideoRepository.instance.videoInfoRepo.disableAll()
    }

    fun queryVideoById(videoId: String): VideoInfo? {
        return VideoRepository.instance.videoInfoRepo.getVideoById(videoId)
    }

    fun queryVideosByIds(videoIdList: List<String>): List<VideoInfo> {
        return queryVideoInfosByPaths(videoIdList)
    }

    fun queryHistoryById(videoId: String): VideoHistoryInfo? {
        return VideoRepository.instance.historyRepo.getById(videoId)
    }

    /**
     * The listener is stored in VideoRepository; null is passed through as given.
     */
    fun observeVideos(listener: ((List<VideoInfo>) -> Unit)?) {
        VideoRepository.instance.setListener(listener)
    }

    fun setMediaCallback(callback: (Uri) -> Unit) {
        mediaLoader.registerObserver(callback)
    }

    /**
     * folderLoader watches this folder and calls back with a path and a name; removeFolder stops
     * the watch.
     */
    fun setFolderChangeListener(folderPath: String, onFolderChange: (path: String, name: String) -> Unit) {
        folderLoader.startWatching(folderPath, onFolderChange)
    }

    /**
     * Reports the library shape: duration buckets, counts of videos idle past 3, 7, 15 and 30
     * days, and the folder and playlist counts. If reading the rows fails, nothing is reported.
     */
    fun reportStatistics() {
        val videoList: List<VideoInfo>
        try {
            videoList = VideoRepository.instance.videoInfoRepo.getAll()
        } catch (e: Exception) {
            PLog.warn("xmedia", "videoRepo statistics error, $e")
            return
        }
        val videoFolderList = queryAllFolderList()
        val videoPlaylistList = PlaylistCache.getDao().getPlaylistsByFileType(MediaType.VIDEO.value)
        val installTime = MediaPrefs.getXMediaInstallTime()
        var c1 = 0
        var c2 = 0
        var c3 = 0
        var c4 = 0
        var ext0 = 0
        var ext1 = 0
        var ext2 = 0
        var ext3 = 0
        var thrNum = 0
        var sevNum = 0
        var fifNum = 0
        var thiNum = 0
        var unsaveNum = 0
        // Buckets are checked in order, so each video lands in the first bound it meets. For
        // example, 45 000 ms passes neither the 10 s nor the 30 s bound and counts in c3. A
        // duration of 0 or less counts as unsaveNum, and anything above 2 hours goes to ext3,
        // which is reported as "suffix".
        videoList.forEach {
            when {
                it.durationTime <= 0 -> unsaveNum++
                it.durationTime <= 10 * DateUtils.SECOND_IN_MILLIS -> c1++
                it.durationTime <= 30 * DateUtils.SECOND_IN_MILLIS -> c2++
                it.durationTime <= 60 * DateUtils.SECOND_IN_MILLIS -> c3++
                it.durationTime <= 10 * DateUtils.MINUTE_IN_MILLIS -> c4++
                it.durationTime <= 30 * DateUtils.MINUTE_IN_MILLIS -> ext0++
                it.durationTime <= 1 * DateUtils.HOUR_IN_MILLIS -> ext1++
                it.durationTime <= 2 * DateUtils.HOUR_IN_MILLIS -> ext2++
                else -> ext3++
            }
            // Idle time is measured from the last play, or from install for a video never played.
            // The counts are cumulative, so a video idle 10 days adds to both thrNum and sevNum.
            val playTime = it.historyInfo?.playTime ?: installTime
            val durationTime = System.currentTimeMillis() - playTime
            if (durationTime > DateUtils.DAY_IN_MILLIS * 3) {
                thrNum++
            }
            if (durationTime > DateUtils.DAY_IN_MILLIS * 7) {
                sevNum++
            }
            if (durationTime > DateUtils.DAY_IN_MILLIS * 15) {
                fifNum++
            }
            if (durationTime > DateUtils.DAY_IN_MILLIS * 30) {
                thiNum++
            }
        }
        ServiceLocator.getService("xmedia_statistics")
            .put("count", videoList.size.toString()).put("c1", c1.toString())
            .put(
                "c2",
                c2.toString()
            ).put("c3", c3.toString()).put("c4", c4.toString()).put(
                "ext0",
                ext0.toString()
            ).put("ext1", ext1.toString()).put("ext2", ext2.toString())
            .put("suffix", ext3.toString()).put(
                "unsave_num",
                unsaveNum.toString()
            ).put("type", "video")
            .report(MediaPrefs.getReportPercent())
        // The date uses the default locale. Each idle count is reported only once the install is
        // older than its threshold; for example, 5 days after install only thr_num is put.
        ServiceLocator.getService("scan_video_files")
            .put("num", videoList.size.toString()).put(
                "time",
                SimpleDateFormat("yyyy-MM-dd").format(Date()).toString()
            ).also {
                val durationTime =
                    System.currentTimeMillis() - installTime
                if (durationTime > DateUtils.DAY_IN_MILLIS * 3) {
                    it.put("thr_num", thrNum.toString())
                }
                if (durationTime > DateUtils.DAY_IN_MILLIS * 7) {
                    it.put("sev_num", sevNum.toString())
                }
                if (durationTime > DateUtils.DAY_IN_MILLIS * 15) {
                    it.put("fif_num", fifNum.toString())
                }
                if (durationTime > DateUtils.DAY_IN_MILLIS * 30) {
                    it.put("thi_num", thiNum.toString())
                }
            }.report(MediaPrefs.getReportPercent())
        ServiceLocator.getService("xmedia_statistics")
            .put("count", videoFolderList.size.toString()).put(
                "type",
                "video_folder"
            ).report(MediaPrefs.getReportPercent())
        ServiceLocator.getService("xmedia_statistics")
            .put("count", videoPlaylistList.size.toString()).put(
                "type",
                "video_playlist"
            ).report(MediaPrefs.getReportPercent())
    }

    fun removeFolder(folderPath: String) {
        folderLoader.stopWatching(folderPath)
    }

    /**
     * Runs one DAO query chosen by the condition type. It may attach disabled history rows,
     * reports the query, and applies the ignore lists only when disableHistory is true.
     */
    override fun queryVideoInfoList(
        condition: QueryCondition,
        disableHistory: Boolean
    ): List<VideoInfo> {
        val startTime = System.currentTimeMillis()
        PLog.verbose("xmedia", "queryVideoInfoList start...    ")
        val result: List<VideoInfo>
        val ignoreTempFile = MediaPrefs.isIgnoreHideFile(MediaType.VIDEO)
        val ignorePrivacyMode = if (ignoreTempFile) {
            listOf(0)
        } else {
            listOf(0, 1)
        }
        // The saved sort options are used only when disableHistory is true; otherwise both order
        // values pass.
        val orderOptions = if (disableHistory) {
            MediaPrefs.getSortOrderOptions(MediaType.VIDEO)
        } else {
            listOf(0, 1)
        }
        when (condition.type) {
            QueryCondition.QueryType.ALL -> {
                result = if (condition.isDesc) {
                    VideoRepository.instance.videoInfoRepo.getSortedVideosDesc(
                        ignorePrivacyMode,
                        condition.sortType.label,
                        condition.limit, listOf(),
                        orderOptions,
                        ignoredFilePaths
                    )
                } else {
                    VideoRepository.instance.videoInfoRepo.getSortedVideosAsc(
                        ignorePrivacyMode,
                        condition.sortType.label,
                        condition.limit, listOf(),
                        orderOptions,
                        ignoredFilePaths)
                }
            }
            // containsFile is -1 for FOLDER and 1 for MEDIA and MIX. MEDIA passes an empty folder
            // list, while FOLDER and MIX pass the condition's folders.
            QueryCondition.QueryType.MEDIA, QueryCondition.QueryType.FOLDER, QueryCondition.QueryType.MIX -> {
                val containsFile = if (condition.type == QueryCondition.QueryType.FOLDER) -1 else 1
                val folders = if (condition.type == QueryCondition.QueryType.MEDIA) null else condition.folderPaths
                if (condition.isDesc) {
                    result = VideoRepository.instance.videoInfoRepo.getFilteredVideosDesc(
                        ignorePrivacyMode, containsFile, folders ?: listOf(),
                        condition.sortType.label, condition.limit,
                        listOf(), orderOptions, ignoredFilePaths
                    )
                } else {
                    result = VideoRepository.instance.videoInfoRepo.getFilteredVideosAsc(
                        ignorePrivacyMode, containsFile, folders ?: listOf(),
                        condition.sortType.label, condition.limit,
                        listOf(), orderOptions, ignoredFilePaths)
                }
            }
            QueryCondition.QueryType.KEYWORD -> {
                // The keyword is wrapped in "%" for a substring match, so "%" or "_" typed by the
                // user also act as wildcards.
                result = VideoRepository.instance.videoInfoRepo.searchVideosByTitle(
                    "%${condition.keyword}%",
                    condition.limit)
            }
            QueryCondition.QueryType.PLAYLIST -> {
                // A null playlist id is queried as an empty id. Each video carries its link row,
                // so its order and time in the playlist stay available.
                result = PlaylistCache.getDao().getVideosInPlaylist(condition.playlistId ?: "").map {
                    it.videoInfo.apply {
                        this.playlistCrossRef = it.playlistVideoCrossRef
                    }
                }
            }
            else -> {
                result = emptyList()
            }
        }
        // History rows with enable false are attached to the results with the same id. A video
        // with no such row keeps whatever history it already had.
        if (!condition.isEnableHistory) {
            val histories = VideoRepository.instance.historyRepo.getByEnable(false)
            histories.forEach {
                val video = result.firstOrNull { item -> item.id == it.videoId }
                video?.historyInfo = it
            }
        }
        // The label for ALL, KEYWORD and PLAYLIST queries is "keyword"; only MEDIA, FOLDER and MIX
        // get their own label.
        ServiceLocator.getService("xmedia_query_db")
            .put(
                "act",
                when (condition.type) {
                    QueryCondition.QueryType.MEDIA -> "media"
                    QueryCondition.QueryType.FOLDER -> "folder"
                    QueryCondition.QueryType.MIX -> "mix"
                    else -> "keyword"
                }
            ).put(
                "used_time",
                (System.currentTimeMillis() - startTime).toString()
            ).put(
                "count",
                result.size.toString()
            ).put("type", "video").put(
                "object", JsonUtils.toJson(condition)
            ).report(MediaPrefs.getReportPercent())
        PLog.debug("xmedia", "queryVideoInfoList condition = $condition  datas.size = ${result.size} time = ${System.currentTimeMillis() - startTime} ")
        return if (disableHistory) {
            excludeIgnoredVideos(result)
        } else {
            result
        }
    }

    fun saveHistory(videoHistoryInfo: VideoHistoryInfo) {
        VideoRepository.instance.historyRepo.insert(videoHistoryInfo)
    }

    /**
     * Rebuilds both ignore lists on the IO scope and returns at once, so callers go on with the
     * old lists. Ignored files that no longer exist are removed from the holder first. Folder
     * entries are lowercased, and document URIs are turned into paths; ones that do not resolve
     * are dropped.
     */
    private fun updateIgnoreList() {
        IoScopeHolder.ioScope.launch {
            val files = MediaLibraryHolder.videoFile.getPaths()
            val existFiles = mutableListOf<String>()
            val deleteFiles = mutableListOf<String>()
            // filter is used only to split the paths into those that exist and those that do not;
            // its result is thrown away.
            files.filter { file ->
                if (StorageHelper.pathExists(file)) {
                    existFiles.add(file)
                } else {
                    deleteFiles.add(file)
                }
            }
            if (deleteFiles.isNotEmpty()) {
                MediaLibraryHolder.videoFile.deletePaths(deleteFiles)
            }
            ignoredFolders = existFiles.map { it.lowercase(Locale.ENGLISH) }
            val videoFolders = MediaLibraryHolder.videoFolder.getPaths()
                .plus((MediaLibraryHolder.videoPaths.value ?: emptyList())).map { it.lowercase(Locale.ENGLISH) }
            // Each entry is lowercased before a document URI is resolved, and the holder's
            // videoPaths are merged in with the folder paths.
            ignoredPaths = videoFolders.mapNotNull {
                if (isDocumentUri(it)) ScopedStorageManager.fileApi().uriToPath(Uri.parse(it))
                else it
            }
        }
    }

    /**
     * With scoped storage supported, only document tree URIs are scanned: each document folder
     * found is built and inserted, and every other path returns an empty list. Otherwise the
     * java.io.File tree is walked, recursively or just the folder itself. Exceptions are logged
     * and give an empty list, while rows inserted before the failure stay.
     */
    override fun loadFolderVideoToDb(folderPath: String, recursive: Boolean, func: ((file: File) -> Unit)?): List<VideoFolderInfo> {
        if (ScopedStorageManager.isSupported()) {
            val uri = Uri.parse(folderPath)
            if (DocumentFile.isDocumentUri(AppContext.getContext(), uri)) {
                val parentFile = DocumentFile.fromTreeUri(AppContext.getContext(), uri)
                if (parentFile != null) {
                    val dataList = folderLoader.listDocumentFolders(parentFile, MediaFormats.videoExtensions)
                    val result = arrayListOf<VideoFolderInfo>()
                    dataList.forEach {
                        result.add(buildFolderInfo(it))
                    }
                    return result
                }
            }
            return emptyList()
        }
        val parentFile = File(folderPath)
        // A missing folder returns empty before anything is timed or reported.
        if (!parentFile.exists()) return emptyList()
        val startTime = System.currentTimeMillis()
        return try {
            PLog.verbose("xmedia", "loadFolderVideoToDb loadFolderVideoToDb folderPath = $folderPath  recursive = $recursive")
            val result = arrayListOf<VideoFolderInfo>()
            if (recursive) {
                // Directories are always walked; files must be media files that are not excluded
                val filter = FileFilter { file ->
                    func?.invoke(file)
                    file.isDirectory || (MediaPrefs.endsWithAnySuffix(file.absolutePath, MediaFormats.videoExtensions) && !MediaPrefs.isSmallFile(file))
                }
                // scanFolders calls back once for each folder it yields, and each one is inserted
                // right away.
                folderLoader.scanFolders(parentFile, filter) { folder ->
                    result.add(buildFolderInfoFromFile(folder))
                }
            } else {
                val filter = FileFilter { file ->
                    func?.invoke(file)
                    file.isFile && MediaPrefs.endsWithAnySuffix(file.absolutePath, MediaFormats.videoExtensions) && !MediaPrefs.isSmallFile(file)
                }
                // Non-recursive: only files directly in the folder are accepted, and they form a
                // single folder info.
                result.add(buildFolderInfoFromFile(folderLoader.scanFolder(parentFile, filter)))
            }
            var count = 0
            for (folder in result) {
                count += folder.videoInfoList?.size ?: 0
            }
            ServiceLocator.getService("xmedia_data_to_db")
                .put(
                    "act",
                    "folder"
                ).put(
                    "source_path",
                    folderPath
                ).put(
                    "used_time",
                    (System.currentTimeMillis() - startTime).toString()
                ).put(
                    "type",
                    "video"
                ).put(
                    "count",
                    count.toString()
                ).report(MediaPrefs.getReportPercent())
            result
        } catch (e: Exception) {
            PLog.warnThrowable("xmedia", "loadFolderVideoToDb error ", e)
            emptyList<VideoFolderInfo>()
        }
    }

    /**
     * Stores the ".nomedia" folders in the preferences, clears the no-media flag on every row,
     * then sets it to 1 for the rows in each stored folder at or below one of those folders.
     */
    private fun clearAndSaveFolders(localPaths: Set<String>) {
        MediaPrefs.setNoMediaPaths(localPaths.toList())
        VideoRepository.instance.videoInfoRepo.updateNoMediaForAll(0)
        val targetPaths = arrayListOf<String>()
        VideoRepository.instance.videoInfoRepo.getVisibleFolderInfos(
            listOf(0, 1),
            emptyList(),
            listOf(0, 1),
            emptyList()).forEach {
            val path = it.path ?: return@forEach
            // Appending "/" to both sides makes only whole path segments match. "/a/b" matches
            // "/a/b" and "/a/b/c", but not "/a/bc", because "/a/bc/" does not start with "/a/b/".
            val match = localPaths.any { localPath ->
                (path.lowercase(Locale.ENGLISH) + "/").startsWith(localPath.lowercase(Locale.ENGLISH) + "/")
            }
            if (match) {
                targetPaths.add(path)
            }
        }
        // The folders are sent in groups of 20, one update call per group.
        targetPaths.toList().chunked(20).forEach {
            VideoRepository.instance.videoInfoRepo.updateNoMediaByParentFolders(1, it)
        }
    }

    /**
     * Reads the media store entries with the second flag true, and only those with a media id are
     * used. They are matched to rows by path in groups of 40: a match gets the media id. Otherwise
     * the row holding that media id is moved to the entry's path. Failing that, a new row is
     * inserted, or the row with the same folder and title is repointed. Returns false on any
     * exception.
     */
    fun updateOldMediaData(): Boolean {
        val startTime = System.currentTimeMillis()
        return try {
            val lastScanTime = getAndUpdateScanTime()
            val hasScanInfo = lastScanTime != 0L
            val mediaVideoList = mediaLoader.loadMediaData(
                lastScanTime,
                true)
            synchronized(VideoRepository.instance.getCacheLock()) {
                mediaVideoList.filter { it.mediaId != null }.chunked(40).forEach { pathList ->
                        val dbData = VideoRepository.instance.videoInfoRepo.getVideosMatchingPaths(
                            *pathList.map { it.path }.toTypedArray())
                        pathList.forEach { mediaVideoData ->
                            val dbItem = dbData.firstOrNull { it.path == mediaVideoData.path }
                            if (dbItem == null) {
                                // Title is the document name, the last path segment, or the path itself
                                if (VideoRepository.instance.videoInfoRepo.updatePathTitleFolderByMediaId(
                                        mediaVideoData.mediaId!!, mediaVideoData.path,
                                        if (isDocumentUri(mediaVideoData.path)) {
                                            // For example, "/storage/emulated/0/Movies/a.mp4"
                                            // gives the title "a.mp4".
                                            uriStringToDocumentFile(mediaVideoData.path)?.name ?: ""
                                        } else if (mediaVideoData.path.isNotEmpty() && mediaVideoData.path.contains("/")) {
                                            mediaVideoData.path.substring(mediaVideoData.path.lastIndexOf("/") + 1)
                                        } else mediaVideoData.path,
                                        StorageHelper.getParentPath(mediaVideoData.path)) <= 0) {
                                    val info = MediaInfoFactory.videoInfoFromMediaData(mediaVideoData)
                                    info.isNew = hasScanInfo
                                    // An entry without a parent folder or title is skipped
                                    // entirely.
                                    val folder = info.parentFolder ?: return@forEach
                                    val title = info.title ?: return@forEach
                                    if (VideoRepository.instance.videoInfoRepo
                                            .getVideoByFolderAndTitle(folder, title) == null) {
                                        VideoRepository.instance.videoInfoRepo.insertVideos(info)
                                        return@forEach
                                    }
                                    VideoRepository.instance.videoInfoRepo.updatePathAndMediaIdByTitleAndFolder(
                                        folder, title, mediaVideoData.path, mediaVideoData.mediaId)
                                }
                            } else {
                                dbItem.mediaId = mediaVideoData.mediaId
                                VideoRepository.instance.videoInfoRepo.updateVideos(dbItem)
                            }
                        }
                    }
            }

            PLog.verbose("xmedia", "updateOldMediaData mediaVideoList.size = ${mediaVideoList.size}  time = ${System.currentTimeMillis() - startTime} ")
            ServiceLocator.getService("xmedia_data_to_db")
                .put(
                    "act",
                    "media_update"
                ).put(
                    "used_time",
                    (System.currentTimeMillis() - startTime).toString()
                ).put(
                    "count",
                    mediaVideoList.size.toString()
                ).put(
                    "type",
                    "video"
                ).report(MediaPrefs.getReportPercent())
            true
        } catch (e: Exception) {
            PLog.warnThrowable("xmedia", "updateOldMediaData error ", e)
            false
        }
    }

    fun updateVideo(videoInfo: VideoInfo) {
        VideoRepository.instance.videoInfoRepo.updateVideos(videoInfo)
    }

    /**
     * Stores playTime through updateDurationById. The row is read back only when the update
     * changed at least one row; otherwise null is returned.
     */
    fun updateVideoPlayTime(videoId: String, playTime: Long): VideoInfo? {
        if (VideoRepository.instance.videoInfoRepo.updateDurationById(videoId, playTime) > 0) {
            return VideoRepository.instance.videoInfoRepo.getVideoById(videoId)
        }
        return null
    }

    /**
     * The path, title and parent folder of the row are all changed in one DAO call; the parent is
     * derived from newPath.
     */
    override fun onRenamed(path: String, newPath: String, newTitle: String) {
        VideoRepository.instance.videoInfoRepo.updatePathTitleFolderByPath(path, newPath, newTitle, StorageHelper.getParentPath(newPath))
    }

    /**
     * The map is stored as JSON. A failure is only logged, and the row is still read and returned
     * as it now stands.
     */
    fun updateVideoExt(videoId: String, ext: Map<String, String>): VideoInfo? {
        try {
            VideoRepository.instance.videoInfoRepo.updateExtById(
                videoId,
                JsonUtils.gson.toJson(ext)
            )
        } catch (e: Exception) {
            PLog.warnThrowable("xmedia", "updateVideoExt error", e)
        }
        return VideoRepository.instance.videoInfoRepo.getVideoById(videoId)
    }

    /**
     * No row is removed here directly. Each path is rescanned non-recursively through
     * loadFolderVideoToDb.
     */
    fun deleteVideosByPaths(paths: Set<String>) {
        paths.forEach {
            loadFolderVideoToDb(it, false, null)
        }
    }

    override fun getMediaType(): MediaType = MediaType.VIDEO

    /**
     * Fetches the rows for the given ids in groups of 20, through the same DAO call that
     * deleteByIds below uses to read rows.
     */
    private fun queryVideoInfosByPaths(list: List<String>): MutableList<VideoInfo> {
        val result = mutableListOf<VideoInfo>()
        list.chunked(20).forEach {
            result.addAll(VideoRepository.instance.videoInfoRepo.deleteByIds(*it.toTypedArray()))
        }
        return result
    }

    override fun filterIds(idLists: List<String>): List<String> {
        return VideoRepository.instance.filterExistingIds(idLists)
    }

    /**
     * For each duplicated path, keeps the row most referenced: history counts 1, and each playlist
     * holding it counts 1. Ties keep the first. For example, counts 0, 2, 2 keep index 1, and all
     * zeros keep index 0. Every other row of that path is deleted.
     */
    override fun removeEntries(pathCountEntryList: List<PathCountEntry>) {
        pathCountEntryList.forEach {
            val videos = VideoRepository.instance.videoInfoRepo.getVideosByPaths(it.path)
            if (videos.isEmpty()) return@forEach
            var maxCount = 0
            var targetIndex = 0
            // Keep the duplicate that is referenced most by history and playlists
            videos.forEachIndexed { index, item ->
                val histories = VideoRepository.instance.historyRepo.getById(item.id)
                val playlists = PlaylistCache.getDao().countPlaylistsContainingVideo(item.id)
                val count = (if (histories == null) 0 else 1) + playlists
                if (count > maxCount) {
                    maxCount = count
                    targetIndex = index
                }
            }
            videos.filterIndexed { index, _ ->
                index != targetIndex
            }.forEach { video ->
                VideoRepository.instance.videoInfoRepo.deleteVideos(video)
            }
        }
    }

    override fun getPathCounts(): List<PathCountEntry> {
        return VideoRepository.instance.videoInfoRepo.getPathCounts()
    }

    /**
     * Under the cache lock, returns the row stored under path, or builds and inserts one. A local
     * file not yet stored under its folder and name gets a new row flagged isNew. A document URI
     * returns the row already stored under its folder and title when there is one. HTTP and
     * content paths come from VideoRepository. A given title replaces the built one.
     */
    fun getOrCreateVideoInfo(path: String, loadDetail: Boolean, title: String?): VideoInfo? {
        synchronized(VideoRepository.instance.getCacheLock()) {
            var videoInfo = VideoRepository.instance.videoInfoRepo.getById(path)
            if (videoInfo == null) {
                val file = File(path)
                // A local file already stored under its folder and name, but with a different id,
                // gets no new row, and the lookup ends with null.
                if (CacheHelper.isFileExists(file) &&
                    VideoRepository.instance.videoInfoRepo.getVideoByFolderAndTitle(file.parent ?: "", file.name ?: "") == null) {
                    videoInfo = VideoRepository.instance.getVideoInfoFromFile(file)
                    videoInfo?.isNew = true
                } else if (isDocumentUri(path)) {
                    // The !! throws when the URI cannot be turned into a document file.
                    val documentFile = uriStringToDocumentFile(path)!!
                    videoInfo = MediaInfoFactory.videoInfoFromDocument(documentFile)
                    val info = VideoRepository.instance.videoInfoRepo.getVideoByFolderAndTitle(videoInfo?.parentFolder ?: "", videoInfo?.title ?: "")
                    if (videoInfo != null && info != null) return info
                } else if (StorageHelper.isHttpUrl(path) || StorageHelper.isContentUri(path)) {
                    videoInfo = VideoRepository.instance.getVideoInfoByPath(path)
                }
                if (videoInfo != null) {
                    if (!title.isNullOrEmpty()) videoInfo.title = title
                    VideoRepository.instance.videoInfoRepo.insertVideos(videoInfo)
                }
            }
            if (loadDetail && IoUtils.isLocalPath(path)) {
                mediaLoader.scanAndNotify(path) {
                    if (it.mediaId.isNullOrEmpty()) return@scanAndNotify
                    // The media id update runs on the IO scope, so it happens outside the cache
                    // lock held here.
                    IoScopeHolder.ioScope.launch {
                        VideoRepository.instance.videoInfoRepo.updateMediaIdByPath(it.mediaId, path)
                    }
                }
            }
            return videoInfo
        }
    }

    /**
     * Asks the storage manager to delete the files with those paths. The database rows are deleted
     * only when that reports success, including rows of videos that had no path. The same result
     * is returned.
     */
    suspend fun deleteVideos(activity: FragmentActivity, videos: Array<VideoInfo>): Boolean {
        val toDeletePathsLarge: ArrayList<String> = ArrayList()
        for (videoInfo in videos) {
            videoInfo.path?.let {
                toDeletePathsLarge.add(it)
            }
        }
        val result = ScopedStorageManager.deleteFiles(activity, StorageMediaType.VIDEO, toDeletePathsLarge)
        if (result) {
            VideoRepository.instance.videoInfoRepo.deleteVideos(*videos)
        } else {
            val finalToDeletePaths = mutableListOf<VideoInfo>()
            for (videoInfo in videos) {
                videoInfo.path?.let {
                    val documentFile = if (DocumentFile.isDocumentUri(AppContext.getContext(), Uri.parse(it))) {
                        DocumentFile.fromTreeUri(AppContext.getContext(), Uri.parse(it))
                    } else null
                    if (!((documentFile == null || documentFile.exists()) && File(it).exists())) finalToDeletePaths.add(videoInfo)
                }
            }
        }
        return result
    }

    /** A folder is read from the disk while no video of it is stored yet. */
    fun shouldLoadFilesFromDisk(folderPath: String, type: MediaType): Boolean =
        queryFolderList().none { it.path.equals(folderPath, ignoreCase = true) }

    /** Reads the videos directly inside the folder into the database. */
    fun scanFolder(folderPath: String, type: MediaType) {
        loadFolderVideoToDb(folderPath, false, null)
    }

    /** Reads a changed folder again (its own files; subfolders are refreshed on their own). */
    fun refreshFolder(folderPath: String, type: MediaType) {
        loadFolderVideoToDb(folderPath, false, null)
    }

    /** Reads the given folders of the library again. */
    fun updateFolders(folders: List<VideoFolderInfo>) {
        // Folders with a null path are skipped; each of the others is read without recursion.
        folders.forEach { folder -> folder.path?.let { loadFolderVideoToDb(it, false, null) } }
    }

    /**
     * The home scan: the media store entries added since the last scan, and a walk of every
     * storage root when asked for or when none has run yet.
     */
    fun scanLatestFiles(type: MediaType, isScanAll: Boolean, key: String) {
        PLog.verbose("xmedia", "scanLatestFiles $key isScanAll = $isScanAll")
        // The media store is always read first. The walk runs only when asked for, or when no walk
        // has been recorded (sync data 0).
        loadMediaVideosToDb()
        if (isScanAll || MediaPrefs.getSyncData(type) == 0L) {
            scanFoldersToDb()
        }
    }

    /** The storage roots are looked up again on the next scan (a drive may have come or gone). */
    fun clearCache() {
        ExtFileHelper.clearStoragePathCache()
    }

    /** As clearCache, and the ignore lists are read again. */
    fun clearAllCache() {
        clearCache()
        // updateIgnoreList works on the IO scope, so the ignore lists are rebuilt after this
        // returns.
        updateIgnoreList()
    }

    fun deleteByIds(vararg ids: String) {
        // The DAO's deleteByIds reads the rows; they are deleted here.
        val videos = VideoRepository.instance.videoInfoRepo.deleteByIds(*ids)
        VideoRepository.instance.videoInfoRepo.deleteVideos(*videos.toTypedArray())
    }

    /** Reading every row drops the rows whose files are gone (see VideoRepository.validateVideoInfos). */
    fun removeNotExistFiles(type: MediaType) {
        VideoRepository.instance.videoInfoRepo.getAll()
    }

    fun searchVideos(keyword: String, type: MediaType): List<VideoInfo> =
        excludeIgnoredVideos(VideoRepository.instance.videoInfoRepo.searchVideosByTitle("%$keyword%", 9999))

    /** The play history of the video stored under this path. */
    fun queryHistory(filePath: String): VideoHistoryInfo? =
        VideoRepository.instance.videoInfoRepo.getById(filePath)?.let { queryHistoryById(it.id) }

    fun setIgnoreNoMedia(isIgnoreNoMedia: Boolean, type: MediaType) {
        MediaPrefs.setIgnoreNoMedia(isIgnoreNoMedia, type)
        // The preference is written before the ignore lists are rebuilt on the IO scope.
        updateIgnoreList()
    }

    /** Bytes taken by the stored videos, only those under [filter] if it is given. */
    fun countVideoSpace(filter: String?, hasHidden: Boolean): Long {
        // Hidden videos are skipped unless hasHidden is set. The filter is a plain substring of
        // the path. A document that cannot be opened, or a file that no longer exists, adds 0.
        var space = 0L
        queryAllVideos().forEach {
            val path = it.path ?: return@forEach
            if (!hasHidden && it.isHidden) return@forEach
            if (!filter.isNullOrEmpty() && !path.contains(filter)) return@forEach
            space += if (isDocumentUri(path)) uriStringToDocumentFile(path)?.length() ?: 0L
            else File(path).takeIf { f -> StorageHelper.isExistingFile(f) }?.length() ?: 0L
        }
        return space
    }

    /** Writes the cached rows (with the details and extras loaded since) back to the database. */
    fun updateCachedVideos(videos: List<VideoInfo>) {
        // All rows are sent in a single update call.
        VideoRepository.instance.videoInfoRepo.updateVideos(*videos.toTypedArray())
    }

    fun clearHistory() {
        VideoRepository.instance.historyRepo.disableAll()
    }

    fun removeHistory(vararg ids: String) {
        // Ids are sent to disableByIds in groups of 20.
        ids.toList().chunked(20).forEach {
            VideoRepository.instance.historyRepo.disableByIds(*it.toTypedArray())
        }
    }
}
