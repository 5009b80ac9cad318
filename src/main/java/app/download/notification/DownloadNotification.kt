/*
 * Shows and keeps updating one status-bar notification for a single download task. The constructor
 * registers the low-importance channel on API 26+, builds a notification whose tap sends a
 * broadcast carrying the task key, posts it under the key's hash code and subscribes to the task's
 * LiveData. Each update refreshes the views through refreshViews, which picks a layout, loads the
 * cover, writes the text and ends in updateNotification. That last step posts at most once every 2
 * seconds. A null, PAUSE or PENDING update cancels any delayed post, removes the notification and
 * unsubscribes.
 */
package app.download.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.text.TextUtils
import android.widget.RemoteViews
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.lifecycle.Observer
import app.audioplayer.AndroidVersion
import app.audioplayer.FileUtils
import app.constants.AppConstants
import app.context.AppContext
import app.download2.DownloadActions
import app.download5.DownloadManager
import app.download5.TaskInfo
import app.util2.DensityUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.raldebex.app.R
import com.raldebex.player.download.DownloadReceiver
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.io.File

/**
 * 单个下载任务的通知栏进度显示
 */
class DownloadNotification(val context: Context, var taskInfo: TaskInfo) {
    companion object {
        @RequiresApi(Build.VERSION_CODES.O)
        fun createChannel(): NotificationChannel {
            // Sound, lights and vibration are all off so that frequent progress posts stay silent;
            // the id must match the one given to the builder below.
            val channel = NotificationChannel("channel_id_download", "Download", NotificationManager.IMPORTANCE_LOW)
            channel.setSound(null, null)
            channel.enableLights(false)
            channel.enableVibration(false)
            return channel
        }
    }


    private val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(createChannel())
        }
    }


    private val builder: NotificationCompat.Builder
    private lateinit var normalViews: RemoteViews
    private lateinit var progressViews: RemoteViews
    /**
     * Points at whichever of normalViews or progressViews fits the current state; updateContent
     * and the cover callback write into it before each build.
     */
    private var currentViews: RemoteViews

    /**
     * Only states other than PAUSE and PENDING keep the notification: those adopt the new TaskInfo
     * and redraw. Null, PAUSE and PENDING fall through to cancelNotification, which also detaches
     * this observer.
     */
    private val taskObserver = Observer<TaskInfo?> {
        if (it == null) {
            updateJob?.cancel()
        } else if (!arrayOf("PAUSE", "PENDING").contains(it.state)) {
            taskInfo = it
            refreshViews()
            return@Observer
        } else {
            updateJob?.cancel()
        }
        cancelNotification()
    }
    private lateinit var notification: Notification
    /**
     * Starting at 0 makes the first throttled check pass at once, because the elapsed time is
     * huge.
     */
    private var lastUpdateTime = 0L
    private var updateJob: Job? = null
    /**
     * Counts only posts that went through the 2-second path. The getters build fresh RemoteViews
     * whenever it is a multiple of 10. It is 0 before the first post, then 10, 20 and so on.
     */
    private var tickCount=0
    private var firstNotification =false
    /**
     * Stops repeated cover requests; the getters reset it when they rebuild the views and no
     * bitmap or request exists.
     */
    private var coverLoading = false
    private var coverLoaded=false
    /**
     * Kept so a reload can clear the earlier request; coverBitmap is reapplied to each freshly
     * built RemoteViews.
     */
    private var coverRequest:Target<Bitmap>?=null
    private var coverBitmap:Bitmap?=null

    init {
        val intent = Intent(context, DownloadReceiver::class.java)
        intent.action = "notify_task_click"
        intent.putExtra("task_key", taskInfo.taskKey)
        // Using the key's hash as the request code gives each task its own PendingIntent, and
        // FLAG_UPDATE_CURRENT refreshes the extras when the code repeats.
        val pendingIntent = PendingIntent.getBroadcast(context.applicationContext, taskInfo.taskKey.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT)
        normalViews = RemoteViews(context.packageName, R.layout.layout_notification_download)
        progressViews = RemoteViews(context.packageName, R.layout.layout_notification_download_progress)
        currentViews = progressViews


        builder = NotificationCompat.Builder(context, "channel_id_download")
            .setPriority(Notification.PRIORITY_LOW)
            .setSmallIcon(R.drawable.ic_notification)
            .setShowWhen(false)
            .setAutoCancel(false)
            .setContentIntent(pendingIntent)
            .setContent(currentViews)
            .setVibrate(longArrayOf(0))
        // From Android N, download notifications share one group so the system can bundle them.
        if (AndroidVersion.isAtLeastN()) builder.setGroup("download_group")
        notification = builder.build()

        // At this point firstNotification is still false and lastUpdateTime is 0, so this refresh
        // posts right away and tickCount becomes 1.
        refreshViews()

        // observeForever has no lifecycle owner; the observer stays until cancelNotification
        // removes it.
        DownloadManager.instance.getTaskLiveData(taskInfo.taskKey).observeForever(taskObserver)
        notificationManager.notify(taskInfo.taskKey.hashCode(), notification)
        // Makes the next updateNotification post at once instead of going through the 2-second
        // throttle.
        firstNotification=true
    }

    /**
     * Cancels with the same hash-code id used for posting. It does not cancel updateJob; the
     * observer does that before calling here.
     */
    fun cancelNotification() {
        InterceptorChain.getInstance().stopIntercept(taskInfo.taskKey)
        notificationManager.cancel(taskInfo.taskKey.hashCode())
        DownloadManager.instance.getTaskLiveData(taskInfo.taskKey).removeObserver(taskObserver)
    }

    /**
     * On a tick that is a multiple of 10, this replaces the layout with a new RemoteViews and
     * reapplies the cached cover. On any other tick it returns the existing instance.
     */
    fun getNormalViews():RemoteViews{
        if (tickCount%10==0){
            normalViews = RemoteViews(context.packageName, R.layout.layout_notification_download)
            coverBitmap?.let { normalViews.setImageViewBitmap(R.id.ivCover, it) }
            // Without a bitmap or a pending request, the next loadCover sets the icon again.
            if (coverBitmap == null && coverRequest == null) coverLoading = false
        }
        return normalViews
    }

    fun getProgressViews():RemoteViews{
        if (tickCount%10==0){
            progressViews = RemoteViews(context.packageName, R.layout.layout_notification_download_progress)
            coverBitmap?.let { progressViews.setImageViewBitmap(R.id.ivCover, it) }
            if (coverBitmap == null && coverRequest == null) coverLoading = false
        }
        return progressViews
    }

    /**
     * Tracing the throttle: if 500 ms have passed since the last post, a job waits 1500 ms and
     * runs this again. A newer call within the window cancels that job, so only the latest builder
     * state is posted.
     */
    fun updateNotification() {
        //首次显示后的第一次刷新立即提交
        if (firstNotification){
            notification = builder.build()
            notificationManager.notify(taskInfo.taskKey.hashCode(), notification)
            firstNotification=false
            return
        }
        //距上次刷新不足2秒时延后刷新
        val elapsed = System.currentTimeMillis() - lastUpdateTime
        if (elapsed > 2000) {
            tickCount++
            lastUpdateTime = System.currentTimeMillis()
            notification = builder.build()
            // Exceptions from notify are swallowed so a failed post cannot break the observer or
            // cover callbacks that lead here.
            try {
                notificationManager.notify(taskInfo.taskKey.hashCode(), notification)
            } catch (_: Exception) {
            }
        } else {
            updateJob?.cancel()
            // MainScope runs the delayed post on the main thread; the job is stored so the next
            // call or a pause can cancel it.
            updateJob = MainScope().launch {
                delay(2000 - elapsed)
                updateNotification()
            }
        }
    }

    /**
     * With reload true, an already loaded bitmap ends the call. Otherwise the earlier request is
     * cleared and the guard is reset, so the downloaded file itself is tried. With firstCode, an
     * empty image path falls through to the video icon, secondCode sets the audio icon, and any
     * other class sets the video icon.
     */
    fun loadCover(reload:Boolean=false) {
        if (reload){
            if (coverLoaded){
                return
            }else{
                Glide.with(context).clear(coverRequest)
                coverLoading=false
            }
        }
        if (coverLoading) return
        // The same pixel value is used as both the target width and height, giving a 40dp square.
        val size = DensityUtils.dpFloatToPx(AppContext.context, 40f)
        coverLoading = true
        when (DownloadActions.classifyType(DownloadActions.getTaskMimeType(taskInfo))) {
            AppConstants.RequestCodes.INSTANCE.firstCode -> {
                var logo = ""
                if (reload){
                    logo=taskInfo.fileDir+ File.separator+taskInfo.fileName
                }else{
                    logo = taskInfo.extInfoMap?.get("cover") ?: ""
                }
                if (logo.isNotEmpty()) {
                    coverRequest=Glide.with(context).asBitmap().load(logo).into(object : SimpleTarget<Bitmap>(size, size) {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            // The RGB_565 copy uses two bytes per pixel instead of four and drops
                            // alpha; it is what the views and coverBitmap keep.
                            val bitmap = resource.copy(Bitmap.Config.RGB_565, false)
                            normalViews.setImageViewBitmap(R.id.ivCover, bitmap)
                            progressViews.setImageViewBitmap(R.id.ivCover, bitmap)
                            currentViews.setImageViewBitmap(R.id.ivCover, bitmap)
                            coverBitmap = bitmap
                            coverLoaded=true
                            updateNotification()
                        }
                    })
                    return
                }

            }
            AppConstants.RequestCodes.INSTANCE.secondCode -> {
                normalViews.setImageViewResource(R.id.ivCover, R.drawable.notifcation_icon_audio)
                progressViews.setImageViewResource(R.id.ivCover, R.drawable.notifcation_icon_audio)
                return
            }
        }
        normalViews.setImageViewResource(R.id.ivCover, R.drawable.notifcation_icon_video)
        progressViews.setImageViewResource(R.id.ivCover, R.drawable.notifcation_icon_video)
    }


    /**
     * ERROR and SUCCESS use the plain layout and every other state uses the progress layout. The
     * content is set before the cover and text are written, so both land in the views that get
     * built.
     */
    fun refreshViews() {
        currentViews = if (arrayOf("ERROR", "SUCCESS").contains(taskInfo.state)) {
            getNormalViews()
        } else {
            getProgressViews()
        }
        builder.setContent(currentViews)
        loadCover()
        updateContent()
    }

    fun updateContent() {
        if (arrayOf("ERROR", "SUCCESS").contains(taskInfo.state)) {//暂停和等待状态按进度来
            val string:String
            val textColor:Int
            if (taskInfo.state == "ERROR") {
                string=context.getString(R.string.download_failed)
                // This literal is past the Int range, so it is a Long in Kotlin and needs toInt();
                // the top byte ff is full alpha.
                textColor=0xffDE3030.toInt()
            } else{
                string=context.getString(R.string.download_completed)
                textColor=Color.BLACK
            }
            currentViews.setTextColor(R.id.tv1,textColor)
            currentViews.setTextViewText(R.id.tv1, string)
            currentViews.setTextViewText(R.id.tv2, taskInfo.fileName)
            builder.setOngoing(false)
            builder.setAutoCancel(true)
            if (taskInfo.state == "SUCCESS"){
                // A reload here tries the finished file as the cover, unless a bitmap has already
                // loaded.
                loadCover(true)
            }
        } else {
            // For example, 5,000,000 of 20,000,000 bytes gives 25.0, which shows as bar value 25
            // and text "25.00%".
            var progress = taskInfo.progress.toFloat() / taskInfo.contentLength * 100
            // A length of -1 gives a negative value or -0.0; both are shown as 0.
            if (progress <= 0f) progress = 0.0f
            currentViews.setProgressBar(R.id.progressBar, 100, progress.toInt(), false)
            currentViews.setTextColor(R.id.tv1,Color.BLACK)
            // TextUtils.isEmpty covers both null and empty names, and in either case the URL is
            // shown instead.
            currentViews.setTextViewText(R.id.tv1, if (TextUtils.isEmpty(taskInfo.fileName)) taskInfo.downloadUrl.url else taskInfo.fileName)

            var totalSize = taskInfo.contentLength
            if (totalSize == -1L) totalSize = 0L
            val progressSize = FileUtils.formatFileSize(taskInfo.progress) + "/" + FileUtils.formatFileSize(totalSize)
            var content=""
            // Only RETRY and START fill the second line; any other state leaves it empty.
            when (taskInfo.state) {
                "RETRY" -> content = progressSize + "   " + String.format("%.2f", progress) + "%   " + context.getString(R.string.retrying)
                "START" -> content = progressSize + "   " + String.format("%.2f", progress) + "%   " + taskInfo.speedText
            }
            currentViews.setTextViewText(R.id.tv2, content)
            // Auto-cancel stays off while a task runs, so tapping the notification does not remove
            // it.
            builder.setAutoCancel(false)
        }
        updateNotification()
    }
}
