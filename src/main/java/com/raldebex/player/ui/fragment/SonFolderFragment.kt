/*
 * Shows one folder's contents as a single list that mixes subfolders and videos, with the data
 * coming from SonFolderViewModel. initView first wraps the list in a loading/empty state layout
 * and connects the PathView breadcrumb callbacks to the view model. It then listens for
 * "update_path" events, calls initData with the folder_name and is_external arguments, and binds
 * "storage_list_data" to the RecyclerView. Each row's type depends on whether its uiVideoInfo is
 * null. Tapping a folder row changes the current path, and tapping a video row plays it. Back
 * presses climb one breadcrumb level while more than one exists.
 */
package com.raldebex.player.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ui.binding.RecyclerViewBinder
import com.raldebex.app.R
import com.raldebex.md.database.entity.video.VideoInfo
import com.raldebex.player.base.BaseVMFragment
import com.raldebex.player.ui.viewmodel.SonFolderViewModel
import com.raldebex.player.ui.views.PathView
import com.raldebex.player.ui.widget.CatchRecyclerView
import app.ads.ImageLoadUtil
import app.ads.StatsReporter
import app.navigation.PlayerHelper
import app.navigation.UIVideoHelper
import app.files.UISonFolder
import app.ui.drawable.StateLayoutManager
import titlebar.TitleBarHelper
import app.audioplayer.FileUtils
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 文件夹详情页面
 * 通过folder_name参数来区分不同的文件夹
 */
class SonFolderFragment : BaseVMFragment<SonFolderViewModel>() {

    override val layoutId: Int = R.layout.fragment_son_folder

    /**
     * Passed as the page identifier to the video operation dialog.
     */
    private val page: String = "son_folder"

    /**
     * Created in initView and switched from loading to empty or content by the binder's item
     * change callback.
     */
    private var stateLayoutContainer: StateLayoutManager? = null

    override val isLazyLoad: Boolean = true

    override fun initView(savedInstanceState: Bundle?) {
        val context = requireContext()
        // The double-bang makes initView throw NullPointerException if the fragment view or its
        // recyclerView is absent.
        val recyclerView = getView()?.findViewById<View>(R.id.recyclerView)!!
        stateLayoutContainer = StateLayoutManager.create(context, recyclerView)
        // Loading stays visible until the binder first reports a list change.
        stateLayoutContainer!!.showLoading()
        stateLayoutContainer!!.setEmptyIcon(R.drawable.empty)
        stateLayoutContainer!!.setEmptyText(getString(R.string.no_videos))

        // The first callback's value goes to filterName, and the second callback's item supplies
        // the filePath that becomes the current path.
        getView()?.findViewById<PathView>(R.id.pathView)!!.initPathView(this,
            { vm().filterName(it) },
            { vm().updateCurPath(it.filePath) })

        // On each "update_path" event, the lambda handed to PathView checks, per path, whether it
        // contains the root path minus any trailing separator.
        vm().bindVmEventHandler<String>(this, "update_path") { updatePath ->
            updatePath?.let {
                val pathView = getView()?.findViewById<PathView>(R.id.pathView)
                pathView?.updateCurPath(it) { path ->
                    // Root path without its trailing separator
                    val slashRemoveRootPath = if (vm().rootPath.endsWith(File.separator)) {
                        // Strips exactly the separator's length, so "/storage/emulated/0/" becomes
                        // "/storage/emulated/0" and "/storage/emulated/0/Movies" then matches.
                        vm().rootPath.substring(0, vm().rootPath.length - File.separator.length)
                    } else {
                        vm().rootPath
                    }
                    path.contains(slashRemoveRootPath)
                }
            }
        }

        // Missing arguments fall back to an empty folder name and non-external storage.
        vm().initData(arguments?.getString("folder_name").orEmpty(),
            arguments?.getBoolean("is_external") ?: false,
            this)

        // The layout manager is set before the binder below is attached to the same RecyclerView.
        getView()?.findViewById<CatchRecyclerView>(R.id.recyclerView)!!.layoutManager = LinearLayoutManager(getContext())

        vm().bind(
            "storage_list_data",
            RecyclerViewBinder.Builder()
                .setRecyclerView(getView()?.findViewById<RecyclerView>(R.id.recyclerView)!!)
                .setLifecycleOwner(viewLifecycleOwner)
                .addTypeWithTeller(R.layout.adapter_son_dir, null, RecyclerViewBinder.ItemDataBinder<UISonFolder> { _, holder, data: UISonFolder, position: Int ->
                    holder.bindChild(R.id.tvDirName, data.name)
                    // A null modified time is shown as the current time instead of failing.
                    val modifiedTime = data.modifiedTime
                    holder.bindChild(
                        R.id.tvDesInfo,
                        "${data.itemCount} items｜${SimpleDateFormat("yyyy/MM/dd HH:mm").format(Date(modifiedTime ?: System.currentTimeMillis()))}"
                    )
                    holder.getView<ImageView>(R.id.ivMore).setOnClickListener {
                        folderMore(data)
                    }
                }, RecyclerViewBinder.ItemDataTypeTeller<UISonFolder> { it.uiVideoInfo == null })
                .addTypeWithTeller(R.layout.adapter_son_video, RecyclerViewBinder.ItemViewBinder { _, holder ->
                    holder.getView<ImageView>(R.id.ivMore).setOnClickListener {
                        // The row item is read from the tag that the data binder sets, so the
                        // click listener created with the view always acts on the row bound most
                        // recently.
                        val data = (it.tag as UISonFolder)
                        val videoInfo = data.uiVideoInfo ?: return@setOnClickListener
                        vm().videoEditPresenter.showOperationDialog(it, videoInfo, page, false,
                            { change ->
                                if (change) {
                                    // The position is looked up when the dialog reports a change,
                                    // and a null current list gives position 0.
                                    val indexOf = vm().curListData?.indexOf(data) ?: 0
                                    (vm().getBinding("storage_list_data") as RecyclerViewBinder?)?.notifyItemChanged(indexOf)
                                }
                            },
                            { removeData ->
                                if (removeData) {
                                    // Removal is left to the view model, whose list update reaches
                                    // the adapter through the binding.
                                    vm().removeUISonFolder(data)
                                }
                            })
                    }
                }, RecyclerViewBinder.ItemDataBinder<UISonFolder> { _, holder, data: UISonFolder, position: Int ->
                    val currVideoInfo = data.uiVideoInfo ?: return@ItemDataBinder
                    holder.getView<ImageView>(R.id.ivMore).tag = data
                    holder.bindChild(R.id.tvDirName, currVideoInfo.title)
                    val file = File(currVideoInfo.path)
                    // A missing file is shown with a size of 0.
                    val fileSize = if (file.exists() && file.exists()) file.length() else 0L
                    val formattedFileSize = FileUtils.formatFileSize(fileSize)
                    holder.bindChild(R.id.tvDesInfo, "${UIVideoHelper.resolutionLabel(currVideoInfo)} | $formattedFileSize")
                    ImageLoadUtil.loadVideoThumbnail(currVideoInfo,holder.getView(R.id.ivCover))
                }, RecyclerViewBinder.ItemDataTypeTeller<UISonFolder> {
                    it.uiVideoInfo != null
                })
                .setItemChangeCallback(RecyclerViewBinder.ItemChangeListener<List<UISonFolder>?> {
                    // A null list counts as empty.
                    val isEmpty = it.isNullOrEmpty()
                    stateLayoutContainer?.let { stateView ->
                        if (isEmpty) {
                            stateView.showEmpty()
                        } else {
                            stateView.showContent()
                        }
                    }
                })
                .setItemClickListener(RecyclerViewBinder.ItemClickListener<UISonFolder> { view, item, _ ->
                    val filePath = item.path
                    // A folder row whose path is null does nothing when tapped.
                    if (item.uiVideoInfo == null && filePath != null) {
                        vm().updateCurPath(filePath)
                        // Reported only for folder navigation, not for video playback.
                        StatsReporter.getInstance().reportPageAction("video_list_action", "page", "folder_detail_tab")
                    } else if (item.uiVideoInfo != null) {
                        val uiVideoInfo = item.uiVideoInfo ?: return@ItemClickListener
                        // Played normally, not in picture-in-picture mode.
                        playerVideo(uiVideoInfo, view,false)
                    }
                })
                .build()
        )
    }

    private fun playerVideo(videoInfo: VideoInfo?, itemView: View?, playPip: Boolean) {
        val curPlayerList = vm().curPlayerList()
        // The tapped video is matched by id against the view model's current player list, so
        // playback continues through that list from the video's position.
        val curPlayIndex = curPlayerList.indexOfFirst { item -> item.id == videoInfo?.id }
        // The last breadcrumb segment is passed to the player as the folder name.
        val folderName = getView()?.findViewById<PathView>(R.id.pathView)!!.lastPathName()
        PlayerHelper.playVideos(
            requireContext(),
            curPlayerList,
            curPlayIndex,
            itemView?.findViewById(R.id.ivCover), folderName, playPip
        )
    }

    override fun needHandleBackPressed(): Boolean {
        val pathView = getView()?.findViewById<PathView>(R.id.pathView)
        val pathList = pathView?.parentPath.orEmpty()
        // Index 1 is the level to return to, so the back press is consumed only when at least two
        // entries exist; otherwise it is passed on.
        if (pathList.size > 1) {
            vm().updateCurPath(getView()?.findViewById<PathView>(R.id.pathView)!!.parentPath!![1].filePath)
            return true
        } else {
            return false
        }
    }

    override fun onTitleRightViewClick(view: View, btnId: Int) {
        // Right title-bar buttons are handled by the shared TitleBarHelper.
        TitleBarHelper.handleTitleRightViewClick(this, view, btnId)
    }

    private fun folderMore(uiSonFolder: UISonFolder) {
        val folderPath = uiSonFolder.path
        if (!folderPath.isNullOrEmpty()) {
            val file = File(folderPath)
            if (file.exists()) {
                val absolutePath = file.absolutePath
            }
        }
    }

    companion object {
        // 创建新实例
        @JvmStatic
        fun newInstance(folderName: String, useExternalStorage:Boolean): SonFolderFragment {
            return SonFolderFragment().apply {
                // The argument keys written here must match the "folder_name" and "is_external"
                // reads in initView.
                arguments = getNavigationArgs(folderName,useExternalStorage)
            }
        }

        @JvmStatic
        fun getNavigationArgs(folderName: String, useExternalStorage:Boolean): Bundle {
            return Bundle().apply {
                putString("folder_name", folderName)
                putBoolean("is_external", useExternalStorage)
            }
        }
    }
}
