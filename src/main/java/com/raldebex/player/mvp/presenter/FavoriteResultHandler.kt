/*
 * Reacts to a favorite toggle. It posts a collection update event carrying the videos, shows an
 * added or removed toast chosen by the result, and redraws the selected rows.
 */
package com.raldebex.player.mvp.presenter

import com.raldebex.app.R
import com.raldebex.md.database.entity.video.VideoInfo
import app.event.AppEvent
import org.greenrobot.eventbus.EventBus
import app.audioplayer.ToastUtils

class FavoriteResultHandler(
    private val videos: List<VideoInfo>,
    private val presenter: VideoEditPresenter,
) : (Boolean) -> Unit {
    override fun invoke(result: Boolean) {
        // The event is posted for both results, before the toast is shown.
        EventBus.getDefault().post(AppEvent("video_collection_update", videos))
        if (result) {
            ToastUtils.showResText(R.string.video_added_to_favorites)
        } else {
            ToastUtils.showResText(R.string.video_removed_from_favorites)
        }
        // Refresh every selected row so its favorite state is redrawn
        for (position in presenter.getSelectArray()) {
            presenter.getISelectAdapter()?.notifyItemChanged(position)
        }
    }
}
