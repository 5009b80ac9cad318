package logging

/**
 * Where a library's log lines go (ExtFileHelper hands them to the app's logger).
 */
interface LogCallback {
    fun warnThrowable(tag: String, message: String, throwable: Throwable?)

    fun warn(tag: String, message: String)

    fun verbose(tag: String, message: String)

    fun debug(tag: String, message: String)
}
