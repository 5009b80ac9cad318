/*
 * Dialog callback that turns the typed name into a new title for the video and hands it to
 * VideoEditPresenter.renameAction. For a video of type zero, it first checks the disk for a name
 * clash. A clash shows a message and leaves the dialog open. Otherwise the dialog is dismissed and
 * the rename is reported to StatsReporter.
 */
package com.raldebex.player.mvp.presenter

import android.app.Dialog
import app.ads.StatsReporter
import app.audioplayer.FileUtils
import app.media.utils.isTypeZero
import app.playlist.NavigationView2
import com.raldebex.app.R
import com.raldebex.md.database.entity.video.VideoInfo
import java.io.File

class RenameDialogHandler(
    private val videoInfo: VideoInfo,
    private val presenter: VideoEditPresenter,
    private val onRenamed: (Boolean) -> Unit,
) : (String, Dialog) -> Unit {
    override fun invoke(p1: String, p2: Dialog) {
        confirmRename(p1, p2)
    }

    private fun confirmRename(name: String, dialog: Dialog) {
        val oldTitle = videoInfo.title!!
        // Keep the extension and replace only the part before the last dot
        var newName = if (!oldTitle.contains(".")) {
            name
        } else {
            // Example: title "clip.mp4" with name "trip" replaces indexes 0..3, giving "trip.mp4";
            // a title with no dot takes the typed name whole.
            oldTitle.replaceRange(0..(oldTitle.lastIndexOf(".") - 1), name)
        }
        // An unchanged name closes the dialog without renaming or reporting.
        if (oldTitle == newName) {
            dialog.dismiss()
            return
        }
        if (videoInfo.isTypeZero()) {
            val oldFilePath = videoInfo.path
            // Takes the parent directory of the path; when no slash follows index 0, the whole
            // path is kept.
            val fileName = oldFilePath?.substring(
                0,
                if (oldFilePath.lastIndexOf("/") > 0) oldFilePath.lastIndexOf("/") else oldFilePath.length,
            )
            val newFilePath = "$fileName${File.separator}$newName"
            if (FileUtils.fileExists(newFilePath)) {
                (presenter.mView as NavigationView2?)?.showMessage(
                    presenter.context!!.getString(R.string.tip_file_name_exist),
                )
                return
            }
        }
        presenter.renameAction(videoInfo, newName, onRenamed)
        dialog.dismiss()
        StatsReporter.getInstance().reportVideoSelect(
            (presenter.mView as NavigationView2?)?.fromAction(),
            "rename",
            "1",
        )
    }
}
