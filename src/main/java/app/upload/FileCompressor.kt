/*
 * Prepares a local file for upload and sends it with a raw POST, retrying on failure and reporting
 * the result to a callback on the main dispatcher. uploadFile checks that the file exists and may
 * shrink it with compressFile into a temporary copy in the cache directory. It then streams the
 * file through FileRequestBody. Zip files are treated as logs: their path and target URL are saved
 * in FeedbackPrefs before sending and cleared only after a 200 response. thresholdBytes and
 * keepBytes drive both the decision to compress and the trimming itself.
 */
package app.upload

import app.log.PLog
import app.util2.IoUtils
import app.feedback.FeedbackPrefs
import app.context.AppContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.internal.Util
import okio.BufferedSink
import okio.Okio
import okio.Source
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID
import java.util.concurrent.TimeUnit
import com.raldebex.nw.okhttp.OkHttpManager

/**
 * 描述: 大文件压缩类
 */
object FileCompressor {

    /**
     * A 4 MiB head and a 1 MiB tail are kept, and a file is trimmed only when it is larger than
     * their sum, 5 MiB.
     */
    private var thresholdBytes: Long = 1024 * 1024 * 4
    private var keepBytes: Long = 1024 * 1024 * 1

    /**
     * 替代被跳过内容写入的分隔符
     */
    private val separator = "\$==$"

    /**
     * 压缩文件，压缩规则：
     * 1. 如果文件大小小于4M，则不压缩
     * 2. 如果文件大小大于4M，则压缩头4M和末尾1M文件
     *
     * @param originFile 需要压缩的文件
     */
    fun compressFile(originFile: File): File {
        val tempPath = originFile.name
        val index = tempPath.indexOf(".")
        // The extension is everything after the first dot in the file name, so
        // "a.log.zip" gives "log.zip".
        val ext = if (index >= 0) tempPath.substring(index + 1) else ""
        val destFile = File(AppContext.getContext().cacheDir, "${UUID.randomUUID()}.$ext")
        if (destFile.createNewFile()) {
            val fos = FileOutputStream(destFile)
            val fis = FileInputStream(originFile)
            val buffer = ByteArray(1024)
            val originSize = originFile.length()
            var newSize = 0
            var skipSize = false
            try {
                while (true) {
                    val readIndex = fis.read(buffer)
                    if (readIndex == -1)
                        break

                    newSize += readIndex
                    // Example: for a 10 MiB file, the 4097th read of 1024 bytes brings newSize to
                    // 4195328, past the 4194304 threshold. That chunk is replaced by the
                    // separator, and skip jumps 10485760 - 1048576 - 4195328 = 5241856 bytes,
                    // which leaves exactly the last 1048576 bytes to copy. skipSize makes this
                    // jump happen only once.
                    if (newSize > thresholdBytes && !skipSize) {
                        fos.write(separator.toByteArray())
                        fis.skip(originSize - keepBytes - newSize)
                        skipSize = true
                    } else {
                        fos.write(buffer, 0, readIndex)
                    }
                }
            } catch (e: Exception) {
                // On any error the partial copy is deleted before the exception is rethrown, so
                // the catch in uploadFile reports failure and no half-written temporary file is
                // left behind.
                e.printStackTrace()
                destFile.delete()
                throw e
            } finally {
                IoUtils.close(fos)
                IoUtils.close(fis)
            }
        }
        return destFile
    }

    /**
     * 是否是zip文件
     */
    fun isZipFile(originFile: File): Boolean {
        val tempPath = originFile.absolutePath
        return tempPath.endsWith(".zip")
    }

    /**
     * 压缩文件并上传文件
     */
    suspend fun uploadFile(isCompress: Boolean, originFile: File, uploadUrl: String, callback: (Boolean) -> Unit): Boolean {

        return withContext(Dispatchers.IO) {

            if (!originFile.exists()) {
                withContext(Dispatchers.Main) {
                    callback(false)
                }
                return@withContext false
            }

            PLog.debug("custom_feedback", "start upload file = ${originFile.absolutePath}")

            if (isZipFile(originFile)) {
                //是日志文件，设置为正在上传
                FeedbackPrefs.setLogInfo(originFile.absolutePath, uploadUrl)
            }

            val needCompress = isCompress && originFile.length() > thresholdBytes + keepBytes
            val newFile = try {
                if (needCompress) compressFile(originFile) else originFile
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    callback(false)
                }
                return@withContext false
            }

            val request = Request.Builder().url(uploadUrl).post(FileRequestBody(newFile)).build()
            val retryInterval = 1000 * 10L //重试间隔，按重试次数递增
            var currentRetry = 0//当前重试次数
            val maxRetry = 3//最大重试次数
            var response: Response? = null
            val newBuilder = OkHttpClient.Builder().connectTimeout(60, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).writeTimeout(300, TimeUnit.SECONDS)
            OkHttpManager.getInstance().configureClient(newBuilder)
            val client = newBuilder.build()

            // Makes at most four attempts. The first runs at once, and the retries follow after
            // 10, 20 and 30 seconds, because the delay grows with currentRetry. Only HTTP 200 ends
            // the loop early; an IOException or any other status counts as a failed attempt.
            while (true) {
                if (currentRetry > 0) {
                    // 有异常则重试
                    delay(currentRetry * retryInterval)
                }
                try {
                    // The response from the previous attempt is closed before it is replaced, so
                    // each failed attempt releases its connection.
                    response?.close()
                    response = client.newCall(request).execute()
                } catch (e: IOException) {
                    response = null
                }

                if (response?.code() == 200) {
                    break
                }

                if (currentRetry >= maxRetry) {
                    break
                }

                currentRetry++
            }

            // -1 means the last attempt threw and produced no response at all.
            val code = if (response == null) {
                -1
            } else {
                response.code()
            }
            response?.close()

            if (code == 200) {
                //上传成功，删除临时文件
                if (needCompress) {
                    newFile.delete()
                }
                if (isZipFile(originFile)) {
                    //是日志文件，上传成功设置为空
                    FeedbackPrefs.setLogInfo(null, null)
                }

                PLog.debug("custom_feedback", "upload success -> file path = ${originFile.absolutePath}")

                withContext(Dispatchers.Main) {
                    callback(true)
                }
                return@withContext true
            } else {
                PLog.debug("custom_feedback", "upload fail code = $code  file path = ${originFile.absolutePath}")

                withContext(Dispatchers.Main) {
                    //上传失败，删除临时文件
                    if (needCompress) {
                        newFile.delete()
                    }
                    callback(false)
                }
                return@withContext false
            }
        }
    }

    class FileRequestBody(private var file: File) : RequestBody() {

        override fun contentLength(): Long = file.length()

        override fun contentType(): MediaType? = null

        override fun writeTo(sink: BufferedSink) {
            var source: Source? = null
            try {
                source = Okio.source(file)
                while (true) {
                    // Copies the file in 8192-byte chunks and emits after each one, so the body is
                    // streamed to the connection instead of being loaded into memory whole.
                    val readResult = source.read(sink.buffer(), 8192L)
                    if (readResult == -1L)
                        break
                    sink.emit()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                throw e
            } finally {
                Util.closeQuietly(source)
            }
        }
    }

}
