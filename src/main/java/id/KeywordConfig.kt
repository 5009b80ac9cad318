package id

/**
 * Media types whose HLS downloads keep the server's type (the rest are stored as video/m3u8);
 * set from remote config.
 */
object KeywordConfig {
    class Keywords(private val values: List<String>) {
        fun list(): List<String> = values
    }

    @JvmField
    val keywords = Keywords(emptyList())
}
