/*
 * Shows search results from the view-model as a paged list and starts playback of a tapped row in
 * a floating window or a full-screen player. bindSearchResultEvent registers handlers for first
 * results, further pages and errors. The first result creates the adapter and attaches it to the
 * RecyclerView, and later pages are appended to it. A tap picks a play mode from the float
 * player's current state, the saved "youtube_play_type" pref or the selection dialog. The floating
 * path goes through requestFloatPlay's overlay-permission check, and both paths end in
 * startPlayer, which drops ad rows (type -1) before building the playlist.
 */
package com.raldebex.player.search.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.raldebex.app.R
import com.raldebex.md.database.entity.video.VideoInfo
import com.raldebex.pl.ui.FloatPlayer
import com.raldebex.player.search.adapter.YouTubeResultAdapter
import com.raldebex.player.search.data.Row
import com.raldebex.player.search.data.YouTubeSearchInfo
import com.raldebex.player.search.viewmodel.SearchResultVideoModel
import com.raldebex.player.ui.dialog.YouTubeSelectDialog
import com.raldebex.player.utils.crash.CatchLinearLayoutManager
import adplayer.NativeAdManager
import analytics.Analytics
import app.billing.BillingManager
import app.ads.InputMethodHelper
import app.ads.PlayerNavigationHelper
import app.ads.StatsReporter
import app.log.PLog
import app.media.utils.YoutubeUrls
import app.media.utils.VideoInfoKt
import app.navigation.PlayerHelper
import app.overlay.AuthCallback
import app.overlay.FloatPermission
import player2.FloatPlayerManager
import titlebar.TitleBarHelper
import app.audioplayer.ShareUtil
import app.audioplayer.SharedPrefs
import app.audioplayer.ToastUtils
import ui.search.LoadMoreFooter

class YouTubeResultFragment : 
    BaseResultFragment<SearchResultVideoModel>(),
    BaseQuickAdapter.OnItemClickListener,
    BaseQuickAdapter.OnItemChildClickListener,
    BaseQuickAdapter.RequestLoadMoreListener {
    companion object {
        fun newInstance(): YouTubeResultFragment =
            YouTubeResultFragment().apply { arguments = bundleOf() }
    }

    override fun getMType() = 0

    /**
     * Null until the first "search_youtube_result" event arrives; after that the same adapter is
     * reused and only its data is replaced or appended.
     */
    var mAdapter: YouTubeResultAdapter? = null
    /**
     * Holds the last chosen mode: 0 for floating and 1 for full-screen, the same values stored in
     * the "youtube_play_type" pref, and -1 before any choice.
     */
    var mPlayType: Int = -1

    /**
     * Reached from onItemClick only while the pref is still -1. Each button reports its own
     * action, sets mPlayType and starts playback. The impression event is reported before the
     * dialog is shown.
     */
    private fun showSelectPlayTypeDialog(rows: List<Row>, position: Int) {
        val dialog = YouTubeSelectDialog(requireContext())
        dialog.setOnPopupClickListener { selected ->
            // A remembered choice is saved as the default play type
            val state = if (selected) {
                SharedPrefs.putInt("youtube_play_type", 0)
                Analytics.event("setting_action")
                    .put("object", "youtube_pop_up")
                    .put("state", "0").report()
                // The state reported to analytics is 1 when the choice was remembered and 0
                // otherwise, sent as a string.
                1
            } else {
                0
            }
            Analytics.event("youtube_popup_guide")
                .put("act", "pop_up")
                .put("state", state.toString())
                .report()
            mPlayType = 0
            // The floating choice goes through the permission check, so a denied overlay
            // permission still ends in full-screen playback.
            requestFloatPlay(rows, position)
        }
        dialog.setOnFullScreenClickListener { selected ->
            val state = if (selected) {
                SharedPrefs.putInt("youtube_play_type", 1)
                Analytics.event("setting_action")
                    .put("object", "youtube_pop_up")
                    .put("state", "1").report()
                1
            } else {
                0
            }
            Analytics.event("youtube_popup_guide")
                .put("act", "full_screen")
                .put("state", state.toString())
                .report()
            mPlayType = 1
            // Full-screen playback needs no overlay permission, so it calls startPlayer directly.
            startPlayer(rows, position)
        }
        Analytics.event("youtube_popup_guide").put("act", "imp").report()
        dialog.show()
    }

    override fun bindSearchResultEvent() {
        vm().bindVmEventHandler<YouTubeSearchInfo>(this, "search_youtube_result") {
            mStateLayoutContainer?.showContent()
            // The adapter is built lazily on the first result so that the footer, listeners and
            // layout manager are set up only once.
            if (mAdapter == null) {
                mAdapter = YouTubeResultAdapter().apply {
                    setOnItemClickListener(this@YouTubeResultFragment)
                    setOnItemChildClickListener(this@YouTubeResultFragment)
                    adCloseCallback = { NativeAdManager.preloadFor(this@YouTubeResultFragment.requireActivity()) }
                    setEnableLoadMore(true)
                    setOnLoadMoreListener(
                        this@YouTubeResultFragment,
                        this@YouTubeResultFragment.view?.findViewById<RecyclerView>(R.id.recyclerView)
                    )
                    setLoadMoreView(LoadMoreFooter())
                }
                // Assumes the fragment's view exists when the result event is delivered.
                view!!.findViewById<RecyclerView>(R.id.recyclerView).apply {
                    layoutManager = CatchLinearLayoutManager(this@YouTubeResultFragment.context)
                    adapter = mAdapter
                    itemAnimator = null
                }
            }

            val rows = it!!.data.rows
            PLog.debug(TAG, "searchKey = $mSearchKey, data list count = ${it.data.rows.size}")
            // A non-empty result replaces all adapter data and reports "succ". An empty result
            // shows the empty state and reports "fail".
            val state = if (rows.isNotEmpty()) {
                mAdapter?.searchKey = mSearchKey
                mAdapter?.setNewData(insertAdItemIfNeed(rows.toMutableList()))
                "succ"
            } else {
                mStateLayoutContainer?.showEmpty()
                "fail"
            }
            StatsReporter.get().reportEvent("search_action", "state", state)
        }

        vm().bindVmEventHandler<YouTubeSearchInfo>(this, "youtube_load_more") {
            // The loading footer is cleared first. An empty page then calls loadMoreEnd, which
            // stops further onLoadMoreRequested calls.
            mAdapter?.loadMoreComplete()
            val rows = it!!.data.rows
            if (rows.isNotEmpty()) {
                // Ad insertion runs on each appended page by itself, so a page of four rows
                // [a,b,c,d] is added as [a,b,ad,c,d].
                mAdapter?.data?.addAll(insertAdItemIfNeed(rows.toMutableList()))
                mAdapter?.notifyDataSetChanged()
            } else {
                mAdapter?.loadMoreEnd()
            }
        }

        vm().bindVmEventHandler<Any>(this, "search_youtube_error") {
            val adapter = mAdapter
            adapter?.loadMoreComplete()
            // If results are already on screen and no loading state is visible, only a toast is
            // shown. With no adapter yet, as when the first search fails, the full error state is
            // shown and a "fail" search action is reported.
            val loading = mStateLayoutContainer?.isShowingLoading() ?: false
            if (adapter != null && !loading) {
                // Results are already shown, so only a toast is needed
                val tip = getString(R.string.network_error)
                ToastUtils.showText(tip)
            } else {
                StatsReporter.get().reportEvent("search_action", "state", "fail")
                mStateLayoutContainer?.showError()
            }
        }
    }

    override fun initView(bundle: Bundle?) {
        super.initView(bundle)
        // These settings set the icon and text that showError displays.
        mStateLayoutContainer?.apply {
            setErrorIcon(R.drawable.img_network_error)
            setErrorText(getString(R.string.network_error))
        }
    }

    /**
     * Changes the given list in place and returns it. A list with fewer than three rows comes back
     * unchanged. When the user is not entitled and the third row is not already an ad (type -1),
     * an ad row is put at index 2.
     */
    fun insertAdItemIfNeed(list: MutableList<Row>): List<Row> {
        val first = list.getOrNull(2)
        val firstType = first?.type ?: return list

        if (!BillingManager.isEntitled() && firstType != -1) {
            list.add(2, Row.Companion(null).adItem)
        }
        return list
    }

    /**
     * Only the share icon is handled. The shared text is the share-text string followed by the
     * row's URL.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when (view.id) {
            R.id.ivShare -> {
                if (adapter is YouTubeResultAdapter) {
                    val row = adapter.data[position]
                    val ctx = mContext!!
                    val txt = mContext!!.resources.getString(R.string.video_share_to)
                    val url = mContext!!.resources.getString(R.string.video_share_text) + row.url
                    ShareUtil.shareText(ctx, txt, url, null)
                }
            }
        }
    }

    /**
     * A row is played only when a video ID can be taken from its URL. If the float player is
     * already showing, the new video goes to it without checking the pref, and no start event is
     * reported.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (adapter is YouTubeResultAdapter) {
            val url = adapter.data[position].url
            val lastVid = YoutubeUrls.extractVideoId(url)
            if (!TextUtils.isEmpty(lastVid)) {
                if (FloatPlayer.isShowing()) {
                    requestFloatPlay(adapter.data, position)
                } else {
                    // A saved 0 or 1 plays at once. A -1 opens the dialog, and the start event
                    // below is reported before the user has chosen.
                    val type = SharedPrefs.getInt("youtube_play_type", -1)
                    when (type) {
                        0 -> {
                            mPlayType = 0
                            requestFloatPlay(adapter.data, position)
                        }
                        1 -> {
                            mPlayType = 1
                            startPlayer(adapter.data, position)
                        }
                        -1 -> showSelectPlayTypeDialog(adapter.data, position)
                    }
                    StatsReporter.get()
                        .reportEventParams(
                            "search_play_start",
                            "act", "play_start",
                            "type", "youtube"
                        )
                }
            }
        }
    }


    /**
     * Asks for the next page for the current search key. The result comes back through the
     * handlers registered in bindSearchResultEvent.
     */
    override fun onLoadMoreRequested() {
        vm().requestYoutubeLoadMore(mSearchKey)
    }

    override fun onTitleRightViewClick(v: View, type: Int) {
        TitleBarHelper.onRightViewClick(this, v, type)
    }

    /**
     * If overlay drawing is allowed, the floating player starts at once. Otherwise the permission
     * dialog decides: granted starts the floating player and refused falls back to full-screen.
     * With no activity, nothing happens.
     */
    fun requestFloatPlay(rows: List<Row>, position: Int) {
        if (FloatPermission.canDrawOverlays(context)) {
            startPlayer(rows, position, true)
        } else {
            activity?.let { activity ->
                FloatPermission.showDialog(activity, FloatPermission.youtubeSource, object : AuthCallback {
                    override fun onResult(granted: Boolean) {
                        if (granted) {
                            startPlayer(rows, position, true)
                        } else {
                            startPlayer(rows, position)
                        }
                    }
                })
            }
        }
    }

    /**
     * The tapped index is remapped onto the ad-free playlist. For rows [a,b,ad,c] and i=3,
     * videoInfos becomes [a,b,c] and position becomes 2.
     */
    fun startPlayer(list: List<Row>, i: Int, fromFloat: Boolean = false) {
        var position = i
        val videoInfos = mutableListOf<VideoInfo>()
        list.forEachIndexed { index, bean ->
            // Ad rows are skipped, so the start position is remapped
            if (bean.type != -1) {
                if (i == index) {
                    position = videoInfos.size
                }
                val videoInfo = VideoInfo("")
                videoInfo.path = bean.url
                videoInfo.title = bean.title
                VideoInfoKt.setAuthor(videoInfo, bean.author)
                videoInfos.add(videoInfo)
            }
        }

        // The built data carries the playlist, the start index and the source tags, and both
        // player paths below receive it.
        val data = PlayerHelper.createBuilder(videoInfos, position, "1_ytb_search")
            .setSourceFrom("youtube")
            .defaultHeight(2000)
            .setDetailTitle(getString(R.string.search))
            .build()

        try {
            // The keyboard is hidden before playback so the search input does not stay open over
            // the player.
            InputMethodHelper.hideKeyboard(activity)
            if (fromFloat) {
                PlayerNavigationHelper.getInstance()
                FloatPlayerManager.INSTANCE.showFloatPlayer(context, data)
            } else {
                PlayerNavigationHelper.getInstance().startVideoPlayer(requireContext(), data)
            }
        } catch (e: IllegalStateException) {
            // Ignored: the fragment may no longer be attached
        }
    }

}
