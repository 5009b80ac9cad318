/*
 * Handles the outcome of a video delete. It always hides the loading view. On success it prunes
 * the deleted videos from the adapter's list, navigates up, shows a toast and posts delete and
 * history-update events on EventBus. On failure it only shows a failure toast.
 */
package com.raldebex.player.mvp.presenter

import com.raldebex.app.R
import com.raldebex.md.database.entity.video.VideoInfo
import app.event.AppEvent
import app.navigation.UIVideoHelper
import app.files.VideoListItem
import org.greenrobot.eventbus.EventBus
import app.audioplayer.ToastUtils
import app.playlist.NavigationView2

class DeleteResultHandler(
    private val presenter: VideoEditPresenter,
    private val videos: List<VideoInfo>,
) : (Boolean) -> Unit {
    override fun invoke(result: Boolean) {
        (presenter.mView as? NavigationView2)?.hideLoading()
        if (result) {
            // A null adapter or null data returns here, so navigation, the success toast and both
            // events are all skipped.
            val uiData = presenter.getISelectAdapter()?.data ?: return
            if (uiData.size > 0 && uiData[0] is VideoListItem) {
                UIVideoHelper.removeVideos(videos, uiData as MutableList<VideoListItem>)
            }
            (presenter.mView as? NavigationView2)?.navigateUp()
            val text = presenter.context!!.getString(R.string.delete_success)
            ToastUtils.showLongText(text)
            EventBus.getDefault()
                .post(AppEvent("video_delete", videos))
            EventBus.getDefault()
                .post(AppEvent("video_history_update"))
        } else {
            ToastUtils.showLongText(presenter.context!!.getString(R.string.delete_fail))
        }
    }
}
