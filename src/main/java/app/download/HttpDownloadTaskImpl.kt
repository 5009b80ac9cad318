/*
 * Runs one HTTP, HLS or custom-source download from first request to final file. start launches a
 * coroutine that, holding a mutex, fills in missing metadata from a first response, builds or
 * restores ranged DownloadThread workers backed by persisted DbTaskThread rows, runs them
 * concurrently and, on success, merges HLS segments and passes the result through FileChain. State
 * is mirrored in two objects: the persisted downloadInfo and the listener-facing downloadType,
 * which setStatus keeps in step, saves and publishes. Failures reach a CoroutineExceptionHandler
 * that chooses WAIT_NETWORK, RETRY with exponential backoff, or ERROR, while pause, pending and
 * delete cancel both the running and the retry jobs.
 */
package app.download

import androidx.annotation.WorkerThread
import app.context.CommonEnv
import app.datasource.impl.HttpSource
import app.download3.DbDownloadInfo
import app.download3.DbTaskThread
import app.download4.DownloadErrorReporter
import app.download4.DownloadMetadataStore
import app.download4.DownloadReporter
import app.download4.DownloadSettings
import app.download4.SpeedLimiter
import app.download5.DownloadUrl
import app.download5.TaskInfo
import com.raldebex.dl.db.DownloadDatabase
import com.raldebex.dl.exception.DownloadFileException
import com.raldebex.dl.exception.DownloadHttpException
import com.raldebex.dl.exception.DownloadWifiOnlyException
import com.raldebex.dl.model.NetworkMonitor
import download.cache.CacheManager
import download.interceptor.InterceptorChain
import file.processor.FileChain
import id.M3u8Parser
import java.io.File
import java.nio.ByteBuffer
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlin.math.ceil
import kotlin.math.min
import kotlin.math.pow
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import storage.FileOps

/**
 * One instance owns one persisted task. Its worker list, retry counter and speed limiter live as
 * long as the instance, so repeated start calls resume with the same workers.
 */
class HttpDownloadTaskImpl(
    dbDownloadInfo: DbDownloadInfo,
    taskInfoChangeListener: DownloadListener,
    downloadDatabase: DownloadDatabase
) : DownloadTask(taskInfoChangeListener, downloadDatabase) {
    val downloadInfo = dbDownloadInfo

    /**
     * A custom source wins over HLS, so an m3u8 URL served by the file cache still reports
     * "custom".
     */
    override val taskId: String
        get() {
            return if (isCustomSource) "custom" else if (isHlsTask) "hls" else "http"
        }

    /**
     * This limiter is shared by every DownloadThread of the task. It is started at the top of each
     * run and paused in that run's finally block.
     */
    private val speedLimiter = SpeedLimiter()
    /**
     * Serialises run bodies. After pause clears startJob, a new start can launch at once, and its
     * body waits here until the old coroutine's finally unlocks.
     */
    private val mutex = Mutex()
    /**
     * Built at most once per instance. initDownloadThreads returns early while it is non-empty, so
     * later runs reuse the same workers and their offsets.
     */
    private val downloadThreads: ArrayList<DownloadThread> by lazy { arrayListOf() }
    /**
     * Evaluated once at construction. It is false when no fileCache is configured.
     */
    private val isCustomSource =
        DownloadSettings.fileCache?.isAvailable(downloadInfo.downloadUrl) ?: false
    val isHlsTask =
        M3u8Parser.isM3u8(downloadInfo.downloadUrl.url, downloadInfo.contentType)
    /**
     * The current run's job. It is null when nothing runs, and start refuses to launch a second
     * job while it is set.
     */
    private var startJob: Job? = null
    private val downloadType = TaskInfo.Companion.fromDownloadInfo(downloadInfo)
    private var retryJob: Job? = null
    /**
     * Exponent for the retry delay. It is cleared by pause, pending and delete, and by the
     * progress loop once data is flowing again; start keeps it.
     */
    private var retryCount = 0
    /**
     * A file-processing error that did not fail the task. setStatus attaches it when the task
     * reaches SUCCESS.
     */
    private var lastFileException: DownloadFileException? = null
    override fun getDownloadType(): TaskInfo {
        return downloadType
    }

    override fun createDownloadInfo(): DbDownloadInfo {
        return downloadInfo
    }

    override fun getTaskStatus(): String {
        return downloadInfo.state
    }

    /**
     * Every call writes the state into both mirrors, saves downloadInfo and notifies the listener.
     * Only START and SUCCESS refresh updateTime. ERROR converts the throwable, which may be null,
     * into a code and message and reports it.
     */
    fun setStatus(status: String, error: Throwable?) {
        if (status == "START" || status == "SUCCESS") {
            downloadInfo.updateTime = System.currentTimeMillis()
            downloadType.updateTime = downloadInfo.updateTime
        }
        downloadInfo.state = status
        downloadType.state = status
        if (status == "ERROR") {
            val downloadError = DownloadErrorReporter.toDownloadError(error)
            downloadInfo.errorCode = downloadError.code
            downloadInfo.errorReason = downloadError.message
            downloadType.errorInfo = downloadError
            DownloadReporter.reportError(
                downloadInfo.taskKey,
                downloadInfo.downloadUrl.url,
                downloadError,
                downloadInfo.downloadSource ?: "",
                downloadInfo.referrer ?: "",
                taskId,
                downloadInfo.contentType,
                isTaskSpeedLimit
            )
        } else {
            // A SUCCESS after a code-1 file error keeps that error's code and message. Any other
            // non-error status clears them.
            if (status == "SUCCESS" && lastFileException != null) {
                val downloadError =
                    DownloadErrorReporter.toDownloadError(lastFileException)
                downloadInfo.errorCode = downloadError.code
                downloadInfo.errorReason = downloadError.message
                downloadType.errorInfo = downloadError
            } else {
                downloadInfo.errorCode = 0
                downloadInfo.errorReason = null
                downloadType.errorInfo = null
            }
        }
        saveInfo(downloadInfo)
        logInfo("HttpDownloadTaskImpl setStatus = $status, taskKey = ${downloadInfo.taskKey}")
        notifyInfoChanged()
    }

    /**
     * Pass false from start so the backoff exponent keeps growing across consecutive retries.
     */
    private fun cancelPendingJob(resetCount: Boolean) {
        retryJob?.cancel()
        retryJob = null
        if (resetCount) {
            retryCount = 0
        }
    }

    fun setSpeedLimit(speedLimit: Long) {
        speedLimiter.setTimeQuota(speedLimit)
    }

    /**
     * Joining, not just cancelling, lets the run's finally block finish (final progress, mutex
     * release) before the task's rows and cache are removed.
     */
    override suspend fun delete(cleanFile: Boolean) {
        logInfo("HttpDownloadTaskImpl delete, taskKey = ${downloadInfo.taskKey}")
        cancelPendingJob(true)
        startJob?.cancelAndJoin()
        startJob = null
        CacheManager.clearTask(downloadInfo.taskKey)
        downloadDatabase.downloadInfoDao().delete(downloadInfo)
        downloadDatabase.taskThreadDao().deleteByTaskKey(downloadInfo.taskKey)
        if (cleanFile) {
            // The main file is deleted both as a plain File and through FileUtils.getDownloadFile,
            // because checkFileExists treats either path as the task's file. Attachment files are
            // resolved only through FileUtils.
            File(downloadInfo.resolveFileDir(), downloadInfo.fileName).let {
                downloadInfo.downloadUrl.attachmentUrls?.forEach {
                    FileUtils.getDownloadFile(
                        downloadInfo.resolveFileDir(),
                        it.filename ?: ""
                    ).let { if (it.exists()) FileOps.delete(it, CommonEnv.getContext()) }
                }
                if (it.exists()) FileOps.delete(it, CommonEnv.getContext())
            }
            FileUtils.getDownloadFile(
                downloadInfo.resolveFileDir(),
                downloadInfo.fileName
            ).let { if (it.exists()) FileOps.delete(it, CommonEnv.getContext()) }
        }
        DownloadReporter.reportDelete(
            downloadInfo.taskKey,
            downloadInfo.downloadUrl.url,
            cleanFile,
            downloadInfo.state,
            downloadInfo.downloadSource ?: "",
            downloadInfo.referrer ?: "",
            taskId,
            isTaskSpeedLimit
        )
    }

    /**
     * Synchronized with start and pending, so checking and assigning startJob never interleave.
     * Calling it when the state is already PAUSE does nothing, including no report.
     */
    @Synchronized
    override fun pause() {
        if (downloadInfo.state != "PAUSE") {
            logInfo("HttpDownloadTaskImpl pause, taskKey = ${downloadInfo.taskKey}")
            cancelPendingJob(true)
            startJob?.cancel()
            startJob = null
            setStatus("PAUSE", null)
            DownloadReporter.reportPause(
                downloadInfo.taskKey,
                downloadInfo.downloadUrl.url,
                downloadInfo.downloadSource ?: "",
                downloadInfo.referrer ?: "",
                taskId,
                isTaskSpeedLimit
            )
        }
    }

    /**
     * Unlike pause, this always cancels, saves and reports, even when the task is already PENDING.
     */
    @Synchronized
    override fun pending() {
        logInfo("HttpDownloadTaskImpl pending, taskKey = ${downloadInfo.taskKey}")
        cancelPendingJob(true)
        startJob?.cancel()
        startJob = null
        setStatus("PENDING", null)
        DownloadReporter.reportPending(
            downloadInfo.taskKey,
            downloadInfo.downloadUrl.url,
            downloadInfo.downloadSource ?: "",
            downloadInfo.referrer ?: "",
            taskId,
            isTaskSpeedLimit
        )
    }

    /**
     * A second call while a run or its cleanup is still registered is ignored. The launched
     * coroutine clears startJob itself in finally.
     */
    @Synchronized
    override fun start() {
        if (startJob != null) {
            return
        }
        logInfo("HttpDownloadTaskImpl start, taskKey = ${downloadInfo.taskKey}")
        cancelPendingJob(false)
        startJob = DownloadScopes.instance.runScope
            .launch(CoroutineExceptionHandler { coroutineContext, throwable ->
                //判断任务抛出错误异常 仅支持wifi下载/网络不可用/重试
                if (throwable is DownloadWifiOnlyException || throwable is DownloadHttpException && !NetworkMonitor.isNetworkAvailable()) {
                    setStatus("WAIT_NETWORK", throwable)
                    DownloadReporter.reportWaitNet(
                        downloadInfo.taskKey,
                        downloadInfo.downloadUrl.url,
                        downloadInfo.downloadSource ?: "",
                        NetworkMonitor.getNetworkType(),
                        downloadInfo.referrer ?: "",
                        taskId,
                        isTaskSpeedLimit
                    )
                } else if (throwable is DownloadHttpException && !throwable.isClientError) {
                    setStatus("RETRY", throwable)
                    launchRetry()
                } else {
                    logError(
                        "HttpDownloadTaskImpl download error, taskKey = ${downloadInfo.taskKey}, $throwable"
                    )
                    setStatus("ERROR", throwable)
                    DownloadErrorReporter.reportTaskError(
                        downloadInfo.downloadUrl.url,
                        downloadInfo.taskKey, throwable
                    )
                }
            }) {
                // Suspends until any earlier run of this task has passed its finally block.
                mutex.lock()
                try {
                    speedLimiter.start()
                    // Each isActive check lets a pause or delete between steps stop the run before
                    // its next side effect, such as a status write or network request.
                    if (!isActive) return@launch
                    DownloadReporter.reportStart(
                        downloadInfo.taskKey,
                        downloadInfo.downloadUrl.url,
                        downloadInfo.downloadSource ?: "",
                        downloadInfo.referrer ?: "",
                        taskId,
                        isTaskSpeedLimit
                    )
                    setStatus("START", null)
                    if (!isActive) return@launch
                    initDownloadInfo()
                    if (!isActive) return@launch
                    initDownloadThreads()
                    // Throws only when progress exists but the file is gone. The handler then sets
                    // ERROR, because DownloadFileException is not an HTTP exception.
                    checkFileExists()
                    if (!isActive) return@launch
                    // Launched as a child of the run. It is cancelled explicitly below on the
                    // normal path, and with its parent when an exception escapes.
                    val notifyJob = startProgressNotifyLoop(this)
                    var downloadOk: Boolean

                    if (isHlsTask) {
                        logInfo("start download m3u8s st file")
                        // Groups run one after another and the threads inside a group run
                        // concurrently. A group returning false does not stop later groups, but
                        // leaves downloadOk false.
                        val downloadGroups = downloadThreads.splitList(2)
                        downloadOk = true

                        for (group in downloadGroups) {
                            val groupSuccess = asyncAndAwait(group)
                            downloadOk = downloadOk && groupSuccess
                        }
                    } else {
                        downloadOk = asyncAndAwait(downloadThreads)
                    }
                    // For HLS this is a count of completed segments, not bytes; see
                    // downloadedBytes.
                    downloadType.progress = downloadedBytes
                    if (downloadOk) {
                        sendProgress(downloadInfo, true)
                        CacheManager.clearTask(downloadInfo.taskKey)
                        if (isHlsTask) mergeHlsSegments()
                        val downloadFile: File? = processDownloadFile()
                        // A null result from processDownloadFile becomes ERROR with no throwable,
                        // and no success report is sent.
                        setStatus(
                            if (downloadFile == null) "ERROR" else "SUCCESS",
                            null
                        )
                        if (downloadFile != null) DownloadReporter.reportSuccess(
                            downloadInfo.taskKey,
                            downloadInfo.downloadUrl.url,
                            downloadInfo.contentLength,
                            System.currentTimeMillis() - downloadInfo.createTime,
                            downloadInfo.downloadDuration,
                            downloadInfo.retryCount,
                            downloadInfo.downloadSource ?: "",
                            downloadInfo.referrer ?: "",
                            taskId,
                            downloadInfo.contentType,
                            isTaskSpeedLimit
                        )
                    }
                    notifyJob.cancel()
                } finally {
                    // Runs on success, failure and cancellation, so the listener always sees final
                    // progress and the limiter and mutex are released.
                    sendProgress(downloadInfo, true)
                    synchronized(this@HttpDownloadTaskImpl) {
                        // Clears startJob only if it still points at this job, because pause
                        // followed by start may already have stored a newer one.
                        if (startJob === coroutineContext[Job]) startJob = null
                    }
                    speedLimiter.pause()
                    mutex.unlock()
                }
            }
    }

    /**
     * For HLS, each segment worker counts as one unit once complete. Otherwise this is the sum of
     * bytes each worker reports as downloaded.
     */
    private val downloadedBytes: Long
        get() {
            if (isHlsTask) {
                return downloadThreads.count { it.isComplete() }.toLong()
            } else {
                return downloadThreads.sumOf { it.getReadyDownloadSize() }
            }
        }

    /**
     * Returns true only if every worker returned true. If one throws, awaitAll rethrows, the scope
     * cancels the sibling workers, and the exception reaches the run's handler.
     */
    private suspend fun asyncAndAwait(downloadThreadList: List<DownloadThread>): Boolean =
        coroutineScope {
            var ok = true
            val listJob = downloadThreadList.map { item ->
                async {
                    item.start()
                }
            }
            val result = awaitAll(*listJob.toTypedArray())
            for (item in result) {
                if (!item) {
                    ok = false
                }
            }
            return@coroutineScope ok
        }

    /**
     * Catches a partial file removed between runs. For example, a task with 5 MB saved whose file
     * no longer exists at either path fails instead of resuming into a new file.
     */
    private fun checkFileExists() {
        if (downloadedBytes > 0 && !FileUtils.getDownloadFile(
                downloadInfo.resolveFileDir(),
                downloadInfo.fileName
            )
                .exists() && !File(downloadInfo.resolveFileDir(), downloadInfo.fileName).exists()
        ) {
            throw DownloadFileException(
                File(downloadInfo.resolveFileDir(), downloadInfo.fileName),
                "File is deleted in download"
            )
        }
    }

    /**
     * A contentLength of -1 marks metadata as not yet fetched. Once set, restarts skip this step
     * and the extra request.
     */
    private fun initDownloadInfo() {
        if (downloadInfo.contentLength != -1L) return
        val stream = if (isCustomSource) {
            check(DownloadSettings.fileCache != null) { "customDataSourceProvider is null!!!" }
            DownloadSettings.fileCache!!.openStream(
                downloadInfo.taskKey,
                downloadInfo.downloadUrl,
                0,
                -1
            )
        } else {
            HttpSource(
                downloadInfo.taskKey,
                downloadInfo.downloadUrl.url,
                0,
                -1,
                downloadInfo.downloadUrl.header
            )
        }
        // The stream is opened only to obtain the response headers and is closed at once. Byte
        // transfer happens later in the DownloadThreads.
        val firstResponse = stream.open()
        stream.close()
        downloadType.downloadUrl.attachmentUrls = downloadInfo.downloadUrl.attachmentUrls
        // The interceptor chain fills downloadType from the first response. The fields below copy
        // its results back into the persisted record.
        InterceptorChain(0, firstResponse, downloadType).proceed()
        downloadInfo.contentLength = downloadType.contentLength
        downloadInfo.contentType = downloadType.etag
        downloadInfo.partSupport = downloadType.isVisible
        downloadInfo.fileName = downloadType.fileName
        downloadInfo.extInfoData = downloadType.extInfo
        saveInfo(downloadInfo)
        // Stores the response so initDownloadThreads can read the total length from
        // DownloadMetadataStore.
        DownloadMetadataStore.updateMetadata(downloadInfo.downloadUrl, firstResponse)
        notifyInfoChanged()
        logInfo("downloadInfoInit: $downloadInfo")
    }

    /**
     * Saved rows are restored first, so a resumed task keeps its original ranges and progress. New
     * rows are planned and inserted only when none exist for the task key.
     */
    private fun initDownloadThreads() {
        if (downloadThreads.isNotEmpty()) {
            return
        }
        check(downloadInfo.fileName.isNotEmpty() && downloadInfo.fileDir.isNotEmpty()) {
            "filename can't be empty!"
        }
        val taskKey = downloadInfo.taskKey
        val downloadSource = downloadInfo.downloadSource ?: ""
        val referrer = downloadInfo.referrer ?: ""
        val cacheTask = if (isCustomSource) null else CacheManager.getCacheTask(taskKey)
        val downloadFile = FileUtils.getDownloadFile(
            downloadInfo.resolveFileDir(),
            downloadInfo.fileName
        )

        val savedThreads = downloadDatabase.taskThreadDao().getByTaskKey(taskKey)
        savedThreads?.forEach {
            var urlString = downloadInfo.downloadUrl
            var localCacheTask = cacheTask
            // A row with its own URL is an attachment. It downloads from that URL and never uses
            // the main URL's cache task.
            if (it.url.isNotEmpty()) {
                urlString = DownloadUrl(it.url)
                localCacheTask = null
            }
            // Rows with no file name write into the task's main file.
            val file = if (it.fileName.isNotEmpty()) {
                FileUtils.getDownloadFile(
                    downloadInfo.resolveFileDir(),
                    it.fileName
                )
            } else {
                downloadFile
            }
            downloadThreads.add(
                DownloadThread(
                    urlString,
                    file,
                    it,
                    localCacheTask,
                    speedLimiter,
                    downloadInfo.isRequestRangeAlign,
                    downloadInfo.requestRangeLength,
                    downloadSource,
                    referrer,
                    downloadDatabase,
                    true
                )
            )
        }
        if (downloadThreads.isNotEmpty()) {
            return
        }
        val totalBytes = DownloadMetadataStore.getContentLength(downloadInfo.downloadUrl)
        // Example: 10,000,000 bytes with 3 threads and no alignment gives a block of 3,333,334, so
        // the ranges are 3,333,334, 3,333,334 and 3,333,332 bytes. With alignment and a
        // requestRangeLength of 1,048,576, the block is rounded up to 4 × 1,048,576 = 4,194,304,
        // giving 4,194,304, 4,194,304 and 1,611,392.
        val (threadCount, blockSize) =
            if (downloadInfo.partSupport && totalBytes != -1L) {
                val computedThreadCount =
                    if (totalBytes > DownloadSettings.multiThreadMinLength) downloadInfo.threadCount else 1
                val computedBlockSize =
                    if (computedThreadCount == 1) {
                        totalBytes
                    } else if (computedThreadCount > 1 && downloadInfo.isRequestRangeAlign && downloadInfo.requestRangeLength != -1L) {
                        totalBytes
                            .toDouble()
                            .div(downloadInfo.threadCount)
                            .div(downloadInfo.requestRangeLength)
                            .let { ceil(it).toLong() }
                            .times(downloadInfo.requestRangeLength)
                    } else {
                        // The +1 makes the blocks cover the remainder lost to integer division;
                        // the last range is clamped below.
                        totalBytes / computedThreadCount + 1
                    }
                computedThreadCount to computedBlockSize
            } else {
                1 to totalBytes
            }
        if (downloadInfo.partSupport && totalBytes != -1L) {
            var currentOffset = 0L
            for (i in 0 until threadCount) {
                // Aligned blocks can cover the file in fewer ranges than threads. For example, 10
                // bytes, 4 threads and a range length of 8 give ranges of 8 and 2, then stop.
                if (currentOffset >= totalBytes) {
                    break
                }
                var endOffset = currentOffset + blockSize
                if (endOffset > totalBytes) {
                    endOffset = totalBytes
                }
                val dbTaskThread = DbTaskThread(
                    taskKey = taskKey,
                    startOffset = currentOffset,
                    length = endOffset - currentOffset
                )
                logInfo(
                    "initDownloadThread taskKey=${taskKey},${dbTaskThread}"
                )
                downloadDatabase.taskThreadDao().insert(dbTaskThread)
                val downloadThread = DownloadThread(
                    downloadInfo.downloadUrl,
                    downloadFile,
                    dbTaskThread,
                    cacheTask,
                    speedLimiter,
                    downloadInfo.isRequestRangeAlign,
                    downloadInfo.requestRangeLength,
                    downloadSource,
                    referrer,
                    downloadDatabase,
                    true
                )
                downloadThreads.add(downloadThread)
                currentOffset = endOffset
            }
        } else {
            // Without range support, or with an unknown length, one row covers the whole file,
            // with length equal to totalBytes even when it is -1.
            val dbTaskThread = DbTaskThread(taskKey = taskKey, startOffset = 0L, length = totalBytes)
            downloadDatabase.taskThreadDao().insert(dbTaskThread)
            val downloadThread = DownloadThread(
                downloadInfo.downloadUrl,
                downloadFile,
                dbTaskThread,
                cacheTask,
                speedLimiter,
                downloadInfo.isRequestRangeAlign,
                downloadInfo.requestRangeLength,
                downloadSource,
                referrer,
                downloadDatabase,
                true
            )
            downloadThreads.add(downloadThread)
            logInfo(
                "initDownloadThread taskKey=${taskKey},${dbTaskThread}"
            )
        }
        // Attachment rows are added only on the first build. Entries without a file name get no
        // worker, and each attachment's length comes from the metadata store under its own URL.
        downloadInfo.downloadUrl.attachmentUrls?.forEach {
            it.filename?.let { name ->
                val dbTaskThread = DbTaskThread(
                    taskKey = taskKey,
                    startOffset = 0L,
                    length = DownloadMetadataStore.getContentLength(
                        DownloadUrl(it.url)
                    ),
                    url = it.url,
                    fileName = name
                )
                logInfo(
                    "initDownloadThread taskKey=${taskKey},${dbTaskThread}"
                )
                downloadDatabase.taskThreadDao().insert(dbTaskThread)
                val file = FileUtils.getDownloadFile(downloadInfo.resolveFileDir(), name)
                downloadThreads.add(
                    DownloadThread(
                        DownloadUrl(it.url),
                        file,
                        dbTaskThread,
                        null,
                        speedLimiter,
                        downloadInfo.isRequestRangeAlign,
                        downloadInfo.requestRangeLength,
                        downloadSource,
                        referrer,
                        downloadDatabase,
                        true
                    )
                )
            }
        }
    }

    /**
     * Recomputes progress from the persisted rows rather than from live workers. A finished task
     * reports its full content length, and a task with no rows reports 0.
     */
    @WorkerThread
    fun updateDownloadedSize() {
        if (downloadInfo.state == "SUCCESS") {
            downloadType.progress = downloadInfo.contentLength
        } else {
            downloadType.progress =
                downloadDatabase.taskThreadDao().getByTaskKey(downloadInfo.taskKey)
                    ?.sumOf { it.downloadedBytes } ?: 0
        }
    }

    /**
     * True only when a positive per-task limit is set and the limiter's remainingTime has reached
     * zero or below.
     */
    val isTaskSpeedLimit: Boolean
        get() {
            return downloadInfo.limitBytesPerSec != null && downloadInfo.limitBytesPerSec!! > 0 && speedLimiter.remainingTime <= 0L
        }

    /**
     * Delay is min(2^retryCount × 2000 ms, maxRetryTimeMillis), and retryCount is incremented
     * after it is read. Successive retries wait 2000, 4000, 8000 and 16000 ms until the cap
     * applies.
     */
    private fun launchRetry() {
        retryJob = DownloadScopes.instance.runScope.launch {
            val delayTime: Long =
                min(
                    2.0.pow(retryCount++).times(2000).toLong(),
                    DownloadSettings.maxRetryTimeMillis
                )
            delay(delayTime)
            if (isActive) {
                downloadInfo.retryCount++
                saveInfo(downloadInfo)
                DownloadReporter.reportRetry(
                    downloadInfo.taskKey,
                    downloadInfo.downloadUrl.url,
                    downloadedBytes,
                    downloadInfo.contentLength,
                    downloadInfo.retryCount,
                    downloadInfo.downloadSource ?: "",
                    downloadInfo.referrer ?: "",
                    taskId,
                    isTaskSpeedLimit
                )
                // Cleared before start because start calls cancelPendingJob, which would otherwise
                // cancel this very coroutine.
                retryJob = null
                start()
            }
        }
    }


    private fun notifyInfoChanged() {
        taskInfoChangeListener.onTaskUpdated(downloadType)
    }

    /**
     * The playlist's segments (decrypted first when its key is AES-128; without an IV a segment's
     * IV is its media sequence number, the playlist's first plus the segment's index) are merged
     * by the configured merge action into the task's file, in place of the playlist text, and
     * then deleted.
     */
    private fun mergeHlsSegments() {
        // With no merge action configured, the method returns early: segments stay as separate
        // files and are not decrypted.
        val mergeAction = DownloadSettings.instance.logger ?: return
        val dir = downloadInfo.resolveFileDir()
        val segments = downloadInfo.downloadUrl.attachmentUrls.orEmpty().filter { it.type == 2 }
            .map { FileUtils.getDownloadFile(dir, it.filename ?: "") }
        val extInfo = downloadType.extInfoMap.orEmpty()
        if (extInfo["download_ext_video_method"] == "AES-128") {
            // The key bytes are fetched with the main URL's headers. The !! throws when the method
            // is AES-128 but no key URL was stored.
            val key = SecretKeySpec(M3u8Parser.fetch(extInfo["download_ext_video_key"]!!, downloadInfo.downloadUrl.header), "AES")
            val iv = extInfo["download_ext_video_key_iv"].orEmpty().removePrefix("0x").removePrefix("0X")
            val firstSequence = extInfo["download_ext_video_media_sequence"]?.toLongOrNull() ?: 0L
            segments.forEachIndexed { index, file ->
                val ivBytes = if (iv.isEmpty()) ByteBuffer.allocate(16).putLong(8, firstSequence + index).array()
                    else ByteArray(16) { iv.padStart(32, '0').substring(it * 2, it * 2 + 2).toInt(16).toByte() }
                val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
                cipher.init(Cipher.DECRYPT_MODE, key, IvParameterSpec(ivBytes))
                // Each segment is decrypted in memory and overwritten in place before merging.
                file.writeBytes(cipher.doFinal(file.readBytes()))
            }
        }
        // Segment paths and names are passed in attachment order, the same order whose index fed
        // the IVs.
        mergeAction.onFilesMerged(segments.map { it.path }, segments.map { it.name },
            FileUtils.getDownloadFile(dir, downloadInfo.fileName))
        segments.forEach { FileOps.delete(it, CommonEnv.getContext()) }
    }

    /**
     * Returns the final file, or null when processing fails with any error code other than 1.
     */
    private fun processDownloadFile(): File? {
        try {
            lastFileException = null
            val finalFile = FileChain(taskInfo = downloadType).process()
            if (finalFile.exists()) {
                // Adopts the processed file's location, so later deletes, reports and listeners
                // refer to the renamed or moved file.
                downloadInfo.fileDir = finalFile.parentFile?.absolutePath ?: ""
                downloadInfo.fileName = finalFile.name
                downloadType.fileDir = downloadInfo.fileDir
                downloadType.fileName = downloadInfo.fileName
            }
            return finalFile
        } catch (e: DownloadFileException) {
            // errors with code 1 are kept and attached to the task once it succeeds
            if (e.code == 1) {
                lastFileException = e
                // Returning the unprocessed download file keeps the result non-null, so the run
                // reports SUCCESS with this error attached.
                return FileUtils.getDownloadFile(downloadInfo.resolveFileDir(), downloadInfo.fileName)
            }
            logInfo("processDownloadFile exception = $e")
            return null
        }
    }


    /**
     * Runs on the IO dispatcher as a child of the run. The first update arrives after one second,
     * then roughly one each second until cancelled.
     */
    private fun startProgressNotifyLoop(coroutineScope: CoroutineScope): Job {
        return coroutineScope.launch(Dispatchers.IO) {
            resetTimestamps()
            if (!isActive) return@launch
            delay(1000)
            while (true) {
                sendProgress(downloadInfo, false)
                downloadType.progress = downloadedBytes
                downloadType.markChanged(downloadInfo.downloadDuration)
                val speedInfo = speedLimiter.speedInfo
                downloadType.speedText = speedInfo.speedText
                downloadType.extraInfo = speedInfo.limitText
                downloadType.checksum = speedInfo.overflowText
                downloadType.resumeFlag = speedLimiter.state
                downloadType.resumeOffset = speedLimiter.remainingTime
                downloadType.lastUpdateTime = speedLimiter.timeBudget
                // A speed text not starting with "0" is taken to mean data is flowing, so the
                // backoff returns to its shortest delay.
                if (retryCount > 0 && !downloadType.speedText.startsWith("0")) {
                    retryCount = 0
                }
                notifyInfoChanged()
                if (!isActive) return@launch
                delay(1000)
            }
        }
    }


    /**
     * Applies a stored per-task limit only when it is positive. A null or zero limit leaves the
     * limiter at its defaults.
     */
    init {
        val limit = downloadInfo.limitBytesPerSec
        if (limit != null && limit > 0L) {
            speedLimiter.setSpeedLimit(limit)
        }
        // The reported bucket is 1 for speeds 10–19, 2 for 20–29, 3 for 30–39, 4 for 40–49, and 0
        // for any other value.
        speedLimiter.speedListener = { speed ->
            DownloadReporter.reportSpeedUpFail(
                downloadInfo.taskKey,
                downloadInfo.downloadUrl.url,
                downloadInfo.downloadSource ?: "",
                downloadInfo.referrer ?: "",
                taskId,
                isTaskSpeedLimit,
                when (speed) {
                    in 10..19 -> 1
                    in 20..29 -> 2
                    in 30..39 -> 3
                    in 40..49 -> 4
                    else -> 0
                }
            )
        }
    }
}
