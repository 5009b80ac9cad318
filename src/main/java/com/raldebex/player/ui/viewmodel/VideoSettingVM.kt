/*
 * Builds the folder list for a video settings screen and lets each folder be shown or hidden.
 * Folders come from the media manager, minus any folder whose path is in the privacy folder paths.
 * Each folder is checked against one of two observed sources: a blacklist of folders, or a
 * whitelist of ignore paths. `isUseWhitelist` picks which one applies. `startObserveNotDisplay`
 * must run first, because its observers fill both maps and start the first load.
 */
package com.raldebex.player.ui.viewmodel

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.ads.PrivacyDirManager
import com.raldebex.md.database.entity.IgnorePath
import com.raldebex.md.database.entity.video.VideoFolderInfo
import com.raldebex.player.base.vm.list.BaseListViewModel
import kotlinx.coroutines.launch
import media2.MediaManager

class VideoSettingVM(context: Context) : BaseListViewModel<VideoFolderInfo>(context) {
    val allFolderLiveData = MutableLiveData<List<VideoFolderInfo>?>()

    var videoFolderList: List<VideoFolderInfo> = listOf()  //所有视频文件夹

    //不显示的文件夹的黑名单数据
    var notDisplayBlacklistMap: Map<String, VideoFolderInfo> = mapOf()

    //不显示的文件夹的白名单数据
    var notDisplayWhitelistMap: Map<String, IgnorePath> = mapOf()

    override fun listLiveData(owner: LifecycleOwner): LiveData<List<VideoFolderInfo>?> {
        return allFolderLiveData
    }

    /**
     * Loads all folders and drops those under privacy paths. It writes the kept folders back
     * through `updateFolders`, then sorts them, caches them and posts them.
     */
    private fun refreshAllFolder() {
        viewModelScope.launch {
            val folders = MediaManager.videoDataManager.getVideoFolders(true)
                .mapNotNull { videoFolderInfo ->
                    if (PrivacyDirManager.instance.folders.folderPaths.contains(videoFolderInfo.path)) {
                        return@mapNotNull null
                    }
                    videoFolderInfo
                }
            MediaManager.videoDataManager.updateFolders(folders)
            // The order comes from the maps as they are now. Later changes to a map only repost
            // this cached order; they do not sort it again.
            videoFolderList = sort(folders)
            allFolderLiveData.postValue(videoFolderList)
        }
    }

    /**
     * Not-displayed folders come first, then displayed ones. Within each group, plain folders
     * (index 2) come before no-media (3) and hidden (4). Folders with equal index keep their input
     * order.
     */
    fun sort(list: List<VideoFolderInfo>): List<VideoFolderInfo> {
        //文件夹排序
        val sortFolder = Comparator<VideoFolderInfo> { folder1, folder2 ->
            videoFolderSortIndex(folder1).compareTo(videoFolderSortIndex(folder2))
        }

        val lockList = mutableListOf<VideoFolderInfo>()
        val unLockList = mutableListOf<VideoFolderInfo>()
        list.forEach { folder ->
            if (isNotDisplay(folder)) {
                lockList.add(folder)
            } else {
                unLockList.add(folder)
            }
        }
        lockList.sortWith(sortFolder)
        unLockList.sortWith(sortFolder)

        return lockList + unLockList
    }

    /**
     * A null path does nothing. The new state is not set here; it comes back through the observers
     * in `startObserveNotDisplay`.
     */
    fun changeDisplay(videoFolderInfo: VideoFolderInfo) {
        val path = videoFolderInfo.path ?: return
        val isWhitelist = isUseWhitelist(videoFolderInfo)
        val isNotDisplay = isNotDisplay(videoFolderInfo)
        if (isNotDisplay) {
            //解锁路径
            if (isWhitelist) {
                // Putting the path in the whitelist map makes `isNotDisplay` return false.
                MediaManager.videoDataManager.fileEntries.addToWhitelist(listOf(path))
            } else {
                MediaManager.videoDataManager.removeFiles(listOf(path))
            }
        } else {
            //锁住路径
            if (isWhitelist) {
                MediaManager.videoDataManager.fileEntries.removeFromWhitelist(listOf(path))
            } else {
                MediaManager.videoDataManager.deleteFiles(listOf(path))
            }
        }
    }

    /**
     * Posts the cached list again so the screen redraws, without reloading or sorting.
     */
    fun setIgnoreHideFile(state: Boolean) {
        MediaManager.videoDataManager.setShowFolders(state)
        allFolderLiveData.postValue(videoFolderList)
    }

    fun isIgnoreNoMedia(state: Boolean) {
        MediaManager.videoDataManager.setAllSelected(state)
        allFolderLiveData.postValue(videoFolderList)
    }

    /**
     * A folder that is both hidden and no-media counts as hidden (4).
     */
    fun videoFolderSortIndex(folderInfo: VideoFolderInfo): Int {
        if (folderInfo.isHidden) return 4
        if (folderInfo.isNoMedia) return 3
        return 2
    }

    /**
     * 是否是不显示的文件夹
     */
    fun isNotDisplay(videoFolderInfo: VideoFolderInfo): Boolean {
        if (isUseWhitelist(videoFolderInfo)) {
            // In whitelist mode, a folder is hidden unless its path is in the map. In blacklist
            // mode, below, a folder is hidden only if its path is in the map.
            return notDisplayWhitelistMap[videoFolderInfo.path] == null
        } else {
            return notDisplayBlacklistMap[videoFolderInfo.path] != null
        }
    }

    fun isUseWhitelist(videoFolderInfo: VideoFolderInfo): Boolean {
        return (videoFolderInfo.isNoMedia && MediaManager.videoDataManager.hasPendingScan())
                || (videoFolderInfo.isHidden && MediaManager.videoDataManager.isSelectionMode())
    }

    /**
     * 开始观察不显示文件的数据变化
     */
    fun startObserveNotDisplay(owner: LifecycleOwner) {
        MediaManager.videoDataManager.observeFolders().observe(owner, {
            // Folders with a null path are keyed as "". If two folders share a path, the last one
            // wins. A null list becomes an empty map.
            notDisplayBlacklistMap = it?.associateBy { it.path ?: "" } ?: mapOf()
            // Only the first update with an empty cache loads folders. If the load finds no
            // folders, the cache stays empty, so every later update loads again.
            if (videoFolderList.isEmpty()) {
                refreshAllFolder()
            } else {
                allFolderLiveData.postValue(videoFolderList)
            }
        })
        MediaManager.videoDataManager.fileEntries.observeIgnorePaths().observe(owner, {
            notDisplayWhitelistMap = it?.associateBy { it.path } ?: mapOf()
            if (videoFolderList.isEmpty()) {
                refreshAllFolder()
            } else {
                allFolderLiveData.postValue(videoFolderList)
            }
        })
    }
}
