package com.raldebex.md.datamanager.impl

import media.RefreshStatus
import android.Manifest
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.raldebex.md.database.entity.FileInfo
import com.raldebex.md.database.entity.IgnorePath
import com.raldebex.md.database.entity.Playlist
import app.repository.FileRepository
import app.repository.PlaylistRepository
import app.migrate.MigrateCallback
import app.context.AppContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.audio2.BaseRepo
import scope.IoScopeHolder

/**
 * Keeps the in-memory playlist list, the file list and per-playlist LiveData in step with the
 * repository. Background updates go through postValue from IoScopeHolder.ioScope.
 */
abstract class BaseDataManager<T : FileInfo, M : MigrateCallback> : FileRepository<T>, PlaylistRepository<T> {
    private val defaultRefreshStateLiveData by lazy { MutableLiveData<RefreshStatus>() }
    val playlistVideoListMap by lazy { mutableMapOf<String, MutableLiveData<List<T>>>() }
    val refreshStateMap by lazy { mutableMapOf<String, MutableLiveData<RefreshStatus>>() }
    var fileList = mutableListOf<T>()
    private val refreshStateLiveData by lazy {
        MutableLiveData<RefreshStatus>()
    }

    private val playlistListLiveData by lazy {
        MutableLiveData<List<Playlist>>()
    }

    val playlistJobMap by lazy { mutableMapOf<String, Job>() }

    val playlistListLiveDataInternal: MutableLiveData<List<Playlist>>
        get() {
            return playlistListLiveData
        }
    val playlistVideoListMapView get() = playlistVideoListMap

    val refreshStateLiveDataInternal: MutableLiveData<RefreshStatus>
        get() {
            return refreshStateLiveData
        }

    abstract val repository: BaseRepo<T, M>

    abstract val currentPlaylistId: String
    abstract fun queryVideoListForPlaylist(playlist: Playlist): List<T>
    abstract fun getVideoListForPlaylist(playlist: Playlist): List<T>?
    abstract fun savePlaylistVideos(playlist: Playlist, fileList: List<T>)
    abstract fun onCurrentPlaylistVideosChanged(changedVideoList: List<T>)

    /**
     * Looks up the cached playlist for playlistId, clears its last played video if that video is
     * no longer linked to it, stores the new file list through savePlaylistVideos and reposts the
     * playlist list so observers see the change.
     */
    fun refreshPlaylistVideoList(playlistId: String, newVideoList: List<T>) {
        // A copy is posted, so observers get a new list instance, but the Playlist objects inside
        // are shared, so clearing lastPlayVideoId below also changes the cached entry.
        val playlistList = playlistListLiveDataInternal.value?.toMutableList()
        // Returns without saving anything when no playlist list is cached yet or the id is not in
        // it.
        val playlist = playlistList?.firstOrNull { it.id == playlistId } ?: return
        // Drop the last played video if it no longer belongs to the playlist
        if (!playlist.lastPlayVideoId.isNullOrEmpty() && repository.findCrossRef(playlist.id, playlist.lastPlayVideoId!!) == null) {
            playlist.lastPlayVideoId = null
            repository.insertPlaylist(playlist)
        }
        savePlaylistVideos(playlist, newVideoList)
        playlistListLiveDataInternal.postValue(playlistList)
    }

    /**
     * Returns the LiveData already in playlistVideoListMap for this id, or makes one and stores
     * it; only a newly made instance is put in the map, because apply binds to the object
     * expression.
     */
    fun createPlaylistVideoLiveData(playlistId: String): MutableLiveData<List<T>> =
        playlistVideoListMap[playlistId] ?: object : MutableLiveData<List<T>>() {
            override fun removeObserver(observer: Observer<in List<T>>) {
                super.removeObserver(observer)
                // Removing the last observer drops the map entry, so code that looks the id up
                // later treats the playlist as unwatched and skips posting to it.
                if (!hasObservers()) {
                    playlistVideoListMap.remove(playlistId)
                }
            }
        }.apply {
            playlistVideoListMapView[playlistId] = this
        }

    override fun observePlaylistFiles(playlistId: String): LiveData<List<T>> {
        return createPlaylistVideoLiveData(playlistId)
    }

    val fileListLiveDataInternal: MutableLiveData<List<T>>
        get() {
            return fileListLiveData
        }

    private val fileListLiveData by lazy {
        MutableLiveData<List<T>>()
    }

    open val ignorePaths: LiveData<List<IgnorePath>>
        get() = getFolderSummary().observePaths()
    // The folder ignore list that deleteFiles and removeFiles change.
    open val ignorePathsLive: LiveData<List<IgnorePath>>
        get() = getFolderSummary().observePaths()

    override fun getPlaylists(): List<Playlist> {
        // An empty cached list counts as not loaded, so the repository is read instead.
        return playlistListLiveDataInternal.value?.takeIf {
            it.isNotEmpty()
        } ?: repository.getPlaylists()
    }

    /**
     * Saves the playlist, makes sure a cached playlist list exists, then reloads the playlist and
     * its files from the repository and posts both the playlist list and the per-playlist file
     * list.
     */
    override fun updatePlaylist(playlist: Playlist): Job {
        return IoScopeHolder.ioScope.launch {
            repository.insertPlaylist(playlist)
            // With nothing cached yet, a full sync is started and awaited; syncJob is null if that
            // sync already finished, and join is then skipped.
            if (playlistListLiveDataInternal.value == null) {
                asyncPlaylistAndDetail()
                syncJob?.join()
            }
            val mutableList = (playlistListLiveDataInternal.value ?: repository.getPlaylists()).toMutableList()
            val playlistInRepo =
                repository.getPlaylist(playlist.id) ?: return@launch
            savePlaylistVideos(playlistInRepo, queryVideoListForPlaylist(playlist
            ))
            // indexOfFirst gives -1 when the id is absent, which falls outside indices, so the
            // list is then posted without that playlist.
            val listIndex = mutableList.indexOfFirst { it.id == playlist.id }
            if (listIndex in mutableList.indices) {
                mutableList[listIndex] = playlistInRepo
            }
            // Posts only when some caller is observing this playlist's files.
            playlistVideoListMapView[playlistInRepo.id]
                ?.postValue(getVideoListForPlaylist(playlistInRepo))
            playlistListLiveDataInternal.postValue(mutableList)
        }

    }

    override fun observeAll(): LiveData<List<T>> = fileListLiveDataInternal

    override fun observePlaylists(): LiveData<List<Playlist>> {
        return playlistListLiveDataInternal
    }

    override fun saveFiles(fileList: List<T>) {
        this.fileList = fileList.toMutableList()
        // Posts a second copy so observers never hold the list stored in fileList.
        fileListLiveDataInternal.postValue(this.fileList.toMutableList())
    }

    override fun removeFiles(paths: List<String>) {
        getFolderSummary().deletePaths(paths)
    }

    override suspend fun getPlaylistFiles(playlistId: String): List<T> {
        // An unknown playlist id yields an empty list, not an error.
        val playlist = createPlaylist(playlistId) ?: return emptyList()
        return queryVideoListForPlaylist(playlist)
    }

    override fun clearPlaylists(vararg fileIds: String) {
        addFilesToPlaylist(currentPlaylistId, *fileIds)
    }

    override fun deletePlaylists(vararg fileIds: String) {
        removeFilesFromPlaylist(currentPlaylistId, *fileIds)
    }

    override fun deleteFiles(paths: List<String>): Job {
        return getFolderSummary().insertPaths(paths)
    }

    override fun deletePlaylist(playlistId: String) {
        // The current playlist can't be deleted; the call does nothing and starts no job.
        if (playlistId == currentPlaylistId) {
            return
        }
        IoScopeHolder.ioScope.launch {
            repository.deletePlaylist(playlistId)
            // The repository row is deleted even when no list is cached; only the in-memory patch
            // is skipped then.
            val playlistList = playlistListLiveDataInternal.value ?: return@launch
            val mutableList = playlistList.toMutableList()
            mutableList.removeIf { it.id == playlistId }
            playlistListLiveDataInternal.postValue(mutableList)
        }
    }

    /**
     * Links the given file ids to the playlist, merges the matching files into its current file
     * list and posts the result; empty input returns null and starts no job.
     */
    open fun addFilesToPlaylist(playlistId: String, vararg fileIds: String): Job? {
        if (fileIds.isEmpty()) {
            return null
        }
        return IoScopeHolder.ioScope.launch {
            val playlist = createPlaylist(playlistId) ?: return@launch
            repository.addFilesToPlaylist(playlistId, *fileIds)
            val changeList = getFilesByPaths(fileIds.toList())
            changeList.forEach { info ->
                info.playlistCrossRef = repository.findCrossRef(playlistId , info.realId)
            }
            // The file list comes from the observed LiveData first, then from
            // getVideoListForPlaylist, and only then from a fresh query.
            val videoList = (playlistVideoListMapView[playlistId]?.value
                ?: getVideoListForPlaylist(playlist)
                ?: queryVideoListForPlaylist(playlist)).toMutableSet()
            if (changeList.isNotEmpty()) {
                // Merging through a set keeps files already in the playlist from appearing twice,
                // as far as T's equals tells them apart.
                videoList += changeList
                val  newVideoList = addFilesToPlaylist(playlist, videoList.toMutableList())
                playlistVideoListMapView[playlistId]?.postValue(newVideoList)
                refreshPlaylistVideoList(playlistId, newVideoList)
            }


            // Only the current playlist triggers onCurrentPlaylistVideosChanged, and only with the
            // files just added.
            if(playlistId == currentPlaylistId) {
                if(changeList.isNotEmpty()) {
                    onCurrentPlaylistVideosChanged(changeList)
                }
            }
        }
    }

    /**
     * Unlinks the file ids from the playlist, rebuilds its file list without them, posts it, and
     * then starts a full sync.
     */
    override fun removeFilesFromPlaylist(playlistId: String, vararg videoIds: String): Job {
        return IoScopeHolder.ioScope.launch {
            val playlist = createPlaylist(playlistId) ?: return@launch
            repository.removeFiles(playlistId, *videoIds)
            val videoList = (playlistVideoListMapView[playlistId]?.value
                ?: getVideoListForPlaylist(playlist)
                ?: queryVideoListForPlaylist(playlist)).toMutableSet()
            // Files are matched on realId, so ids that aren't in the list are ignored.
            val newVideoList = videoList.filter { !videoIds.contains(it.realId) }.toMutableList()
            // The playlist is read again after the removal so the two-argument addFilesToPlaylist
            // gets its current state.
            val latestPlaylist = createPlaylist(playlistId)
            if (latestPlaylist != null) {
                val sortedVideoList = addFilesToPlaylist(latestPlaylist, newVideoList)
                // setValue on the main thread updates the observed list before
                // refreshPlaylistVideoList runs, unlike the postValue calls elsewhere.
                withContext(Dispatchers.Main) {
                    playlistVideoListMapView[playlistId]?.value = sortedVideoList
                }
            }
            refreshPlaylistVideoList(playlistId, newVideoList)
            if (playlistId == currentPlaylistId) {
                // For the current playlist the callback gets the removed files, looked up by the
                // same ids.
                onCurrentPlaylistVideosChanged(getFilesByPaths(videoIds.toList()))
            }
            // Skipped if a sync is already running.
            asyncPlaylistAndDetail()
        }
    }

    var syncJob: Job? = null



    /**
     * Synchronized so two callers can't both see no active job and launch two syncs.
     */
    @Synchronized
    open fun asyncPlaylistAndDetail() {
        if (syncJob?.isActive == true) {
            return
        }
        syncJob = IoScopeHolder.ioScope.launch {
            // Observers see REFRESHING, then DONE once every playlist's files have been queried
            // and saved.
            refreshStateLiveDataInternal.postValue(RefreshStatus.REFRESHING)
            val listPlaylist = repository.getPlaylists()
            listPlaylist.forEach {
                val videoList = queryVideoListForPlaylist(it)
                savePlaylistVideos(it, videoList)
            }
            playlistListLiveDataInternal.postValue(listPlaylist)
            refreshStateLiveDataInternal.postValue(RefreshStatus.DONE)
            // Cleared from inside the job so updatePlaylist and later calls see no pending sync.
            syncJob = null
        }
    }

    // The playlist with its files, as each data manager's queryPlaylistDetailById reads it.
    override suspend fun findPlaylist(playlistId: String): Playlist? = queryPlaylistDetailById(playlistId)

    /**
     * Returns the cached playlist for the id, or reads it from the repository on the IO
     * dispatcher; null when neither has it.
     */
    override suspend fun createPlaylist(playlistId: String): Playlist? {
        return withContext(Dispatchers.IO) {
            playlistListLiveDataInternal.value?.firstOrNull { it.id == playlistId }
                ?: repository.getPlaylist(playlistId)
        }
    }

    /**
     * Reposts a playlist's files only when its LiveData is in the map, meaning someone is
     * observing it.
     */
    suspend fun notifyPlaylistVideoListIfNeed(playlistId: String) {
        val videoListLiveData = playlistVideoListMapView[playlistId] ?: return
        val playlist = findPlaylist(playlistId) ?: return
        videoListLiveData.postValue(getVideoListForPlaylist(playlist))
    }

    override fun selectPlaylist(playlistId: String) {
        // Each playlist id runs at most one refresh job at a time. The job removes its own entry
        // when it ends; one that ended before its entry was put leaves an entry that is not active.
        if (playlistJobMap[playlistId]?.isActive == true) {
            return
        }
        playlistJobMap[playlistId] = IoScopeHolder.ioScope.launch {
            // The refresh state LiveData is created here if missing, so it exists even when the UI
            // starts observing it later.
            val refreshState = createRefreshStateLiveData(playlistId)
            refreshState.postValue(RefreshStatus.REFRESHING)
            notifyPlaylistVideoListIfNeed(playlistId)
            refreshState.postValue(RefreshStatus.DONE)
            playlistJobMap.remove(playlistId)
        }
    }

    /**
     * Same lifecycle as createPlaylistVideoLiveData: one instance per id, removed from
     * refreshStateMap once its last observer goes.
     */
    fun createRefreshStateLiveData(playlistId: String): MutableLiveData<RefreshStatus> =
        refreshStateMap[playlistId] ?: object : MutableLiveData<RefreshStatus>() {
            override fun removeObserver(observer: Observer<in RefreshStatus>) {
                super.removeObserver(observer)
                if (!hasObservers()) {
                    refreshStateMap.remove(playlistId)
                }
            }
        }.apply {
            refreshStateMap[playlistId] = this
        }

    /**
     * True only when the check returns PERMISSION_DENIED for the app context.
     */
    fun isPermissionDenied(permission: String): Boolean {
        return ContextCompat.checkSelfPermission(
            AppContext.context,
            permission
        ) == PackageManager.PERMISSION_DENIED
    }

    fun isAnyPermissionDenied(vararg permissions: String): Boolean {
        // Stops at the first denied permission.
        return permissions.any { isPermissionDenied(it) }
    }

    fun needsStoragePermission(): Boolean {
        return isAnyPermissionDenied(*STORAGE_PERMISSIONS).not()
    }

    companion object {

        /**
         * The two permissions that needsStoragePermission checks together.
         */
        val STORAGE_PERMISSIONS = arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }

}
