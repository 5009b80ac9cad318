package download.cache

/** Only play-cache span files count against the cache size; downloaded files are the user's. */
object CacheSpanFilter {
    fun accept(span: CacheSpan): Boolean = span.type == CacheSpan.CACHE_FILE
}
