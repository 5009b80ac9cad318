/*
 * Looks up MediaStore rows and maps each one to a MediaFileInfo holding its path, row id and
 * content URI. Path lookups group paths by collection URI and query each group in batches, while
 * URI lookups read the row at that URI. Both lookups run on the IO dispatcher, and readItems and
 * readItem do the row mapping for both.
 */
package media.reader

import android.content.ContentUris
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import app.context.AppContext
import app.storage2.MediaFileInfo
import app.storage2.MediaStoreUris
import app.storage2.MediaType
import app.prisaza.chunked
import app.prisaza.logWarning
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object MediaStoreReader {

    suspend fun queryMediaDataByPath(mediaType: MediaType,paths : List<String>): List<MediaFileInfo> {
        return withContext(Dispatchers.IO) {
            val result = mutableListOf<MediaFileInfo>()
            // LinkedHashMap keeps collections in the order of their first path, so results come
            // back grouped by collection in that order.
            val uriMap = LinkedHashMap<Uri, MutableList<String>>()
            paths.forEach { path ->
                val uri = MediaStoreUris.contentUriFor(path, mediaType)
                val list = uriMap.getOrPut(uri) { mutableListOf() }
                list.add(path)
            }
            for (uri in uriMap) {
                // Each batch is queried separately, so 45 paths in one collection become queries
                // of 20, 20 and 5.
                uri.value.chunked(20).forEach { paths: List<String> ->
                    var cursor: Cursor? = null
                    try {
                        cursor =  AppContext.getContext().contentResolver.query(
                            uri.key,
                            null,
                            buildSelection(paths.size, MediaStoreUris.pathColumn(mediaType)),
                            paths.toTypedArray(),
                            null
                        )
                        cursor?.let {
                            result += readItems(cursor, uri.key)
                        }
                    } finally {
                        // There is no catch here, so a query failure reaches the caller after the
                        // cursor is closed.
                        cursor?.close()
                    }
                }
            }
            return@withContext result
        }
    }

    /**
     * Joins count equality tests with " or ". For example, count 3 on column c gives "c = ? or c =
     * ? or c = ?", and count 0 gives an empty string.
     */
    fun buildSelection(count: Int, column: String): String {
        val builder = StringBuilder()
        repeat(count) {
            builder.append("$column = ?")
            if (it != count - 1) builder.append(" or ")
        }
        return builder.toString()
    }

    suspend fun queryMediaDataByUri(uri: Uri?): MediaFileInfo? {
        return withContext(Dispatchers.IO) {
            if (null == uri) return@withContext null
            var cursor: Cursor? = null
            try {
                cursor = AppContext.getContext().applicationContext.contentResolver.query(uri, null, null, null, null)
                cursor?.let {
                    // Only the first row is returned, and a null cursor falls through to null.
                    return@withContext readItems(cursor, uri).firstOrNull()
                }
            } catch (e: Exception) {
                // Any exception from querying or reading rows is logged and becomes a null result.
                logWarning("queryMediaDataByUri error")
            } finally {
                cursor?.close()
            }
            return@withContext null
        }
    }

    fun readItems(cursor: Cursor, uri: Uri?): List<MediaFileInfo> {
        val result = mutableListOf<MediaFileInfo>()
        cursor.apply {
            while (moveToNext()) {
                result.add(readItem(this, uri))
            }
        }
        return result
    }

    fun readItem(cursor: Cursor, uri: Uri?): MediaFileInfo {
        // Both queries pass a null projection, so DATA and _ID are requested, but
        // getColumnIndexOrThrow still throws if either column is absent.
        val index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)
        val path = cursor.getString(index)

        val idIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID)
        val id = cursor.getLong(idIndex)
        // A URI already ending in this id is reused; otherwise the id is appended, so a collection
        // URI with id 42 gains "/42". A null uri gives a null contentUri.
        val contentUri = uri?.run { if (lastPathSegment == id.toString()) uri else ContentUris.withAppendedId(uri, id) }
        return MediaFileInfo(
            path = path,
            id = id,
            contentUri = contentUri
        )
    }

}
