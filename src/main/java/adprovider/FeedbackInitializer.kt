/*
 * Uploads a log archive whose path and upload URL were saved in FeedbackPrefs, on a GlobalScope
 * coroutine so the caller is not blocked. If the saved file no longer exists, the saved pair is
 * cleared instead.
 */
package adprovider

import android.content.Context
import app.feedback.FeedbackPrefs
import app.log.PLog
import app.upload.FileCompressor
import java.io.File
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object FeedbackInitializer {

    fun uploadCachedLog(context: Context) {
        FeedbackPrefs.initPrefs(context)
        val logPath = FeedbackPrefs.getLogPath()
        val logUrl = FeedbackPrefs.getLogUrl()
        // Nothing is launched unless both values are non-empty.
        if (logPath.isNullOrEmpty() || logUrl.isNullOrEmpty()) {
            return
        }
        GlobalScope.launch {
            val file = File(logPath)
            if (file.exists()) {
                PLog.debug("custom_feedback", "has cache log zip....")
                FileCompressor.uploadFile(false, File(logPath), logUrl) {
                }
            } else {
                FeedbackPrefs.setLogInfo(null, null)
            }
        }
    }

}
