package id

import app.datasource.impl.HttpSource
import java.io.ByteArrayOutputStream
import java.net.URI

/**
 * HLS playlists: tells an m3u8 link by its URL or content type, and reads a playlist (following
 * a master playlist to its best variant, up to maxDepth levels) into its segments, its first
 * segment's media sequence number, its encryption key and its separate audio rendition.
 */
object M3u8Parser {

    class Segment(val uri: String?, val duration: Double)

    class Playlist(
        val segments: List<Segment>,
        val key: String?,
        val keyIv: String?,
        val keyMethod: String?,
        val audio: Playlist?,
        val mediaSequence: Long = 0
    ) {
        val isEncrypted: Boolean get() = hasVideoKey() || audio?.hasVideoKey() == true
        fun hasVideoKey() = keyMethod != null && keyMethod != "NONE" && !key.isNullOrEmpty()
        fun isValid() = segments.isNotEmpty()
    }

    private val M3U8_TYPES = listOf("mpegurl", "m3u8")

    @JvmStatic
    fun isM3u8(url: String?, contentType: String?): Boolean {
        val type = contentType?.lowercase() ?: ""
        if (M3U8_TYPES.any { type.contains(it) }) return true
        val path = url?.substringBefore('?')?.lowercase() ?: return false
        return path.endsWith(".m3u8")
    }

    @JvmStatic
    fun matchesM3u8(url: String?, contentType: String?): Boolean = isM3u8(url, contentType)

    @JvmStatic
    fun parsePlaylist(url: String, header: Map<String, String>?, maxDepth: Int): Playlist =
        parse(url, String(fetch(url, header), Charsets.UTF_8), header, maxDepth)

    /** The body of url (a playlist, or a segment key). */
    @JvmStatic
    fun fetch(url: String, header: Map<String, String>?): ByteArray {
        val source = HttpSource("", url, 0L, -1L, header)
        try {
            source.open()
            val out = ByteArrayOutputStream()
            val buffer = ByteArray(16 * 1024)
            while (true) {
                val len = source.read(buffer, 0, buffer.size)
                if (len == -1) break
                out.write(buffer, 0, len)
            }
            return out.toByteArray()
        } finally {
            source.close()
        }
    }

    private fun resolve(base: String, uri: String): String = URI(base).resolve(uri.trim()).toString()

    private fun attributes(line: String): Map<String, String> {
        val result = HashMap<String, String>()
        Regex("([A-Z0-9-]+)=(\"[^\"]*\"|[^,]*)").findAll(line.substringAfter(':')).forEach {
            result[it.groupValues[1]] = it.groupValues[2].trim('"')
        }
        return result
    }

    fun parse(url: String, text: String, header: Map<String, String>?, maxDepth: Int): Playlist {
        val lines = text.lines().map { it.trim() }.filter { it.isNotEmpty() }
        if (lines.firstOrNull() != "#EXTM3U") return Playlist(emptyList(), null, null, null, null)
        var bestVariant: String? = null
        var bestBandwidth = -1L
        var audioUri: String? = null
        val segments = ArrayList<Segment>()
        var key: String? = null
        var keyIv: String? = null
        var keyMethod: String? = null
        var duration = 0.0
        var pendingVariant: Long? = null
        var mediaSequence = 0L
        for (line in lines) {
            when {
                line.startsWith("#EXT-X-STREAM-INF") -> pendingVariant = attributes(line)["BANDWIDTH"]?.toLongOrNull() ?: 0L
                line.startsWith("#EXT-X-MEDIA-SEQUENCE") -> mediaSequence = line.substringAfter(':').toLongOrNull() ?: 0L
                line.startsWith("#EXT-X-MEDIA") -> {
                    val attrs = attributes(line)
                    if (attrs["TYPE"] == "AUDIO" && attrs["URI"] != null && (audioUri == null || attrs["DEFAULT"] == "YES")) {
                        audioUri = resolve(url, attrs["URI"]!!)
                    }
                }
                line.startsWith("#EXT-X-KEY") -> {
                    val attrs = attributes(line)
                    keyMethod = attrs["METHOD"]
                    key = attrs["URI"]?.let { resolve(url, it) }
                    keyIv = attrs["IV"]
                }
                line.startsWith("#EXTINF") -> duration = line.substringAfter(':').substringBefore(',').toDoubleOrNull() ?: 0.0
                line.startsWith("#") -> Unit
                pendingVariant != null -> {
                    if (pendingVariant > bestBandwidth) {
                        bestBandwidth = pendingVariant
                        bestVariant = resolve(url, line)
                    }
                    pendingVariant = null
                }
                else -> segments.add(Segment(resolve(url, line), duration))
            }
        }
        if (bestVariant != null && maxDepth > 1) {
            val variant = parsePlaylist(bestVariant, header, maxDepth - 1)
            val audio = audioUri?.let { parsePlaylist(it, header, maxDepth - 1) }
            return Playlist(variant.segments, variant.key, variant.keyIv, variant.keyMethod, audio, variant.mediaSequence)
        }
        return Playlist(segments, key, keyIv, keyMethod, null, mediaSequence)
    }
}
