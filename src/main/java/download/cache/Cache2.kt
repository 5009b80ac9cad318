package download.cache

import java.io.File

/**
 * The play cache: its folder, its total size limit, the limit per task, and the folder of the
 * database that keeps the downloaded ranges.
 */
class Cache2 @JvmOverloads constructor(
    val cacheDir: File,
    val maxCacheSize: Long,
    val taskMaxCacheSize: Long,
    val databaseName: File? = null
)
