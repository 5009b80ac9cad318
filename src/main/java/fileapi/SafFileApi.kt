/*
 * Implements delete, rename, copy and existence checks through the Storage Access Framework, where
 * each path is a content URI string turned into a DocumentFile. The file operations run on the IO
 * dispatcher, and copyFileToDir picks a free target name with findAvailableName before writing.
 * requestPermission and requestPermissionFile build an open-tree or open-document intent and hand
 * it to startPermissionRequest, which launches it on the main thread and persists read and write
 * grants for the returned URI. requestPermission also saves the chosen tree URI in
 * SafPermissionStore, under the given key or a random UUID.
 */
package fileapi

import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.storage.StorageManager
import android.provider.DocumentsContract
import androidx.documentfile.provider.DocumentFile
import androidx.fragment.app.FragmentActivity
import app.context.AppContext
import app.prisaza.copyStream
import app.prisaza.logWarning
import app.prisaza.openInputStreamFor
import app.prisaza.suspendLaunchIntent
import app.prisaza.toDocumentFile
import app.prisaza.uriStringToDocumentFile
import feature.files.SafPermissionStore
import java.io.File
import java.net.URLConnection
import java.net.URLEncoder
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

object SafFileApi : FileApi2 {
    override suspend fun delete(path: String): Boolean = withContext(Dispatchers.IO) {
        // A path that yields no DocumentFile and a failed delete both give false.
        val result = path.uriStringToDocumentFile()?.delete() ?: false
        logWarning("SAFFileAPI -> delete $path result = $result")
        result
    }

    override suspend fun rename(
        path: String,
        newName: String,
    ): String = withContext(Dispatchers.IO) {
        path.uriStringToDocumentFile()?.let { file ->
            logWarning("SAFFileAPI -> rename ${file.uri} newName = $newName")
            // The rename only runs when a parent tree document is found; otherwise, or when the
            // path yields no document, the result is an empty string. The renameTo result is not
            // checked, and the returned string is file.uri read after the call.
            file.getParentTreeDocument()?.let { parent ->
                file.renameTo(parent.findAvailableName(newName))
                file.uri.toString()
            }
        } ?: ""
    }

    override suspend fun copyFileToDir(
        sourcePath: String,
        destDirUri: String,
        fileName: String?,
        onProgress: ((read: Long, bytesTotal: Long) -> Unit)?,
    ): String? = withContext(Dispatchers.IO) {
        val parentDir =
            destDirUri.uriStringToDocumentFile() ?: return@withContext null
        // The source is first tried as a plain File; only if no such file exists is the path read
        // as a document URI, so sourceDocument stays null for local files and later calls fall
        // back to source.
        val source = File(sourcePath)
        if (!parentDir.exists()) {
            return@withContext null
        }

        var sourceDocument: DocumentFile? = null
        if (!source.exists()) {
            sourceDocument = sourcePath.uriStringToDocumentFile()
            if (sourceDocument == null || !sourceDocument.exists())
                return@withContext null
        }
        // An explicit fileName wins, then the document's name, then the local file's name.
        val fileName = fileName ?: (sourceDocument?.name ?: source.name)
        val type = URLConnection.guessContentTypeFromName(fileName)
        // The name is checked against the destination's children, so an existing "a.txt" makes the
        // copy "a(1).txt".
        val targetFileName = parentDir.findAvailableName(fileName)
        val targetFile = parentDir.createFile(type, targetFileName)
        if (targetFile != null) {
            AppContext.context.contentResolver.openOutputStream(targetFile.uri)
                ?.let { outputStream ->
                    val totalCount =
                        sourceDocument?.length() ?: source.length()
                    // Progress is reported once with 0 before any bytes are copied, then after
                    // each read.
                    onProgress?.invoke(0, totalCount)
                    copyStream(
                        this,
                        source.openInputStreamFor(
                            sourceDocument
                        ), outputStream, 1024
                    ) { readCount ->
                        onProgress?.invoke(readCount, totalCount)
                    }
                    // If the coroutine was cancelled during the copy, the partial target is
                    // deleted, but its URI string is still returned.
                    if (!isActive) {
                        targetFile.delete()
                    }
                    return@withContext targetFile.uri.toString()
                }
        }
        // Reached when createFile or openOutputStream returns null.
        null
    }

    override fun exists(file: String): Boolean {
        return file.uriStringToDocumentFile()?.exists() ?: false
    }

    /**
     * Each variant is rebuilt from the original name, split at the first dot: "a.tar.gz" becomes
     * "a(1).tar.gz", then "a(2).tar.gz". A name with no dot, or one starting with a dot such as
     * ".nomedia", gets ".(n)" appended, giving ".nomedia.(1)". Every loop pass calls findFile on
     * the directory again.
     */
    fun DocumentFile.findAvailableName(name: String): String {
        var finalName = name
        var factor = 1
        while (findFile(finalName) != null) {
            val index = name.indexOf(".")
            if (index > 0) {
                finalName = "${name.substring(0, index)}(${factor})${
                    name.substring(
                        index
                    )
                }"
            } else {
                finalName = "${name}.(${factor})"
            }
            factor++
        }
        return finalName
    }

    /**
     *根据主储存卷标签,请求文件夹权限，返回文件树
     * **/
    suspend fun requestPermission(
        activity: FragmentActivity,
        permissionKey: String? = null,
        openDir: String? = null,
    ): DocumentFile? {
        logWarning("FASCompatApi -> permission key = $permissionKey openDir = $openDir")
        val context = AppContext.context
        val storageManager = context.getSystemService(Context.STORAGE_SERVICE) as StorageManager
        // On Q and later the intent comes from the primary storage volume; from Lollipop to P it
        // is a plain open-tree intent; on older versions no request is made and null is returned.
        val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            storageManager.primaryStorageVolume.createOpenDocumentTreeIntent()
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Intent(Intent.ACTION_OPEN_DOCUMENT_TREE).apply {
                @Suppress("WrongConstant")
                flags = Intent.FLAG_GRANT_WRITE_URI_PERMISSION
            }
        } else {
            return null
        }
        val documentFile = startPermissionRequest(activity, openDir, intent)
        // The grant is stored only when the user picked a tree.
        if (documentFile != null) {
            SafPermissionStore.INSTANCE.savePermission(
                permissionKey ?: UUID.randomUUID().toString(),
                documentFile.uri
            )
        }
        return documentFile
    }

    suspend fun startPermissionRequest(
        activity: FragmentActivity,
        openDir: String?,
        intent: Intent,
    ): DocumentFile? = withContext(Dispatchers.Main) {
        logWarning("FASCompatApi -> permissionDirForPath openDir = $openDir")
        // On O and later the picker starts at openDir; with external storage at
        // /storage/emulated/0, "/storage/emulated/0/Download" gives the document id
        // "primary:Download".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val initUri = DocumentsContract.buildDocumentUri(
                "com.android.externalstorage.documents",
                buildVolumePath("primary", openDir)
            )
            intent.putExtra(
                DocumentsContract.EXTRA_INITIAL_URI, initUri
            )
        }
        // The second element is the result intent, and its data is null when the user cancels.
        val uri = activity.suspendLaunchIntent(intent).second?.data
        logWarning("FASCompatApi -> permissionDirForPath result uri = $uri")
        if (uri == null) return@withContext null
        val resolver = AppContext.context.contentResolver
        persistUriPermission(resolver, uri)
        uri.toDocumentFile()
    }

    /**
     *根据主储存卷标签,请求文件权限，返回文件
     * **/
    suspend fun requestPermissionFile(
        activity: FragmentActivity,
        mimeType: Array<String>?,
        openDir: String?,
    ): DocumentFile? {
        logWarning("FASCompatApi -> permissionFile  openDir = $openDir mimeType = ${mimeType?.contentToString()}")
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).also {
                // Null or empty mimeType allows any type without CATEGORY_OPENABLE; otherwise the
                // types are joined with "|", so ["image/png","image/jpeg"] gives
                // "image/png|image/jpeg", and the array is also passed as EXTRA_MIME_TYPES.
                if (mimeType.isNullOrEmpty()) {
                    it.type = "*/*"
                } else {
                    it.addCategory(Intent.CATEGORY_OPENABLE)
                    val sb = StringBuilder()
                    for (i in mimeType.indices) {
                        sb.append(mimeType[i])
                        if (i != mimeType.size - 1) {
                            sb.append("|")
                        }
                    }
                    it.type = sb.toString()
                    it.putExtra(Intent.EXTRA_MIME_TYPES, mimeType)
                }
            }
            startPermissionRequest(activity, openDir, intent)
        } else {
            null
        }
    }

    fun persistUriPermission(resolver: ContentResolver, uri: Uri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Read and write are requested together, so the platform throws SecurityException if
            // the returned grant cannot be persisted with both.
            resolver.takePersistableUriPermission(
                uri,
                (Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
            )
        }
    }

    /**
     * The path is made relative to the external storage directory and its leading slash removed; a
     * null or empty path gives just "primary:".
     */
    fun buildVolumePath(volumeId: String = "primary", path: String?): String {
        return "${volumeId}:" + (if (path.isNullOrEmpty()) "" else File(path).relativeTo(
            Environment.getExternalStorageDirectory()
        ).absolutePath.removePrefix("/"))
    }

    /**
     * parentFile is used when available; otherwise the URI string is cut at the last encoded slash
     * "%2F", so ".../document/primary%3ADownload%2Fa.txt" yields
     * ".../document/primary%3ADownload". That prefix is used only if it is a document URI whose
     * tree document exists, and the result is always rebuilt with fromTreeUri.
     */
    fun DocumentFile.getParentTreeDocument(): DocumentFile? {
        val uri = (if (parentFile != null) parentFile?.uri
        else {
            val path = uri.toString()
            val index = path.lastIndexOf(URLEncoder.encode("/"))
            if (index <= 0) {
                null
            } else {
                val rootUri = path.substring(0, index)
                val treeUri = Uri.parse(rootUri)
                if (DocumentFile.isDocumentUri(AppContext.context, treeUri).not()) {
                    null
                } else {
                    DocumentFile.fromTreeUri(AppContext.context, treeUri)?.takeIf { it.exists() }?.uri
                }
            }
        })
        return if (uri != null) DocumentFile.fromTreeUri(AppContext.context, uri) else null
    }
}
