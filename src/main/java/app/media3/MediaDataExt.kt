/*
 * Helpers for lists and LiveData used by the media code. categoryExistPaths uses split to cut a
 * list into chunks of 20 and asks the caller's filterExistPaths which paths exist, matching
 * case-insensitively; mapIO runs a mapping off the main thread and posts only the newest result.
 */
package app.media3

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.launch
import scope.IoScopeHolder

// 返回 (路径不存在的项, 路径存在的项)
fun <T> List<T>.categoryExistPaths(
    getPath: (T) -> String,
    filterExistPaths: (List<String>) -> List<String>
): Pair<List<T>, List<T>> {
    val unexist = mutableListOf<T>()
    val exist = mutableListOf<T>()
    // Example: 45 items give chunks of 20, 20 and 5, so filterExistPaths is called three times
    // with at most 20 lowercased paths.
    val chunks = this.split(20)
    chunks.forEach { chunk ->
        val queryPaths = chunk.map { getPath(it).lowercase(Locale.ENGLISH) }
        val existenceList = filterExistPaths(queryPaths)
        // An empty answer marks the whole chunk as missing without comparing each item.
        if (existenceList.isEmpty()) {
            unexist.addAll(chunk)
        } else {
            chunk.forEach {
                val path = getPath(it).lowercase(Locale.ENGLISH)
                if (existenceList.firstOrNull { p -> p.lowercase(Locale.ENGLISH) == path } == null) {
                    unexist.add(it)
                } else {
                    exist.add(it)
                }
            }
        }
    }
    return Pair(unexist, exist)
}

fun <X, Y> LiveData<X>.mapIO(mapFunction: (X) -> Y): LiveData<Y> {
    val result = MediatorLiveData<Y>()
    val version = AtomicInteger()
    result.addSource(this, object : Observer<X> {
        override fun onChanged(source: X) {
            // Each source change takes a new version; a mapping that finishes after a newer change
            // started sees a mismatch and is dropped, so a stale result never overwrites a newer
            // one.
            val current = version.incrementAndGet()
            IoScopeHolder.INSTANCE.ioScope.launch {
                val mapped = mapFunction(source)
                synchronized(version) {
                    if (current == version.get()) {
                        result.postValue(mapped)
                    }
                }
            }
        }
    })
    return result
}

fun <T> List<T>.split(split: Int): List<List<T>> {
    val chunked = mutableListOf<List<T>>()
    if (this.isEmpty() || split <= 0) {
        return chunked
    }
    if (this.size <= split) {
        chunked.add(mutableListOf<T>().apply { addAll(this@split) })
        return chunked
    }
    // Ceiling division: size 45 with split 20 gives 3 chunks, [0,20), [20,40) and [40,45); the
    // last chunk takes the remainder.
    val total = if (this.size % split == 0) this.size / split else this.size / split + 1
    for (i in 0 until total) {
        var fromIndex = i * split
        var toIndex = if (i < total - 1) {
            (i + 1) * split
        } else {
            this.size
        }
        // These chunks are subList views of the receiver, unlike the copied single chunk above.
        val list = this.subList(fromIndex, toIndex)
        chunked.add(list)
    }
    return chunked
}
