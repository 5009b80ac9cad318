/*
 * Reads download limits and options from shared preferences and applies them to the shared
 * DownloadManager instance through a DownloadConfig. Three seconds later, on the main thread, it
 * subscribes to the manager's list of unfinished tasks, so that each update starts DownloadService
 * when some task is waiting to run.
 */
package app.media.sync

import app.audioplayer.SharedPrefs
import app.config2.DebugConfig
import app.config2.NetworkCallback
import app.download.HlsFileMerger
import app.download5.DownloadConfig
import app.download5.DownloadManager
import app.download5.TaskInfo
import app.threads.BaseWorker
import com.raldebex.player.IsOnApplication
import com.raldebex.player.download.DownloadService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import player.source.DecryptDataSourceFactory

class DownloadTask : BaseWorker("DownloadTask", true) {

    override fun run() {

        val maxDownloadTask = SharedPrefs.getInt2("max_download_task", 3)
        val wifiOnly = SharedPrefs.getBoolean2("download_wifi_only", false)

        // Both speed limits are the stored preference times 1024, so a stored 200 becomes 204800,
        // while the default 0 stays 0.
        val btDownloadSpeed =
            SharedPrefs.getInt2("max_bt_download_speed", 0) * 1024
        val btUploadSpeed =
            SharedPrefs.getInt2("max_bt_upload_speed", 0) * 1024

        DownloadManager.instance
            .config(
                DownloadConfig.Builder()
                    .debugMode(DebugConfig.isDevMode())
                    .cacheDir(IsOnApplication.getApplication().cacheDir)
                    .maxDownloadTask(maxDownloadTask)
                    .wifiOnly(wifiOnly)
                    .encryptVideoDataSource(DecryptDataSourceFactory())
                    .maxBtDownloadSpeed(btDownloadSpeed)
                    .maxBtUploadSpeed(btUploadSpeed)
                    .addInterceptor(NetworkCallback())
                    .apply { hlsFileMergeAction = HlsFileMerger() }
                    .build()
            )

        // LiveData.observeForever has to be called on the main thread, which is why this runs on
        // Dispatchers.Main.
        GlobalScope.launch(Dispatchers.Main) {

            delay(3000)

            // The observer is registered without a lifecycle owner, so it fires on every change of
            // the list.
            DownloadManager.instance
                .unfinishedTasksLiveData
                .observeForever { tasks ->
                    startPendingDownloads(tasks)
                }
        }
    }

    // Starts the download service if any task is in the START or RETRY state.
    private fun startPendingDownloads(tasks: List<TaskInfo>) {
        var unfinishedTasks = false
        if (tasks.isNotEmpty()) {
            tasks.forEach {
                if ((it.state == "START") || (it.state == "RETRY")) {
                    unfinishedTasks = true
                    // return@forEach only ends this lambda call, so the loop still visits the
                    // remaining tasks, and the flag stays true.
                    return@forEach
                }
            }
        }

        if (unfinishedTasks) {
            DownloadService.startService(IsOnApplication.getApplication())
        }
    }
}
