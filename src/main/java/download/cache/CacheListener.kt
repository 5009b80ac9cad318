package download.cache

interface CacheListener {
    fun onSpanRemoved(cacheTask: CacheTask, span: CacheSpan)
    fun onSpanAdded(cacheTask: CacheTask, span: CacheSpan)
}
