package com.raldebex.dl

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.dl.bt.BtDownloadManager
import app.download.DownloadListener
import app.download.DownloadScopes
import app.download.DownloadTask
import app.download.HttpDownloadTaskImpl
import app.download3.DbDownloadInfo
import app.download4.DownloadSettings
import app.download4.TaskKeyProvider
import app.download4.UrlPrepareModel
import app.download5.BtFileObserver
import app.download5.BtTaskParam
import app.download5.CheckResult
import app.download5.DownloadUrl
import app.download5.HttpTaskParam
import app.download5.TaskInfo
import app.download5.TaskParam
import app.log.PLog
import com.google.gson.Gson
import com.raldebex.dl.bt.TorrentFileFetcher
import com.raldebex.dl.db.DownloadDatabase
import com.raldebex.dl.publish.BtFile
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds every download task, restored from the download database at init and created by
 * launchTask: HTTP/m3u8 links run as HttpDownloadTaskImpl, torrent and magnet links go to the BT
 * engine. At most DownloadSettings.maxTaskCount tasks run at once; the others wait as PENDING
 * and start, oldest first, when a running one stops. Task changes are published as LiveData.
 */
class DownloadDispatcher private constructor() : BtFileObserver, DownloadListener {

    companion object {
        @JvmField
        val INSTANCE = DownloadDispatcher()

        @JvmStatic
        fun getTask(taskKey: String): DownloadTask? = synchronized(INSTANCE.tasks) { INSTANCE.tasks[taskKey] }

        private const val TAG = "DownloadDispatcher"
        private val RUNNING = setOf("START", "RETRY")
    }

    private val tasks = LinkedHashMap<String, DownloadTask>()
    private val fileListeners = CopyOnWriteArrayList<BtFileObserver.FileListener>()
    private val liveCompleteTasks = MutableLiveData<List<TaskInfo>>(emptyList())
    private val liveDownloadingTasks = MutableLiveData<List<TaskInfo>>(emptyList())
    private val liveTaskInfos = HashMap<String, MutableLiveData<TaskInfo>>()
    private lateinit var database: DownloadDatabase
    private val scope get() = DownloadScopes.instance.runScope

    /**
     * Opens the database in databaseDir and brings back the tasks it holds; unfinished ones are
     * queued again.
     */
    fun init(databaseDir: File?) {
        database = DownloadDatabase.getInstance(databaseDir)
        // The database is read off the main thread.
        scope.launch { restoreTasks() }
    }

    private fun restoreTasks() {
        val infos = database.downloadInfoDao()
            .queryByStates("START", "RETRY", "PENDING", "PAUSE", "ERROR", "WAIT_NETWORK", "SUCCESS")
        synchronized(tasks) {
            for (info in infos.reversed()) {
                if (tasks.containsKey(info.taskKey)) continue
                val task = if (isBtUrl(info.downloadUrl.url)) {
                    BtDownloadManager.INSTANCE.restore(info, this, database)
                } else {
                    HttpDownloadTaskImpl(info, this, database)
                }
                // A task that was running when the app stopped waits for its turn again.
                if (info.state in RUNNING) info.state = "PENDING"
                tasks[info.taskKey] = task
            }
        }
        publish()
        adjustDownloadingTasks()
    }

    private fun isBtUrl(url: String) =
        url.startsWith("magnet:?xt=") || url.lowercase().endsWith(".torrent")

    private fun snapshot(): List<DownloadTask> = synchronized(tasks) { tasks.values.toList() }

    /**
     * Posts each task's state as it is now, a copy per post: the lists' observers (the downloads
     * screen's rows) tell a changed task from the one they were given before.
     */
    private fun publish() {
        val infos = snapshot().map { copyOf(it.getDownloadType()) }.sortedByDescending { it.createTime }
        liveCompleteTasks.postValue(infos.filter { it.state == "SUCCESS" })
        liveDownloadingTasks.postValue(infos.filter { it.state != "SUCCESS" })
    }

    private fun copyOf(info: TaskInfo) = TaskInfo(info.taskKey, info.downloadUrl, info.createTime).also {
        it.fileDir = info.fileDir
        it.fileName = info.fileName
        it.contentLength = info.contentLength
        it.etag = info.etag
        it.state = info.state
        it.progress = info.progress
        it.speedText = info.speedText
        it.errorInfo = info.errorInfo
        it.extInfo = info.extInfo
        it.extraInfo = info.extraInfo
        it.checksum = info.checksum
        it.resumeFlag = info.resumeFlag
        it.resumeOffset = info.resumeOffset
        it.lastUpdateTime = info.lastUpdateTime
        it.mimeType = info.mimeType
        it.visible = info.visible
        it.updateTime = info.updateTime
    }

    fun getLiveCompleteTasks(): LiveData<List<TaskInfo>> = liveCompleteTasks

    fun getLiveDownloadingTasks(): LiveData<List<TaskInfo>> = liveDownloadingTasks

    fun getCompletedTaskInfos(): List<TaskInfo> =
        snapshot().map { it.getDownloadType() }.filter { it.state == "SUCCESS" }

    fun getAutoManageLiveTaskInfo(taskKey: String): LiveData<TaskInfo> = synchronized(liveTaskInfos) {
        liveTaskInfos.getOrPut(taskKey) {
            MutableLiveData<TaskInfo>().also { live -> getTask(taskKey)?.let { live.postValue(it.getDownloadType()) } }
        }
    }

    fun isUrlInList(downloadUrl: DownloadUrl): Boolean =
        snapshot().any { it.getDownloadType().downloadUrl.url == downloadUrl.url }

    fun getTaskInfo(taskKey: String): TaskInfo? = getTask(taskKey)?.getDownloadType()

    fun queryTaskInfo(taskKey: String, callback: (TaskInfo?) -> Unit) {
        scope.launch {
            val info = getTaskInfo(taskKey)
                ?: database.downloadInfoDao().queryByTaskKey(taskKey)?.let { TaskInfo.Companion.fromDownloadInfo(it) }
            withContext(Dispatchers.Main) { callback.invoke(info) }
        }
    }

    /**
     * Probes the link (HTTP head of the file, m3u8 playlist, torrent or magnet metadata) and hands
     * the result to callback on the main thread; a link whose task is already in the list is
     * answered 10001 (task exists).
     */
    fun checkUrl(downloadUrl: DownloadUrl, range: Boolean, callback: (CheckResult) -> Unit): Job =
        scope.launch {
            var result = try {
                UrlPrepareModel.prepare(downloadUrl)
            } catch (e: Exception) {
                PLog.warn(TAG, "checkUrl error, $e")
                CheckResult(-1, e.message ?: e.toString(), "", -1L, "", "")
            }
            if (result.resultCode == 10000 && getTask(result.taskKey) != null) {
                result = CheckResult(10001, "task exists", result.taskKey, result.contentLength, result.contentType, result.suggestName)
            }
            withContext(Dispatchers.Main) { callback.invoke(result) }
        }

    /**
     * Adds the task (or returns the one already there for the same key) and queues it.
     */
    fun createTask(taskParam: TaskParam): TaskInfo {
        val url = taskParam.downloadUrl.url
        val btParam: BtTaskParam? = when {
            taskParam is BtTaskParam -> taskParam
            isBtUrl(url) -> taskParam.toBtTaskParam(btTaskKey(url), null)
            else -> null
        }
        val taskKey = btParam?.taskKey ?: TaskKeyProvider.instance.getTaskKey(taskParam.downloadUrl)
        getTask(taskKey)?.let { existing ->
            if (existing.getTaskStatus() != "SUCCESS") resumeTask(taskKey)
            return existing.getDownloadType()
        }
        val task: DownloadTask = if (btParam != null) {
            BtDownloadManager.INSTANCE.create(btParam, this, database)
                ?: throw IllegalStateException("torrent already added: $taskKey")
        } else {
            HttpDownloadTaskImpl(newDownloadInfo(taskKey, taskParam), this, database)
        }
        synchronized(tasks) { tasks[taskKey] = task }
        task.saveInfo(task.createDownloadInfo())
        task.pending()
        adjustDownloadingTasks()
        publish()
        return task.getDownloadType()
    }

    /** The info hash of a magnet link (lower-case hex, as the torrent session gives it). */
    private fun btTaskKey(url: String): String {
        val key = TorrentFileFetcher.resolveTaskKey(url)
        return if (url.startsWith("magnet:")) key.lowercase() else key
    }

    private fun newDownloadInfo(taskKey: String, param: TaskParam): DbDownloadInfo {
        val now = System.currentTimeMillis()
        val http = param as? HttpTaskParam
        val extra = param.extraObject?.let { Gson().toJson(it) }
        return DbDownloadInfo(
            taskKey, param.downloadUrl, param.fileDirPath ?: "", param.fileName,
            http?.threadCount ?: 1, false, "PENDING", -1L, "", 0, null, now, now, 0, 0L,
            DownloadSettings.instance.matchesRangeAlignHost(param.downloadUrl.url),
            DownloadSettings.instance.rangeAlignLength, extra, param.from, param.referrer,
            http?.segmentSize?.takeIf { it > 0 }
        )
    }

    /**
     * Starts waiting tasks, oldest first, while fewer than the maximum run; pauses the newest
     * running ones back to PENDING when more run.
     */
    fun adjustDownloadingTasks() {
        val all = snapshot().sortedBy { it.getDownloadType().createTime }
        val max = DownloadSettings.instance.maxTaskCount
        val running = all.filter { it.getTaskStatus() in RUNNING }
        if (running.size > max) {
            running.takeLast(running.size - max).forEach { it.pending() }
            return
        }
        all.filter { it.getTaskStatus() == "PENDING" }
            .take(max - running.size)
            .forEach { it.start() }
    }

    fun resumeNetworkWaitingTasks() {
        snapshot().filter { it.getTaskStatus() == "WAIT_NETWORK" }.forEach { it.pending() }
        adjustDownloadingTasks()
    }

    fun resumeTask(taskKey: String) {
        val task = getTask(taskKey) ?: return
        if (task.getTaskStatus() in RUNNING || task.getTaskStatus() == "SUCCESS") return
        task.pending()
        adjustDownloadingTasks()
    }

    fun pauseTask(taskKey: String) {
        getTask(taskKey)?.pause()
        adjustDownloadingTasks()
    }

    fun updateTaskSpeed(taskKey: String, speedBps: Long) {
        (getTask(taskKey) as? HttpDownloadTaskImpl)?.setSpeedLimit(speedBps)
    }

    fun renameTask(taskKey: String, newName: String, callback: (Boolean) -> Unit) {
        scope.launch {
            val task = getTask(taskKey)
            var renamed = false
            if (task != null) {
                val info = task.createDownloadInfo()
                val file = File(info.resolveFileDir(), info.fileName)
                val target = File(info.resolveFileDir(), newName)
                renamed = !target.exists() && (!file.exists() || file.renameTo(target))
                if (renamed) {
                    info.fileName = newName
                    task.getDownloadType().fileName = newName
                    database.downloadInfoDao().insert(info)
                    onTaskUpdated(task.getDownloadType())
                }
            }
            withContext(Dispatchers.Main) { callback.invoke(renamed) }
        }
    }

    fun deleteTask(taskKey: String, deleteFile: Boolean, callback: ((Boolean) -> Unit)?) {
        scope.launch {
            val task = synchronized(tasks) { tasks.remove(taskKey) }
            task?.delete(deleteFile)
            synchronized(liveTaskInfos) { liveTaskInfos.remove(taskKey) }
            publish()
            adjustDownloadingTasks()
            withContext(Dispatchers.Main) { callback?.invoke(task != null) }
        }
    }

    override fun onTaskUpdated(taskInfo: TaskInfo) {
        synchronized(liveTaskInfos) { liveTaskInfos[taskInfo.taskKey] }?.postValue(taskInfo)
        publish()
        // A task that stopped running frees its slot for the next one waiting.
        if (taskInfo.state !in RUNNING && taskInfo.state != "PENDING") {
            adjustDownloadingTasks()
        }
    }

    override fun onStateChanged(taskId: String, state: Boolean) {
        publish()
    }

    override fun onBtFileReady(taskId: String, btFile: BtFile) {
        fileListeners.forEach { it.onFile(taskId, btFile) }
    }

    override fun addFileListener(fileListener: BtFileObserver.FileListener) {
        fileListeners.addIfAbsent(fileListener)
    }

    override fun removeFileListener(fileListener: BtFileObserver.FileListener) {
        fileListeners.remove(fileListener)
    }
}
