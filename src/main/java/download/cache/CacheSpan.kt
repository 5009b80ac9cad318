package download.cache

import app.download3.CacheSpanEntity
import java.io.File

/**
 * A byte range of a task: [position, position + length) of the task's data, stored at fileOffset
 * in file. type HOLE has no data (length -1: up to the end), CACHE_FILE is a span file of the
 * play cache, DOWNLOAD_FILE a range of the task's own downloaded file.
 */
class CacheSpan(
    val key: String,
    val position: Long,
    val length: Long,
    val file: File?,
    val fileOffset: Long,
    val time: Long,
    val type: Int
) {
    companion object {
        const val HOLE = 0
        const val CACHE_FILE = 1
        const val DOWNLOAD_FILE = 2
        private const val SUFFIX = ".span"

        /** The span file name: key.position.time.span */
        fun fileName(key: String, position: Long, time: Long) = "$key.$position.$time$SUFFIX"

        /** The span a play-cache file holds, or null when the name or file is not one. */
        @JvmStatic
        fun fromFile(file: File): CacheSpan? {
            if (!file.isFile || !file.name.endsWith(SUFFIX) || file.length() <= 0L) return null
            val parts = file.name.removeSuffix(SUFFIX).split(".")
            if (parts.size != 3) return null
            val position = parts[1].toLongOrNull() ?: return null
            val time = parts[2].toLongOrNull() ?: return null
            return CacheSpan(parts[0], position, file.length(), file, 0L, time, CACHE_FILE)
        }

        /** The downloaded range a database row names, or null when its file is gone. */
        @JvmStatic
        fun fromEntity(entity: CacheSpanEntity): CacheSpan? {
            val file = File(entity.filePath)
            if (entity.filePath.isEmpty() || !file.exists() || entity.spanLength <= 0L) return null
            return CacheSpan(
                entity.taskKey, entity.positionInTask, entity.spanLength, file,
                entity.positionInFile, entity.time, DOWNLOAD_FILE
            )
        }
    }

    val positionInTask: Long get() = position
    val positionInFile: Long get() = fileOffset
    val spanLength: Long get() = length
    val end: Long get() = if (length < 0) Long.MAX_VALUE else position + length

    fun contains(pos: Long) = pos >= position && pos < end

    override fun toString() = "CacheSpan(key=$key, position=$position, length=$length, type=$type, file=$file)"
}
