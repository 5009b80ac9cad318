/*
 * Shows a grid or list of videos for one source (all videos, a folder, a playlist or others chosen
 * by dataSourceFrom), weaving native ad items between them and opening playback, edit screens and
 * item menus. Arguments set in onCreate pick the source. VideoListPresenter loads the data into
 * setListData, which inserts ads through addAdBean and applies the result in realSetListData,
 * loading the playlist first when one is needed. initRefresh ties swipe-to-refresh to a LiveData
 * status for the current source, and it is run again whenever updateDataSource switches sources.
 * EventBus messages patch the shown list in place for sources 6 and 7.
 */
package com.raldebex.player.ui.fragment

import app.ads.AppStartLogger
import app.ads.PullUpTrackerProvider
import app.ads.StatsReporter
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.files.VideoListItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.diff.BaseQuickDiffCallback
import com.raldebex.app.R
import com.raldebex.md.database.entity.Playlist
import com.raldebex.md.database.entity.video.MultiVideoFolder
import com.raldebex.md.database.entity.video.VideoHistoryInfo
import com.raldebex.md.database.entity.video.VideoInfo
import com.raldebex.player.mvp.presenter.VideoListPresenter
import com.raldebex.player.repository.VirtualFolderRepository
import com.raldebex.player.ui.adapter.VideoGridAdapter
import com.raldebex.player.utils.crash.CatchGridLayoutManager
import app.config3.ConfigManager
import app.playlist.FolderPlaylistView
import app.config2.DebugConfig
import app.util2.DensityUtils
import app.event.AppEvent
import app.download2.toSortType
import navigation.navigateSafely
import app.navigation.PlayerHelper
import app.navigation.UIVideoHelper
import app.navigation.ViewModePrefs
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import app.log.PLog
import media2.MediaManager
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.popup.ItemPopupWindow
import media.RefreshStatus
import titlebar.TitleBarHelper
import app.audioplayer.SharedPrefs
import app.audioplayer.ToastUtils
import app.media.utils.getVideoType
import video.hasMediaId
import app.media.utils.isTypeOne
import app.media.utils.isTypeZero

open class VideoListFragment:BaseMulListMvpFragment<VideoListPresenter, VideoListItem>(), FolderPlaylistView,
    BaseQuickAdapter.OnItemClickListener,
    BaseQuickAdapter.OnItemLongClickListener,
    BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Counts setListData calls since the last refresh reached DONE; setListData uses it to skip
     * repeats while the spinner shows, and the refresh observer sets it back to 0.
     */
    @JvmField
    var loadingNotifyCount = 0
    /**
     * When set before data arrives, the next realSetListData fires onDataLoadFinishListener and
     * starts the grid animation once, then clears it.
     */
    var isFirstShowAnimation = false
    private var startAnimationTime = 0L
    /**
     * Lets realSetListData scroll to the playlist's last played video only on the first data it
     * shows.
     */
    private var isFirstSetListData = true

    var page = "video_tab"
    @JvmField
    var mPlaylistId:String? = null
    @JvmField
    var mPlaylist:Playlist? = null
    private val playlistMutex = Mutex()
    /**
     * The mutex lets only one caller create the playlist, so two concurrent calls cannot both call
     * createPlaylist; later calls return the cached mPlaylist. Returns null when there is no
     * mPlaylistId.
     */
    suspend fun curPlaylist():Playlist? {
        return playlistMutex.withLock { withContext(Dispatchers.IO) {
            if(mPlaylist == null) {
                val playlistId = mPlaylistId ?: return@withContext null
                mPlaylist = MediaManager.getVideoDataManager().createPlaylist(playlistId)
            }
            mPlaylist
        } }
    }
    private val gridSpanCount:Int = 2

    companion object{
        /**
         * Puts only the non-null values, so absent keys fall back to the defaults that onCreate
         * supplies when it reads them.
         */
        @JvmStatic
        fun getNavigationArgs(
            dataSouceForm: Int,
            parentFolder: String?,
            external: Boolean?,
            playlistId: String?
        ): Bundle {
            val args = Bundle()
            args.putInt("data_source_from", dataSouceForm)
            parentFolder?.let { args.putString("parent_folder", it) }
            external?.let { args.putBoolean("is_external", it) }
            playlistId?.let { args.putString("playlist_id", it) }
            return args
        }
        /**
         * external defaults to false, so the is_external key is written unless null is passed
         * explicitly.
         */
        @JvmStatic
        fun newInstance(dataSouceForm:Int, parentFolder:String? = null,
                        external:Boolean? = false,
                        playlistId:String? = null):VideoListFragment{
            AppStartLogger.logTimeMark("new VideoListFragment before")
            val fragment = VideoListFragment()
            AppStartLogger.logTimeMark("new VideoListFragment after")
            fragment.arguments =
                getNavigationArgs(
                    dataSouceForm,
                    parentFolder,
                    external,
                    playlistId
                )
            return fragment
        }
    }
    var isShowNativeAd = true
    /**
     * Read lazily once per fragment from the "buss"/"ad" config section, with 5 and 10 as
     * fallbacks; addAdBean uses both.
     */
    private val firstShowLine by lazy {
        ConfigManager.INSTANCE.getSection("buss", "ad").getInt("video_feed_first_show_line", 5)
    }
    private val adInterval by lazy {
        ConfigManager.INSTANCE.getSection("buss", "ad").getInt("video_feed_interval", 10)
    }
    // Inserts native ad items into the list every adInterval videos
    private fun addAdBean(videoInfos:List<VideoListItem>):List<VideoListItem> {
        // With ads turned off this returns a mutable copy of the input, and any type -1 items stay
        // where they are.
        if(!isShowNativeAd) return videoInfos.toMutableList()
        // Short lists, a non-positive interval and fewer than 2 recorded app entries all return
        // the input unchanged.
        if(videoInfos.size < firstShowLine || adInterval <= 0
            || SharedPrefs.getInt2("enter_app_count", 0) < 2) {
            return videoInfos
        }
        val newVideoInfos = mutableListOf<VideoListItem>()
        var adBean:VideoListItem? = null
        // Trace with firstShowLine 5 and adInterval 10: the counter starts at 6 and reaches 10 on
        // the fourth counted item, so the first ad follows that item and later ads follow each
        // further tenth counted item.
        var videoCount = adInterval - firstShowLine + 1
        var ifAddFolder = false
        for (i in videoInfos.indices) {
            // Type -1 items are taken out of their position and reused as the ad to insert; if
            // there are several, the last one wins, and a placeholder is used when there are none.
            if (videoInfos[i].type == -1) {
                adBean = videoInfos[i]
                continue
            }
            newVideoInfos.add(videoInfos[i])
            if(videoInfos[i].isBasicType) {
                // Type 1 items always advance the counter; other basic items advance it only when
                // their count is even.
                if(videoInfos[i].type == 1 || videoInfos[i].count%2==0) {
                    videoCount++
                }
                // A slot on the last item is never filled, since an ad there would have nothing
                // after it.
                if(videoCount%adInterval == 0 && i < videoInfos.size - 1) {
                    // A slot just before a type 0 item is skipped once; the next slot inserts
                    // regardless and clears the flag.
                    if(videoInfos[i + 1].type == 0 && !ifAddFolder) {
                        ifAddFolder = true
                    }else {
                        ifAddFolder = false
                        newVideoInfos.add(adBean ?: VideoListItem.FACTORY.createPlaceholder())
                    }
                }
            }
        }
        return newVideoInfos
    }
    /**
     * currentListType is a lambda, so it reads curItemType each time it is called and follows
     * later type switches; videoDataSource set here is overwritten with dataSourceFrom in
     * onCreate.
     */
    open val gridAdapter: VideoGridAdapter by lazy {
        VideoGridAdapter(mutableListOf()).also {
            it.setOnItemClickListener(this)
            it.setOnItemLongClickListener(this)
            it.setOnItemChildClickListener(this)
            it.videoDataSource = videoDataSouce
            it.isShowTime = videoDataSouce != 2
            it.currentListType = { if (curItemType == 0) "home_folder_feed" else "home_list_feed" }
        }
    }

    /**
     * createLayoutManager also assigns this field itself and wires the span lookup, so the cast
     * holds for the manager it builds.
     */
    private var layoutManager: CatchGridLayoutManager = createLayoutManager() as CatchGridLayoutManager

    override val asyncInflateLayout: Boolean
        get() = DebugConfig.INSTANCE.isSupported()

    private var dataSourceFrom = 1

    private var curSortType = 0

    /**
     * Passed to PlayerHelper: source 0 plays as "folder", every other source as "homepage".
     */
    private fun getOriginFrom(): String{
        return if(dataSourceFrom == 0) {
            "folder"
        }else "homepage"
    }

    /**
     * Removes the observer that initRefresh last added, so calling initRefresh again does not
     * stack observers on the old LiveData.
     */
    private var removeRefreshObserver: (() -> Unit)? = null
    /**
     * Raised on each setListData; an async playlist load applies its list only if no newer call
     * came in meanwhile.
     */
    private var listDataSeq = 0

    private fun initRefresh() {
        removeRefreshObserver?.invoke()
        removeRefreshObserver = null
        // Sources other than 0 and 1 have no refresh status, so the child always reports it can
        // scroll up, which keeps the pull gesture from starting a refresh.
        if((videoDataSouce != 0 && videoDataSouce != 1)) {
            val srlContainer = view?.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
            srlContainer?.setOnChildScrollUpCallback { parent, child -> true }
            return
        }
        // Clearing the callback restores the default check, which a previous source may have
        // overridden.
        view?.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.setOnChildScrollUpCallback(null)
        view?.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.isEnabled = true
        // Source 1 watches the global video status and starts the first load if needed; source 0
        // watches the status of the virtual folder at the current path.
        val updateFlag = if(videoDataSouce == 1) {
            if(!MediaManager.getVideoDataManager().isDataLoaded)
                MediaManager.getVideoDataManager().loadVideos(true)
            MediaManager.getVideoDataManager().videosLiveData
        }else {
            val folder = VirtualFolderRepository.findFolder(getFolderPath())
            folder?.folderInfos?.let {
                MultiVideoFolder(it.filterNotNull())
            }?.run {
                MediaManager.getVideoDataManager().getFolderLiveData(this)
            }
        }
        // With no folder found there is nothing to observe, so pull-to-refresh is turned off.
        if(updateFlag == null) {
            view?.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)!!.isEnabled = false
            return
        }
        // On DONE it waits for the presenter's pending data job so the spinner stops only after
        // the new list is applied, then resets loadingNotifyCount.
        val refreshObserver = Observer<Any?> {
            if(it == RefreshStatus.DONE) {
                lifecycleScope.launch {
                    mPresenter?.dataJob?.join()
                    view?.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)!!.isRefreshing = false
                    loadingNotifyCount = 0
                }
            }
        }
        updateFlag.observe(this, refreshObserver)
        removeRefreshObserver = { updateFlag.removeObserver(refreshObserver) }
        val srlContainer = view?.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
        // A reload starts only when the current status is DONE, so a pull during a running load
        // just shows the spinner until that load finishes.
        srlContainer?.setOnRefreshListener {
            if(videoDataSouce == 1) {
                if(MediaManager.getVideoDataManager().videosLiveData.value == RefreshStatus.DONE)
                    MediaManager.getVideoDataManager().loadVideos(false)
            }else {
                val folder = VirtualFolderRepository.findFolder(getFolderPath())
                val folderId = folder?.folderInfos?.let {
                    MultiVideoFolder(it.filterNotNull())
                }
                if(folderId == null) {
                    // With no folder to refresh, the spinner is hidden after 1000 ms.
                    view?.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)!!.postDelayed( {
                        view?.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)!!.isRefreshing = false
                    }, 1000)
                    return@setOnRefreshListener
                }
                if(MediaManager.getVideoDataManager().getFolderLiveData(folderId).value == RefreshStatus.DONE)
                    MediaManager.getVideoDataManager().refreshFolder(folderId)
            }
        }
    }

    /**
     * Type -2 items ignore clicks.
     */
    fun onClickVideoItem(position: Int, light: View?, touchShowDialog: Boolean = false) {
        val data = getCurTypeAdapter(curItemType).data
        if(data[position].type == -2) return
        if(context == null) return
        val item = data[position]
        val videoInfo = item.videoInfo
        val coverView = light?.findViewById<ImageView>(R.id.ivCover)
        if(null != videoInfo) {
            val from:String? = when{
                videoInfo.isTypeOne() -> "YouTube"
                videoInfo.hasMediaId() -> "media_${videoInfo.getParentFolder()}"
                else->videoInfo.getParentFolder()
            }
            StatsReporter.getInstance().reportPageTypeAction("video_list_action",page,"click_video",from)
        }
        // Only basic items with a videoInfo are queued for playback, so ads and placeholders are
        // left out.
        val playableItems = mutableListOf<VideoInfo>()
        data.forEach {
            if(it.isBasicType){
                it.videoInfo?.let {videoInfo ->
                    playableItems.add(videoInfo)
                }
            }
        }
        // Maps the adapter position to its index in the playable list: with an ad at position 4, a
        // click at position 6 becomes index 5. Falls back to 0 if the id is not found.
        val selectIndex = playableItems.indexOfFirst { it.getId() == item.videoInfo?.getId() }.takeIf { it >= 0 } ?: 0

        val originFrom = getOriginFrom()
        PlayerHelper.playVideos(requireContext(), playableItems, selectIndex, coverView, File(mFolderPath).name, touchShowDialog, originFrom, mPlaylistId)
    }

    /**
     * Validates the index first and logs a warning, not a crash, when it is out of range or the
     * item has no videoInfo.
     */
    private fun showOperationDialog(view: View, index: Int) {
        val data: MutableList<VideoListItem> = getCurTypeAdapter(curItemType).data
        if(index >= data.size || index < 0 || data[index].videoInfo == null) {
            PLog.warnThrowable("OperationDialog", "showOperationDialog  data error position = $index datas = " + data,
                NullPointerException("dataVideoBean.videoInfo is null")
            )
            return
        }
        val videoBean = getCurTypeAdapter(curItemType).data[index].videoInfo!!
        // Source 2 offers only a clear action, which deletes the video's record off the main
        // thread.
        if(dataSourceFrom == 2){
            val popupWindow = ItemPopupWindow(requireActivity(),
                listOf(R.drawable.ic_clear to R.string.clear).map {getString(it.second) },
                null, listOf(R.drawable.ic_clear))
            popupWindow.action = {idx, text ->
                if(text == getString(R.string.clear)){
                    lifecycleScope.launch(Dispatchers.IO) {
                        MediaManager.getVideoDataManager().deleteVideo(videoBean.getId())
                    }
                }
            }
            popupWindow.showNearAnchor(view, view.parent as View)
        }else{
            // The first callback handles a rename (redraw the row or show a failure toast), the
            // second handles removal (drop the video from the list and redraw everything).
            mPresenter?.editPresenter?.showOperationDialog(view, videoBean, page, videoBean.isTypeZero() && (videoDataSouce == 2), {suc->
                if(suc)
                    adapter?.notifyItemChanged(index)
                else ToastUtils.showResText(R.string.rename_fail)
            }, { suc->
                if (suc) {
                    UIVideoHelper.removeVideos(listOf(videoBean), data)
                    adapter?.notifyDataSetChanged()
                }
            }, mPlaylistId)
        }
    }

    /**
     * lastPlaylistPlayIndex returns -1 when nothing matches, and the range check skips the scroll
     * in that case.
     */
    private fun scrollLastPlayIndex(playlist: Playlist) {
        val lastPlayIndex = lastPlaylistPlayIndex(playlist)
        if(lastPlayIndex >= 0 && lastPlayIndex < gridAdapter.data.size) {
            recyclerView?.layoutManager?.scrollToPosition(lastPlayIndex)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppStartLogger.logTimeMark("VideoListFragment onCreate")
        // Missing arguments fall back to source 1, an empty folder path, not external and no
        // playlist.
        dataSourceFrom = arguments?.getInt("data_source_from") ?: 1
        gridAdapter.videoDataSource = dataSourceFrom
        mFolderPath = arguments?.getString("parent_folder") ?: ""
        mIsExternal = arguments?.getBoolean("is_external") ?: false
        mPlaylistId = arguments?.getString("playlist_id")
        // A playlist always opens as item type 0, which onUpdateDatasType lays out with
        // gridSpanCount columns.
        if(!mPlaylistId.isNullOrEmpty()) {
            curItemType = 0
        }
    }

    override fun newPresenter(): VideoListPresenter {
        return VideoListPresenter(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mPresenter?.onActivityResult(requestCode, resultCode, data)
    }

    override fun initView(savedInstanceState: Bundle?) {
        AppStartLogger.logTimeMark("VideoListFragment initView start")
        super.initView(savedInstanceState)
        // An empty folder path is replaced by the "all" string, which is also the name given to
        // the player.
        if(TextUtils.isEmpty(mFolderPath)){
            mFolderPath = requireContext().getString(R.string.all)
        }
        initRefresh()
        AppStartLogger.logTimeMark("VideoListFragment initView end")
        // The flag lives on the fragment, not the view, so the first-draw listener is registered
        // once per fragment even if the view is rebuilt.
        if(!mHasLogListDraw) {
            mHasLogListDraw = true
            recyclerView?.viewTreeObserver?.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    if(!AppStartLogger.logEnabled){
                        AppStartLogger.logTimeMark("VideoListFragment recyclerView preDraw")
                        AppStartLogger.logEnabled = true
                    }
                    PullUpTrackerProvider.getPullUpTracker().reportPullUp("list_draw", true, true, null)

                    // Removed on first use so the log and report run only once.
                    recyclerView?.viewTreeObserver?.removeOnPreDrawListener(this)
                    return true
                }
            })
        }
    }

    private var mHasLogListDraw = false

    override val layoutId: Int
        get() = R.layout.fragment_video_list

    override fun getFolderPath(): String {
        return mFolderPath
    }

    override fun getVideoDataSouce(): Int = dataSourceFrom

    override fun getPlaylistId(): String? {
        return mPlaylistId
    }

    /**
     * Scans gridAdapter.data including ads, so the result is an adapter position that can be
     * passed to scrollToPosition as is; returns -1 when no last played id is set or no row
     * matches.
     */
    fun lastPlaylistPlayIndex(playlist: Playlist):Int{
        if(playlist.getLastPlayVideoId().isNullOrEmpty()) return -1
        var existsPosition = -1
        val data = gridAdapter.data
        for (i in data.indices){
            val item = data[i]
            if(item.videoInfo?.getId() == playlist.getLastPlayVideoId()){
                existsPosition = i
                break
            }
        }
        return existsPosition
    }
    fun smoothScrollToTop(){
        // Posted so the scroll runs after any pending layout of the new data.
        recyclerView?.post {
            (recyclerView as? RecyclerView)?.smoothScrollToPosition(0)
        }
    }
    override fun setListData(noAdDatas: MutableList<VideoListItem>) {
        val refreshView = view?.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)!!
        // While a refresh is running and at least one list has already arrived, a list of the same
        // size is skipped to avoid resetting the adapter again.
        if(refreshView.isRefreshing && loadingNotifyCount > 0 && datas.size == noAdDatas.size) {
            return
        }
        loadingNotifyCount++
        val adDatas = addAdBean(noAdDatas)
        // Ads are inserted before the sequence number is taken, so each call carries the exact
        // list it will apply.
        val seq = ++listDataSeq
        // The first list for a playlist waits for the playlist to load on the IO dispatcher, then
        // returns to the main thread and applies only if it is still the latest call.
        if(mPlaylistId != null && mPlaylist == null){
            lifecycleScope.launch(Dispatchers.IO){
                val playlist = curPlaylist()
                withContext(Dispatchers.Main){
                    if(seq == listDataSeq) realSetListData(adDatas, playlist)
                }
            }
        }else realSetListData(adDatas, mPlaylist)
    }
    /**
     * Hides the loading spinner, runs the one-time first-show steps, and scrolls to the last
     * played playlist item only on the first data.
     */
    fun realSetListData(adDatas:List<VideoListItem>, playlist:Playlist? = null){
        super.setListData(adDatas.toMutableList())
        view?.findViewById<ProgressBar>(R.id.listProgress)!!.visibility = View.GONE
        AppStartLogger.logTimeMark("VideoListFragment setListData")
        if(isFirstShowAnimation) {
            //数据加载完成真正调用的地方
            onDataLoadFinishListener?.invoke()

            isFirstShowAnimation = false
            startAnimationTime = System.currentTimeMillis()
            startGridAnimation()
        }
        if(isFirstSetListData) {
            isFirstSetListData = false
            if(playlist != null) {
                scrollLastPlayIndex(playlist)
            }
        }
    }

    var onDataLoadFinishListener: (() -> Unit)? = null

    fun fadeOutScrollBar() {
    }

    /**
     * Returning true registers the fragment with EventBus so onEditChange receives AppEvent
     * messages.
     */
    override fun userEventBus(): Boolean {
        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEditChange(eventBusMessage:AppEvent) {
        // Only sources 6 and 7 handle these events; other sources ignore them.
        if(dataSourceFrom == 6 || dataSourceFrom == 7) {
            if(eventBusMessage.name == "video_delete") {
                if(eventBusMessage.firstArg == null) return
                // The first argument is cast to a list of VideoInfo without checking; null returns
                // early.
                val videos = eventBusMessage.firstArg as MutableList<VideoInfo>
                UIVideoHelper.removeVideos(videos, datas)
            }else if(eventBusMessage.name == "video_collection_update") {
                if(eventBusMessage.firstArg == null) return
                val videos = eventBusMessage.firstArg as MutableList<VideoInfo>
                videos.forEach {video ->
                    val videoBean = datas.firstOrNull { video.getId() == it.videoInfo?.getId() }
                    if(videoBean != null) {
                        videoBean.videoInfo?.setCollectionInfo(video.getCollectionInfo())
                    }
                }
            }else if(eventBusMessage.name == "add_privacy_file_suc") {
                if(eventBusMessage.firstArg == null || eventBusMessage.firstArg !is String) return
                val filePath = eventBusMessage.firstArg as String
                // Returns when no shown item has this path, leaving the list untouched.
                val videoInfo = datas.firstOrNull { it.videoInfo?.getPath() == filePath }?.videoInfo ?: return

                UIVideoHelper.removeVideos(listOf(videoInfo), datas)
            }else {
                // Unknown event names return here, so setNewData runs only after one of the three
                // known changes.
                return
            }
            // A copy is passed so the adapter gets its own list rather than the same datas
            // instance.
            adapter?.setNewData(datas.toMutableList())
        }
    }
    /**
     * Order matters: hide the list and show the spinner, start the load, re-run initRefresh so it
     * watches the new source, return to the top, then tell the presenter.
     */
    override fun updateDataSource(videoFromCollection: Int) {
        this.dataSourceFrom = videoFromCollection
        gridAdapter.videoDataSource = videoFromCollection
        gridAdapter.isShowTime = videoFromCollection != 2

        updateEmptyView(false)
        recyclerView?.visibility = View.GONE
        view?.findViewById<ProgressBar>(R.id.listProgress)!!.visibility = View.VISIBLE
        startLoadData()
        initRefresh()
        (recyclerView as? RecyclerView)?.layoutManager?.scrollToPosition(0)
        mPresenter?.updateDataSource(videoFromCollection)
    }

    override fun updateEmptyView(isEmpty: Boolean) {
        // Source 3 uses its own playlist empty view; every other source uses the base handling.
        if(dataSourceFrom == 3) {
            if(isEmpty) {
                view?.findViewById<LinearLayout>(R.id.llPlaylistEmptyView)!!.visibility = View.VISIBLE
                recyclerView?.visibility = View.GONE
            }else {
                view?.findViewById<LinearLayout>(R.id.llPlaylistEmptyView)!!.visibility = View.GONE
                recyclerView?.visibility = View.VISIBLE
            }
        }else {
            super.updateEmptyView(isEmpty)
        }
    }

    @SuppressLint("CheckResult")
    open fun setAllVideoSortType(sortType: Int, desc: Boolean) {
        // The data manager sorts and then runs the callback, which updates the presenter and
        // scrolls to the top.
        MediaManager.getVideoDataManager().sortVideos(sortType.toSortType(), desc) {
            mPresenter?.updateSort(sortType, desc)
            smoothScrollToTop()
        }
    }
    /**
     * Saves the sort order and direction in the playlist on the IO dispatcher before the presenter
     * reloads; nothing happens when there is no playlist.
     */
    fun setPlaylistVideoSortType(sortType: Int, desc: Boolean) {
        lifecycleScope.launch(Dispatchers.IO){
            val playlist = curPlaylist() ?: return@launch
            playlist.setSortType(sortType.toSortType().ordinal)
            playlist.setDesc(desc)
            MediaManager.getVideoDataManager().updatePlaylist(playlist)
            mPresenter?.updateSort(sortType, desc)
            smoothScrollToTop()
        }

    }

    class DiffCallback(uiDateVideoList: List<VideoListItem>): BaseQuickDiffCallback<VideoListItem>(uiDateVideoList) {
        /**
         * Items count as the same only when they are equal by equals.
         */
        override fun areItemsTheSame(oldItem: VideoListItem, newItem: VideoListItem): Boolean {
            return newItem == oldItem
        }

        override fun areContentsTheSame(oldItem: VideoListItem, newItem: VideoListItem): Boolean {
            // Items of different types always count as changed.
            if(oldItem.type == newItem.type) {
                // Items without a videoInfo: an ad (type -1) always matches, anything else matches
                // on title.
                if(oldItem.videoInfo == null || newItem.videoInfo == null) {
                    return oldItem.type == -1 || oldItem.title == newItem.title
                }
                // Video items compare type, the count for type 0, title, collection info, video
                // type and play history.
                return oldItem.type == newItem.type && !(oldItem.type == 0 && oldItem.count != newItem.count) && oldItem.videoInfo?.getTitle() == newItem.videoInfo?.getTitle()
                    && oldItem.videoInfo?.getCollectionInfo() == newItem.videoInfo?.getCollectionInfo() && oldItem.videoInfo?.let { getVideoType(it) } == newItem.videoInfo?.let { getVideoType(it) }
                    && historyTheSame(oldItem.videoInfo?.historyInfo, newItem.videoInfo?.historyInfo)
            }else {
                return false
            }
        }

        /**
         * Two nulls match; equal non-null entries must also share the current position.
         */
        private fun historyTheSame(h1: VideoHistoryInfo?, h2: VideoHistoryInfo?): Boolean {
            return if(h1 == h2) h1?.getCurrentPos() == h2?.getCurrentPos() else false
        }
    }

    /**
     * Resets the span count and the type of each basic item for the chosen mode, then refills
     * newDatas from the current datas with ads placed again.
     */
    override fun onUpdateDatasType(newDatas: MutableList<VideoListItem>) {
        val isVideoType = curItemType == 0
        layoutManager.spanCount = if(isVideoType) gridSpanCount else 1
        newDatas.forEach {
            if(it.isBasicType) it.type = if (isVideoType) 0 else 1
        }
        newDatas.clear()
        newDatas.addAll(addAdBean(datas))
    }

    /**
     * One adapter serves both modes; only the icon flag changes, hidden for source 0.
     */
    override fun getCurTypeAdapter(curItemType: Int): BaseQuickAdapter<VideoListItem, BaseViewHolder> {
        gridAdapter.isShowIcon = videoDataSouce != 0
        return gridAdapter
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        val manager = CatchGridLayoutManager(context, gridSpanCount)
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Positions inside the data (after headers) map to data indexes: with one header,
                // position 1 is data[0]. Basic items take one cell; ads, headers and footers take
                // the full row.
                if(position < (adapter?.data?.size ?: 0) + (adapter?.headerLayoutCount ?: 0) && position >= (adapter?.headerLayoutCount ?: 0)){
                    val i = position - (adapter?.headerLayoutCount ?: 0)
                    return if(adapter!!.data[i].isBasicType) 1 else manager.spanCount
                }
                return manager.spanCount
            }
        }
        layoutManager = manager
        return manager
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return layoutManager
    }

    /**
     * Source 2 always uses type 1; other sources use the saved view mode.
     */
    override fun getDefalutType(): Int {
        return if(dataSourceFrom == 2){
            1
        }else ViewModePrefs.INSTANCE.viewMode
    }

    /**
     * Only source 1 gets a diff, computed against the adapter's current data without move
     * detection; other sources return null.
     */
    override fun getDiffResult(datas: MutableList<out VideoListItem>): DiffUtil.DiffResult? {
        return if(dataSourceFrom == 1) {
            val diffCallback = DiffCallback(datas).apply { oldList= adapter?.data ?: mutableListOf() }
            DiffUtil.calculateDiff(diffCallback, false)
        }else null
    }

    override fun onItemLongClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int): Boolean {
        val data = getCurTypeAdapter(curItemType).data
        val videoBean = getCurTypeAdapter(curItemType).data[position]
        val videoId = videoBean.videoInfo?.getId()
        if(videoId != null) {
            var parsePosition = position
            // The bottom flag depends on the source and mode: source 2 gives 3 in mode 0 and 1
            // otherwise, source 4 gives 5, other sources give 2 in mode 0 and 0 otherwise.
            val bottomFlag = if(videoDataSouce == 2) {
                if(curItemType == 0) 3 else 1
            }else if(videoDataSouce == 4){
                5
            }else if(curItemType == 0) {
                2
            }else {
                0
            }
            // For sources other than 1 the position is looked up again by id (the last match wins)
            // and basic items are retyped to the current mode before the list is passed on.
            if(videoDataSouce != 1) {
                val parseType = if (curItemType == 0) 0 else 1
                data.forEachIndexed { index, videoBean ->
                    if(videoBean.videoInfo?.getId() == videoId) {
                        parsePosition = index
                    }
                    if(videoBean.isBasicType) videoBean.type = parseType
                }
            }
            StatsReporter.getInstance().reportPageAction("video_list_action",page,"hold_video")
            // navigateSafely is given the whole list, ads included, along with the index of the
            // held video.
            navigateSafely(findNavController(), R.id.action_edit_fragment,
                VideoEditFragment.createArguments(data, bottomFlag, parsePosition, page, mPlaylistId))
        }
        return true
    }

    override fun onScroll(dy: Int) {
        // Ads pause while one scroll step is larger than a fifth of the screen height: on a 2000
        // px screen, any step over 400 px.
        gridAdapter.pauseShowAd = Math.abs(dy) > DensityUtils.getScreenHeight(context) / 5
    }

    override fun onTitleRightViewClick(view: View, iconIndex: Int) {
        TitleBarHelper.onTitleRightViewClick(this, view, iconIndex)
    }

    private var mIsExternal = false
    override fun isExternal(): Boolean = mIsExternal

    override fun fromAction(): String = FolderPlaylistView.FolderPlaylistViewDefaults.getDefaultAction(this)

    override fun navigateUp() = FolderPlaylistView.FolderPlaylistViewDefaults.onNavigateUp(this)

    override fun selectPosition(positions: MutableList<Int>) = FolderPlaylistView.FolderPlaylistViewDefaults.onSelectPosition(this, positions)
    private var mFolderPath: String = ""

    override fun onItemChildClick(
        adapter: BaseQuickAdapter<*, *>?,
        view: View?,
        position: Int
    ) {
        if (view != null) {
            // Only the more button is handled; other child views do nothing.
            if(view.id == R.id.ivMore) {
                val datas = getCurTypeAdapter(curItemType).data
                // A bad position or a missing videoInfo is logged as a warning and returns without
                // opening the menu.
                if(position >= datas.size || position < 0 || datas[position].videoInfo == null) {
                    PLog.warnThrowable("onItemChildClick", "data error position = $position  datas.size = " + datas.size + " datas = " + datas,
                        NullPointerException("dataVideoBean.videoInfo is null")
                    )
                    return
                }
                StatsReporter.getInstance().reportPageAction("video_list_action",page,"click_menu")
                val videoId = getCurTypeAdapter(curItemType).data[position]?.videoInfo?.getId()
                if(videoId != null)
                showOperationDialog(view, position)
            }
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
        onClickVideoItem(position, view)
    }
}
