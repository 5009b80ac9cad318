/*
 * Routes a search query either to a remote search service or to the local video store, reporting
 * results through named events from fireEvent. Remote searches run in viewModelScope and save the
 * returned next token in mToken, which load-more sends to fetch the following page, so a search
 * must come first. Local results arrive through the list watched by observeVideo. The dialog and
 * activity-result calls need initEditPresenter first.
 */
package com.raldebex.player.search.viewmodel

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewModelScope
import app.navigation.UIVideoHelper
import com.raldebex.md.database.entity.video.VideoInfo
import com.raldebex.player.mvp.presenter.VideoEditPresenter
import com.raldebex.player.search.data.SearchService
import com.lib.mvvm.vm.AndroidViewModel
import kotlinx.coroutines.launch
import media2.MediaManager
import java.net.URLEncoder
import net.ServiceBuilder

@StabilityInferred(parameters = 0)
open class SearchResultVideoModel(context: Context) : AndroidViewModel(context) {
    //Youtube search next_token
    @JvmField
    var mToken = ""
    /**
     * Stays null until initEditPresenter runs; while null, showOperationDialog and
     * onActivityResult do nothing.
     */
    private var editPresenter: VideoEditPresenter? = null

    /**
     * Each non-null list the data manager publishes is converted to UI items and fired as a local
     * result; null emissions are ignored.
     */
    fun observeVideo(owner: LifecycleOwner) {
        MediaManager.getVideoDataManager().searchVideoList.observe(owner) {
            it?.let {
                val uiVideoInfos = UIVideoHelper.toDateVideoItems(it)
                fireEvent("search_local_video_result", uiVideoInfos)
            }
        }
    }

    /**
     * Type 0 searches remotely and 1 searches locally; any other value does nothing.
     */
    fun requestSearch(searchKey: String, type: Int) {
        when (type) {
            0 -> searchYouTube(searchKey)
            1 -> searchLocalVideo(searchKey)
        }
    }

    /**
     * Sends the stored token, then replaces it with the new page's token; any exception fires the
     * error event instead.
     */
    fun requestYoutubeLoadMore(searchKey: String) {
        viewModelScope.launch {
            try {
                val info = ServiceBuilder(System.getProperty("app.search.host", "http://search.example")).create(SearchService::class.java)
                    .getYouTubeSearchResult(searchKey, mToken)
                mToken = info.data.next_token
                fireEvent("youtube_load_more", info)
            } catch (e: Exception) {
                fireEvent("search_youtube_error")
            }
        }
    }

    /**
     * No token is passed here, so results start from the first page and mToken is reset.
     */
    private fun searchYouTube(searchKey: String) {
        viewModelScope.launch {
            try {
                val info = ServiceBuilder(System.getProperty("app.search.host", "http://search.example")).create(SearchService::class.java)
                    .getYouTubeSearchResult(URLEncoder.encode(searchKey))
                mToken = info.data.next_token
                fireEvent("search_youtube_result", info)
            } catch (e: Exception) {
                fireEvent("search_youtube_error")
            }
        }
    }

    fun initEditPresenter(fragment: Fragment) {
        editPresenter = VideoEditPresenter(null, fragment)
    }

    /**
     * Only starts the search; results come back through the list observed in observeVideo.
     */
    private fun searchLocalVideo(searchKey: String) {
        MediaManager.getVideoDataManager().searchVideoListByKey(searchKey)
    }

    fun showOperationDialog(
        anchorView: View,
        videoInfo: VideoInfo,
        page: String,
        isNotToolbarShow: Boolean,
        renameCallBack: (Boolean) -> Unit,
        deleteCallBack: (Boolean) -> Unit
    ) {
        editPresenter?.showOperationDialog(
            anchorView,
            videoInfo,
            page,
            isNotToolbarShow,
            renameCallBack,
            deleteCallBack
        )
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        editPresenter?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Releases the presenter when the view model is discarded.
     */
    override fun onCleared() {
        super.onCleared()
        editPresenter?.onDestroy()
    }

    companion object
}
