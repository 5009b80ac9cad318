package util

import java.io.File
import java.util.Locale

/** File checks and size text for the media lists. */
object CacheHelper {
    @JvmStatic
    fun isFileExists(file: File?): Boolean = file != null && file.exists()

    /** An empty path, or one whose file is gone. */
    @JvmStatic
    fun isInvalidPath(path: String?): Boolean = path.isNullOrEmpty() || !File(path).exists()

    /** A subtitle can be loaded from a web address or from a file that exists. */
    @JvmStatic
    fun isValidSubtitlePath(path: String?): Boolean {
        if (path.isNullOrEmpty()) return false
        val lower = path.lowercase(Locale.ENGLISH)
        return lower.startsWith("http://") || lower.startsWith("https://") || File(path).exists()
    }

    /** 1536 gives "1.5 KB"; sizes below 1 KB are given in bytes. */
    @JvmStatic
    fun formatSize(size: Long): String {
        if (size < 1024) return "$size B"
        val units = arrayOf("KB", "MB", "GB", "TB")
        var value = size / 1024.0
        var unit = 0
        while (value >= 1024 && unit < units.size - 1) {
            value /= 1024
            unit++
        }
        return String.format(Locale.US, "%.1f %s", value, units[unit])
    }
}
