/*
 * Uploads a file or directory in two steps. First, checkUpload trades the remote path for a put
 * URL. Then FileCompressor.uploadFile sends the file to that URL. A directory is first copied to a
 * cache folder and zipped, and that zip is removed once its upload callback runs. Every failure
 * found here posts false to the callback through mainHandler.
 */
package app.upload

import android.os.Handler
import app.context.AppContext
import app.feedback.ZipUtils
import app.params.AppParams
import app.util2.IoUtils
import com.raldebex.fb.custom.pojo.UploadParams
import feedback.ApiClientHolder
import java.io.File
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FileUploader(private val filePath: String, private val uploadParams: UploadParams) {
    /**
     * Made once per instance, so every remote path this uploader builds uses the same name.
     */
    private val taskId = UUID.randomUUID().toString()

    /**
     * Handler() binds to the looper of the thread that builds this uploader, and it throws if that
     * thread has none.
     */
    private val mainHandler = Handler()

    var cancelled = false

    /**
     * For example, "/x/log.txt" gives ".../feedback/<taskId>.txt", a directory gives ".zip", and a
     * path with no dot falls back to ".png".
     */
    fun buildRemotePath(): String {
        val anm: String? = AppParams.params()["anm"] as String?

        val ext = if (File(filePath).isDirectory) {
            "zip"
        } else {
            val lastIndex = filePath.lastIndexOf(".")
            if (lastIndex >= 0) filePath.substring(lastIndex + 1) else ""
        }
        return if (ext.isNotEmpty()) {
            "tmp/recycle/1m/client/upload/$anm/feedback/$taskId.$ext"
        } else {
            "tmp/recycle/1m/client/upload/$anm/feedback/$taskId.png"
        }
    }

    /**
     * Runs on the IO dispatcher. On success, the callback goes to FileCompressor and is not posted
     * here.
     */
    private fun uploadFile(file: File, callback: (Boolean) -> Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            val remotePath = buildRemotePath()
            try {
                val url = uploadParams.getHost()
                val call = ApiClientHolder.getService(url).checkUpload(uploadParams.getUpLoadFileApi(), remotePath)
                val response = call.execute()
                val body = response.body()
                if (response.isSuccessful && body != null) {
                    if (body.isSuccess()) {
                        val putUrl = body.getData()?.getUrl_put()

                        if (putUrl.isNullOrEmpty()) {
                            mainHandler.post { callback(false) }
                        } else {
                            // cancelled is read now and passed by value, so setting it later has
                            // no effect on this call.
                            FileCompressor.uploadFile(cancelled, file, putUrl, callback)
                        }
                    } else {
                        mainHandler.post { callback(false) }
                    }
                } else {
                    mainHandler.post { callback(false) }
                }
            } catch (e: Exception) {
                mainHandler.post { callback(false) }
                e.printStackTrace()
            }
        }
    }

    fun upload(callback: (Boolean) -> Unit) {
        val file = File(filePath)
        if (file.isDirectory) {
            zipAndUpload(callback)
        } else {
            uploadFile(file, callback)
        }
    }

    private fun zipAndUpload(callback: ((Boolean) -> Unit)?) {
        val tempDir = File(AppContext.getContext().cacheDir.absolutePath + File.separator + "zip_temp")
        if (!tempDir.exists())
            tempDir.mkdirs()

        try {
            // Clears anything left in the temp folder by an earlier run before the copy.
            tempDir.deleteRecursively()

            IoUtils.copy(filePath, tempDir.absolutePath)

            // The timestamp prefix gives each call its own zip name.
            val outZip = File(AppContext.getContext().cacheDir, System.currentTimeMillis().toString() + "PLog.zip")

            ZipUtils.zipDirectory(tempDir.absolutePath, outZip.absolutePath)

            IoUtils.delete(tempDir.absolutePath)

            if (outZip.exists()) {
                // Wraps the callback so the zip is deleted whatever the result.
                uploadFile(outZip) {
                    outZip.delete()
                    callback?.invoke(it)
                }
            }
        } catch (e: Exception) {
            // A failure while copying or zipping is reported as false on the handler's thread.
            mainHandler.post { callback?.invoke(false) }
        }
    }
}
