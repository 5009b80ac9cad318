/*
 * Keeps a set of downloadable zip resources, each key mapped to a RemoteResource whose files sit
 * under the app's files directory in a folder named by its md5, with the archive beside it as that
 * name plus ".zip". startDownload clears old files and runs a SimpleDownloadTask. Its
 * DownloadStatusListener passes progress to the key's progress callbacks and, on success, starts
 * an unzip and calls the finish callbacks. Per-key state is held in shared HashMaps with no
 * locking, and the task and callbacks of a key are dropped once a download ends.
 */
package app.resource

import android.app.Activity
import app.audioplayer.FileUtils
import app.audioplayer.ToastUtils
import app.config3.ConfigManager
import app.context.AppContext
import app.download6.ProgressCallback
import app.download6.SimpleDownloadTask
import app.download6.SimpleUrl
import app.log.PLog
import com.google.gson.reflect.TypeToken
import com.raldebex.app.R
import com.raldebex.dl.simple.State
import com.raldebex.player.remoteres.RemoteResource
import com.raldebex.player.ui.dialog.PluginDownloadDialog
import java.io.File
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object RemoteResourceManager {

    /**
     * Lazy, so the app context is read on first use; the init block reaches it through
     * createResource, so the context must be set before this object is first touched.
     */
    val baseDir by lazy {
        AppContext.context.filesDir.absolutePath
    }

    /**
     * Filled in init. Each entry is read from the "remote_resource" config section, and the
     * built-in url and md5 are used when the config has none.
     */
    val resourceMap = HashMap<String, RemoteResource>()

    /**
     * A key present here means a download is running; startDownload refuses to start a second task
     * while it stays.
     */
    val downloadTasks = HashMap<String, SimpleDownloadTask>()
    val finishCallbacks = HashMap<String, MutableList<(Boolean) -> Unit>>()
    val progressCallbacks = HashMap<String, MutableList<(Long, Long) -> Unit>>()


    init {
        // The `!!` throws if getObject returns null, which would make this object fail to
        // initialise.
        resourceMap["start_guide"] = ConfigManager.instance
            .getSection("app_ui", "remote_resource")
            .getObject(
                "start_guide",
                object : TypeToken<RemoteResource>() {}.type,
                createResource(
                    "http://static-res.media.example/player/client/res/remoteres/start_guide_2_5_6_2.zip",
                    "53e5b79c388cd9478b48a630254be317"
                )
            )!!

        resourceMap["turntable"] = ConfigManager.instance
            .getSection("app_ui", "remote_resource")
            .getObject(
                "turntable",
                object : TypeToken<RemoteResource>() {}.type,
                createResource(
                    "http://static-res.media.example/player/client/res/remoteres/truntable-v1.zip",
                    "74a35e64892f70b816bfacdb913efa53"
                )
            )!!

        resourceMap["download_guide"] = ConfigManager.instance
            .getSection("app_ui", "remote_resource")
            .getObject(
                "download_guide",
                object : TypeToken<RemoteResource>() {}.type,
                createResource(
                    "http://static-res.media.example/player/client/res/remoteres/download_guide.zip",
                    "5b0d19558d8b152580ea5a01d14dd551"
                )
            )!!
    }


    /**
     * Returns true at once if the folder exists. Otherwise it returns whether the zip exists and
     * may start a background unzip, so true can come back before the files are extracted.
     */
    fun isResourceReady(key: String): Boolean {
        val zipPath = getZipPath(key)
        val resourceDir = getResourceFile(key)
        if (!resourceDir.exists() || !resourceDir.isDirectory) {
            val exists = File(zipPath).exists()
            // An already downloaded archive is unzipped unless an unzip is running
            if (exists && resourceMap[key]?.zipJob == null) {
                unzipResource(key, zipPath, resourceDir.absolutePath)
            }
            return exists
        }

        return true
    }

    /**
     * Only forgets the task and its callbacks; it neither cancels the task nor deletes files, so
     * callers that want cancelling call delete first.
     */
    fun removeResource(key: String) {
        downloadTasks.remove(key)
        removeFinishCallbacks(key)
        removeProgressCallbacks(key)

    }

    /**
     * Duplicates are kept, so a lambda added twice is called twice.
     */
    fun addFinishCallback(key: String, finishCallback: (Boolean) -> Unit) {
        val callbacks = finishCallbacks[key] ?: mutableListOf()
        callbacks.add(finishCallback)
        finishCallbacks[key] = callbacks
    }

    fun addProgressCallback(key: String, progressCallback: (Long, Long) -> Unit) {
        val callbacks = progressCallbacks[key] ?: mutableListOf()
        callbacks.add(progressCallback)
        progressCallbacks[key] = callbacks
    }

    fun createResource(url: String, md5: String): RemoteResource {
        val remoteResource = RemoteResource(url, md5)
        remoteResource.localPath = buildResourcePath(md5)
        return remoteResource
    }

    /**
     * Throws for a key that is not in resourceMap.
     */
    fun getResource(key: String): RemoteResource {
        return resourceMap[key]!!
    }


    fun startDownload(key: String) {
        val remoteResource = resourceMap[key] ?: return
        // The task is registered below before the coroutine launches, so a second call arriving
        // during the file cleanup returns here.
        if (downloadTasks[key] != null) return
        val resourcePath = getResourcePath(key)
        val zipPath = getZipPath(key)
        val downloadTask = SimpleDownloadTask(
            listOf(SimpleUrl(remoteResource.url, zipPath, remoteResource.md5)),
            "remote_res",
            DownloadStatusListener(key, remoteResource, zipPath, resourcePath)
        )
        downloadTasks[key] = downloadTask
        // Old folder and zip are deleted on the IO dispatcher before the md5-checked download
        // begins, so no stale files are left beside the new ones.
        GlobalScope.launch {
            if (File(resourcePath).exists()) {
                withContext(Dispatchers.IO) {
                    getResourceFile(key).deleteRecursively()
                }
            }
            if (File(zipPath).exists()) {
                withContext(Dispatchers.IO) {
                    File(zipPath).delete()
                }
            }
            downloadTask.start()
        }
    }

    fun removeFinishCallbacks(key: String) {
        finishCallbacks.remove(key)
    }

    fun removeFinishCallback(key: String, finishCallback: (Boolean) -> Unit) {
        val callbacks = finishCallbacks[key] ?: return
        // Lambdas compare by identity, so removal works only with the same instance that was
        // added. A new list replaces the old one, so a forEach already walking the old list is not
        // disturbed.
        finishCallbacks[key] = callbacks.filter { it != finishCallback }.toMutableList()
    }

    fun removeProgressCallbacks(key: String) {
        progressCallbacks.remove(key)
    }

    fun removeProgressCallback(key: String, callback: (Long, Long) -> Unit) {
        val callbacks = progressCallbacks[key] ?: return
        progressCallbacks[key] = callbacks.filter { it != callback }.toMutableList()

    }

    /**
     * The Deferred is stored in zipJob so that isResourceReady will not start a second unzip. It
     * is cleared and readyResource is called after extraction; an unknown key does nothing.
     */
    fun unzipResource(key: String, zipPath: String, dirPath: String) {
        val remoteResource = resourceMap[key] ?: return
        remoteResource.zipJob = GlobalScope.async(Dispatchers.IO) {
            FileUtils.unzip(File(zipPath), dirPath)
            resourceMap[key]?.zipJob = null
            resourceMap[key]?.readyResource()
        }
    }

    /**
     * Example: md5 "abc" gives baseDir + "/abc.zip".
     */
    fun getZipPath(key: String): String {
        val resourcePath = getResourcePath(key)
        return "$resourcePath.zip"
    }

    /**
     * If the resource is ready, the callback gets true and no dialog is shown. Otherwise a dialog
     * shows progress while startDownload runs, and both callbacks are registered for the key.
     */
    fun showDownloadDialog(
        activity: Activity,
        titleText: String,
        key: String,
        callback: ((Boolean) -> Unit)?
    ) {
        if (isResourceReady(key)) {
            callback?.invoke(true)
        } else {
            val dialog = PluginDownloadDialog(activity, titleText)
            val progressCallback: ((current: Long, max: Long) -> Unit) = { current, max ->
                dialog.setProgress((current / max.toFloat() * 100).toInt())
            }
            val completionCallback: ((result: Boolean) -> Unit) = { resultStatus: Boolean ->
                if (!resultStatus) ToastUtils.showResText(R.string.download_the_failed)
                callback?.invoke(resultStatus)
                dialog.dismiss()
            }

            // Hides the dialog and detaches only this dialog's callbacks; the download keeps
            // running in the background.
            dialog.setPositiveClickCallback {
                dialog.dismiss()
                removeProgressCallback(key, progressCallback)
                removeFinishCallback(key, completionCallback)
            }

            // Cancels the running task and drops every callback for the key, including those of
            // other callers.
            dialog.setNegativeClickCallback {
                downloadTasks[key]?.delete(true)
                removeResource(key)
                dialog.dismiss()
            }

            dialog.show()

            // Ignored when a task for this key already exists; the callbacks added next then
            // attach to that running task.
            startDownload(key)

            addFinishCallback(key, completionCallback)
            addProgressCallback(key, progressCallback)
        }

    }

    fun buildResourcePath(name: String): String {
        return baseDir + File.separator + name
    }

    fun getResourceFile(key: String): File {
        return File(getResourcePath(key))
    }

    fun getResourcePath(key: String): String {
        // An unknown key falls back to being used as the folder name itself.
        val md5 = resourceMap[key]?.md5 ?: key
        return buildResourcePath(md5)
    }


    /**
     * Holds the paths worked out when the download started, so later changes to resourceMap do not
     * move where this download unzips.
     */
    internal class DownloadStatusListener(
        private val key: String,
        private val remoteResource: RemoteResource,
        private val zipPath: String,
        private val resourcePath: String
    ) : ProgressCallback {

        override fun onFinished(downloadTask: SimpleDownloadTask, status: State) {
            PLog.debug(
                "RemoteResourceManager",
                "remote resource ${remoteResource.url}  ||  status = $status  "
            )

            // Switches to the main thread so the finish callbacks can touch UI such as the dialog.
            GlobalScope.launch(Dispatchers.Main) {
                when (status) {
                    State.FINISH -> {
                        // The unzip runs asynchronously, so the finish callbacks below get true
                        // before extraction is complete.
                        unzipResource(key, zipPath, resourcePath)
                        finishCallbacks[key]?.forEach {
                            it(true)
                        }
                        // Called after the callbacks so each registered one fires exactly once;
                        // further calls to startDownload are then accepted again.
                        removeResource(key)
                    }

                    State.ERROR -> {
                        finishCallbacks[key]?.forEach {
                            it(false)
                        }
                        removeResource(key)
                    }

                    else -> {}
                }

            }
        }

        /**
         * Forwards to the callbacks on the thread the task reports from, with no switch to the
         * main thread.
         */
        override fun onProgress(progress: Long, total: Long, speed: String) {
            PLog.verbose("RemoteResourceManager", "key = $key progress = $progress  total = $total")
            progressCallbacks[key]?.forEach {
                it(progress, total)
            }
        }
    }
}
