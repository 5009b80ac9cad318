/*
 * Shows a folder's name, total video size, distinct parent directories and latest modification
 * time in a dialog. initView starts a coroutine that runs the repository query on the IO
 * dispatcher, then switches to the main thread to read uifolder.videoList and fill the views. Both
 * loops read that same list, so the dialog shows whatever the query leaves in uifolder.
 */
package com.raldebex.player.ui.dialog

import android.content.Context
import android.os.Bundle
import android.widget.TextView
import app.audioplayer.FileUtils
import app.util2.TimeUtils
import com.raldebex.app.R
import com.raldebex.pl.base.dialog.BaseDialog
import com.raldebex.player.bean.ui.UIFolder
import com.raldebex.player.repository.VirtualFolderRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Description 文件夹信息
 *
 */
class FolderInformationDialog(context: Context, var uifolder: UIFolder) : BaseDialog(context) {
    override fun getLayoutId(): Int {
        return R.layout.dialog_information_folder
    }

    override fun initView(bundle: Bundle?) {
        // The repository query stays off the main thread; all view updates happen inside the Main
        // block below.
        GlobalScope.launch(Dispatchers.IO) {
            VirtualFolderRepository.queryFolderVideos(uifolder)
            withContext(Dispatchers.Main) {
                val uiFolder = uifolder
                findViewById<TextView>(R.id.tvName).text = uiFolder.name
                val videoList = uifolder.videoList
                // Null entries and null sizes add 0, so an empty or null list shows a formatted
                // size of 0.
                var size: Long = 0
                if (videoList != null) {
                    for (video in videoList) {
                        size += video?.size ?: 0L
                    }
                }
                val sizeStr = FileUtils.formatFileSize(size)
                findViewById<TextView>(R.id.tvSize).text = sizeStr
                findViewById<TextView>(R.id.tvName).setTextIsSelectable(true)
                findViewById<TextView>(R.id.tvPath).setTextIsSelectable(true)
                findViewById<TextView>(R.id.tvClose).setOnClickListener { dismiss() }
                val folderMap = HashMap<String, String>()
                var maxModify: Long = 0
                val videoList1 = uifolder.videoList
                if (videoList1 != null) {
                    for (videoInfo in videoList1) {
                        if (videoInfo != null) {
                            val path = videoInfo.path
                            if (path != null) {
                                // Keeps the directory part, for example /storage/Movies/a.mp4
                                // gives /storage/Movies; as a map key it collapses videos in the
                                // same directory into one line.
                                val parent = path.substring(0, path.lastIndexOf("/"))
                                val key = parent
                                val value = videoInfo.title ?: ""
                                folderMap[key] = value
                            }
                        }
                        // Null entries count as 0, and since maxModify starts at 0, a folder with
                        // no dated videos shows the formatted time for 0.
                        val modify = videoInfo?.dateModify ?: 0L
                        if (modify > maxModify) maxModify = modify
                    }
                }
                var folderPaths = ""
                // HashMap gives no fixed key order, so the paths may be listed in any order.
                for (path in folderMap.keys) {
                    folderPaths += "$path\n"
                }
                // Drops the newline after the last path.
                if (folderPaths.isNotEmpty()) {
                    folderPaths = folderPaths.substring(0, folderPaths.length - 1)
                }
                findViewById<TextView>(R.id.tvPath).text = folderPaths
                findViewById<TextView>(R.id.tvDate).text =
                    TimeUtils.formatTime(maxModify, "yyyy-MM-dd HH:mm:ss")
            }
        }
    }
}
