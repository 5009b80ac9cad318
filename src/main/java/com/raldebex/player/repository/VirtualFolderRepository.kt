/*
 * Keeps an in-memory, name-sorted list of UI folders built from the video database's folder list,
 * and merges it with pen-drive device entries into one LiveData that is observed forever. The
 * mediator's database source feeds updateFolderInfos, and its device source sets sourceFolders;
 * each update posts the device entries first, then the scanned folders. folders and folderInfos
 * are shared state that is replaced as a whole, either by updateFolderInfos or by the cache-miss
 * path in findFolder. Video lists for a folder come from loadFolderVideos or queryFolderVideos,
 * and both write the result into the folder's videoList.
 */
package com.raldebex.player.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import com.raldebex.filehelper.ExtFileHelper
import com.raldebex.md.database.entity.video.MultiVideoFolder
import com.raldebex.md.database.entity.video.VideoFolderInfo
import com.raldebex.md.database.entity.video.VideoInfo
import com.raldebex.player.bean.ui.UIFolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import media.RefreshStatus
import media2.MediaManager
import storage.document.DocumentInfo
import java.io.File
import java.util.Locale

object VirtualFolderRepository {
    // UI 层文件夹列表（由扫描结果转换并按名称排序）
    var folders = emptyList<UIFolder>()

    // 扫描结果（数据库实体列表）
    var folderInfos: List<VideoFolderInfo> = emptyList()
    /**
     * Devices from the pen-drive manager; each one becomes a UIFolder whose name is its path and
     * whose extra is the DocumentInfo itself.
     */
    var sourceFolders: List<DocumentInfo> = emptyList()

    // 单个文件夹的 LiveData
    val folderLiveDataMap by lazy { mutableMapOf<String, MutableLiveData<UIFolder>>() }

    /**
     * 全局文件夹列表 LiveData（包含外部来源文件夹 + 扫描得到的文件夹）
     */
    val virtualFolderLiveData: MediatorLiveData<List<UIFolder>> by lazy {
        MediatorLiveData<List<UIFolder>>().apply {
            addSource(MediaManager.videoDataManager.observeAllFolders()) { list ->
                // A library refresh drops the list (null); asking for it again loads it anew.
                if (list == null) {
                    MediaManager.videoDataManager.observeAllFolders()
                    return@addSource
                }
                // Conversion and sorting run on an IO thread, which is why the result is sent with
                // postValue.
                GlobalScope.launch(Dispatchers.IO) {
                    updateFolderInfos(list ?: mutableListOf())
                    postValue(buildFoldersFromSource() + folders)
                }
            }

            addSource(MediaManager.penDriveManager.deviceList) {
                sourceFolders = it
                // Uses the current folders, which are still empty if the database list has not
                // arrived yet.
                postValue(buildFoldersFromSource() + folders)
            }

            // 保持常驻观察，使数据源始终处于活跃状态
            observeForever { }
        }
    }

    fun buildFoldersFromSource(): List<UIFolder> {
        val result = mutableListOf<UIFolder>()
        if (sourceFolders.isNotEmpty()) {
            result += sourceFolders.map { source ->
                UIFolder().apply {
                    extra = source
                    name = source.path
                }
            }
        }
        return result
    }

    fun toUiFolders(list: List<VideoFolderInfo>): List<UIFolder> {
        return list.map { info ->
            val file = File(info.path.orEmpty())
            // 外存根目录显示为 root
            val name = if (info.path.equals(ExtFileHelper.externalStoragePath))
                "root"
            else file.name

            UIFolder(
                videoList = info.videoInfoList?.toMutableList() ?: mutableListOf(),
                count = info.videoCount,
                name = name,
                null,
                null,
                null,
                0,
                null,
                null,
                isExternalSD = ExtFileHelper.isInExternalStorage(file)
            ).apply {
                // Each UIFolder wraps exactly one VideoFolderInfo; getMultiVideoFolder and
                // loadFolderVideos pass this list on as a MultiVideoFolder.
                folderInfos = listOf(info)
                // findCachedFolder matches on this absolute path, so lookups must use the full
                // path.
                tag = file.absolutePath
            }
        }
    }

    fun getUiFolders(): List<UIFolder> = folders.map { it.copy() }

    /**
     * 根据路径获取对应的 MultiVideoFolder
     */
    fun getMultiVideoFolder(folderName: String): MultiVideoFolder? {

        val findFolder = findFolder(folderName)

        return findFolder?.let {
            val infos = it.folderInfos

            // A folder with a null folderInfos list gives null; null elements inside the list are
            // dropped.
            if (infos == null) return null
            MultiVideoFolder(infos.filterNotNull())
        }
    }

    fun findFolder(folderPath: String): UIFolder? {
        return findCachedFolder(folderPath) ?: run {
            // On a cache miss, the list is rebuilt from the database's current value without
            // sorting, unlike updateFolderInfos; if nothing has loaded yet, the result is null.
            val freshList = MediaManager.videoDataManager.observeAllFolders().value ?: return null
            folderInfos = freshList
            folders = toUiFolders(freshList)
            findCachedFolder(folderPath)
        }
    }

    fun findCachedFolder(folderPath: String): UIFolder? {
        return folders.find { it.tag == folderPath }
    }

    fun getFolderLiveData(folderName: String, isExtSD: Boolean): MutableLiveData<UIFolder>? {
        val key = "$folderName$isExtSD"
        return folderLiveDataMap[key]
    }

    fun getFoldersLiveData(): LiveData<List<UIFolder>> {
        return virtualFolderLiveData
    }

    fun loadFolderVideos(folder: UIFolder): LiveData<List<VideoInfo>> {
        val liveData = MediaManager.videoDataManager.observeFolderVideos(
            MultiVideoFolder(folder.folderInfos.filterNotNull())
        )
        // The block runs on every emission, so the folder's videoList and its per-folder LiveData
        // are updated as a side effect, and the list passes through unchanged.
        return liveData.map {
            applyFolderVideos(folder, it ?: mutableListOf())
            it
        }
    }

    fun getFolderVideos(folderName: String): LiveData<List<VideoInfo>> {
        // A folder that the folder list does not hold (not loaded yet, or gone) shows as empty
        // until the list, once loaded, holds it.
        val folder = findFolder(folderName) ?: return virtualFolderLiveData.switchMap {
            // On each folder-list emission the cache is searched again, and the result switches to
            // that folder's video LiveData once the folder appears.
            findCachedFolder(folderName)?.let { loadFolderVideos(it) } ?: MutableLiveData(emptyList())
        }
        return loadFolderVideos(folder)
    }

    /**
     * This is a one-shot read: the result is stored in folder.videoList, but unlike
     * applyFolderVideos nothing is posted.
     */
    suspend fun queryFolderVideos(folder: UIFolder): List<VideoInfo> = withContext(Dispatchers.IO) {
        MediaManager.videoDataManager
            .getFolderVideos(
                MultiVideoFolder(folder.folderInfos.filterNotNull()),
                false,
                Int.MAX_VALUE
            )
            .toMutableList()
            .apply { folder.videoList = this }
    }


    /**
     * 异步扫描真实文件夹
     */
    fun scanRealFolder() {
        MediaManager.videoDataManager.resetVideos()
        // The observer handles only the first scan-progress value and then removes itself, before
        // it reads the folder list again.
        MediaManager.videoDataManager.observeScanProgress().observeForever(object : Observer<RefreshStatus> {
            override fun onChanged(value: RefreshStatus) {
                MediaManager.videoDataManager.observeScanProgress().removeObserver(this)
                GlobalScope.launch(Dispatchers.IO) {
                    // If the database has no folder list yet, the cached folders are left as they
                    // are.
                    val list = MediaManager.videoDataManager.observeAllFolders().value ?: return@launch
                    updateFolderInfos(list)
                }
            }
        })
    }

    fun updateFolderInfos(infos: List<VideoFolderInfo>) {
        folderInfos = infos
        folders = toUiFolders(infos).sortedWith(FolderNameComparator())
    }

    fun applyFolderVideos(folder: UIFolder, videos: List<VideoInfo>) {
        folder.videoList = videos.toMutableList()
        // A null name is looked up as an empty string, and nothing is posted when no LiveData is
        // registered for the key.
        getFolderLiveData(folder.name ?: "", folder.isExternalSD)?.postValue(folder)
    }

    private class FolderNameComparator : Comparator<UIFolder> {
        override fun compare(o1: UIFolder, o2: UIFolder): Int {
            // Lowercasing with Locale.ENGLISH makes the order independent of the device locale;
            // compareValues puts null names first.
            val f1 = o1.name?.lowercase(Locale.ENGLISH)
            val f2 = o2.name?.lowercase(Locale.ENGLISH)
            return compareValues(f1, f2)
        }
    }
}
