package app.download

import android.os.SystemClock
import app.download3.DbDownloadInfo
import app.download5.TaskInfo
import com.raldebex.dl.db.DownloadDatabase
import kotlinx.coroutines.launch

abstract class DownloadTask(
    val taskInfoChangeListener: DownloadListener,
    val downloadDatabase: DownloadDatabase
) {
    abstract val taskId: String
    open fun getTaskName(): String = createDownloadInfo().fileName
    open fun getTaskStatus(): String = createDownloadInfo().state

    open fun onStart() {}
    open fun onPause() {}
    open fun onStop() {}

    open suspend fun updateState(finished:Boolean) {}

    // The dispatcher's calls. A task restored before its engine exists answers them with the
    // hooks above, each named here for the state it leaves the task in: START, PAUSE, PENDING.
    open fun start() = onStop()
    open fun pause() = onStart()
    open fun pending() = onPause()
    open suspend fun delete(cleanFile: Boolean) = updateState(cleanFile)

    abstract fun createDownloadInfo(): DbDownloadInfo
    abstract fun getDownloadType(): TaskInfo

    fun saveInfo(dbDownloadInfo: DbDownloadInfo) {
        // The save is asynchronous, so the caller does not wait for the insert.
        DownloadScopes.instance.runScope.launch {
            downloadDatabase.downloadInfoDao().insert(dbDownloadInfo)
        }
    }

    private var lastSaveTime = 0L
    private var lastTickTime = 0L

    fun resetTimestamps() {
        val nowT = SystemClock.uptimeMillis()
        lastTickTime = nowT
        lastSaveTime = nowT
    }

    fun sendProgress(dbDownloadInfo: DbDownloadInfo,forceSave : Boolean) {
        // Until resetTimestamps runs, ticks are ignored so no stale interval is counted.
        if (lastTickTime == 0L) return
        val nowT = SystemClock.uptimeMillis()
        val delta = nowT - lastTickTime
        lastTickTime = nowT
        dbDownloadInfo.downloadDuration += delta
        // Saves are throttled to one per 5 s unless forced. With 1 s ticks, the save happens on
        // the sixth tick.
        if (forceSave || nowT - lastSaveTime > 5 * 1000) {
            lastSaveTime = nowT
            saveInfo(dbDownloadInfo)
        }
    }
}
