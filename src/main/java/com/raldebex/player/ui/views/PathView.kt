/*
 * A horizontal RecyclerView that shows a folder path as a breadcrumb. updateCurPath walks from a
 * folder up through its parents and stores them deepest first in parentPath. It then binds the
 * list reversed, so the top folder comes first, and scrolls to the end. initPathView must run
 * before updateCurPath because pathBinding is lateinit, and it takes the label function and click
 * handler from the caller.
 */
package com.raldebex.player.ui.views

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ui.binding.RecyclerViewBinder
import colors.ColorUtils
import com.raldebex.app.R
import app.files.Constants
import app.files.UIFileItem
import java.io.File

class PathView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : RecyclerView(context, attrs, defStyleAttr) {
    private lateinit var pathBinding: RecyclerViewBinder
    private var curPath: String = ""
    /**
     * Holds the folders deepest first: index 0 is the current folder and the last entry is the
     * top-most accepted ancestor.
     */
    val parentPath: MutableList<UIFileItem> = ArrayList()

    private fun addFolder(list: MutableList<UIFileItem>, path: String) {
        val folder: File? = File(path)
        // Paths that do not exist or are not directories are skipped without adding anything.
        if (folder?.exists() == false || folder?.isDirectory == false) return

        list.add(UIFileItem(
            folder?.absolutePath ?: "",
            folder?.name ?: "",
            folder?.lastModified() ?: 0L,
            0,
            Constants.lastId,
            0,
            true
        ))
    }

    fun initPathView(
        lifecycleOwner: LifecycleOwner,
        filterName: (UIFileItem) -> String,
        onItemClick: (UIFileItem) -> Unit
    ) {
        pathBinding = RecyclerViewBinder.Builder()
            .setRecyclerView(this)
            .addType(
                R.layout.adapter_path_string,
                null,
                RecyclerViewBinder.ItemDataBinder<UIFileItem> { _, h, i, idx ->
                    val textView = h.getView(R.id.textView) as TextView
                    // Every label, the last included, ends with " >".
                    textView.text = "${filterName(i)} >"
                    // The bound list is reversed, so the last index is the current folder. For
                    // /a/b/c with all folders readable, the items are /, /a, /a/b, /a/b/c, and
                    // only index 3 gets colorPrimary.
                    textView.setTextColor(
                        ColorUtils.getColor(
                            context,
                            if (idx == parentPath.size - 1) R.color.colorPrimary
                            else R.color.textColorPrimaryDark
                        )
                    )
                }
            )
            .setItemClickListener(RecyclerViewBinder.ItemClickListener<UIFileItem> { _, i, _ -> onItemClick(i) })
            .setLifecycleOwner(lifecycleOwner)
            .build()
        layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
    }

    fun lastPathName(): String {
        // Because parentPath is deepest first, this gives the name of the top-most collected
        // ancestor, or "" when nothing was collected.
        return if (parentPath.size > 0) parentPath.last().name else ""
    }

    // Collects the folder and its readable parents for as long as the filter accepts them.
    fun updateCurPath(path: String, filter: ((String) -> Boolean)? = null) {
        curPath = path
        var folder: File? = File(curPath)
        parentPath.clear()
        // The walk stops at the first folder that is missing, unreadable or rejected by the
        // filter. A null filter accepts everything because null != false, and the root's null
        // parentFile ends the loop.
        while (folder?.exists() == true && folder?.canRead() == true
            && (filter?.invoke(folder?.absolutePath ?: "") != false)) {
            addFolder(parentPath, folder.absolutePath)
            folder = folder?.parentFile
        }
        // asReversed is a reversed view over parentPath rather than a copy, so later changes to
        // parentPath show through it.
        pathBinding.setValue(parentPath.asReversed())
        // Posting delays the scroll until after the new items have been laid out.
        post {
            layoutManager?.scrollToPosition(parentPath.size - 1)
        }
    }
}
