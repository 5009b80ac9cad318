/*
 * Runs a media conversion in a timestamped temporary location under the external Download
 * directory, then copies the result to a final output path and reports through a ResultCallback.
 * start() resolves the directory, derives the output name with the companion helpers and refuses
 * when that file already exists. It then launches a main-scope coroutine that runs the subclass's
 * buildCommand() on the IO dispatcher, copies and media-scans the output on code 1, reports the
 * outcome and deletes the temporary location. cancel() stops that job, deletes the same location
 * and calls the subclass's onStop().
 */
package ffmpeg

import android.os.Environment
import android.text.TextUtils
import callback.ResultCallback
import com.raldebex.pl.ui.VideoPlayerApplication
import app.ffmpeg.ConvertResult
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.util2.IoUtils
import util.MediaScanner
import app.util2.TimeUtils

/**
 * 音视频处理基类
 * @param inputPath 源文件
 */
abstract class BaseFFmpegOperator(var inputPath: String) {
    /**
     * Passed as the append flag of buildOutputPath, so when true the output name gets a timestamp.
     */
    open val isEnabled: Boolean = true
    /**
     * Replaces the input's extension in the output name, so it should carry its own dot, for
     * example ".mp4".
     */
    abstract val suffix: String
    /**
     * After start() this points at the temporary Download/<millis> location rather than Download
     * itself, and cancel() deletes it.
     */
    var workDir: String? = null
        private set
    var callback: ResultCallback? = null
    private var job: Job? = null

    abstract fun buildCommand(): ConvertResult

    abstract fun onStop()

    /**
     * Returns false only when an error was reported at once with -99; true means a job was
     * launched and the result arrives later through the callback.
     */
    fun start(callback: ResultCallback?): Boolean {
        workDir = getDownloadDir()
        if (workDir == null) {
            callback?.onResult(-99, "")
            return false
        }
        val workDirFile = File(workDir)
        if (!IoUtils.dirExists(workDirFile)) {
            workDirFile.mkdirs()
        }

        val outputName = buildOutputPath(inputPath, suffix, isEnabled)
        // Taken before workDir gets its timestamp, so the final file lands directly in Download.
        val outputPath = workDir + "/" + outputName
        // Work happens in a temporary location; the result is copied to outputPath afterwards
        workDir += "/" + System.currentTimeMillis()
        this.callback = callback

        if (TextUtils.isEmpty(outputName)) {
            this.callback?.onResult(-99, "")
            return false
        }
        if (IoUtils.fileExists(outputPath)) {
            // A name collision is still reported as -99, but with the existing path so the caller
            // can tell it apart.
            this.callback?.onResult(-99, outputPath)
            return false
        }
        // Replaces any job this operator launched earlier.
        job?.cancel()
        job = MainScope().launch {
            val result = if (TextUtils.isEmpty(inputPath)
                || TextUtils.isEmpty(workDir)
                || TextUtils.isEmpty(outputPath)
            ) {
                -99
            } else {
                withContext(Dispatchers.IO) {
                    buildCommand().code
                }
            }
            // Only code 1 counts as success; a failed copy turns it into -99 but still passes
            // outputPath.
            if (result == 1 && IoUtils.fileExists(workDir)) {
                val copy = IoUtils.copyFile(workDir, outputPath)
                scanMedia(outputPath)
                val res = if (copy) result else -99
                this@BaseFFmpegOperator.callback?.onResult(res, outputPath)
            } else {
                this@BaseFFmpegOperator.callback?.onResult(result, "")
            }
            // Deleted on both branches, so the temporary location never outlives the job.
            IoUtils.deleteFile(workDir)
        }
        return true
    }

    fun cancel() {
        job?.cancel()
        IoUtils.deleteFile(workDir)
        onStop()
    }

    fun scanMedia(fileName: String) {
        val file = File(fileName)
        MediaScanner.scanFile(VideoPlayerApplication.instance, file)
        MediaScanner.scanPath(VideoPlayerApplication.instance, fileName)
    }

    companion object PathHelper {
        /**
         * For "/sdcard/a/clip.mkv" with suffix ".mp4", append false gives "clip.mp4" and append
         * true gives "clip_<yyMMddHHmmss>.mp4".
         */
        fun buildOutputPath(path: String, suffix: String, append: Boolean): String {
            val name = getFileName(path)
            if (TextUtils.isEmpty(name)) {
                return ""
            }
            val idx = name!!.lastIndexOf(".")
            // A name with no dot, or whose only dot is the first character, yields "" and makes
            // start() fail.
            if (idx > 0) {
                return name.substring(0, idx) + (if (append) "_" + TimeUtils.formatTime(
                    System.currentTimeMillis(),
                    "yyMMddHHmmss"
                ) else "") + suffix
            } else {
                return ""
            }
        }

        fun getFileName(inputPath: String?): String? {
            var name = inputPath
            // Keeps the text after the last slash; null and "" are returned unchanged.
            if (name != null && "" != name && name.contains("/")) {
                name = name.substring(name.lastIndexOf("/") + 1)
            }
            return name
        }

        fun getDownloadDir(): String? {
            val state = Environment.getExternalStorageState()
            // Null when external storage is not mounted.
            if (Environment.MEDIA_MOUNTED == state) {
                return Environment.getExternalStorageDirectory().absolutePath + "/Download"
            }
            return null
        }
    }
}
