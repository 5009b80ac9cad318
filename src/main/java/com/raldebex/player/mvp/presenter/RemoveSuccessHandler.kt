/*
 * After a successful removal it navigates up, shows a success toast, clears the selection and
 * pushes it to the view. It then prunes the removed videos from the adapter list and refreshes it.
 * A false result does nothing.
 */
package com.raldebex.player.mvp.presenter

import com.raldebex.app.R
import com.raldebex.md.database.entity.video.VideoInfo
import app.navigation.UIVideoHelper
import app.files.VideoListItem
import java.util.ArrayList
import kotlin.jvm.internal.Ref
import app.audioplayer.ToastUtils
import app.playlist.NavigationView2

class RemoveSuccessHandler(
    private val presenter: VideoEditPresenter,
    private val videosRef: Ref.ObjectRef<List<VideoInfo>>,
) : (Boolean) -> Unit {
    override fun invoke(result: Boolean) {
        if (result) {
            (presenter.mView as? NavigationView2)?.navigateUp()
            val text = presenter.context!!.getString(R.string.delete_success)
            ToastUtils.showLongText(text)
            presenter.setSelectArray(ArrayList())
            (presenter.mView as? NavigationView2)?.selectPosition(presenter.getSelectArray())
            // A null adapter or null data ends here, after the selection is already cleared, so no
            // list update or refresh happens.
            val uiData = presenter.getISelectAdapter()?.data ?: return
            if (uiData.size > 0 && uiData[0] is VideoListItem) {
                // The videos are read from the shared reference at call time, not when the handler
                // was built.
                UIVideoHelper.removeVideos(videosRef.element, uiData as MutableList<VideoListItem>)
            }
            presenter.getISelectAdapter()?.notifyDataSetChanged()
        }
    }
}
