/*
 * A singleton that keeps the app's video library state in LiveData and fills it from VideoRepo
 * (repository) in coroutines. The state covers the mixed home list, the recent-play list, folders,
 * one list per folder group, search results and playlist lists. startScan has to run first: it
 * configures MediaFormats, MediaPrefs and the repository. It also registers observers that call
 * startDbRefresh when a home scan reports DONE and when the MediaLibraryHolder entries change.
 * Edits (updateVideos, reloadVideos, rename) patch every cached list in place through
 * updateVideoLists and postVideoList instead of querying again. The shared fields homeJob,
 * preloadJob, folderJobMap and operating keep scans single-flight and hold back refreshes while a
 * rename or delete runs.
 */
package com.raldebex.md.datamanager.impl

import android.content.Context
import android.net.Uri
import androidx.annotation.WorkerThread
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.raldebex.filehelper.ExtFileHelper
import com.raldebex.md.database.entity.Playlist
import com.raldebex.md.database.entity.video.MultiVideoFolder
import com.raldebex.md.database.entity.video.VideoFolderInfo
import com.raldebex.md.database.entity.video.VideoHistoryInfo
import com.raldebex.md.database.entity.video.VideoInfo
import media2.MediaConfig
import app.ignore.IgnorePathConfig as FolderPathSet
import app.ignore.MediaLibraryHolder
import app.ignore.MediaPrefs
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.log.PLog
import media.MediaFormats
import media.MediaType
import media.QueryCondition
import media.RefreshStatus
import media.ResultCode
import media.SortType
import app.migrate.MigrateVideoData as IVideoData
import app.audio2.BaseRepo
import app.audio2.VideoRepo
import app.repository.VideoRepository
import scope.IoScopeHolder
import app.prisaza.isDocumentUri
import app.media3.MediaSorter
import app.storage2.ScopedStorageManager
import java.util.concurrent.ConcurrentHashMap
import analytics.ServiceLocator
import app.media3.mapIO

object VideoDataManager : BaseDataManager<VideoInfo, IVideoData>(), VideoRepository {

    /**
     * The running startHomeScanJob job. It is only read and written inside synchronized blocks on
     * this object, and the job's finally block sets it back to null.
     */
    internal var homeJob: Job? = null
    /**
     * The running resetVideos job. resetVideos ignores new calls while it is active, and the job
     * clears it in its finally block.
     */
    internal var preloadJob: Job? = null
    /**
     * The recent-play list loaded by refreshVideoList. updateVideoLists patches it and pushes it
     * to the repository cache. startDbRefresh sets it to null.
     */
    internal var videoCache: List<VideoInfo>? = null
    /**
     * The load started by observeVideos. A new load cancels the previous one first.
     */
    private var allVideoJob: Job? = null
    /**
     * Set to true by rename, showVideoOptions and confirmDeleteVideos. While it is true, the
     * folderStatusLiveData observer registered in startScan does not call startDbRefresh.
     */
    internal var operating = false
    /**
     * The latest search started by searchVideoListByKey. Each new search cancels the previous one.
     */
    private var searchJob: Job? = null
    override val repository = VideoRepo()
    /**
     * Maps a path to a VideoInfo. selectDetailByPathCheckCache reads an entry once and then
     * removes it. startDbRefresh clears the whole map.
     */
    private val videoInfoCache = ConcurrentHashMap<String, VideoInfo>()
    /**
     * Maps a path to the job loading it. selectDetailByPathCheckCache joins the job before reading
     * videoInfoCache again, and startDbRefresh cancels and drops every job.
     */
    private val videoListOfFolder = ConcurrentHashMap<String, Job>()

    /**
     * Read by isScanning and returned by observeScanStatus.
     */
    internal val videoStatusData by lazy { MutableLiveData<RefreshStatus>() }

    /**
     * The mixed home list posted by loadMixVideoList. startDbRefresh posts null to it, and
     * updateVideoLists patches it only for media files.
     */
    internal val videoListData by lazy { MutableLiveData<List<VideoInfo>>() }

    /**
     * Receives REFRESHING and DONE from startHomeScanJob. The observer in startScan turns DONE
     * into a startDbRefresh.
     */
    internal val folderStatusLiveData by lazy { MutableLiveData<RefreshStatus>() }

    /**
     * The folder list of observeAllFolders. filterFolders narrows it, and startDbRefresh posts
     * null so the next observer reloads it.
     */
    internal val folderInfoListData by lazy { MutableLiveData<List<VideoFolderInfo>>() }

    /**
     * REFRESHING and DONE of the resetVideos job.
     */
    internal val preloadStatus by lazy { MutableLiveData<RefreshStatus>() }

    private val folderCache by lazy { MutableLiveData<List<VideoFolderInfo>>() }

    internal val watchedVideoList by lazy(WatchedVideoLiveDataFactory)

    internal val notWatchedVideoList by lazy(notWatchedVideoListLiveDataProvider)

    /**
     * Returned by observeLargestVideos.
     */
    internal val largestVideoList by lazy(largestVideoListLiveDataProvider)

    /**
     * Returned by observeRecentVideos.
     */
    internal val allVideoList by lazy(AllVideoListFactory)

    internal val videoSpaceLiveData by lazy(VideoSpaceLiveDataFactory)


    /**
     * Returned by observeFolders.
     */
    private val folderInfoLiveData: LiveData<List<VideoFolderInfo>> by lazy(VideoFolderLiveDataProvider)

    /**
     * One list LiveData per folder group, created by getFolderVideoList. The map is concurrent
     * because IO coroutines (updateVideos, reloadVideos, refreshFolderVideos) read it while
     * callers add groups.
     */
    internal val folderVideoListMap by lazy<MutableMap<MultiVideoFolder, MutableLiveData<List<VideoInfo>>>> { ConcurrentHashMap() }

    /**
     * A plain map. It is only touched inside getFolderVideoStatus, which synchronizes on the map
     * itself.
     */
    internal val folderVideoStatusMap by lazy { mutableMapOf<MultiVideoFolder, MutableLiveData<RefreshStatus>>() }

    /**
     * The running load job per folder group, used by deleteFolder. The job's finally block removes
     * its entry.
     */
    internal val folderJobMap by lazy { mutableMapOf<MultiVideoFolder, Job>() }

    /**
     * The recent-play list. A null value means it is not loaded, and that makes observeVideos
     * start a load.
     */
    internal val allVideoListLiveData by lazy { MutableLiveData<List<VideoInfo>>() }

    /**
     * Status of refreshVideoList.
     */
    private val refreshStatusData by lazy { MutableLiveData<RefreshStatus>() }

    /**
     * True once the home list holds at least one video or the scan status is DONE. isDataLoaded
     * exposes the same value.
     */
    fun isScanning(): Boolean {
        return !videoListData.value.isNullOrEmpty() || videoStatusData.value == RefreshStatus.DONE
    }

    /**
     * Resolves each path through getOrCreateVideoInfo and drops the nulls. It then rescans the
     * distinct parent folders in the background and starts a home scan. The list is returned
     * without waiting for either job. For example, a/x.mp4, a/y.mp4 and b/z.mp4 give the folders
     * {a, b}; the LinkedHashSet keeps first-seen order and drops the duplicate a.
     */
    fun loadVideosByPath(pathList: List<String>, save: Boolean, playlist: String?): List<VideoInfo> {
        val list = ArrayList<VideoInfo>()
        pathList.forEach { path ->
            val info = repository.getOrCreateVideoInfo(path, save, playlist)
            if (info != null) {
                list.add(info)
            }
        }
        val parentFolders = LinkedHashSet<String>()
        list.forEach {
            if (!it.parentFolder.isNullOrEmpty()) {
                parentFolders.add(it.parentFolder!!)
            }
        }
        refreshParentFolders(parentFolders.toMutableSet())
        // Starts startHomeScanJob(false, "home_video"). The call is dropped if a home scan is
        // already running.
        setAutoScan(false)
        return list
    }

    override fun getFilesByPaths(ids: List<String>): List<VideoInfo> {
        return repository.queryVideosByIds(ids)
    }

    /**
     * Swaps the given objects, matched by id, into every cached list that holds them. The home
     * list is patched only when a file has a mediaId or its parentFolder is a focus folder. Folder
     * groups are picked by comparing folderPaths with parentFolder as raw strings.
     */
    fun updateVideos(vararg files: VideoInfo) {
        val isMedia = files.any { !it.mediaId.isNullOrEmpty() } ||
                files.any { MediaPrefs.getFocusFolders().contains(it.parentFolder) }
        val affectedLiveData = LinkedHashSet<MultiVideoFolder>()
        files.forEach { file ->
            folderVideoListMap.keys.forEach { key ->
                if (key.folderPaths.contains(file.parentFolder)) {
                    affectedLiveData.add(key)
                }
            }
        }
        // For the list [A, B, C] and files [B'], the filter gives (true, [A, B', C]) and keeps the
        // order. For files [D], it gives (false, the same items), so postVideoList posts only if
        // the sizes differ.
        updateVideoLists(isMedia, affectedLiveData) { list ->
            var isUpdated = false
            val result = list.map { origin ->
                files.firstOrNull { it.id == origin.id }?.also { isUpdated = true } ?: origin
            }
            isUpdated to result
        }
    }

    /**
     * Removes the given ids from the cached lists and then starts a home scan through
     * refreshVideos. Group paths are first passed through resolveUriString so that document-URI
     * folders can match a plain parentFolder.
     */
    fun reloadVideos(vararg files: VideoInfo) {
        val isMedia = files.any { !it.mediaId.isNullOrEmpty() } ||
                files.any { MediaPrefs.getFocusFolders().contains(it.parentFolder) }
        val affectedLiveData = LinkedHashSet<MultiVideoFolder>()
        files.forEach { v ->
            folderVideoListMap.keys.forEach { key ->
                val folders = key.folderPaths.mapNotNull {
                    ScopedStorageManager.fileApi().resolveUriString(it)
                }
                if (folders.contains(v.parentFolder)) {
                    affectedLiveData.add(key)
                }
            }
        }
        // For the list [A, B, C] and files [B], the result is (true, [A, C]), because the size
        // falls from 3 to 2.
        updateVideoLists(isMedia, affectedLiveData) { list ->
            val ids = files.map { it.id }
            val result = list.filterNot { ids.contains(it.id) }
            (result.size != list.size) to result
        }
        refreshVideos()
    }

    override fun getFileEntries() = MediaLibraryHolder.whitelistVideoFolder

    /**
     * Resyncs the folders with the storage path cache cleared, then queries and posts the home
     * list again, all on the IO dispatcher.
     */
    suspend fun reloadAllVideos() {
        withContext(Dispatchers.IO) {
            getVideoFolders(true)
            loadMixVideoList()
        }
    }

    override fun getFolderSummary() = MediaLibraryHolder.videoFolder

    suspend fun fetchVideoList(): List<VideoInfo> {
        return withContext(Dispatchers.IO) {
            repository.queryAllVideos()
        }
    }

    /**
     * Queries the MIX list over the folder records matching the focus folders, using the sort type
     * and direction from MediaPrefs. It posts the result to videoListData and also returns it.
     * This method blocks, so it runs from the IO coroutines.
     */
    fun loadMixVideoList(): List<VideoInfo> {
        val videos = repository.queryVideoInfoList(
            QueryCondition(
                QueryCondition.QueryType.MIX, getSortType(), isSortDesc(), null,
                repository.queryFoldersInPaths(MediaPrefs.getFocusFolders()), 9999, null, true
            ),
            true
        )
        // postValue lets any thread call this. Observers receive the list later on the main
        // thread.
        videoListData.postValue(videos)
        return videos
    }

    /**
     * Unless isClear is set, scans every path of the group in parallel when the repository reports
     * that a disk load is needed, and waits for all the scans. Then it queries the FOLDER list.
     * With isClear set, it only reads the database. If any scan fails, awaitAll throws and the
     * query is not run.
     */
    override suspend fun getFolderVideos(folder: MultiVideoFolder, isClear: Boolean, minDuration: Int): List<VideoInfo> {
        if (!isClear) {
            val res = ArrayList<Deferred<Unit>>()
            folder.folderPaths.forEach { path ->
                res.add(IoScopeHolder.ioScope.async {
                    if (repository.shouldLoadFilesFromDisk(path, MediaType.VIDEO)) {
                        repository.scanFolder(path, MediaType.VIDEO)
                    }
                })
            }
            // An empty group skips the wait and goes straight to the query.
            if (res.isNotEmpty()) {
                awaitAll(*res.toTypedArray())
            }
        }
        return repository.queryVideoInfoList(
            QueryCondition(
                QueryCondition.QueryType.FOLDER, getSortType(), isSortDesc(), null,
                folder.folderPaths, 9999, null, true
            ),
            true
        )
    }

    /**
     * Reloads only groups that already have a LiveData from getFolderVideoList. For any other
     * group it returns an empty list without querying.
     */
    fun refreshFolderVideos(multiFolder: MultiVideoFolder, isDesc: Boolean): List<VideoInfo> {
        val resData = folderVideoListMap[multiFolder]
        if (resData != null) {
            val videos = loadFolderVideoList(multiFolder, isDesc)
            resData.postValue(videos)
            return videos
        }
        return emptyList()
    }

    override fun observeRecentVideos(): LiveData<List<VideoInfo>> {
        return allVideoList
    }

    /**
     * Patches the cached lists with the playlist's changed videos through updateVideos.
     */
    override fun onCurrentPlaylistVideosChanged(fileInfoList: List<VideoInfo>) = updateVideos(*fileInfoList.toTypedArray())

    suspend fun fetchAllVideos(): List<VideoInfo> {
        return withContext(Dispatchers.IO) {
            repository.queryAllVideos()
        }
    }

    override fun saveHistory(videoHistoryInfo: VideoHistoryInfo) {
        IoScopeHolder.ioScope.launch {
            AddOrUpdateHistoryCoroutine(videoHistoryInfo).run()
        }
    }

    fun setOnMigrateListener(onMigrateListener: IVideoData) {
        repository.setMigrateListener(onMigrateListener)
    }

    /**
     * When isClear is set, clears the ExtFileHelper storage path cache first. The folder list
     * returned comes from SyncAllFoldersTask, which receives the opposite of isClear.
     */
    override suspend fun getVideoFolders(isClear: Boolean): List<VideoFolderInfo> {
        return withContext(Dispatchers.IO) {
            if (isClear) {
                ExtFileHelper.clearStoragePathCache()
            }
            SyncAllFoldersTask(!isClear)
        }
    }

    private fun registerFolderListener(folder: MultiVideoFolder) {
        // A change to a video file under any path reloads the whole group.
        val listener = FolderPathChangeListener(folder)
        folder.folderPaths.forEach { path ->
            repository.setFolderChangeListener(path, listener)
        }
    }

    override suspend fun updateFolders(list: List<VideoFolderInfo>) {
        withContext(Dispatchers.IO) {
            repository.updateFolders(list)
        }
    }

    /**
     * Queries the PLAYLIST rows by playlist.id. The final order comes from addFilesToPlaylist,
     * which sorts by the playlist's own sortType and isDesc, not by the global preferences.
     */
    override fun queryVideoListForPlaylist(playlist: Playlist): List<VideoInfo> {
        return addFilesToPlaylist(
            playlist,
            repository.queryVideoInfoList(
                QueryCondition(
                    QueryCondition.QueryType.PLAYLIST, getSortType(), isSortDesc(), null, null,
                    9999, playlist.id, true
                ), false
            ).toMutableList()
        )
    }

    /**
     * Removes each path of the group from the repository. The group's entry in folderVideoListMap
     * is left in place.
     */
    internal fun unregisterFolderListener(folder: MultiVideoFolder) {
        folder.folderPaths.forEach { path ->
            repository.removeFolder(path)
        }
    }

    override fun observeScanStatus(): LiveData<RefreshStatus> = videoStatusData


    /**
     * Turns document URIs into file paths through uriToPath and drops those that give null. Plain
     * paths are kept as they are. isDesc is passed to queryVideoInfoList as its second argument,
     * and the sort of the QueryCondition comes from MediaPrefs.
     */
    fun loadFolderVideoList(multiVideoFolder: MultiVideoFolder, isDesc: Boolean): List<VideoInfo> {
        val folders = multiVideoFolder.folderPaths.mapNotNull {
            if (it.isDocumentUri()) {
                val uri = Uri.parse(it)
                ScopedStorageManager.fileApi().uriToPath(uri)
            } else {
                it
            }
        }
        return repository.queryVideoInfoList(
            QueryCondition(QueryCondition.QueryType.FOLDER, getSortType(), isSortDesc(), null, folders, 9999, null, true),
            isDesc
        )
    }

    /**
     * Loads the recent-play list on the first call, and again after startDbRefresh posts null.
     * Each such call cancels an earlier load before starting a new one.
     */
    override fun observeVideos(): LiveData<List<VideoInfo>> {
        if (allVideoListLiveData.value == null) {
            allVideoJob?.cancel()
            allVideoJob = IoScopeHolder.ioScope.launch {
                refreshVideoList()
            }
        }
        return allVideoListLiveData
    }

    /**
     * Drops every cache and cancels the per-folder jobs, then reloads the lists that are observed
     * (updateAllCacheJob). Posting null makes the next observeVideos or observeAllFolders call
     * reload from the database.
     */
    fun startDbRefresh() {
        IoScopeHolder.ioScope.launch {
            // Runs on ioScope, so the caller returns before the caches are dropped.
            repository.clearAllCache()
            videoCache = null
            videoInfoCache.clear()
            // A selectDetailByPathCheckCache waiting on one of these jobs resumes after the
            // cancel. It finds videoInfoCache already cleared and falls back to the database.
            videoListOfFolder.values.forEach { it.cancel() }
            videoListOfFolder.clear()
            videoListData.postValue(null)
            allVideoListLiveData.postValue(null)
            folderInfoListData.postValue(null)
            updateAllCacheJob()
        }
    }

    /**
     * Loads one folder group, at most once at a time. It returns null while a job for the group is
     * running. The job posts REFRESHING, scans and queries through getFolderVideos, posts the list
     * through refreshFolderVideos, and then posts DONE.
     */
    override fun deleteFolder(multiVideoFolder: MultiVideoFolder): Job? {
        val currentTimeMillis = System.currentTimeMillis()
        if (folderJobMap[multiVideoFolder] != null) {
            return null
        }
        // The job is lazy so it is stored in folderJobMap before it starts. If it ran at once and
        // finished quickly, its finally block would remove nothing, the finished job would then be
        // stored, and every later call for the group would return null.
        val newJob = IoScopeHolder.ioScope.launch(start = CoroutineStart.LAZY) {
            try {
                getFolderVideoStatus(multiVideoFolder).postValue(RefreshStatus.REFRESHING)
                getFolderVideos(multiVideoFolder, false, 0)
                refreshFolderVideos(multiVideoFolder, false)
                // DONE is not posted when a scan throws, but the finally block still frees the
                // group.
                getFolderVideoStatus(multiVideoFolder).postValue(RefreshStatus.DONE)
                PLog.verbose("xmedia", "folder video list usetime = ${System.currentTimeMillis() - currentTimeMillis}")
            } finally {
                folderJobMap.remove(multiVideoFolder)
            }
        }
        folderJobMap[multiVideoFolder] = newJob
        newJob.start()
        return newJob
    }

    override fun savePlaylistVideos(playlist: Playlist, fileInfoList: List<VideoInfo>) {
        // Copies the list, so later changes to the caller's list do not reach the playlist.
        playlist.videoList = ArrayList(fileInfoList)
    }

    /**
     * A single background job refreshes the folders one after another. The caller does not wait
     * for it.
     */
    fun refreshParentFolders(parentFolders: Set<String>) {
        IoScopeHolder.ioScope.launch {
            parentFolders.forEach { folder ->
                repository.refreshFolder(folder, MediaType.VIDEO)
            }
        }
    }

    /**
     * Drops the repository cache so the home scan started with this key reads fresh rows.
     */
    fun reloadHomeVideos(key: String) {
        repository.clearCache()
        startHomeScanJob(false, key)
    }

    override fun getFolderEntries() = MediaLibraryHolder.videoFile

    /**
     * A blocking database lookup by path, so callers run on a worker thread.
     */
    @WorkerThread
    fun getVideoInfoByPath(path: String): VideoInfo? {
        return repository.queryVideoInfoByPath(path)
    }

    /** Removes the play history of these videos (the edit screen's "delete history"). */
    override fun deleteVideos(vararg videoIds: String) {
        IoScopeHolder.ioScope.launch {
            DeleteHistoryCoroutine(*videoIds).run()
        }
    }

    fun deleteNonExistentVideos() {
        IoScopeHolder.ioScope.launch {
            repository.removeNotExistFiles(MediaType.VIDEO)
        }
    }

    /**
     * Creates the group's LiveData on the first request (see getFolderVideoList).
     */
    override fun observeFolderVideos(multiVideoFolder: MultiVideoFolder): LiveData<List<VideoInfo>> {
        return getFolderVideoList(multiVideoFolder)
    }

    /**
     * true scans all with the key "home_video_preload"; false gives the key "home_video". Both go
     * to startHomeScanJob and from there to scanLatestFiles.
     */
    override fun setAutoScan(autoScan: Boolean) {
        startHomeScanJob(autoScan, if (autoScan) "home_video_preload" else "home_video")
    }

    /**
     * Looks the path up in the database. If nothing is found, adds it through notifyVideoByPath
     * (save false), which also refreshes the parent folder and starts a home scan, and then looks
     * it up again. The result comes from that second lookup, so it is null when nothing was stored
     * under the path.
     */
    override fun selelctOrAddVideoInfoByPath(path: String, playlist: String?): VideoInfo? {
        val startTime = System.currentTimeMillis()
        var info = getVideoInfoByPath(path)
        if (info == null) {
            info = notifyVideoByPath(path, false, playlist)
            if (info != null) {
                info = getVideoInfoByPath(path)
            }
        }
        PLog.verbose("xmedia", "selelctOrAddVideoInfoByPath usetime  = ${System.currentTimeMillis() - startTime}")
        return info
    }

    /**
     * Posts the matches for keyword to searchVideoList, the same LiveData that observeLatestVideos
     * returns.
     */
    fun searchVideoListByKey(keyword: String) {
        val currentTimeMillis = System.currentTimeMillis()
        searchJob?.cancel()
        searchJob = IoScopeHolder.ioScope.launch {
            searchVideoList.postValue(repository.searchVideos(keyword, MediaType.VIDEO))
            PLog.verbose("xmedia", "search usetime = ${System.currentTimeMillis() - currentTimeMillis}")
        }
    }

    /**
     * The single-path form of loadVideosByPath. It returns the first video, or null when the path
     * gave none.
     */
    override fun notifyVideoByPath(path: String, save: Boolean, playlist: String?): VideoInfo? {
        val videos = loadVideosByPath(listOf(path), save, playlist)
        return if (videos.isEmpty()) null else {
            videos[0]
        }
    }

    /**
     * A single-flight home scan. It posts REFRESHING, then the current mixed list so screens show
     * data at once. It then scans the latest files, posts the list again and posts DONE. Through
     * the observer in startScan, DONE leads to startDbRefresh unless operating is set.
     */
    fun startHomeScanJob(isScanAll: Boolean, key: String) {
        val currentTimeMillis = System.currentTimeMillis()
        // Created lazily so homeJob is set under the lock before the job can run its finally block
        // and clear it.
        val job = IoScopeHolder.ioScope.launch(start = CoroutineStart.LAZY) {
            try {
                folderStatusLiveData.postValue(RefreshStatus.REFRESHING)
                loadMixVideoList()
                repository.scanLatestFiles(MediaType.VIDEO, isScanAll, key)
                loadMixVideoList()
                folderStatusLiveData.postValue(RefreshStatus.DONE)
                PLog.verbose("xmedia", "startHomeScanJob $key usetime = ${System.currentTimeMillis() - currentTimeMillis}")
            } finally {
                // Inside the coroutine, this is the CoroutineScope, so the object is named
                // explicitly to lock the same monitor as below.
                synchronized(this@VideoDataManager) { homeJob = null }
            }
        }
        // If two calls come back to back, the first stores and starts its job. The second finds
        // homeJob set and cancels its own job before it ever starts, so that call is dropped, not
        // queued.
        synchronized(this) {
            if (homeJob != null) {
                job.cancel()
                return
            }
            homeJob = job
        }
        job.start()
    }

    override fun isSelectionMode(): Boolean = MediaPrefs.isIgnoreHideFile(MediaType.VIDEO)

    override suspend fun getVideoHistory(filePath: String): VideoHistoryInfo? {
        return withContext(Dispatchers.IO) {
            repository.queryHistory(filePath)
        }
    }

    /**
     * Keeps only the folders of folderInfoListData for which filter returns true. Nothing is
     * posted if the list was never loaded, because return@withContext leaves only this block.
     */
    suspend fun filterFolders(paths: FolderPathSet, filter: (VideoFolderInfo) -> Boolean) {
        withContext(Dispatchers.IO) {
            val folders = folderInfoListData.value ?: return@withContext
            folderInfoListData.postValue(folders.filter(filter))
            paths.getLiveData().value
        }
    }

    /**
     * Acts only when the value differs from the saved preference. The repository then applies the
     * new value and the folders are resynced with the storage path cache cleared.
     */
    override fun setAllSelected(isIgnoreNoMedia: Boolean) {
        if (MediaPrefs.isIgnoreNoMedia(MediaType.VIDEO) != isIgnoreNoMedia) {
            IoScopeHolder.ioScope.launch {
                repository.setIgnoreNoMedia(isIgnoreNoMedia, MediaType.VIDEO)
                getVideoFolders(true)
            }
        }
    }

    override fun hasPendingScan(): Boolean = MediaPrefs.isIgnoreNoMedia(MediaType.VIDEO)

    /** The watch history: videoCache, which the history coroutines keep, as observeVideos posts it. */
    override fun observeHistory(): LiveData<List<VideoInfo>> {
        return observeVideos()
    }

    override suspend fun countVideoSpace(filter: String?, hasHidden: Boolean): Long {
        return withContext(Dispatchers.IO) {
            repository.countVideoSpace(filter, hasHidden)
        }
    }

    /**
     * playlist.sortType is stored as an enum ordinal. Four ordinals map to their SortType, and any
     * other value falls back to PLAYLIST_TIME. For example, SortType.SIZE.ordinal with isDesc true
     * sorts by size, descending. The sort works on a copy, so videoList itself is not reordered.
     */
    override fun addFilesToPlaylist(playlist: Playlist, videoList: List<VideoInfo>): List<VideoInfo> {
        return when (playlist.sortType) {
            SortType.PLAYLIST_TIME.ordinal -> MediaSorter.sortVideo(videoList.toMutableList(), SortType.PLAYLIST_TIME, playlist.isDesc)
            SortType.SIZE.ordinal -> MediaSorter.sortVideo(videoList.toMutableList(), SortType.SIZE, playlist.isDesc)
            SortType.NAME.ordinal -> MediaSorter.sortVideo(videoList.toMutableList(), SortType.NAME, playlist.isDesc)
            SortType.LENGTH.ordinal -> MediaSorter.sortVideo(videoList.toMutableList(), SortType.LENGTH, playlist.isDesc)
            else -> MediaSorter.sortVideo(videoList.toMutableList(), SortType.PLAYLIST_TIME, playlist.isDesc)
        }
    }

    /**
     * Writes the hide-file preference only when it changes, then resyncs the folders with the
     * storage path cache cleared.
     */
    override fun setShowFolders(isIgnoreHide: Boolean) {
        if (MediaPrefs.isIgnoreHideFile(MediaType.VIDEO) != isIgnoreHide) {
            MediaPrefs.setIgnoreHideFile(isIgnoreHide, MediaType.VIDEO)
            IoScopeHolder.ioScope.launch {
                getVideoFolders(true)
            }
        }
    }

    /**
     * On the first request for a group, registers the change listeners for its paths and creates a
     * LiveData. That LiveData loads the group when an observer becomes active while no value has
     * been posted yet. Later calls get the same instance.
     */
    fun getFolderVideoList(folder: MultiVideoFolder): MutableLiveData<List<VideoInfo>> {
        return folderVideoListMap.getOrPut(folder) {
            registerFolderListener(folder)
            object : MutableLiveData<List<VideoInfo>>() {
                override fun onActive() {
                    // onActive runs when the number of active observers goes from zero to one. A
                    // list that has been loaded once is not queried again here.
                    if (value == null) {
                        IoScopeHolder.ioScope.launch {
                            refreshFolderVideos(folder, false)
                        }
                    }
                }
            }
        }
    }

    override fun resetVideos() {
        val currentTimeMillis = System.currentTimeMillis()
        // Single-flight like startHomeScanJob. Calls made while a preload runs are ignored; a job
        // that finished before it was stored does not count as running.
        if (preloadJob?.isActive == true) {
            return
        }
        preloadJob = IoScopeHolder.ioScope.launch {
            try {
                // Posts REFRESHING, resyncs the folders with the cache cleared, reloads the mixed
                // list and posts DONE.
                preloadStatus.postValue(RefreshStatus.REFRESHING)
                getVideoFolders(true)
                loadMixVideoList()
                preloadStatus.postValue(RefreshStatus.DONE)
                PLog.verbose("xmedia", "preload usetime = ${System.currentTimeMillis() - currentTimeMillis}")
            } finally {
                preloadJob = null
            }
        }
    }

    /**
     * Renames the file. On success, updateVideo writes videoInfo to the database and patches the
     * cached lists, and the callback gets SUCCESS with the same videoInfo object. Otherwise the
     * callback gets ERROR. operating stays true until the callback has run.
     */
    override fun showVideoOptions(
        componentActivity: FragmentActivity,
        videoInfo: VideoInfo,
        newName: String,
        callback: ((ResultCode, VideoInfo) -> Unit)?
    ) {
        operating = true
        var startTime = System.currentTimeMillis()
        IoScopeHolder.ioScope.launch {
            val renamed = repository.rename(componentActivity, videoInfo, newName) == ResultCode.SUCCESS
            PLog.verbose("xplayer", "renameMusic 耗时 = ${System.currentTimeMillis() - startTime}")
            startTime = System.currentTimeMillis()
            if (renamed) {
                updateVideo(videoInfo)
                callback?.invoke(ResultCode.SUCCESS, videoInfo)
            } else {
                callback?.invoke(ResultCode.ERROR, videoInfo)
            }
            operating = false
        }
    }

    /**
     * Saves the sort type and direction and reloads the mixed list, but only when either one
     * differs from MediaPrefs. When both are unchanged, nothing runs and success is never called.
     */
    override fun scanFolders(sortType: SortType, isDesc: Boolean, success: (() -> Unit)?) {
        if (MediaPrefs.getSortType(MediaType.VIDEO) != sortType || MediaPrefs.isDesc(MediaType.VIDEO) != isDesc) {
            PLog.verbose("xmedia", "setSortType update sortType = $sortType  isDesc  = $isDesc")
            IoScopeHolder.ioScope.launch {
                MediaPrefs.setVideoSortType(sortType)
                MediaPrefs.setIsDescVideo(isDesc)
                loadMixVideoList()
                success?.invoke()
            }
        }
    }

    fun getFolderVideoStatus(folder: MultiVideoFolder): MutableLiveData<RefreshStatus> {
        // Synchronized on the map, so concurrent callers for the same group get the same LiveData.
        return synchronized(folderVideoStatusMap) {
            folderVideoStatusMap.getOrPut(folder) {
                object : MutableLiveData<RefreshStatus>() {}
            }
        }
    }

    override fun observeFolderStatus(multiVideoFolder: MultiVideoFolder): LiveData<RefreshStatus> {
        return getFolderVideoStatus(multiVideoFolder)
    }

    /**
     * First a plain lookup, then selelctOrAddVideoInfoByPath, which looks up once more and adds
     * the path if needed. startTime is reset so the logged time covers only the add path.
     */
    override suspend fun findVideoByPath(path: String, playlist: String?): VideoInfo? {
        var startTime = System.currentTimeMillis()
        return withContext(Dispatchers.IO) {
            var info = getVideoInfoByPath(path)
            if (info == null) {
                startTime = System.currentTimeMillis()
                info = selelctOrAddVideoInfoByPath(path, playlist)
            }
            PLog.verbose("xplayer", "查询媒体：耗时= ${System.currentTimeMillis() - startTime}")
            info
        }
    }

    fun setFocusFolders(path: List<String>) {
        MediaPrefs.saveFocusFolders(path)
    }

    fun observeLargestVideos(): LiveData<List<VideoInfo>> {
        return largestVideoList
    }

    /**
     * Call this before using the other members. It sets the video extensions and filter on
     * MediaFormats first, because scans read them. The sort type and direction are set from the
     * config on every call, which replaces values saved by scanFolders. The method then sets up
     * the repository and its callbacks and registers observers that drive startDbRefresh.
     */
    override fun startScan(context: Context, config: MediaConfig) {
        val callback = config.videoConfig
        MediaFormats.INSTANCE.apply {
            setCallback(callback)
            setVideoExtensions(callback.fileSuffixList.toTypedArray())
            // Wraps the config's filter in a lambda over the path. A null filter stays null.
            setFilter(callback.videoGlideFilter?.let { f -> { path: String -> f(path) } })
        }
        MediaPrefs.apply {
            setVideoSortType(callback.defaultSortType)
            setIsDescVideo(callback.defaultIsDesc)
            setMaxDepthVideo(callback.defaultMaxDepth)
            setIgnoreScanDirNumVideo(callback.defaultIgnoreScanDirNum)
            setIgnoreNoMediaVideo(callback.defaultIgnoreNoMedia)
            setIgnoreHideFileVideo(callback.defaultIsIgnoreHide)
            setDefaultFocusFolders(callback.defaultFocusFolderPath)
        }
        MediaLibraryHolder.videoPaths.postValue(callback.defaultIgnoreHideFolder)
        repository.setup(callback)
        callback.onMigrateListener?.let { setOnMigrateListener(it) }
        ExtFileHelper.addChangeCallback(InitLauncher)
        repository.setMediaCallback(VideoUriChangeListener)
        // observeForever keeps these observers for as long as the process runs. A DONE from a home
        // scan starts a database refresh unless a rename or delete has set operating.
        folderStatusLiveData.observeForever(object : Observer<RefreshStatus> {
            override fun onChanged(status: RefreshStatus) {
                if (status == RefreshStatus.DONE && !operating) {
                    startDbRefresh()
                }
            }
        })
        repository.observeVideos(SyncVideoPathsListener(callback))
        // With observeForever, an observer also receives the current value if one is already set,
        // so registering here can trigger startDbRefresh at once.
        getFileEntries().getLiveData().observeForever { startDbRefresh() }
        getFolderEntries().getLiveData().observeForever { startDbRefresh() }
        getFolderSummary().getLiveData().observeForever { startDbRefresh() }
    }

    /**
     * Returns null when createPlaylist gives no playlist. Otherwise it fills videoList with the
     * playlist's rows, sorted by the playlist's own order.
     */
    override suspend fun queryPlaylistDetailById(id: String): Playlist? {
        val playlist = createPlaylist(id) as Playlist?
        if (playlist != null) {
            playlist.videoList = queryVideoListForPlaylist(playlist)
            return playlist
        }
        return null
    }

    override fun observeFolders(): LiveData<List<VideoFolderInfo>> {
        return folderInfoLiveData
    }

    override fun updatePlayPosition(videoId: String, position: Long) {
        IoScopeHolder.ioScope.launch {
            UpdateVideoDurationCoroutine(videoId, position).run()
        }
    }

    /**
     * Loads the folders when the list is null or empty. An empty result therefore starts a new
     * load on every call.
     */
    override fun observeAllFolders(): LiveData<List<VideoFolderInfo>> {
        if (folderInfoListData.value.isNullOrEmpty()) {
            IoScopeHolder.ioScope.launch {
                folderInfoListData.postValue(getVideoFolders(false))
            }
        }
        return folderInfoListData
    }

    /**
     * Writes the row first, then patches the cached lists with the same object.
     */
    override fun updateVideo(videoInfo: VideoInfo) {
        repository.updateVideo(videoInfo)
        updateVideos(videoInfo)
    }

    override fun observeScanProgress(): LiveData<RefreshStatus> {
        return folderStatusLiveData
    }

    /**
     * True once the folder list has an entry or the home scan posted DONE. isLoaded exposes the
     * same value.
     */
    override fun hasScanTask(): Boolean {
        return !folderInfoListData.value.isNullOrEmpty() || folderStatusLiveData.value == RefreshStatus.DONE
    }

    override suspend fun getAllVideos(): List<VideoInfo> {
        return withContext(Dispatchers.IO) {
            repository.queryAllVideos()
        }
    }

    /**
     * The playlist id behind observeFavoriteVideos and getKeptVideos.
     */
    override val currentPlaylistId: String
        get() = "collection_palylist_id"

    override suspend fun getRecentVideos(): List<VideoInfo> {
        return withContext(Dispatchers.IO) {
            repository.queryRecentPlayVideos()
        }
    }

    /**
     * Returns the job so the caller can join it before reading the new path.
     */
    override fun renameVideo(videoId: String, newPath: String): Job {
        return IoScopeHolder.ioScope.launch {
            updateVideoPathCoroutine(videoId, newPath)
        }
    }

    fun getSortType(): SortType {
        return MediaPrefs.getSortType(MediaType.VIDEO)
    }

    override fun updateVideoExtras(videoId: String, ext: Map<String, String>) {
        // Copies the map before launching, so changes the caller makes afterwards do not reach the
        // coroutine.
        val ext2 = ext.toMutableMap()
        IoScopeHolder.ioScope.launch {
            updateVideoExtCoroutine(videoId, ext2)
        }
    }

    /**
     * A playlist whose videoList is null yields a new empty list.
     */
    override fun getVideoListForPlaylist(playlist: Playlist): List<VideoInfo> = playlist.videoList ?: ArrayList()

    override fun confirmDeleteVideos(
        componentActivity: FragmentActivity,
        success: ((Boolean) -> Unit)?,
        vararg videoInfo: VideoInfo
    ) {
        // Set before the coroutine starts, so a home scan reaching DONE during the delete does not
        // call startDbRefresh.
        operating = true
        val startTime = System.currentTimeMillis()
        IoScopeHolder.ioScope.launch {
            DeleteVideosCoroutine(componentActivity, videoInfo, success, startTime).run()
        }
    }

    fun isSortDesc(): Boolean {
        return MediaPrefs.isDesc(MediaType.VIDEO)
    }

    /**
     * Runs filter over each cached list in turn: the home list (only when isMedia), the affected
     * folder groups, the search list (only when not empty), the recent-play list, every playlist
     * and the file list. Each list is posted only when it changed or its size is out of sync.
     * Finally, the patched videoCache is handed to the repository in the background.
     */
    private fun updateVideoLists(
        isMedia: Boolean,
        multiVideoFolder: Set<MultiVideoFolder>?,
        filter: (List<VideoInfo>) -> Pair<Boolean, List<VideoInfo>>,
    ) {
        if (isMedia) {
            postVideoList(videoListData, videoListData.value?.toMutableList(), filter)
        }
        if (!multiVideoFolder.isNullOrEmpty()) {
            multiVideoFolder.forEach { folder ->
                val data = folderVideoListMap[folder]
                if (data != null) {
                    postVideoList(data, data.value?.toMutableList(), filter)
                }
            }
        }
        if (!searchVideoList.value.isNullOrEmpty()) {
            postVideoList(searchVideoList, searchVideoList.value?.toMutableList(), filter)
        }

        // When the recent-play LiveData is empty, videoCache is patched only if it has items, so
        // that the LiveData and the cache stay in step.
        if (allVideoListLiveData.value.isNullOrEmpty()) {
            if (!videoCache.isNullOrEmpty()) {
                videoCache = postVideoList(allVideoListLiveData, videoCache, filter)
            }
        } else {
            videoCache = postVideoList(allVideoListLiveData, videoCache, filter)
        }

        // Each playlist is patched from its own current value. The merge step only copies the
        // filtered list.
        playlistVideoListMap.entries.forEach { entry ->
            postVideoList(entry.value, entry.value.value?.toMutableList(), filter) { list, _ ->
                list.toMutableList()
            }
        }

        // fileList is replaced by the patched list, or by an empty list.
        if (!fileListLiveDataInternal.value.isNullOrEmpty() || fileList.isNotEmpty()) {
            val list = postVideoList(fileListLiveDataInternal, fileList, filter)
            fileList = (list ?: ArrayList()).toMutableList()
        }
        GlobalScope.launch {
            videoCache?.let { repository.updateCachedVideos(it) }
        }
    }

    /**
     * Blocking. It sets videoCache to the recent-play list and posts a separate copy, so later
     * patches to videoCache do not change the list observers already hold.
     */
    fun refreshVideoList() {
        refreshStatusData.postValue(RefreshStatus.REFRESHING)
        videoCache = repository.queryRecentPlayVideos().toMutableList()
        allVideoListLiveData.postValue(videoCache?.toMutableList())
        refreshStatusData.postValue(RefreshStatus.DONE)
    }

    override fun observeLatestVideos(): LiveData<List<VideoInfo>> = searchVideoList

    // Posts the filtered list when the filter reports a change, otherwise only resyncs the size.
    private fun postVideoList(
        data: MutableLiveData<List<VideoInfo>>,
        list: List<VideoInfo>?,
        filter: (List<VideoInfo>) -> Pair<Boolean, List<VideoInfo>>,
        merge: ((List<VideoInfo>, MutableLiveData<List<VideoInfo>>) -> List<VideoInfo>?)? = null
    ): MutableList<VideoInfo> {
        // With a non-empty list and a filter reporting a change, the filtered (or merged) list is
        // posted and a copy is returned as the new cache.
        if (!list.isNullOrEmpty()) {
            val result = filter(list)
            if (result.first) {
                val newList = merge?.invoke(result.second, data) ?: result.second
                data.postValue(newList)
                return newList.toMutableList()
            }
        }
        // Otherwise data is posted again only if its size differs from list. For example, data
        // holding 5 items and a null list posts an empty list, while data holding 3 items and a
        // 3-item list posts nothing.
        if (data.value?.size != list?.size) {
            data.postValue(list?.toMutableList() ?: ArrayList())
        }
        return list?.toMutableList() ?: ArrayList()
    }
    // The repository under the name the rename / history code below uses.
    private val videoRepository get() = repository

    val allFolderLiveData: MutableLiveData<List<VideoFolderInfo>> by lazy { MutableLiveData<List<VideoFolderInfo>>() }

    val autoScanStatus: MutableLiveData<RefreshStatus> by lazy { MutableLiveData<RefreshStatus>() }

    val manualRefreshStatus: MutableLiveData<RefreshStatus> by lazy { MutableLiveData<RefreshStatus>() }

    val handleVideoList: MutableLiveData<List<VideoInfo>> by lazy { MutableLiveData<List<VideoInfo>>() }

    val ignoreRefreshStatus: MutableLiveData<RefreshStatus> by lazy { MutableLiveData<RefreshStatus>() }

    // Re-queried whenever the ignored paths change.
    val allVideos: LiveData<List<VideoInfo>> by lazy {
        ignorePaths.mapIO { videoRepository.queryAllVideos() }
    }

    // Clears the search result once nobody observes it any more.
    val searchVideoList by lazy {
        object : MutableLiveData<List<VideoInfo>>() {
            override fun removeObserver(observer: Observer<in List<VideoInfo>>) {
                super.removeObserver(observer)
                // LiveData also calls removeObserver when an observer's lifecycle owner is
                // destroyed, so leaving the last search screen empties the result.
                // updateVideoLists then skips it.
                if (!hasObservers()) {
                    postValue(emptyList())
                }
            }
        }
    }

    /**
     * Saves the preference, narrows the loaded folder lists at once, then starts a home scan and a
     * preload that resync from storage. With ignoreNoMedia true, a folder with isNoMedia fails the
     * filter and is removed. With false, every folder is kept.
     */
    fun setIgnoreNoMedia(ignoreNoMedia: Boolean) {
        GlobalScope.launch(Dispatchers.IO) {
            MediaPrefs.setIgnoreNoMedia(ignoreNoMedia, MediaType.VIDEO)
            filterFolders(getFolderSummary()) { !ignoreNoMedia || !it.isNoMedia }
            filterFolders(getFileEntries()) { !ignoreNoMedia || !it.isNoMedia }
            setAutoScan(false)
            resetVideos()
        }
    }

    fun setIgnoreHideFile(ignoreHideFile: Boolean) {
        // Unlike setIgnoreNoMedia, the preference is written before the coroutine starts.
        MediaPrefs.setIgnoreHideFile(ignoreHideFile, MediaType.VIDEO)
        GlobalScope.launch(Dispatchers.IO) {
            filterFolders(getFolderSummary()) { !ignoreHideFile || !it.isHidden }
            filterFolders(getFileEntries()) { !ignoreHideFile || !it.isHidden }
            setAutoScan(false)
            resetVideos()
        }
    }

    suspend fun selectHistory(key: String) = withContext(Dispatchers.IO) {
        videoRepository.queryHistoryById(key)
    }

    /**
     * Uses the cached entry for path if there is one. Otherwise it waits for a pending load of
     * that path and checks the cache again. Failing both, it reads or adds the video through
     * selelctOrAddVideoInfoByPath, with folderPath as the playlist argument.
     */
    suspend fun selectDetailByPathCheckCache(path: String, folderPath: String): VideoInfo? {
        var startTime = System.currentTimeMillis()
        return withContext(Dispatchers.IO) {
            var videoInfo = videoInfoCache[path]
            if (videoInfo == null) {
                // Wait for a pending load of the same path before looking again.
                videoListOfFolder[path]?.join()
                videoInfo = videoInfoCache[path]
            }
            val result = videoInfo ?: selelctOrAddVideoInfoByPath(path, folderPath)
            PLog.verbose("xmedia", "selectDetailByPathCheckCache usetime  = ${System.currentTimeMillis() - startTime}")
            // Each cached entry is served once. A second call for the same path goes to the
            // database.
            videoInfoCache.remove(path)
            result
        }
    }

    // ---- VideoRepository members ----

    override fun observeFavoriteVideos(): LiveData<List<VideoInfo>> = observePlaylistFiles(currentPlaylistId)

    override fun isShowFolders(): Boolean = MediaPrefs.isIgnoreHideFile(MediaType.VIDEO)

    /**
     * The single-path form of deleteVideosByPaths.
     */
    override fun deleteVideo(path: String) = deleteVideosByPaths(listOf(path))

    /**
     * Deletes the rows by path, then reloads only the mixed home list. The other cached lists are
     * not patched here.
     */
    override fun deleteVideosByPaths(paths: List<String>) {
        IoScopeHolder.ioScope.launch {
            app.audio.VideoRepository.instance.videoInfoRepo.deleteByPaths(*paths.toTypedArray())
            loadMixVideoList()
        }
    }

    override fun refreshVideos() = setAutoScan(false)

    @WorkerThread
    override fun getVideo(path: String): VideoInfo? = getVideoInfoByPath(path)

    // ---- The call forms of the screens, players and downloads ----

    /** The mixed home list that loadMixVideoList posts. */
    val videoList: LiveData<List<VideoInfo>> get() = videoListData

    /**
     * See isScanning.
     */
    val isDataLoaded: Boolean get() = isScanning()

    /** The home scan (startHomeScanJob) and its status. */
    fun loadVideos(scanAll: Boolean) = setAutoScan(scanAll)

    fun setAutoStart(autoStart: Boolean) = setAutoScan(autoStart)

    /**
     * videosLiveData, statusLiveData and status() all return folderStatusLiveData.
     */
    val videosLiveData: LiveData<RefreshStatus> get() = folderStatusLiveData

    val statusLiveData: LiveData<RefreshStatus> get() = folderStatusLiveData

    fun status(): LiveData<RefreshStatus> = folderStatusLiveData

    val isLoaded: Boolean get() = hasScanTask()

    /** Scans and reloads one folder group (deleteFolder is that job). */
    fun loadFolder(folder: MultiVideoFolder): Job? = deleteFolder(folder)

    /**
     * Same job as deleteFolder. It returns null while a load for the group is running.
     */
    fun refreshFolder(folder: MultiVideoFolder): Job? = deleteFolder(folder)

    fun getFolderLiveData(folder: MultiVideoFolder): LiveData<RefreshStatus> = getFolderVideoStatus(folder)

    fun getKeptVideos(): LiveData<List<VideoInfo>> = observeFavoriteVideos()

    /** The videos of the privacy folders. */
    fun getLockedVideos(): LiveData<List<VideoInfo>> =
        getFolderVideoList(app.ads.PrivacyDirManager.folders ?: MultiVideoFolder(emptyList()))

    /**
     * success runs only when the sort actually changes (see scanFolders).
     */
    fun sortVideos(sortType: SortType, isDesc: Boolean, success: (() -> Unit)?) = scanFolders(sortType, isDesc, success)

    @WorkerThread
    fun getVideoByPath(path: String): VideoInfo? = getVideoInfoByPath(path)

    @WorkerThread
    fun queryVideoByPath(path: String): VideoInfo? = getVideoInfoByPath(path)

    @WorkerThread
    fun findByPath(path: String): VideoInfo? = getVideoInfoByPath(path)

    /** A video played from its download address is stored under that address until it is saved. */
    @WorkerThread
    fun findVideoByDownloadUrl(url: String): VideoInfo? = getVideoInfoByPath(url)

    /** Stores the file as a video, also when its extension is not one of the video formats if asked. */
    fun scanVideoFile(path: String, ignoreMediaType: Boolean = false): VideoInfo? {
        // The suffix check uses the extensions set in startScan. A non-video path returns null
        // without touching the database. Otherwise the video is stored (save true), which also
        // refreshes its folder and starts a home scan.
        if (!ignoreMediaType && !MediaPrefs.endsWithAnySuffix(path, MediaFormats.INSTANCE.videoExtensions)) return null
        return notifyVideoByPath(path, true, null)
    }

    fun removeMissingVideo(activity: FragmentActivity, success: ((Boolean) -> Unit)?, vararg videoInfo: VideoInfo) =
        confirmDeleteVideos(activity, success, *videoInfo)

    suspend fun removeVideosFromPlaylist(playlistId: String, videos: List<VideoInfo>) {
        // Waits until the ids are removed from the playlist.
        removeFilesFromPlaylist(playlistId, *videos.map { it.id }.toTypedArray()).join()
    }

    /** Drops every play history; the videos are posted again without it. */
    suspend fun deleteAllHistory() = withContext(Dispatchers.IO) {
        DeleteAllHistoryCoroutine().run()
    }

    /**
     * Fire-and-forget form of deleteAllHistory.
     */
    fun clearHistory() {
        IoScopeHolder.ioScope.launch { deleteAllHistory() }
    }

    /** The rename of the edit screens: tells whether the file was renamed, on the main thread. */
    fun renameVideo(activity: FragmentActivity, videoInfo: VideoInfo, newName: String, callback: (Boolean) -> Unit) =
        rename(activity, videoInfo, newName) { result, _ -> callback(result == ResultCode.SUCCESS) }

    /**
     * Sets operating, renames the file on IO and, on success, reads the row again by id and
     * patches the cached lists with it, so the new name and path reach every list. The callback
     * then runs on the main thread with the result and the re-read row, which is null on failure.
     */
    fun rename(
        context: FragmentActivity,
        info: VideoInfo,
        newName: String,
        callback: ((ResultCode, VideoInfo?) -> Unit)?
    ) {
        operating = true
        var startTime = System.currentTimeMillis()
        GlobalScope.launch(Dispatchers.IO) {
            var result = videoRepository.rename(context, info, newName)
            var videoInfo: VideoInfo? = null
            if (result == ResultCode.SUCCESS) {
                videoInfo = videoRepository.queryVideoById(info.id)
                videoInfo?.let { updateVideos(it) }
            }

            // The callback runs on the main thread. operating is cleared in the finally block,
            // even if the callback or the report throws.
            withContext(Dispatchers.Main) {
                try {
                    callback?.invoke(result, videoInfo)
                    // Reports one video rename with its time in milliseconds, measured from the
                    // call to this point.
                    ServiceLocator.getService("xmedia_data_action")
                        .put("act", "rename")
                        .put("used_time", (System.currentTimeMillis() - startTime).toString())
                        .put("count", "1")
                        .put("type", "video")
                        .send(MediaPrefs.getReportPercent())
                } finally {
                    operating = false
                }
            }
        }
    }
}
