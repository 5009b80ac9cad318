package app.download

/** Response headers looked up by name, ignoring case. */
object HeaderUtils {
    @JvmStatic
    fun getIgnoreCase(headers: Map<String, String>, name: String): String? =
        DownloadUtils.getIgnoreCase(headers, name)
}
