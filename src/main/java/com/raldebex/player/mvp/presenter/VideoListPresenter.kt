/*
 * Presenter for a video list that picks a LiveData source from the view's data-source code,
 * re-sorts every emission off the main thread and posts the result as list items. curSortType is
 * set by initSortType at creation and on each data-source change, by updateSort from the view, and
 * for playlists from the playlist's stored order. loadDatas asks MediaManager to load the folder
 * or playlist that the observable then delivers. A child VideoEditPresenter created in onCreate
 * handles edits and activity results, so onCreate must run before onActivityResult.
 */
package com.raldebex.player.mvp.presenter

import android.content.Intent
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import app.ads.PrivacyDirManager
import app.audioplayer.SharedPrefs
import app.files.VideoListItem
import app.navigation.UIVideoHelper
import app.navigation.VideoInfoMapper
import app.playlist.FolderPlaylistView
import app.playlist.NavigationView2
import app.playlist.PlaylistPositionView
import app.ui.stability.VideoListModel
import app.video.VideoListHolder
import com.raldebex.md.database.entity.video.MultiVideoFolder
import com.raldebex.md.database.entity.video.VideoInfo
import com.raldebex.player.repository.VirtualFolderRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import media.SortType
import media2.MediaManager

class VideoListPresenter(videoView: FolderPlaylistView) :
    MulListPresenter<FolderPlaylistView, VideoListModel, VideoListItem>(videoView),
    PlaylistPositionView {
    val TAG_NAME = "VideoListPresenter"
    /**
     * Holds the job of the newest sort started here; it is cleared on Main once that job finishes.
     */
    var dataJob: Job? = null
    /**
     * Internal sort code. Codes 0, 4 and 5 use the date-keyed path in rebuildSortList: date
     * modified, play time and playlist add date. Any other code goes through VideoInfoMapper.
     */
    private var curSortType = 0
    private var curDesc = true
    override var mModel: VideoListModel? = VideoListModel()
    /**
     * Set in onCreate; any use before that throws.
     */
    lateinit var editPresenter: VideoEditPresenter

    override fun onCreate() {
        initSortType()
        // mView must be a NavigationView2 here, or the cast throws.
        editPresenter = VideoEditPresenter(mView as NavigationView2)
        addChildPresenter(editPresenter)
    }

    override fun onActivityResult(i: Int, i2: Int, intent: Intent?) {
        editPresenter.onActivityResult(i, i2, intent)
    }

    /**
     * Maps the view's data-source code to a query. Unknown codes use VideoListHolder's data if
     * set, else the mixed list of all videos it sorts. Returns null when the model gives no source.
     */
    override fun createObservableByType(i: Int): LiveData<List<VideoListItem>>? {
        val videoDataSouce = mView?.getVideoDataSouce()
        val model: LiveData<List<VideoInfo>>? = when (videoDataSouce) {
            5 -> MediaManager.getVideoDataManager().getKeptVideos()
            6 -> mModel?.loadNotWatched()
            7 -> mModel?.loadWatched()
            4 -> mModel?.getLatestVideos()
            9 -> mModel?.getSortedVideos()
            0 -> mModel?.getFolderVideos(
                mView!!.getFolderPath(),
                mView!!.isExternal(),
            )
            // The drawer's History page: the watch history (observeHistory).
            2 -> mModel?.getAllVideos()
            8 -> MediaManager.getVideoDataManager().getLockedVideos()
            3 -> mModel?.getPlaylistVideos(
                mView!!.getPlaylistId() ?: "",
            )
            else -> {
                // A list placed in VideoListHolder is returned as is, without the sorting wrapper
                // below.
                if (VideoListHolder.liveData != null) {
                    return VideoListHolder.liveData as LiveData<List<VideoListItem>>?
                }
                // The mixed home list (loadMixVideoList), as VideoListHolder sorts it.
                MediaManager.getVideoDataManager().videoList
            }
        }
        if (model == null) {
            return null
        }
        val videoItemList = MediatorLiveData<List<VideoListItem>>()
        // Shared by every emission of this source, so each new emission cancels the previous sort
        // before starting its own.
        var latestJob: Job? = null
        videoItemList.addSource(model) { list ->
            val outerInstance = this@VideoListPresenter
            var job: Job? = null
            latestJob?.cancel()
            job = GlobalScope.launch(Dispatchers.IO) {
                var arrayList = list
                if (arrayList == null) {
                    arrayList = emptyList()
                }
                // A playlist keeps its own sort order
                if (outerInstance.mView?.getVideoDataSouce() == 3) {
                    val createPlaylist = MediaManager.getVideoDataManager()
                        .createPlaylist(outerInstance.mView!!.getPlaylistId() ?: "")
                    if (createPlaylist != null) {
                        // Maps the playlist's SortType to an internal code: PLAYLIST_TIME 5, NAME
                        // 1, SIZE 2, LENGTH 3, anything else 5.
                        var ordinal = SortType.PLAYLIST_TIME.ordinal
                        val sortType = createPlaylist.sortType
                        if (sortType == ordinal) {
                            ordinal = 5
                        } else {
                            ordinal = SortType.NAME.ordinal
                            if (sortType == ordinal) {
                                ordinal = 1
                            } else {
                                ordinal = SortType.SIZE.ordinal
                                if (sortType == ordinal) {
                                    ordinal = 2
                                } else {
                                    ordinal = SortType.LENGTH.ordinal
                                    ordinal = if (sortType == ordinal) {
                                        3
                                    } else {
                                        5
                                    }
                                }
                            }
                        }
                        outerInstance.curSortType = ordinal
                        outerInstance.curDesc =
                            createPlaylist.isDesc
                    }
                }
                // Sorted off the main thread with curSortType as read at this moment; only the
                // newest job of this list delivers its result, on Main.
                val sorted = outerInstance.rebuildSortList(arrayList.toMutableList())
                withContext(
                    Dispatchers.Main,
                ) {
                    // Only the newest job's result is set, so an older sort that finished despite
                    // cancel is dropped.
                    if (job == latestJob) {
                        videoItemList.value = sorted
                    }
                    if (job == outerInstance.dataJob) {
                        outerInstance.dataJob = null
                    }
                }
            }
            // Recorded after launch returns; the checks on Main compare the job against these
            // fields.
            outerInstance.dataJob = job
            latestJob = job
        }
        return videoItemList
    }

    private fun initSortType() {
        // History (2) gets code 4, playlists (3) code 5 and source 8 code 2, all ascending. Other
        // sources read the saved preference.
        if (mView?.getVideoDataSouce() == 2) {
            curSortType = 4
            curDesc = false
        } else if (mView?.getVideoDataSouce() == 3) {
            curSortType = 5
            curDesc = false
        } else if (mView?.getVideoDataSouce() == 8) {
            curSortType = 2
            curDesc = false
        } else {
            curSortType = viewSortToDataSort(
                SharedPrefs.getInt2(
                    "video_sort_type",
                    0,
                ),
            )
            curDesc = SharedPrefs.getBoolean2("video_sort_desc", false)
        }
    }

    /**
     * Converts a saved or view sort index to an internal code. 1, 2 and 3 pass through, and
     * anything unknown becomes 0. Index 0 becomes 5 for playlists, 4 for history and 0 otherwise.
     * Example: view index 0 on source 2 gives 4, which keys items by play time.
     */
    private fun viewSortToDataSort(i: Int): Int {
        if (i == 1) {
            return 1
        }
        when (i) {
            0 -> {
                return if (mView?.getVideoDataSouce() == 3) {
                    5
                } else if (mView?.getVideoDataSouce() == 2) {
                    4
                } else {
                    0
                }
            }
            2 -> {
                return 2
            }
            3 -> {
                return 3
            }
            else -> {
                return 0
            }
        }
    }

    /**
     * Folder source 0 loads its virtual folder, or an empty one if none exists. Source 3 selects
     * the playlist, and source 8 (the private files) loads PrivacyDirManager folders.
     */
    override fun loadDatas(i: Int, lifecycleOwner: LifecycleOwner) {
        super.loadDatas(i, lifecycleOwner)
        val videoDataSouce = mView?.getVideoDataSouce()
        if (videoDataSouce == 0) {
            // A folder the repository doesn't know is loaded as an empty MultiVideoFolder rather
            // than skipped.
            var folder: MultiVideoFolder? = VirtualFolderRepository.getMultiVideoFolder(
                mView!!.getFolderPath(),
            )
            if (folder == null) {
                folder = MultiVideoFolder(emptyList())
            }
            MediaManager.getVideoDataManager().loadFolder(folder)
        } else if (videoDataSouce == 3) {
            MediaManager.getVideoDataManager().selectPlaylist(
                mView!!.getPlaylistId() ?: "",
            )
        } else if (videoDataSouce == 8) {
            MediaManager.getVideoDataManager().loadFolder(
                PrivacyDirManager.folders,
            )
        }
    }

    override fun updateDataSource(i: Int) {
        super.updateDataSource(i)
        // The sort is reset for the new source, discarding any choice made through updateSort.
        initSortType()
    }

    override fun onHide() {}

    override fun onReset() {}

    override fun onShow() {}

    /**
     * Takes effect on the next emission, since it only changes the fields the sort job reads.
     */
    override fun updateSort(i: Int, desc: Boolean) {
        curDesc = desc
        curSortType = viewSortToDataSort(i)
    }

    fun rebuildSortList(list: List<VideoInfo>): List<VideoListItem> {
        // View type 0 passes 0 to the builders, any other type 1.
        val f = if (mView?.curType() == 0) 0 else 1
        // Codes other than 0, 4 and 5 go to VideoInfoMapper with true; the date-keyed codes go to
        // UIVideoHelper with a key chosen per video.
        if (curSortType != 0 && curSortType != 4 && curSortType != 5) {
            return VideoInfoMapper.INSTANCE.toVideoItems(list, true, f)
        }
        return UIVideoHelper.buildVideoItems(
            context!!,
            list,
            f,
        ) { videoInfo: VideoInfo ->
            when (curSortType) {
                4 ->
                    videoInfo.historyInfo?.playTime ?: 0L
                5 ->
                    videoInfo.playlistCrossRef?.addDate ?: 0L
                else -> videoInfo.dateModify
            }
        } ?: ArrayList()
    }
}
