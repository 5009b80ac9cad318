/*
 * Routes file operations on a path string to one of two FileApi2 back ends: SafFileApi for strings
 * that isDocumentUri() accepts, and FileAPI for plain paths that exist on disk. When neither
 * applies, the operation returns false or null. Each public operation resolves the back end first
 * and then passes the same path to it. uriToPath turns a document URI into a filesystem path by
 * picking a storage root and appending the text after the URI's second colon.
 */
package feature.files

import android.net.Uri
import android.os.Environment

import androidx.core.net.UriCompat

import app.context.CommonEnv
import app.prisaza.isDocumentUri
import app.prisaza.logWarning

import com.raldebex.filehelper.AudioCodecMapper
import com.raldebex.filehelper.ExtFileHelper

import fileapi.FileAPI
import fileapi.FileApi2
import fileapi.SafFileApi

import java.io.File

object FileCompatAPI {

    //判断是否存在
    private fun resolveExisting(filePath: String): FileApi2? {
        if (filePath.isDocumentUri()) return SafFileApi
        if (File(filePath).exists()) return FileAPI
        return null
    }

    //判断是否能读取
    private fun resolveReadable(filePath: String): FileApi2? {
        if (filePath.isDocumentUri()) return SafFileApi
        val file = File(filePath)
        if (file.exists() && file.canRead()) return FileAPI
        return null
    }

    fun exists(filePath: String): Boolean = resolveExisting(filePath)?.exists(filePath) == true

    suspend fun delete(filePath: String): Boolean {
        val api = resolveExisting(filePath) ?: return false
        return api.delete(filePath) ?: false
    }

    /**
     * Once one delete fails, the rest of the paths are not touched and the result stays false; an
     * empty list returns true.
     */
    suspend fun deleteAll(paths: List<String>): Boolean {
        logWarning("FileCompatAPI ->delete filePaths = $paths")
        var success = true
        for (path in paths) {
            success = if (success) delete(path) else false
        }
        return success
    }

    /**
     * A local file must be both present and readable; for document URIs the answer comes from
     * SafFileApi.exists.
     */
    fun canDelete(filePath: String): Boolean {
        val api = resolveReadable(filePath) ?: return false
        return api.exists(filePath)
    }

    suspend fun rename(oldPath: String, newPath: String): String? {
        val api = resolveExisting(oldPath) ?: return null
        return api.rename(oldPath, newPath)
    }

    fun uriToPath(uri: Uri): String? {
        val documentUri = UriCompat.toSafeString(uri)
        var path: String? = null
        val urlPrefix: String
        val sym = ":"
        val colon = documentUri.indexOf(sym, documentUri.indexOf(sym) + 1)
        val defaultStorageDir = Environment.getExternalStorageDirectory()
        val defaultStoragePath = "${defaultStorageDir.absolutePath}${File.separator}"
        urlPrefix = defaultStoragePath
        // Cached SD card paths are used when present; otherwise volume paths are queried through
        // the app context.
        val extPaths = ExtFileHelper.sdCardPaths ?: ExtFileHelper.getVolumePaths(CommonEnv.getContext(), AudioCodecMapper.SD)
        logWarning("uriToPath extPaths = $extPaths")
        // use the external volume whose name appears in the document id as root
        for (extPath in extPaths) {
            val file = File(extPath)
            val extName = "${File.separator}${file.name}:"
            // The loop does not break, so if several volume names appear in the URI, the last
            // match in extPaths becomes the root.
            if (extName.isNotEmpty() && documentUri.contains(extName, ignoreCase = true)) {
                path = "$extPath${File.separator}"
            }
        }
        if (path == null) {
            path = urlPrefix
        }
        // Everything after the first ':' following the scheme separator is appended to the root.
        // With no such colon, the result is null.
        if (colon > 0) {
            val tmp = documentUri.substring(colon + 1, documentUri.length)
            path += tmp
        } else {
            path = null
        }
        return path
    }

    fun resolveUriString(uriStr: String): String? {
        return if (uriStr.isDocumentUri()) uriToPath(Uri.parse(uriStr)) else uriStr
    }
}
