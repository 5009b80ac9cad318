/*
 * Keeps the audio table of the media database in step with device storage and answers audio
 * queries with the user's hide, duration, sort and ignore settings applied. Two loaders fill the
 * table. loadAllFolderToDb walks every storage root and granted document tree through
 * loadFolderAudioToDb, inserting rows under AudioDataManager.mediaLock, then flags folders below a
 * .nomedia file. loadMediaAudioToDb pulls rows from MediaStoreAudioSource using the previous scan
 * time. The ignore lists and ignoredPaths are filled only after configure runs, and
 * updateIgnoreList rebuilds them on an IO coroutine for filterIgnored to read. Rename,
 * duplicate-removal and migration hooks rewrite rows so that history, playlist and MP3-conversion
 * links point at current audio ids.
 */
package app.audio2

import android.net.Uri
import androidx.documentfile.provider.DocumentFile
import app.audio.AudioRepository as AudioDataManager
import app.audio.PlaylistCache
import app.audio.VideoRepository
import app.context.AppContext
import app.log.PLog
import app.media.MediaFolderScanner
import app.media.MediaStoreAudioSource
import app.util2.JsonUtils
import app.prisaza.isDocumentUri
import app.storage2.ScopedStorageManager
import analytics.ServiceLocator
import com.raldebex.filehelper.ExtFileHelper
import com.raldebex.md.database.MediaDatabase
import com.raldebex.md.database.entity.Playlist
import com.raldebex.md.database.entity.PlaylistCrossRef
import com.raldebex.md.database.entity.audio.AlbumInfo
import com.raldebex.md.database.entity.audio.ArtistInfo
import com.raldebex.md.database.entity.audio.AudioFolderInfo
import com.raldebex.md.database.entity.audio.AudioInfo
import com.raldebex.md.database.entity.audio.Mp3ConvertInfo
import com.raldebex.md.database.entity.PathCountEntry
import app.migrate.MigrateData
import kotlinx.coroutines.launch
import media.AudioQueryCondition
import media.AudioQueryCondition.AudioQueryType
import media.MediaFormats
import media.MediaType
import media.SortType
import media2.MediaConfig
import java.io.File
import java.io.FileFilter
import java.io.IOException
import java.util.Locale
import app.media3.MediaSorter
import app.media3.StorageHelper
import app.prisaza.chunked
import scope.IoScopeHolder
import app.ignore.MediaLibraryHolder
import app.ignore.MediaPrefs

/**
 * Implements the BaseRepo hooks (loadFolderAudioToDb, filterIds, onRenamed, getPathCounts,
 * removeEntries, onMigrate, getMediaType) for MediaType.AUDIO, with MigrateData as the migration
 * payload.
 */
class AudioRepository : BaseRepo<AudioInfo, MigrateData>(), AudioInfoRepository {

    /**
     * Lowercased paths of individually ignored files that still exist. updateIgnoreList replaces
     * this list as a whole, and filterIgnored compares entries against it for exact equality.
     */
    private var ignoredFilePaths: List<String> = emptyList()
    /**
     * Lowercased ignored folder paths, with document URIs turned into file paths. filterIgnored
     * matches them only against a file's direct parent folder, so files in deeper subfolders are
     * not dropped by this list.
     */
    private var ignoredParentFolders: List<String> = emptyList()
    /**
     * Lowercased paths from whitelistAudioFolder, set by the observer in configure. They are
     * passed to the DAO as the last argument of the media-paged and folder queries.
     */
    private var ignoredPaths: List<String> = emptyList()

    /**
     * Built with depth and miss limits read once at construction; configure reads them again so
     * that later preference changes take effect.
     */
    private val folderScanner = MediaFolderScanner(
        MediaPrefs.getMaxDepth(MediaType.AUDIO),
        MediaPrefs.getIgnoreScanDirNum(MediaType.AUDIO),
        emptyList()
    )

    /**
     * Serves both the MediaStore-style loading in loadMediaAudioToDb and the change callbacks in
     * registerUriCallback.
     */
    private val uriCallbackRegistry = MediaStoreAudioSource()

    /**
     * Returns the previously stored time and stores the current time in seconds, so the caller
     * gets the start of the window since the last scan. The very first call returns whatever
     * MediaPrefs holds before any time was stored.
     */
    fun updateScanTimestamp(): Long {
        val lastTime = MediaPrefs.getPrepareTime(MediaType.AUDIO)
        val currentTime = System.currentTimeMillis() / 1000
        MediaPrefs.setPrepareTime(currentTime, MediaType.AUDIO)
        return lastTime
    }

    /**
     * Each call adds three forever-observers that this class never removes, and the audioConfig
     * argument is not read. updateIgnoreList runs once now and again whenever the ignored file or
     * folder lists change.
     */
    fun configure(audioConfig: MediaConfig.AudioConfig) {
        folderScanner.maxDepth = MediaPrefs.getMaxDepth(MediaType.AUDIO)
        folderScanner.maxMisses = MediaPrefs.getIgnoreScanDirNum(MediaType.AUDIO)
        folderScanner.focusFolders = emptyList()
        updateIgnoreList()
        MediaLibraryHolder.audioFile.getLiveData().observeForever {
            updateIgnoreList()
        }
        MediaLibraryHolder.audioFolder.getLiveData().observeForever {
            updateIgnoreList()
        }

        // A null value resets ignoredPaths to an empty list rather than keeping the old one.
        MediaLibraryHolder.whitelistAudioFolder.getLiveData().observeForever { keywords ->
            ignoredPaths = keywords?.map { entry -> entry.path.lowercase(Locale.ENGLISH) }
                ?: emptyList()
        }
    }

    /**
     * Runs a full folder scan: every storage root from ExtFileHelper and StorageHelper, then every
     * granted SAF tree, then re-marks .nomedia folders and reports timing and file count. Always
     * returns true; failures inside loadFolderAudioToDb show up only as empty results.
     */
    fun loadAllFolderToDb(): Boolean {
        val start = System.currentTimeMillis()
        PLog.verbose("xmedia", "audio loadAllFolderToDb...")
        migrate()

        val folderList = ArrayList<AudioFolderInfo>()
        val noMediaFolderPaths = mutableSetOf<String>()

        // A set, so a root reported by both sources is scanned once.
        val scanPathSet = mutableSetOf<String>()
        scanPathSet.add(ExtFileHelper.externalStoragePath)
        AppContext.context?.let { ctx ->
            scanPathSet.addAll(StorageHelper.getStoragePaths(ctx, 4))
        }

        scanPathSet.forEach { path ->
            // 扫描时记录包含 .nomedia 的文件夹
            val infos = loadFolderAudioToDb(path, true) { file ->
                if (file.name == ".nomedia") {
                    noMediaFolderPaths.add(file.parentFile!!.absolutePath)
                }
            }
            folderList += infos
        }

        // Tree URIs go through the document branch of loadFolderAudioToDb with no callback, so
        // these trees never add to noMediaFolderPaths. Without scoped storage the URI string is
        // treated as a file path and gives an empty list when no file exists there.
        val safItem = ScopedStorageManager.safPermissionQuery().getAllPermissions()
        safItem.values.forEach {
            val infos = loadFolderAudioToDb(it.uri.toString(), true, null)
            folderList += infos
        }

        // 统计所有文件总数
        val totalCount = folderList.sumOf { folder ->
            folder.audioInfoList?.size ?: 0
        }

        // Stored with original case; the matching below lowercases both sides.
        MediaPrefs.setNoMediaPaths(noMediaFolderPaths.toMutableList())
        // Clears the flag on every row first, so a folder whose .nomedia was deleted since the
        // last scan becomes unflagged; only folders under a .nomedia found in this pass get 1
        // again.
        AudioDataManager.audioDao.updateNoMedia(0)
        // Zero duration limit, both hidden states and empty ignore lists, so the flag check sees
        // every folder, not only the ones the UI would show.
        val list = AudioDataManager.audioDao.findFolders(
            0L,
            listOf(0, 1),
            emptyList(),
            listOf(0, 1),
            emptyList()
        )
        val prepareUpdate = ArrayList<String>()
        list.forEach { info ->
            val path = info.path
            // Matching is a lowercase path-prefix test. A .nomedia found in /a/b marks /a/b and
            // every folder below it, such as /a/b/c.
            if (path != null && noMediaFolderPaths.any {
                    val lowerPath = path.lowercase(Locale.ENGLISH)
                    val lowerNoMedia = it.lowercase(Locale.ENGLISH)
                    lowerPath == lowerNoMedia || lowerPath.startsWith("$lowerNoMedia/")
                }
            ) {
                prepareUpdate.add(path)
            }
        }
        // Updated in batches of 20 paths; 45 matches make three calls of 20, 20 and 5.
        prepareUpdate.toMutableList().chunked(20).forEach { chunk ->
            AudioDataManager.audioDao.updateNoMediaInFolders(1, chunk)
        }

        cleanDuplicates()
        ServiceLocator.getService("xmedia_data_to_db")
            .putString("act", "folder")
            .putString("used_time", (System.currentTimeMillis() - start).toString())
            .putString("count", totalCount.toString())
            .putString("type", "audio")
            .setMode(MediaPrefs.getReportPercent())
        return true
    }

    // ========== 加载并保存 ==========

    override fun loadFolderAudioToDb(
        folderPath: String,
        includeSubfolders: Boolean,
        callback: ((File) -> Unit)?
    ): List<AudioFolderInfo> {
        // With scoped storage only tree URIs are scanned. A plain file path, a non-document URI or
        // a null DocumentFile all return an empty list. Each document folder found is inserted at
        // once through createFolderInfo.
        if (ScopedStorageManager.isSupported()) {
            if (DocumentFile.isDocumentUri(
                    AppContext.context,
                    Uri.parse(folderPath)
                )
            ) {
                val docFolder = DocumentFile.fromTreeUri(
                    AppContext.context,
                    Uri.parse(folderPath)
                )
                if (docFolder != null) {
                    val result = mutableListOf<AudioFolderInfo>()
                    folderScanner.listDocumentFolders(
                        docFolder,
                        MediaFormats.audioExtensions
                    ).forEach { result.add(createFolderInfo(it)) }
                    return result
                }
            }
            return emptyList()
        }
        // From here the plain file API is used. A missing folder, or one on the ignored-folder
        // list, yields an empty list without scanning.
        val target = File(folderPath)
        if (!target.exists()) {
            return emptyList()
        }

        if (MediaLibraryHolder.audioFolder.containsPath(folderPath)) {
            return emptyList()
        }
        val startTime = System.currentTimeMillis()
        return try {
            PLog.verbose(
                "xmedia",
                "loadFolderAudioToDb folderPath = $folderPath  recursive = $includeSubfolders"
            )
            // Read once per call so the filter stays consistent for the whole walk.
            val ignoreHidden = MediaPrefs.isIgnoreHideFile(MediaType.AUDIO)
            var count = 0
            val result = ArrayList<AudioFolderInfo>()
            if (includeSubfolders) {
                // Called for each entry the scanner tests. The callback runs before the hidden
                // check, so a .nomedia file is still reported when hidden files are skipped; on
                // Unix, names starting with a dot count as hidden. Directories pass unless
                // ignored; files pass only with an audio extension and when not too small.
                val filter = FileFilter { file ->
                    callback?.invoke(file)
                    if (file.isHidden && ignoreHidden) {
                        return@FileFilter false
                    }
                    if (file.isDirectory) {
                        return@FileFilter !MediaLibraryHolder.audioFolder.containsPath(file.path)
                    } else {
                        return@FileFilter MediaPrefs.endsWithAnySuffix(
                            file.absolutePath,
                            MediaFormats.audioExtensions
                        ) && !MediaPrefs.isSmallFile(file)
                    }
                }
                // Each folder the scanner yields is inserted immediately, so rows land in the
                // database while the walk goes on; count only feeds the report.
                folderScanner.scanFolders(File(folderPath), filter) { data ->
                    val folderInfo = buildFolderInfo(data)
                    result.add(folderInfo)
                    count += folderInfo.audioInfoList?.size ?: 0
                }
            } else {
                // Same tests as the recursive filter except that every directory is rejected, so
                // only files directly inside folderPath are taken.
                val filter = FileFilter { file ->
                    callback?.invoke(file)
                    if (file.isHidden && ignoreHidden) {
                        return@FileFilter false
                    }
                    if (file.isFile) {
                        return@FileFilter MediaPrefs.endsWithAnySuffix(
                            file.absolutePath,
                            MediaFormats.audioExtensions
                        ) && !MediaPrefs.isSmallFile(file)
                    } else {
                        return@FileFilter false
                    }
                }
                // Always adds one folder entry, even when no audio matched.
                val data = folderScanner.scanFolder(File(folderPath), filter)
                val folderInfo = buildFolderInfo(data)
                result.add(folderInfo)
                count += folderInfo.audioInfoList?.size ?: 0
            }
            ServiceLocator.getService("xmedia_data_to_db")
                .putString("act", "folder")
                .putString("source_path", folderPath)
                .putString("used_time", (System.currentTimeMillis() - startTime).toString())
                .putString("type", "audio")
                .putString("count", count.toString())
                .setMode(MediaPrefs.getReportPercent())
            result
        } catch (e: IOException) {
            PLog.warnThrowable("xmedia", "audio loadFolderVideoToDb error ", e)
            emptyList()
        }
    }

    /**
     * Scans and inserts while holding mediaLock. The folder path is left empty,
     * and the count is the number of files found.
     */
    private fun createFolderInfo(documentFolder: MediaFolderScanner.MediaDocumentFileFolder): AudioFolderInfo {
        // Same lock as buildFolderInfo, onMigrate and loadMediaAudioToDb, so scans and inserts
        // made by those holders from different threads do not interleave.
        synchronized(AudioDataManager.mediaLock) {
            val list =
                AudioDataManager.scanMediaFileInfos(
                    listOf(
                        documentFolder
                    )
                )
            if (list.isNotEmpty()) {
                AudioDataManager.audioDao.insertAudios(*list.toTypedArray())
            }
            val folder = AudioFolderInfo("", list.size)
            folder.audioInfoList = list
            return folder
        }
    }

    /**
     * Scans one folder's files into AudioInfo rows and inserts them under mediaLock. Returns
     * AudioDataManager's folder entry with the scanned list attached, which loadAllFolderToDb sums
     * for its count.
     */
    private fun buildFolderInfo(folder: MediaFolderScanner.MediaFileFolder): AudioFolderInfo {
        synchronized(AudioDataManager.mediaLock) {
            val list = AudioDataManager.scanFolderAudioInfos(listOf(folder))
            if (list.isNotEmpty()) {
                AudioDataManager.audioDao.insertAudios(*list.toTypedArray())
            }
            val result = AudioDataManager.createAudioFolderInfo(folder)
            result.audioInfoList = list
            return result
        }
    }

    // ========== 查询 ==========

    override fun queryAudioInfoList(
        condition: AudioQueryCondition,
        applyFilter: Boolean
    ): List<AudioInfo> {
        val start = System.currentTimeMillis()
        PLog.verbose("xmedia", "queryAudioInfoList start...    ")
        // A single 0 when hidden files are ignored, both values otherwise; queryAllFolderList
        // builds the same list.
        val processedShowHides = if (MediaPrefs.isIgnoreHideFile(MediaType.AUDIO)) {
            listOf(0)
        } else {
            listOf(0, 1)
        }
        // When applyFilter is false, the user's sort order options are swapped for [1, 0]. Only
        // the MEDIA, FOLDER and MIX branches read this value; the ALL and ALBUM/ARTIST branches
        // always read the preference.
        val sortOrderOptions = if (applyFilter) {
            MediaPrefs.getSortOrderOptions(MediaType.AUDIO)
        } else {
            listOf(1, 0)
        }
        // MEDIA ignores folderPaths entirely. FOLDER and MIX pass them lowercased, and a null list
        // becomes empty.
        val lowerCaseFolders = if (condition.type == AudioQueryType.MEDIA) {
            emptyList()
        } else {
            condition.folderPaths?.map { it.lowercase(Locale.ENGLISH) }
                ?: emptyList()
        }
        // Every DAO branch starts at offset 0, so condition.limit only caps the first page.
        val datas = when (condition.type) {
            AudioQueryType.ALL -> {
                if (condition.isDesc) {
                    AudioDataManager.audioDao.findPagedDesc(
                        MediaPrefs.getIgnoreDuration(),
                        processedShowHides,
                        condition.sortType.label,
                        condition.limit,
                        0,
                        emptyList(),
                        MediaPrefs.getSortOrderOptions(MediaType.AUDIO)
                    )
                } else {
                    AudioDataManager.audioDao.findPagedAsc(
                        MediaPrefs.getIgnoreDuration(),
                        processedShowHides,
                        condition.sortType.label,
                        condition.limit,
                        0,
                        emptyList(),
                        MediaPrefs.getSortOrderOptions(MediaType.AUDIO)
                    )
                }
            }

            AudioQueryType.MEDIA,
            AudioQueryType.FOLDER,
            AudioQueryType.MIX -> {
                if (condition.isDesc) {
                    // FOLDER passes -1 where MEDIA and MIX pass 1 as the second argument.
                    // ignoredPaths is handed to the query here, unlike the ALL and ALBUM/ARTIST
                    // branches, which pass empty lists.
                    AudioDataManager.audioDao.findMediaPagedDesc(
                        processedShowHides,
                        if (condition.type == AudioQueryType.FOLDER) -1 else 1,
                        lowerCaseFolders,
                        condition.sortType.label,
                        condition.limit,
                        0,
                        MediaPrefs.getIgnoreDuration(),
                        sortOrderOptions,
                        ignoredPaths
                    )
                } else {
                    AudioDataManager.audioDao.findMediaPagedAsc(
                        processedShowHides,
                        if (condition.type == AudioQueryType.FOLDER) -1 else 1,
                        lowerCaseFolders,
                        condition.sortType.label,
                        condition.limit,
                        0,
                        MediaPrefs.getIgnoreDuration(),
                        sortOrderOptions,
                        ignoredPaths
                    )
                }
            }

            AudioQueryType.KEYWORD -> {
                // The keyword gets % on both sides, and only the limit is passed. Hide, duration,
                // sort and ignored-path settings are not applied here, though filterIgnored still
                // runs later when applyFilter is true.
                AudioDataManager.audioDao.searchByTitle("%${condition.keyword}%", condition.limit)
            }

            AudioQueryType.ALBUM,
            AudioQueryType.ARTIST -> {
                if (condition.isDesc) {
                    // A null album or artist is passed as an empty string.
                    AudioDataManager.audioDao.findFilteredDesc(
                        MediaPrefs.getIgnoreDuration(),
                        condition.album ?: "",
                        condition.artist ?: "",
                        processedShowHides,
                        condition.sortType.label,
                        condition.limit,
                        emptyList(),
                        MediaPrefs.getSortOrderOptions(MediaType.AUDIO)
                    )
                } else {
                    AudioDataManager.audioDao.findFilteredAsc(
                        MediaPrefs.getIgnoreDuration(),
                        condition.album ?: "",
                        condition.artist ?: "",
                        processedShowHides,
                        condition.sortType.label,
                        condition.limit,
                        emptyList(),
                        MediaPrefs.getSortOrderOptions(MediaType.AUDIO)
                    )
                }
            }

            AudioQueryType.PLAYLIST -> {
                // A null playlistId is looked up as an empty id. Each row's cross-reference is
                // copied onto its AudioInfo so that callers get the playlist link with each item.
                val playlistAudioInfos =
                    PlaylistCache.getDao().getAudioInPlaylist(condition.playlistId ?: "")
                val result: ArrayList<AudioInfo> = ArrayList<AudioInfo>()
                playlistAudioInfos.forEach {
                    val audioInfo = it.audioInfo
                    audioInfo.playlistCrossRef = it.playlistAudioCrossRef
                    result.add(audioInfo)
                }
                result
            }

            else -> {
                // Query types not listed return an empty list but are still reported below.
                emptyList<AudioInfo>()
            }
        }
        // Any type other than MIX, MEDIA or FOLDER, including ALL, ALBUM, ARTIST and PLAYLIST, is
        // reported with act keyword.
        ServiceLocator.getService("xmedia_query_db")
            .putString(
                "act", when (condition.type) {
                    AudioQueryType.MIX -> "mix"
                    AudioQueryType.MEDIA -> "media"
                    AudioQueryType.FOLDER -> "folder"
                    else -> "keyword"
                }
            )
            .putString("used_time", (System.currentTimeMillis() - start).toString())
            .putString("count", datas.size.toString())
            .putString("type", "audio")
            .putString("object", JsonUtils.toJson(condition))
            .setMode(MediaPrefs.getReportPercent())
        PLog.debug(
            "xmedia",
            "queryAudioInfoList condition = $condition  datas.size = ${datas.size} time = ${System.currentTimeMillis() - start} "
        )
        // Ignored-file filtering runs after the count is reported, so the reported count can
        // exceed the returned size.
        return if (applyFilter) {
            filterIgnored(datas)
        } else {
            datas
        }
    }

    fun queryFolderList(): List<AudioFolderInfo> {
        // Per-folder counts come straight from the DAO, with none of the hide, duration or ignore
        // settings used by queryAllFolderList.
        return AudioDataManager.audioDao.findFolderCounts()
    }

    /**
     * 查询所有音频文件夹（应用显示/隐藏及忽略设置）
     */
    fun queryAllFolderList(): List<AudioFolderInfo> {
        val start = System.currentTimeMillis()
        val showHides: List<Int> = if (MediaPrefs.isIgnoreHideFile(MediaType.AUDIO)) {
            listOf(0)
        } else {
            listOf(0, 1)
        }
        val allFolder = AudioDataManager.audioDao.findFolders(
            MediaPrefs.getIgnoreDuration(),
            showHides,
            MediaLibraryHolder.audioFolder.getPaths(),
            MediaPrefs.getSortOrderOptions(MediaType.AUDIO),
            ignoredPaths
        )
        // A folder is flagged when its path contains any last-known USB path as a substring. With
        // no USB paths the flag stays as the DAO returned it.
        val usbPaths = StorageHelper.getLastUsbPaths()
        for (info in allFolder) {
            for (usbPath in usbPaths) {
                // Each pass overwrites the flag, so the break is what keeps a match from being
                // reset by a later USB path.
                info.isPenDriveFolder = info.path != null && info.path!!.contains(usbPath)
                if (info.isPenDriveFolder) {
                    break
                }
            }
        }
        PLog.verbose(
            "xmedia",
            "audio queryAllFolderList    allFolder.size = ${allFolder.size} userTime = ${System.currentTimeMillis() - start}"
        )
        return allFolder
    }

    /**
     * Ids are looked up 20 at a time. Result order follows chunk order and the DAO's order within
     * each chunk, and ids with no row are simply absent.
     */
    fun queryAudioListByIds(audioIdList: List<String>): List<AudioInfo> {
        return queryInChunks(audioIdList) { ids ->
            AudioDataManager.audioDao.findByIds(*ids.toTypedArray())
        }
    }

    // 按每 20 个一组分批查询并合并结果
    private fun <T> queryInChunks(
        list: List<T>,
        query: (List<T>) -> List<AudioInfo>
    ): List<AudioInfo> {
        val result = ArrayList<AudioInfo>()
        list.chunked(20).forEach {
            result.addAll(query(it))
        }
        return result
    }

    /**
     * The album and artist lists both apply the duration limit and sort options, but not the
     * hidden or ignore settings.
     */
    fun queryAlbumList(): List<AlbumInfo> {
        return AudioDataManager.audioDao.findAlbums(
            MediaPrefs.getIgnoreDuration(),
            MediaPrefs.getSortOrderOptions(MediaType.AUDIO)
        )
    }

    fun queryArtistList(): List<ArtistInfo> {
        return AudioDataManager.audioDao.findArtists(
            MediaPrefs.getIgnoreDuration(),
            MediaPrefs.getSortOrderOptions(MediaType.AUDIO)
        )
    }

    /**
     * History ids are fetched 20 at a time, so rows come back grouped by chunk. sortAudio then
     * reorders them by SortType.HISTORY_TIME before ignored files are dropped.
     */
    fun queryRecentAudioList(): List<AudioInfo> {
        val ids = AudioDataManager.getHistoryIdList()
        val list = ArrayList<AudioInfo>()
        ids.chunked(20).forEach {
            list.addAll(AudioDataManager.audioDao.findByIds(*it.toTypedArray()))
        }
        val result = MediaSorter.sortAudio(list, SortType.HISTORY_TIME, true)
        return filterIgnored(result)
    }

    fun queryAllAudioList(): List<AudioInfo> {
        // Delegates wholly to findIgnoredPathAudios; none of this class's ignore lists or
        // MediaPrefs settings are applied.
        return AudioDataManager.audioDao.findIgnoredPathAudios()
    }

    /**
     * Reloads PlaylistCache's audio cache and refreshes history; the audio table itself is not
     * touched here.
     */
    fun clearAudioData() {
        PlaylistCache.reloadAudioCache()
        AudioDataManager.refreshHistory()
    }

    fun observeAudioChanges(callback: (List<AudioInfo>) -> Unit) {
        // The callback becomes AudioDataManager's missing-file listener.
        AudioDataManager.setMissingFileListener(callback)
    }

    // ========== 统计 ==========

    fun reportStatistics() {
        // Up to 9999 rows by creation time, both hidden states, with empty path and sort lists.
        // Rows beyond 9999 are left out of the counts and buckets.
        val videos = AudioDataManager.audioDao.findPagedDesc(
            MediaPrefs.getIgnoreDuration(),
            listOf(0, 1),
            SortType.CREATE_TIME.label,
            9999,
            0,
            mutableListOf<String>(),
            mutableListOf()
        )

        val folders = queryAllFolderList()
        val playlists =
            PlaylistCache.getDao().getPlaylistsByFileType(MediaType.AUDIO.value)

        // Upper bounds are inclusive: a durationTime of exactly 30000 lands in c2, and 30001 lands
        // in c3. c1 to c4 and then e0 to e2 cover rising limits up to 2 * 60 * 60 * 1000, and
        // suffix counts everything longer.
        var c1 = 0
        var c2 = 0
        var c3 = 0
        var c4 = 0
        var e0 = 0
        var e1 = 0
        var e2 = 0
        var suffix = 0
        for (f in videos) {
            if (f.durationTime <= 10 * 1000) {
                c1++
            } else if (f.durationTime <= 30 * 1000) {
                c2++
            } else if (f.durationTime <= 60 * 1000) {
                c3++
            } else if (f.durationTime <= 10 * 60 * 1000) {
                c4++
            } else if (f.durationTime <= 30 * 60 * 1000) {
                e0++
            } else if (f.durationTime <= 60 * 60 * 1000) {
                e1++
            } else if (f.durationTime <= 2 * 60 * 60 * 1000) {
                e2++
            } else {
                suffix++
            }
        }
        val albums = queryAlbumList()
        val artists = queryArtistList()
        // Five separate events are sent, for albums, artists, duration buckets, folders and
        // playlists, each with the same report percent.
        ServiceLocator.getService("xmedia_statistics")
            .putString("count", albums.size.toString())
            .putString("type", "album")
            .setMode(MediaPrefs.getReportPercent())

        ServiceLocator.getService("xmedia_statistics")
            .putString("count", artists.size.toString())
            .putString("type", "artist")
            .setMode(MediaPrefs.getReportPercent())

        ServiceLocator.getService("xmedia_statistics")
            .putString("count", videos.size.toString())
            .putString("c1", c1.toString())
            .putString("c2", c2.toString())
            .putString("c3", c3.toString())
            .putString("c4", c4.toString())
            .putString("ext0", e0.toString())
            .putString("ext1", e1.toString())
            .putString("ext2", e2.toString())
            .putString("suffix", suffix.toString())
            .putString("type", "audio")
            .setMode(MediaPrefs.getReportPercent())

        ServiceLocator.getService("xmedia_statistics")
            .putString("count", folders.size.toString())
            .putString("type", "audio_folder")
            .setMode(MediaPrefs.getReportPercent())

        ServiceLocator.getService("xmedia_statistics")
            .putString("count", playlists.size.toString())
            .putString("type", "audio_playlist")
            .setMode(MediaPrefs.getReportPercent())
    }

    // ========== 过滤 & 更新 ==========

    private fun filterIgnored(list: List<AudioInfo>): List<AudioInfo> {
        // Exact, case-insensitive comparison on the full path and on the parent folder. A null
        // path or parent never matches, so such rows are kept. Reads whichever list references
        // updateIgnoreList last assigned.
        val filtered = ArrayList<AudioInfo>()
        for (info in list) {
            val path = info.path?.lowercase(Locale.ENGLISH)
            val dir = info.parentFolder?.lowercase(Locale.ENGLISH)
            if (!ignoredFilePaths.contains(path) && !ignoredParentFolders.contains(dir)) {
                filtered.add(info)
            }
        }
        return filtered
    }

    private fun updateIgnoreList() {
        // Runs asynchronously, so just after configure the lists may still be empty. Both fields
        // are replaced with new lists rather than changed in place.
        IoScopeHolder.ioScope.launch {
            val fileList = MediaLibraryHolder.audioFile.getPaths()
            val validFiles = ArrayList<String>()
            val invalidFiles = ArrayList<String>()
            val allValid = ArrayList<String>()
            for (path in fileList) {
                val valid = if (StorageHelper.pathExists(path)) {
                    validFiles.add(path)
                } else {
                    invalidFiles.add(path)
                }
                if (valid) {
                    allValid += path
                }
            }
            // Ignored files that no longer exist on storage are removed from the audioFile store.
            if (invalidFiles.isNotEmpty()) {
                MediaLibraryHolder.audioFile.removePaths(invalidFiles)
            }
            // Only paths that still exist are kept, lowercased.
            ignoredFilePaths = validFiles.map { it.lowercase(Locale.ENGLISH) }

            // audioPaths adds to the ignored folders; a null value counts as empty.
            val folderPaths = (MediaLibraryHolder.audioFolder.getPaths() +
                    (MediaLibraryHolder.audioPaths.value ?: emptyList()))
                .map { it.lowercase(Locale.ENGLISH) }

            val parentFolders = ArrayList<String>()
            for (f in folderPaths) {
                // Document URIs are mapped to file paths through the scoped-storage file API; a
                // URI that maps to null is dropped.
                val parent = if (isDocumentUri(f)) {
                    val parse = Uri.parse(f)
                    ScopedStorageManager.fileApi().uriToPath(parse)
                } else {
                    f
                }
                if (parent != null) {
                    parentFolders += parent
                }
            }
            ignoredParentFolders = parentFolders
        }
    }

    override fun filterIds(idLists: List<String>): List<String> {
        return AudioDataManager.fetchAudioIdsInChunks(idLists)
    }

    override fun onRenamed(path: String, newPath: String, newTitle: String) {
        // Updates path, title and parent folder in one DAO call; the parent is computed from the
        // original path.
        AudioDataManager.audioDao.updatePathInfo(
            path,
            newPath,
            newTitle,
            StorageHelper.getParentPath(path)
        )
    }

    override fun getPathCounts(): List<PathCountEntry> {
        return AudioDataManager.audioDao.findPathCounts()
    }

    override fun removeEntries(pathCountEntryList: List<PathCountEntry>) {
        // For each path group, one row is kept and all others with that path are deleted.
        for (item in pathCountEntryList) {
            val partition = AudioDataManager.audioDao.findByPaths(item.path)
            if (partition.isNotEmpty()) {
                // 保留被历史记录和播放列表引用最多的一条，删除其余重复项
                val scores = partition.mapIndexed { idx, info ->
                    idx to (if (AudioDataManager.historyDao.findByAudioId(info.id) != null) 1 else 0) +
                            PlaylistCache.getDao().countPlaylistsContainingVideo(info.id)
                }
                // Infix to binds looser than +, so each pair's second value is the history flag
                // plus the playlist count. Ties go to the earliest index: scores [0, 2, 2] keep
                // index 1 and delete 0 and 2. A one-row group always keeps its row.
                val maxScore = scores.maxByOrNull { it.second }?.second ?: 0
                val bestIdx = scores.firstOrNull { it.second == maxScore }?.first
                val toDelete = partition.filterIndexed { idx, _ -> idx != bestIdx }
                for (audio in toDelete) {
                    AudioDataManager.audioDao.deleteAudios(audio)
                }
            }
        }
    }

    // ========== 迁移 ==========

    override fun onMigrate(onMigrateListener: MigrateData) {
        PLog.warn("xmedia", "audio onStartMigrate")
        val audioHistories = onMigrateListener.audioHistories
        val playlists = onMigrateListener.playlists
        val mp3ConvertInfos = onMigrateListener.mp3ConvertInfos
        // The whole migration runs in one try block, so an exception stops it midway and is only
        // logged; rows already inserted stay.
        try {
            // Paths from histories, playlist items (null paths skipped) and MP3 conversion records
            // are merged into one set, so each path is handled once.
            val historyPaths = audioHistories.map { it.path }.toHashSet()

            val playlistPaths = mutableListOf<String>()
            playlists.forEach {
                playlistPaths.addAll(
                    it.audioList?.mapNotNull { item -> item.path } ?: emptyList()
                )
            }
            val allPaths = (historyPaths + playlistPaths.toHashSet())
                .plus(mp3ConvertInfos.map { it.audioPath }.toHashSet())

            synchronized(AudioDataManager.mediaLock) {
                // Under mediaLock, takes the first list of the pair categoryIsExist returns. It
                // inserts an AudioInfo for each path that exists as a file and for which
                // createAudioInfo gives a row.
                for (path in AudioDataManager.run { allPaths.toList().categoryIsExist { it } }.first) {
                    val file = File(path)
                    if (StorageHelper.isExistingFile(file)) {
                        val info = AudioDataManager.createAudioInfo(file)
                        if (info != null) {
                            AudioDataManager.audioDao.insertAudios(info)
                        }
                    }
                }
            }

            // Maps path to row for every path now in the table, looked up 20 at a time, whether
            // the row was inserted above or was already present.
            val audioInfoMap = mutableMapOf<String, AudioInfo>()
            for (item in allPaths.toList().chunked(20)) {
                val audios = AudioDataManager.audioDao.findByPaths(*item.toTypedArray())
                for (audio in audios) {
                    audioInfoMap[audio.path!!] = audio
                }
            }
            // History entries whose path has no row are dropped; the rest are re-pointed at that
            // row's id.
            for (info in audioHistories) {
                val audioInfo = audioInfoMap[info.path]
                if (audioInfo != null) {
                    info.historyInfo.audioId = audioInfo.id
                    AudioDataManager.historyDao.insertHistory(info.historyInfo)
                }
            }
            // Each playlist is inserted as a new Playlist, and the collection gets a fixed id
            // string. Cross-references are written only for items whose path has a row, keeping
            // their original add date and play order.
            for (info in playlists) {
                val playlist = Playlist()
                playlist.name = info.name
                playlist.cover = info.cover
                playlist.dateAdd = info.dateAdd
                playlist.sortType = info.sortType
                playlist.isDesc = info.isDesc
                playlist.lastPlayVideoId = info.lastPlayVideoId
                playlist.description = info.description
                playlist.fileType = MediaType.AUDIO.value
                if (info.isCollection) {
                    playlist.id = "collection_audio_palylist_id"
                }
                PlaylistCache.getDao().insertPlaylist(playlist)
                for (crossRef in info.audioList) {
                    val audioInfo = audioInfoMap[crossRef.path]
                    if (audioInfo != null) {
                        PlaylistCache.getDao().insertCrossRefs(
                            PlaylistCrossRef(
                                playlist.id,
                                audioInfo.id,
                                crossRef.addDate,
                                crossRef.playOrder
                            )
                        )
                    }
                }
            }
            // A conversion record needs its audio row. The video id comes from
            // videoInfoRepo.getById called with the video path and is stored as an empty string
            // when nothing is found.
            for (info in mp3ConvertInfos) {
                val audio = AudioDataManager.audioDao.findByPath(info.audioPath)
                if (audio != null) {
                    val videoInfo = VideoRepository.instance.videoInfoRepo
                        .getById(info.videoPath)
                    AudioDataManager.mp3Dao.insert(
                        Mp3ConvertInfo(
                            videoInfo?.id ?: "",
                            audio.id,
                            info.addDate
                        )
                    )
                }
            }
        } catch (e: Exception) {
            PLog.warnThrowable("xmedia", "migrate ", e)
        }
    }

    override fun getMediaType(): MediaType = MediaType.AUDIO

    fun registerUriCallback(callback: (Uri) -> Unit) {
        // The callback is registered with MediaStoreAudioSource; this class exposes no way to
        // remove it.
        uriCallbackRegistry.observeChanges(callback)
    }

    /**
     * 加载媒体文件并存入数据库
     */
    fun loadMediaAudioToDb(): List<AudioInfo> {
        val startTime = System.currentTimeMillis()
        PLog.verbose("xmedia", "loadMediaVideoToDb...")
        return try {
            // Migration runs first. updateScanTimestamp then hands the previous scan time to
            // loadMediaData and stores now, before loading, so a later failure does not keep the
            // old time.
            migrate()
            val timestamp = updateScanTimestamp()
            val audioFiles = uriCallbackRegistry.loadMediaData(timestamp, false)

            // 过滤掉位于忽略文件夹中的音频文件
            val filteredFiles = audioFiles.filter { audioFile ->
                !MediaLibraryHolder.audioFolder.containsPath(audioFile.path)
            }

            // 处理音频文件并插入数据库
            val audioInfoPage = synchronized(AudioDataManager.mediaLock) {
                // toAudioInfoPage returns a pair. The first list is inserted here and returned;
                // the second holds entries whose mediaId is written back below.
                val page = AudioDataManager.toAudioInfoPage(ArrayList(filteredFiles))
                if (page.first.isNotEmpty()) {
                    AudioDataManager.audioDao.insertAudios(*page.first.toTypedArray())
                }
                page
            }

            // 更新已有音频的媒体 id
            if (audioInfoPage.second.isNotEmpty()) {
                // All mediaId updates share one database transaction; entries with a null mediaId
                // are skipped.
                MediaDatabase.getInstance().runInTransaction {
                    audioInfoPage.second.forEach { item ->
                        item.mediaId?.let { AudioDataManager.audioDao.updateMediaId(it, item.path) }
                    }
                }
            }

            // 报告统计
            ServiceLocator.getService("xmedia_data_to_db")
                .putString("act", "media")
                .putString("used_time", (System.currentTimeMillis() - startTime).toString())
                .putString("count", audioInfoPage.first.size.toString())
                .putString("type", "audio")
                .setMode(MediaPrefs.getReportPercent())

            // Only newly inserted rows are returned and counted; rows that only had their media id
            // updated are not.
            audioInfoPage.first
        } catch (e: IOException) {
            // An IOException is logged and gives an empty list; inserts made before it stay.
            PLog.warnThrowable("xmedia", "loadMediaVideoToDb error ", e)
            emptyList()
        }
    }
}
