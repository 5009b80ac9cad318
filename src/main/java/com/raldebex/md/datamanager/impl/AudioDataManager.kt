/*
 * Holds every audio list the app observes as LiveData: all audio, the recent-audio cache, albums,
 * artists, folder lists, search results, playlists and the largest files, each filled by a query
 * to AudioRepository on the IO scope. startScan applies the audio config and registers repository
 * and path-config observers that call refreshAllAudio or refreshFolderList. scanIfNeeded runs only
 * one scan at a time, and any requests that arrive during a scan become a single full scan
 * afterwards. Change and delete notices go through updateAllAudioData, which applies one update
 * function to every held list and posts only the lists it changed. Per-album, per-artist and
 * per-folder LiveData are created on first request by synchronized getters.
 */
package com.raldebex.md.datamanager.impl

import android.app.ActivityManager
import android.content.Context
import androidx.lifecycle.MutableLiveData
import app.context.AppContext
import com.raldebex.filehelper.ExtFileHelper
import com.raldebex.md.database.entity.Playlist
import com.raldebex.md.database.entity.audio.AlbumInfo
import com.raldebex.md.database.entity.audio.ArtistInfo
import com.raldebex.md.database.entity.audio.AudioFolderInfo
import com.raldebex.md.database.entity.audio.AudioInfo
import com.raldebex.md.database.entity.audio.MultiAudioFolder
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.log.PLog
import media.AudioQueryCondition
import media.MediaFormats
import media.MediaType
import media.RefreshState
import media.RefreshStatus
import media.SortType
import media2.MediaConfig
import app.ignore.IgnorePathConfig
import app.ignore.MediaLibraryHolder
import app.ignore.MediaPrefs
import app.media3.AudioCoverHelper
import app.media3.MediaSorter
import app.migrate.MigrateData
import app.repository.AudioRepository as AudioDataProvider
import app.audio2.AudioRepository
import app.audio2.BaseRepo
import scope.IoScopeHolder
import java.util.concurrent.ConcurrentHashMap

/**
 * 音频数据管理器
 *
 * Audio Data Manager - 统一管理音频数据的加载、缓存、刷新
 * 为应用提供音频数据的 LiveData 观察能力
 */
object AudioDataManager : BaseDataManager<AudioInfo, MigrateData>(), AudioDataProvider {

    /** 音频数据仓库实例 */
    val audioRepository = AudioRepository()

    /** 迁移完成标志 */
    private var migrationDone = true

    /** 音频缓存列表 */
    private var audioCache: List<AudioInfo>? = null

    /** 扫描任务 */
    internal var scanJob: Job? = null

    /** 扫描进行中到达的扫描请求，扫描结束后处理一次 */
    var hasPendingRequest = false

    /** 音频缓存列表 LiveData */
    val audioCacheList by lazy { MutableLiveData<List<AudioInfo>>() }

    /** 音频缓存刷新状态 */
    val audioCacheStatus by lazy { MutableLiveData<RefreshState>() }

    /** 专辑列表 */
    val albumList by lazy { MutableLiveData<List<AlbumInfo>>() }

    /** 歌手列表刷新状态 */
    val artistListStatus by lazy { MutableLiveData<RefreshState>() }

    /** 歌手列表 */
    val artistList by lazy { MutableLiveData<List<ArtistInfo>>() }

    /** 全部音频状态 */
    val allAudioState by lazy { MutableLiveData<RefreshState>() }

    /** 全部音频列表 */
    val allAudioList by lazy { MutableLiveData<List<AudioInfo>>() }

    /** 音频文件夹列表 */
    val folderList by lazy { MutableLiveData<List<AudioFolderInfo>>() }

    /** 搜索结果列表 */
    val searchAudioList by lazy { MutableLiveData<List<AudioInfo>>() }

    /** 文件夹 -> 音频列表 */
    val folderAudioListMap by lazy<MutableMap<MultiAudioFolder, MutableLiveData<List<AudioInfo>>>> { ConcurrentHashMap() }

    /** 最大音频列表 */
    val largestAudioList by lazy { MutableLiveData<List<AudioInfo>>() }

    /** 音频占用空间 */
    val audioSpaceLiveData by lazy { MutableLiveData<Long>() }

    /** 文件夹 -> 刷新状态 */
    val folderAudioStatusMap by lazy<MutableMap<MultiAudioFolder, MutableLiveData<RefreshState>>> { ConcurrentHashMap() }

    /** 专辑 -> 音频列表 */
    val albumAudioListMap by lazy<MutableMap<String, MutableLiveData<List<AudioInfo>>>> { ConcurrentHashMap() }

    /** 专辑 -> 刷新状态 */
    val albumAudioStatusMap by lazy<MutableMap<String, MutableLiveData<RefreshState>>> { ConcurrentHashMap() }

    /** 歌手 -> 音频列表 */
    val artistAudioListMap by lazy<MutableMap<String, MutableLiveData<List<AudioInfo>>>> { ConcurrentHashMap() }

    /** 歌手 -> 刷新状态 */
    val artistAudioStatusMap by lazy<MutableMap<String, MutableLiveData<RefreshState>>> { ConcurrentHashMap() }

    // ==================== 排序设置 ====================

    /**
     * 判断音频排序是否为降序
     */
    fun audioIsDesc(): Boolean = MediaPrefs.isDesc(MediaType.AUDIO)

    /**
     * 音频排序方式
     */
    fun audioSortType(): SortType = MediaPrefs.getSortType(MediaType.AUDIO)

    // ==================== 播放列表操作 ====================

    /**
     * 向播放列表添加文件，完成后更新封面
     */
    override fun addFilesToPlaylist(playlistId: String, vararg videoIds: String): Job {
        // The returned job waits for the base insert (whose job may be null) before it rebuilds
        // the cover, so the cover helper sees the new contents.
        return IoScopeHolder.ioScope.launch {
            super.addFilesToPlaylist(playlistId, *videoIds)?.join()
            updatePlaylistCover(playlistId)
        }
    }

    /**
     * 从播放列表移除文件，完成后更新封面
     */
    override fun removeFilesFromPlaylist(playlistId: String, vararg fileIds: String): Job {
        return IoScopeHolder.ioScope.launch {
            // Same order as adding: the cover is rebuilt only after the removal job has joined.
            super.removeFilesFromPlaylist(playlistId, *fileIds).join()
            updatePlaylistCover(playlistId)
        }
    }

    /**
     * 获取收藏播放列表 ID
     */
    override val currentPlaylistId: String
        get() = "collection_audio_palylist_id"

    /**
     * 查询播放列表中的音频并按播放列表的排序规则排序
     */
    override fun queryVideoListForPlaylist(playlist: Playlist): List<AudioInfo> {
        // The query passes the global audio sort, but its result is re-sorted by the list-taking
        // addFilesToPlaylist overload, so the final order follows the playlist's own sortType and
        // isDesc; 9999 is the query limit.
        return addFilesToPlaylist(
            playlist,
            audioRepository.queryAudioInfoList(
                AudioQueryCondition(
                    AudioQueryCondition.AudioQueryType.PLAYLIST,
                    audioSortType(), audioIsDesc(),
                    null, null, 9999, playlist.id, null, null,
                ),
                false,
            ).toMutableList(),
        )
    }

    /**
     * 按播放列表的排序规则排序
     */
    override fun addFilesToPlaylist(playlist: Playlist, fileInfoList: List<AudioInfo>): List<AudioInfo> {
        // sortType is stored as an Int and matched against enum ordinals. For example, a value
        // equal to SortType.SIZE.ordinal sorts by size using playlist.isDesc. Any value that
        // matches no branch falls back to PLAYLIST_TIME. Each branch sorts a fresh mutable copy,
        // not the caller's list.
        return when (playlist.sortType) {
            SortType.PLAYLIST_TIME.ordinal ->
                MediaSorter.sortAudio(fileInfoList.toMutableList(), SortType.PLAYLIST_TIME, playlist.isDesc)
            SortType.SIZE.ordinal ->
                MediaSorter.sortAudio(fileInfoList.toMutableList(), SortType.SIZE, playlist.isDesc)
            SortType.NAME.ordinal ->
                MediaSorter.sortAudio(fileInfoList.toMutableList(), SortType.NAME, playlist.isDesc)
            SortType.LENGTH.ordinal ->
                MediaSorter.sortAudio(fileInfoList.toMutableList(), SortType.LENGTH, playlist.isDesc)
            // 自定义排序始终按顺序
            SortType.PLAYLIST_CUSTOMIZE.ordinal ->
                MediaSorter.sortAudio(fileInfoList.toMutableList(), SortType.PLAYLIST_CUSTOMIZE, true)
            else ->
                MediaSorter.sortAudio(fileInfoList.toMutableList(), SortType.PLAYLIST_TIME, playlist.isDesc)
        }
    }

    /**
     * A copy is stored, so later changes to the caller's list do not reach the playlist.
     */
    override fun savePlaylistVideos(playlist: Playlist, fileInfoList: List<AudioInfo>) {
        playlist.audioList = fileInfoList.toMutableList()
    }

    /**
     * An unset audioList reads as an empty list, never null.
     */
    override fun getVideoListForPlaylist(playlist: Playlist): List<AudioInfo> {
        return playlist.audioList ?: emptyList()
    }

    /**
     * 查询播放列表详情（包含音频列表）
     */
    override suspend fun queryPlaylistDetailById(playlistId: String?): Playlist? {
        // A null id, or a null result from createPlaylist, returns null before any audio query
        // runs.
        val playlist = playlistId?.let { createPlaylist(it) } ?: return null
        playlist.audioList = queryVideoListForPlaylist(playlist)
        return playlist
    }

    /**
     * 更新播放列表封面
     *
     * @param playlistId 播放列表 ID
     */
    suspend fun updatePlaylistCover(playlistId: String?) {
        // Order matters: load the playlist with its sorted audio, let the cover helper update it,
        // persist it, then push its list to the playlist LiveData. A missing playlist ends
        // quietly.
        val playlist = queryPlaylistDetailById(playlistId) ?: return
        AudioCoverHelper.updatePlaylistCoverIfNeed(playlist)
        audioRepository.insertPlaylist(playlist)
        refreshPlaylistVideoList(playlist.id, playlist.audioList ?: ArrayList())
    }

    /* ============================== file operation ============================== */

    override fun getFolderEntries(): IgnorePathConfig = MediaLibraryHolder.audioFile

    override fun getFileEntries(): IgnorePathConfig = MediaLibraryHolder.whitelistAudioFolder

    override fun getFolderSummary(): IgnorePathConfig = MediaLibraryHolder.audioFolder

    /**
     * 根据 ID 获取文件列表
     */
    override fun getFilesByPaths(ids: List<String>): List<AudioInfo> {
        return audioRepository.queryAudioListByIds(ids)
    }

    /**
     * The counting object is built with flag and path and invoked on the IO dispatcher; the
     * suspend call returns its byte count.
     */
    override suspend fun countAudioSpace(path: String?, flag: Boolean?): Long {
        return withContext(Dispatchers.IO) { CountAudioSpaceCoroutine(flag, path)() }
    }

    override val repository: BaseRepo<AudioInfo, MigrateData>
        get() = audioRepository

    fun setMigrateListener(onMigrateListener: MigrateData) {
        // The repository receives a new object that forwards every MigrateData member to the given
        // listener, not the listener instance itself.
        audioRepository.setMigrateListener(object : MigrateData by onMigrateListener {})
    }

    /** 迁移完成后重新载入历史、收藏与播放列表 */
    fun onAudioMigrateFinished() {
        // Fire-and-forget on the IO scope; callers do not wait for the reload.
        IoScopeHolder.ioScope.launch { ReInitHistoryOrCollectionCoroutine()() }
    }

    /* ============================== data change ============================== */

    override fun onCurrentPlaylistVideosChanged(fileInfoList: List<AudioInfo>) {
        // Changed playlist items are spread into the general change path, so every held list, not
        // just the playlist, picks up the new versions.
        notifyAudioInfoChange(*fileInfoList.toTypedArray())
    }

    /**
     * 音频信息变化后更新所有相关列表
     */
    fun notifyAudioInfoChange(vararg infos: AudioInfo) {
        PLog.d("xmedia", "notifyAudioInfoChange audioInfos.size = " + infos.size)
        // Only folders that already have a LiveData in folderAudioListMap are considered; a folder
        // matches when its folderPaths contain an item's parentFolder, and the set drops repeats
        // when several items share a folder.
        val folders = LinkedHashSet<MultiAudioFolder>()
        for (info in infos) {
            for (folder in folderAudioListMap.keys) {
                if (folder.folderPaths.contains(info.parentFolder)) {
                    folders.add(folder)
                }
            }
        }
        // Each entry is replaced by the first incoming item with the same id. For example, [a1,
        // b1] with infos [b2] becomes [a1, b2] and changed is true; a list with no matching ids
        // reports false and is not reposted.
        updateAllAudioData(folders) { list ->
            var changed = false
            val newList = list.map { old ->
                val info = infos.firstOrNull { it.id == old.id }
                if (info != null) {
                    changed = true
                    info
                } else {
                    old
                }
            }
            Pair(changed, newList)
        }
    }

    /**
     * 音频删除后更新所有相关列表
     */
    fun notifyAudioInfoDelete(vararg infos: AudioInfo) {
        // Same folder matching as in notifyAudioInfoChange.
        val folders = LinkedHashSet<MultiAudioFolder>()
        for (info in infos) {
            for (folder in folderAudioListMap.keys) {
                if (folder.folderPaths.contains(info.parentFolder)) {
                    folders.add(folder)
                }
            }
        }
        updateAllAudioData(folders) { list ->
            val newList = list.filter { old -> infos.none { it.id == old.id } }
            // A change is detected by the size difference: a list of 5 with 2 deleted ids becomes
            // 3 items, so it is posted, while a list containing none of the ids keeps its size and
            // is skipped.
            Pair(newList.size != list.size, newList)
        }
        asyncPlaylistAndDetail()
    }

    /**
     * 用 [update] 更新全部、文件夹、搜索、缓存、播放列表、专辑、歌手及文件列表
     */
    fun updateAllAudioData(
        folders: Set<MultiAudioFolder>?,
        update: (List<AudioInfo>) -> Pair<Boolean, List<AudioInfo>>,
    ) {
        // Each list is passed as a mutable copy of its current value, so update works on a
        // snapshot; a null or empty value is skipped inside updateLiveData.
        updateLiveData(allAudioList, allAudioList.value?.toMutableList(), update)
        if (!folders.isNullOrEmpty()) {
            for (folder in folders) {
                // Matched folders with no LiveData in the map are skipped.
                val liveData = folderAudioListMap[folder]
                if (liveData != null) {
                    updateLiveData(liveData, liveData.value?.toMutableList(), update)
                }
            }
        }
        // Search results are touched only while they hold items.
        if (!searchAudioList.value.isNullOrEmpty()) {
            updateLiveData(searchAudioList, searchAudioList.value?.toMutableList(), update)
        }
        // The cache update reads from the audioCache field, not the LiveData value. When the value
        // is null or empty, it still runs if the sizes differ: audioCache with 3 items and a null
        // value gives 3 vs null, so it updates. The returned list, a new copy if changed or the
        // same list otherwise, becomes audioCache.
        if (audioCacheList.value.isNullOrEmpty()) {
            if (audioCache?.size != audioCacheList.value?.size) {
                audioCache = updateLiveData(audioCacheList, audioCache, update)
            }
        } else {
            audioCache = updateLiveData(audioCacheList, audioCache, update)
        }
        for (entry in playlistVideoListMap.entries) {
            // Playlist lists come from the base class's playlistVideoListMap and pass a transform
            // that returns the updated list as it is.
            updateLiveData(entry.value, entry.value.value?.toMutableList(), update) { newList, _ -> newList }
        }
        for (entry in albumAudioListMap.entries) {
            updateLiveData(entry.value, entry.value.value?.toMutableList(), update)
        }
        for (entry in artistAudioListMap.entries) {
            updateLiveData(entry.value, entry.value.value?.toMutableList(), update)
        }
        // 值为空且数量一致时无需更新
        if (!fileListLiveDataInternal.value.isNullOrEmpty() ||
            fileList.size != fileListLiveDataInternal.value?.size
        ) {
            // The base-class fileList is the source here. The result, or an empty list when it is
            // null, is copied back into fileList so the field and the posted value stay in step.
            val list = updateLiveData(fileListLiveDataInternal, fileList, update)
            fileList = (list ?: ArrayList()).toMutableList()
        }
        // The album and artist lists hold AlbumInfo and ArtistInfo, which update cannot apply to,
        // so they are requeried on the IO scope, and only while something observes them.
        IoScopeHolder.ioScope.launch {
            refreshAlbumListIfObserved()
            refreshArtistListIfObserved()
        }
    }

    /**
     * 更新单个 LiveData，有变化时发送新列表并返回其副本，否则返回原列表
     */
    fun updateLiveData(
        liveData: MutableLiveData<List<AudioInfo>>,
        list: List<AudioInfo>?,
        update: (List<AudioInfo>) -> Pair<Boolean, List<AudioInfo>>,
        transform: ((List<AudioInfo>, MutableLiveData<List<AudioInfo>>) -> List<AudioInfo>?)? = null,
    ): List<AudioInfo>? {
        // A null or empty list is returned as it is. On a change, transform may replace the
        // result, and a null from transform falls back to result.second. postValue lets this run
        // off the main thread, and the caller gets a fresh mutable copy rather than the posted
        // list.
        if (!list.isNullOrEmpty()) {
            val result = update(list)
            if (result.first) {
                val newList = transform?.invoke(result.second, liveData) ?: result.second
                liveData.postValue(newList)
                return newList.toMutableList()
            }
        }
        return list
    }

    /* ============================== cache data operation ============================== */

    suspend fun refreshLargestAudioList() {
        // This query ignores the user's sort preference and always asks for size descending,
        // capped at 9999 items.
        withContext(Dispatchers.IO) {
            largestAudioList.postValue(
                audioRepository.queryAudioInfoList(
                    AudioQueryCondition(AudioQueryCondition.AudioQueryType.ALL, SortType.SIZE, true,
                        null, null, 9999, null, null, null),
                    true,
                )
            )
        }
    }

    /**
     * 查询文件夹音频列表并发送
     */
    fun loadFolderAudioList(folder: MultiAudioFolder) {
        // Blocking query on the caller's thread; refreshFolderAudioList calls it inside an IO
        // launch.
        val list = audioRepository.queryAudioInfoList(
            AudioQueryCondition(
                AudioQueryCondition.AudioQueryType.FOLDER,
                audioSortType(), audioIsDesc(), "", folder.folderPaths,
                9999, null, null, null,
            ),
            true,
        )
        // getFolderVideoList creates the entry if it is missing, so loading a folder also
        // registers it in folderAudioListMap, where notifyAudioInfoChange looks for affected
        // folders.
        getFolderVideoList(folder).postValue(list)
    }

    fun loadAlbumList() {
        IoScopeHolder.ioScope.launch {
            albumList.postValue(audioRepository.queryAlbumList())
        }
    }

    fun refreshAlbumListIfObserved() {
        // With no observers, nothing is queried, and albumList keeps its old value until the next
        // load.
        if (albumList.hasObservers()) {
            loadAlbumList()
        }
    }

    /**
     * 查询全部音频并发送
     */
    fun loadAllAudio(): List<AudioInfo> {
        // Blocking query with the user's sort preference; the list is both posted and returned, so
        // callers can use it without observing.
        val list = audioRepository.queryAudioInfoList(
            AudioQueryCondition(AudioQueryCondition.AudioQueryType.ALL, audioSortType(), audioIsDesc(),
                null, null, 9999, null, null, null),
            true,
        )
        allAudioList.postValue(list)
        return list
    }

    fun loadArtistList() {
        IoScopeHolder.ioScope.launch {
            // REFRESHING and ALL_DONE wrap the query so observers can show progress for the artist
            // list.
            artistListStatus.postValue(RefreshState.REFRESHING)
            artistList.postValue(audioRepository.queryArtistList())
            artistListStatus.postValue(RefreshState.ALL_DONE)
        }
    }

    fun refreshArtistListIfObserved() {
        if (artistList.hasObservers()) {
            loadArtistList()
        }
    }

    /**
     * 更新全部缓存
     */
    fun updateAllCache() {
        // The start time is taken before the launch, so the logged cost includes the wait for
        // dispatch. All audio is loaded before the recent cache.
        val startTime = System.currentTimeMillis()
        IoScopeHolder.ioScope.launch(Dispatchers.IO) {
            loadAllAudio()
            refreshAudioCache()
            PLog.d("xmedia", "updateAllCache cost = " + (System.currentTimeMillis() - startTime))
        }
    }

    fun refreshAudioCache() {
        audioCacheStatus.postValue(RefreshState.REFRESHING)
        // audioCache is assigned before the post because updateAllAudioData reads the field, not
        // the LiveData, as the cache's source.
        audioCache = audioRepository.queryRecentAudioList().toMutableList()
        audioCacheList.postValue(audioCache)
        audioCacheStatus.postValue(RefreshState.ALL_DONE)
    }

    suspend fun queryAllAudio(): List<AudioInfo> {
        // Suspends on IO and returns the same list that loadAllAudio posts to allAudioList.
        return withContext(Dispatchers.IO) { loadAllAudio() }
    }

    fun refreshAllAudio() {
        IoScopeHolder.ioScope.launch { loadAllAudio() }
    }

    fun refreshFolderList() {
        IoScopeHolder.ioScope.launch(Dispatchers.IO) {
            // Folder summaries are requeried and posted as a whole list.
            folderList.postValue(audioRepository.queryFolderList())
        }
    }

    // ==================== 专辑 / 歌手 / 文件夹 ====================

    fun refreshAlbumAudioList(album: String) {
        IoScopeHolder.ioScope.launch {
            // Status and list LiveData for this album are created on demand. Status goes
            // REFRESHING, then the album's list is posted, then ALL_DONE.
            getAlbumAudioStatus(album).postValue(RefreshState.REFRESHING)
            val list = audioRepository.queryAudioInfoList(
                AudioQueryCondition(
                    AudioQueryCondition.AudioQueryType.ALBUM,
                    audioSortType(), audioIsDesc(),
                    album, null, 9999, null, null, null,
                ),
                false,
            )
            getAlbumAudioList(album).postValue(list)
            getAlbumAudioStatus(album).postValue(RefreshState.ALL_DONE)
        }
    }

    fun refreshAlbumList() {
        loadAlbumList()
    }

    fun refreshArtistAudioList(artist: String) {
        IoScopeHolder.ioScope.launch {
            // Same sequence as refreshAlbumAudioList, keyed by artist name and querying with the
            // ARTIST type.
            getArtistAudioStatus(artist).postValue(RefreshState.REFRESHING)
            val list = audioRepository.queryAudioInfoList(
                AudioQueryCondition(
                    AudioQueryCondition.AudioQueryType.ARTIST,
                    audioSortType(), audioIsDesc(),
                    artist, null, 9999, null, null, null,
                ),
                false,
            )
            getArtistAudioList(artist).postValue(list)
            getArtistAudioStatus(artist).postValue(RefreshState.ALL_DONE)
        }
    }

    fun refreshArtistList() {
        loadArtistList()
    }

    fun refreshFolderAudioList(multiAudioFolder: MultiAudioFolder): Job {
        // The job is returned so callers can wait until the folder list and its ALL_DONE status
        // have been posted.
        return IoScopeHolder.ioScope.launch {
            getFolderVideoStatus(multiAudioFolder).postValue(RefreshState.REFRESHING)
            loadFolderAudioList(multiAudioFolder)
            getFolderVideoStatus(multiAudioFolder).postValue(RefreshState.ALL_DONE)
        }
    }

    /**
     * Synchronized so concurrent calls to this getter for a new album receive the same LiveData
     * instance.
     */
    @Synchronized
    fun getAlbumAudioList(album: String): MutableLiveData<List<AudioInfo>> {
        return albumAudioListMap.getOrPut(album) { MutableLiveData() }
    }

    @Synchronized
    fun getAlbumAudioStatus(album: String): MutableLiveData<RefreshState> {
        return albumAudioStatusMap.getOrPut(album) { MutableLiveData() }
    }

    @Synchronized
    fun getArtistAudioList(artist: String): MutableLiveData<List<AudioInfo>> {
        return artistAudioListMap.getOrPut(artist) { MutableLiveData() }
    }

    @Synchronized
    fun getArtistAudioStatus(artist: String): MutableLiveData<RefreshState> {
        return artistAudioStatusMap.getOrPut(artist) { MutableLiveData() }
    }

    /**
     * Shared by loadFolderAudioList and refreshFolderAudioList, so both post to one LiveData per
     * folder.
     */
    @Synchronized
    fun getFolderVideoList(folder: MultiAudioFolder): MutableLiveData<List<AudioInfo>> {
        return folderAudioListMap.getOrPut(folder) { MutableLiveData() }
    }

    @Synchronized
    fun getFolderVideoStatus(folder: MultiAudioFolder): MutableLiveData<RefreshState> {
        return folderAudioStatusMap.getOrPut(folder) { MutableLiveData() }
    }

    // ==================== 全局数据操作 ====================

    /**
     * 根据配置初始化音频相关设置与监听
     */
    override fun startScan(context: Context, config: MediaConfig) {
        val audioConfig = config.audioConfig
        // The extension list from the config replaces the global one used by media format checks.
        MediaFormats.audioExtensions = audioConfig.fileSuffixList
            .toTypedArray<String>()//修改后缀
        MediaPrefs.setAudioSortType(audioConfig.defaultSortType)
        MediaPrefs.setIsDescAudio(audioConfig.isDefaultIsDesc)
        MediaPrefs.setMaxDepthAudio(audioConfig.defaultMaxDepth)
        MediaPrefs.setIgnoreScanDirNumAudio(audioConfig.defaultIgnoreScanDirNum)
        MediaPrefs.setIgnoreNoMediaAudio(audioConfig.isDefaultIgnoreNoMedia)
        MediaPrefs.setIgnoreHideFileAudio(audioConfig.isDefaultIsIgnoreHide)
        // The config gives seconds and prefs store milliseconds: 5 becomes 5000.
        MediaPrefs.setIgnoreDuration(audioConfig.defaultIgnoreSecondDuration * 1000L)
        MediaLibraryHolder.audioPaths.postValue(audioConfig.defaultIgnoreHideFolder)

        // The repository is configured before any callback is registered, so the first notices hit
        // a configured repository.
        audioRepository.configure(audioConfig)
        audioConfig.onAudioMigrateListener?.let { setMigrateListener(it) }
        ExtFileHelper.addChangeCallback(ExtSdcardScanTrigger)
        audioRepository.registerUriCallback(HomeAudioUriObserver)
        audioRepository.observeAudioChanges { refreshAllAudio() }
        // observeForever must be called on the main thread, so startScan has to run there. Changes
        // to folder entries or the whitelist reload all audio; a summary change reloads only the
        // folder list.
        getFolderEntries().getLiveData().observeForever { refreshAllAudio() }
        getFolderSummary().getLiveData().observeForever { refreshFolderList() }
        getFileEntries().getLiveData().observeForever { refreshAllAudio() }
    }

    fun isMainProcess(): Boolean {
        // The current pid is matched against the running processes; when no entry matches,
        // processName stays empty and the package-name comparison is false.
        val activityContext = AppContext.context
        val pid = android.os.Process.myPid()
        var processName = ""
        val manager = activityContext
            .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (process in manager.runningAppProcesses ?: emptyList<ActivityManager.RunningAppProcessInfo>()) {
            if (process.pid == pid) {
                processName = process.processName
            }
        }
        return activityContext.packageName == processName
    }

    /**
     * 仅在主进程且没有正在进行的扫描时开始扫描
     */
    fun scanIfNeeded(path: String?) {
        // Other processes never scan, and they also never set hasPendingRequest.
        if (!isMainProcess())
            return
        val startTime = System.currentTimeMillis()
        // A call made while a scan is running sets hasPendingRequest, and one full scan runs after
        // it ends. scanJob is cleared when the job completes so a later call can scan again.
        if (scanJob != null) {
            hasPendingRequest = true
            return
        }
        // LAZY start lets the completion handler and scanJob be set before the body runs. If the
        // job started at once and finished early, the handler would clear scanJob before the
        // assignment below, leaving a finished job that blocks every later scan.
        val job = IoScopeHolder.ioScope.launch(start = CoroutineStart.LAZY) {
            // A null path loads every folder into the database; otherwise only the given path is
            // loaded.
            if (path == null) audioRepository.loadAllFolderToDb() else audioRepository.loadFolderAudioToDb(path, true, null)
            PLog.d("xmedia", "scan cost = " + (System.currentTimeMillis() - startTime))
        }
        // The handler runs whether the job completes, fails or is cancelled. Any path given by
        // requests queued during the scan is dropped, because the follow-up call passes null;
        // three calls during one scan still give one follow-up.
        job.invokeOnCompletion {
            scanJob = null
            if (hasPendingRequest) {
                hasPendingRequest = false
                scanIfNeeded(null)
            }
        }
        scanJob = job
        job.start()
    }
}
