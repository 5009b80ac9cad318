/*
 * Runs a multi-select edit screen for videos and folders. It builds the selectable adapter and
 * layout manager for an edit mode, tracks which items are selected, and turns the selection into
 * favourite, rename, share, info, playlist-removal and delete actions. Each Selectable item
 * carries its own isSelected flag, and selectArray mirrors those flags as adapter indices;
 * selectOne and selectAll rebuild it, and deleteAction clears it. getAdapter should run before the
 * selection methods, because most of them read iSelectAdapter. Delete, playlist and favourite work
 * runs in GlobalScope coroutines, and results come back through callbacks or mActionListener.
 */
package com.raldebex.player.mvp.presenter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.files.Selectable
import app.files.VideoListItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.raldebex.app.R
import com.raldebex.filehelper.ExtFileHelper
import com.raldebex.md.database.entity.PlaylistCrossRef
import com.raldebex.md.database.entity.video.VideoInfo
import com.raldebex.player.bean.ui.UIFolder
import com.raldebex.player.music.ui.dialog.FileRenameDialog
import com.raldebex.player.mvp.BasePresenter
import com.raldebex.player.repository.VirtualFolderRepository
import com.raldebex.player.ui.adapter.SelectableFolderGridAdapter
import com.raldebex.player.ui.adapter.SelectableVideoGridAdapter
import com.raldebex.player.ui.dialog.BottomListDialog
import com.raldebex.player.ui.dialog.DeleteSourceFileDialog
import com.raldebex.player.ui.dialog.FileInformationDialog
import com.raldebex.player.ui.dialog.FolderInformationDialog
import app.playlist.NavigationView2
import extension.isInCollection
import util2.getExtension
import app.media.utils.isTypeOne
import app.media.utils.isTypeZero
import app.ads.MediaFileDeleteHelper
import app.ads.StatsReporter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import media2.MediaManager
import app.ui.stability.StabilityMarkerB
import app.popup.ItemPopupWindow
import select.ISelectAdapter
import share.ShareConfig
import app.storage2.MediaType
import app.storage2.ScopedStorageManager
import app.audioplayer.ActivityStack
import app.audioplayer.ExtensionUtils
import app.audioplayer.ShareUtil
import app.audioplayer.ToastUtils
import app.navigation.UIVideoHelper
import app.navigation.ViewModePrefs
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * When fragment is set, it is preferred over the view as the source of the activity, and it is the
 * fallback permission host when the view is not itself a Fragment.
 */
class VideoEditPresenter constructor(view: NavigationView2?, private var fragment: Fragment? = null)
    : BasePresenter<NavigationView2, StabilityMarkerB>(view) {

    /**
     * Edit mode code: 6 builds a folder adapter and 0, 1, 2, 3 and 5 build video adapters. 4 only
     * picks a layout. Mode 6 also changes how getRealSize counts, and mode 4 always allows
     * deletion.
     */
    private var editType = 0
    /**
     * Adapter indices of the selected items in ascending order, as rebuilt by selectOne or
     * selectAll. Its size decides single selection and the reported "1"/"2"/"3" count.
     */
    private var selectArray: MutableList<Int> = mutableListOf()
    /**
     * Snapshot of the adapter items, taken by deleteFile() before folders are removed from the
     * list; it is only exposed through getTempData.
     */
    private var tempData: MutableList<Selectable>? = null
    private var iSelectAdapter: ISelectAdapter<*>? = null
    override var mModel: StabilityMarkerB? = StabilityMarkerB()
    /**
     * Receives the outcome of the no-argument collection, deleteHistory and deleteFile flows.
     */
    private var mActionListener: ((Boolean) -> Unit)? = null
    private var curPlaylistId = ""

    override fun onCreate() {}

    fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
    }

    /**
     * The selection flags live on the item objects themselves, so they are reset here. The
     * toMutableList copy only changes which list is walked, not the items that are cleared.
     */
    override fun onDestroy() {
        iSelectAdapter?.data?.toMutableList()?.apply {
            for (data in this) {
                (data as Selectable).isSelected = false
            }
        }
        super.onDestroy()
    }

    fun isLocalVideo(): Boolean {
        // True only when exactly one item is selected and it is a video item whose videoInfo
        // passes isTypeZero; every other case gives false.
        return getSingleSelectUIDateVideo()?.videoInfo?.isTypeZero() ?: false
    }

    private fun getActivity(): Activity? {
        // The fragment's activity wins; the view's activity is used only when the fragment is null
        // or detached.
        val act = fragment?.activity
        return act ?: mView?.activity
    }

    private fun requestExtPermission(path: String?, callBack: ((isSuccess: Boolean) -> Unit)?) {
        // The host fragment is the view itself if it is a Fragment, otherwise the stored fragment.
        val frg = if (mView is Fragment) {
            mView as Fragment
        } else {
            fragment
        }
        val act = getActivity()
        // Without both a FragmentActivity and a host fragment, nothing happens and callBack is
        // never invoked, so callers waiting on it get no answer.
        if (act != null && frg != null && act is FragmentActivity) {
            // With scoped storage the request succeeds at once; otherwise ExtFileHelper asks as
            // needed and SdcardPermissionCallback reports the result.
            if (ScopedStorageManager.isSupported()) {
                callBack?.invoke(true)
            } else {
                ExtFileHelper.requestPermissionIfNeeded(act, path, SdcardPermissionCallback(callBack, act, frg))
            }
        }
    }

    /**
     * Collects VideoInfo for the selected items and skips header rows of type -2. It is a suspend
     * function, so callers run it inside a coroutine.
     */
    suspend fun deleteUiModelList(): MutableList<VideoInfo> {
        var deleteList = mutableListOf<VideoInfo>()
        // With no adapter or no data, the result is an empty list.
        iSelectAdapter?.data ?: kotlin.run {
            return deleteList
        }
        var dataList = iSelectAdapter!!.data
        var i = 0
        while (i < dataList.size) {
            var data = dataList[i] as Selectable?
            if (data?.isSelected == true) {
                val item = iSelectAdapter!!.data[i] as Selectable
                if (item is VideoListItem && item.type != -2 && item.videoInfo != null) {
                    deleteList.add(item.videoInfo!!)
                } else if (item is UIFolder && item.videoList != null) {
                    // A selected folder contributes all of its videos and leaves the list
                    val list = VirtualFolderRepository.queryFolderVideos(item)
                    deleteList.addAll(list)
                    // Removing the folder shifts the next item into slot i, so the index is not
                    // advanced. For example, with [folder(selected), video(selected)], the folder
                    // is removed at i = 0, and the video, now at 0, is then added on the same i.
                    dataList.removeAt(i)
                    continue
                }
            }
            i++
        }
        return deleteList
    }

    fun getAdapter(editType: Int, dataList: MutableList<Any>): BaseQuickAdapter<*, *> {
        this.editType = editType
        // The adapter is created only on the first call; later calls return the existing one
        // whatever editType is passed, though the field is still updated.
        if (iSelectAdapter == null) {
            iSelectAdapter = when (editType) {
                // Folder selection
                6 -> {
                    // The constructor's position callback drives selection through selectOne,
                    // while the item click only flips the row's CheckBox view.
                    SelectableFolderGridAdapter(dataList as MutableList<UIFolder>) { _, _, position ->
                        selectOne(position)
                    }.apply {
                        setOnItemClickListener { adapter, view, position ->
                            view.findViewById<CheckBox>(R.id.ivSelect)?.let {
                                it.isChecked = !it.isChecked
                            }
                        }
                    }
                }

                // Video selection
                0, 1, 2, 3, 5 -> {
                    SelectableVideoGridAdapter(dataList as MutableList<VideoListItem>, R.layout.adapter_grid_video_selectable, R.layout.adapter_list_video_selectable) { _, _, position ->
                        selectOne(position)
                    }.apply {
                        setOnItemClickListener { adapter, view, position ->
                            view.findViewById<CheckBox>(R.id.ivSelect)?.let {
                                it.isChecked = !it.isChecked
                            }
                        }
                    }
                }
                else -> null
            }
        }
        return iSelectAdapter as BaseQuickAdapter<*, *>
    }

    fun getCurPlaylistId(): String {
        return curPlaylistId
    }

    fun getEditType(): Int {
        return editType
    }

    fun getFragment(): Fragment? {
        return fragment
    }

    fun getISelectAdapter(): ISelectAdapter<*>? {
        return iSelectAdapter
    }

    /**
     * Also stores editType. Modes 0 and 1 and any unknown mode give a list; 2 and 3 a two-column
     * grid with full-width headers; 4 a three-column grid; 5 follows the saved view mode, where 1
     * means list.
     */
    fun getLayoutMangager(editType: Int, context: Context): RecyclerView.LayoutManager {
        this.editType = editType
        return when (editType) {
            0, 1 -> {
                LinearLayoutManager(context)
            }
            2, 3 -> {
                spanGrid(context, 2, true)
            }
            4 -> {
                spanGrid(context, 3, false)
            }
            5 -> {
                if (ViewModePrefs.INSTANCE.getViewMode() == 1) {
                    LinearLayoutManager(context)
                } else {
                    spanGrid(context, 2, true)
                }
            }
            else -> {
                LinearLayoutManager(context)
            }

        }
    }

    private fun spanGrid(context: Context, spanCount: Int, hasDate: Boolean): GridLayoutManager {
        val layoutManager = GridLayoutManager(context, spanCount)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Positions past the data, such as extra footer rows, take the whole row.
                if (position >= iSelectAdapter?.data?.size ?: 0) {
                    return layoutManager.spanCount
                }
                if (hasDate) {
                    // Header items span the whole row
                    return when ((iSelectAdapter?.data?.get(position) as VideoListItem).getItemType()) {
                        -2 -> layoutManager.spanCount
                        else -> 1
                    }
                }
                return 1
            }
        }
        return layoutManager
    }

    fun getMActionListener(): ((Boolean) -> Unit)? {
        return mActionListener
    }

    fun getOriginalName(uiDateVideo: VideoInfo): String {
        return uiDateVideo.title ?: ""
    }

    fun getRealSize(): Int {
        // Counts the items that can really be selected: every folder in mode 6, otherwise only
        // video items that are not -2 headers. For example, 2 headers and 5 videos give 5.
        return if (editType == 6) {
            iSelectAdapter?.data?.size ?: 0
        } else {
            iSelectAdapter?.data?.filter { it is VideoListItem && it.type != -2 }?.size
                ?: 0
        }
    }

    fun getSelectArray(): MutableList<Int> {
        return selectArray
    }

    private fun findFirstSelect(): Int {
        // Returns the first selected index, or 0 when nothing is selected, so callers fall back to
        // the first item. iSelectAdapter must be non-null.
        for (i in 0..(iSelectAdapter!!.data.size - 1)) {
            if ((iSelectAdapter!!.data[i] as Selectable).isSelected) {
                return i
            }
        }
        return 0
    }

    fun getSelectList(trans: ((Any) -> Any?)?): MutableList<Any?>? {
        // Only selected items are passed to trans, and null results are dropped. A null trans
        // gives an empty list; the result is never null.
        val videos = mutableListOf<Any?>()
        iSelectAdapter?.data?.apply {
            for (data in this) {
                (data as Selectable).apply {
                    if (isSelected) {
                        trans?.invoke(this)?.also { videos.add(it) }
                    }
                }
            }
        }
        return videos
    }

    /**
     * Get video information of a selection
     */
    fun getSingleSelectUIDateVideo(): VideoListItem? {
        // Gives an item only when exactly one index is selected, the index is inside the data, the
        // item is a VideoListItem and it has videoInfo; every other case gives null.
        val ite = if (selectArray.size == 1) {
            val lastIndex = selectArray.last()
            if (lastIndex < 0 || lastIndex >= iSelectAdapter?.data?.size ?: 0) {
                null
            } else {
                iSelectAdapter?.data?.get(lastIndex) as? VideoListItem
            }
        } else {
            null
        }
        return ite?.run {
            if (videoInfo != null) this
            else null
        }
    }

    fun getTempData(): MutableList<Selectable>? {
        return tempData
    }

    fun isCanDeleteFile(): Boolean {
        // Mode 4 always allows deletion. Otherwise the transform sets the flag for any selected
        // item, so the result is true exactly when at least one item is selected.
        return if (editType == 4) {
            true
        } else {
            var notLocal: Boolean = false
            getSelectList {
                notLocal = true
                it
            }
            notLocal
        }
    }

    fun collection() {
        // Folders and videos without info map to null and are dropped; the outcome goes to
        // mActionListener.
        var videos = getSelectList {
            (it as? VideoListItem)?.videoInfo
        } ?: return
        collection(videos as MutableList<VideoInfo>) {
            mActionListener?.invoke(it)
        }
    }

    fun collection(selectList: MutableList<VideoInfo>, callBack: (isSuccess: Boolean) -> Unit) {
        // Find out how many are in the collection
        var inCollectionSize = selectList.count { it.isInCollection() }
        // Add all to the collection unless every video is already in it
        val isAllCollect = inCollectionSize != selectList.size
        // "3" when the selected count reaches getRealSize, "1" for a single item, else "2". For
        // example, 2 of 5 real videos gives "2". Because selectAll also records header indices,
        // the count can exceed the real size, which still gives "3".
        var numberType = if (selectArray.size >= getRealSize()) {
            "3"
        } else if (selectArray.size == 1) {
            "1"
        } else {
            "2"
        }
        StatsReporter.getInstance().reportVideoSelect(mView?.fromAction(), if (isAllCollect) {
            "add_favorite"
        } else {
            "del_favorite"
        }, numberType)
        val temp = mutableListOf<VideoInfo>()
        for (video in selectList) {
            // Only videos whose state differs from the target are changed and synced. For example,
            // with 3 selected and 1 already a favourite, the target is "add" and temp holds the
            // other 2; when all 3 are favourites, all 3 are removed.
            if (video.isInCollection() != isAllCollect) {
                temp.add(video)

                if (isAllCollect) {
                    // Points the video at the fixed favourites playlist id used by the collection.
                    val cref = PlaylistCrossRef("collection_palylist_id", video.id)
                    video.apply {
                        collectionInfo = cref
                    }
                } else {
                    video.apply {
                        collectionInfo = null
                    }
                }
            }
        }

        // The changed videos are written to the favourites list on IO; callBack then runs on the
        // main thread with true when they were added and false when they were taken out.
        GlobalScope.launch(Dispatchers.IO) {
            CollectionSyncCoroutine(Ref.BooleanRef().apply { element = isAllCollect }, temp, callBack).run()
        }
    }

    fun removePlaylist(playlistId: String, videoList: MutableList<VideoInfo>) {
        // The removal runs on IO. Back on the main thread, the same videos are dropped from the
        // adapter data when it holds videos, then loading is hidden and the screen navigates up.
        GlobalScope.launch(Dispatchers.Main) {
            withContext(Dispatchers.IO) {
                MediaManager.getVideoDataManager().removeVideosFromPlaylist(playlistId, videoList)
            }

            // Without an adapter the coroutine ends here, so loading is not hidden and there is no
            // navigation.
            val data = (iSelectAdapter?.data ?: return@launch)
            if (data.size > 0 && data[0] is VideoListItem) {
                UIVideoHelper.removeVideos(videoList, data as MutableList<VideoListItem>)
            }
            mView?.hideLoading()
            mView?.navigateUp()
        }
    }

    fun rename() {
        // Renames the first selected video, or item 0 when none is selected. On success only that
        // row is refreshed.
        val index = findFirstSelect()
        val selectItem = iSelectAdapter?.data?.get(index) as? VideoListItem ?: return
        selectItem.videoInfo?.let {
            rename(it) {
                if (it) {
                    ToastUtils.showResText(R.string.rename_success)
                    iSelectAdapter?.notifyItemChanged(index)
                } else {
                    ToastUtils.showResText(R.string.rename_fail)
                }
            }
        }
    }

    fun rename(videoInfo: VideoInfo, callBack: (isSuccess: Boolean) -> Unit) {
        // The rename dialog is shown only after the storage permission succeeds; a denial reports
        // false right away.
        requestExtPermission(videoInfo.path) {
            if (it) {
                showRenameDialog(videoInfo, callBack)
            } else {
                callBack(false)
            }
        }
    }

    fun renameAction(uiDateVideo: VideoInfo, newName: String, callBack: (isSuccess: Boolean) -> Unit) {
        // If there is no current activity, or it is not a FragmentActivity, callBack is never
        // called.
        val currentActivity = ActivityStack.getInstance().currentActivity ?: return
        if (currentActivity is FragmentActivity) {
            MediaManager.getVideoDataManager().renameVideo(currentActivity, uiDateVideo, newName) {
                callBack(it)
            }
        }
    }

    fun selectAll() {
        // Toggles: if fewer than getRealSize are selected, everything is selected, otherwise
        // everything is cleared. Indices of header rows are recorded too. For example, 2 headers
        // and 3 videos with none selected flag all 5 and give [0..4]; the next call sees 5 ≥ 3 and
        // clears them.
        val changeAllSelect = selectArray.size < getRealSize()
        var index = 0
        selectArray = mutableListOf()
        iSelectAdapter?.data?.forEach {
            (it as Selectable).isSelected = changeAllSelect
            if (it.isSelected) {
                getSelectArray().add(index)
            }
            index++
        }
        mView?.selectPosition(selectArray)
        iSelectAdapter?.notifyDataSetChanged()
    }

    fun selectOne(position: Int) {
        // Out-of-range positions are ignored. The flag is flipped, then selectArray is rebuilt by
        // scanning every item, so it stays sorted and has no duplicates.
        if (iSelectAdapter?.data?.size ?: 0 > position) {
            val data = iSelectAdapter?.data?.get(position) as Selectable? ?: return
            iSelectAdapter?.data!!.run {
                (this[position] as Selectable).apply {
                    isSelected = !isSelected
                }


                val toMutableList = mutableListOf<Int>()
                for (i in 0 until this.size) {
                    if ((this[i] as Selectable).isSelected) {
                        toMutableList.add(i)
                    }
                }
                selectArray = toMutableList

            }
            mView?.selectPosition(selectArray)
        }
    }

    fun setCurPlaylistId(curPlaylistId: String) {
        this.curPlaylistId = curPlaylistId
    }

    fun setEditType(editType: Int) {
        this.editType = editType
    }

    fun setFragment(fragment: Fragment?) {
        this.fragment = fragment
    }

    fun setISelectAdapter(iSelectAdapter: ISelectAdapter<*>?) {
        this.iSelectAdapter = iSelectAdapter
    }

    fun setMActionListener(mActionListener: ((Boolean) -> Unit)?) {
        this.mActionListener = mActionListener
    }

    fun setSelectArray(selectArray: MutableList<Int>) {
        this.selectArray = selectArray
    }

    fun setTempData(tempData: MutableList<Selectable>?) {
        this.tempData = tempData
    }

    fun share() {
        // The share stat is always reported with count "1", even when no single video is selected
        // and nothing is shared.
        StatsReporter.getInstance().reportVideoSelect(mView?.fromAction(), "share", "1")
        getSingleSelectUIDateVideo()?.videoInfo?.apply {
            context ?: return
            // Type-one videos are shared as a text link built from their path; other videos are
            // shared as the file at their path.
            if (isTypeOne()) {
                context!!.run {
                    var title = resources.getString(R.string.video_share_to)
                    ShareUtil.shareText(this, title, "${resources.getString(R.string.video_share_text)}https://m.youtube.com/watch?v=${path}", null)
                }
            } else {
                context!!.run {
                    var title = resources.getString(R.string.video_share_to)
                    ShareUtil.shareFile(this, path!!, ShareConfig.getShareFileType(), title, null)
                }
                StatsReporter.getInstance().reportEventArgs(
                    "share_video",
                    "from", "video_edit_page",
                    "size", (size.toFloat() / 1024 / 1024).toString(),
                    "time", (durationTime / 1000).toString(),
                    "format", ExtensionUtils.getExtension(path!!),
                    "is_encrypt", if (isEncrpypted == true) "1" else "0"
                )
            }
        }
    }
    /**
     * Needs an AppCompatActivity. When flag is true, a dialog lets the user choose between
     * deleting the files and removing only the history; it reads videoInfo[0], so the list must
     * not be empty. Otherwise, MediaFileDeleteHelper may first ask for confirmation on the file
     * paths before deleteFile runs.
     */
    fun showDeleteDialog(flag: Boolean, videoInfo: MutableList<VideoInfo>, callBack: (isSuccess: Boolean) -> Unit) {
        val curActivity = getActivity()
        if (curActivity !is AppCompatActivity) return
        if (flag) {
            DeleteSourceFileDialog(curActivity, videoInfo[0].isTypeZero(), { zeroFirst ->
                if (zeroFirst) {
                    deleteFile(videoInfo, callBack)
                } else {
                    deleteHistory(videoInfo, callBack)
                }
            }, {
            }).show()
        } else {
            val toMutableList = videoInfo.map { it.path!! }
            MediaFileDeleteHelper.showConfirmDialogIfNeed(curActivity, MediaType.VIDEO, ArrayList(toMutableList)) {
                deleteFile(videoInfo, callBack)
            }
        }
    }

    fun deleteHistory(deleteList: MutableList<VideoInfo>, callBack: (Boolean) -> Unit) {
        // Report how many items were selected: 1 = one, 2 = several, 3 = all
        val numberType = if (selectArray.size >= getRealSize()) {
            "3"
        } else if (selectArray.size == 1) {
            "1"
        } else {
            "2"
        }
        StatsReporter.getInstance().reportVideoSelect(mView?.fromAction(), "delete", numberType)
        // The history is deleted by id, and true is passed back right after the call. An empty
        // list deletes nothing and never calls callBack.
        if (deleteList.size > 0) {
            MediaManager.getVideoDataManager().deleteVideos(*deleteList.map { it.id }.toTypedArray())
            callBack(true)
        }
    }

    fun deleteHistory() {
        // Builds the delete list on the main thread; selected folders are removed from the adapter
        // list along the way. The result goes to mActionListener.
        GlobalScope.launch(Dispatchers.Main) {
            var deleteList = deleteUiModelList()

            val data = mutableListOf<Selectable>()
            iSelectAdapter?.data?.forEach {
                data.add(it as Selectable)
            }

            deleteHistory(deleteList) { isSuccess ->
                mActionListener?.invoke(isSuccess)
            }
        }
    }
    fun deleteFile(deleteList: MutableList<VideoInfo>, callBack: (Boolean) -> Unit) {
        // Report how many items were selected: 1 = one, 2 = several, 3 = all
        val numberType = if (selectArray.size >= getRealSize()) {
            "3"
        } else if (selectArray.size == 1) {
            "1"
        } else {
            "2"
        }
        StatsReporter.getInstance().reportVideoSelect(mView?.fromAction(), "delete_file", numberType)
        // With an empty list the stat is still reported and callBack gets false.
        if (deleteList.size > 0) {
            // Without scoped storage, the first path that ExtFileHelper.isInStorage accepts
            // triggers one permission request covering the whole batch. When no path matches,
            // deletion proceeds directly.
            var allCheckPath: String? = null
            if (!ScopedStorageManager.isSupported()) {
                for (item in deleteList) {
                    if (ExtFileHelper.isInStorage(File(item.path), context!!)) {
                        allCheckPath = item.path
                        break
                    }
                }
            }
            if (allCheckPath == null) {
                deleteAction(deleteList, callBack)
            } else {
                requestExtPermission(allCheckPath) {
                    if (it) {
                        deleteAction(deleteList) {
                            callBack(it)
                        }
                    } else {
                        callBack(false)
                    }
                }
            }
        } else {
            callBack(false)
        }
    }

    fun deleteAction(deleteList: MutableList<VideoInfo>, callBack: (Boolean) -> Unit) {
        // The adapter is refreshed and selectArray cleared before deletion is confirmed. The
        // items' isSelected flags are left as they are.
        iSelectAdapter?.run {
            notifyDataSetChanged()
        }
        selectArray = mutableListOf()

        // The deletion is confirmed through the current activity. If there is none, or it is not a
        // FragmentActivity, callBack is never invoked and any loading indicator stays up.
        val currentActivity = ActivityStack.getInstance().currentActivity ?: return
        if (currentActivity is FragmentActivity) {
            MediaManager.getVideoDataManager().confirmDeleteVideos(
                currentActivity, callBack,
                *deleteList.toTypedArray()
            )
        }

    }

    @Suppress("UNCHECKED_CAST")
    fun deleteFile() {
        // The snapshot is taken before deleteUiModelList removes the selected folders from the
        // adapter list.
        var selectData = mutableListOf<Selectable>()
        tempData = selectData
        selectData.addAll((iSelectAdapter?.data ?: emptyList<Selectable>()) as Collection<Selectable>)

        GlobalScope.launch(Dispatchers.Main) {
            val deleteList = deleteUiModelList()
            // Loading stays visible until the delete callback answers.
            mView?.showLoading()
            deleteFile(deleteList) { isSuccess ->
                mView?.hideLoading()
                mActionListener?.invoke(isSuccess)
            }
        }
    }

    fun showFileInfo() {
        // Uses the first selected item, or item 0 when none is selected. A video opens the file
        // dialog; anything else is treated as a folder.
        var index: Int = findFirstSelect()

        if(index >= iSelectAdapter?.data?.size ?: 0)
            return;
        var selectItem = iSelectAdapter?.data?.get(index) as Selectable?

        if (selectItem is VideoListItem) {
            selectItem.videoInfo?.apply {
                showFileInfo(this, mView?.fromAction() ?: "")
            }
        } else {
            val folder = selectItem as UIFolder?
            var activity = getActivity()
            if (folder != null && activity != null) {
                FolderInformationDialog(activity, folder).show()
            }
            StatsReporter.getInstance().reportVideoSelect(mView?.fromAction(), "check", "1")
        }
    }

    fun showFileInfo(videoInfo: VideoInfo, page: String) {
        (getActivity() ?: return).apply {
            FileInformationDialog(this, videoInfo, page).show()
        }
        StatsReporter.getInstance().reportVideoSelect(mView?.fromAction(), "check", "1")
    }

    fun showOperationDialog(
            anchorView: View,
            videoInfo: VideoInfo,
            page: String,
            showRename: Boolean,
            renameCallBack: (isSuccess: Boolean) -> Unit, deleteCallBack: (isSuccess: Boolean) -> Unit, playlistId: String? = null) {
        val activity = getActivity() ?: return
        if (activity !is AppCompatActivity) return

        var listData = mutableListOf<Any>()
        // A non-empty playlistId turns the delete entry into a remove entry.
        var deleteStr = if (playlistId?.isNotEmpty() == true) {
            R.string.remove
        } else {
            R.string.delete
        }
        var deleteIteData = BottomListDialog.ListItem(R.drawable.ic_bottom_delete, activity.getString(deleteStr), null, null, false)
        var renameData = BottomListDialog.ListItem(R.drawable.ic_rename, activity.getString(R.string.rename), null, null, false)
        BottomListDialog.ListItem(R.drawable.ic_item_delete, activity.getString(R.string.file_info), null, null, false)
        var shareIteData = BottomListDialog.ListItem(R.drawable.ic_item_share, activity.getString(R.string.share_play_it), null, null, false)
        if (videoInfo.isTypeZero() && page != "pf_homepage") {
            listData.add(renameData)
        }
        listData.add(deleteIteData)
        // The popup always lists rename, delete and share in that order; the handler picks the
        // action by the chosen item's label.
        var toMutableList = listOf(renameData.content, deleteIteData.content, shareIteData.content)
        var tempData = listOf(renameData.imageRes, deleteIteData.imageRes, shareIteData.imageRes)

        // The popup action receives the rename, delete and share items along with both callbacks
        // and showRename.
        ItemPopupWindow(activity, toMutableList, null, tempData).run {
            action = RenameShareMenuHandler(renameData, this@VideoEditPresenter, videoInfo, deleteIteData, null,
                showRename, shareIteData, activity, renameCallBack, deleteCallBack)
            // The popup is placed next to the anchor, using the anchor's parent, cast to View, as
            // the reference.
            anchorView.parent.let {
                showNearAnchor(anchorView, it as View)
            }
        }
    }

    fun showRenameDialog(uiDateVideo: VideoInfo,  callBack: (isSuccess: Boolean) -> Unit) {
        val curActivity = getActivity() ?: return
        if(curActivity !is AppCompatActivity) return
        // The dialog edits the name without its extension, which the file keeps.
        FileRenameDialog(curActivity, getOriginalName(uiDateVideo), {
            newName, dialog ->
                renameAction(uiDateVideo, newName + getExtension(uiDateVideo.path), callBack)
                dialog.dismiss()
        }, {
        }).show()
    }

    companion object
}
