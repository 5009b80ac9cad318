/*
 * Shows a bottom-sheet folder browser that starts at the nearest existing ancestor of startPath
 * and passes the folder currently shown to the listener when the select button is tapped. onCreate
 * obtains the StorageViewModel. onViewCreated builds the list, subscribes to view-model events for
 * the empty/content state, the current path and scroll restore, and then requests the first
 * directory. Folder taps and the back button both go through vm.requestDir. A folder tap also
 * passes the current scroll position, which can come back through "dir_scroll_history". The path
 * "_storage_root" stands for the level above all storage roots, where selecting is disabled.
 */
package com.raldebex.player.ui.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import app.audioplayer.DrawableFactory
import app.audioplayer.FileUtils
import app.audioplayer.dpToPx
import app.files.Constants
import app.files.UIFileItem
import app.navigation.StoragePathHelper
import app.ui.drawable.StateLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.raldebex.app.R
import com.raldebex.filehelper.ExtFileHelper
import com.raldebex.player.ui.viewmodel.StorageViewModel
import com.raldebex.player.base.VMFactory
import colors.ColorUtils
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import ui.binding.RecyclerViewBinder

/**
 * Bottom sheet for browsing folders from startPath and returning the chosen folder path through
 * selectFolderListener. The defaults give the no-argument constructor that the system recreates it
 * with; an empty startPath has no folder to browse, so a recreated sheet closes itself.
 */
class SelectFolderDialog(
    private val startPath: String = "",
    private val selectFolderListener: (String) -> Unit = {}
) : BottomSheetDialogFragment() {

    // Assigned in onCreate, which runs before onViewCreated and before any external vm() call can
    // succeed; reading it earlier throws.
    private lateinit var vm: StorageViewModel

    @JvmField
    var stateLayoutContainer: StateLayoutManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ViewModelProvider scopes the instance to this fragment, so it is kept across
        // configuration changes rather than recreated.
        vm = ViewModelProvider(this, VMFactory(requireContext())).get(StorageViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_select_folder, container, false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The listener runs once the dialog is shown, when the design_bottom_sheet container
        // exists. Clearing that container's background lets the rounded drawable on clParent show.
        // Forcing STATE_EXPANDED opens the sheet at full height instead of its collapsed height.
        dialog.setOnShowListener { dialogInterface ->
            // 获取BottomSheetDialog实例并设置背景为透明
            val bottomSheetDialog = dialogInterface as BottomSheetDialog
            val window = bottomSheetDialog.window
            // 设置背景透明
            window?.findViewById<ViewGroup>(R.id.design_bottom_sheet)
                ?.setBackgroundResource(R.color.transparent)

            // 获取底部表单视图并展开
            val bottomSheet: View? =
                bottomSheetDialog.findViewById(R.id.design_bottom_sheet)
            bottomSheet?.let {
                val behavior: BottomSheetBehavior<View> = BottomSheetBehavior.from(it)
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.tvSelectFolder).background = DrawableFactory.createRippleBackground(
            dpToPx(4),
            ColorUtils.getColor(context, R.color.colorPrimary)
        )

        val radius = resources.getDimension(R.dimen.qb_px_6)
        // Four radius values followed by four zeros; in the usual x/y pair order of corner radii,
        // this rounds only the top corners of the sheet.
        val clpDrawable = DrawableFactory.instance.createCornerRadiiDrawable(
            resources.getColor(R.color.white), floatArrayOf(
                radius, radius, radius, radius,
                0f, 0f, 0f, 0f
            )
        )

        requireView().findViewById<ConstraintLayout>(R.id.clParent).background = clpDrawable


        // The list starts in the loading state and changes only when the view model sends
        // "no_empty" or "data_empty".
        stateLayoutContainer = StateLayoutManager.create(requireContext(), recyclerView)
        stateLayoutContainer!!.setEmptyIcon(R.drawable.empty)
        stateLayoutContainer!!.showLoading()
        stateLayoutContainer!!.centerEmptyLayout()

        // The binder is subscribed to "dir_list_data" here, before the first requestDir further
        // down.
        bindDirRecyclerView()

        vm.bindVmEventHandler<Any>(this, "no_empty") {
            stateLayoutContainer?.showContent()
        }
        vm.bindVmEventHandler<Any>(this, "data_empty") {
            stateLayoutContainer?.showEmpty()
        }
        vm.bindVmEventHandler<String>(this, "UPDATE_PATH") {
            if (it != null) {
                updateCurPathTextView(it)
            }
        }

        // The payload is [adapter position, pixel offset], as built by
        // getRecyclerViewLastPosition. For example, [12, 40] puts row 12 forty pixels below the
        // list's top.
        vm.bindVmEventHandler<IntArray>(this, "dir_scroll_history") {
            // Elvis binds tighter than >=, so a null array counts as size 0 and is ignored along
            // with arrays shorter than 2.
            if (it?.size ?: 0 >= 2) {
                (requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                    it!![0],
                    it[1]
                )
            }
        }

        val outputPath = findExistsPath(startPath)
        if (outputPath != null) {
            updateCurPathTextView(outputPath)
            vm.requestDir(outputPath)
        } else {
            dismissAllowingStateLoss()
        }


        requireView().findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            // At the storage-root level there is nothing above, so Back does nothing.
            if (vm.curPath == "_storage_root") return@setOnClickListener
            // Inside a storage root, Back goes to the parent folder when that folder is readable;
            // otherwise it requests "". From a storage root itself, Back goes up to the
            // "_storage_root" level.
            if (vm.storeList.firstOrNull { it.rootPath == vm.curPath } == null) {
                val file = File(vm.curPath)
                val outputPath = if (file.parentFile?.canRead() == true) file.parent ?: "" else ""
                vm.requestDir(outputPath)
            } else {
                vm.requestDir("_storage_root")
            }
        }
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismissAllowingStateLoss()
        }
        requireView().findViewById<TextView>(R.id.tvSelectFolder).setOnClickListener {
            // The listener type is non-null, so the let block always runs. The select button is
            // disabled at "_storage_root", so a tap cannot deliver that marker.
            selectFolderListener?.let {
                it.invoke(vm.curPath)
                dismissAllowingStateLoss()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Walks upward from path, trying mkdirs at each level and returning the first level that
    // exists. Missing folders are therefore created where allowed. Example: for /a/b/c, where /a
    // exists and /a/b cannot be created, the walk returns /a. It returns null only when no
    // ancestor exists or can be made.
    private fun findExistsPath(path: String): String? {
        var file: File? = File(path)
        while (file != null) {
            file.mkdirs()
            if (file.exists()) {
                return file.absolutePath
            }
            file = file.parentFile
        }
        return null
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
    }


    @SuppressLint("SimpleDateFormat")
    private fun bindDirRecyclerView() {
        // Rows with itemType Constants.defaultId use adapter_file, showing name, size and
        // "yyyy/MM/dd HH:mm" modification time. Their divider is hidden on the last index of
        // vm.dirList. Rows with Constants.lastId use adapter_select_folder and show only the name.
        // Only rows whose isDir is true react to clicks.
        val rvBinder = RecyclerViewBinder.Builder()
            .setRecyclerView(requireView().findViewById<RecyclerView>(R.id.recyclerView))
            .addTypeWithTeller(R.layout.adapter_file, null, RecyclerViewBinder.ItemDataBinder<UIFileItem> { view, viewHolder, uiModel, position ->
                (viewHolder.getView(R.id.tvDirName) as TextView).text = uiModel.name
                (viewHolder.getView(R.id.tvDesInfo) as TextView).text =
                    FileUtils.formatFileSize(uiModel.fileSize) + "｜" +
                            SimpleDateFormat("yyyy/MM/dd HH:mm").format(Date(uiModel.modifiedTime))
                (viewHolder.getView(R.id.line) as View).visibility =
                    if (position == vm.dirList.size - 1) View.GONE else View.VISIBLE
            }, RecyclerViewBinder.ItemDataTypeTeller<UIFileItem> { uiModel -> uiModel.itemType == Constants.defaultId })
            .addTypeWithTeller(R.layout.adapter_select_folder, null, RecyclerViewBinder.ItemDataBinder<UIFileItem> { view, viewHolder, uiModel, position ->
                (viewHolder.getView(R.id.tvPath) as TextView).text = uiModel.name
            }, RecyclerViewBinder.ItemDataTypeTeller<UIFileItem> { uiModel -> uiModel.itemType == Constants.lastId })
            .setItemClickListener(RecyclerViewBinder.ItemClickListener<UIFileItem> { view, uiModel, _ ->
                if (uiModel.isDir) {
                    stateLayoutContainer?.showLoading()
                    // When the clicked path is a storage root's rootPath and ExtFileHelper places
                    // it in storage, the path from findStoragePath is requested instead, or ""
                    // when that lookup returns null.
                    val storeList = vm.storeList.firstOrNull {
                        it.rootPath == uiModel.filePath && ExtFileHelper.isInStorage(
                            File(it.rootPath),
                            requireContext()
                        )
                    }
                    if (storeList != null) {
                        vm.requestDir(
                            ExtFileHelper.findStoragePath(
                                requireContext(),
                                storeList.rootPath
                            ) ?: "",
                            getRecyclerViewLastPosition()
                        )
                    } else {
                        vm.requestDir(uiModel.filePath, getRecyclerViewLastPosition())
                    }
                }
            })
            .setLifecycleOwner(this).build()
        // Each "dir_list_data" value the view model publishes is fed to this binder.
        vm.bind("dir_list_data", rvBinder)
        recyclerView.layoutManager = LinearLayoutManager(context)
    }

    // The list is looked up on every access, so it is only valid between onViewCreated and
    // onDestroyView; requireView throws outside that window.
    private val recyclerView: RecyclerView
        get() = requireView().findViewById<RecyclerView>(R.id.recyclerView)


    // Returns [first completely visible adapter position, decorated top of the first fully visible
    // child]. Example: with a visible span of 0 to 1000, a child spanning -30 to 90 is skipped.
    // The next child, spanning 90 to 210, gives an offset of 90. With no children, or none fully
    // inside the span, the offset stays 0.
    private fun getRecyclerViewLastPosition(): IntArray {
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        val position = IntArray(2)
        //  （1）找到当前列表第一个完全可见的项position
        position[0] = layoutManager.findFirstCompletelyVisibleItemPosition()
        val orientationHelper =
            OrientationHelper.createOrientationHelper(layoutManager, RecyclerView.VERTICAL)
        val totalCount = recyclerView.childCount
        val start = orientationHelper.startAfterPadding
        val end = orientationHelper.endAfterPadding
        val next = if (totalCount > 0) 1 else -1
        //（2）获取该View 的顶部+ topDecora
        var i = 0
        while (i != totalCount) {
            val child = recyclerView.getChildAt(i)
            val childStart = orientationHelper.getDecoratedStart(child)
            val childEnd = orientationHelper.getDecoratedEnd(child)
            // The outer test keeps children overlapping the visible span; the inner test keeps
            // only those lying entirely inside it.
            if (childStart < end && childEnd > start) {
                if (childStart >= start && childEnd <= end) {
                    position[1] = childStart
                    return position
                }
            }
            i += next
        }
        return position
    }

    @SuppressLint("SetTextI18n")
    fun updateCurPathTextView(path: String) {
        if (path == "_storage_root") {
            requireView().findViewById<TextView>(R.id.tvCurPath).text = "ROOT"
            requireView().findViewById<TextView>(R.id.tvSelectFolder).alpha = 0.5f
            requireView().findViewById<TextView>(R.id.tvSelectFolder).isEnabled = false
        } else {
            requireView().findViewById<TextView>(R.id.tvSelectFolder).alpha = 1.0f
            requireView().findViewById<TextView>(R.id.tvSelectFolder).isEnabled = true
            requireView().findViewById<TextView>(R.id.tvCurPath).text =
                File.separator +
                        StoragePathHelper.INSTANCE.toDisplayPath(
                            path,
                            requireContext()
                        )
        }

    }

    // Gives callers the view model; it works only after onCreate has run.
    fun vm(): StorageViewModel {
        return vm
    }
}
