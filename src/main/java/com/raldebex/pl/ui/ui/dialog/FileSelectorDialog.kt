/*
 * Shows a folder-browser dialog in which the user walks through directories and picks one file,
 * which is passed to onSelectFileListener before the dialog closes. initView works out the
 * starting folder and loads it through updateAdapterData. That method checks the path, then on the
 * main thread resets the header and the list and waits while readFileList gathers entries on the
 * IO dispatcher, before addFile appends them. Opening a folder saves the list's scroll state under
 * curPath in scrollMap; going up moves the parent's saved state into pendingScroll, which the next
 * load uses. Going up from any storage root leads to the /Home pseudo-folder, which lists the
 * roots.
 */
package com.raldebex.pl.ui.ui.dialog

import analytics.ServiceLocator
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import app.audioplayer.ToastUtils
import app.log.PLog
import app.util2.DensityUtils
import com.raldebex.app.R
import com.raldebex.feature.skin.ext.widget.SkinColorPrimaryImageView
import com.raldebex.pl.base.dialog.BaseDialog
import com.raldebex.pl.ui.model.FileInfo
import com.raldebex.pl.ui.ui.adapter.FileSelectorAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import colors.ColorUtils
import java.io.File
import java.io.IOException

/**
 * filterList holds path suffixes that a file must end with to be listed, while directories are
 * always listed; a listed file whose absolute path equals curSelectFile is shown as selected.
 */
class FileSelectorDialog(
    context: Context,
    private var startFilePath: String,
    var curSelectFile: String?,
    var filterList: Array<String>,
    var onSelectFileListener: (File) -> Unit

) : BaseDialog(context), View.OnClickListener {
    val TAG = "FileSelectorDialog"
    override fun getLayoutId(): Int = R.layout.dialog_selector_file

    private lateinit var sdRootPath: List<String>
    private lateinit var mainPath: String
    /**
     * Labels for the root entries on the /Home screen; fakeHomePath is not a real directory and is
     * only compared against curPath or shown as text.
     */
    private val storageName = "storage"
    private val sdCardName = "sdcard"
    private val fakeHomePath = "/Home"
    var curPath: String = ""
    /**
     * Maps a directory path to [adapter position, pixel offset] of its first fully visible row,
     * saved when a subfolder is opened from it.
     */
    private var scrollMap = mutableMapOf<String, IntArray>()
    /**
     * Scroll state for the very next updateAdapterData call, which reads and clears it at its
     * start, so a failed open discards it.
     */
    private var pendingScroll: IntArray? = null
    private val sExtSdCardPaths = ArrayList<String>()

    /**
     * Width and height are both fixed at 320dp, giving a square dialog.
     */
    override fun getWidth(): Int {
        return DensityUtils.dp2px(context, 320f)
    }

    override fun getHeight(): Int {
        return DensityUtils.dp2px(context, 320f)
    }

    override fun initEvent() {
        super.initEvent()
        findViewById<SkinColorPrimaryImageView>(R.id.ivFolderUp).setOnClickListener(this)
        findViewById<TextView>(R.id.tvFloderUp).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivClose).setOnClickListener(this)
        fileSelectorAdapter.setOnItemClickListener { adapter, view, position ->
            findViewById<RecyclerView>(R.id.recyclerView).postDelayed({
                if (position >= 0 && position < fileSelectorAdapter.data.size) {
                    val fileInfo = fileSelectorAdapter.data[position]
                    val file = File(fileInfo.filePart)
                    if (file.isDirectory) {
                        ServiceLocator.getService("subtitle_action").put("act", "open_folder").send()
                        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
                        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                        // Saved before loading the subfolder, because the load clears the list and
                        // the current offsets would be lost.
                        scrollMap[curPath] = getRecyclerViewLastPosition(layoutManager)
                        updateAdapterData(file.absolutePath)
                    } else {
                        onSelectFileListener(file)
                        dismiss()
                    }
                }
            }, 200)
        }
    }

    override fun getBackgroundColor(): Int = Color.parseColor("#cc292929")

    override fun initView(savedInstanceState: Bundle?) {
        setCanceledOnTouchOutside(false)

        curPath = startFilePath
        findViewById<SkinColorPrimaryImageView>(R.id.ivFolderUp).isSelected = true
        sdRootPath = getExtSdCardPaths(context)
        // For example, /storage/emulated/0/Android/data/<pkg>/files becomes /storage/emulated/0;
        // if the marker is missing, the whole path is kept.
        mainPath = context.getExternalFilesDir(null)?.absolutePath ?: ""
        val index00 = mainPath.indexOf("/Android/data")
        if (index00 > 0) {
            mainPath = mainPath.substring(0, index00)
        }
        if (curPath.isEmpty()) {
            curPath = mainPath
        }
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = fileSelectorAdapter

        updateAdapterData(curPath)
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.tvFloderUp || v?.id == R.id.ivFolderUp) {
            floderUp()
        }else if (v?.id == R.id.ivClose) {
            dismiss()
        }
    }

    private fun floderUp() {
        // /Home is the top level, so going up from it does nothing.
        if (curPath == fakeHomePath) {
            return
        }

        val paths = mutableListOf<String>()
        paths.addAll(sdRootPath)
        paths.add(mainPath)
        // Any storage root, primary or secondary, goes up to the /Home list instead of its real
        // parent, and the up button is greyed out to show that there is no higher level.
        if (paths.contains(curPath)) {
            curPath = fakeHomePath
            findViewById<TextView>(R.id.tvCurPath).text = fakeHomePath
            findViewById<SkinColorPrimaryImageView>(R.id.ivFolderUp).setImageResource(R.drawable.player_ui_folder_up_gray)
            findViewById<TextView>(R.id.tvFloderUp).setTextColor(context.resources.getColor(R.color.white))
            findViewById<TextView>(R.id.tvFloderUp).alpha = 0.7f

            fileSelectorAdapter.data.clear()
            // Primary storage is listed first, then one sdcard entry per secondary root, all as
            // folders, so tapping one opens that root.
            fileSelectorAdapter.data.add(
                FileInfo(mainPath, storageName, R.drawable.player_ui_folder_subtitle, context.resources.getColor(R.color.white))
            )
            for (path in sdRootPath) {
                fileSelectorAdapter.data.add(
                    FileInfo(path, sdCardName, R.drawable.player_ui_folder_subtitle, context.resources.getColor(R.color.white))
                )
            }
            fileSelectorAdapter.notifyDataSetChanged()
            return
        }

        // parentFile is null at the filesystem root, and then nothing changes.
        val file = File(curPath).parentFile
        var paths2 = file?.absolutePath
        if (paths2 != null) {
            // The scroll is restored after the list is reloaded for the parent directory.
            pendingScroll = scrollMap.remove(paths2)
            updateAdapterData(paths2)
        }
    }

    val fileSelectorAdapter = FileSelectorAdapter(mutableListOf<FileInfo>())

    private fun getExtSdCardPaths(context: Context): List<String> {
        // Scans only while the cache is empty; the primary external dir is skipped, so only
        // secondary volumes are collected.
        if (sExtSdCardPaths.size <= 0 && Build.VERSION.SDK_INT >= 19) {
            for (file in context.getExternalFilesDirs(null)) {
                if (file != null && file != context.getExternalFilesDir(null)) {
                    val index = file.absolutePath.indexOf("/Android/data")
                    if (index < 0) {
                        PLog.info(TAG, "Unexpected external file dir: " + file.absolutePath)
                    } else {
                        // For example, /storage/ABCD-1234/Android/data/<pkg>/files yields
                        // /storage/ABCD-1234; if canonicalization throws, the trimmed path is kept
                        // as it is.
                        var path = file.absolutePath.substring(0, index)
                        try {
                            path = File(path).canonicalPath
                        } catch (e: IOException) {
                        }
                        sExtSdCardPaths.add(path)
                    }
                }
            }
        }
        return sExtSdCardPaths.toList()
    }

    /**
     * Returns [adapter position, offset in px]: the first completely visible item and the
     * decorated top edge of the first child lying fully inside the padded area. For example, with
     * bounds 0..300 and children spanning -40..60 and 60..160, the first child is only partly
     * visible and is passed over, so the offset is 60. The offset stays 0 when no child fits, and
     * with no children the loop does not run.
     */
    private fun getRecyclerViewLastPosition(linearLayoutManager: LinearLayoutManager): IntArray {
        val lastPosition = IntArray(2)
        lastPosition[0] = linearLayoutManager.findFirstCompletelyVisibleItemPosition()
        val orientationHelper = OrientationHelper.createOrientationHelper(linearLayoutManager, RecyclerView.VERTICAL)
        val childCount = findViewById<RecyclerView>(R.id.recyclerView).childCount
        val startAfterPadding = orientationHelper.startAfterPadding
        val endAfterPadding = orientationHelper.endAfterPadding
        val itemCount = childCount
        val diff = if (itemCount > 0) 1 else -1
        var i2 = 0
        while (i2 != itemCount) {
            val child: View = findViewById<RecyclerView>(R.id.recyclerView).getChildAt(i2)
            val childStart = orientationHelper.getDecoratedStart(child)
            val childEnd = orientationHelper.getDecoratedEnd(child)
            // Children entirely outside the padded area and children only partly inside it are
            // both passed over.
            if (childStart >= endAfterPadding || childEnd <= startAfterPadding) {
            } else if (childStart >= startAfterPadding && childEnd <= endAfterPadding) {
                // first fully visible child: remember its offset
                lastPosition[1] = childStart
                break
            }
            i2 += diff
        }
        return lastPosition
    }

    private fun updateAdapterData(dir: String) {
        var mFile: File? = File(dir)
        val scroll = pendingScroll
        pendingScroll = null
        // An invalid path only shows a toast, and curPath, the header and the list stay as they
        // were.
        if (!(mFile!!.exists() && mFile!!.isDirectory)) {
            openDirFail()
            return
        }

        // curPath and the header change only after the path has passed the check above. The list
        // is cleared, then filled if reading succeeds; otherwise a toast is shown.
        GlobalScope.launch(Dispatchers.Main) {
            this@FileSelectorDialog.curPath = dir
            findViewById<TextView>(R.id.tvCurPath).text = dir
            findViewById<SkinColorPrimaryImageView>(R.id.ivFolderUp).setImageResource(R.drawable.player_ui_folder_up)
            findViewById<TextView>(R.id.tvFloderUp).setTextColor(ColorUtils.getColor(context, R.color.player_ui_colorPrimary))
            findViewById<TextView>(R.id.tvFloderUp).alpha = 1f


            // Clearing and notifying first shows an empty list while the directory is being read.
            fileSelectorAdapter.data.clear()
            fileSelectorAdapter.notifyDataSetChanged()

            // Suspends without blocking the main thread; by the time it returns, readFileList has
            // already appended the entries to the adapter data.
            val rst = readFileList(mFile!!)
            if (rst) {
                fileSelectorAdapter.notifyDataSetChanged()
                // Applies the saved scroll only after the new rows have been announced to the
                // adapter, so the position refers to the freshly loaded list.
                scroll?.let { lastScrollPair ->
                    val layoutManager = findViewById<RecyclerView>(R.id.recyclerView).layoutManager as LinearLayoutManager
                    layoutManager.scrollToPositionWithOffset(lastScrollPair[0], lastScrollPair[1])
                }
            } else {
                openDirFail()
            }
        }
    }

    /**
     * Appends one entry to the adapter data without notifying, so the caller must notify
     * afterwards. Paths that no longer exist are skipped; folders get the folder icon, and the
     * file equal to curSelectFile gets the selected icon, the primary color and the selected flag.
     */
    fun addFile(file: String) {
        var file = File(file)
        if (file.exists()) {
            if (file.isDirectory) {
                fileSelectorAdapter.data.add(
                    FileInfo(file.absolutePath, file.name, R.drawable.player_ui_folder_subtitle, context.resources.getColor(R.color.white))
                )
            } else {
                if (curSelectFile == file.absolutePath) {
                    fileSelectorAdapter.data.add(
                        FileInfo(file.absolutePath, file.name, R.drawable.player_ui_file_subtitle_sel, ColorUtils.getColor(context, R.color.player_ui_colorPrimary), true)
                    )
                } else {
                    fileSelectorAdapter.data.add(
                        FileInfo(file.absolutePath, file.name, R.drawable.player_ui_file_subtitle, context.resources.getColor(R.color.white))
                    )
                }
            }
        }
    }

    /**
     * Collects paths on the IO dispatcher into a local list, then calls addFile for each one after
     * withContext returns, in the caller's context, so the adapter data is only changed there.
     * Entries keep the order that listFiles returns.
     */
    suspend fun readFileList(file: File): Boolean {
        val found = mutableListOf<String>()
        val rst = withContext(Dispatchers.IO) {
            try {
                PLog.debug(TAG, "readFileList file.absoluteFile = ${file.absoluteFile}")
                // listFiles returns null when the directory cannot be read; iterating over it then
                // throws, which is caught below and reported as false.
                val fList = file.listFiles() // 获取当前目录下所有文件的File对象
                for (f in fList) {
                    if (!f.isDirectory) {
                        for (filter in filterList) {
                            // A case-sensitive suffix match on the full path: the filter .srt
                            // accepts /a/b.srt but not /a/b.SRT.
                            if (f.absolutePath.endsWith(filter)) {
                                found.add(f.absolutePath)
                            }
                        }
                    } else {
                        found.add(f.absolutePath)
                    }
                }
                return@withContext true
            } catch (e: Exception) {
                e.printStackTrace()
                return@withContext false
            }
        }
        // Runs in the caller's context, which is Main when called from updateAdapterData.
        found.forEach { addFile(it) }
        return rst
    }

    /**
     * Only shows a toast; it changes neither curPath nor the list.
     */
    fun openDirFail() {
        ToastUtils.showResText(R.string.palyer_ui_system_file)
    }
}
