package notification

import android.content.Context
import androidx.lifecycle.Observer
import app.download.notification.DownloadNotification
import app.download5.DownloadManager
import app.download5.TaskInfo

/**
 * One progress notification per running download. A task that stops running (paused, waiting,
 * finished, failed) loses its notification, which DownloadNotification cancels itself; the next
 * start shows a new one.
 */
class DownloadNotificationHelper private constructor() {
    companion object {
        @JvmField
        val instance = DownloadNotificationHelper()
    }

    private val notifications = HashMap<String, DownloadNotification>()
    private val observers = HashMap<String, Observer<TaskInfo>>()

    fun showNotification(context: Context, task: TaskInfo) {
        if (notifications.containsKey(task.taskKey)) return
        notifications[task.taskKey] = DownloadNotification(context.applicationContext, task)
        if (!observers.containsKey(task.taskKey)) {
            val observer = Observer<TaskInfo> { info ->
                if (info == null || info.state !in arrayOf("START", "RETRY")) {
                    notifications.remove(task.taskKey)
                }
            }
            observers[task.taskKey] = observer
            DownloadManager.instance.getTaskLiveData(task.taskKey).observeForever(observer)
        }
    }
}
