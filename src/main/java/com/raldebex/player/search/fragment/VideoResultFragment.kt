/*
 * Shows local video search results in a list and sends taps either to the player or to a per-item
 * menu. Results arrive through a view-model event that builds the adapter and recycler view on
 * first delivery, then shows the empty state or hands the adapter each new list. A row tap turns
 * every playable entry into a playlist and starts playback at the tapped video. The more button
 * opens the view model's operation dialog, whose callbacks redraw or remove rows.
 */
package com.raldebex.player.search.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import app.ads.InputMethodHelper
import app.ads.StatsReporter
import app.audioplayer.ToastUtils
import app.files.VideoListItem
import app.log.PLog
import app.navigation.PlayerHelper
import app.navigation.UIVideoHelper
import titlebar.TitleBarHelper
import app.util2.DensityUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.raldebex.app.R
import com.raldebex.md.database.entity.video.VideoInfo
import com.raldebex.player.search.viewmodel.SearchResultVideoModel
import com.raldebex.player.ui.adapter.VideoGridAdapter
import com.raldebex.player.utils.crash.CatchLinearLayoutManager

class VideoResultFragment : BaseResultFragment<SearchResultVideoModel>(),
    BaseQuickAdapter.OnItemClickListener,
    BaseQuickAdapter.OnItemChildClickListener {
    companion object {

        /**
         * Gives the fragment an empty arguments bundle, so arguments is non-null from the start.
         */
        fun create(): VideoResultFragment {
            val fragment = VideoResultFragment()
            fragment.arguments = bundleOf()
            return fragment
        }

    }


    @JvmField
    var mAdapter: VideoGridAdapter? = null

    override fun getMType(): Int = 1

    override fun bindSearchResultEvent() {
        vm().observeVideo(this)
        vm().bindVmEventHandler<List<VideoListItem>>(
            this,
            "search_local_video_result"
        ) { data ->
            getMStateLayoutContainer()?.showContent()
            // The adapter and recycler view are set up only once, on the first result; later
            // results reuse them, and the view lookups need the fragment's view to exist by then.
            if (mAdapter == null) {
                mAdapter = VideoGridAdapter(ArrayList())
                mAdapter!!.setOnItemClickListener(this)
                mAdapter!!.setOnItemChildClickListener(this)
                (view?.findViewById<View>(R.id.recyclerView) as RecyclerView).layoutManager =
                    CatchLinearLayoutManager(context)
                (view?.findViewById<View>(R.id.recyclerView) as RecyclerView).adapter = mAdapter
                (view?.findViewById<View>(R.id.recyclerView) as RecyclerView).itemAnimator = null
            }
            // The search key is set before the data is checked, so the adapter holds the current
            // key even when the empty state is shown.
            mAdapter!!.searchKey = getMSearchKey()
            PLog.debug(TAG, "searchKey = ${getMSearchKey()}, show data list count = ${data?.size}")
            if (data.isNullOrEmpty()) {
                getMStateLayoutContainer()?.showEmpty()
            } else {
                mAdapter!!.searchKey = getMSearchKey()
                mAdapter!!.setNewData(data)
            }
        }
    }


    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        (view?.findViewById<View>(R.id.recyclerView) as RecyclerView)
            .setPadding(0, DensityUtils.dp2px(context, 10f), 0, 0)
        vm().initEditPresenter(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        vm().onActivityResult(requestCode, resultCode, data)
    }

    override fun onItemChildClick(
        adapter: BaseQuickAdapter<*, *>?,
        view: View?,
        position: Int
    ) {
        // Only clicks on the more button count; other child views fall through with no action.
        if (view?.id != R.id.ivMore) return
        // Rows with no video id, including rows without videoInfo, never open the dialog.
        if ((adapter as VideoGridAdapter).data[position]?.videoInfo?.id != null
        ) {
            showOperationDialog(view!!, position)
        }
    }

    private fun showOperationDialog(view: View, position: Int) {
        val itemData = mAdapter!!.data[position].videoInfo!!
        // Rename outcome: success redraws only this row, and failure shows a toast while leaving
        // the row unchanged.
        vm().showOperationDialog(view, itemData, "search", false, { renamed ->
            if (renamed) {
                mAdapter?.notifyItemChanged(position)
            } else {
                ToastUtils.showResText(R.string.rename_fail)
            }
        }) { result ->
            if (result) {
                UIVideoHelper.removeVideos(listOf(itemData), mAdapter!!.data)
                mAdapter?.notifyDataSetChanged()
            }
        }
    }

    override fun onItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View?,
        position: Int
    ) {
        onClickVideoItem(position, view, false)
    }

    private fun onClickVideoItem(position: Int, view: View?, autoScreenshot: Boolean = false) {
        val dataList = mAdapter!!.data
        val itemData = dataList[position] as VideoListItem
        val videoList = ArrayList<VideoInfo>()
        dataList.forEach {
            // Entries of type -2 and entries without videoInfo are kept out of the playlist, so
            // list positions and playlist indices can differ.
            if (it.type != -2 && it.videoInfo != null)
                videoList.add(it.videoInfo!!)
        }

        // Falls back to the first video when the clicked one is not in the list
        val videoIndex = if (videoList.size > 0) {
            videoList.indexOfFirst { it.id == itemData.videoInfo?.id }.takeIf { it >= 0 } ?: 0
        } else {
            0
        }
        // Hides the keyboard before the player screen opens.
        InputMethodHelper.hideKeyboard(activity)
        PlayerHelper.startPlayer(
            requireContext(),
            videoIndex,
            videoList,
            "Search"
        )

        // Sends a play-start event after the player is launched.
        StatsReporter.getInstance().reportEventArgs(
            "search_play_start",
            "act", "play_start", "type", "video"
        )
    }

    override fun onTitleRightViewClick(titleBarView: View, id: Int) {
        TitleBarHelper.handleRightViewClick(this, titleBarView, id)
    }

}
