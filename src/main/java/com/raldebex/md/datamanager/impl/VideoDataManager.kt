package com.raldebex.md.datamanager.impl

import analytics.ServiceLocator
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.raldebex.md.database.entity.video.VideoFolderInfo
import com.raldebex.md.database.entity.video.VideoInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.media3.mapIO
import app.log.PLog
import media.MediaType
import media.RefreshStatus
import media.ResultCode
import app.ignore.MediaPrefs
import app.repository.VideoRepository

object VideoDataManager : AbstractMediaDataManager<VideoInfo, VideoFolderInfo>(MediaType.VIDEO) {
    private val videoRepository by lazy { VideoRepository(MediaScanner, this) }

    val allFolderLiveData: MutableLiveData<List<VideoFolderInfo>> by lazy { MutableLiveData<List<VideoFolderInfo>>() }

    val autoScanStatus: MutableLiveData<RefreshStatus> by lazy { MutableLiveData<RefreshStatus>() }

    val manualRefreshStatus: MutableLiveData<RefreshStatus> by lazy { MutableLiveData<RefreshStatus>() }

    val handleVideoList: MutableLiveData<List<VideoInfo>> by lazy { MutableLiveData<List<VideoInfo>>() }

    val ignoreRefreshStatus: MutableLiveData<RefreshStatus> by lazy { MutableLiveData<RefreshStatus>() }

    // Re-queried whenever the ignored paths change.
    val allVideos: LiveData<List<VideoInfo>> by lazy {
        ignorePaths.mapIO { videoRepository.getFolderSummary() }
    }

    // Clears the search result once nobody observes it any more.
    val searchVideoList by lazy {
        object : MutableLiveData<List<VideoInfo>>() {
            override fun removeObserver(observer: Observer<in List<VideoInfo>>) {
                super.removeObserver(observer)
                if (!hasObservers()) {
                    postValue(emptyList())
                }
            }
        }
    }

    override fun setIgnoreNoMedia(ignoreNoMedia: Boolean) {
        GlobalScope.launch(Dispatchers.IO) {
            MediaPrefs.setIgnoreNoMedia(ignoreNoMedia, MediaType.VIDEO)
            // Folder summaries and file entries are filtered with the same predicate.
            filterFolders(getFolderSummary()) { it.isNoMedia }
            filterFolders(getFileEntries()) { it.isNoMedia }
            setAutoScan(false)
            resetVideos()
        }
    }

    override fun setIgnoreHideFile(ignoreHideFile: Boolean) {
        // Saved before the coroutine starts, so it is in place when this call returns;
        // setIgnoreNoMedia saves it on the IO thread instead.
        MediaPrefs.setIgnoreHideFile(ignoreHideFile, getMediaType())
        GlobalScope.launch(Dispatchers.IO) {
            filterFolders(getFolderSummary()) { it.isHidden }
            filterFolders(getFileEntries()) { it.isHidden }
            setAutoScan(false)
            resetVideos()
        }
    }

    suspend fun selectHistory(key: String) = withContext(Dispatchers.IO) {
        videoRepository.selectHistory(key)
    }

    suspend fun selectDetailByPathCheckCache(path: String, folderPath: String): VideoInfo? {
        var startTime = System.currentTimeMillis()
        return withContext(Dispatchers.IO) {
            // A cache hit skips both the wait on a pending load and the repository lookup.
            var videoInfo = videoInfoCache[path]
            if (videoInfo == null) {
                // Wait for a pending load of the same path before looking again.
                jobMap[path]?.join()
                videoInfo = videoInfoCache[path]
            }
            val result = videoInfo ?: selectOrAddVideoByPath(path, folderPath)
            PLog.verbose("xmedia", "selectDetailByPathCheckCache usetime  = ${System.currentTimeMillis() - startTime}")
            // The entry is removed once read, so a cached value serves one lookup only; later
            // calls for the same path go through selectOrAddVideoByPath.
            videoInfoCache.remove(path)
            result
        }
    }

    fun rename(
        context: FragmentActivity,
        info: VideoInfo,
        newName: String,
        callback: ((ResultCode, VideoInfo?) -> Unit)?
    ) {
        // Set before the coroutine starts, so the flag is already true when rename returns.
        isOperating = true
        var startTime = System.currentTimeMillis()
        GlobalScope.launch(Dispatchers.IO) {
            var result = videoRepository.rename(context, info, newName)
            var videoInfo: VideoInfo? = null
            // On any other result the stored entries stay untouched and the callback receives
            // null.
            if (result == ResultCode.SUCCESS) {
                videoInfo = videoRepository.deleteVideos(info.id)
                videoInfo?.let { updateVideoInfos(it) }
            }

            withContext(Dispatchers.Main) {
                try {
                    callback?.invoke(result, videoInfo)
                    // Sent only if the callback returns normally; used_time covers the rename, the
                    // repository update and the callback.
                    ServiceLocator.getService("xmedia_data_action")
                        .put("act", "rename")
                        .put("used_time", (System.currentTimeMillis() - startTime).toString())
                        .put("count", "1")
                        .put("type", "video")
                        .send(MediaPrefs.getReportPercent())
                } finally {
                    // Runs even if the callback or the report throws, so the flag never stays set
                    // after a failed callback.
                    isOperating = false
                }
            }
        }
    }
}
