/*
 * Shows one video list (folder contents, watch history or a playlist) inside a one-page view
 * pager, configured by the keys that buildArguments writes. initView copies the arguments into the
 * fields, then builds the child VideoListFragment and attaches it to the pager, so
 * initExtractParams must run before initFragment. initData then sets the child's page name and
 * empty text for the source, refreshes the keep-playing banner and builds the toolbar. The banner
 * work loads the playlist on the IO dispatcher and switches to Main to change views. For playlists
 * (source 3) the banner is refreshed again on every playlists change, and for history (source 2) a
 * clear button follows the history data.
 */
package com.raldebex.player.ui.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController

import app.ads.StatsReporter
import app.navigation.ViewModePrefs
import prisaza.UriCompat

import com.raldebex.app.R
import com.raldebex.feature.skin.ext.widget.SkinColorFilterImageView
import com.raldebex.pl.base.dialog.NormalTipDialog
import com.raldebex.player.base.BaseTitleFragment
import com.raldebex.player.ui.adapter.ViewPagerFragmentAdapter
import com.raldebex.player.ui.dialog.FileDeleteDialog
import com.raldebex.player.ui.widget.RtlViewPager
import com.raldebex.skin.design.SkinMaterialTabLayout

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import media2.MediaManager

open class CommonVideoListFragment : BaseTitleFragment() {
    companion object {
        /**
         * The keys written here are the ones initExtractParams reads back, so a rename must change
         * both places.
         */
        fun buildArguments(
            dataSource: Int,
            title: String,
            from: Int = 1,
            isExternal: Boolean = false,
            playlistId: String? = null
        ): Bundle {
            val bundle = Bundle()
            bundle.putInt("type", dataSource)
            bundle.putString("parent_folder", title)
            bundle.putInt("from", from)
            bundle.putBoolean("is_external", isExternal)
            bundle.putString("playlist_id", playlistId)
            return bundle
        }
    }

    /**
     * initData handles 0 as a folder, 2 as history and 3 as a playlist; other values get no page
     * name or empty text.
     */
    var dataSourceFrom: Int = 1
    var parentFolder: String = ""
    var isExternal: Boolean = false
    var playlistId: String? = null


    var videoListFragment: VideoListFragment? = null
    lateinit var viewPagerAdapter: ViewPagerFragmentAdapter

    var createTime: Long = System.currentTimeMillis()

    private var lastAnimationTime = 0L

    /**
     * Assigned only in initToolbar when dataSourceFrom is 2.
     */
    private lateinit var ivClear: ImageView

    private fun initToolbar() {
        // Document URIs show the file name, plain paths show their last segment.
        toolBar.title = if (UriCompat.isDocumentUri(parentFolder)) {
            UriCompat.uriStringToDocumentFile(parentFolder)?.name ?: ""
        } else {
            // For example "/storage/Movies" gives "Movies", a path ending in "/" gives an empty
            // title, and "Movies" stays as it is.
            if (parentFolder.isNotEmpty() && parentFolder.contains("/")) {
                parentFolder.substring(parentFolder.lastIndexOf("/") + 1)
            } else {
                parentFolder
            }
        }
        toolBar.setTitleGravity(Gravity.START or Gravity.CENTER_VERTICAL)
        // History mode adds a clear button, shown only while the observed history is non-null and
        // non-empty.
        if (dataSourceFrom == 2) {
            ivClear = SkinColorFilterImageView(requireContext())
            ivClear.setImageResource(R.drawable.ic_clear)
            toolBar.setRightViews(arrayOf<View>(ivClear))
            MediaManager.getVideoDataManager().observeHistory().observe(this) {
                ivClear.visibility = if (it != null && it.isNotEmpty()) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * The playlist name goes into the message; on confirm the playlist is deleted by id, or by an
     * empty string if the id is null, and the screen navigates back.
     */
    private fun showDeleteTip(){
        val subTitle = String.format(getString(R.string.delete_video_playlist_title), parentFolder)
        NormalTipDialog(requireContext(), resources.getString(R.string.delete), subTitle, object : NormalTipDialog.NormalClickListener {
            override fun onCancel() {
            }

            override fun onConfirm() {
                MediaManager.getVideoDataManager().deletePlaylist(playlistId ?: "")
                findNavController().navigateUp()
            }
        }, null, null, false, false, false).show()
    }


    override fun getContentLayoutId() = R.layout.fragment_common_list_video

    override fun needHandleBackPressed(): Boolean {
        return true
    }

    /**
     * Back goes to the base handler unless the pager is on item 1, where the press is consumed;
     * the !! throws if the view is gone.
     */
    override fun onBackPressed() {
        val currentItem = view?.findViewById<RtlViewPager>(R.id.viewPager)!!.currentItem
        if (currentItem != 1) {
            super.onBackPressed()
        }
    }

    /**
     * Only the clear button is handled: confirming reports a stat event and then clears all
     * history, while cancelling does nothing.
     */
    override fun onTitleRightViewClick(v: View, pos: Int) {
        when (v.id) {
            ivClear.id -> {
                StatsReporter.instance.reportEvent("clear_history", "act", "click")
                FileDeleteDialog(requireContext(),
                    resources.getString(R.string.clear_num_history),
                    null,
                    {
                        StatsReporter.instance.reportEvent("clear_history", "act", "confirm")
                        MediaManager.getVideoDataManager().clearHistory()
                    },
                    {

                    },
                    getString(R.string.dialog_cancel),
                    getString(R.string.clear),
                    true,
                    resources.getString(R.string.clear)
                ).show()
            }
        }
    }

    /**
     * Arguments must be copied into the fields before initFragment passes them to the child
     * fragment.
     */
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        initExtractParams()
        initFragment()
    }

    open fun initExtractParams() {
        ViewModePrefs.INSTANCE.viewMode
        // Bundle.getInt returns 0 for a missing key, so a bundle without "from" gives 0 (folder);
        // the fallback 1 applies only when there are no arguments.
        dataSourceFrom = arguments?.getInt("from") ?: 1
        parentFolder = arguments?.getString("parent_folder") ?: ""
        isExternal = arguments?.getBoolean("is_external") ?: false
        playlistId = arguments?.getString("playlist_id")
    }

    /**
     * The view must already exist, since both lookups use !!; the tab layout is hidden because
     * only one tab is added.
     */
    open fun initFragment() {
        videoListFragment = VideoListFragment.newInstance(
            dataSourceFrom, parentFolder, isExternal, playlistId
        )
        viewPagerAdapter = ViewPagerFragmentAdapter(childFragmentManager, 1)
        viewPagerAdapter.addFragment(videoListFragment!!, requireContext().getString(R.string.video_tab))
        view?.findViewById<SkinMaterialTabLayout>(R.id.tablLayout)!!.visibility = View.GONE
        view?.findViewById<RtlViewPager>(R.id.viewPager)!!.adapter = viewPagerAdapter
    }

    override fun initData(savedInstanceState: Bundle?) {
        when (dataSourceFrom) {
            0 -> {
                videoListFragment?.page = "folder_detail"
                videoListFragment?.emptyText = resources.getString(R.string.no_videos)
            }
            2 -> {
                videoListFragment?.page = "video_history"
                videoListFragment?.emptyText = resources.getString(R.string.no_history)
            }
            3 -> {
                // This fixed id marks the favorites playlist, which gets its own page name.
                if (playlistId == "collection_palylist_id") {
                    videoListFragment?.page = "video_favorite_playlist"
                } else {
                    videoListFragment?.page = "video_playlist_detail"
                }
                // Each playlists change reloads the playlist, so the banner and highlight follow
                // new plays or edits.
                MediaManager.getVideoDataManager().observePlaylists().observe(this){
                    updateKeepPlayingView()
                }
            }
        }
        // This runs for every source; without a playlist id it only hides the banner.
        updateKeepPlayingView()
        initToolbar()
    }

    private fun updateKeepPlayingView(){
        if (playlistId != null) {
            lifecycleScope.launch(Dispatchers.IO) {
                // If the lookup returns null, the coroutine ends and the banner keeps its current
                // visibility.
                val playlist = MediaManager.getVideoDataManager().createPlaylist(playlistId!!)
                if (playlist == null){
                    return@launch
                }
                withContext(Dispatchers.Main) {
                    if (playlist.getLastPlayVideoId().isNullOrEmpty()) {
                        view!!.findViewById<ConstraintLayout>(R.id.clKeepPlaying).visibility = View.GONE
                    } else {
                        view!!.findViewById<ConstraintLayout>(R.id.clKeepPlaying).visibility = View.VISIBLE
                        // The last played video is highlighted and the whole grid is redrawn so
                        // the change shows.
                        videoListFragment?.gridAdapter?.highLightVideoId = playlist.getLastPlayVideoId()
                        videoListFragment?.gridAdapter?.notifyDataSetChanged()
                        view!!.findViewById<ImageView>(R.id.ivPlayTitle).setOnClickListener {
                            keepPlay()
                        }
                        view!!.findViewById<TextView>(R.id.tvKeeyPlaying).setOnClickListener {
                            keepPlay()
                        }
                    }
                }
            }
        } else {
            view!!.findViewById<ConstraintLayout>(R.id.clKeepPlaying).visibility = View.GONE
        }
    }

    /**
     * The index is checked against the adapter's current data: with 5 items, index 5 or -1
     * (nothing found) starts no playback, and index 2 opens the third item on Main.
     */
    fun keepPlay() {
        lifecycleScope.launch(Dispatchers.IO) {
            val playlist = videoListFragment?.curPlaylist() ?: return@launch
            val index = videoListFragment?.lastPlaylistPlayIndex(playlist) ?: -1
            if (index >= 0 && index < (videoListFragment?.gridAdapter?.data?.size ?: 0)) {
                withContext(Dispatchers.Main) {
                    videoListFragment?.onClickVideoItem(index, null)
                }
            }
        }
    }
}
