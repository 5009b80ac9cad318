/*
 * Fills an information dialog with a video's name, resolution, duration, size, format,
 * modification date and folder. Each row is shown only when it has data. Size, date and folder
 * rows are shown only when isTypeZero is true. The format comes from the path's MIME type, or else
 * from the title's extension.
 */
package com.raldebex.player.ui.dialog

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.raldebex.app.R
import com.raldebex.md.database.entity.video.VideoInfo
import com.raldebex.pl.base.dialog.BaseDialog
import app.download2.getMimeTypeFromPath
import kotlinx.android.synthetic.main.dialog_information.*
import app.media.utils.TimeFormat
import media.isTypeZero
import app.ads.StatsReporter
import app.util2.TimeUtils
import app.audioplayer.FileUtils
import java.io.File

class FileInformationDialog(
    context: Context, var uiVideoInfo: VideoInfo, var page: String
) : BaseDialog(context) {
    override fun getLayoutId() = R.layout.dialog_information

    override fun initView(savedInstanceState: Bundle?) {
        // Read once and reused to decide visibility of the size, date and path rows.
        val isDownloadFile = uiVideoInfo.isTypeZero

        tvName.text = uiVideoInfo.title

        // Resolution needs both sides non-zero; 1920 by 1080 shows "1920X1080".
        if (uiVideoInfo.width != 0 && uiVideoInfo.height != 0) {
            tvResolution.text = "${uiVideoInfo.width}X${uiVideoInfo.height}"
            llResolution.visibility = View.VISIBLE
        } else {
            llResolution.visibility = View.GONE
        }

        if (uiVideoInfo.durationTime > 0) {
            tvDuration.text = TimeFormat.formatDuration(uiVideoInfo.durationTime)
            llDuration.visibility = View.VISIBLE
        } else {
            llDuration.visibility = View.GONE
        }

        if (isDownloadFile) {
            var fileLength = uiVideoInfo.size
            // A stored size of 0 or less is replaced by the file's length on disk, and that length
            // is written back into uiVideoInfo.
            if (fileLength <= 0) {
                val file = File(uiVideoInfo.path!!)
                if (file.exists() && file.exists()) {
                    uiVideoInfo.size = file.length()
                    fileLength = uiVideoInfo.size
                }
            }
            tvSize.text = FileUtils.formatFileSize(fileLength)
        }
        llSize.visibility = if (isDownloadFile) View.VISIBLE else View.GONE
        // 格式问题
        val type = uiVideoInfo.path?.getMimeTypeFromPath()
        // With no MIME type the title's extension is used. Its first character is dropped, so a
        // result of ".mkv" shows "mkv". One character or less hides the row.
        if (type.isNullOrEmpty()) {
            if (!uiVideoInfo.title.isNullOrEmpty()) {
                val end = FileUtils.extractExtension(uiVideoInfo.title)
                if (!end.isNullOrEmpty() && end.length > 1) {
                    llFormat.visibility = View.VISIBLE
                    tvFormat.text = "${end.subSequence(1, end.length)}"
                } else {
                    llFormat.visibility = View.GONE
                }
            } else {
                llFormat.visibility = View.GONE
            }
        } else {
            tvFormat.text = type
            llFormat.visibility = View.VISIBLE
        }
        llDate.visibility = if (isDownloadFile) View.VISIBLE else View.GONE
        if (isDownloadFile) {
            tvDate.text = if (uiVideoInfo.isTypeZero) TimeUtils.formatTime(uiVideoInfo.dateModify, "yyyy-MM-dd HH:mm:ss") else ""
        }

        tvName.setTextIsSelectable(true)

        llPath.visibility = if (isDownloadFile) View.VISIBLE else View.GONE
        if (isDownloadFile) {
            tvPath.setTextIsSelectable(true)
            if (!TextUtils.isEmpty(uiVideoInfo.path)) {
                // Only the directory part is shown: "/a/b.mp4" gives "/a". For a path with its
                // only slash at index 0 the text is left unchanged.
                val indexOf = uiVideoInfo.path!!.lastIndexOf("/")
                if (indexOf > 0) {
                    tvPath.text = uiVideoInfo.path!!.substring(0, indexOf)
                }
            }
        }

        tvClose.setOnClickListener { dismiss() }

        // Requires a non-null path for every video, even when isTypeZero is false.
        fileMoreView.initMoreInfo(uiVideoInfo.path!!)
        // Clicking "more" only reports a stats event tagged with the page this dialog was opened
        // from.
        fileMoreView.clickMoreListener= {
            StatsReporter.getInstance().reportPageAction(
                "video_list_action", page, "file_info_more"
            )
        }
    }
}
