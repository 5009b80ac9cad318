/*
 * Names a download file by the MD5 string of its uuid, or of its url when uuid is null, caching
 * each result under that key.
 */
package app.download5

import app.util2.ByteUtils

class Md5KeyCache : FileNameResolver {
    @JvmField
    val cache = hashMapOf<String, String>()

    override fun resolveFileName(downloadUrl: DownloadUrl) = downloadUrl.let { NewUrl ->
        val key = NewUrl.uuid ?: NewUrl.url
        cache.getOrPut(key) {
            ByteUtils.getMd5String(key.toByteArray())
        }
    }
}
