package download.cache

import app.context.CommonEnv
import app.download3.CacheSpanEntity
import com.raldebex.dl.db.DownloadDatabase
import java.io.File
import java.util.TreeMap
import java.util.concurrent.CopyOnWriteArrayList
import storage.FileOps

/**
 * The cached ranges of one task, by position: play-cache span files (kept under taskMaxCacheSize,
 * oldest dropped first) and ranges of the task's downloaded file (kept in the database).
 */
class CacheTask(
    val key: String,
    private val cacheDir: File,
    private val taskMaxCacheSize: Long,
    private val database: DownloadDatabase
) {
    private val spans = TreeMap<Long, CacheSpan>()
    private val listeners = CopyOnWriteArrayList<CacheListener>()

    @Volatile
    var lastAccess: Long = System.currentTimeMillis()
        private set

    /** Bytes of play-cache span files. */
    val size: Long
        get() = synchronized(spans) { spans.values.filter(CacheSpanFilter::accept).sumOf { it.length } }

    fun addSpanListener(listener: CacheListener) {
        listeners.addIfAbsent(listener)
    }

    fun addSpan(span: CacheSpan) {
        val replaced = synchronized(spans) { spans.put(span.position, span) }
        if (replaced != null && replaced !== span) {
            listeners.forEach { it.onSpanRemoved(this, replaced) }
            if (replaced.type == CacheSpan.CACHE_FILE && replaced.file != span.file) {
                replaced.file?.let { FileOps.delete(it, CommonEnv.getContext()) }
            }
        }
        listeners.forEach { it.onSpanAdded(this, span) }
    }

    /** The span holding pos, or the hole from pos up to the next span (length -1 when none). */
    fun findSpan(position: Long): CacheSpan {
        lastAccess = System.currentTimeMillis()
        synchronized(spans) {
            spans.floorEntry(position)?.value?.takeIf { it.contains(position) && it.file?.exists() != false }
                ?.let { return it }
            val next = spans.higherKey(position)
            return CacheSpan(key, position, if (next == null) -1L else next - position, null, 0L, 0L, CacheSpan.HOLE)
        }
    }

    /** True when data for pos is cached now, so a reader on the network can switch to it. */
    fun needsSpan(position: Long): Boolean = findSpan(position).type != CacheSpan.HOLE

    fun invalidateSpan(span: CacheSpan) {
        val removed = synchronized(spans) { spans.remove(span.position) } ?: return
        when (removed.type) {
            CacheSpan.CACHE_FILE -> removed.file?.let { FileOps.delete(it, CommonEnv.getContext()) }
            CacheSpan.DOWNLOAD_FILE -> database.cacheDlSpanDao().deleteSpan(CacheSpanEntity.EMPTY.fromCacheSpan(removed))
        }
        listeners.forEach { it.onSpanRemoved(this, removed) }
    }

    /** A new play-cache file for data starting at position. */
    fun newSpanFile(position: Long): File {
        if (!cacheDir.exists()) FileOps.mkdirs(cacheDir, CommonEnv.getContext())
        return File(cacheDir, CacheSpan.fileName(key, position, System.currentTimeMillis()))
    }

    /** Adds a written play-cache file, then drops the oldest ones past the task's limit. */
    fun commitFile(file: File) {
        val span = CacheSpan.fromFile(file) ?: run {
            FileOps.delete(file, CommonEnv.getContext())
            return
        }
        addSpan(span)
        while (size > taskMaxCacheSize) {
            val oldest = synchronized(spans) {
                spans.values.filter(CacheSpanFilter::accept).minByOrNull { it.time }
            } ?: break
            invalidateSpan(oldest)
        }
    }

    /** Records that the downloaded file holds length bytes of the task from positionInTask. */
    fun saveSpan(file: File, positionInTask: Long, positionInFile: Long, length: Long) {
        val span = CacheSpan(key, positionInTask, length, file, positionInFile, System.currentTimeMillis(), CacheSpan.DOWNLOAD_FILE)
        database.cacheDlSpanDao().insertAll(CacheSpanEntity.EMPTY.fromCacheSpan(span))
        addSpan(span)
    }

    /** Forgets the task: its span files and its recorded ranges go. */
    fun release() {
        val all = synchronized(spans) { spans.values.toList().also { spans.clear() } }
        all.forEach { span ->
            if (span.type == CacheSpan.CACHE_FILE) span.file?.let { FileOps.delete(it, CommonEnv.getContext()) }
            listeners.forEach { it.onSpanRemoved(this, span) }
        }
        database.cacheDlSpanDao().deleteByTaskKey(key)
    }
}
