/*
 * Downloads a list of URLs to local files as one task, moving through states that are pushed to a
 * callback and to a "simple_download" report. start() launches one coroutine that probes each
 * URL's length, runs one DownloadThread per URL in parallel into temp paths, updates progress
 * every second on Main, and then checks md5 and renames the temp files. Uncaught failures go to
 * ErrorHandler, which either schedules a backoff retry that calls start() again or sets ERROR.
 * job, retryJob, retryCount, totalLength and items are mutable state shared by these coroutines
 * and by the public methods.
 */
package app.download6

import android.os.Looper
import android.os.SystemClock
import android.util.Log
import com.raldebex.dl.exception.DownloadHttpException
import com.raldebex.dl.model.NetworkMonitor
import com.raldebex.dl.simple.FileMd5Exception
import com.raldebex.dl.simple.FileRenameException
import com.raldebex.dl.simple.State
import app.download3.DbTaskThread
import app.download.DownloadScopes
import app.download.DownloadThread
import app.download.FileUtils
import app.download4.DownloadSettings
import app.download4.SpeedLimiter
import app.context.CommonEnv
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import java.io.File
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import app.log.PLog
import report.Report
import app.download5.DownloadUrl
import app.datasource.impl.HttpSource
import storage.FileOps
import app.util2.ByteUtils

/**
 * A reportLevel of zero or less turns off every report sent from notifyStatus; any other value is
 * passed to setMode.
 */
class SimpleDownloadTask (
        val urls: List<SimpleUrl>,
        val from: String,
        val callback: ProgressCallback,
        val retryLimit:Int = -1,//-1 为无限重试, 0 从不重试,  大于0 重试指定次数
        private val reportLevel:Int = 100
) {
    /**
     * Non-null while a download run is active; start() returns early while it is set, and the run
     * clears it in its finally block.
     */
    var job: Job? = null;
    /**
     * Set by ErrorHandler before the status changes, so the ERROR or RETRY report can attach its
     * stack trace and message.
     */
    private var error: Throwable? = null;
    var retryJob: Job? = null;
    /**
     * Exponent for the retry backoff; cancelRetry(true) and the progress loop reset it to 0.
     */
    var retryCount:Int = 0;
    /**
     * Counts retries caused by md5 mismatches; ErrorHandler stops retrying these after 3.
     */
    var md5Retries:Int = 0;

    /**
     * URLs are sorted by url first, so the order of the input list does not change the id; the id
     * is the task key for HttpSource and DbTaskThread and is the item_id in reports.
     */
    val itemId = urls.sortedWith(KeyComparator<SimpleUrl>()).joinToString();
    /**
     * -1 means the lengths have not been probed; verifyFiles sets it back to -1 on an md5
     * mismatch, which forces the next start() to probe again and rebuild items.
     */
    private var totalLength: Long = -1;
    protected val items: ArrayList<DownloadThread> = arrayListOf();
    val speedTracker = SpeedLimiter();

    /**
     * Set only on the first start(), so the FINISH wait_time includes every retry.
     */
    protected var startTime:Long = -1;
    /**
     * Every assignment notifies the callback and sends a report, even if the value is unchanged.
     */
    protected var status:State = State.NONE
        set(value) {
            field = value
            notifyStatus();
        }

    /**
     * compareValues puts a null url before any non-null url.
     */
    class KeyComparator<T : SimpleUrl> : Comparator<T> {
        override fun compare(object1: T, object2: T): Int {
            return compareValues(object1.url, object2.url)
        }
    }

    /**
     * For each URL, a present temp file is md5-checked (if an md5 is given) and renamed over the
     * final path; if there is no temp file, an existing final file is checked instead. A mismatch
     * deletes both files and throws, which ErrorHandler handles. It stops at the first failing
     * URL, and earlier URLs stay renamed.
     */
    fun verifyFiles() {
        for(url in urls) {
            val tempFile = FileUtils.instance.finishTempDownload(url.filePath);
            val savePath = tempFile.absolutePath;
            val saveFile = File(url.filePath);
            if(tempFile.exists()) {
                if(url.md5 != null) {
                    val md5 = ByteUtils.md5(savePath);
                    if(url.md5 != md5) {
                        totalLength = -1;//重跑
                        val msg = "File(name=${tempFile.name},length=${tempFile.length()}) md5 does not match, request(${url.md5}), found(${md5}), Url(${url.url})";
                        PLog.debug(TAG, msg);
                        reportMd5Error(msg);
                        deleteFiles(url);
                        throw FileMd5Exception(msg, url);
                    }
                }
                // The old final file is removed first so the rename does not meet an existing
                // target.
                if(saveFile.exists()) {
                    FileOps.delete(saveFile, CommonEnv.getContext());
                }
                if(!FileOps.rename(tempFile, CommonEnv.getContext(), saveFile)) {
                    val msg = "File($tempFile) rename to File($saveFile)";
                    PLog.debug(TAG, msg);
                    throw FileRenameException(msg, url);
                }
            } else {
                // No temp file means an earlier run may already have renamed it, so the final file
                // is checked in its place.
                if(saveFile.exists() && url.md5 != null) {
                    val md5 = ByteUtils.md5(saveFile.absolutePath);
                    if(url.md5 != md5) {
                        totalLength = -1;//重跑
                        val msg = "File(name=${saveFile.name},length=${saveFile.length()}) md5 does not match, request(${url.md5}), found(${md5}), Url(${url.url})";
                        PLog.debug(TAG, msg);
                        reportMd5Error(msg);
                        deleteFiles(url);
                        throw FileMd5Exception(msg, url);
                    }
                }
            }
        }
    }

    /**
     * Sums the bytes each thread reports as already written; the progress loop reads it every
     * second.
     */
    private val downloadedBytes:Long get() {
        var total: Long = 0;
        for(item in items) {
            total += item.getReadyDownloadSize();
        }
        return total;
    }

    /**
     * The initial NONE value does not go through the setter, so it is announced here.
     */
    init {
        notifyStatus();
    }

    /**
     * The running job is cancelled and joined before any file is deleted, so no thread is still
     * writing while its file is removed; DELETE is set last.
     */
    fun delete(deleteFile: Boolean) {
        PLog.debug(TAG, "delete, deleteFile=$deleteFile");
        cancelRetry(true);
        DownloadScopes.instance.runScope.launch {
            job?.cancelAndJoin();
            job = null;
            if(deleteFile) {
                for(url in urls) {
                    deleteFiles(url);
                }
            }
            status = State.DELETE;
        }
    }

    fun deleteFiles(url:SimpleUrl) {
        val saveFile = File(url.filePath);
        if(saveFile.exists()) {
            FileOps.delete(saveFile, CommonEnv.getContext());
        }
        val tempFile = FileUtils.instance.finishTempDownload(url.filePath);
        if(tempFile.exists()) {
            FileOps.delete(tempFile, CommonEnv.getContext());
        }
    }

    /**
     * Opens each URL at offset 0 to read its content length and builds a thread whose readySize is
     * the current temp file length, so it can resume. Unknown lengths (-1) are skipped: lengths
     * 100 and -1 give totalLength 100. If every length is unknown, totalLength becomes 0, and
     * later starts do not probe again.
     */
    fun initDownloadInfo() {
        if(totalLength != -1L) {
            return;
        }
        PLog.debug(TAG, "initDownloadInfo");
        var length: Long = 0;
        // Cleared so a second probe after an md5 reset does not add duplicate threads.
        items.clear();
        for(url in urls) {
            val src = HttpSource(itemId, url.url, 0, -1, null);
            // The probe connection is closed here; the DownloadThread does the actual transfer.
            src.use { s ->
                val response = s.open();
                val filePath = FileUtils.instance.finishTempDownload(url.filePath);
                val thread = DownloadThread(
                        DownloadUrl(url.url),
                        filePath,
                        DbTaskThread(
                                taskKey = itemId,
                                startOffset = 0,
                                length = response.contentLength,
                                readySize = filePath.length()
                        ),
                        null,
                        speedTracker,
                        false,
                        -1L,
                        from,
                        "",
                        null,
                        false
                )
                items.add(thread);
                if(response.contentLength != -1L) {
                    length += response.contentLength;
                }
            }
        }
        totalLength = length;
    }

    /**
     * reset=false keeps the backoff count, so a restart during a wait does not shorten later
     * delays.
     */
    fun cancelRetry(reset: Boolean) {
        retryJob?.cancel();
        retryJob = null;
        if(reset) {
            retryCount = 0;
        }
    }

    /**
     * A delay of -1 means 2000·2^retryCount ms, with the count incremented afterwards: 2000, 4000,
     * 8000 and so on. Any delay is capped at maxRetryTimeMillis.
     */
    fun launchRetry(delay:Long = -1) {
        PLog.debug(TAG, "launchRetry");
        retryJob?.cancel();
        status = State.RETRY;
        retryJob = DownloadScopes.instance.runScope.launch {
            var d = delay;
            if(d == -1L) {
                d = (2000.0*Math.pow(2.0, (retryCount++).toDouble())).toLong();
            }
            if(d > DownloadSettings.instance.maxRetryTimeMillis) {
                d = DownloadSettings.instance.maxRetryTimeMillis;
            }
            delay(d);
            if(!isActive) {
                return@launch ;
            }
            // Cleared before start() because start() cancels retryJob, which would otherwise
            // cancel this coroutine.
            retryJob = null;
            start();
        }
    }

    /**
     * The callback always runs on Main. Off Main the status is captured first, so a later change
     * cannot alter the value that is posted.
     */
    private fun notifyStatus() {
         if(Thread.currentThread() == Looper.getMainLooper().thread) {
             callback.onFinished(this@SimpleDownloadTask, status);
         } else {
             val s = status;
             DownloadScopes.instance.runScope.launch(Dispatchers.Main) {
                 callback.onFinished(this@SimpleDownloadTask, s);
             }
         }
        if(reportLevel <= 0) {
            return;
        }
        Report.getPublicInstance("simple_download")
                .putString("action_type", status.name)
                .putString("item_id", itemId)
                .putString("total_num", urls.size.toString())
                .putString("from", from).apply {
                    if(status == State.ERROR || status == State.RETRY) {
                        error?.let { e ->
                            putString("ext0", Log.getStackTraceString(e));
                            putString("tag_name", e.message);
                        }
                    }
                    // wait_time is added only once start() has set startTime.
                    if(status == State.FINISH && startTime > 0) {
                        val c = SystemClock.elapsedRealtime() - startTime;
                        putString("wait_time", c.toString());
                    }
                }.setMode(reportLevel);
    }

    /**
     * Runs on Main as a child of the given scope. The first update comes after 1 s, then one every
     * second until the run cancels it. retryCount is reset whenever the speed text contains no '0'
     * character.
     */
    fun progressNotifyLooper(scope: CoroutineScope):Job {
        return scope.launch(Dispatchers.Main) {
            if(!isActive) {
                return@launch;
            }
            delay(1000);
            while (true) {
                val d = downloadedBytes;
                val speedStr = speedTracker.getSpeedText();
                if(retryCount > 0 && !speedStr.contains("0")) {//重置重试次数
                    retryCount = 0;
                }
                callback.onProgress(d, totalLength, speedStr);
                if(!isActive) {
                    return@launch;
                }
                delay(1000);
            }
        }
    }

    /**
     * A server-side HTTP error while the network is connected is retried forever when retryLimit
     * is -1, or while retryCount < retryLimit; a limit of 0 gives ERROR at once. An md5 failure is
     * retried after 1 s, at most 3 times. Anything else gives ERROR. ERROR is always set on Main.
     */
    private class ErrorHandler(private val task: SimpleDownloadTask) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            exception.printStackTrace();
            PLog.warn(TAG, "exception, $exception");
            task.setError(exception);
            if(NetworkMonitor.instance.isConnected() && exception is DownloadHttpException && !exception.isClientError) {
                if(task.retryLimit == -1) {
                    task.launchRetry();
                } else if(task.retryCount < task.retryLimit) {
                    task.launchRetry();
                } else {
                    DownloadScopes.instance.runScope.launch(Dispatchers.Main) {
                        task.status = State.ERROR;
                    }
                }
            } else if(exception is FileMd5Exception && task.md5Retries < 3) {
                task.md5Retries++;
                task.launchRetry(1000); // 校验异常，1s后重试，最多3次
            } else {
                DownloadScopes.instance.runScope.launch(Dispatchers.Main) {
                    task.status = State.ERROR;
                }
            }
        }
    }

    fun setError(error: Throwable?) {
        this.error = error;
    }

    /**
     * Repeated calls during a run do nothing. Each run probes the lengths, downloads in parallel,
     * waits for all threads, then verifies and sets FINISH.
     */
    fun start() {
        if(startTime == -1L) {
            startTime = SystemClock.elapsedRealtime();
        }
        if(job != null) {
            return ;
        }
        PLog.debug(TAG, "start 1");
        cancelRetry(false);
        val errorHandler = ErrorHandler(this);
        job = DownloadScopes.instance.runScope.launch(errorHandler) {
            status = State.START;
            try {
                if(!isActive) {
                    return@launch ;
                }
                initDownloadInfo();
                if(!isActive) {
                    return@launch ;
                }
                // A false result means that thread did not complete, so verification is skipped
                // and no FINISH status is set.
                val jobs: List<Deferred<Boolean>> = items.map { thread ->
                    async {
                        return@async thread.start();
                    }
                }
                // The loop is a child of this job, so cancelling the job or a failure in the job
                // also stops the loop.
                val loopJob: Job = progressNotifyLooper(this);
                val results = awaitAll(*jobs.toTypedArray())
                var finished = true
                for(res in results) {
                    if(!res) {
                        finished = false
                    }
                }
                loopJob.cancel()//终止更新进度循环
                if(finished) {//校验文件
                    verifyFiles();
                    PLog.debug(TAG, "finish");
                    status = State.FINISH;
                }
            } finally {
                // Cleared even on failure or cancel, so the later start() from a retry can launch
                // a new job.
                job = null;
            }
        }
    }

    /**
     * Sent as its own md5_exception event and includes each thread's string form as item_src,
     * whatever the task's reportLevel.
     */
    fun reportMd5Error(msg: String) {
        Report.getPublicInstance("simple_download")
                .putString("action_type", "md5_exception")
                .putString("item_id", itemId)
                .putString("total_num", urls.size.toString())
                .putString("from", from)
                .putString("item_fmt", msg)
                .putString("item_src", items.joinToString())
                .setMode(reportLevel);
    }

    companion object {
        private const val TAG = "SimpleDownloadTask"
    }
}
