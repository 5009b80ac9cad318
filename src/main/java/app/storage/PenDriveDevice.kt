/*
 * Presents a removable storage volume, identified by its filesystem UUID, as a document root. At
 * construction it builds the volume's external-storage tree URI and tries to attach the root.
 * Attaching wraps the tree in a document source and scans the root plus every file that source
 * loads. Scans run on the IO scope. Results are cached per URI in devicesByUri, stored in
 * currentDevice and posted to the status LiveData observers.
 */
package app.storage

import android.content.Context
import android.net.Uri
import androidx.documentfile.provider.DocumentFile
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.context.AppContext
import app.media2.MediaScanner
import kotlinx.coroutines.launch
import scope.IoScopeHolder
import storage.document.DocumentInfo
import storage.document.DocumentSource
import java.io.File
import java.util.ArrayList
import java.util.LinkedHashMap

class PenDriveDevice(
    private val context: Context,
    private val fsUuid: String,
    private val fsLabel: String,
    private val size: Long,
    private val rootFile: File?,
    private val filePath: String?
) : DocumentInfo {
    override fun getSize(): Long = size

    override fun getName(): String = fsUuid

    override fun getPath(): String = fsLabel

    override fun getUrl(): String? = filePath

    override fun getFile(): File? = rootFile

    private val treeUri: Uri

    private var documentSource: DocumentSource? = null

    override fun getDocumentSource(): DocumentSource? = documentSource

    var currentDevice: Folder? = null
    private val fileStack: ArrayList<DocumentFile>
    private val uriStack: ArrayList<Uri>
    private val currentUirLiveData: MutableLiveData<Uri>
    private val currentFileLiveData: MutableLiveData<DocumentFile>
    private val deviceLiveData: MutableLiveData<Folder>
    private val devicesByUri: MutableMap<Uri, Folder>

    init {
        Uri.parse(String.format("content://com.android.externalstorage.documents/tree/%s:/document/%s:", fsUuid, fsUuid))
        // Tree URI of the volume in the platform external-storage documents provider. Reading it
        // needs access already granted to this tree.
        treeUri = Uri.parse(String.format("content://com.android.externalstorage.documents/tree/%s:", fsUuid))
        fileStack = ArrayList()
        uriStack = ArrayList()
        currentUirLiveData = MutableLiveData()
        currentFileLiveData = MutableLiveData()
        deviceLiveData = MutableLiveData()
        devicesByUri = LinkedHashMap()
        initialize()
    }

    override fun getStatusLiveData(): LiveData<Folder> = deviceLiveData


    /**
     * Forces a fresh scan of the root, skipping the cache.
     */
    override fun release() {
        documentSource?.let {
            scanAndNotify(it.documentFile, true)
        }
    }

    /**
     * Returns true whenever the tree is readable, including when a root is already attached. A
     * second call never attaches twice. An unreadable or unavailable tree returns false and
     * attaches nothing.
     */
    fun initialize(): Boolean {
        val documentTree = DocumentFile.fromTreeUri(AppContext.context, treeUri)
        if (documentTree?.canRead() == true) {
            if (documentSource == null) {
                attachRoot(documentTree)
            }
            return true
        }
        return false
    }

    fun attachRoot(tree: DocumentFile?) {
        if (tree == null) return
        // The root is scanned right away, then each file delivered by loadDocumentFile is scanned
        // as it arrives.
        documentSource = DocumentFileSource(tree).also {
            scanAndNotify(it.documentFile)//store初始化文件夹
            it.loadDocumentFile { file ->
                scanAndNotify(file)
            }
            it.registerCallback(object : DocumentSource.DocumentCallback {})
        }
    }

    /**
     * Runs asynchronously and returns at once. Without force, a URI already in devicesByUri reuses
     * its cached result instead of rescanning.
     */
    fun scanAndNotify(file: DocumentFile, force: Boolean = false) {
        IoScopeHolder.ioScope.launch {
            val device = if (force) {
                MediaScanner.INSTANCE.scanFolder(file)
            } else {
                synchronized(devicesByUri) { devicesByUri[file.uri] } ?: MediaScanner.INSTANCE.scanFolder(file)
            }
            // The cache, currentDevice and the posted value are updated under one lock, so they
            // change together. postValue is used because this runs off the main thread.
            synchronized(devicesByUri) {
                currentDevice = device
                devicesByUri.put(file.uri, device)
                deviceLiveData.postValue(device)
            }
        }
    }

    companion object
}
