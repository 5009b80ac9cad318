/*
 * Routes a bottom-list selection to rename, delete or share by matching the chosen text against
 * each item's content; the index argument is not used. Rename and delete go through
 * VideoEditPresenter with the caller's callbacks, while share hands the video path to ShareUtil.
 */
package com.raldebex.player.mvp.presenter

import android.app.Activity
import app.audioplayer.ShareUtil
import com.raldebex.app.R
import com.raldebex.md.database.entity.video.VideoInfo
import com.raldebex.player.ui.dialog.BottomListDialog
import share.ShareConfig

class RenameShareMenuHandler(
    private val renameItem: BottomListDialog.ListItem,
    private val presenter: VideoEditPresenter,
    private val videoInfo: VideoInfo,
    private val deleteItem: BottomListDialog.ListItem,
    private val deleteMessage: String?,
    private val deleteFromDevice: Boolean,
    private val shareItem: BottomListDialog.ListItem,
    private val activity: Activity,
    private val onRenamed: (Boolean) -> Unit,
    private val onDeleted: (Boolean) -> Unit,
) : (Int, String) -> Unit {
    override fun invoke(p1: Int, p2: String) {
        onMenuItemSelected(p1, p2)
    }

    private fun onMenuItemSelected(i: Int, str: String) {
        // Branches are tried in order and the first matching content wins, so items with equal
        // text all act as the first of them.
        when (str) {
            renameItem.content -> presenter.rename(videoInfo, onRenamed)
            deleteItem.content -> {
                // The delete dialog opens only when no delete message is set; a non-empty message
                // makes this choice do nothing.
                if (deleteMessage == null || deleteMessage.isEmpty()) {
                    presenter.showDeleteDialog(
                        deleteFromDevice,
                        mutableListOf(videoInfo),
                        onDeleted,
                    )
                }
            }
            shareItem.content -> {
                // A null path is passed as an empty string.
                val videoPath = videoInfo.path ?: ""
                val shareDir = ShareConfig.getShareFileType()
                ShareUtil.shareFile(
                    activity,
                    videoPath,
                    shareDir,
                    presenter.context!!.resources.getString(R.string.video_share_to),
                    null,
                )
            }
            else -> {}
        }
    }
}
