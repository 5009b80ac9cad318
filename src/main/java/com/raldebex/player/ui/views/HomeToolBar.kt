/*
 * A fixed-height home title bar inflated from layout_home_title. Search and download open their
 * screens through the view's NavController, and menu toggles the drawer of the hosting
 * HomeActivity. While attached to a window, the bar observes the unfinished-tasks LiveData of
 * DownloadManager and shows their count in a badge. The observer is added with observeForever on
 * attach and removed on detach, because it is not tied to any lifecycle.
 */
package com.raldebex.player.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.navigation.findNavController
import com.raldebex.app.R
import com.raldebex.feature.skin.ext.widget.SkinColorFilterImageView
import com.raldebex.player.ui.activity.HomeActivity
import com.raldebex.player.ui.fragment.DownloadsFragment
import contextutils.findAppCompatActivity
import app.download5.DownloadManager
import app.download5.TaskInfo
import navigation.navigateSafely

class HomeToolBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    init {
        // Lets the bar take system window insets, such as the status bar, as padding.
        fitsSystemWindows = true
        LayoutInflater.from(context).inflate(R.layout.layout_home_title, this)
        findViewById<SkinColorFilterImageView>(R.id.ivSearch)
                .setOnClickListener(this::onSearchClick)
        findViewById<SkinColorFilterImageView>(R.id.ivMenu)
                .setOnClickListener { v -> onMenuClick(context, v) }
        findViewById<SkinColorFilterImageView>(R.id.ivDownload)
                .setOnClickListener(this::onDownloadClick)
    }

    private fun onSearchClick(view: View) {
        // findNavController looks up the NavController from this view's ancestors and throws if
        // the bar is not inside a navigation host.
        findNavController().navigateSafely(R.id.action_search)
    }

    /**
     * The cast assumes the activity found from the context is a HomeActivity; any other activity
     * makes it throw ClassCastException.
     */
    private fun onMenuClick(context: Context, view: View) {
        (findAppCompatActivity(context) as HomeActivity).toggleDrawer()
    }

    private fun onDownloadClick(view: View) {
        findNavController().navigateSafely(
                R.id.action_downloads, DownloadsFragment.createArgs("home")
        )
    }

    /**
     * Kept in one field so removeObserver receives the exact instance that was registered.
     */
    private val downloadObserver = Observer<List<TaskInfo>> { tasks ->
        updateDownloadBadge(tasks)
    }

    /**
     * Caches the number last written to the badge so the text is only set when the count changes.
     * For example, counts going 3, then 0, then 3 hide the badge on 0 but leave it reading "3", so
     * the text is not rewritten.
     */
    private var downloadCount = 0

    private fun updateDownloadBadge(tasks: List<TaskInfo>) {
        if (tasks.isEmpty()) {
            if (findViewById<TextView>(R.id.tvDownloadNum).visibility == View.VISIBLE) {
                findViewById<TextView>(R.id.tvDownloadNum).visibility = View.GONE
            }
        } else {
            if (findViewById<TextView>(R.id.tvDownloadNum).visibility == View.GONE) {
                findViewById<TextView>(R.id.tvDownloadNum).visibility = View.VISIBLE
            }
            if (downloadCount != tasks.size) {
                findViewById<TextView>(R.id.tvDownloadNum).text = tasks.size.toString()
                downloadCount = tasks.size
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        DownloadManager.instance.apply {
            // Removing first leaves a single registration if the bar is attached again. When the
            // LiveData already holds a value, observeForever delivers it at once, so the badge
            // refreshes on attach.
            unfinishedTasksLiveData.removeObserver(downloadObserver)
            unfinishedTasksLiveData.observeForever(downloadObserver)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Without this, the LiveData would keep a reference to the detached view and keep updating
        // it.
        DownloadManager.instance.unfinishedTasksLiveData.removeObserver(downloadObserver)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The width spec is passed through unchanged, while the height is always exactly the
        // qb_px_56 dimension, whatever the parent asks for.
        super.onMeasure(widthMeasureSpec
                , View.MeasureSpec.makeMeasureSpec(resources
                .getDimensionPixelOffset(R.dimen.qb_px_56), View.MeasureSpec.EXACTLY))
    }

}
