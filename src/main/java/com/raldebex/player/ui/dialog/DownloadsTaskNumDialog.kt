/*
 * Lets the user pick the maximum number of parallel downloads from 1 to 6, stored under
 * "max_download_task". initView reads the saved value into lastCount and finds its position in
 * curIndex. updateTaskList rebuilds one row per option, and a row click updates curIndex and
 * rebuilds every row. On OK the choice is saved, reported when it differs from lastCount, and
 * passed to DownloadManager.
 */
package com.raldebex.player.ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.raldebex.app.R
import com.raldebex.pl.base.dialog.BaseDialog
import app.download5.DownloadManager
import kotlinx.android.synthetic.main.dialog_task_downloads.*
import app.ads.StatsReporter
import app.audioplayer.SharedPrefs

class DownloadsTaskNumDialog(
    context: Context, var from: String
) : BaseDialog(context) {

    /**
     * Fixed option list; curIndex is an index into it, not a task count.
     */
    private val taskCountData = listOf(1, 2, 3, 4, 5, 6)
    /**
     * Stays 0, selecting 1 task, when the saved value is not in the list, e.g. a stored 8.
     */
    var curIndex = 0
    var lastCount = 0

    override fun getLayoutId() = R.layout.dialog_task_downloads

    override fun getWidth(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.qb_px_310)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // With nothing saved the default 3 gives curIndex 2.
        lastCount = SharedPrefs.getInt2("max_download_task", 3)
        taskCountData.forEachIndexed { index, value ->
            if (value == lastCount) {
                curIndex = index
            }
        }

        updateTaskList()
    }

    private fun updateTaskList() {
        // All rows are removed first, so each rebuild replaces them rather than appending
        // duplicates.
        llTaskCount.removeAllViews()
        taskCountData.forEachIndexed { index, value ->
            val inflate = LayoutInflater.from(context)
                .inflate(R.layout.layout_task_downloads_item, llTaskCount, false)
            val llParent = inflate as ViewGroup
            // Assumes the row layout has an ImageView as child 0 and a TextView as child 1; a
            // different row layout would throw a ClassCastException here.
            val imgCheckBox = llParent.getChildAt(0) as ImageView
            if (curIndex == index) {
                imgCheckBox.setImageResource(R.drawable.ic_circle_selected)
                imgCheckBox.isSelected = true
            } else {
                imgCheckBox.setImageResource(R.drawable.ic_circle_unselected)
                imgCheckBox.isSelected = false
            }

            val tvCount = llParent.getChildAt(1) as TextView
            tvCount.text = value.toString()

            inflate.setOnClickListener {
                curIndex = index
                updateTaskList()
            }

            llTaskCount.addView(inflate)
        }
    }

    override fun initEvent() {
        super.initEvent()
        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tvOk).setOnClickListener {
            // The choice is saved even when unchanged; only the stats report depends on a change.
            SharedPrefs.putInt2(
                "max_download_task", taskCountData[curIndex]
            )
            if (lastCount != taskCountData[curIndex]) {
                StatsReporter.getInstance().reportEventArgs(
                    "download_manager_action", "from", from, "act", "max_tasks",
                    "state", "${taskCountData[curIndex]}"
                )
            }
            // The new limit is pushed to DownloadManager right away, not only at its next start.
            DownloadManager.instance.configMaxDownloadTask(taskCountData[curIndex])
            dismiss()
        }
    }
}
