/*
 * Keeps the ignored paths for one folder type in the database and mirrors them in memory and in
 * LiveData. Adds and deletes run on the IO scope, then call refreshCache. refreshCache reloads
 * every row for pathType and updates paths, entries and pathsLiveData. getPaths and getLiveData
 * load on first use.
 */
package app.ignore

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.database.dao.IgnorePathDao
import app.prisaza.chunked
import com.raldebex.md.database.MediaDatabase
import com.raldebex.md.database.entity.IgnorePath
import kotlinx.coroutines.launch
import media.FolderType
import java.util.Locale
import scope.IoScopeHolder

class IgnorePathConfig(
    @JvmField val pathType: FolderType
) {

    @JvmField
    val dao: IgnorePathDao = MediaDatabase.getInstance().ignorePathDao()
    @JvmField
    val pathsLiveData = MutableLiveData<List<IgnorePath>>()
    
    /**
     * Path strings from the last refreshCache; null until then, which is what makes getPaths load.
     */
    @JvmField
    var paths: List<String>? = null
    @JvmField
    var entries: List<IgnorePath>? = null

    /**
     * 添加忽略路径。
     * @param ignorePaths 路径列表
     * @return 协程句柄
     */
    fun addIgnorePaths(ignorePaths: List<IgnorePath>) = IoScopeHolder.ioScope.launch {
        // Each chunk goes to dao.insert separately; the cache reloads only after all chunks are
        // written.
        ignorePaths.chunked(20).forEach { chunk ->
            dao.insert(chunk)
        }
        refreshCache()
    }

    /**
     * 移除忽略路径。
     * @param ignorePaths 待移除路径
     */
    fun deleteIgnorePaths(ignorePaths: List<String>) {
        // The Job is not returned, so callers cannot wait for the removal to finish.
        IoScopeHolder.ioScope.launch {
            ignorePaths.chunked(20).forEach { chunk ->
                dao.deleteByPaths(chunk.map { it.lowercase(Locale.ENGLISH) })
            }
            refreshCache()
        }
    }

    /**
     * New rows get pathType.value, the same key refreshCache queries by.
     */
    fun addPaths(paths: List<String>) =
        addIgnorePaths(paths.map { IgnorePath(it, pathType.value) })

    fun removePaths(paths: List<String>) {
        deleteIgnorePaths(paths)
    }

    // The same operations under the names the data managers and settings screens use.
    fun insertPaths(paths: List<String>) = addPaths(paths)

    fun deletePaths(paths: List<String>) = removePaths(paths)

    fun addToWhitelist(paths: List<String>) = addPaths(paths)

    fun removeFromWhitelist(paths: List<String>) = removePaths(paths)

    fun observePaths(): LiveData<List<IgnorePath>> = getLiveData()

    fun observeIgnorePaths(): LiveData<List<IgnorePath>> = getLiveData()

    fun getPaths(): List<String> {
        if (paths == null) {
            refreshCache()
        }
        // Non-null here because refreshCache assigns paths even when no rows match, as an empty
        // list.
        return paths!!
    }

    fun containsPath(path: String): Boolean {
        val checkPath = path.lowercase(Locale.ENGLISH)
        // Case-insensitive, e.g. "/Sdcard/Music" matches a stored "/sdcard/music".
        return getPaths().any { it.lowercase(Locale.ENGLISH) == checkPath }
    }



    fun getLiveData(): LiveData<List<IgnorePath>> {
        // Only a call made while there is no value schedules a load, and the result arrives later
        // through postValue.
        if (pathsLiveData.value == null) {
            IoScopeHolder.ioScope.launch {
                refreshCache()
            }
        }
        return pathsLiveData
    }
    
    // 直接查询数据库
    fun queryIgnorePaths(): List<IgnorePath> = dao.getByPathType(pathType.value)
    
    // 更新缓存
    fun refreshCache() {
        val allPaths = dao.getByPathType(pathType.value)
        paths = allPaths.map { it.path }
        // postValue is used because this runs from IO coroutines.
        pathsLiveData.postValue(allPaths)
        entries = allPaths
    }
}
