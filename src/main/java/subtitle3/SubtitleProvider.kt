/*
 * Defines the contract for subtitle providers: an asynchronous search that reports a list of
 * subtitles with a success flag, and a default download. download blocks on network I/O while it
 * streams a gzip-compressed subtitle from its download link into a local file. It logs analytics
 * events at the start, on the first data received, and at the end.
 */
package subtitle3

import analytics.ServiceLocator
import com.raldebex.subt.language.SubLanguage
import com.raldebex.subt.model.OSubtitle
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.zip.GZIPInputStream

interface SubtitleProvider {
    fun search(
        queryKey: String, languages: List<SubLanguage>,
        callBack: (result: List<OSubtitle>, success: Boolean) -> Unit
    )

    /**
     * 根据URL下载字幕至本地
     * @param filePath 保存的路径
     * @param subtitle 字幕信息
     */
    fun download(filePath: String, subtitle: OSubtitle): Boolean {
        ServiceLocator.getService("open_subtitle_action").putString("act", "download_start")
            .apply()
        // Set only after the whole stream has been copied, so any exception leaves it false.
        var success = false
        val zipLink = subtitle.subDownloadLink
        var bufOut: BufferedOutputStream? = null
        var gzipInput: InputStream? = null
        // Makes the download_has_content event fire once per call.
        var enableFirstData = true
        var type: String? = null
        var utlConn: HttpURLConnection? = null
        try {
            val url = URL(zipLink)
            val file = File(filePath)
            // FileOutputStream truncates an existing file, so earlier content at this path is
            // overwritten.
            if (!file.exists()) {
                file.createNewFile()
            }
            bufOut = BufferedOutputStream(FileOutputStream(filePath))
            utlConn = url.openConnection() as HttpURLConnection
            utlConn.connectTimeout = 15 * 1000
            utlConn.readTimeout = 15 * 1000
            // GZIPInputStream reads the gzip header in its constructor, so a response that is not
            // gzip fails here.
            gzipInput = GZIPInputStream(BufferedInputStream(utlConn.inputStream))
            val buf = ByteArray(1024)
            var num: Int = gzipInput.read(buf)
            while (num != -1) {
                bufOut.write(buf, 0, num)
                if (enableFirstData) {
                    enableFirstData = false
                    ServiceLocator.getService("open_subtitle_action")
                        .putString("act", "download_has_content").apply()
                }
                num = gzipInput.read(buf)
            }
            success = true
        } catch (e: Exception) {
            e.printStackTrace()
            // Records the exception's simple name, for example "SocketTimeoutException", for the
            // failure event.
            type = e.javaClass.simpleName
        } finally {
            // Streams are flushed and closed and the connection is dropped whether or not the copy
            // finished.
            bufOut?.flush()
            bufOut?.close()
            gzipInput?.close()
            utlConn?.disconnect()
        }
        if (success) {
            ServiceLocator.getService("open_subtitle_action")
                .putString("act", "download_end")
                .putString("state", "suc")
                .apply()
        } else {
            // A failure event is sent only when an exception name was recorded; an anonymous
            // exception class has an empty simple name and is not logged.
            if (!type.isNullOrEmpty()) {
                ServiceLocator.getService("open_subtitle_action").putString("act", "download_end")
                    .putString("state", "fail").putString("type", type).apply()
            }
        }
        return success
    }
}
