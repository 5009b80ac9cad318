/*
 * Handles a file operation's result for a video and reports success, meaning ResultCode.SUCCESS,
 * to the callback.
 */
package com.raldebex.player.mvp.presenter

import com.raldebex.md.database.entity.video.VideoInfo
import app.constants.AppConstants
import app.download2.DownloadActions
import media.ResultCode

class FileOperationResultHandler(
    private val videoInfo: VideoInfo,
    private val path: String,
    private val callback: (Boolean) -> Unit,
) : (ResultCode, VideoInfo?) -> Unit {
    override fun invoke(result: ResultCode, info: VideoInfo?) {
        val success = result == ResultCode.SUCCESS
        // Only on success: the download task is renamed using the old path before that path is
        // overwritten from info, and a null info leaves path and title as they were.
        if (success) {
            videoInfo.path?.let {
                DownloadActions.renameTask(
                    it,
                    AppConstants.RequestCodes.INSTANCE.firstCode,
                    path,
                )
            }
            info?.let {
                videoInfo.path = it.path
                videoInfo.title = it.title
            }
        }
        callback(success)
    }
}
