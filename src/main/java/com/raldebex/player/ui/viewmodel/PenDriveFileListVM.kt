package com.raldebex.player.ui.viewmodel

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.raldebex.md.database.entity.audio.AudioInfo
import com.raldebex.md.database.entity.video.VideoInfo
import com.raldebex.player.base.vm.list.BaseListViewModel
import storage.document.DocumentInfo
import storage.document.DocumentSource
import app.files.PenDriveFile
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import app.storage.Folder
import app.storage.PenDriveDevice
import androidx.documentfile.provider.DocumentFile

class PenDriveFileListVM(context: Context) : BaseListViewModel<PenDriveFile>(context) {
    @JvmField
    val listLiveData = MutableLiveData<List<PenDriveFile>?>()

    var curFolder: Folder? = null
    lateinit var folderStack: DocumentSource
    lateinit var penDriveDevice: DocumentInfo
    var penDriveFileList: List<PenDriveFile>? = null
    private var listJob: Job? = null

    override fun listLiveData(owner: LifecycleOwner): LiveData<List<PenDriveFile>?> {
        return listLiveData
    }

    fun loadPenDriveData(
        penDriveDevice: DocumentInfo, owner: LifecycleOwner,
        filter: (Any) -> Boolean
    ) {
        this.penDriveDevice = penDriveDevice
        // Without a document source the method stops here: penDriveDevice is already set, but
        // folderStack stays unset and no event or scan happens.
        val folderStack = penDriveDevice.documentSource ?: return
        this.folderStack = folderStack

        fireEvent("event_find_usb_device", penDriveDevice.path)
        // Scanned from its root once per page: a page whose view is made again (back from the player)
        // keeps the folder it showed, which the drive posts to statusLiveData as its latest value.
        if (curFolder == null) penDriveDevice.scanFiles()

        // Each status emission relaunches on the IO dispatcher and rebuilds the whole list from
        // the emitted root, so the newest root replaces the previous result.
        penDriveDevice.statusLiveData.observe(owner) { root ->
            // A folder opened from the one shown keeps it as its parent; the drive's root has none.
            if (root.parent == null && root.documentFile != folderStack.documentFile) root.parent = curFolder
            curFolder = root
            listJob?.cancel()
            listJob = viewModelScope.launch(Dispatchers.IO) {
                // Folders first, then the videos and audios accepted by the filter, each sorted by name
                val list = ArrayList<PenDriveFile>()
                list.addAll(
                    root.folders.sortedWith { f, v ->
                        f.name.lowercase(Locale.ENGLISH).compareTo(v.name.lowercase(Locale.ENGLISH) ?: "")
                    }.map {
                        PenDriveFile(it, null, null)
                    }
                )

                // Null titles compare as empty strings, so untitled videos sort first.
                root.videos.sortedWith { m1: VideoInfo, m2: VideoInfo ->
                    (m1.title?.lowercase(Locale.ENGLISH) ?: "").compareTo(
                        m2.title?.lowercase(Locale.ENGLISH) ?: ""
                    )
                }.forEach {
                    // The filter applies only to videos and audios; folders are always listed.
                    if (!filter(it)) return@forEach
                    list.add(PenDriveFile(null, it, null))
                }

                root.audios.sortedWith { m1: AudioInfo, m2: AudioInfo ->
                    (m1.title?.lowercase(Locale.ENGLISH) ?: "").compareTo(
                        m2.title?.lowercase(Locale.ENGLISH) ?: ""
                    )
                }.forEach {
                    if (!filter(it)) return@forEach
                    list.add(PenDriveFile(null, null, it))
                }

                // Set on the main thread; a build replaced by a newer emission is cancelled
                // before it gets here.
                withContext(Dispatchers.Main) {
                    penDriveFileList = list
                    listLiveData.value = list
                }
            }
        }
    }

    /** Lists a folder of the drive as its root is listed: the drive scans it and posts it to statusLiveData. */
    fun openFolder(folder: DocumentFile) = (penDriveDevice as PenDriveDevice).scanAndNotify(folder)

    /** Lists the folder above the one shown; false at the drive's root. */
    fun openParentFolder(): Boolean = curFolder?.parent?.documentFile?.also { openFolder(it) } != null

    companion object
}
