/*
 * Supplies the lists of videos for the UI as LiveData, mostly taken straight from the media data
 * manager. The not-watched and watched lists are loaded in the background into shared holders. The
 * recently downloaded list is built from download tasks and is rebuilt whenever the task list or
 * the stored videos change: it keeps only video-type tasks whose files still exist and were
 * modified within the last week, then posts them sorted by creation time.
 */
package app.ui.stability

import android.text.format.DateUtils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData

import app.ads.PrivacyDirManager

import app.constants.AppConstants

import app.download2.DownloadActions

import app.download5.DownloadManager
import app.download5.TaskInfo

import app.media3.MediaSorter

import app.util2.IoUtils

import com.raldebex.md.database.entity.video.VideoInfo
import com.raldebex.player.repository.VirtualFolderRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import media.SortType

import media2.MediaManager

open class VideoListModel {
    open fun getAllVideos(): LiveData<List<VideoInfo>> = MediaManager.getVideoDataManager().observeHistory()

    open fun getSortedVideos(): LiveData<List<VideoInfo>> = MediaManager.getVideoDataManager().observeFolderVideos(PrivacyDirManager.instance.folders)

    open fun getLatestVideos(): LiveData<List<VideoInfo>> = MediaManager.getVideoDataManager().observeVideos()

    open fun getPlaylistVideos(playlistId: String): LiveData<List<VideoInfo>> = MediaManager.getVideoDataManager().observePlaylistFiles(playlistId)

    open fun getFolderVideos(name: String, sorted: Boolean): LiveData<List<VideoInfo>>? = VirtualFolderRepository.getFolderVideos(name)

    open fun getRecentlyDownloaded(): LiveData<List<VideoInfo>> = recentlyDownloadedLive

    open fun loadNotWatched(): LiveData<List<VideoInfo>> {
        // A load starts only while the holder has no value, so once a list has been posted, later
        // calls return the cached list without querying again.
        if (notWatchedLive.value == null) {
            GlobalScope.launch {
                notWatchedLive.postValue(MediaManager.getVideoDataManager().getAllVideos())
            }
        }

        return notWatchedLive
    }

    open fun loadWatched(): LiveData<List<VideoInfo>> {
        if (watchedLive.value == null) {
            GlobalScope.launch {
                watchedLive.postValue(MediaManager.getVideoDataManager().getRecentVideos())
            }
        }

        return watchedLive
    }

    /**
     * The same holder instance is returned to every caller, so each observer sees the one posted
     * list.
     */
    val notWatchedLive by lazy {
        MutableLiveData<List<VideoInfo>>()
    }

    val watchedLive by lazy {
        MutableLiveData<List<VideoInfo>>()
    }

    val recentlyDownloadedLive by lazy {
        MediatorLiveData<List<VideoInfo>>().apply {
            // The latest task list is kept here so the second source can rebuild the list without
            // waiting for new tasks.
            var lastTasks: List<TaskInfo>? = null
            addSource(DownloadManager.getInstance().getAllTasksLiveData()) { tasks ->
                lastTasks = tasks
                GlobalScope.launch {
                    val repository = MediaManager.getVideoDataManager()
                    // This call posts the filtered, sorted list to the mediator itself, and the
                    // unsorted result is then saved to the repository.
                    val files = loadRecentlyDownloaded(this@apply, tasks)
                    repository.saveFiles(files)
                }
            }

            // Reloads the filtered download list from the last known tasks when the observed
            // list changes.
            addSource(MediaManager.getVideoDataManager().observeAll()) {
                // Changes that arrive before the first task list are ignored, since there is
                // nothing to filter yet.
                val tasks = lastTasks ?: return@addSource
                GlobalScope.launch {
                    loadRecentlyDownloaded(this@apply, tasks)
                }
            }
        }
    }

    suspend fun loadRecentlyDownloaded(data: MediatorLiveData<List<VideoInfo>>, list: List<TaskInfo>): List<VideoInfo>  {
        return withContext(Dispatchers.IO) {
            // Only tasks whose type equals the first request code count as downloads, and each one
            // is turned into its file path or URI.
            val mediaPaths = list.filter { task -> DownloadActions.getTaskType(task) == AppConstants.RequestCodes.INSTANCE.firstCode }
                .map { task -> DownloadActions.getFilePathOrUri(task) }
            val time = System.currentTimeMillis()
            // Keep only videos whose file still exists and that changed within the last week
            val videos = mediaPaths.mapNotNull { path -> MediaManager.getVideoDataManager().getVideo(path) }.filter { video -> IoUtils.fileExists(video.getPath()) && time - video.getDateModify() < DateUtils.WEEK_IN_MILLIS }
            // Sorting runs on a copy, so the returned list stays in task order, while the posted
            // list is newest first.
            data.postValue(MediaSorter.sortVideo(videos.toMutableList(), SortType.CREATE_TIME, true))

            videos
        }
    }

    private fun postSortedList(data: MediatorLiveData<List<VideoInfo>>, list: List<VideoInfo>?) {
        val files = list?.toMutableList()
        data.postValue(MediaSorter.sortVideo(files ?: ArrayList(), SortType.CREATE_TIME, true))
    }
}
