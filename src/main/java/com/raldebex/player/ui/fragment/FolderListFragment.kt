/*
 * Shows the folder tab as a grid or a single-column list of UIFolder rows, where a row carrying a
 * DocumentInfo in extra stands for a pen drive. The presenter delivers rows through setListData,
 * which hides the progress bar and reports an impression for every drive whenever the set of
 * drives differs from the cached one. Taps and long presses go to the optional lambda listeners
 * when they are set. Otherwise a tap opens a drive page or a folder's video list, and a long press
 * opens the edit screen for non-drive folders. The refresh spinner follows the video repository's
 * status LiveData, and pull-to-refresh rescans both videos and pen drives.
 */
package com.raldebex.player.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ads.AppStartLogger
import app.ads.StatsReporter
import navigation.navigateSafely
import app.navigation.PlayerHelper
import app.navigation.ViewModePrefs
import app.playlist.FolderListView
import analytics.ServiceLocator
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter.OnItemChildClickListener
import com.chad.library.adapter.base.BaseQuickAdapter.OnItemChildLongClickListener
import com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener
import com.chad.library.adapter.base.BaseQuickAdapter.OnItemLongClickListener
import com.chad.library.adapter.base.BaseViewHolder
import com.raldebex.app.R
import com.raldebex.md.database.entity.video.VideoInfo
import com.raldebex.player.bean.ui.UIFolder
import com.raldebex.player.mvp.presenter.FolderListPresenter
import com.raldebex.player.repository.VirtualFolderRepository
import com.raldebex.player.ui.adapter.FolderGridAdapter
import com.raldebex.player.utils.crash.CatchGridLayoutManager
import kotlinx.android.synthetic.main.fragment_folder_list.*
import media.RefreshStatus
import media2.MediaManager
import storage.document.DocumentInfo
import titlebar.TitleBarHelper

class FolderListFragment : BaseMulListMvpFragment<FolderListPresenter, UIFolder>(), FolderListView,
    OnItemChildClickListener, OnItemChildLongClickListener, OnItemClickListener,
    OnItemLongClickListener {
    /**
     * The same adapter is returned for every item type, and it routes all four click callbacks
     * back to this fragment.
     */
    private var gridAdapter: FolderGridAdapter =
        FolderGridAdapter(arrayListOf()).apply {
            onItemChildClickListener = this@FolderListFragment
            onItemChildLongClickListener = this@FolderListFragment
            onItemClickListener = this@FolderListFragment
            onItemLongClickListener = this@FolderListFragment
        }

    private val gridSpanCount = 3
    /**
     * Drives seen by the last setListData call, kept so the next call can tell whether the drive
     * set changed.
     */
    var penDriveDeviceCache: List<DocumentInfo> = emptyList()

    companion object {
        // 使用 @JvmStatic 注解，使其可以静态调用
        @JvmStatic
        fun newInstance(): FolderListFragment {
            return create()
        }

        fun create(): FolderListFragment {
            val args = Bundle()
            AppStartLogger.logTimeMark("new FolderListFragment before")
            val fragment = FolderListFragment()
            AppStartLogger.logTimeMark("new FolderListFragment after")
            fragment.arguments = args
            return fragment
        }
    }

    override fun getCurTypeAdapter(curItemType: Int): BaseQuickAdapter<UIFolder, BaseViewHolder> {
        return gridAdapter
    }

    /**
     * gridSpanCount is declared above, so it already holds 3 when this initializer calls
     * createLayoutManager.
     */
    private var layoutManager: CatchGridLayoutManager =
        createLayoutManager() as CatchGridLayoutManager

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        val manager = CatchGridLayoutManager(context, gridSpanCount)
        manager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Positions past the adapter's data, such as the footer, fill a whole row. For
                // example, with 5 folders and 3 columns, positions 0 to 4 take one cell each and
                // position 5 takes all 3. spanCount is read on each call, so after switching to
                // list mode the footer takes 1.
                return if (position >= getCurTypeAdapter(curItemType).data.size) {
                    manager.spanCount
                } else 1
            }
        })
        layoutManager = manager
        return manager
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager = layoutManager

    override val layoutId: Int = R.layout.fragment_folder_list

    override val isLazyLoad: Boolean
        get() = true

    override fun newPresenter(): FolderListPresenter = FolderListPresenter(this)

    override fun inflateFootView(): View =
        View.inflate(requireContext(), R.layout.footview_folder_no_more, null)

    /**
     * The first view mode comes from the saved folder view preference.
     */
    override fun getDefalutType(): Int = ViewModePrefs.INSTANCE.getFolderViewMode()

    override fun onUpdateDatasType(newDatas: MutableList<UIFolder>) {
        val spanCount: Int
        val itemType: Int
        // Type 0 gives a 3-column grid with viewType 1, and any other type gives one column with
        // viewType 2. Each item in datas is re-marked to match.
        if (curItemType == 0) {
            spanCount = gridSpanCount
            itemType = 1
        } else {
            spanCount = 1
            itemType = 2
        }
        layoutManager.spanCount = spanCount
        datas.forEach {
            it.viewType = itemType
        }
    }

    override fun setListData(datas: MutableList<UIFolder>) {
        super.setListData(datas)
        progressBar.visibility = View.GONE

        // Collects the DocumentInfo of every drive row, in adapter order.
        val infos = ArrayList<DocumentInfo>()
        datas.forEach {
            it.extra?.let { info -> infos.add(info) }
        }

        // containsAll in both directions compares membership only, ignoring order and repeats. A
        // cache of [A] and new rows [A, B] differ, so both A and B are reported. An empty new list
        // only clears the cache and reports nothing.
        if (!infos.containsAll(penDriveDeviceCache) || !penDriveDeviceCache.containsAll(infos)) {
            infos.forEach {
                ServiceLocator.getService("external_storage")
                    .put("act", "imp")
                    .put("state", it.url)
                    .put("reason", "video")
                    .report()
            }
        }
        // Stored on every call, so the next comparison is against this list.
        penDriveDeviceCache = infos
    }

    /**
     * When set, these lambdas replace the default tap and long-press handling entirely.
     */
    var onItemClickListener: ((Int, UIFolder) -> Unit)? = null
    var onItemLongClickListener: ((Int, UIFolder) -> Unit)? = null


    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        if (onItemClickListener != null) {
            val folder = getCurTypeAdapter(curItemType).data[position]
            onItemClickListener?.invoke(position, folder)
        } else {
            openVideoList(position)
        }
    }

    override fun onItemLongClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int): Boolean {

        if (onItemLongClickListener != null) {
            val folder = getCurTypeAdapter(curItemType).data[position]
            onItemLongClickListener?.invoke(position, folder)
        } else {
            val folder = getCurTypeAdapter(curItemType).data[position]

            // Position among the folders without a pen drive device, up to and including this one
            var pos = position
            if (position >= 0) {
                // Each drive row up to and including this one lowers pos by one. Rows [drive,
                // drive, A, B] with a long press at 3 give pos 3 - 2 = 1.
                for (i in 0..position) {
                    val extra = getCurTypeAdapter(curItemType).data[i].extra
                    if (extra != null)
                        pos--
                }
            }

            // Drive rows get no edit screen. The folder list and pos are passed together to
            // VideoEditFragment.createArguments, along with 6 and the source tag.
            if (folder.extra == null) {
                val data = VirtualFolderRepository.getUiFolders()
                navigateSafely(
                    findNavController(),
                    R.id.action_edit_fragment,
                    VideoEditFragment.createArguments(data, 6, pos, "folder_tab")
                )
                StatsReporter.getInstance()
                    .reportPageAction("video_list_action", "folder_tab", "hold_folder")
            }
        }

        // The long press is reported as handled in every branch, including drive rows that do
        // nothing.
        return true
    }

    override fun onItemChildLongClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int): Boolean {
        // Child views inside a row have no long-press or click handling of their own.
        return false
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
    }

    /**
     * The cover is looked up inside the tapped row and may be null. It is passed to
     * PlayerHelper.playVideos with the track list and start index.
     */
    private fun openVideo(tracks: MutableList<VideoInfo>, position: Int, view: View, key: String? = null) {
        val cover: ImageView? = view.findViewById(R.id.ivCover)
        PlayerHelper.playVideos(requireContext(), datas = tracks, index = position, view = cover, sourceFrom = key)
    }

    private fun openVideoList(position: Int) {
        // A drive's row (its DocumentInfo in extra) opens the drive's own page.
        getCurTypeAdapter(curItemType).data[position].extra?.let {
            navigateSafely(findNavController(), R.id.action_pen_drive_file_list, PenDriveFileListFragment.createArguments(it.name))
            return
        }
        // A folder row whose videoList is null does nothing when tapped.
        if (getCurTypeAdapter(curItemType).data[position].videoList != null) {
            val folder = getCurTypeAdapter(curItemType).data[position]
            navigateSafely(
                findNavController(),
                R.id.action_video_list_fragment,
                CommonVideoListFragment.buildArguments(
                    curItemType,
                    folder.tag,
                    0,
                    isExternal = folder.isExternalSD
                )
            )
            StatsReporter.getInstance()
                .reportPageAction("video_list_action", "folder_tab", "click_folder")
        }
    }

    /**
     * The type argument is ignored; every change simply reloads through startLoadData.
     */
    override fun updateDataSource(type: Int) {
        startLoadData()
    }

    override fun onTitleRightViewClick(v: View, viewId: Int) {
        TitleBarHelper.handleRightViewClick(this, v, viewId)
    }

    private fun observerFolderStatus() {
        // Observed with this fragment as owner, and only DONE stops the spinner, so other statuses
        // leave it running.
        MediaManager.videoRepository.statusLiveData.observe(this) { status ->
            if (status == RefreshStatus.DONE) {
                view?.findViewById<SwipeRefreshLayout?>(R.id.refreshLayout)?.isRefreshing = false
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Made visible before super.initView, so it stays up until setListData hides it.
        progressBar.visibility = View.VISIBLE
        super.initView(savedInstanceState)
        tvEmpty.setText(R.string.no_folder)

        // If the video repository has not finished loading yet, the spinner starts on, and the
        // status observer turns it off on DONE.
        if (!MediaManager.videoRepository.isLoaded) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing =
                true
        }
        observerFolderStatus()

        view?.findViewById<SwipeRefreshLayout?>(R.id.refreshLayout)?.apply {
            // Rescans videos and pen drives together. The spinner is cleared only by the video
            // repository's status.
            setOnRefreshListener {
                MediaManager.videoRepository.refreshVideos()
                MediaManager.penDriveManager.refresh()
            }
        }
    }
}
