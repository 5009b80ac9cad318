/*
 * Builds a browsable folder tree out of a virtual folder's flat video list. initData loads the
 * folder and observes its videos, then initSonFolderList works out a root path on a background
 * dispatcher and hands it to updateCurPath. updateCurPath rebuilds the current level with
 * buildFolderList and publishes it under the binding key storage_list_data, followed by an
 * update_path event. uiFolder, rootPath, curPath and curListData are shared state, and every
 * listing is derived from uiFolder's videos, so uiFolder must be set before any path is built.
 */
package com.raldebex.player.ui.viewmodel

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.viewModelScope
import app.files.UIFileItem
import app.files.UISonFolder
import com.raldebex.md.database.entity.video.VideoInfo
import com.raldebex.player.bean.ui.UIFolder
import com.raldebex.player.mvp.presenter.VideoEditPresenter
import com.raldebex.player.repository.VirtualFolderRepository
import com.lib.mvvm.vm.AndroidViewModel
import java.io.File
import java.util.ConcurrentModificationException
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import media2.MediaManager

class SonFolderViewModel(context: Context) : AndroidViewModel(context) {
    companion object {}

    lateinit var videoEditPresenter: VideoEditPresenter
    val TAG = "SonFolderViewModel"
    /**
     * Entries of the level last built by updateCurPath; removeUISonFolder edits it in place and
     * republishes it.
     */
    var curListData: MutableList<UISonFolder>? = null
    var uiFolder: UIFolder? = null
        private set
    var rootPath: String = ""
    var curPath: String = ""

    /**
     * Lists the direct children of folderPath. Videos lying right in it become entries carrying
     * the video, while deeper videos collapse into one entry per next subfolder, whose count is
     * the number of direct children found by a recursive call. For folderPath "/a" with videos
     * "/a/x.mp4" and "/a/b/y.mp4", the result is folder b (count 1) followed by video x.
     */
    private fun buildFolderList(folderPath: String): MutableList<UISonFolder> {
        val videoInfoList = uiFolder?.videoList?.filterNotNull()?.toMutableList()
        if (videoInfoList == null) return mutableListOf<UISonFolder>()
        val folderList = mutableListOf<UISonFolder>()
        val folderMap = mutableMapOf<String, UISonFolder>()
        videoInfoList.forEach {
            val itemFolderPath = it.path
            if (itemFolderPath?.startsWith(folderPath) == true) {
                // 生成文件夹作为独立元素
                val nextPathFolder = nextPath(folderPath, itemFolderPath)
                if (nextPathFolder == null) {
                    folderList.add(UISonFolder(null, null, null, null, it))
                } else {
                    // Key is the subfolder's last segment, e.g. "/a/b/" becomes "b", so several
                    // videos under b yield a single entry.
                    val nextPathFolderKey = cutLastSparator(nextPathFolder).run {
                        val s = File.separator
                        val lastIndexOf = lastIndexOf(s)
                        substring(lastIndexOf + s.length)
                    }
                    if (!folderMap.containsKey(nextPathFolderKey)) {
                        // lastModified falls back to 0 when the directory isn't on disk.
                        folderMap[nextPathFolderKey] =
                            UISonFolder(
                                nextPathFolder,
                                nextPathFolderKey,
                                buildFolderList(nextPathFolder).size,
                                File(nextPathFolder)
                                    .takeIf { it.exists() }?.lastModified() ?: 0,
                                null,
                            )
                    }
                }
            }
        }
        if (folderList.size > 1)
            // Videos are ordered only by the first lowercase letter of the title; entries with no
            // title sort first.
            folderList.sortWith(compareBy {
                it.uiVideoInfo?.title?.lowercase(Locale.getDefault())?.firstOrNull()
            })
        val sonFolderList = mutableListOf<UISonFolder>().apply { addAll(folderMap.values) }
        if (sonFolderList.size > 1)
            sonFolderList.sortWith(compareBy { it.itemCount })

        // Subfolders, ordered by ascending item count, go ahead of all videos.
        folderList.addAll(0, sonFolderList)
        return folderList
    }

    /**
     * Drops one trailing separator, so "/a/b/" becomes "/a/b" while "/a/b" is returned as is.
     */
    private fun cutLastSparator(inputPath: String): String {
        var folderPath =
            if (inputPath.lastIndexOf(File.separator) == inputPath.length - File.separator.length)
                inputPath.substring(0, inputPath.length - File.separator.length)
            else inputPath
        return folderPath
    }

    /**
     * Returns the path of the first subfolder under folderPath on the way to itemPath, ending with
     * a separator, or null when itemPath lies directly in folderPath. For example, "/a" with
     * "/a/b/c.mp4" gives "/a/b/", and "/a" with "/a/c.mp4" gives null. Assumes itemPath starts
     * with folderPath.
     */
    private fun nextPath(folderPath: String, itemPath: String): String? {
        var folderPath = folderPath
        var nextPath = itemPath.substring(folderPath.length)
        if (nextPath.startsWith(File.separator))
            nextPath = nextPath.substring(File.separator.length)
        val index = nextPath.indexOf(File.separator)
        folderPath = if (folderPath.endsWith(File.separator)) folderPath else folderPath + File.separator
        return if (index >= 0) folderPath + nextPath.substring(0, index) + File.separator
        else null
    }

    private fun standardRootPath(): String {
        return if (rootPath.endsWith(File.separator))
            rootPath.substring(0, (rootPath.length - File.separator.length))
        else rootPath
    }

    /**
     * Collects the videos of the current level in display order, skipping subfolder entries, for
     * use as a play list.
     */
    fun curPlayerList(): MutableList<VideoInfo> {
        val playerList = mutableListOf<VideoInfo>()
        curListData?.forEach {
            if (it.uiVideoInfo != null) playerList.add(it.uiVideoInfo!!)
        }
        return playerList
    }

    /**
     * The root path entry shows the virtual folder's name instead of its directory name; the
     * comparison is against rootPath without its trailing separator.
     */
    fun filterName(uiFileItem: UIFileItem): String {
        return if (uiFileItem.filePath == standardRootPath())
            uiFolder?.name ?: ""
        else uiFileItem.name
    }

    fun initData(folderName: String, inSelectMode: Boolean, fragment: Fragment) {
        videoEditPresenter = VideoEditPresenter(null, fragment)
        uiFolder = VirtualFolderRepository.findFolder(folderName)
        // Each emission of the folder's video list reloads uiFolder and queries its videos if the
        // list came back empty. It then rebuilds the current level, or the root when no path has
        // been chosen yet.
        VirtualFolderRepository.getMultiVideoFolder(folderName)?.also { folder->
            MediaManager.videoDataManager.getFolderVideoList(folder).observe(fragment) {
                viewModelScope.launch {
                    uiFolder = VirtualFolderRepository.findFolder(folderName)
                    uiFolder?.also {
                        if (it.videoList.isNullOrEmpty())
                            it.videoList = VirtualFolderRepository.queryFolderVideos(it).toMutableList()
                    }
                    if (curPath.isNotEmpty()) updateCurPath(curPath)
                    else initSonFolderList()
                }
            }
        }
        // Builds a first listing without waiting for the observer.
        initSonFolderList()
    }

    fun initSonFolderList() {
        val folderCopy = uiFolder
        if (folderCopy == null) {
            setBindingValue("storage_list_data", emptyList<Any>())
        } else {
            viewModelScope.launch {
                // The root search walks paths and rebuilds listings, so it runs off the main
                // thread; rootPath and the listing are set back on the launching context.
                val root = withContext(Dispatchers.Default) {
                    rootPath(folderCopy.videoList.filterNotNull(), "/")
                }
                rootPath = root
                updateCurPath(rootPath)
            }
        }
    }

    fun removeUISonFolder(uiSonFolder: UISonFolder) {
        curListData?.remove(uiSonFolder)
        // The folder's video list is also edited so that later rebuilds don't bring the entry
        // back.
        uiFolder?.also {folder ->
            (folder.videoList as MutableCollection<VideoInfo?>?)?.remove(uiSonFolder.uiVideoInfo)
        }
        setBindingValue("storage_list_data", curListData)
    }

    /**
     * Descends from folderPath along the first video's path to the deepest folder that still holds
     * every video; once some video falls outside, the parent of the current folder is the common
     * root. For example, videos "/s/m/a.mp4" and "/s/n/b.mp4" descend "/", "/s/", "/s/m/", where b
     * falls outside, giving "/s". When the first video sits directly in a folder holding only
     * videos, that folder's parent is returned so the folder shows as one entry.
     */
    fun rootPath(videoList: List<VideoInfo>, folderPath: String): String {
        if (videoList.safeLoopResultBoolean { it.path?.startsWith(folderPath) != true }) {
            return File(folderPath).parentFile.absolutePath
        } else if (videoList.isEmpty()) return folderPath
        val firstVideo = videoList[0]
        val firstVideoPath = firstVideo.path!!
        val nextPathData = nextPath(folderPath, firstVideoPath)
        return if (nextPathData == null) {
            var result = folderPath
            if (buildFolderList(folderPath).allVideo()) {
                val inputPath = cutLastSparator(folderPath)
                val s = File.separator
                val lastIndexOf = inputPath.lastIndexOf(s)
                result = inputPath.substring(0, lastIndexOf)
            }
            result
        } else {
            rootPath(videoList, nextPathData)
        }
    }

    /**
     * True when no entry is a subfolder; an empty list also gives true.
     */
    private fun List<UISonFolder>.allVideo(): Boolean =
        !safeLoopResultBoolean { it.uiVideoInfo == null }

    // True if call matches any non-null element; a concurrent modification yields false.
    fun <T> List<T>.safeLoopResultBoolean(call: (T) -> Boolean): Boolean {
        try {
            for (item in this) {
                if (item != null && call(item)) return true
            }
        } catch (e: ConcurrentModificationException) {
        }
        return false
    }

    /**
     * Every path change goes through here, so the shown list and the update_path event always
     * follow curPath.
     */
    fun updateCurPath(newPath: String) {
        curPath = newPath
        curListData = buildFolderList(curPath)
        setBindingValue("storage_list_data", curListData)
        fireEvent("update_path", curPath)
    }

}
