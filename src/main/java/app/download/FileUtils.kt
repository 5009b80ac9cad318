/*
 * Helpers for download files: naming, MIME guessing, size formatting and finishing partial files.
 * An in-progress download sits at its path plus TEMP_EXT and a finished one at its path plus
 * COMPLETE_EXT. finishTempDownload moves the first to the second, and the MIME helpers strip both
 * suffixes before looking at the extension. MIME lookups go through URLConnection and MimeTypeMap,
 * and getFileCategory turns the MIME prefix into a MediaType.
 */
package app.download

import android.webkit.MimeTypeMap
import android.webkit.URLUtil
import app.context.CommonEnv
import storage.FileOps
import app.storage2.MediaType
import java.io.Closeable
import java.io.File
import java.io.IOException
import java.net.URLConnection
import java.util.Locale
import kotlin.math.ln
import kotlin.math.pow

object FileUtils {
    @JvmField
    val instance = this

    fun closeQuietly(closeable: Closeable?) {
        try {
            closeable?.close()
        } catch (ignored: IOException) {
        }
    }

    fun closeQuietly(stream: com.raldebex.dl.stream.MediaStream?) {
        try {
            stream?.close()
        } catch (ignored: IOException) {
        }
    }
    const val COMPLETE_EXT = ".xdl"

    const val TEMP_EXT = ".tmp"

    private val SUBTITLE_EXTENSIONS = arrayOf("srt", "sub", "ssa", "ass", "sbv", "smi", "sami", "ttml", "vtt")
    fun getDownloadFile(downloadDir: String, name: String): File {
        return finishTempDownload(File(downloadDir, name).absolutePath)
    }
    fun resolveMimeType(fileName: String, mimeType: String): String {
        // Only the generic binary type is replaced by a guess from the name; any other type the
        // caller passes is kept as given.
        return if (mimeType == "application/octet-stream") {
            guessMimeType(fileName)
        } else {
            mimeType
        }
    }
    fun formatFileSize(bytes: Long, si: Boolean): String {
        val unit = if (si) 1000f else 1024f
        if (bytes < unit) return "$bytes B"
        // exp is the whole part of log base unit of bytes, e.g. 1536 with si false gives ln 1536 /
        // ln 1024 ≈ 1.06, so exp 1, prefix "Ki" and "1.5 KiB"; with si true it gives "1.5 kB".
        val exp = (ln(bytes.toFloat()) / ln(unit.toDouble()).toFloat()).toInt()
        val pre = (if (si) "kMGTPE" else "KMGTPE")[exp - 1].toString() + if (si) "" else "i"
        return String.format(Locale.ENGLISH, "%.1f %sB", bytes / unit.toDouble().pow(exp).toFloat(), pre)
    }
    fun getFileExtension(url: String): String? {
        var result = MimeTypeMap.getFileExtensionFromUrl(url)
        if (result == null || result.isEmpty()) {
            // The fallback keeps everything after the first dot, e.g. "a.b.mp4" gives "b.mp4";
            // with no dot the result stays null or empty.
            val idx = url.indexOf(".")
            if (idx >= 0) {
                result = url.substring(idx + 1, url.length)
            }
        }

        return result
    }
    fun getFileCategory(fileName: String): MediaType {
        val mime = getMimeTypeFromName(fileName)
        return when {
            mime.startsWith("video") -> MediaType.VIDEO
            // An empty MIME from an unknown extension matches no prefix and lands in DOWNLOADS;
            // audio shares the IMAGE branch.
            mime.startsWith("audio") || mime.startsWith("image") -> MediaType.IMAGE
            else -> MediaType.DOWNLOADS
        }
    }

    fun guessMimeType(fileName: String): String {
        // remove any temp extensions
        val name = fileName.replace(TEMP_EXT, "").replace(COMPLETE_EXT, "")
        var mime = URLConnection.guessContentTypeFromName(name)
        // fall back to the extension; subtitle formats map to text/*
        if (mime == null || mime.isEmpty()) {
            val ext = MimeTypeMap.getFileExtensionFromUrl(name)
            if (SUBTITLE_EXTENSIONS.contains(ext)) {
                // For example "movie.srt", when URLConnection has no type for it, gives
                // "text/srt".
                mime = "text/$ext"
            } else {
                mime = "application/octet-stream"
            }
        }
        return mime
    }

    fun getMimeTypeFromName(s: String): String {
        val extension = getFileExtension(s.replace(TEMP_EXT, "").replace(
            COMPLETE_EXT, ""))
        var type: String? = null
        if (extension != null) {
            val map = MimeTypeMap.getSingleton()
            type = map.getMimeTypeFromExtension(extension)
        }
        // An empty string, never null, is returned when the extension is missing or unknown.
        if (type == null) {
            type = ""
        }
        return type
    }

    fun finishTempDownload(filePath: String): File {
        val tempFile = File(filePath + TEMP_EXT)
        val infoFile = File(filePath + COMPLETE_EXT)
        // An existing complete file is kept and the temp deleted rather than renamed over it; the
        // complete-suffix path is returned either way, even if neither file exists.
        if (tempFile.exists()) {
            if (!infoFile.exists()) {
                FileOps.rename(tempFile, CommonEnv.getContext(), infoFile)
            } else {
                FileOps.delete(tempFile, CommonEnv.getContext())
            }
        }
        return infoFile
    }

    fun getTorrentCacheFile(name: String?): File {
        var name = name
        // Without a name the current time in milliseconds is used, so two such calls in the same
        // millisecond get the same file.
        if (name == null) name = System.currentTimeMillis().toString()
        val cacheDir = CommonEnv.getContext().cacheDir
        if (!cacheDir.exists()) {
            FileOps.mkdirs(cacheDir, CommonEnv.getContext())
        }
        return File(cacheDir, "$name.torrent")
    }

    fun guessFileName(url: String?, contentDisposition: String?, mimeType: String?): String? {
        if ((url == null || url.isEmpty()) && (contentDisposition == null || contentDisposition.isEmpty()) && (mimeType == null || mimeType.isEmpty()))
            return null

        var fileName: String? = null

        // The first try passes no MIME type and runs only when a filename= part is present; a null
        // or empty result leads to a second try with the MIME type.
        if (contentDisposition != null && contentDisposition.contains("filename=")) {
            fileName = URLUtil.guessFileName(url, contentDisposition, null)
        }

        if (fileName == null || fileName.isEmpty())
            fileName = URLUtil.guessFileName(url, contentDisposition, mimeType)

        return fileName
    }

    fun makeUniqueFileName(parentDir: String, filename: String): String {
        var filename: String? = filename
        // Path separators, wildcards, quotes, angle brackets, whitespace and # become underscores,
        // e.g. "my file?.mp4" becomes "my_file_.mp4".
        filename = filename!!.replace("[/\\\\:*?|\"<>\\s#]".toRegex(), "_")
        val suffix: String
        if (filename.contains(".")) {
            // Splitting at the first dot keeps ".tar.gz" whole as the suffix of "a.tar.gz"; only
            // the base before it is clipped.
            val idx = filename.indexOf(".")
            suffix = filename.substring(idx)
            filename = filename.substring(0, idx)
        } else {
            suffix = ""
        }

        // clip the base name to 60 characters
        if (filename.length > 60) {
            filename = filename.substring(0, 60)
        }

        var count = 0
        var result = ""
        var tmpFile: File
        var cpltFile: File

        do {
            // With base "song" and suffix ".mp3" this tries "song.mp3", then "song(1).mp3" and so
            // on, until neither the name nor the name plus ".xdl" exists in parentDir.
            val newFilename = filename + (if (count == 0) "" else "(" + count + ")") + suffix
            result = newFilename;
            tmpFile = File(parentDir, result)
            cpltFile = File(parentDir, "$result.xdl")
            count++
        } while (tmpFile.exists() || cpltFile.exists())
        return result;
    }
}
