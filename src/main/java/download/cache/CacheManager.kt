/*
 * Keeps one CacheTask per key in memory, fills them from span files in a cache directory and rows
 * in a download database, and drops whole tasks once the total span size grows too large. init
 * must run exactly once before anything else: it validates the config, creates the directory and
 * starts a background load. getCacheTask and clearTask wait on cacheReady until that load ends.
 * Every task shares one listener that sums the lengths of spans accepted by CacheSpanFilter and
 * evicts the least recently accessed tasks. Access to keyToCacheTask is guarded by synchronizing
 * on the map itself.
 */
package download.cache

import android.os.ConditionVariable
import app.context.CommonEnv
import app.download.DownloadUtils
import storage.FileOps
import com.raldebex.dl.db.DownloadDatabase
import java.io.File
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 每一个下载任务在内存中缓存 CacheSpan 实例，方便查询，CacheSpan 分别存在于持久化数据库和本地目录。
 *
 * 一个任务对应一个单独的 CacheTask。
 */
object CacheManager {
    private var cache: Cache2? = null
    private var database: DownloadDatabase? = null
    private val keyToCacheTask = HashMap<String, CacheTask>()

    private val cacheSpanListener = object : CacheListener {
        var totalSize: Long = 0

        override fun onSpanRemoved(cacheTask: CacheTask, span: CacheSpan) {
            if (!CacheSpanFilter.accept(span)) return
            totalSize -= span.length
        }

        override fun onSpanAdded(cacheTask: CacheTask, span: CacheSpan) {
            if (!CacheSpanFilter.accept(span)) return
            totalSize += span.length
            evictIfNeeded()
        }

        /**
         * 如果切片的缓存总大小超过 maxCacheSize ，就按最近访问时间从早到晚清理 CacheTask，
         * 直到切片的缓存总大小小于 maxCacheSize。
         */
        fun evictIfNeeded() {
            // 缓存切片不能超过 maxCacheSize
            if (totalSize > cache!!.maxCacheSize) {
                // The tasks are sorted into a copy while the lock is held, so removeTask can
                // change the map during the loop below without disturbing the iteration.
                val sortedList = synchronized(keyToCacheTask) {
                    // The Long difference is reduced to -1, 0 or 1 because a Comparator must
                    // return an Int; for example, lastAccess 100 against 250 gives -150, which
                    // becomes -1, so the oldest tasks come first.
                    keyToCacheTask.values.sortedWith(Comparator { lhs, rhs ->
                        val result = lhs.lastAccess - rhs.lastAccess
                        if (result == 0L) {
                            0
                        } else if (result < 0L) {
                            -1
                        } else {
                            1
                        }
                    })
                }
                for (task in sortedList) {
                    // The whole task size is subtracted before removal, and the loop stops once
                    // the total is strictly below the limit; for example, with a limit of 100, a
                    // total of 130 and tasks of sizes 20 and 15, the total goes 110, then 95, and
                    // the loop stops.
                    totalSize -= task.size
                    removeTask(task.key)
                    if (totalSize < cache!!.maxCacheSize) {
                        break
                    }
                }
            }
        }
    }

    /**
     * The condition is created open, and init closes it before loading; the finally block reopens
     * it so that waiters also resume when the load throws.
     */
    private val cacheReady = ConditionVariable(true)

    fun init(cacheConfig: Cache2) {
        if (cache != null) {
            throw IllegalStateException("CacheManage cannot be initialized repeatedly!")
        }
        check(cacheConfig.maxCacheSize > 0L) {
            "CacheConfig maxCacheSize must > 0"
        }
        check(cacheConfig.taskMaxCacheSize > 0L) {
            "CacheConfig taskMaxCacheSize must > 0"
        }
        // The overall limit must be strictly greater than the per-task limit, and the cache
        // directory may be absent but, if it exists, must be a directory.
        check(cacheConfig.maxCacheSize > cacheConfig.taskMaxCacheSize)
        check(!cacheConfig.cacheDir.exists() || cacheConfig.cacheDir.isDirectory)
        // Spans live in the subfolder xdownload, which becomes Cache2's cacheDir.
        val innerCacheDir = File(cacheConfig.cacheDir, "xdownload")
        if (!innerCacheDir.exists()) {
            FileOps.createFolder(innerCacheDir, CommonEnv.getContext())
        }
        cache = Cache2(innerCacheDir, cacheConfig.maxCacheSize, cacheConfig.taskMaxCacheSize)
        cacheReady.close()
        database = DownloadDatabase.getInstance(cacheConfig.databaseName)
        GlobalScope.launch {
            try {
                loadExistingSpans()
            } finally {
                cacheReady.open()
            }
        }
    }

    fun getCacheTask(taskKey: String): CacheTask? {
        check(cache != null) {
            "Please config CacheManager first!!!"
        }
        // This blocks until loadExistingSpans finishes, whether it succeeds or throws.
        cacheReady.block()
        synchronized(keyToCacheTask) {
            var task = keyToCacheTask[taskKey]
            if (task == null) {
                // A task is created and registered with the shared listener on first request;
                // later calls with the same key return the same instance until it is removed.
                task = CacheTask(taskKey, cache!!.cacheDir, cache!!.taskMaxCacheSize, database!!)
                task.addSpanListener(cacheSpanListener)
                keyToCacheTask[taskKey] = task
            }
            return task
        }
    }

    fun loadExistingSpans() {
        check(cache != null) { "Please config CacheManager first!!!" }
        // 把切片加入对应的 CacheTask，没有就新建一个
        val initializeSpan = { cacheSpan: CacheSpan ->
            val cacheTask = synchronized(keyToCacheTask) {
                // getOrPut gives a key found both on disk and in the database a single task.
                keyToCacheTask.getOrPut(cacheSpan.key) {
                    CacheTask(
                        cacheSpan.key,
                        cache!!.cacheDir,
                        cache!!.taskMaxCacheSize,
                        database!!
                    ).apply {
                        addSpanListener(cacheSpanListener)
                    }
                }
            }
            DownloadUtils.logDebug("CacheManager->initialize cacheSpan key=${cacheSpan.key}  type=${cacheSpan.type}")
            cacheTask.addSpan(cacheSpan)
        }
        // Files that do not parse as a span are deleted, as are database rows that do not convert;
        // the database pass runs only when the directory listing succeeds.
        cache!!.cacheDir.listFiles()?.let { files ->
            files.forEach {
                CacheSpan.fromFile(it)?.also { cacheSpan ->
                    initializeSpan(cacheSpan)
                } ?: FileOps.deleteFile(it, CommonEnv.getContext())
            }
            //查询清理数据库当中的无效缓存文件
            database!!.cacheDlSpanDao().all?.forEach {
                CacheSpan.fromEntity(it)?.also { cacheSpan ->
                    initializeSpan(cacheSpan)
                } ?: database!!.cacheDlSpanDao().deleteSpan(it)
            }
        }
    }


    fun clearTask(taskKey: String) {
        check(cache != null) { "Please config CacheManager first!!!" }
        // Unlike clearTask, removeTask neither checks for init nor waits for loading, and it
        // releases the task while the lock is held.
        cacheReady.block()
        removeTask(taskKey)
    }

    fun removeTask(taskKey: String) {
        synchronized(keyToCacheTask) {
            val cacheTask: CacheTask? = keyToCacheTask.remove(taskKey)
            cacheTask?.release()
        }
    }

}
