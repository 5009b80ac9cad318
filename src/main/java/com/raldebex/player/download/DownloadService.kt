/*
 * Keeps one ongoing foreground notification (id 103) showing running and finished download counts,
 * and makes each finished download's file visible to the media library. The service watches the
 * download manager's unfinished-task list. Each task in START or RETRY state gets one
 * TaskObserver, kept in taskObservers, which counts its success and schedules handleFinishedTask.
 * A file listener on the dispatcher feeds the same handler. Finished files are either scanned with
 * MediaScannerConnection or, for the first type class, synced into the video table on an IO
 * coroutine, after which a completion dialog opens. The service stops itself once the list has no
 * START or RETRY task.
 */
package com.raldebex.player.download

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.lifecycle.Observer
import app.context.AppContext
import com.raldebex.app.R
import com.raldebex.dl.publish.BtFile
import app.constants.AppConstants
import app.download5.BtFileObserver
import app.download5.DownloadManager
import app.download5.TaskInfo
import app.download2.DownloadActions
import java.io.File
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.log.PLog
import media2.MediaManager
import notification.DownloadNotificationHelper
import app.popup.DownloadCompleteDialog
import app.audioplayer.ActivityStack
import app.audioplayer.AndroidVersion
import app.audioplayer.FileUtils
import app.audioplayer.SharedPrefs

class DownloadService : Service() {

    /**
     * Keyed by task key. It lets taskListObserver register at most one TaskObserver per task, and
     * lets onDestroy detach every observer it registered.
     */
    private val taskObservers = HashMap<String, Observer<TaskInfo>>()

    private lateinit var mNotificationManager: NotificationManager
    private lateinit var mNotificationBuilder: NotificationCompat.Builder

    /**
     * runningCount is the number of START/RETRY tasks in the latest list. finishedCount is the
     * number of SUCCESS events this instance has seen. Both fill the same notification format
     * string.
     */
    private var runningCount = AtomicInteger(0)
    private var finishedCount = AtomicInteger(0)

    /**
     * True while startForeground is in effect, so onStartCommand does not repeat it. It is cleared
     * whenever foreground is dropped.
     */
    private var foregroundStarted = false

    companion object {
        /**
         * A process-wide guard, set before the start request so repeated startService calls are
         * ignored. onDestroy resets it.
         */
        var serviceStarted: Boolean = false

        /**
         * Sound, vibration and lights are off so that frequent count updates stay silent. The
         * channel id must match the one given to the builder in onCreate.
         */
        @RequiresApi(Build.VERSION_CODES.O)
        fun createNotificationChannel(): NotificationChannel {
            val channel = NotificationChannel(
                "channel_id_download_service", "DownloadService",
                NotificationManager.IMPORTANCE_DEFAULT
            )
            channel.setSound(null, null)
            channel.vibrationPattern = longArrayOf(0L)
            channel.enableLights(false)
            channel.enableVibration(false)
            return channel
        }

        fun startService(context: Context) {
            if (serviceStarted) {
                return
            }
            serviceStarted = true
            val intent = Intent(context, DownloadService::class.java)
            // A plain start can throw IllegalStateException when a background start is not
            // allowed. On O and later it falls back to startForegroundService, which needs the
            // startForeground call that onCreate makes.
            try {
                context.startService(intent)
            } catch (e: IllegalStateException) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    context.startForegroundService(intent)
                }
            }
        }

        fun stopService(context: Context) {
            val intent = Intent(context, DownloadService::class.java)
            context.stopService(intent)
        }
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        PLog.debug("DownloadService", "onCreate")
        mNotificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotificationManager.createNotificationChannel(createNotificationChannel())
        }
        // A tap on the notification sends a broadcast to DownloadReceiver with action
        // "notify_count_click". FLAG_UPDATE_CURRENT reuses request code 0.
        val clickIntent = Intent(this, DownloadReceiver::class.java)
        clickIntent.action = "notify_count_click"
        val clickPendIntent = PendingIntent.getBroadcast(
            applicationContext,
            0, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT
        )

        mNotificationBuilder = NotificationCompat.Builder(this, "channel_id_download_service")
            .setSmallIcon(R.drawable.ic_notification)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setLargeIcon(BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher))
            .setContentTitle(getString(R.string.task_downloading))
            .setShowWhen(true)
            .setOngoing(true)
            .setAutoCancel(false)
            .setVibrate(longArrayOf(0L))
            .setContentIntent(clickPendIntent)
        if (AndroidVersion.isNotificationGroupSupported()) {
            /*需要给Notification设置一个组属性*/
            mNotificationBuilder.setGroup("download_group")
        }
        // Foreground starts right away, as startForegroundService requires. Later notify calls
        // reuse id 103, so they replace this notification instead of adding new ones.
        startForeground(103, mNotificationBuilder.build())
        foregroundStarted = true
        // observeForever has no lifecycle owner, so these registrations last until onDestroy
        // removes them.
        DownloadManager.instance.unfinishedTasksLiveData.observeForever(taskListObserver)
        DownloadManager.instance.dispatcher.addFileListener(
            taskListener
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        PLog.debug("DownloadService", "onDestroy")
        stopForeground(true)
        foregroundStarted = false
        val manager = DownloadManager.instance
        manager.unfinishedTasksLiveData.removeObserver(taskListObserver)
        manager.dispatcher.removeFileListener(taskListener)
        // Detaches every per-task observer still registered, including ones for tasks that never
        // reached SUCCESS.
        for (entry in taskObservers.entries) {
            DownloadManager.instance.getTaskLiveData(entry.key)
                .removeObserver(entry.value)
        }
        serviceStarted = false
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        PLog.debug("DownloadService", "onStartCommand")
        // This covers a new start request after taskListObserver dropped foreground.
        // START_NOT_STICKY means the system does not recreate the service after killing it.
        if (!foregroundStarted) {
            startForeground(103, mNotificationBuilder.build())
            foregroundStarted = true
        }
        return Service.START_NOT_STICKY
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        PLog.debug("DownloadService", "onTaskRemoved")
        // Removing the app's task stops the downloads' service. onDestroy then clears every
        // observer.
        stopSelf()
        super.onTaskRemoved(rootIntent)
    }

    /**
     * Watches one task's LiveData. It acts only on the SUCCESS state and ignores progress updates
     * apart from logging.
     */
    inner class TaskObserver : Observer<TaskInfo> {
        override fun onChanged(t: TaskInfo) {
            if (t != null) {
                PLog.verbose(
                    "DownloadService",
                    "t.state = ${t.state}  ${FileUtils.formatFileSizeFixed(
                        t.progress
                    )}/${FileUtils.formatFileSize(t.contentLength)}"
                )

                if (t.state == "SUCCESS") {

                    // Handler() binds to the current thread's looper. LiveData observers run on
                    // the main thread, so the delayed handling also runs there, 2000 ms later.
                    val mainHandler = Handler()
                    mainHandler.postDelayed(Runnable {
                        handleFinishedTask(AppContext.getContext(), t)
                    }, 2000)
                    // Detaching stops further updates for this key. The map entry stays, so
                    // taskListObserver will not observe this key again.
                    val observer: Observer<TaskInfo>? = taskObservers[t.taskKey]
                    if (observer != null) {
                        DownloadManager.instance.getTaskLiveData(t.taskKey)
                            .removeObserver(observer!!)
                    }

                    // Downloads of this kind add one to a stored counter and are deleted from the
                    // task list once done.
                    if (DownloadActions.isAdvPlayer(t)) {
                        val downloadPrivacyFileCount = SharedPrefs.getInt2("download_privacy_file_count", 0)
                        SharedPrefs.putInt2("download_privacy_file_count", downloadPrivacyFileCount+1)

                        //如果是隐私文件下载完毕，直接在“下载任务”里删除这条任务。
                        DownloadManager.instance.deleteTask(t.taskKey, false) { Unit }
                    }

                    //下载任务完成
                    val notificationContentFormat = resources.getString(R.string.tip_task_downloading)
                    // incrementAndGet returns the new value, so the text includes this task:
                    // with 2 finished, it stores 3 and shows 3.
                    val notificationContent: String = String.format(notificationContentFormat, runningCount.get(), finishedCount.incrementAndGet()) //赋值的同时+1
                    // Only the text changes. The title and other builder settings from onCreate
                    // carry over.
                    mNotificationBuilder.setContentText(notificationContent)
                    mNotificationManager.notify(103, mNotificationBuilder.build()) //更新通知
                }
            }
        }
    }

    /**
     * Runs on each change to the unfinished-task list. It shows a per-task notification for every
     * START or RETRY task, attaches observers to new ones and keeps runningCount in step.
     */
    private val taskListObserver = Observer<List<TaskInfo>> { list ->
        val startTasks = ArrayList<TaskInfo>()
        for (task in list) {
            val startState: Array<String> = arrayOf("START", "RETRY")
            if (startState.contains(task.state)) {
                startTasks.add(task)
            }
        }
        if (startTasks.isNotEmpty()) {

            for (task in startTasks) {
                DownloadNotificationHelper.instance.showNotification(this@DownloadService, task)
                if (taskObservers[task.taskKey] == null) {
                    val observer = TaskObserver()
                    DownloadManager.instance.getTaskLiveData(task.taskKey)
                        .observeForever(observer)
                    taskObservers.put(task.taskKey, observer)
                }
            }
            // The shared notification is reposted only when the count changes. For example, with 2
            // running and 3 start tasks in the list, it stores 3 and shows 3 with the current
            // finished count.
            if (startTasks.size != runningCount.get()) {
                runningCount.set(startTasks.size)
                val notificationContentFormat =
                    resources.getString(R.string.tip_task_downloading)
                val notificationContent: String =
                    String.format(
                        notificationContentFormat,
                        runningCount.get(),
                        finishedCount.get()
                    )
                mNotificationBuilder.setContentText(notificationContent)
                mNotificationManager.notify(103, mNotificationBuilder.build())
            }
        } else {
            // With no starting task left, the notification is removed and the service stopped.
            // That leads to onDestroy, which unregisters everything.
            stopForeground(true)
            foregroundStarted = false
            DownloadService.stopService(this@DownloadService) //onDestroy
        }
    }

    /**
     * Notifications of a task's file trigger handleFinishedTask, posted to the main looper. The
     * same task can also be handled by TaskObserver's delayed post.
     */
    private val taskListener: BtFileObserver.FileListener = object : BtFileObserver.FileListener {
        override fun onFile(taskKey: String, btFile: BtFile) {
            // Tasks the manager no longer knows are skipped.
            val taskInfo = DownloadManager.instance.getTask(taskKey)
            if (taskInfo != null) {
                val handler = Handler(Looper.getMainLooper())
                handler.post(Runnable {
                    handleFinishedTask(AppContext.getContext(), taskInfo)
                })
            }
        }
    }

    /**
     * Sorts the task's MIME type into a class. The first class takes the video-table path with a
     * dialog. The second is only media-scanned, using fileDir plus fileName. Any other class does
     * nothing.
     */
    fun handleFinishedTask(context: Context, taskInfo: TaskInfo) {
        PLog.verbose(
            "DownloadService",
            "download list ${DownloadManager.instance.allTasksLiveData.value}"
        )

        val mimeType = DownloadActions.getTaskMimeType(taskInfo)
        val mimeTypeLevel: Int = DownloadActions.classifyType(mimeType)
        if (mimeTypeLevel == AppConstants.RequestCodes.INSTANCE.firstCode) {
            scanTaskFile(arrayOf(DownloadActions.getFilePathOrUri(taskInfo)), taskInfo)
        } else if (mimeTypeLevel == AppConstants.RequestCodes.INSTANCE.secondCode) {
            val paths = arrayOf(File(taskInfo.fileDir, taskInfo.fileName).path)
            scanFiles(context, paths)
        }
    }

    /**
     * When each path finishes scanning, a media-scanner broadcast is sent with the resulting uri.
     */
    private fun scanFiles(context: Context, paths: Array<String>) {
        MediaScannerConnection.scanFile(
            context, paths, null
        ) { path, uri ->
            context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
        }
    }

    /**
     * Repeats the type check, then works only on the first path. An empty array does nothing.
     */
    @OptIn(DelicateCoroutinesApi::class)
    private fun scanTaskFile(paths: Array<String>, task: TaskInfo) {
        val mimeType = DownloadActions.getTaskMimeType(task)
        if (DownloadActions.classifyType(mimeType) == AppConstants.RequestCodes.INSTANCE.firstCode) {
            val url: String = task.downloadUrl.url
            if (paths.isNotEmpty()) {
                val realPath = paths[0]
                GlobalScope.launch(Dispatchers.IO) {
                    //把下载地址对应视频的路径和扩展信息同步到视频表
                    val videoFindByDownUrl = MediaManager.getVideoDataManager().getVideoInfoByPath(url)
                    if (videoFindByDownUrl != null) {
                        // join makes the rename finish before the extras are updated.
                        MediaManager.getVideoDataManager().renameVideo(videoFindByDownUrl.id, realPath).join()
                        videoFindByDownUrl.extMapInfo["key_ext_video_type"] = "0"
                        MediaManager.getVideoDataManager().updateVideoExtras(videoFindByDownUrl.id, videoFindByDownUrl.extMapInfo)
                        videoFindByDownUrl.putExtMapInfo(videoFindByDownUrl.extMapInfo)
                    }

                    // Runs whether or not a row matched, so the real path is announced either way.
                    MediaManager.getVideoDataManager().notifyVideoByPath(realPath, true, null)

                    //回到主线程弹出下载完成对话框
                    withContext(Dispatchers.Main) {
                        // The dialog opens only if some activity is currently on top. Otherwise
                        // the completion goes without a dialog.
                        val topActivity = ActivityStack.getInstance().currentActivity
                        if (topActivity != null) {
                            DownloadCompleteDialog(task, topActivity).show()
                        }
                    }
                }
            }
        }
    }

}
