/*
 * Returns a torrent file for a URI, reusing a cached copy stored under the URI's task key and
 * otherwise fetching it. HTTP URLs are streamed straight into the cache file. Magnet URIs are
 * looked up by btih through the API to get a torrent URL, whose Base64 body is decoded into the
 * cache file. Every path names its file through resolveTaskKey, so the same URI always maps to the
 * same file. All fetches block on network and disk I/O.
 */
package com.raldebex.dl.bt

import android.util.Base64InputStream
import app.dl.bt.BtInfoApi
import app.datasource.impl.HttpSource
import app.download.FileUtils
import util.Md5Tool
import java.io.File
import java.io.RandomAccessFile

/**
 * 获取 torrent 文件: 优先用缓存, 否则按 URI 类型联网拉取; 阻塞 API。
 */
object TorrentFileFetcher {

    fun findCachedFile(uri: String): File? {
        val taskKey = resolveTaskKey(uri)
        val file = FileUtils.instance.getTorrentCacheFile(taskKey)
        return if (file.exists()) file else null
    }

    @Throws(Exception::class)
    fun downloadHttp(url: String): File? {
        // Only URIs beginning with "http", which includes "https", are fetched here; anything else
        // gives null.
        if (!url.startsWith("http")) return null
        val taskKey = resolveTaskKey(url)
        val file = FileUtils.instance.getTorrentCacheFile(taskKey)
        // A file already cached under this key is returned without any network request.
        if (file.exists()) return file

        val dataSource = HttpSource(taskKey, url, 0L, -1L, null)
        try {
        dataSource.open()
        RandomAccessFile(file, "rw").use { outputStream ->
            val buf = ByteArray(16 * 1024)
            var len: Int
            while (dataSource.read(buf, 0, buf.size).also { len = it } != -1) {
                outputStream.write(buf, 0, len)
            }
        }
        } catch (e: Exception) {
            // A partial file is deleted before rethrowing, so a later exists() check cannot
            // mistake it for a complete cached torrent.
            file.delete()
            throw e
        } finally {
            dataSource.close()
        }
        return file
    }

    @Throws(Exception::class)
    fun downloadMagnet(magnetUri: String): File? {
        val mid = resolveTaskKey(magnetUri)
        // An empty key means the URI's btih value was absent or failed isPlainFileName.
        if (mid.isEmpty()) return null
        val file = FileUtils.instance.getTorrentCacheFile(mid)
        if (file.exists()) return file

        val torrentRes = BtInfoApi.apiHolder.api2.fetchTorrentByMid(mid).execute()
        if (!torrentRes.isSuccessful) return null
        // A missing body, data map or torrent_url entry each ends in null.
        val torrentUrl = torrentRes.body()?.data?.get("torrent_url") ?: return null
        return downloadFromApi(torrentUrl, file)
    }

    fun downloadFromApi(url: String, targetFile: File): File? {
        val response = BtInfoApi.apiHolder.api2.fetchUrl(url).execute()
        if (!response.isSuccessful) return null

        try {
        // The body is Base64 text decoded while streaming; a null body returns null before
        // targetFile is opened.
        Base64InputStream(response.body()?.byteStream() ?: return null, 0x00000002).use { inputStream ->
            RandomAccessFile(targetFile, "rw").use { out ->
                val buf = ByteArray(16 * 1024)
                var len: Int
                while (inputStream.read(buf, 0, buf.size).also { len = it } != -1) {
                    out.write(buf, 0, len)
                }
            }
        }
        } catch (e: Exception) {
            targetFile.delete()
            throw e
        }
        return targetFile
    }

    /** taskKey, 磁力取 btih, 否则取 URI md5。 */
    fun resolveTaskKey(uri: String): String {
        return if (uri.contains("btih:")) {
            val parts = uri.split("btih:")
            // Example: "magnet:?xt=urn:btih:ABC&dn=x" yields "ABC"; a value containing "/" or ".."
            // yields "".
            if (parts.size < 2) "" else parts[1].split("&")[0].takeIf { isPlainFileName(it) } ?: ""
        } else {
            // Any other URI is keyed by the MD5 of its bytes.
            Md5Tool.getMd5String(uri.toByteArray())
        }
    }

    private fun isPlainFileName(name: String): Boolean {
        // Rejects path separators, "..", and NUL, so the key stays a single file-name component.
        return !name.contains('/') && !name.contains('\\') && !name.contains("..") && !name.contains('\u0000')
    }
}
