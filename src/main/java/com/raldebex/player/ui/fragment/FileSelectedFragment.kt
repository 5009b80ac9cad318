/*
 * A file or folder picker that lists storage contents through StorageViewModel and reports the
 * user's choice over EventBus. The fragment reads its mode and start path from its arguments. It
 * asks the view model to load a directory and shows the list that comes back on "dir_list_data".
 * Named view-model events switch between the loading, empty and content states, update the path
 * bar and restore the scroll offset. A file tap, or the folder button, posts a
 * "download_dir_selected" or "download_file_selected" event, navigates up and then posts
 * "download_change_end".
 */
package com.raldebex.player.ui.fragment

import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import com.raldebex.app.R
import com.raldebex.filehelper.ExtFileHelper
import com.raldebex.player.base.BaseVMFragment
import com.raldebex.player.ui.dialog.CommonDialog
import com.raldebex.player.ui.viewmodel.StorageViewModel
import kotlinx.android.synthetic.main.fragment_dir_select.*
import org.greenrobot.eventbus.EventBus
import app.audioplayer.DrawableFactory
import app.audioplayer.FileUtils
import app.files.Constants
import app.files.UIFileItem
import app.navigation.StoragePathHelper
import app.ads.StatsReporter
import app.event.AppEvent
import app.ui.drawable.StateLayoutManager
import ui.binding.RecyclerViewBinder
import titlebar.TitleBarHelper
import colors.ColorUtils
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

class FileSelectedFragment : BaseVMFragment<StorageViewModel>() {

    /**
     * Set in initExtra, which initView calls before anything reads it.
     */
    lateinit var path: String
    /**
     * Source tag passed to every StatsReporter event so the caller can be told apart in the stats.
     */
    lateinit var from: String
    @JvmField
    var stateLayoutContainer: StateLayoutManager? = null
    /**
     * Set to true once a selection event has been posted, so onDestroy does not post a second
     * "download_change_end".
     */
    var isSelectFileToDestory = false
    override val layoutId: Int
        get() = R.layout.fragment_dir_select

    override val toolbarContainer: ViewGroup?
        get() = flToolbar

    override fun initView(savedInstanceState: Bundle?) {
        initExtra()
        // Directory mode shows the storage bar and the folder button; file mode hides them and
        // treats a file tap as the selection.
        clBottomParent.visibility=if(vm().isSelectDir)View.VISIBLE else View.GONE
        toolBar.setTitle(if(vm().isSelectDir)resources.getString(R.string.select_directory)else resources.getString(R.string.open_torrent_files))
        toolBar.setTitleGravity(Gravity.START or Gravity.CENTER_VERTICAL)
        progress.progressDrawable = DrawableFactory.createProgressDrawable(
                0x66FFFFFF, 0, 0, 0,
                ColorUtils.getColor(mContext, R.color.colorAccent), 0
        )
        // Wraps the list so it can be swapped for the loading, empty or content views; loading
        // stays up until "no_empty" or "data_empty" arrives.
        stateLayoutContainer = StateLayoutManager.create(requireContext(), recyclerView)
        stateLayoutContainer!!.setEmptyIcon(R.drawable.empty)
        stateLayoutContainer!!.showLoading()
        vm().initStorageListData()
        // Restores the scroll position as [item position, top offset]
        vm().bindVmEventHandler<IntArray>(this, "dir_scroll_history") {
            // Arrays shorter than two are ignored, since both the position and the offset are
            // needed.
            if (it != null && it.size >= 2) {
                (recyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(it[0], it[1])
            }
        }
        bindDirRecyclerView()
        bindViewEvent()
        val curFile = File(path)
        // A path that no longer exists falls back to its parent, e.g. "/sdcard/Download/gone"
        // opens "/sdcard/Download".
        if (curFile.exists()) {
            vm().requestDir(path)
        } else {
            vm().requestDir(curFile.parent)
        }
        // Tapping a path segment reloads at that level and passes the current scroll state, so the
        // view model can later send it back on "dir_scroll_history".
        pathView.initPathView(this, { item -> vm().getPathName(item) }) {
            stateLayoutContainer?.showLoading()
            vm().requestDir(it.filePath, getRecyclerViewLastPosition())
        }

        vm().bindVmEventHandler<String>(this,"UPDATE_PATH"){
            it?.let {
                pathView.updateCurPath(it)
            }
        }
    }


    /**
     * The start path is chosen in this order: a non-empty "path" argument, then the external
     * storage root in directory mode, then the download folder. Missing filter lists become empty
     * lists instead of null.
     */
    private fun initExtra() {
        if (arguments != null) {
            from = requireArguments().getString("from") ?: ""
            vm().isSelectDir = requireArguments().getBoolean("is_select_dir")
            vm().fileHeadSelectList = requireArguments().getStringArrayList("select_file_head")
                    ?: emptyList()
            vm().suffixSelectList = requireArguments().getStringArrayList("select_file_suffix")
                    ?: emptyList()
            path = if (requireArguments().getString("path", "").isNotEmpty()) {
                requireArguments().getString("path") ?: ""
            } else if(vm().isSelectDir) ExtFileHelper.externalStoragePath
            else StoragePathHelper.getDownloadPath(requireContext())
        } else {
            path = StoragePathHelper.getDownloadPath(requireContext())
            from = ""
        }
    }

    private fun bindViewEvent() {
        vm().bindVmEventHandler<Any>(this, "no_empty") {
            stateLayoutContainer?.showContent()
        }

        vm().bindVmEventHandler<Any>(this, "data_empty") {
            stateLayoutContainer?.showEmpty()
        }

        // Each store whose rootPath is a substring of path overwrites the label, so the last match
        // is the one shown.
        vm().storeList.forEach {
            if (path.contains(it.rootPath)) {
                tvStoreSize.text = "${"%.2f".format(it.curSizeGB)}GB FREE/${"%.2f".format(it.maxSizeGB)}GB"
                // Example: 20.0 of 64.0 gives 20 / 64 * 100 = 31.25, which is truncated to 31.
                val percent = (it.curSizeGB / it.maxSizeGB * 100).toInt()
                // The animated setProgress overload needs API 24, so older devices set the value
                // without animation.
                if (Build.VERSION.SDK_INT >= 24) {
                    progress.setProgress(percent, true)
                } else {
                    progress.progress = percent
                }
            }
        }

        // The button background is a rectangle drawable in the primary colour, using the qb_px_4
        // dimension.
        tvSelectFolder.background = DrawableFactory.instance.createRectDrawable(ColorUtils.getColor(context, R.color.colorPrimary), resources.getDimensionPixelOffset(R.dimen.qb_px_4))
        tvSelectFolder.setOnClickListener {
            // In directory mode the choice is confirmed in a dialog first, and confirmDir runs
            // only on the right button.
            if (vm().isSelectDir) {
                val dialog = CommonDialog(requireActivity())
                dialog.setTitle(dialog.context.resources.getString(R.string.select_folder))
                dialog.setContent(dialog.context.resources.getString(R.string.select_folder_content))
                dialog.setLeftText(dialog.context.resources.getString(R.string.cancel))
                dialog.setRightText(dialog.context.resources.getString(R.string.ok))
                dialog.setOnRightClickListener {
                    confirmDir()
                }
                dialog.setOnLeftClickListener {
                    // A cancel is reported with state "0"; a confirmed selection reports "1".
                    StatsReporter.getInstance().reportEventArgs("download_manager_action","from",from,"act","select_folder","state","0")
                }
                dialog.show()
            } else {
                // This branch runs the same steps as confirmDir, without a dialog.
                isSelectFileToDestory = true
                StatsReporter.getInstance().reportEventArgs("download_manager_action","from",from,"act","select_folder","state","1")
                EventBus.getDefault().post(AppEvent("download_dir_selected", vm().curPath))
                navigateUp()
                EventBus.getDefault().post(AppEvent("download_change_end"))
            }

        }
    }

    private fun navigateUp() {
        // The navigation waits until the fragment is resumed. If the nav controller has nothing to
        // pop, the hosting activity is finished instead.
        lifecycleScope.launchWhenResumed {
            if (!findNavController().navigateUp()) {
                activity?.finish()
            }
        }
    }

    fun confirmDir() {
        // The flag is set before navigating so that onDestroy sees a selection was made.
        isSelectFileToDestory = true
        StatsReporter.getInstance().reportEventArgs("download_manager_action","from",from,"act","select_folder","state","1")
        // Sends the directory shown at the time of the tap, vm().curPath, rather than the path the
        // fragment opened with.
        EventBus.getDefault().post(AppEvent("download_dir_selected", vm().curPath))
        navigateUp()
        EventBus.getDefault().post(AppEvent("download_change_end"))
    }

    private fun confirmFile(path: String) {
        isSelectFileToDestory = true
        // Unlike confirmDir, no stats event is sent for a picked file.
        EventBus.getDefault().post(AppEvent("download_file_selected", path))
        navigateUp()
        EventBus.getDefault().post(AppEvent("download_change_end"))
    }

    /**
     * Binds two row layouts to UIFileItem: itemType equal to Constants.defaultId uses
     * adapter_file, and Constants.lastId uses adapter_dir.
     */
    private fun bindDirRecyclerView() {
        val recyclerViewBinding = RecyclerViewBinder.Builder()
                .setRecyclerView(recyclerView)
                .addTypeWithTeller(R.layout.adapter_file, null, RecyclerViewBinder.ItemDataBinder<UIFileItem> { _, holder, item, position ->
                    holder.getView<TextView>(R.id.tvDirName).text = item.name
                    holder.getView<TextView>(R.id.tvDesInfo).text = "${FileUtils.formatFileSize(item.fileSize)}｜${SimpleDateFormat("yyyy/MM/dd HH:mm").format(Date(item.modifiedTime))}"
                    // The divider is hidden on the row whose position equals the last index of
                    // vm().dirList.
                    holder.getView<View>(R.id.line).visibility = if (position == vm().dirList.size - 1) View.GONE else View.VISIBLE
                }, RecyclerViewBinder.ItemDataTypeTeller<UIFileItem> { it.itemType == Constants.defaultId })
                .addTypeWithTeller(R.layout.adapter_dir, null, RecyclerViewBinder.ItemDataBinder<UIFileItem> { _, holder, item, position ->
                    holder.getView<TextView>(R.id.tvDirName).text = item.name
                    holder.getView<TextView>(R.id.tvDesInfo).text = "${item.childItemCount} items｜${SimpleDateFormat("yyyy/MM/dd HH:mm").format(Date(item.modifiedTime))}"
                    holder.getView<View>(R.id.line).visibility = if (position == vm().dirList.size - 1) View.GONE else View.VISIBLE
                }, RecyclerViewBinder.ItemDataTypeTeller<UIFileItem> { it.itemType == Constants.lastId })
                .setItemClickListener(RecyclerViewBinder.ItemClickListener<UIFileItem> { _, item, _ ->
                    if (item.isDir) {
                        stateLayoutContainer?.showLoading()
                        vm().requestDir(item.filePath, getRecyclerViewLastPosition())
                    } else {
                        confirmFile(item.filePath)
                    }
                })
                .setLifecycleOwner(this)
                .build()
        // Rows come from the view model's "dir_list_data" stream, so the adapter is fed by the
        // view model rather than set here.
        vm().bind("dir_list_data", recyclerViewBinding)

        recyclerView.layoutManager = LinearLayoutManager(context)
    }

    // Returns the first completely visible item position and the top offset of the first fully visible child
    fun getRecyclerViewLastPosition(): IntArray {
        val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
        val location = intArrayOf(linearLayoutManager.findFirstCompletelyVisibleItemPosition(), 0)
        val mOrientationHelper = OrientationHelper.createOrientationHelper(
                linearLayoutManager,
                RecyclerView.VERTICAL
        )
        val childCount = recyclerView.childCount
        val start = mOrientationHelper.startAfterPadding
        val end = mOrientationHelper.endAfterPadding
        // With no children, the loop condition i != 0 fails at once, so the decrement is never
        // used.
        val increment: Int = if (childCount > 0) 1 else -1
        var i = 0
        while (i != childCount) {
            val child = recyclerView.getChildAt(i)
            val childStart = mOrientationHelper.getDecoratedStart(child)
            val childEnd = mOrientationHelper.getDecoratedEnd(child)
            // Both edges must lie within the padding bounds, so partly clipped children are
            // skipped.
            if (childStart < end && childEnd > start && childStart >= start && childEnd <= end) {
                location[1] = childStart
                return location
            }
            i += increment
        }
        return location
    }

    override fun onBackPressed() {
        // Back leaves the screen in directory mode or when parentPath holds at most one entry.
        // Otherwise it loads the entry at index 1 of parentPath and stays on this screen.
        if (vm().isSelectDir || vm().parentPath.size <= 1) {
            super.onBackPressed()
        } else {
            vm().requestDir((vm().parentPath[1] as UIFileItem).filePath, getRecyclerViewLastPosition())
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Without external storage, and with no selection posted, "download_change_end" is still
        // sent so listeners learn the picker closed.
        if (!ExtFileHelper.hasExternalStorage(requireContext()) && !isSelectFileToDestory)
            EventBus.getDefault().post(AppEvent("download_change_end"))
    }

    companion object {
        /**
         * The keys written here are the ones initExtra reads. Null lists are stored as null and
         * read back as empty lists.
         */
        fun createArguments(path: String, from: String, fileHeads: kotlin.collections.ArrayList<String>?, fileSuffixs: kotlin.collections.ArrayList<String>?, isSelectDir: Boolean) = Bundle().apply {
            putString("path", path)
            putString("from", from)
            putStringArrayList("select_file_head", fileHeads)
            putStringArrayList("select_file_suffix", fileSuffixs)
            putBoolean("is_select_dir", isSelectDir)
        }
    }

    override fun onTitleRightViewClick(v: View, pos: Int) {
        TitleBarHelper.onTitleRightViewClick(this, v, pos)
    }

    override fun onTitleLeftIconClick() {
        // The title bar's back icon uses the same deferred navigation as a confirmed selection,
        // but posts no event.
        navigateUp()
    }
}
