package storage

import android.content.Context
import java.io.File

/**
 * File operations on the download folders. The context is for storage that needs one (scoped
 * storage); the app's own folders and plain paths are changed directly.
 */
object FileOps {

    /** Deletes a file, or a folder with all it holds. */
    @JvmStatic
    fun delete(file: File, context: Context): Boolean = !file.exists() || file.deleteRecursively()

    @JvmStatic
    fun deleteFile(file: File, context: Context): Boolean = delete(file, context)

    /** Moves from to to, replacing what is there; copies when a move across folders fails. */
    @JvmStatic
    fun rename(from: File, context: Context, to: File): Boolean {
        if (!from.exists()) return false
        to.parentFile?.let { mkdirs(it, context) }
        if (to.exists() && from.canonicalPath != to.canonicalPath) to.delete()
        if (from.renameTo(to)) return true
        return try {
            from.copyRecursively(to, overwrite = true)
            from.deleteRecursively()
            true
        } catch (e: Exception) {
            false
        }
    }

    @JvmStatic
    fun mkdirs(dir: File, context: Context): Boolean = dir.isDirectory || dir.mkdirs()

    @JvmStatic
    fun createFolder(dir: File, context: Context): Boolean = mkdirs(dir, context)

    @JvmStatic
    fun prepare(dir: File, context: Context): Boolean = mkdirs(dir, context)

    /** True when the folder exists (made if needed) and can be written. */
    @JvmStatic
    fun ensureDirectory(dir: File, context: Context): Boolean = mkdirs(dir, context) && dir.canWrite()
}
