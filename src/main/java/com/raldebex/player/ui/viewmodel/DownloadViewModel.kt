/*
 * Backs a download manager screen, turning two task lists from DownloadManager live data into one
 * flat, sectioned list of UIDownload rows. The list is published under the binding key
 * "download_list_data", and the screen is signalled through fired events. Edit mode and the
 * selected task keys live in this ViewModel and are copied onto the rows whenever the list is
 * rebuilt or the selection changes. Deletion goes through a confirmation dialog and then posts a
 * refresh event once every delete callback has returned. Nothing is shown until
 * observeDownloadData is called with a lifecycle owner.
 */
package com.raldebex.player.ui.viewmodel

import adplayer.AdInfo
import adplayer.NativeAdManager
import app.ads.StatsReporter
import android.app.Activity
import android.content.Context
import android.widget.ImageView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.whenResumed
import app.audioplayer.ActivityStack
import com.raldebex.app.R
import com.raldebex.player.ui.dialog.DeleteTaskInfoDialog
import com.raldebex.player.ui.dialog.DownloadLinkDialog
import com.lib.mvvm.vm.AndroidViewModel
import app.download2.DeeplinkBean
import download2.addDownloadTask
import download2.createDownload
import download2.getDownloadStyle
import download2.setSource
import download2.trackSpeedUpEvent
import app.download5.DownloadManager
import app.download5.TaskInfo
import app.event.AppEvent
import app.files.UIDownload
import app.files.UIDownloadTitle
import app.info.ExtraInfo
import kotlinx.coroutines.launch
import app.navigation.PlayerHelper
import org.greenrobot.eventbus.EventBus
import wrapper.ValueWrapper

class DownloadViewModel(context: Context) : AndroidViewModel(context) {
    /**
     * Copied onto every row by updateUIDownloadStatus; only edit and exitEdit set it.
     */
    var isEdit = false

    /**
     * Rebuilt from scratch by buildUIDownload, so rows are new objects each time and their flags
     * must be reapplied afterwards.
     */
    private val downloadListData = mutableListOf<UIDownload>()
    @JvmField
    val selectTaskKeyList = mutableListOf<String>()

    /**
     * Keeps one DeeplinkBean per task key, so a downloading row gets the same bean back on every
     * rebuild.
     */
    private val deeplinkBeanCacheMap = mutableMapOf<String, DeeplinkBean>()
    private val downloadingTasks = mutableListOf<TaskInfo>()
    private val downloadCompleteTasks = mutableListOf<TaskInfo>()

    @JvmField
    var adObject: AdInfo? = null

    fun addDownload(downUrl: String) {
        // An empty URL is ignored, and no task is created for it.
        if (downUrl.isNotEmpty()) {
            downUrl.addDownloadTask(
                context, extraInfo = ExtraInfo().apply {
                    from = "download_manager"
                    source = "manual_add"
                })
        }
    }

    fun addDownloadTask(activity: Activity) {
        DownloadLinkDialog(activity).apply {
            setOnDownListner { downUrl ->
                addDownload(downUrl)
            }
        }.show()
    }

    /**
     * Row type 0 is a section header and type 1 is a task row. For example, 2 downloading tasks, 3
     * tasks in the second list and a loaded ad give 8 rows: a header, 2 rows, a header, 1 row, the
     * ad, then 2 rows.
     */
    fun buildUIDownload() {
        downloadListData.clear()
        if (downloadingTasks.isNotEmpty()) {
            val title =
                UIDownloadTitle(
                    context.resources.getString(R.string.downloading), downloadingTasks.size
                )
            downloadListData.add(UIDownload(0, title, null, null, null))
            downloadingTasks.forEach { taskInfo ->
                val key = taskInfo.taskKey
                // The bean is created and tagged with its source only the first time a key is
                // seen.
                val deeplinkBean = deeplinkBeanCacheMap.getOrPut(key) {
                    createDownload(taskInfo.mimeType).also {
                        it.setSource(getDownloadStyle(), "speed_button")
                    }
                }
                downloadListData.add(UIDownload(1, null, taskInfo, null, null).apply { progress = deeplinkBean })
            }
        }

        if (downloadCompleteTasks.isNotEmpty()) {
            val title =
                UIDownloadTitle(
                    context.resources.getString(R.string.downloaded), downloadCompleteTasks.size
                )

            downloadListData.add(UIDownload(0, title, null, null, null))
            downloadCompleteTasks.forEachIndexed { index, taskInfo ->
                downloadListData.add(UIDownload(1, null, taskInfo, null, null))
                // The native ad goes right after the first finished task
                if (index == 0 && adObject != null) {
                    adObject?.let {
                        downloadListData.add(UIDownload.FACTORY.createFromAd(it))
                    }

                }
            }
        }
        // This restores isSelect and isEdit on the new rows from selectTaskKeyList and isEdit.
        updateUIDownloadStatus()
        setBindingValue("download_list_data", ValueWrapper(downloadListData))
        // Only an empty list fires "data_empty"; a single header row counts as non-empty.
        fireEvent(if (downloadListData.size > 0) "no_empty" else "data_empty")
    }

    fun taskCount(): Int {
        return downloadingTasks.size + downloadCompleteTasks.size
    }

    fun isSelectAll(): Boolean {
        // The selection counts as complete once it has at least as many keys as both lists hold;
        // for 3 plus 2 tasks, 5 selected keys give true.
        return selectTaskKeyList.size >= downloadingTasks.size + downloadCompleteTasks.size
    }

    fun selectCount(): Int {
        return selectTaskKeyList.size
    }

    var deleteFinishSize = 0
    private var deleteTotalSize = 0
    fun delete(activity: Activity) {
        // With nothing selected, no dialog is shown.
        if (selectTaskKeyList.isEmpty()) {
            return
        }

        showDeleteDialog(activity) { deleteFile ->
            deleteFinishSize = 0
            // The total is captured before exitEdit clears selectTaskKeyList, so deleteFinish
            // still has a target to compare against.
            deleteTotalSize = selectTaskKeyList.size
            selectTaskKeyList.forEach {
                DownloadManager.instance.deleteTask(it, deleteFile) {
                    deleteFinishSize++
                    deleteFinish()
                }
            }
            exitEdit()
        }
    }

    fun deleteFinish() {
        // The refresh event is posted once, when the last callback brings the finished count up to
        // the total, and the counter is then reset.
        if (deleteFinishSize >= deleteTotalSize) {
            deleteFinishSize = 0
            EventBus.getDefault().post(AppEvent("video_refresh_newest"))
        }
    }

    fun selectAll() {
        // Acts as a toggle: a full selection is cleared, and otherwise every row with a task key
        // is selected, so header rows are skipped.
        if (isSelectAll()) {
            selectTaskKeyList.clear()
        } else {
            selectTaskKeyList.clear()
            downloadListData.forEach {
                it.taskInfo?.taskKey?.let { taskKey ->
                    selectTaskKeyList.add(taskKey)
                }
            }
        }
        updateSelectStatus()
    }

    fun edit() {
        isEdit = true
        fireEvent("event_edit_status")
        // Entering and leaving edit mode both start with an empty selection.
        resetEditData()
        setBindingValue("download_list_data", ValueWrapper(downloadListData))
    }

    fun exitEdit() {
        isEdit = false
        fireEvent("event_edit_status")
        resetEditData()
        setBindingValue("download_list_data", ValueWrapper(downloadListData))
    }

    private fun resetEditData() {
        downloadListData.forEach {
            it.isSelect = false
        }
        selectTaskKeyList.clear()
    }

    fun selectTask(itemKey: String?, reload: Boolean = true) {
        if (itemKey == null) {
            return
        }
        if (selectTaskKeyList.contains(itemKey)) {
            selectTaskKeyList.remove(itemKey)
        } else {
            selectTaskKeyList.add(itemKey)
        }
        // Passing reload as false refreshes the row flags and the event without binding the list
        // again.
        if (reload) {
            updateSelectStatus()
        } else {
            updateUIDownloadStatus()
            fireEvent("event_select_update")
        }
    }

    private fun updateSelectStatus() {
        updateUIDownloadStatus()
        setBindingValue("download_list_data", downloadListData)
        fireEvent("event_select_update")
    }

    private fun updateUIDownloadStatus() {
        // A row is selected only if its task key is in the selection; rows without a task key stay
        // unselected.
        downloadListData.forEach { item ->
            item.isSelect = false
            item.isEdit = isEdit
            for (key in selectTaskKeyList) {
                if (item.taskInfo?.taskKey == key) {
                    item.isSelect = true
                    break
                }
            }
        }
    }

    fun showDeleteDialog(activity: Activity, callBack: (deleteFile: Boolean) -> Unit) {
        val deleteDialog = DeleteTaskInfoDialog(activity, true)
        // The callback gets the dialog's delete-file choice, and the dialog is dismissed after it
        // runs; cancelling does nothing.
        deleteDialog.setOnDoneListener {
            callBack.invoke(it)
            deleteDialog.dismiss()
        }
        deleteDialog.setOnCancelListener {
        }
        deleteDialog.show()
    }

    private val alreadyLogDeeplinkSet = mutableSetOf<String>()

    /**
     * Logs a speed-up impression at most once per task key for the life of this ViewModel, and
     * only for rows that carry a bean.
     */
    fun logSpeedUpButtonShowIfNeed(uiDownload: UIDownload) {
        val taskInfo = uiDownload.taskInfo
        taskInfo?.taskKey?.let {
            val key = if (alreadyLogDeeplinkSet.contains(it)) {
                null
            } else {
                it
            }
            key ?: return@let
            alreadyLogDeeplinkSet.add(it)

            uiDownload.progress?.trackSpeedUpEvent("imp", ENTRANCE_POSITION, it)
        }

    }

    fun observeDownloadData(owner: LifecycleOwner) {
        // Each live data source replaces its own list and then triggers a full rebuild.
        DownloadManager.instance.unfinishedTasksLiveData.observe(owner) {
            downloadingTasks.clear()
            downloadingTasks.addAll(it)
            buildUIDownload()
        }

        DownloadManager.instance.allTasksLiveData.observe(owner) {
            downloadCompleteTasks.clear()
            downloadCompleteTasks.addAll(it)
            buildUIDownload()
        }

        viewModelScope.launch {
            // The ad is requested only while the owner is resumed, and it is added only if the
            // load succeeds.
            owner.whenResumed {
                if (NativeAdManager.awaitLoad(
                        "download_native"
                    )
                ) {
                    adObject = NativeAdManager.getAdInfo(
                        "download_native", false
                    )
                    buildUIDownload()
                }
            }
        }
    }

    fun playerLocaltion(taskInfo: TaskInfo?, ivCover: ImageView) {
        // Finds the index of the task in downloadCompleteTasks; if no task matches, the index
        // stays -1 and nothing is played or reported.
        var index = -1
        downloadCompleteTasks.forEachIndexed { position, task ->
            if (task.taskKey == taskInfo?.taskKey) {
                index = position
            }
        }
        if (index in downloadCompleteTasks.indices) {
            StatsReporter.getInstance().reportEventArgs(
                "download_manager_action",
                "from",
                "download_manager",
                "act",
                "play"
            )
            // Playback takes the whole list and the start index, and it is launched from the top
            // activity, not from a passed-in one.
            ActivityStack.getInstance().topActivity?.let {
                PlayerHelper.playDownloadTasks(
                    it,
                    downloadCompleteTasks,
                    index,
                    ivCover,
                    it.resources.getString(R.string.download)
                )
            }
        }
    }

    fun removeAdItem() {
        // Clearing the ad and rebuilding drops the ad row from the list.
        adObject = null
        buildUIDownload()
    }

    companion object {
        private const val ENTRANCE_POSITION = "download_speed_up_button"
    }
}
