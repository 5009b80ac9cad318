/*
 * Feeds the play-history list to a HistoryView. loadHistory attaches a single shared observer to
 * the video data manager's history LiveData, tied to the given lifecycle owner. If the
 * hide-history preference is set, it instead clears the view and detaches that observer.
 * toDateModel turns the raw VideoInfo list into display items for the current view mode.
 */
package com.raldebex.player.mvp.presenter

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.audioplayer.SharedPrefs
import app.files.VideoListItem
import app.navigation.UIVideoHelper
import app.navigation.ViewModePrefs
import app.playlist.HistoryView
import app.ui.stability.HomeVideoModel
import com.raldebex.md.database.entity.video.VideoInfo
import com.raldebex.player.mvp.BasePresenter
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import media2.MediaManager

class HomeVideoPresenter(homeVideoView: HistoryView) : BasePresenter<HistoryView, HomeVideoModel>(homeVideoView) {
    override var mModel: HomeVideoModel? = HomeVideoModel()

    /**
     * Reads only the LiveData's current cached value, falling back to an empty list when nothing
     * has been emitted yet.
     */
    fun selectHistory(): List<VideoInfo> {
        return MediaManager.getVideoDataManager().observeHistory()?.value ?: emptyList()
    }

    /**
     * Any view mode other than 0 is passed as 1. Play time is taken from historyInfo, or 0 when
     * there is none. context!! relies on the Context resolved in BasePresenter's init.
     */
    fun toDateModel(uiVideoInfoList: List<VideoInfo>): List<VideoListItem> {
        return UIVideoHelper.buildVideoItems(
            context!!, uiVideoInfoList,
            if (ViewModePrefs.INSTANCE.getViewMode() == 0) 0 else 1
        ) { indexVideoInfo -> if (indexVideoInfo.historyInfo==null) 0 else indexVideoInfo.historyInfo!!.playTime } ?: ArrayList()
    }

    fun loadHistory(owner: LifecycleOwner) {
        // The preference stores the inverse flag, so a true value for "sw_not_show_history" hides
        // history.
        val showHistory = !SharedPrefs.getBoolean2("sw_not_show_history", false)
        if (!showHistory) {
            mView?.setHistoryDatas(ArrayList())
            // Because the same observer instance is used for every subscription, this detaches any
            // earlier loadHistory subscription.
            MediaManager.getVideoDataManager().observeHistory().removeObserver(observer)
            return
        }
        // LiveData ignores re-adding the same observer with the same owner, but throws
        // IllegalArgumentException if it is already bound to a different owner.
        MediaManager.getVideoDataManager().observeHistory().observe(owner, observer)

    }

    fun deleteAllHistory() {
        GlobalScope.launch {
            MediaManager.getVideoDataManager().deleteAllHistory()
        }

    }

    override fun onCreate() {

    }

    /**
     * A null emission is shown as an empty list. Emissions are dropped once onDestroy has cleared
     * mView.
     */
    val observer = Observer { uiVideoInfos: List<VideoInfo>? ->
        if (mView != null) {
            mView!!.setHistoryDatas(uiVideoInfos ?: emptyList())
        }
    }


}
